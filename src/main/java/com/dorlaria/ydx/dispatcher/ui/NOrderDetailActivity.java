/*
 * Shows one order to a dispatcher. initData reads the ORDER_NO extra and asks OrderDetailPresenter
 * for the order, and the result arrives in orderDetail. That method copies the journey legs and
 * fills the address views, then calls orderStatus to fill the driver, vehicle, time, payment,
 * price, order number and receipt views. Tapping the receipt prompt opens ReceiptActivity for a
 * result; a returned receipt goes to the presenter, and createReceiptSuccess shows it through
 * setReceipt. Calling the driver passes through checkPermissions for CALL_PHONE, and perGranted
 * then opens a CallDialog for the stored number.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.PhoneUtils;
import com.dorlaria.ydx.dispatcher.App;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.constant.ParmConstant;
import com.dorlaria.ydx.dispatcher.dialog.CallDialog;
import com.dorlaria.ydx.dispatcher.model.Driver;
import com.dorlaria.ydx.dispatcher.model.OrderDetail;
import com.dorlaria.ydx.dispatcher.model.SelectedPayment;
import com.dorlaria.ydx.dispatcher.model.VehicleType;
import com.dorlaria.ydx.dispatcher.model.order.Receipt;
import com.dorlaria.ydx.dispatcher.other.PayStatus;
import com.dorlaria.ydx.dispatcher.presenter.OrderDetailPresenter;
import com.dorlaria.ydx.dispatcher.util.ActivityJumpUtils;
import com.dorlaria.ydx.dispatcher.util.BusinessLogicUtil;
import com.dorlaria.ydx.dispatcher.util.DateUtils;
import com.dorlaria.ydx.dispatcher.util.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NOrderDetailActivity
        extends com.dorlaria.ydx.dispatcher.base.extract.OrderDetailActivity<OrderDetailPresenter> {

    @BindView(R.id.tv_need_receipt)
    TextView tvNeedReceipt;
    @BindView(R.id.ll_receipt_detail)
    LinearLayout llReceiptDetail;
    @BindView(R.id.tv_name)
    TextView tvDriverName;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_car_id)
    TextView tvCarId;
    @BindView(R.id.tv_car_name)
    TextView tvCarName;
    @BindView(R.id.img_modify)
    ImageView imgModifyPayment;
    @BindView(R.id.tv_receipt_type)
    TextView tvReceiptType;
    @BindView(R.id.tv_tt_type)
    TextView tvTTType;
    @BindView(R.id.tv_tt_receipt)
    TextView tvTTReceipt;
    @BindView(R.id.tv_no)
    TextView tvReceiptNo;
    @BindView(R.id.tv_receive_name)
    TextView tvReceiptName;
    @BindView(R.id.tv_receive_address)
    TextView tvReceiveAddress;
    @BindView(R.id.tv_receive_cell)
    TextView tvReceiveCell;
    @BindView(R.id.tv_receive_email)
    TextView tvReceiveEmail;
    @BindView(R.id.tv_description)
    TextView tvDescription;
    @BindView(R.id.ll_receipt)
    LinearLayout llReceipt;
    @BindView(R.id.ll_receive_name)
    LinearLayout llReceiveName;
    @BindView(R.id.ll_receive_address)
    LinearLayout llReceiveAddress;
    @BindView(R.id.ll_receive_email)
    LinearLayout llReceiveEmail;
    @BindView(R.id.tv_receipt_print_status)
    TextView tvReceiptSend;
    @BindView(R.id.ll_no)
    LinearLayout llReceiptNo;
    @BindView(R.id.tv_receipt_price)
    TextView tvReceiptPrice;
    @BindView(R.id.tv_depart_address)
    TextView tvDepartAddress;
    @BindView(R.id.tv_destination_address)
    TextView tvDestinationAddress;
    @BindView(R.id.tv_depart_time)
    TextView tvDepartTime;
    @BindView(R.id.tv_payment)
    TextView tvPayment;
    @BindView(R.id.tv_vehicle_type)
    TextView tvVehicleType;
    @BindView(R.id.tv_order_distance)
    TextView tvOrderDistance;
    @BindView(R.id.tv_order_price)
    TextView tvOrderPrice;
    @BindView(R.id.tv_order_no)
    TextView tvOrderNo;

    /**
     * Request code for ReceiptActivity; onActivityResult acts only on results that carry this code
     * together with RESULT_OK.
     */
    public static final int RECEIPT_CODE = 1002;

    private OrderDetail orderDetail;
    private String plateNo;
    private VehicleType vehicleType;
    /**
     * cell is the number CallDialog receives and is copied from driverCell on tap. driverCell is
     * set in orderStatus and stays null while the order has no driver.
     */
    private String orderNo, cell, driverCell;
    private String franchiseeCell;
    private Receipt receipt;
    /**
     * Rebuilt on every orderDetail call: it is cleared, filled from the server list, and then the
     * last leg is appended once more, so a three-leg order yields four entries.
     */
    private List<OrderDetail.JourneyListBean> journeyList = new ArrayList<>();
    /**
     * Reused across refreshes; orderStatus overwrites its status text, method name and method bean
     * each time.
     */
    private SelectedPayment selectedPayment = new SelectedPayment();
    private PayStatus payStatus;
    private int paymentStatus;
    private int orderPrice;
    private boolean modifyOrder;
    private boolean airportServicePlace;
    /**
     * Evaluated once when the activity object is constructed, so a later change to the App setting
     * does not affect a screen that is already open.
     */
    private boolean vehicleListHidden = !App.getContext().isShowVehicleList();
    /**
     * The logged-in dispatcher's id, set in initData; tvPayment is disabled for orders another
     * dispatcher created.
     */
    private int dispatcherId = -1;

    @Override
    public boolean hasTitle() {
        return false;
    }

    @OnClick({R.id.img_back, R.id.img_call_driver, R.id.tv_need_receipt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_need_receipt:
                receipt();
                break;
            case R.id.img_call_driver:
                // Copies the driver's number at tap time because perGranted reads cell rather than
                // driverCell.
                this.cell = driverCell;
                checkPermissions(Manifest.permission.CALL_PHONE);
                break;
        }
    }

    public void receipt() {
        Intent intent = new Intent(this, ReceiptActivity.class);
        ActivityJumpUtils.jumpForResult(this, intent, RECEIPT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent returns early and leaves the receipt views unchanged.
        if (resultCode == RESULT_OK && requestCode == RECEIPT_CODE) {
            if (data == null) return;
            receipt = (Receipt) data.getSerializableExtra("invoiceinfo");
            // Assumes the extra holds a Receipt. A type equal to the no_invoice string sends
            // nothing to the server; it only updates the status text and hides the prompt. Any
            // other type goes to createReceipt, and the detail views change only later, in
            // createReceiptSuccess.
            if (getString(R.string.no_invoice).equals(receipt.getType())) {
                tvReceiptSend.setText(R.string.no_invoice);
                tvNeedReceipt.setVisibility(View.GONE);
            } else {
                getP().createReceipt(orderNo, receipt);
            }
        }
    }

    public void createReceiptSuccess() {
        // Shows the receipt field stored in onActivityResult, so it relies on that result having
        // been received first.
        llReceiptDetail.setVisibility(View.VISIBLE);
        tvNeedReceipt.setVisibility(View.GONE);
        setReceipt(receipt);
    }

    @Override
    public void orderDetail(OrderDetail orderDetail) {
        // Clearing first keeps refreshes through update from accumulating legs.
        journeyList.clear();
        this.orderDetail = orderDetail;
        orderStatus(this.orderDetail);
        List<OrderDetail.JourneyListBean> journeyListBeans = orderDetail.getJourneyList();
        journeyList.addAll(journeyListBeans);
        int size = journeyListBeans.size();
        // Assumes at least one leg: with an empty list, get(size - 1) throws
        // IndexOutOfBoundsException.
        journeyList.add(journeyListBeans.get(size - 1));
        vehicleType = orderDetail.getVehicleType();
        Driver driver = orderDetail.getDriver();
        if (driver != null) {
            Driver.VehicleBean vehicle = driver.getVehicle();
            if (vehicle != null) {
                plateNo = vehicle.getPlateNo();
            }
        }
        // Index 0 supplies the departure address and the last index supplies the destination, so a
        // one-leg order takes both from the same element.
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                OrderDetail.JourneyListBean departInfo = journeyListBeans.get(i);
                tvDepartAddress.setText(departInfo.getDeparture().getAddress());
            }
            if (i == size - 1) {
                OrderDetail.JourneyListBean destinationInfo = journeyListBeans.get(i);
                tvDestinationAddress.setText(destinationInfo.getDestination().getAddress());
            }
        }
    }

    @Override
    public void update() {
        // Reloads with the same arguments as initData; the reply passes through orderDetail again,
        // which rebuilds the state.
        getP().orderDetail(orderNo, true);
    }

    @Override
    public void orderCancelSuccess() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void modifyStatus() {

    }

    private void orderStatus(OrderDetail orderDetail) {
        int orderStatusNo = orderDetail.getStatus().getOrderStatusNo();
        String orderStatusName;
        // Status 3 is shown with the local "driver not found" text only when vehicleListHidden is
        // set; every other status uses the server's name.
        if (vehicleListHidden && orderDetail.getStatus().getOrderStatusNo() == ParmConstant.ORDER_DRIVER_REFUSE) {
            orderStatusName = getString(R.string.not_found_driver);
        } else {
            orderStatusName = orderDetail.getStatus().getStatusName();
        }
        Driver driver = orderDetail.getDriver();
        if (driver != null) {
            driverCell = driver.getCell();
            Driver.VehicleBean vehicle = driver.getVehicle();
            if (vehicle != null) {
                tvCarId.setText(TextUtils.setText(vehicle.getPlateNo()));
                // Joins the model's colour and brand with a hyphen. With no vehicle, both views
                // get a fixed placeholder text.
                tvCarName.setText(vehicle.getVehicleModel().getColor() + "-" + vehicle.getVehicleModel().getBrand());
            } else {
                tvCarId.setText("暂无数据");
                tvCarName.setText("暂无数据");
            }
            // With no driver, the driver and vehicle views keep their previous text and driverCell
            // is not updated.
            tvDriverName.setText(String.format(getString(R.string.driver_name), TextUtils.setText(driver.getName())));
        }
        // departTime is taken as epoch milliseconds via Date(long) and formatted as month, day,
        // hour and minute.
        tvDepartTime.setText(DateUtils.formatDate(new Date(orderDetail.getDepartTime()), "MM月dd日 HH:mm"));
        paymentStatus = orderDetail.getPaymentStatus();
        tvPayment.setText(BusinessLogicUtil.showPaymentStatus(this, paymentStatus, orderDetail.getPaymentMethod().getMethodName(), null));
        tvVehicleType.setText(TextUtils.setText(orderDetail.getVehicleType().getTypeName()));
        // Sums the server's leg list, not the journeyList field, so the repeated last leg is not
        // counted.
        tvOrderDistance.setText(String.format(getString(R.string.distance), getDistance(orderDetail.getJourneyList())));
        orderPrice = orderDetail.getOrderPrice();
        tvOrderPrice.setText(String.format(getString(R.string.price), orderPrice));
        // Any status other than PAYMENT_NO is labelled as received.
        selectedPayment.setPayStatus(paymentStatus == ParmConstant.PAYMENT_NO ? "未收款" : "已收款");
        selectedPayment.setPayment(orderDetail.getPaymentMethod().getMethodName());
        selectedPayment.setPaymentBean(orderDetail.getPaymentMethod());
        // Only paid or refunded statuses set black; no branch here restores the colour for other
        // statuses.
        if (paymentStatus == ParmConstant.PAYMENT_YES || paymentStatus == ParmConstant.PAYMENT_BACK)
            tvOrderPrice.setTextColor(Color.BLACK);
        // Compared with the id stored in initData; while it is still -1, every order counts as
        // another dispatcher's. Once disabled, tvPayment is never re-enabled here.
        if (dispatcherId != orderDetail.getOrderCreator().getId()) {
            tvPayment.setEnabled(false);
        }
        // Shows only the last five characters of the ORDER_NO extra; for example, "A2024012345"
        // shows "12345". An order number shorter than five characters makes substring throw.
        tvOrderNo.setText(String.format(getString(R.string.order_no), orderNo.substring(orderNo.length() - 5, orderNo.length())));

        Receipt receipt = orderDetail.getReceipt();
        // With no receipt, the detail block is hidden and the prompt to request one is shown; with
        // a receipt, the reverse.
        llReceiptDetail.setVisibility(receipt == null ? View.GONE : View.VISIBLE);
        tvNeedReceipt.setVisibility(receipt == null ? View.VISIBLE : View.GONE);
        if (receipt != null) {
            setReceipt(receipt);
        }
        // The payment edit icon is hidden for completed orders or when airportServicePlace is
        // true.
        imgModifyPayment.setVisibility(orderStatusNo == ParmConstant.ORDER_COMPLETE || airportServicePlace ? View.GONE : View.VISIBLE);
    }

    private void setReceipt(Receipt receipt) {
        int isPrint = receipt.getIsPrint();
        // isPrint 0 selects the electronic label; any other value counts as paper.
        boolean isdzReceipt = isPrint == 0;
        tvReceiptType.setText(isdzReceipt ? "电子发票" : "纸质发票");
        boolean personReceipt = receipt.getReceiptType() == ParmConstant.RECEIPT_PERSON;
        tvTTType.setText(personReceipt ? "个人发票" : "公司发票");
        tvTTReceipt.setText(TextUtils.setText(receipt.getTitle()));
        // Company receipts show the identity number; person receipts hide that row, and nothing
        // here makes it visible again.
        if (!personReceipt) {
            tvReceiptNo.setText(receipt.getIdentityNo());
        } else {
            llReceiptNo.setVisibility(View.GONE);
        }
        // The amount is appended to a currency suffix; for example, 120 gives "120元".
        tvReceiptPrice.setText(receipt.getAmount() + "元");
        // Electronic receipts hide the name and address rows and show the email; paper receipts
        // hide the email row and show name and address. The phone number and description are shown
        // in both cases.
        if (isdzReceipt) {
            llReceiveName.setVisibility(View.GONE);
            llReceiveAddress.setVisibility(View.GONE);
            tvReceiveEmail.setText(receipt.getEmail());
        } else {
            llReceiveEmail.setVisibility(View.GONE);
            tvReceiptName.setText(receipt.getName());
            tvReceiveAddress.setText(receipt.getAddress());
        }
        tvReceiveCell.setText(receipt.getCell());
        tvDescription.setText(receipt.getDescription());
        // Only the value 1 counts as issued (green text); any other value shows the red not-issued
        // text.
        boolean isSend = receipt.getIsSend() == 1;
        if (isSend) {
            tvReceiptSend.setTextColor(getResources().getColor(R.color.green));
            tvReceiptSend.setText("已开票");
        } else {
            tvReceiptSend.setTextColor(getResources().getColor(R.color.red));
            tvReceiptSend.setText("未开票");
        }
    }

    @Override
    public void perGranted(String permission) {
        // The dialog opens only when isClickAllowed returns true, which guards against repeated taps.
        if (BusinessLogicUtil.isClickAllowed()) {
            new CallDialog(this, cell) {
                @Override
                public void call(String cell) {
                    if (!android.text.TextUtils.isEmpty(cell)) {
                        PhoneUtils.call(cell);
                    }
                }
            }.show();
        }
    }

    /**
     * Adds the legs' distances; for example, legs of 3 and 5 give 8. An empty list gives 0.
     */
    public int getDistance(List<OrderDetail.JourneyListBean> journeyList) {
        int distance = 0;
        for (int i = 0; i < journeyList.size(); i++) {
            OrderDetail.JourneyListBean journeyListBean = journeyList.get(i);
            distance += journeyListBean.getDistance();
        }
        return distance;
    }

    /**
     * Same summation over leg prices; orderStatus shows the server's getOrderPrice value instead
     * of calling this.
     */
    public int getOrderPrice(List<OrderDetail.JourneyListBean> journeyList) {
        int orderPrice = 0;
        for (int i = 0; i < journeyList.size(); i++) {
            OrderDetail.JourneyListBean journeyListBean = journeyList.get(i);
            orderPrice += journeyListBean.getOrderPrice();
        }
        return orderPrice;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tvTitle.setText("订单详情");
        orderNo = getIntent().getStringExtra("ORDER_NO");
        getP().orderDetail(orderNo, true);
        // Assigned after the detail request is issued; orderStatus reads it when the reply is
        // handled.
        dispatcherId = App.getContext().getUserInfo().getDispatcher().getId();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_order_detail;
    }

    @Override
    public OrderDetailPresenter newP() {
        return new OrderDetailPresenter();
    }
}

/*
 * Shows an existing order for editing. initData takes the Order passed as the "orderinfo" extra
 * and fills in the driver, passenger, service place, first destination, prices and start time.
 * initdefault then fills in the payment, receipt, remark and vehicle type from the same order.
 * Start and end times can be changed through ChoiceTimeDialog, whose callbacks update startDate or
 * endDate and the matching label. The end time row is shown only when the first journey has a
 * waiting time. Without the extra, no field is filled.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.base.BaseActivity;
import com.dorlaria.ydx.dispatcher.dialog.ChoiceTimeDialog;
import com.dorlaria.ydx.dispatcher.model.Driver;
import com.dorlaria.ydx.dispatcher.model.SelectedPayment;
import com.dorlaria.ydx.dispatcher.model.VehicleType;
import com.dorlaria.ydx.dispatcher.model.order.Order;
import com.dorlaria.ydx.dispatcher.model.order.Receipt;
import com.dorlaria.ydx.dispatcher.util.BusinessLogicUtil;
import com.dorlaria.ydx.dispatcher.util.DateUtils;

import java.util.Date;

/**
 * <p>确认修改订单页 </p>
 */
public class ModifyOrderActivity extends BaseActivity {
    @BindView(R.id.tv_driver)
    TextView tvDriver;
    @BindView(R.id.img_car_type)
    ImageView imgCarType;
    @BindView(R.id.tv_car_type)
    TextView tvCarType;
    @BindView(R.id.et_name)
    EditText etPassengerName;
    @BindView(R.id.et_contact)
    EditText etPassengerCell;
    @BindView(R.id.tv_service_address)
    TextView tvServiceAddress;
    @BindView(R.id.et_go_where)
    EditText etGoWhere;
    @BindView(R.id.tv_time_line)
    TextView tvTimeLine;
    @BindView(R.id.et_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.ll_full_day)
    LinearLayout llFullDay;
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.remark_toggle)
    SwitchCompat remarkToggle;
    @BindView(R.id.et_passenger_count)
    EditText etPassengerCount;
    @BindView(R.id.et_cash_pledge)
    EditText etCashPledge;
    @BindView(R.id.tv_pay_type)
    TextView tvPayType;
    @BindView(R.id.fl_pay_type)
    FrameLayout flPayType;
    @BindView(R.id.et_price)
    EditText etPrice;
    @BindView(R.id.tv_receipt)
    TextView tvReceipt;
    @BindView(R.id.fl_receipt)
    FrameLayout flInvoice;
    @BindView(R.id.tv_cash_pledge)
    TextView tvCashPledge;
    @BindView(R.id.tv_price)
    TextView tvPrice;//计价方式

    /**
     * Null when the Intent carries no order, in which case the form is left unfilled.
     */
    private Order order;
    /**
     * Defaults to the current time, which the start picker uses when no order sets it.
     */
    private Date startDate = TimeUtils.getNowDate();
    /**
     * Stays null unless the first journey has a waiting time or the user picks an end time.
     */
    private Date endDate;
    /**
     * This and the next two fields start as fresh objects. initdefault replaces them with the
     * order's values where present, so their getters can be called without a null check.
     */
    private SelectedPayment selectedPayment = new SelectedPayment();
    private VehicleType vehicleType = new VehicleType();
    private Receipt receipt = new Receipt();

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        intiTitle("订单编辑");
        order = (Order) getIntent().getSerializableExtra("orderinfo");
        if (order != null) {
            // The depart time is used as epoch milliseconds both here and in the end time sum.
            startDate = new Date(order.getDepartTime());
            Driver driver = order.getDriver();
            if (driver != null) {
                // Shown as "name - model·plate"; the driver line stays blank when the order has no
                // driver.
                tvDriver.setText(driver.getName() + " - " + driver.getVehicle().getVehicleModel().getModel() + "·" + driver.getVehicle().getPlateNo());
            }
            etPassengerName.setText(order.getPassenger().getName());
            etPassengerCell.setText(order.getPassenger().getCell());
            tvServiceAddress.setText(order.getServicePlace().getFullName());
            // Only the first journey is read. With no journeys, the destination and the time rows
            // keep their layout defaults.
            if (order.getJourneyList().size() > 0) {
                etGoWhere.setText(order.getJourneyList().get(0).getDestination().getAddress());
                //用车时长
                llFullDay.setVisibility(order.getJourneyList().get(0).getWaitingTime() > 0 ? View.VISIBLE : View.GONE);
                if (order.getJourneyList().get(0).getWaitingTime() > 0) {
                    // The waiting time counts in minutes. A 120-minute wait adds 120 × 60 × 1000 =
                    // 7,200,000 ms, so a 09:00 departure ends at 11:00.
                    endDate = new Date(order.getDepartTime() + order.getJourneyList().get(0).getWaitingTime() * 60 * 1000);
                    tvEndTime.setText(DateUtils.formatDate(endDate, "MM月dd日 HH:mm"));
                } else {
                    // With no waiting time, the end row is hidden and the start field takes the
                    // full width at a height of 40 dp.
                    tvStartTime.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(40)));
                }
            }

            // The passenger count is always set to 1, not read from the order.
            etPassengerCount.setText("1");
            // Both amounts are formatted with the same price string resource.
            etPrice.setText(String.format(getString(R.string.price), order.getOrderPrice()));
            etCashPledge.setText(String.format(getString(R.string.price), order.getExtraCharge()));
            tvStartTime.setText(DateUtils.formatDate(startDate, "MM月dd日 HH:mm"));
            initdefault();
        }

    }

    private void initdefault() {
        selectedPayment.setPayment(order.getPayment().getMethodName());
        selectedPayment.setPaymentBean(order.getPayment());
        // The payment status text is derived from the order's real price by
        // BusinessLogicUtil.payed.
        selectedPayment.setPayStatus(BusinessLogicUtil.payed(order.getRealPrice()));
        if (order.getReceipt() != null) {
            receipt = order.getReceipt();
        }
        if (order.getVehicleType() != null) {
            vehicleType = order.getVehicleType();
        }
        // Only the first character of the status is shown, so method A with status "XY" reads
        // "A(X)".
        tvPayType.setText(selectedPayment.getPayment() + "(" + selectedPayment.getPayStatus().substring(0, 1) + ")");
        // A missing or empty receipt title shows 不需要 in the receipt line.
        tvReceipt.setText(String.format(getString(R.string.receipt_info), (TextUtils.isEmpty(receipt.getTitle()) ? "不需要" : receipt.getTitle())));
        if (!TextUtils.isEmpty(order.getDescription())) {
            etRemark.setText(order.getDescription());
        }
        // The icon and type name come from the order's vehicle type, or from the default object
        // when the order has none.
        imgCarType.setImageResource(vehicleType.getCarTypeImg());
        tvCarType.setText(vehicleType.getTypeName());

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_order;
    }

    @Override
    public Object newP() {
        return null;
    }

    @OnClick({R.id.et_start_time, R.id.tv_end_time, R.id.fl_receipt, R.id.fl_pay_type, R.id.btn_modify, R.id.btn_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.et_start_time://开始用时
                startTime();
                break;
            case R.id.tv_end_time://结束用时
                endTime();
                break;
            case R.id.fl_receipt://发票
                break;
            case R.id.fl_pay_type://支付方式
                break;
        }
    }

    /**
     * 起始时间选择
     */
    private void startTime() {
        ChoiceTimeDialog startTimeChoice = new ChoiceTimeDialog();
        // Keeping the picked date means the picker opens on it the next time.
        startTimeChoice.setSelectedCallBack(date -> {
            startDate = date;
            tvStartTime.setText(DateUtils.formatDate(date, "MM月dd日 HH:mm"));

        });
        // The dialog opens at the current startDate, which is either the order's depart time or
        // the last pick.
        startTimeChoice.setCurrentDate(startDate);
        startTimeChoice.show(getSupportFragmentManager(), null);
    }

    /**
     * 结束时间选择
     */
    private void endTime() {
        ChoiceTimeDialog endTimeChoice = new ChoiceTimeDialog();
        // Stores the picked end time so it is reused the next time the end picker opens.
        endTimeChoice.setSelectedCallBack(date -> {
            endDate = date;
            tvEndTime.setText(DateUtils.formatDate(date, "MM月dd日 HH:mm"));

        });
        // Opens at the last end time, taken from the order's waiting time or from an earlier pick.
        endTimeChoice.setCurrentDate(endDate);
        endTimeChoice.show(getSupportFragmentManager(), null);
    }
}

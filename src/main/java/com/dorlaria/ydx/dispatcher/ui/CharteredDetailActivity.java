/*
 * Shows one chartered order to a dispatcher and lets them cancel it, assign a driver, call the
 * people involved and settle or change its payment. initData asks the presenter for the order, and
 * the presenter answers in orderDetail. That method runs orderStatus first and then fills the
 * payment, journey and map views. When the driver has accepted, it starts a driving-route search
 * and a vehicle lookup; vehicleLastLacation moves the car marker and searches again, and
 * onDriveRouteSearched writes the distance and time hint. Payment goes from the payment dialog or
 * a load, through modifyStatus setting payStatus, to btnModify and submitPayment, which all share
 * selectedPayment and payStatus.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorlaria.ydx.dispatcher.App;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.constant.ParmConstant;
import com.dorlaria.ydx.dispatcher.base.extract.OrderDetailActivity;
import com.dorlaria.ydx.dispatcher.dialog.CallDialog;
import com.dorlaria.ydx.dispatcher.dialog.ChoicePaymentDialog;
import com.dorlaria.ydx.dispatcher.dialog.RemindNormalDialog;
import com.dorlaria.ydx.dispatcher.model.Driver;
import com.dorlaria.ydx.dispatcher.model.Franchisee;
import com.dorlaria.ydx.dispatcher.model.Location;
import com.dorlaria.ydx.dispatcher.model.OrderDetail;
import com.dorlaria.ydx.dispatcher.model.SelectedPayment;
import com.dorlaria.ydx.dispatcher.model.UserInfo;
import com.dorlaria.ydx.dispatcher.model.VehicleType;
import com.dorlaria.ydx.dispatcher.model.order.Journey;
import com.dorlaria.ydx.dispatcher.model.order.Order;
import com.dorlaria.ydx.dispatcher.model.order.Passenger;
import com.dorlaria.ydx.dispatcher.model.order.Receipt;
import com.dorlaria.ydx.dispatcher.other.PayStatus;
import com.dorlaria.ydx.dispatcher.other.ISelectedCallBack;
import com.dorlaria.ydx.dispatcher.presenter.OrderDetailPresenter;
import com.dorlaria.ydx.dispatcher.util.ActivityJumpUtils;
import com.dorlaria.ydx.dispatcher.util.BusinessLogicUtil;
import com.dorlaria.ydx.dispatcher.util.DateUtils;
import com.dorlaria.ydx.dispatcher.util.GaoUtil;
import com.dorlaria.ydx.dispatcher.util.TextUtils;
import com.dorlaria.ydx.dispatcher.view.InfoWindowAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 包车
 */

public class CharteredDetailActivity extends OrderDetailActivity<OrderDetailPresenter> implements RouteSearch.OnRouteSearchListener {

    /**
     * Last loaded detail; null until the presenter first calls orderDetail, and modifyPayment and
     * the long-click handler return early while it is null.
     */
    private OrderDetail orderDetail;
    /**
     * Comes from the ORDER_NO extra and is replaced by onNewIntent; every presenter request and
     * every order-number label uses it.
     */
    private String orderNo;
    private int paymentStatus;
    /**
     * Price from the latest detail; submitPayment falls back to it when previewPrice is not
     * positive, and modifyOrder copies it into the Order it builds.
     */
    private int orderPrice;
    /**
     * Request code that onActivityResult matches before reloading the detail after a successful
     * charge.
     */
    public static final int CHARGE_PRICE_CODE = 1001;

    @BindView(R.id.tv_vehicle_type)
    TextView tvVehicleType;
    @BindView(R.id.tv_order_status)
    TextView tvOrderStatus;
    @BindView(R.id.img_car_type)
    ImageView imgCarType;
    @BindView(R.id.tv_order_status_remind)
    TextView tvOrderStatusRemind;
    @BindView(R.id.btn_modify)
    Button btnModify;
    /**
     * Its enabled flag gates the payment dialog in onViewClicked; initData disables it in airport
     * service places and orderStatus disables it for orders another dispatcher created.
     */
    @BindView(R.id.fl_payment)
    FrameLayout flModifyPayment;
    @BindView(R.id.tv_depart_address)
    TextView tvDepartAddress;
    @BindView(R.id.tv_destination_address)
    TextView tvDestinationAddress;
    /**
     * Bound to tv_modify; onViewClicked handles that id as cancel order and asks for confirmation
     * before calling the presenter.
     */
    @BindView(R.id.tv_modify)
    TextView tvCancelOrder;
    @BindView(R.id.tv_assign_driver)
    TextView tvAssignDriver;
    @BindView(R.id.tv_car_id)
    TextView tvCarId;
    @BindView(R.id.tv_car_name)
    TextView tvCarName;
    @BindView(R.id.tv_order_no)
    TextView tvOrderNo;
    /**
     * Shows previewPrice as set in orderStatus.
     */
    @BindView(R.id.tv_cash_pledge)
    TextView tvPreviewPrice;
    @BindView(R.id.tv_depart_time)
    TextView tvDepartTime;
    @BindView(R.id.tv_receipt_type_name)
    TextView tvReceiptName;
    @BindView(R.id.fl_receipt)
    FrameLayout flReceipt;
    @BindView(R.id.tv_where)
    TextView tvWhere;
    @BindView(R.id.tv_order_time)
    TextView tvOrderTime;
    @BindView(R.id.tv_order_price)
    TextView tvOrderPrice;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_payment)
    TextView tvPayment;
    @BindView(R.id.tv_passenger_name)
    TextView tvPassengerName;
    @BindView(R.id.tv_name)
    TextView tvDriverName;
    @BindView(R.id.ll_description)
    LinearLayout llDescription;
    @BindView(R.id.tv_description)
    TextView tvDescription;
    @BindView(R.id.tv_order_distance)
    TextView tvOrderDistance;
    @BindView(R.id.cl_driver_refuse)
    ConstraintLayout clDriverRefuseOrder;
    @BindView(R.id.ll_order_sucess)
    ConstraintLayout llOrderSuccess;
    @BindView(R.id.ll_franchisee_detail)
    ConstraintLayout llFranchiseeDriver;
    @BindView(R.id.tv_cell)
    TextView tvFranchiseeCell;
    @BindView(R.id.tv_franchisee_name)
    TextView tvFranchiseeName;
    @BindView(R.id.tv_contact)
    TextView tvFranchiseeContact;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.img_modify)
    ImageView imgModifyPayment;
    @BindView(R.id.ll_finish)
    LinearLayout llFinish;
    @BindView(R.id.ll_unfinish)
    LinearLayout llUnFinish;
    @BindView(R.id.tv_order_no_finish)
    TextView tvFinishOrderNo;
    @BindView(R.id.tv_payment1)
    TextView tvPayment1;
    @BindView(R.id.img_modify1)
    ImageView imgModifyPayment1;
    @BindView(R.id.tv_order_price1)
    TextView tvOrderPrice1;
    @BindView(R.id.tv_order_distance1)
    TextView tvOrderDistance1;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.img_call_driver)
    ImageView imgCall;
    @BindView(R.id.ll_unfinish_more)
    LinearLayout llUnfinishMore;
    @BindView(R.id.img_unfinish_more)
    ImageView imgUnfinishMore;
    @BindView(R.id.tv_remind)
    TextView tvWaitRemind;
    @BindView(R.id.img_driver_location)
    ImageView imgCarLocation;
    /**
     * Pull-to-refresh container; initData turns off load-more, and each refresh reloads the
     * detail.
     */
    @BindView(R.id.srl)
    SmartRefreshLayout srl;

    /**
     * Payment the dispatcher currently sees or has picked; orderDetail resets it from the server's
     * method on each load, and the dialog callback replaces the whole object.
     */
    private SelectedPayment selectedPayment = new SelectedPayment();
    /**
     * Amount submitPayment charges when it is positive; orderStatus derives it from the real price
     * or from extra charge plus order price.
     */
    private int previewPrice;
    /**
     * Phone numbers taken from the detail; onViewClicked copies one of them into callWho before it
     * asks for CALL_PHONE.
     */
    private String driverCell;
    private String passengerCell;
    private String franchiseeCell;
    private String callWho;
    private CallDialog callDialog;
    /**
     * Stays -1 until initData reads the signed-in dispatcher; orderStatus compares it with the
     * order creator's id to disable editing actions.
     */
    private int dispatcherId = -1;

    private VehicleType vehicleType; //订单车辆类型
    private String plateNo; //车牌
    /**
     * True only when the status equals ParmConstant.ORDER_DRIVER_ACCEPT; it controls the
     * car-location button, the wait hint and the first route search.
     */
    private boolean isAcceptOrder;

    //修改状态
    private PayStatus payStatus;
    /**
     * Read once in initData; in such places the payment area is disabled and the edit icons are
     * hidden.
     */
    private boolean airportServicePlace;
    /**
     * Raised while the cash confirmation dialog is pending and cleared when it is verified or
     * cancelled.
     */
    private boolean modifyOrder;
    /**
     * Inverse of the app's show-vehicle-list setting, read once when the activity is built. When
     * true, the assign-driver button is hidden and ORDER_DRIVER_REFUSE is shown as no driver
     * found.
     */
    private boolean vehicleListHidden = !App.getContext().isShowVehicleList();
    /**
     * Expanded state of the extra unfinished-order section, toggled by fl_unfinish_more.
     */
    private boolean unfinishMore;

    private MapView mMapView;
    private AMap aMap;
    private UiSettings mUiSettings;
    private Marker destinationMarker;
    /**
     * Departure pin, kept so that each load can remove the old marker before adding a new one.
     */
    private Marker departMarker;
    /**
     * Created by the first vehicle location reply and only moved after that.
     */
    private Marker carMarker;
    /**
     * Destination of the last journey, after dividing the stored value by
     * ParmConstant.LATLNG_TRANS.
     */
    private double destinationLat;
    private double destinationLng;
    /**
     * Departure of the first journey after the same division; it is both the route's end point and
     * the camera target.
     */
    private double locLatitude, locLongitude;
    /**
     * Vehicle position in AMap coordinates from the last location reply; the route search starts
     * here, and the value stays 0.0 until a reply arrives.
     */
    private double carLatitude;
    private double carLongitude;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    private RouteSearch mRouteSearch;
    private DriveRouteResult mDriveRouteResult;
    /**
     * Set after the first load in the accepted state starts the route search and vehicle lookup,
     * so later reloads do not repeat them.
     */
    private boolean loadedRoute;

    @Override
    public boolean hasTitle() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The ORDER_NO extra is required, because every later request and label depends on it.
        orderNo = getIntent().getStringExtra("ORDER_NO");
        getP().orderDetail(orderNo, true);
        srl.setEnableLoadmore(false);
        // The refresh animation ends after ParmConstant.FINISH_REFRESH while the detail is fetched
        // again; orderDetail also ends it when data arrives.
        srl.setOnRefreshListener(refreshlayout -> {
            refreshlayout.finishRefresh(ParmConstant.FINISH_REFRESH);
            getP().orderDetail(orderNo, true);
        });
        // Needs a signed-in user who has a dispatcher record.
        dispatcherId = App.getContext().getUserInfo().getDispatcher().getId();
        airportServicePlace = BusinessLogicUtil.isAirportServicePlace();
        // With this disabled in airport service places, onViewClicked never opens the payment
        // dialog there.
        flModifyPayment.setEnabled(!airportServicePlace);
        //获取地图控件引用
        mMapView = findViewById(R.id.map);
        // MapView needs the activity lifecycle forwarded to it; this onCreate is matched by the
        // onResume, onPause and onDestroy overrides below.
        mMapView.onCreate(savedInstanceState);
        // The map and its UI settings are fetched once; locationStyleSetting uses both.
        if (aMap == null) {
            aMap = mMapView.getMap();
            mUiSettings = aMap.getUiSettings();
        }
        //设置定位的类型为定位模式
        locationStyleSetting();

        // Starts device location and creates the route search, whose answers come back to
        // onDriveRouteSearched.
        initLocation();
    }

    private void locationStyleSetting() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // The location layer refreshes at the ParmConstant.MAP_LOCATION_TIME interval.
        myLocationStyle.interval(ParmConstant.MAP_LOCATION_TIME);
        myLocationStyle.showMyLocation(true);
        // With this type the location dot follows the device without moving the camera, so
        // markerAutoCenter decides the view.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.now_adr));
        // Both colours have alpha 0, so the accuracy circle around the dot is fully transparent.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));//设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        mUiSettings.setZoomControlsEnabled(false);
        aMap.setMyLocationEnabled(true);//设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationStyle(myLocationStyle);
        // Marker info windows are drawn by the app's InfoWindowAdapter.
        aMap.setInfoWindowAdapter(new InfoWindowAdapter());
    }

    private void initLocation() {
        //声明AMapLocationClient类对象
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //声明定位参数设置类AMapLocationClientOption
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setSensorEnable(true);
        // The purpose, sensor, timeout and high-accuracy options are all set before the option
        // object is handed to the client.
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        mLocationOption.setHttpTimeOut(20000);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        if (null != mLocationClient) {
            mLocationClient.setLocationOption(mLocationOption);
            //停止定位后，本地定位服务并不会被销毁
            mLocationClient.stopLocation();
            //启动定位
            mLocationClient.startLocation();
        }

        // With this activity as the listener, results arrive in the four on-RouteSearched
        // callbacks, and only the driving one does any work.
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);
    }

    /**
     * 开始搜索路径规划
     */
    public void searchRouteResult() {
        // The start is the vehicle and the end is the order's departure, so the result measures
        // the car's way to pickup.
        LatLonPoint mStartPoint = new LatLonPoint(carLatitude, carLongitude);//起点
        LatLonPoint mEndPoint = new LatLonPoint(locLatitude, locLongitude);//终点
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);

        //驾车路径规划
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 2, null, null, "");
        // 计算路径规划最新接口
        mRouteSearch.calculateDriveRouteAsyn(query);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chartered_detail;
    }

    @Override
    public OrderDetailPresenter newP() {
        return new OrderDetailPresenter();
    }

    @OnClick({R.id.img_back, R.id.fl_unfinish_more, R.id.ll_payment, R.id.ll_call_passenger, R.id.tv_modify, R.id.tv_assign_driver, R.id.img_call_franchisee,R.id.btn_modify,R.id.img_call_driver,R.id.img_driver_location,R.id.tv_order_detail_finish})
    public void onViewClicked(View view) {
        // Handles each id listed in @OnClick; an id with no case does nothing.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.fl_unfinish_more:
                // Expanding shows the section, turns the arrow and reloads the detail, while
                // collapsing only hides it. Both ways refresh the vehicle location when a plate is
                // known.
                unfinishMore = !unfinishMore;
                if(unfinishMore){
                    llUnfinishMore.setVisibility(View.VISIBLE);
                    imgUnfinishMore.setRotation(90);
                    getP().orderDetail(orderNo, true);
                }else {
                    llUnfinishMore.setVisibility(View.GONE);
                    imgUnfinishMore.setRotation(-90);
                }
                requestCarLocation();
                break;
            case R.id.tv_order_detail_finish:
                Bundle bundleOrderDetail = new Bundle();
                bundleOrderDetail.putString("ORDER_NO", orderNo);
                ActivityJumpUtils.jump(bundleOrderDetail, NOrderDetailActivity.class);
                break;
            case R.id.img_driver_location:
                requestCarLocation();
                break;
            case R.id.btn_modify: //提交支付
                submitPayment();
                break;
            case R.id.ll_payment: //修改支付
                // Disabled in airport service places and for orders another dispatcher created, so
                // the tap is ignored there.
                if (flModifyPayment.isEnabled()) {
                    modifyPayment();
                }
                break;
            case R.id.tv_assign_driver: //指定司机
                Bundle bundle = new Bundle();
                // Passes the order's vehicle type and the chartered flag to the driver list along
                // with the order number.
                bundle.putSerializable("ORDER_VEHIClE_TYPE", vehicleType);
                bundle.putString("ORDER_NO", orderNo);
                bundle.putBoolean("ORDER_IS_CHARTERED", true);
                ActivityJumpUtils.jump(bundle, AssignDriverActivity.class);
                break;
            case R.id.tv_modify: //取消订单
                // The presenter cancels only after the dispatcher confirms; success comes back
                // through orderCancelSuccess.
                new RemindNormalDialog(this, getString(R.string.cancel_order_remind)) {
                    @Override
                    public void verify() {
                        getP().cancelOrder(orderNo);
                    }
                }.show();
                break;
            case R.id.img_call_driver: //司机
                // The number is kept in callWho because the permission result arrives later, in
                // perGranted.
                callWho = driverCell;
                checkPermissions(Manifest.permission.CALL_PHONE);
                break;
            case R.id.img_call_franchisee: //加盟商
                callWho = franchiseeCell;
                checkPermissions(Manifest.permission.CALL_PHONE);
                break;
            case R.id.ll_call_passenger: //乘客
                callWho = passengerCell;
                checkPermissions(Manifest.permission.CALL_PHONE);
                break;
        }
    }

    /**
     * 提交支付
     */
    private void submitPayment() {
        int price;
        // Example: real price 0, extra charge 20 and order price 300 make previewPrice 320, and
        // 320 is charged; a previewPrice of 0 falls back to orderPrice.
        if (previewPrice > 0) {
            price = previewPrice;
        } else {
            price = orderPrice;
        }
        // payStatus comes from modifyStatus, and btnModify is made visible only in code that calls
        // modifyStatus first.
        switch (payStatus) {
            case VERIFY: //收款验证
                cashPay(true, price);
                break;
            case SUBMIT: //提交修改
                // A method change is submitted with price 0, while the cash confirmation in
                // cashPay sends the real amount.
                getP().modifyPayment(selectedPayment.getPaymentBean().getMethodNo(), orderNo, 0);
                break;
            case WECHAT:
                // Both online methods pass the mode, amount, order number and selected method
                // number to ScanPayActivity through goToPay.
                goToPay(ParmConstant.PAY_MODE_WECHAT, price);
                break;
            case ALIPAY:
                goToPay(ParmConstant.PAY_MODE_ALIPAY, price);
                break;
        }
    }

    /**
     * 点击修改订单
     */
    private void modifyOrder() {
        // With no detail loaded, an empty Order is still sent on.
        Order order = new Order();
        if (orderDetail != null) {
            order.setDepartTime(orderDetail.getDepartTime());
            order.setDescription(orderDetail.getDescription());
            order.setDriver(orderDetail.getDriver());
            order.setExtraCharge(orderDetail.getExtraCharge());
            order.setFranchiseeId(orderDetail.getFranchiseeId());
            order.setOrderNo(orderDetail.getOrderNo());
            // Uses the cached orderPrice field; it and the detail come from the same load.
            order.setOrderPrice(orderPrice);
            order.setRealPrice(orderDetail.getRealPrice());
            order.setPassenger(orderDetail.getPassenger());
            order.setPayment(orderDetail.getPaymentMethod());
            order.setReceipt(orderDetail.getReceipt());
            order.setVehicleType(orderDetail.getVehicleType());
            order.setServicePlace(orderDetail.getServicePlace());
            List<Journey> journeys = new ArrayList<>();
            List<OrderDetail.JourneyListBean> journeyList = orderDetail.getJourneyList();
            // Each journey is copied field by field, and its order type is reduced to the type
            // number; a null list becomes an empty list.
            if (journeyList != null) {
                for (int i = 0; i < journeyList.size(); i++) {
                    OrderDetail.JourneyListBean journeyListBean = journeyList.get(i);
                    Journey journey = new Journey();
                    journey.setDeparture(journeyListBean.getDeparture());
                    journey.setDescription(journeyListBean.getDescription());
                    journey.setDestination(journeyListBean.getDestination());
                    journey.setDistance(journeyListBean.getDistance());
                    journey.setOrderPrice(journeyListBean.getOrderPrice());
                    journey.setOrderTypeNo(journeyListBean.getOrderType().getOrderTypeNo());
                    journey.setWaitingTime(journeyListBean.getWaitingTime());
                    journeys.add(journey);
                }
            }
            order.setJourneyList(journeys);
        }

        Bundle bundle = new Bundle();
        // ModifyOrderActivity receives the Order under the orderinfo key.
        bundle.putSerializable("orderinfo", order);
        ActivityJumpUtils.jump(bundle, ModifyOrderActivity.class);
    }

    /**
     * 编辑或修改支付方式
     */
    private void modifyPayment() {
        // Statuses 7 and 10 block payment changes, and so does an already-paid order (status 1).
        // Nothing opens before orderDetail has loaded.
        if (orderDetail == null) {
            return;
        }
        int orderStatusNo = orderDetail.getStatus().getOrderStatusNo();
        if (orderStatusNo == ParmConstant.ORDER_COMPLETE || orderStatusNo == ParmConstant.ORDER_CANCELED) {
            return;
        }
        // isClickAllowed returning false suppresses the dialog, which guards against opening it
        // twice.
        if (!BusinessLogicUtil.isClickAllowed() || orderDetail.getPaymentStatus() == ParmConstant.PAYMENT_YES) {
            return;
        }
        // The dialog opens preselected on the current payment. Its callback replaces
        // selectedPayment and shows the choice on both payment labels before modifyStatus relabels
        // the button.
        ChoicePaymentDialog choicePaymentDialog = new ChoicePaymentDialog();
        choicePaymentDialog.setSelectedCallBack(new ISelectedCallBack<SelectedPayment>() {
            @Override
            public void selected(SelectedPayment selectedPayment) {
                CharteredDetailActivity.this.selectedPayment = selectedPayment;
                tvPayment.setText(BusinessLogicUtil.showPaymentStatus(CharteredDetailActivity.this, orderDetail.getPaymentStatus(), selectedPayment.getPayment(), selectedPayment.getPayStatus()));
                tvPayment1.setText(BusinessLogicUtil.showPaymentStatus(CharteredDetailActivity.this, orderDetail.getPaymentStatus(), selectedPayment.getPayment(), selectedPayment.getPayStatus()));
                modifyStatus();
            }
        });
        choicePaymentDialog.setDefaultPos(selectedPayment);
        choicePaymentDialog.show(getSupportFragmentManager(), null);
    }

    /**
     * 修改支付状态
     */
    @Override
    public void modifyStatus() {
        // The switch labels the four values that submitPayment acts on; any other value keeps the
        // previous text.
        payStatus = BusinessLogicUtil.getPayStatus(selectedPayment);
        // The button is always made visible here; callers that want it hidden for SUBMIT hide it
        // again afterwards.
        btnModify.setVisibility(View.VISIBLE);
        switch (payStatus) {
            case ALIPAY:
            case WECHAT:
                btnModify.setText("发起收款");
                break;
            case SUBMIT:
                btnModify.setText("提交修改");
                break;
            case VERIFY:
                btnModify.setText("确认收款");
                break;
        }
    }

    @Override
    public void orderDetail(OrderDetail orderDetail) {
        // Ends any pull-to-refresh and stores the detail before orderStatus runs. orderStatus
        // hides btnModify and sets previewPrice, and later steps here may show the button again.
        srl.finishRefresh();
        this.orderDetail = orderDetail;
        orderStatus(orderDetail);

        List<OrderDetail.JourneyListBean> journeyListBeans = orderDetail.getJourneyList();
        // The journey list must not be empty; the first journey's departure fills the address line
        // and its destination fills the where label.
        OrderDetail.JourneyListBean journeyListBean = journeyListBeans.get(0);
        tvDepartAddress.setText(String.format(getString(R.string.depart_address), TextUtils.setText(journeyListBean.getDeparture().getAddress())));
        orderPrice = orderDetail.getOrderPrice();
        paymentStatus = orderDetail.getPaymentStatus();
        // The picked payment is reset to the server's method on every load, which drops a dialog
        // choice that was never submitted.
        selectedPayment.setPayStatus(paymentStatus == ParmConstant.PAYMENT_NO ? "未收款" : "已收款");
        selectedPayment.setPayment(orderDetail.getPaymentMethod().getMethodName());
        selectedPayment.setPaymentBean(orderDetail.getPaymentMethod());
        // Paid or refunded orders (PAYMENT_YES, PAYMENT_BACK) hide the submit button and both edit
        // icons. Otherwise modifyStatus runs, and a SUBMIT result hides the button again.
        if (paymentStatus == ParmConstant.PAYMENT_YES || paymentStatus == ParmConstant.PAYMENT_BACK) {
            tvOrderPrice.setTextColor(Color.BLACK);
            tvOrderPrice1.setTextColor(Color.BLACK);
            btnModify.setVisibility(View.GONE);
            imgModifyPayment.setVisibility(View.GONE);
            imgModifyPayment1.setVisibility(View.GONE);
        } else {
            btnModify.setVisibility(View.VISIBLE);
            modifyStatus();
            if (payStatus == PayStatus.SUBMIT) {
                btnModify.setVisibility(View.GONE);
            }
            imgModifyPayment.setVisibility(View.VISIBLE);
            imgModifyPayment1.setVisibility(View.VISIBLE);
        }
        tvPayment.setText(BusinessLogicUtil.showPaymentStatus(this, paymentStatus, orderDetail.getPaymentMethod().getMethodName(), null));
        tvPayment1.setText(BusinessLogicUtil.showPaymentStatus(this, paymentStatus, orderDetail.getPaymentMethod().getMethodName(), null));
        selectedPayment.setPayment(orderDetail.getPaymentMethod().getMethodName());
        selectedPayment.setPaymentBean(orderDetail.getPaymentMethod());
        selectedPayment.setPayStatus(paymentStatus == ParmConstant.PAYMENT_NO ? "未收款" : "已收款");
        Passenger passenger = orderDetail.getPassenger();
        // Without a passenger, passengerCell keeps its previous value and the name label is left
        // as it was.
        if (passenger != null) {
            passengerCell = passenger.getCell();
            tvPassengerName.setText(passenger.getName());
        }
        //下单时间
        tvOrderTime.setText(String.format(getString(R.string.order_time), TextUtils.setText(DateUtils.formatDate(new Date(orderDetail.getCreateTime()), "yyyy-MM-dd HH:mm:ss"))));
        //目的地
        tvWhere.setText(TextUtils.setText(journeyListBean.getDestination().getAddress()));
        //预计结束时间
        int waitingTime = journeyListBean.getWaitingTime();
        // Hidden when there is no waiting time. The end time is departure plus waitingTime minutes
        // in ms, so 90 minutes adds 5,400,000 ms.
        tvEndTime.setVisibility(waitingTime == 0 ? View.GONE : View.VISIBLE);
        tvEndTime.setText(TextUtils.setText(TextUtils.setText(DateUtils.formatDate(new Date(orderDetail.getDepartTime() + (waitingTime * 60 * 1000)), "MM月dd日 HH:mm"))));

        //订单价格
        tvPrice.setText(String.format(getString(R.string.order_price), orderDetail.getOrderPrice()));
        //车辆类型
        tvVehicleType.setText(TextUtils.setText(orderDetail.getVehicleType().getTypeName()));
        // BusinessLogicUtil picks the icon resource from the vehicle type number.
        imgCarType.setImageResource(BusinessLogicUtil.getVehicleType(orderDetail.getVehicleType().getTypeNo()));
        //处理已获取的数据
        if (paymentStatus == ParmConstant.PAYMENT_NO) {
            // Runs the status and button step again for unpaid orders after the other views are
            // filled.
            modifyStatus();
            if (payStatus == PayStatus.SUBMIT) {
                btnModify.setVisibility(View.GONE);
            }
        }
        // Kept for the assign-driver screen. plateNo is what requestCarLocation looks up, and it
        // stays unchanged when there is no driver or vehicle.
        vehicleType = orderDetail.getVehicleType();
        Driver driver = orderDetail.getDriver();
        if (driver != null) {
            Driver.VehicleBean vehicle = driver.getVehicle();
            if (vehicle != null) {
                plateNo = vehicle.getPlateNo();
            }
        }
        int size = journeyListBeans.size();
        // The departure comes from the first journey and the destination from the last; with one
        // journey, both come from it.
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                OrderDetail.JourneyListBean firstJourney = journeyListBeans.get(i);
                locLatitude = firstJourney.getDeparture().getLat() / ParmConstant.LATLNG_TRANS;
                locLongitude = firstJourney.getDeparture().getLng() / ParmConstant.LATLNG_TRANS;
            }
            if (i == size - 1) {
                OrderDetail.JourneyListBean lastJourney = journeyListBeans.get(i);
                destinationLat = lastJourney.getDestination().getLat() / ParmConstant.LATLNG_TRANS;
                destinationLng = lastJourney.getDestination().getLng() / ParmConstant.LATLNG_TRANS;
            }
        }
        Bitmap departBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.on);
        Bitmap destinationBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.off);
        // Each refresh adds a new depart marker after removing the previous one.
        if (departMarker != null) {
            departMarker.remove();
        }
        // GaoUtil.addMarker returns the marker so that the next load can remove it.
        departMarker = GaoUtil.addMarker(aMap, new LatLng(locLatitude, locLongitude), departBitmap);
        // Only the driver-accepted status shows the car-location button and the wait hint.
        isAcceptOrder = orderDetail.getStatus().getOrderStatusNo() == ParmConstant.ORDER_DRIVER_ACCEPT;
        imgCarLocation.setVisibility(isAcceptOrder ? View.VISIBLE : View.GONE);
        tvWaitRemind.setVisibility(isAcceptOrder ? View.VISIBLE : View.GONE);
        // Moves the camera to the departure on every load.
        markerAutoCenter();
        // The first load in the accepted state searches a route and asks for the vehicle location;
        // that reply runs the search again from the reported position.
        if (!loadedRoute && isAcceptOrder) {
            searchRouteResult();
            requestCarLocation();
            loadedRoute = true;
        }
        tvOrderPrice.setText(String.format(getString(R.string.price), orderPrice));
        tvOrderPrice1.setText(String.format(getString(R.string.price), orderPrice));
        // Sets the depart and destination lines from the first and last journey's raw addresses.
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

    private void orderStatus(OrderDetail orderDetail) {
        // orderDetail calls this first on each load. It sets the action buttons, status texts,
        // driver and franchisee panels, price, and payment labels from the status number.
        int orderStatusNo = orderDetail.getStatus().getOrderStatusNo();
        //按钮
        if (BusinessLogicUtil.cancelOrder(orderStatusNo)) {
            // BusinessLogicUtil.cancelOrder decides from the status whether both actions hide;
            // when they show, assign still hides if the vehicle list is hidden.
            tvCancelOrder.setVisibility(View.GONE);
            tvAssignDriver.setVisibility(View.GONE);
        } else {
            tvCancelOrder.setVisibility(View.VISIBLE);
            tvAssignDriver.setVisibility(View.VISIBLE);
            if (vehicleListHidden) {
                tvAssignDriver.setVisibility(View.GONE);
            }
        }
        //订单状态
        String orderStatusName;
        // When the vehicle list is hidden (vehicleListHidden), status 3 is shown as no driver found
        // instead of the server name.
        if (vehicleListHidden && orderDetail.getStatus().getOrderStatusNo() == ParmConstant.ORDER_DRIVER_REFUSE) {
            orderStatusName = getString(R.string.not_found_driver);
            tvOrderStatusRemind.setText("抱歉，" + orderStatusName);
        } else {
            orderStatusName = orderDetail.getStatus().getStatusName();
            //订单流程
            tvOrderStatusRemind.setText(BusinessLogicUtil.orderStatusNo(orderStatusNo));
        }
        // The title shows the server's status name, or the not-found text in the hidden-list
        // refuse case.
        tvTitle.setText(orderStatusName);
        //查询司机情况
        Driver driver = orderDetail.getDriver();
        // With a driver, the success panel shows, and the refuse panel also stays visible while
        // the status is ORDER_CREATE or ORDER_DRIVER_REFUSE. With no driver, only the refuse panel
        // shows.
        if (driver != null) {
            llOrderSuccess.setVisibility(View.VISIBLE);
            if (orderStatusNo == ParmConstant.ORDER_CREATE || orderStatusNo == ParmConstant.ORDER_DRIVER_REFUSE) {
                clDriverRefuseOrder.setVisibility(View.VISIBLE);
            } else {
                clDriverRefuseOrder.setVisibility(View.GONE);
            }
            driverCell = driver.getCell();
            Driver.VehicleBean vehicle = driver.getVehicle();
            if (vehicle != null) {
                tvCarId.setText(TextUtils.setText(vehicle.getPlateNo()));
                // A vehicle must have a model; the text is colour, a dash, then brand.
                tvCarName.setText(vehicle.getVehicleModel().getColor() + "-" + vehicle.getVehicleModel().getBrand());
            } else {
                tvCarId.setText("暂无数据");
                tvCarName.setText("暂无数据");
            }
            tvDriverName.setText(String.format(getString(R.string.driver_name), TextUtils.setText(driver.getName())));
        } else {
            clDriverRefuseOrder.setVisibility(View.VISIBLE);
            llOrderSuccess.setVisibility(View.GONE);
        }
        franchiseeDriver(orderDetail.getFranchisee());
        // When a franchisee holds the order but no driver is set yet, the status hint becomes the
        // waiting-for-franchisee text.
        if (driver == null && orderDetail.getFranchisee() != null) {
            tvOrderStatusRemind.setText(R.string.waiting_franchisee);
        }
        // The masked form keeps characters 3 to 10 and the last five, so orderNo needs at least 11
        // characters; the label is set again further down to the last-five form.
        int orderNoLength = orderNo.length();
        tvOrderNo.setText(String.format(getString(R.string.order_no1), "***" + orderNo.substring(3, 11)) + "***" + orderNo.substring(orderNoLength - 5, orderNoLength));
        int realPrice = orderDetail.getRealPrice();
        // Real price 0 gives extra charge plus order price, for example 20 + 300 = 320; any other
        // real price is shown as it is.
        if (realPrice == 0) {
            previewPrice = orderDetail.getExtraCharge() + orderDetail.getOrderPrice();
        } else {
            previewPrice = realPrice;
        }
        //预览金额
        tvPreviewPrice.setText(previewPrice + "元");
        //出发时间
        tvDepartTime.setText(DateUtils.formatDate(new Date(orderDetail.getDepartTime()), "MM月dd日 HH:mm"));
        receiptInfo(orderDetail);
        int paymentStatus = orderDetail.getPaymentStatus();
        // Starts hidden on each load, and orderDetail decides whether to show it.
        btnModify.setVisibility(View.GONE);
        // The edit icons hide for completed orders and in airport service places; orderDetail may
        // hide them again for paid orders.
        imgModifyPayment.setVisibility(orderStatusNo == ParmConstant.ORDER_COMPLETE || airportServicePlace ? View.GONE : View.VISIBLE);
        imgModifyPayment1.setVisibility(orderStatusNo == ParmConstant.ORDER_COMPLETE || airportServicePlace ? View.GONE : View.VISIBLE);
        // For orders another dispatcher created, assign, cancel, the payment area and submit are
        // all disabled.
        if (dispatcherId != orderDetail.getOrderCreator().getId()) {
            tvAssignDriver.setEnabled(false);
            tvCancelOrder.setEnabled(false);
            flModifyPayment.setEnabled(false);
            btnModify.setEnabled(false);
        }
        description(orderDetail);
        // Both distance labels show the same whole-number total from getDistance.
        tvOrderDistance.setText(String.format(getString(R.string.distance), getDistance(orderDetail.getJourneyList())));
        tvOrderDistance1.setText(String.format(getString(R.string.distance), getDistance(orderDetail.getJourneyList())));

        // Completed orders swap the unfinished layout for the finished one.
        boolean orderFinish = orderStatusNo == ParmConstant.ORDER_COMPLETE;
        llFinish.setVisibility(orderFinish ? View.VISIBLE : View.GONE);
        llUnFinish.setVisibility(orderFinish ? View.GONE : View.VISIBLE);
        // Both order-number labels end up showing only the last five characters.
        tvOrderNo.setText(String.format(getString(R.string.order_no), orderNo.substring(orderNo.length() - 5, orderNo.length())));
        tvFinishOrderNo.setText(String.format(getString(R.string.order_no), orderNo.substring(orderNo.length() - 5, orderNo.length())));
        tvPayment.setText(BusinessLogicUtil.showPaymentStatus(this, paymentStatus, orderDetail.getPaymentMethod().getMethodName(), null));
        tvPayment1.setText(BusinessLogicUtil.showPaymentStatus(this, paymentStatus, orderDetail.getPaymentMethod().getMethodName(), null));
    }

    private void description(OrderDetail orderDetail) {
        String description = orderDetail.getDescription();
        // An empty description leaves the section's visibility unchanged.
        if (!android.text.TextUtils.isEmpty(description)) {
            llDescription.setVisibility(View.VISIBLE);
            tvDescription.setText(description);
        }
    }

    private void receiptInfo(OrderDetail orderDetail) {
        Receipt receipt = orderDetail.getReceipt();
        // The receipt row shows only when the detail carries a receipt, named after its receipt
        // type.
        if (receipt != null) {
            flReceipt.setVisibility(View.VISIBLE);
            tvReceiptName.setText(BusinessLogicUtil.getReceiptTypeName(receipt.getReceiptType()));
        } else {
            flReceipt.setVisibility(View.GONE);
        }
    }

    private void franchiseeDriver(Franchisee franchiseeDriver) {
        // The panel shows only when there is a contact person; a franchisee without one leaves the
        // panel and franchiseeCell unchanged. The contact's name is the last name followed by the
        // first name with no separator.
        if (franchiseeDriver != null) {
            Franchisee.ContactPersonBean contactPerson = franchiseeDriver.getContactPerson();
            if (contactPerson != null) {
                Franchisee.ContactPersonBean.UserBean user = contactPerson.getUser();
                llFranchiseeDriver.setVisibility(View.VISIBLE);
                franchiseeCell = user.getCell();
                tvFranchiseeCell.setText(franchiseeCell);
                tvFranchiseeName.setText(String.format(getString(R.string.franchisee_name), franchiseeDriver.getOrgName()));
                tvFranchiseeContact.setText(String.format(getString(R.string.franchisee_contact), user.getLastName().concat(user.getFirstName())));
            }
        } else {
            llFranchiseeDriver.setVisibility(View.GONE);
        }
    }

    @Override
    public void perGranted(String permission) {
        // callWho was set by the click that requested CALL_PHONE, and the dialog dials only a
        // non-empty number.
        callDialog = new CallDialog(this, callWho) {
            @Override
            public void call(String cell) {
                if (!android.text.TextUtils.isEmpty(cell)) {
                    PhoneUtils.call(cell);
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view and the location client are destroyed with the activity, and a call dialog
        // is dismissed if one was created.
        mMapView.onDestroy();
        mLocationClient.onDestroy();
        if (callDialog != null) {
            callDialog.dismiss();
        }
    }

    @Override
    public void update() {
        // Reloads the detail when this screen is told to update.
        getP().orderDetail(orderNo, true);
    }

    /**
     * 取消订单的结果
     */
    @Override
    public void orderCancelSuccess() {
        // Returns RESULT_OK to the caller before closing.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful CHARGE_PRICE_CODE result reloads; other results are ignored here.
        if (resultCode == RESULT_OK && requestCode == CHARGE_PRICE_CODE) { //收款
            getP().orderDetail(orderNo, true);
        }
    }

    private void cashPay(boolean cashPay, int price) {
        // The flag is raised before the click check and cleared by either dialog button.
        modifyOrder = true;
        if (BusinessLogicUtil.isClickAllowed()) {
            new RemindNormalDialog(CharteredDetailActivity.this, "确认收到付款？") {
                @Override
                public void verify() {
                    // The only caller passes true, so the unpaid status decides; for a paid order,
                    // confirming just closes the dialog.
                    if (cashPay && paymentStatus == ParmConstant.PAYMENT_NO) {
                        // The charge is recorded only for cash confirmation while still unpaid,
                        // with the price submitPayment passed.
                        getP().modifyPayment(selectedPayment.getPaymentBean().getMethodNo(), orderNo, price);
                    }
                    modifyOrder = false;
                }

                @Override
                public void cancel() {
                    super.cancel();
                    modifyOrder = false;
                }
            }.show();
        }
    }

    //微信支付，支付宝付款
    private void goToPay(int payMode, int price) {
        // ScanPayActivity gets the mode, amount, order number and selected method number as
        // extras.
        Intent intent = new Intent(this, ScanPayActivity.class);
        intent.putExtra("QR_MODE", payMode);
        intent.putExtra("CHARGE_PRICE", price);
        intent.putExtra("ORDER_NO", orderNo);
        intent.putExtra("ORDER_PAYMENT_NO", selectedPayment.getPaymentBean().getMethodNo());
        ActivityJumpUtils.jump(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The reused activity switches to the new order; this request passes false where the other
        // loads pass true.
        orderNo = intent.getStringExtra("ORDER_NO");
        getP().orderDetail(orderNo, false);
    }

    @OnLongClick({R.id.fl_title})
    public boolean onViewLongClicked(View view) {
        // Builds a one-line summary and copies it: # and the last five digits, service place short
        // name, departure as MM/dd,HH:mm, method and real price, journeys, total km, then the
        // driver's name and plate or 司机.
        switch (view.getId()) {
            case R.id.fl_title:
                if (orderDetail != null) {
                    UserInfo userInfo = App.getContext().getUserInfo();
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("#");
                    stringBuilder.append(orderNo.substring(orderNo.length() - 5, orderNo.length()));
                    stringBuilder.append(",");
                    if (userInfo != null) {
                        stringBuilder.append(userInfo.getDispatcher().getServicePlace().getShortName());
                        stringBuilder.append(",");
                    }
                    stringBuilder.append(DateUtils.formatDate(new Date(orderDetail.getDepartTime()), "MM/dd,HH:mm,"));
                    stringBuilder.append(orderDetail.getPaymentMethod().getMethodName()).append(" ").append(orderDetail.getRealPrice()).append(",");
                    List<OrderDetail.JourneyListBean> journeyList = orderDetail.getJourneyList();
                    // With several journeys, each departure and destination pair is numbered (1),
                    // (2) and so on; a single journey needs the list to be non-empty.
                    if (journeyList.size() > 1) {
                        for (int i = 0; i < journeyList.size(); i++) {
                            OrderDetail.JourneyListBean journeyListBean = journeyList.get(i);
                            stringBuilder.append("(" + (i + 1) + ")" + journeyListBean.getDeparture().getAddress());
                            stringBuilder.append(",");
                            stringBuilder.append(journeyListBean.getDestination().getAddress());
                            stringBuilder.append(",");
                        }
                    } else {
                        OrderDetail.JourneyListBean journeyListBean = journeyList.get(0);
                        stringBuilder.append(journeyListBean.getDeparture().getAddress());
                        stringBuilder.append(",");
                        stringBuilder.append(journeyListBean.getDestination().getAddress());
                        stringBuilder.append(",");
                    }
                    // The distance is the whole-number sum from getDistance followed by km.
                    stringBuilder.append(getDistance(journeyList) + "km").append(",");
                    Driver driver = orderDetail.getDriver();
                    if (driver != null) {
                        stringBuilder.append(driver.getName());
                        // A driver without a vehicle is written by name alone.
                        stringBuilder.append(driver.getVehicle() != null ? driver.getVehicle().getPlateNo() : "");
                    } else {
                        stringBuilder.append("司机");
                    }
                    BusinessLogicUtil.setClipContent(this, stringBuilder.toString());
                    ToastUtils.showShort("拷贝成功");
                }
                return true;
        }
        return false;
    }

    /**
     * 获取公里数
     */
    public int getDistance(List<OrderDetail.JourneyListBean> journeyList) {
        // Adds up each journey's distance; journeys of 12 and 8 give 20, and an empty list gives
        // 0.
        int distance = 0;
        for (int i = 0; i < journeyList.size(); i++) {
            OrderDetail.JourneyListBean journeyListBean = journeyList.get(i);
            distance += journeyListBean.getDistance();
        }
        return distance;
    }

    /**
     * Required by the listener interface; bus, walk and ride results are not used.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // Only a success code with at least one path updates the hint; otherwise the previous text
        // stays.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mDriveRouteResult = result;
                    final DrivePath drivePath = mDriveRouteResult.getPaths()
                            .get(0);
                    // The cast happens before the division, so whole kilometres are truncated and
                    // one is added: 2500 m gives 2 + 1 = 3, and exactly 2000 m also gives 3.
                    // Duration works the same way in minutes, so 90 s gives 1 + 1 = 2.
                    int dis = (int) drivePath.getDistance() / 1000 + 1;
                    int dur = (int) drivePath.getDuration() / 60 + 1;
                    // Visibility follows isAcceptOrder again when the result arrives.
                    tvWaitRemind.setVisibility(isAcceptOrder ? View.VISIBLE : View.GONE);
                    tvWaitRemind.setText(String.format(getString(R.string.wait_remind), dis, dur));
                }
            }
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    /**
     * The bounds contain only the departure point; the animation frames it with 50 px padding,
     * then moveCamera sets ParmConstant.MAP_DEFAULT_ZOOM.
     */
    private void markerAutoCenter() {
        LatLng departLatLng = new LatLng(locLatitude, locLongitude);
        LatLng destinationLatLng = new LatLng(destinationLat, destinationLng);
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        boundsBuilder.include(departLatLng);
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 50));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(ParmConstant.MAP_DEFAULT_ZOOM));
    }

    private void requestCarLocation() {
        // Without a plate from the driver's vehicle, no lookup is made.
        if (!android.text.TextUtils.isEmpty(plateNo)) {
            getP().getVehicleLastLocationByPlateNo(plateNo);
        }
    }

    @Override
    public void vehicleLastLacation(Location data) {
        super.vehicleLastLacation(data);
        // GaoUtil turns the GPRMC text of the location into AMap coordinates.
        LatLng latLng = GaoUtil.gpsToGao(this, data.getGprmc());
        carLongitude = latLng.longitude;
        carLatitude = latLng.latitude;
        // Each location reply runs the route search again from the new car position.
        searchRouteResult();
        // The first reply creates the car marker, and later replies only move it.
        if (carMarker == null) {
            Bitmap car = BitmapFactory.decodeResource(getResources(), R.mipmap.car);
            carMarker = GaoUtil.addMarker(aMap, new LatLng(carLatitude, carLongitude), car);
        } else {
            carMarker.setPosition(latLng);
        }
    }
}

/*
 * Shows one order to a dispatcher and lets them act on it. The order number from the "ORDER_NO"
 * extra drives every presenter request, and the presenter answers through orderDetail,
 * vehicleLastLacation and orderCancelSuccess. orderDetail refills the journey list, the status,
 * driver, franchisee, passenger and payment views, and the depart and destination markers on the
 * AMap map. Once the order is in the driver-accepted state, the car's last position is fetched by
 * plate number and a drive route from the car to the departure point is searched; its length and
 * time fill the waiting hint. Payment edits flow from the choice dialog into selectedPayment, then
 * through modifyStatus into payStatus, which submitPayment branches on. initData must run first
 * because it creates the map, the location client and the route search that later callbacks use.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.amap.api.maps.model.PolylineOptions;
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
import com.dorlaria.ydx.dispatcher.adapter.DetailJourneyAdapter;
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
import com.dorlaria.ydx.dispatcher.model.order.Passenger;
import com.dorlaria.ydx.dispatcher.other.PayStatus;
import com.dorlaria.ydx.dispatcher.presenter.OrderDetailPresenter;
import com.dorlaria.ydx.dispatcher.util.ActivityJumpUtils;
import com.dorlaria.ydx.dispatcher.util.BusinessLogicUtil;
import com.dorlaria.ydx.dispatcher.util.DateUtils;
import com.dorlaria.ydx.dispatcher.util.GaoUtil;
import com.dorlaria.ydx.dispatcher.view.InfoWindowAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NormalOrderDetailActivity extends OrderDetailActivity<OrderDetailPresenter> implements RouteSearch.OnRouteSearchListener {
    @BindView(R.id.tv_order_status)
    TextView tvOrderStatus;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.img_driver_location)
    ImageView imgCarLocation;
    @BindView(R.id.ll_order_sucess)
    ConstraintLayout llDriverInfo;
    @BindView(R.id.cl_driver_refuse)
    ConstraintLayout clDriverRefuse;
    @BindView(R.id.tv_assign_driver)
    TextView tvAssignDriver;
    @BindView(R.id.tv_modify)
    TextView tvCancelOrder;
    @BindView(R.id.tv_order_no)
    TextView tvOrderNo;
    @BindView(R.id.tv_order_distance)
    TextView tvOrderDistance;
    @BindView(R.id.tv_payment)
    TextView tvPayment;
    @BindView(R.id.tv_name)
    TextView tvDriverName;
    @BindView(R.id.tv_car_id)
    TextView tvCarId;
    @BindView(R.id.tv_car_name)
    TextView tvCarName;
    @BindView(R.id.tv_depart_address)
    TextView tvDepartAddress;
    @BindView(R.id.tv_destination_address)
    TextView tvDestinationAddress;
    @BindView(R.id.tv_order_no_finish)
    TextView tvFinishOrderNo;
    @BindView(R.id.tv_depart_time)
    TextView tvDepartTime;
    @BindView(R.id.tv_vehicle_type)
    TextView tvVehicleType;
    @BindView(R.id.btn_modify)
    Button btnModify;
    @BindView(R.id.tv_remind)
    TextView tvWaitRemind;
    @BindView(R.id.tv_order_status_remind)
    TextView tvOrderStatusRemind;
    @BindView(R.id.img_modify1)
    ImageView imgModifyPayment1;
    @BindView(R.id.tv_order_price1)
    TextView tvOrderPrice1;
    @BindView(R.id.tv_order_distance1)
    TextView tvOrderDistance1;
    @BindView(R.id.img_modify)
    ImageView imgModifyPayment;
    @BindView(R.id.ll_franchisee_detail)
    ConstraintLayout llFranchiseeDriver;
    @BindView(R.id.tv_cell)
    TextView tvFranchiseeCell;
    @BindView(R.id.tv_contact)
    TextView tvFranchiseeContact;
    @BindView(R.id.tv_franchisee_name)
    TextView tvFranchiseeName;
    @BindView(R.id.tv_payment1)
    TextView tvPayment1;
    @BindView(R.id.tv_order_price)
    TextView tvOrderPrice;
    @BindView(R.id.ll_finish)
    LinearLayout llFinish;
    @BindView(R.id.ll_unfinish)
    LinearLayout llUnFinish;
    @BindView(R.id.rv_journeys)
    RecyclerView rvJourneys;
    @BindView(R.id.tv_passenger_name)
    TextView tvPassengerName;
    @BindView(R.id.tv_passenger_cell)
    TextView tvPassengerCell;
    @BindView(R.id.tv_passenger_room)
    TextView tvPassengerRoom;
    @BindView(R.id.img_unfinish_more)
    ImageView imgUnfinishMore;
    @BindView(R.id.ll_unfinish_more)
    LinearLayout llUnfinishMore;
    @BindView(R.id.ll_contact_info)
    LinearLayout llPassengerInfo;
    @BindView(R.id.srl)
    SmartRefreshLayout srl;

    /**
     * The map view's lifecycle is forwarded by hand from onCreate (in initData), onResume, onPause
     * and onDestroy.
     */
    private MapView mMapView;
    private AMap aMap;
    private UiSettings mUiSettings;
    /**
     * The depart and destination markers are replaced on every detail load. The car marker is
     * created once, on the first car location, and then only moved.
     */
    private Marker departMarker, destinationMarker, carMarker;
    /**
     * Departure of the first journey, scaled by LATLNG_TRANS. It is the map's start marker and
     * also the end point of the car-to-departure route search.
     */
    private double locLatitude;
    private double locLongitude;
    /**
     * Destination of the last journey, so a multi-leg order is framed from its first start to its
     * final stop.
     */
    private double destinationLat;
    private double destinationLng;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    private RouteSearch mRouteSearch;
    private DriveRouteResult mDriveRouteResult;
    /**
     * Car position from vehicleLastLacation. Both stay 0.0 until the first location reply arrives.
     */
    private double carLatitude;
    private double carLongitude;
    /**
     * Taken from the driver's vehicle in orderDetail. requestCarLocation does nothing while it is
     * null or empty.
     */
    private String plateNo;
    /**
     * Derived by modifyStatus from selectedPayment. It sets the label of btnModify and the branch
     * that submitPayment takes.
     */
    private PayStatus payStatus;
    private OrderDetail orderDetail;
    /**
     * Seeded from the order in orderStatus, then replaced by whatever the payment dialog returns.
     */
    private SelectedPayment selectedPayment = new SelectedPayment();
    /**
     * Ensures the route search and car-location request in orderDetail happen on the first
     * accepted-state load only, not on every refresh.
     */
    private boolean loadedRoute;
    /**
     * True while the receipt-confirmation dialog from pay is open. onNewIntent skips its reload
     * during that time.
     */
    private boolean modifyOrder;
    private int paymentStatus;
    private String orderNo;
    /**
     * The number the call dialog offers. A call-icon click sets it just before the permission
     * check, and perGranted reads it.
     */
    private String cell;
    private DetailJourneyAdapter detailJourneyAdapter;
    /**
     * Backing list of the journey adapter. It is refilled in place so the adapter keeps the same
     * list instance.
     */
    private List<OrderDetail.JourneyListBean> journeyList = new ArrayList<>();
    private boolean airportServicePlace;
    /**
     * Sum of the journey prices. It is the amount passed to the scan-pay screen and to the cash
     * confirmation.
     */
    private int orderPrice;
    /**
     * Stays -1 until initData reads the logged-in dispatcher. orderStatus compares it with the
     * order creator to lock the editing controls.
     */
    private int dispatcherId = -1;
    private boolean unfinishMore;
    /**
     * Read once when the activity is constructed, from the app-wide setting. Changes to that
     * setting later are not picked up by this screen.
     */
    private boolean vehicleListHidden = !App.getContext().isShowVehicleList();

    /**
     * Recomputed on every load. It controls the car-location button and whether the waiting hint
     * may show.
     */
    private boolean isAcceptOrder;
    private VehicleType vehicleType;
    /**
     * Filled from the driver in orderStatus and copied into cell when the driver call icon is
     * clicked.
     */
    private String driverCell;
    private String franchiseeCell;

    @Override
    public boolean hasTitle() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The order number is read here once. onNewIntent replaces it when the activity is reused.
        orderNo = getIntent().getStringExtra("ORDER_NO");
        getP().orderDetail(orderNo, true);
        srl.setEnableLoadmore(false);
        // finishRefresh closes the spinner after at most 5 seconds, even if the reload never
        // answers. orderDetail() closes it sooner when data arrives.
        srl.setOnRefreshListener((refreshlayout) -> {
            refreshlayout.finishRefresh(ParmConstant.FINISH_REFRESH);
            getP().orderDetail(orderNo, true);
        });
        rvJourneys.setLayoutManager(new LinearLayoutManager(this));
        detailJourneyAdapter = new DetailJourneyAdapter(this, journeyList);
        detailJourneyAdapter.bindToRecyclerView(rvJourneys);
        // The chain expects the logged-in user to have a dispatcher. The id decides whether this
        // dispatcher may edit the order.
        dispatcherId = App.getContext().getUserInfo().getDispatcher().getId();
        airportServicePlace = BusinessLogicUtil.isAirportServicePlace();
        // At airport service places both payment views are disabled. The ll_payment click checks
        // tvPayment's enabled state before opening the dialog.
        tvPayment.setEnabled(!airportServicePlace);
        tvPayment1.setEnabled(!airportServicePlace);
        mMapView = findViewById(R.id.map);
        // The map view must receive onCreate with the saved state before getMap is used.
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
            mUiSettings = aMap.getUiSettings();
        }
        // The location style needs aMap and mUiSettings, so it runs only after they are assigned.
        locationStyleSetting();
        initLocation();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_normal_order_detail;
    }

    @Override
    public OrderDetailPresenter newP() {
        return new OrderDetailPresenter();
    }


    @OnLongClick({R.id.fl_title})
    public boolean onViewLongClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_title:
                if (orderDetail != null) {
                    UserInfo userInfo = App.getContext().getUserInfo();
                    StringBuilder sb = new StringBuilder();
                    // Takes the last five characters of the order number, so the number must be at
                    // least five characters long.
                    sb.append("#").append(orderNo.substring(orderNo.length() - 5, orderNo.length()))
                            .append(",");
                    // The service place short name is added only when user info exists. Without it
                    // the summary goes straight to the date.
                    if (userInfo != null) {
                        sb.append(userInfo.getDispatcher().getServicePlace().getShortName())
                                .append(",");
                    }
                    sb.append(DateUtils.formatDate(new Date(orderDetail.getDepartTime()), "MM/dd,HH:mm,"))
                            .append(orderDetail.getPaymentMethod().getMethodName())
                            .append(" ").append(orderDetail.getRealPrice())
                            .append(",");
                    List<OrderDetail.JourneyListBean> journeyList = orderDetail.getJourneyList();
                    // Several legs are numbered "(1)", "(2)" and so on. A single leg is written
                    // without a number, which needs at least one journey in the list.
                    if (journeyList.size() > 1) {
                        for (int i = 0; i < journeyList.size(); i++) {
                            OrderDetail.JourneyListBean journeyListBean = journeyList.get(i);
                            sb.append("(" + (i + 1) + ")" + journeyListBean.getDeparture().getAddress())
                                    .append(",")
                                    .append(journeyListBean.getDestination().getAddress())
                                    .append(",");
                        }
                    } else {
                        OrderDetail.JourneyListBean journeyListBean = journeyList.get(0);
                        sb.append(journeyListBean.getDeparture().getAddress())
                                .append(",")
                                .append(journeyListBean.getDestination().getAddress())
                                .append(",");
                    }
                    sb.append(getDistance(journeyList) + "km,");
                    Driver driver = orderDetail.getDriver();
                    if (driver != null) {
                        // Name and plate number are appended with no separator between them. A
                        // driver without a vehicle is written by name alone.
                        sb.append(driver.getName()).append(driver.getVehicle() != null ? driver.getVehicle().getPlateNo() : "");
                    } else {
                        // With no driver assigned, the literal "司机" is appended in place of a
                        // name.
                        sb.append("司机");
                    }
                    BusinessLogicUtil.setClipContent(this, sb.toString());
                    ToastUtils.showShort("拷贝成功");
                }
                // Returning true consumes the long click, so no normal click follows it.
                return true;
        }
        return false;
    }

    @OnClick({R.id.tv_modify, R.id.tv_assign_driver, R.id.img_back, R.id.img_call_franchisee
            , R.id.tv_order_detail_finish, R.id.img_driver_location, R.id.btn_modify, R.id.ll_payment, R.id.img_call_driver, R.id.fl_unfinish_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_call_driver:
                // cell must be set before checkPermissions, because perGranted reads it once the
                // permission is granted.
                cell = driverCell;
                checkPermissions(Manifest.permission.CALL_PHONE);
                break;
            case R.id.img_call_franchisee:
                cell = franchiseeCell;
                checkPermissions(Manifest.permission.CALL_PHONE);
                break;
            case R.id.ll_payment:
                // The payment row stays clickable even when the texts are disabled. This check
                // keeps airport places and non-creators out of the payment dialog.
                if (tvPayment.isEnabled()) {
                    modifyPayment();
                }
                break;
            case R.id.img_driver_location:
                requestCarLocation();
                break;
            case R.id.tv_assign_driver:
                Bundle assignBundle = new Bundle();
                assignBundle.putString("ORDER_NO", orderNo);
                // The vehicle type from the last load is passed on so the assignment screen can
                // match it.
                assignBundle.putSerializable("ORDER_VEHIClE_TYPE", vehicleType);
                ActivityJumpUtils.jump(assignBundle, AssignDriverActivity.class);
                break;
            case R.id.tv_modify:
                // Cancelling needs confirmation first. On success the presenter calls
                // orderCancelSuccess, which closes this screen.
                new RemindNormalDialog(this, getString(R.string.cancel_order_remind)) {
                    @Override
                    public void verify() {
                        getP().cancelOrder(orderNo);
                    }
                }.show();
                break;
            case R.id.tv_order_detail_finish:
                Bundle bundle = new Bundle();
                bundle.putString("ORDER_NO", orderNo);
                ActivityJumpUtils.jump(bundle, NOrderDetailActivity.class);
                break;
            case R.id.btn_modify:
                submitPayment();
                break;
            case R.id.fl_unfinish_more:
                // Expanding the section also reloads the order. Both expanding and collapsing ask
                // for a fresh car position.
                unfinishMore = !unfinishMore;
                if (unfinishMore) {
                    llUnfinishMore.setVisibility(View.VISIBLE);
                    imgUnfinishMore.setRotation(90);
                    getP().orderDetail(orderNo, true);
                } else {
                    llUnfinishMore.setVisibility(View.GONE);
                    imgUnfinishMore.setRotation(-90);
                }
                requestCarLocation();
                break;
        }
    }

    /**
     * The reply arrives asynchronously in vehicleLastLacation.
     */
    private void requestCarLocation() {
        if (!TextUtils.isEmpty(plateNo)) {
            getP().getVehicleLastLocationByPlateNo(plateNo);
        }
    }

    @Override
    public void orderDetail(OrderDetail orderDetail) {
        // The list is cleared before the refill so that refreshes do not pile up rows.
        journeyList.clear();
        srl.finishRefresh();
        this.orderDetail = orderDetail;
        //订单数据
        orderStatus(this.orderDetail);
        List<OrderDetail.JourneyListBean> journeyListBeans = orderDetail.getJourneyList();
        journeyList.addAll(journeyListBeans);
        int size = journeyListBeans.size();
        // The last journey is appended a second time, so the adapter gets one more row than there
        // are journeys. For example, two journeys give three rows. An empty journey list would
        // fail here.
        journeyList.add(journeyListBeans.get(size - 1));
        detailJourneyAdapter.notifyDataSetChanged();
        vehicleType = orderDetail.getVehicleType();
        Driver driver = orderDetail.getDriver();
        if (driver != null) {
            Driver.VehicleBean vehicle = driver.getVehicle();
            if (vehicle != null) {
                // plateNo is only overwritten, never cleared, when a later load has no driver or
                // vehicle.
                plateNo = vehicle.getPlateNo();
            }
        }
        //出发地与目的地坐标
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                OrderDetail.JourneyListBean journeyListBean = journeyListBeans.get(i);
                locLatitude = journeyListBean.getDeparture().getLat() / ParmConstant.LATLNG_TRANS;
                locLongitude = journeyListBean.getDeparture().getLng() / ParmConstant.LATLNG_TRANS;
            }
            if (i == size - 1) {
                OrderDetail.JourneyListBean journeyListBean = journeyListBeans.get(i);
                destinationLat = journeyListBean.getDestination().getLat() / ParmConstant.LATLNG_TRANS;
                destinationLng = journeyListBean.getDestination().getLng() / ParmConstant.LATLNG_TRANS;
            }
        }
        Bitmap departBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.on);
        Bitmap destinationBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.off);
        // New markers are added on every refresh, after the earlier depart and destination markers
        // are removed.
        if (departMarker != null) {
            departMarker.remove();
            // destinationMarker is removed under departMarker's check because the two are always
            // added together below.
            destinationMarker.remove();
        }
        departMarker = GaoUtil.addMarker(aMap, new LatLng(locLatitude, locLongitude), departBitmap);
        destinationMarker = GaoUtil.addMarker(aMap, new LatLng(destinationLat, destinationLng), destinationBitmap);

        isAcceptOrder = orderDetail.getStatus().getOrderStatusNo() == ParmConstant.ORDER_DRIVER_ACCEPT;
        imgCarLocation.setVisibility(isAcceptOrder ? View.VISIBLE : View.GONE);

        // Reframes the camera on every load, after the new markers exist.
        markerAutoCenter();

        if (!loadedRoute && isAcceptOrder) {
            // This search starts from whatever car coordinates are stored at this point.
            // vehicleLastLacation repeats the search once the requested position arrives.
            searchRouteResult();
            requestCarLocation();
            loadedRoute = true;
        }
        // The address texts follow the same first-departure and last-destination rule as the
        // markers.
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
    public void perGranted(String permission)
    {
        // isClickAllowed guards against opening several call dialogs from rapid taps. An empty number
        // opens the dialog but never dials.
        if (BusinessLogicUtil.isClickAllowed())
        {
            // The dialog shows the number held in cell, which belongs to whichever call icon was
            // tapped last.
            new CallDialog(this, cell) {
                @Override
                public void call(String cell)
                {
                    if (!TextUtils.isEmpty(cell))
                    {
                        PhoneUtils.call(cell);
                    }
                }
            }.show();
        }
    }

    @Override
    public void orderCancelSuccess() {
        // RESULT_OK tells the calling screen that the order was cancelled.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Sums each journey's distance with no unit conversion; an empty list gives 0. For example,
     * legs of 3 and 4 give 7, which the summary prints as "7km".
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
     * Sums each journey's price. For example, legs of 50 and 30 give 80, which becomes orderPrice
     * for charging.
     */
    public int getOrderPrice(List<OrderDetail.JourneyListBean> journeyList) {
        int orderPrice = 0;
        for (int i = 0; i < journeyList.size(); i++) {
            OrderDetail.JourneyListBean journeyListBean = journeyList.get(i);
            orderPrice += journeyListBean.getOrderPrice();
        }
        return orderPrice;
    }


    /**
     * Sets every status-dependent view from one order. It also seeds paymentStatus, orderPrice and
     * selectedPayment, which the payment flow relies on.
     */
    private void orderStatus(OrderDetail orderDetail) {

        int orderStatusNo = orderDetail.getStatus().getOrderStatusNo();
        // Any status number of 4 or more hides the waiting hint. onDriveRouteSearched may show it
        // again.
        if (orderStatusNo >= 4) {
            tvWaitRemind.setVisibility(View.GONE);
        }
        // When BusinessLogicUtil says the order can no longer be cancelled, both cancel and assign
        // are hidden together.
        if (BusinessLogicUtil.cancelOrder(orderStatusNo)) {
            tvCancelOrder.setVisibility(View.GONE);
            tvAssignDriver.setVisibility(View.GONE);
        } else {
            tvCancelOrder.setVisibility(View.VISIBLE);
            tvAssignDriver.setVisibility(View.VISIBLE);
            // When vehicleListHidden is true, because the vehicle list is not shown, assigning a
            // driver is never offered. Status 3 is then shown as "driver not found".
            if (vehicleListHidden) {
                tvAssignDriver.setVisibility(View.GONE);
            }
        }
        String orderStatusName;
        if (vehicleListHidden && orderDetail.getStatus().getOrderStatusNo() == ParmConstant.ORDER_DRIVER_REFUSE) {
            orderStatusName = getString(R.string.not_found_driver);
            tvOrderStatusRemind.setText("抱歉，" + orderStatusName);
        } else {
            orderStatusName = orderDetail.getStatus().getStatusName();
            tvOrderStatusRemind.setText(BusinessLogicUtil.orderStatusNo(orderStatusNo));
        }
        tvTitle.setText(orderStatusName);
        Driver driver = orderDetail.getDriver();
        if (driver != null) {
            llDriverInfo.setVisibility(View.VISIBLE);
            // A driver record can exist while the status is still created or refused, so the
            // refuse panel shows next to the driver info.
            if (orderStatusNo == ParmConstant.ORDER_CREATE || orderStatusNo == ParmConstant.ORDER_DRIVER_REFUSE) {
                clDriverRefuse.setVisibility(View.VISIBLE);
            } else {
                clDriverRefuse.setVisibility(View.GONE);
            }
            driverCell = driver.getCell();
            Driver.VehicleBean vehicle = driver.getVehicle();
            if (vehicle != null) {
                tvCarId.setText(com.dorlaria.ydx.dispatcher.util.TextUtils.setText(vehicle.getPlateNo()));
                // Shown as color and brand joined by a dash. For example, "White" and "X" give
                // "White-X".
                tvCarName.setText(vehicle.getVehicleModel().getColor()
                        + "-" + vehicle.getVehicleModel().getBrand());
            } else {
                tvCarId.setText("暂无数据");
                tvCarName.setText("暂无数据");
            }
            tvDriverName.setText(String.format(getString(R.string.driver_name), com.dorlaria.ydx.dispatcher.util.TextUtils.setText(driver.getName())));
        }
        else {
            // With no driver, only the refuse panel is shown.
            clDriverRefuse.setVisibility(View.VISIBLE);
            llDriverInfo.setVisibility(View.GONE);
        }

        franchiseeDriver(orderDetail.getFranchisee());

        // This runs after the status hint is set, so a pending franchisee with no driver overrides
        // that text.
        if (driver == null && orderDetail.getFranchisee() != null) {
            tvOrderStatusRemind.setText(R.string.waiting_franchisee);
        }

        tvDepartTime.setText(DateUtils.formatDate(new Date(orderDetail.getDepartTime()), "MM月dd日 HH:mm"));
        paymentStatus = orderDetail.getPaymentStatus();
        tvVehicleType.setText(com.dorlaria.ydx.dispatcher.util.TextUtils.setText(orderDetail.getVehicleType().getTypeName()));
        tvOrderDistance.setText(String.format(getString(R.string.distance), getDistance(orderDetail.getJourneyList())));
        tvOrderDistance1.setText(String.format(getString(R.string.distance), getDistance(orderDetail.getJourneyList())));
        orderPrice = getOrderPrice(orderDetail.getJourneyList());
        tvOrderPrice.setText(String.format(getString(R.string.price), orderPrice));
        tvOrderPrice1.setText(String.format(getString(R.string.price), orderPrice));
        // The pay-status label and method are seeded from the server state, so the dialog's
        // default choice matches the order.
        selectedPayment.setPayStatus(paymentStatus == ParmConstant.PAYMENT_NO ? "未收款" : "已收款");
        selectedPayment.setPayment(orderDetail.getPaymentMethod().getMethodName());
        selectedPayment.setPaymentBean(orderDetail.getPaymentMethod());

        // In the PAYMENT_YES or PAYMENT_BACK state the price turns black and every payment-edit
        // control is hidden.
        if (paymentStatus == ParmConstant.PAYMENT_YES || paymentStatus == ParmConstant.PAYMENT_BACK) {
            tvOrderPrice.setTextColor(Color.BLACK);
            tvOrderPrice1.setTextColor(Color.BLACK);
            btnModify.setVisibility(View.GONE);
            imgModifyPayment.setVisibility(View.GONE);
            imgModifyPayment1.setVisibility(View.GONE);
        } else {
            btnModify.setVisibility(View.VISIBLE);
            // modifyStatus sets payStatus and the button label. SUBMIT then hides the button again
            // on a fresh load.
            modifyStatus();
            if (payStatus == PayStatus.SUBMIT) {
                btnModify.setVisibility(View.GONE);
            }
            imgModifyPayment.setVisibility(View.VISIBLE);
            imgModifyPayment1.setVisibility(View.VISIBLE);
        }
        // Only the dispatcher who created the order may assign, cancel or change payment. Nothing
        // in this method enables these controls again.
        if (dispatcherId != orderDetail.getOrderCreator().getId()) {
            tvAssignDriver.setEnabled(false);
            tvCancelOrder.setEnabled(false);
            tvPayment.setEnabled(false);
            tvPayment1.setEnabled(false);
            btnModify.setEnabled(false);
        }

        passengerInfo(orderDetail);

        // A completed order shows the finished layout, and every other status shows the unfinished
        // one. Each layout has its own order number, distance and payment texts.
        boolean orderFinish = orderStatusNo == ParmConstant.ORDER_COMPLETE;
        llFinish.setVisibility(orderFinish ? View.VISIBLE : View.GONE);
        llUnFinish.setVisibility(!orderFinish ? View.VISIBLE : View.GONE);
        // Both layouts show only the last five characters of the order number.
        tvOrderNo.setText(String.format(getString(R.string.order_no), orderNo.substring(orderNo.length() - 5, orderNo.length())));
        tvFinishOrderNo.setText(String.format(getString(R.string.order_no), orderNo.substring(orderNo.length() - 5, orderNo.length())));

        tvPayment.setText(BusinessLogicUtil.showPaymentStatus(this, paymentStatus, orderDetail.getPaymentMethod().getMethodName(), null));
        tvPayment1.setText(BusinessLogicUtil.showPaymentStatus(this, paymentStatus, orderDetail.getPaymentMethod().getMethodName(), null));
    }

    /**
     * Cell and room number are shown only when present. An empty name leaves whatever text the
     * name view already had.
     */
    private void passengerInfo(OrderDetail orderDetail) {
        Passenger passenger = orderDetail.getPassenger();
        if (passenger!=null)
        {
            llPassengerInfo.setVisibility(View.VISIBLE);
            String name = passenger.getName();
            String cell = passenger.getCell();
            String roomNo = passenger.getRoomNo();
            if (!TextUtils.isEmpty(cell)) {
                tvPassengerCell.setVisibility(View.VISIBLE);
                tvPassengerCell.setText(cell);
            }

            if (!TextUtils.isEmpty(roomNo)) {
                tvPassengerRoom.setVisibility(View.VISIBLE);
                tvPassengerRoom.setText("房间号:" + roomNo);
            }

            if (!TextUtils.isEmpty(name)) {
                tvPassengerName.setText(name);
            }
        }
    }

    /**
     * Opens the payment choice dialog only for a loaded order that is neither complete nor
     * canceled and is still unpaid. The click throttle also applies.
     */
    private void modifyPayment() {
        if (orderDetail == null) {
            return;
        }
        int orderStatusNo = orderDetail.getStatus().getOrderStatusNo();
        if (orderStatusNo == ParmConstant.ORDER_COMPLETE || orderStatusNo == ParmConstant.ORDER_CANCELED) {
            return;
        }
        if (BusinessLogicUtil.isClickAllowed() && orderDetail.getPaymentStatus() == ParmConstant.PAYMENT_NO) {
            ChoicePaymentDialog choicePaymentDialog = new ChoicePaymentDialog();
            // The chosen payment replaces selectedPayment and rewrites both payment texts.
            // modifyStatus then relabels the button for the new choice.
            choicePaymentDialog.setSelectedCallBack((selectedPayment) -> {
                this.selectedPayment = selectedPayment;
                tvPayment.setText(BusinessLogicUtil.showPaymentStatus(this, orderDetail.getPaymentStatus(), selectedPayment.getPayment(), selectedPayment.getPayStatus()));
                tvPayment1.setText(BusinessLogicUtil.showPaymentStatus(this, orderDetail.getPaymentStatus(), selectedPayment.getPayment(), selectedPayment.getPayStatus()));
                modifyStatus();
            });
            // Preselects the current choice, which is the server's method until the user picks
            // another.
            choicePaymentDialog.setDefaultPos(selectedPayment);
            choicePaymentDialog.show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public void modifyStatus() {
        // Maps the current selection to a PayStatus. ALIPAY and WECHAT share the "start
        // collection" label, while VERIFY and SUBMIT get their own.
        payStatus = BusinessLogicUtil.getPayStatus(selectedPayment);
        btnModify.setVisibility(View.VISIBLE);
        switch (payStatus) {
            case ALIPAY:
            case WECHAT:
                btnModify.setText("发起收款");
                break;
            case VERIFY:
                btnModify.setText("确认收款");
                break;
            case SUBMIT:
                btnModify.setText("提交修改");
                break;
        }
    }

    private void submitPayment() {
        // Acts on the payStatus last set by modifyStatus. ALIPAY and WECHAT open the scan-pay
        // screen for orderPrice, and VERIFY asks for cash confirmation. SUBMIT sends the new
        // method with an amount of 0.
        switch (payStatus) {
            case ALIPAY:
                goToPay(ParmConstant.PAY_MODE_ALIPAY, orderPrice);
                break;
            case WECHAT:
                goToPay(ParmConstant.PAY_MODE_WECHAT, orderPrice);
                break;
            case VERIFY:
                pay(true, -1);
                break;
            case SUBMIT:
                getP().modifyPayment(selectedPayment.getPaymentBean().getMethodNo(), orderNo, 0);
                break;
        }
    }

    private void pay(boolean cashPay, int payMode) {
        if (BusinessLogicUtil.isClickAllowed()) {
            // modifyOrder is raised before the dialog shows, so an onNewIntent arriving while it
            // is open does not reload the order under it.
            modifyOrder = true;
            new RemindNormalDialog(this, "确认收到付款？") {
                @Override
                public void verify() {
                    // Payment is recorded only for cash and only if the order is still unpaid, and
                    // it uses the full orderPrice. Confirm and cancel both lower the flag again.
                    if (cashPay && paymentStatus == ParmConstant.PAYMENT_NO) {
                        getP().modifyPayment(selectedPayment.getPaymentBean().getMethodNo(), orderNo, orderPrice);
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

    private void goToPay(int payMode, int price) {
        // Passes the QR mode, amount, order number and chosen method number to the scan-pay
        // screen.
        Intent intent = new Intent(this, ScanPayActivity.class);
        intent.putExtra("QR_MODE", payMode);
        intent.putExtra("CHARGE_PRICE", price);
        intent.putExtra("ORDER_NO", orderNo);
        intent.putExtra("ORDER_PAYMENT_NO", selectedPayment.getPaymentBean().getMethodNo());
        ActivityJumpUtils.jump(intent);
    }


    private void franchiseeDriver(Franchisee franchisee) {
        // A franchisee without a contact person leaves the franchisee panel's visibility as it
        // was.
        if (franchisee != null) {
            Franchisee.ContactPersonBean contactPerson = franchisee.getContactPerson();
            if (contactPerson != null) {
                Franchisee.ContactPersonBean.UserBean user = contactPerson.getUser();
                franchiseeCell = user.getCell();

                llFranchiseeDriver.setVisibility(View.VISIBLE);
                franchiseeCell = user.getCell();
                tvFranchiseeCell.setText(franchiseeCell);
                tvFranchiseeName.setText(String.format(getString(R.string.franchisee_name), franchisee.getOrgName()));
                String name;
                // The contact name is last name followed by first name with no space, for example
                // "A" and "B" give "AB". If either part is null, the placeholder is shown instead.
                if (user.getLastName() != null && user.getFirstName() != null) {
                    name = user.getLastName() + user.getFirstName();
                } else {
                    name = "暂无数据";
                }
                tvFranchiseeContact.setText(String.format(getString(R.string.franchisee_contact), name));
            }
        } else {
            // No franchisee hides the whole franchisee panel.
            llFranchiseeDriver.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The reused activity switches to the new order number even when the reload below is
        // skipped.
        orderNo = intent.getStringExtra("ORDER_NO");
        if (!modifyOrder) {
            getP().orderDetail(orderNo, false);
        }
    }


    @Override
    public void update() {
        // Full reload requested from outside, using the same flag as the initial load and
        // pull-to-refresh.
        getP().orderDetail(orderNo, true);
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
        // The map view and the location client started in initData are both released here.
        mMapView.onDestroy();
        mLocationClient.onDestroy();
    }

    private void locationStyleSetting() {
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.showMyLocation(true);
        // This mode keeps updating the location dot without moving the camera, so markerAutoCenter
        // stays in control of the view.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        myLocationStyle.interval(ParmConstant.MAP_LOCATION_TIME); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.now_adr));// 设置小蓝点的图标
        // Fully transparent stroke and fill (alpha 0) make the accuracy circle invisible, leaving
        // only the icon.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色

        mUiSettings.setZoomControlsEnabled(false);//设置默认缩放按钮是否显示
        aMap.setMyLocationEnabled(true);  //显示定位层并且可触发定位
        aMap.setMyLocationStyle(myLocationStyle);  //设置定位蓝点样式
        aMap.setInfoWindowAdapter(new InfoWindowAdapter());// 设置自定义InfoWindow样式
    }

    /***
     * 定位获取当前位置信息
     */
    private void initLocation() {
        // The location client feeds the blue dot on the map. This method also creates the route
        // search, which searchRouteResult needs.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationOption = new AMapLocationClientOption();
        //启用传感器
        mLocationOption.setSensorEnable(true);
        //设置定位场景，目前支持三种场景（签到、运动、出行），默认无场景
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        // The timeout and the high accuracy mode are set before the option is applied.
        mLocationOption.setHttpTimeOut(20000); //设置网络请求超时
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//高精度定位模式：会同时使用网络定位和GPS定位，优先返回最高精度的定位结果，以及对应的地址描述信息。
        if (null != mLocationClient) {
            mLocationClient.setLocationOption(mLocationOption);
            //设置场景模式后最好调用一次stop，再调用start以保证场景模式生效
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }
        mRouteSearch = new RouteSearch(this);
        // Every route result comes back to this activity. Only the drive callback does any work.
        mRouteSearch.setRouteSearchListener(this);
    }


    public void searchRouteResult() {
        // The route runs from the car to the passenger's departure point, so its length and time
        // estimate how long until pickup.
        LatLonPoint mStartPoint = new LatLonPoint(carLatitude, carLongitude);//起点，车辆位置
        LatLonPoint mEndPoint = new LatLonPoint(locLatitude, locLongitude);//终点，出发地
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
        // 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 2, null,
                null, "");
        // The result arrives later in onDriveRouteSearched.
        mRouteSearch.calculateDriveRouteAsyn(query);//异步路径规划驾车模式查询
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {

    }

    /**
     * Turns the first drive path into the waiting hint. A failure code, a null result or an empty
     * path list hides the hint.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mDriveRouteResult = result;
                    final DrivePath drivePath = mDriveRouteResult.getPaths()
                            .get(0);
                    // Meters and seconds are truncated and then 1 is added. For example, 2500 m
                    // becomes 3 km and 430 s becomes 8 min, so a short trip never shows 0.
                    int dis = (int) drivePath.getDistance() / 1000 + 1;
                    int dur = (int) drivePath.getDuration() / 60 + 1;
                    // Even with a good route, the hint shows only while the order is in the
                    // driver-accepted state.
                    tvWaitRemind.setVisibility(isAcceptOrder ? View.VISIBLE : View.GONE);
                    tvWaitRemind.setText(String.format(getString(R.string.wait_remind), dis, dur));
                } else {
                    tvWaitRemind.setVisibility(View.GONE);
                }
            } else {
                tvWaitRemind.setVisibility(View.GONE);
            }
        } else {
            tvWaitRemind.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode) {

    }

    //让出发地和目的地标记显示在视野内
    private void markerAutoCenter() {
        // Uses the depart and destination coordinates that orderDetail stored just before calling
        // this method.
        LatLng departLatLng = new LatLng(locLatitude, locLongitude);
        LatLng destinationLatLng = new LatLng(destinationLat, destinationLng);

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder(); //用于存放地图上所有点的经纬度从而算出合适的缩放级别
        boundsBuilder.include(departLatLng);
        boundsBuilder.include(destinationLatLng);
        // The fixed zoom of 15 comes first, so the bounds fit that follows keeps both markers on
        // screen.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(ParmConstant.MAP_DEFAULT_ZOOM));
        // The bounds include both markers, with 50 pixels of padding on each side.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 50));//第二个参数为四周留空宽度
    }

    @Override
    public void vehicleLastLacation(Location data) {
        super.vehicleLastLacation(data);
        // GaoUtil converts the reported position into map coordinates before anything is stored.
        LatLng latLng = GaoUtil.gpsToGao(this, data.getGprmc());
        carLongitude = latLng.longitude;
        carLatitude = latLng.latitude;

        // The route is searched again from the fresh car position, which updates the waiting hint.
        searchRouteResult();
        // The first reply creates the car marker. Later replies only move it to the new position.
        if (carMarker == null) {
            Bitmap carBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.car);
            carMarker = GaoUtil.addMarker(aMap, new LatLng(carLatitude, carLongitude), carBitmap);
        } else {
            carMarker.setPosition(latLng);
        }
    }

    public void setUpMap(List<LatLng> list) {
        // Draws a green geodesic line through the points in order. With fewer than two points
        // nothing is drawn.
        if (list.size() > 1) {
            PolylineOptions polylineOptions = new PolylineOptions();
            for (int i = 0; i < list.size(); i++) {
                polylineOptions.add(list.get(i));
            }
            polylineOptions.width(10).geodesic(true)
                    .color(Color.GREEN);
            aMap.addPolyline(polylineOptions);
        }
    }
}

/*
 * Runs the dispatcher's main screen: a map with service places and nearby vehicles, a login gate,
 * a trip builder, and price and order creation. A trip flows from the place dialogs into
 * journeyInfos, then through showJourney and notifyJourneyAdapter into the list. calculatePrice
 * then starts one asynchronous drive-route search per leg. onDriveRouteSearched collects the leg
 * results in journeyDistances and asks the presenter for a price once every leg has answered;
 * price or priceNew then feed changePrice, which fills per-leg and total prices. Several public
 * methods, such as price, vehicleTypes, userImportantInfo and anyVehicle, are not called within
 * this class and take results in from outside it. A tap on the call button turns the shared state
 * into an Order.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.TextOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.xdandroid.hellodaemon.IntentWrapper;
import com.dorlaria.ydx.dispatcher.App;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.adapter.JourneyAdapter;
import com.dorlaria.ydx.dispatcher.adapter.VehicleTypeAdapter1;
import com.dorlaria.ydx.dispatcher.base.PermissionActivity;
import com.dorlaria.ydx.dispatcher.broadcast.NetworkReceiver;
import com.dorlaria.ydx.dispatcher.constant.ParmConstant;
import com.dorlaria.ydx.dispatcher.constant.UrlConstant;
import com.dorlaria.ydx.dispatcher.dialog.ChoicePaymentDialog;
import com.dorlaria.ydx.dispatcher.dialog.ChoiceTimeDialog;
import com.dorlaria.ydx.dispatcher.dialog.GoWhereDialog;
import com.dorlaria.ydx.dispatcher.dialog.LoginDialog2;
import com.dorlaria.ydx.dispatcher.dialog.ModifyJourneyDialog;
import com.dorlaria.ydx.dispatcher.dialog.PlaceDriverDialog;
import com.dorlaria.ydx.dispatcher.dialog.PlaneDialog;
import com.dorlaria.ydx.dispatcher.dialog.RemindNormalDialog;
import com.dorlaria.ydx.dispatcher.dialog.ServicePlaceDialog;
import com.dorlaria.ydx.dispatcher.download.CheckUtils;
import com.dorlaria.ydx.dispatcher.event.ResetUserInfo;
import com.dorlaria.ydx.dispatcher.event.UploadHeadEvent;
import com.dorlaria.ydx.dispatcher.gaode.InfoWindowAdapter1;
import com.dorlaria.ydx.dispatcher.model.AnyVehicle;
import com.dorlaria.ydx.dispatcher.model.Driver;
import com.dorlaria.ydx.dispatcher.model.DriverInfo;
import com.dorlaria.ydx.dispatcher.model.Payment;
import com.dorlaria.ydx.dispatcher.model.Price;
import com.dorlaria.ydx.dispatcher.model.SelectedPayment;
import com.dorlaria.ydx.dispatcher.model.Service;
import com.dorlaria.ydx.dispatcher.model.ServicePoint;
import com.dorlaria.ydx.dispatcher.model.Status;
import com.dorlaria.ydx.dispatcher.model.UserImportantInfo;
import com.dorlaria.ydx.dispatcher.model.UserInfo;
import com.dorlaria.ydx.dispatcher.model.VehicleType;
import com.dorlaria.ydx.dispatcher.model.journey.CalCulateJourney;
import com.dorlaria.ydx.dispatcher.model.order.Journey;
import com.dorlaria.ydx.dispatcher.model.order.JourneyInfo;
import com.dorlaria.ydx.dispatcher.model.order.Order;
import com.dorlaria.ydx.dispatcher.model.order.Passenger;
import com.dorlaria.ydx.dispatcher.model.order.Receipt;
import com.dorlaria.ydx.dispatcher.model.order.ServicePlace;
import com.dorlaria.ydx.dispatcher.other.ISelectedCallBack;
import com.dorlaria.ydx.dispatcher.presenter.MainPresent;
import com.dorlaria.ydx.dispatcher.services.StompService;
import com.dorlaria.ydx.dispatcher.stomp.ydx.stomp.StompClientFactory;
import com.dorlaria.ydx.dispatcher.util.ActivityJumpUtils;
import com.dorlaria.ydx.dispatcher.util.BitmapUtils;
import com.dorlaria.ydx.dispatcher.util.BusinessLogicUtil;
import com.dorlaria.ydx.dispatcher.util.DateUtils;
import com.dorlaria.ydx.dispatcher.util.GaoUtil;
import com.dorlaria.ydx.dispatcher.util.GsonUtils;
import com.dorlaria.ydx.dispatcher.util.MathUtils;
import com.dorlaria.ydx.dispatcher.view.wheel.WheelView;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends PermissionActivity<MainPresent> implements AMap.OnMyLocationChangeListener,
        AMap.OnMarkerClickListener, RouteSearch.OnRouteSearchListener {

    /**
     * Address from the last successful location fix, written by mLocationListener and copied into
     * the departure field by the location button. It is static, so it is shared by every instance
     * of this activity.
     */
    private static String mapLocationAddress;
    @BindView(R.id.img_user) AppCompatImageView imgUser;
    @BindView(R.id.dl) DrawerLayout drawerLayout;
    @BindView(R.id.tv_depart_address) TextView tvDepartAddress;
    @BindView(R.id.fl_map) FrameLayout fl_map;
    @BindView(R.id.tv_service_palce) TextView tvServicePlace;

    @BindView(R.id.img_head) ImageView imgHead;
    @BindView(R.id.tv_name) TextView tvName;
    @BindView(R.id.tv_type) TextView tvType;

    @BindView(R.id.tv_worksheet) TextView tvWorkSheet;
    @BindView(R.id.ll_order_info) LinearLayout llPriceInfo;
    @BindView(R.id.fl_reservation) LinearLayout flReservation;
    @BindView(R.id.tv_order_dispatcher) TextView tvServiceOrders;
    @BindView(R.id.ll_drivers) LinearLayout llDrivers;
    @BindView(R.id.img_receipt) ImageView imgReceipt;

    /**
     * Created in code in initData and added to fl_map; the lifecycle overrides below forward each
     * step to it.
     */
    private MapView mMapView;
    private NetworkReceiver networkReceiver;
    private AMap aMap;
    private UiSettings mUiSettings;
    private boolean autoCenter = true;
    /**
     * Last device position from onMyLocationChange. It stays 0.0 until the first fix arrives. It
     * is used to recentre the map while logged out, on exit and when the token becomes invalid.
     */
    private double latitude;
    private double longitude;
    /**
     * Time of the last back press, in milliseconds, used for the press-twice-to-exit rule in
     * onBackPressed.
     */
    private long pressBackTime;
    /**
     * Starts from the saved "loginStatus" preference, read when the activity object is built. It
     * becomes true only in loginSuccess, and false in exit and on a loginAgain intent. It decides
     * whether the drawer unlocks, whether the map follows the device, and whether login() opens
     * the login dialog.
     */
    private boolean isLogin = SPUtils.getInstance().getBoolean("loginStatus", false);

    /**
     * Tells the shared GoWhereDialog callback in journey() whether the chosen place becomes the
     * destination (true) or the departure (false).
     */
    private boolean choiceDestination;
    public AMapLocationClient mLocationClient = null;
    /**
     * True while no place dialog or route search is pending. The destination field and journey
     * rows set it to false. It returns to true when their dialog is cancelled or when a successful
     * drive route result arrives, so taps in between are ignored.
     */
    private boolean isAsnFlag = true;
    /**
     * On error code 0, stores the address and saves the city under "cityName"; the departure field
     * shows the address only while logged out. On any other code the camera moves to zoom 20 over
     * a fixed coordinate.
     */
    public AMapLocationListener mLocationListener = aMapLocation -> {
        if (aMapLocation.getErrorCode() == 0) {
            mapLocationAddress = aMapLocation.getAddress();
            SPUtils.getInstance().put("cityName", aMapLocation.getCity());
            if (!isLogin) {
                tvDepartAddress.setText(mapLocationAddress);
            }
        } else {
            aMap.moveCamera(CameraUpdateFactory.zoomTo(20));
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(31.230378, 121.473658)));
        }
    };
    /**
     * Filled in and handed to mLocationClient in initLocation.
     */
    public AMapLocationClientOption mLocationOption = null;

    /**
     * The most recently shown login dialog. loginSuccess dismisses it and errorRemind writes into
     * it; both skip the call while it is null.
     */
    private LoginDialog2 loginDialog;
    private FrameLayout.LayoutParams mParams;
    /**
     * Shared by every vehicle marker; getDriverInfo fills it with the tapped driver's details
     * before the info window opens.
     */
    private InfoWindowAdapter1 infoWindowAdapter;
    /**
     * The car marker whose driver details were last requested in onMarkerClick; a map tap hides
     * its info window.
     */
    private Marker clickedMarker;
    @BindView(R.id.rv_journeys) RecyclerView rvJourney;
    // 呼叫司机布局
    @BindView(R.id.fl_call_driver) FrameLayout flJourney;
    @BindView(R.id.ll_next) LinearLayout llNext;
    @BindView(R.id.ll_previous) LinearLayout llPrevious;
    @BindView(R.id.ll_payment) LinearLayout llPayment;
    @BindView(R.id.tv_payment) TextView tvJoutneyPayment;
    @BindView(R.id.tv_receipt) TextView tvJoutneyReceipt;
    @BindView(R.id.tv_passenger_name) TextView tvJoutneyPassengerName;
    @BindView(R.id.tv_time) TextView tvJoutneyTime;
    @BindView(R.id.tv_order_info) TextView tvRouteInfo;
    @BindView(R.id.img_location) AppCompatImageView imgLocation;
    @BindView(R.id.img_search_price) ImageView imgSearchPrice;
    @BindView(R.id.cl_main) ConstraintLayout clMain;
    @BindView(R.id.ll_main) LinearLayout llMain;
    @BindView(R.id.tv_price) TextView tvPrice;
    @BindView(R.id.wl_vehicles) WheelView wlVehicles;
    @BindView(R.id.tv_title) TextView tvJourneyTitle;
    @BindView(R.id.ll_un_add_airport) LinearLayout llUnAddAirport;
    @BindView(R.id.ll_unmodify_order) LinearLayout llUnModifyOrder;
    @BindView(R.id.ll_time) LinearLayout flTime;
    @BindView(R.id.tv_reservation) TextView tvReservation;
    @BindView(R.id.rg_choice) RadioGroup rgChoice;

    /**
     * Trip endpoints picked through journey(); once both are non-null they become the only two
     * stops in journeyInfos.
     */
    private JourneyInfo departJourneyInfo;
    private JourneyInfo destinationJourneyInfo;
    private JourneyAdapter journeyAdapter;

    AMapLocationClientOption option = new AMapLocationClientOption();
    /**
     * Ordered stops of the current trip, with the departure first. Leg i runs from stop i to stop
     * i+1, so n stops make n-1 legs.
     */
    private List<JourneyInfo> journeyInfos = new ArrayList<>();
    /**
     * Display copy of journeyInfos bound to the list adapter. notifyJourneyAdapter rebuilds it, in
     * reverse order for airport orders, and changePrice writes leg prices into it by index.
     */
    private List<JourneyInfo> journeyInfosForAdapter = new ArrayList<>();
    /**
     * Departure time for the order. It defaults to now, is reset on tab changes and by
     * resetReservation, and is replaced by the time dialog or by setDepartTime.
     */
    private Date departDate = TimeUtils.getNowDate();
    private boolean isNewPrice; // 是否是新版计费
    /**
     * Vehicle types shown in the wheel. vehicleTypes() refills it, and showJourney fetches it only
     * while it is empty.
     */
    private List<VehicleType> vehicleTypes = new ArrayList<>();
    private VehicleTypeAdapter1 vehicleTypeAdapter;
    /**
     * Selected vehicle type. defaultVehicleType sets it to the first entry and the wheel listener
     * changes it. While it is null, changePrice computes nothing and assignDriver fetches types
     * instead of ordering.
     */
    private VehicleType vehicleType;
    private RouteSearch mRouteSearch;
    /**
     * Current payment choice. A plain airport service place locks it to an unpaid Alipay entry;
     * otherwise it starts as a fresh empty Payment and ChoicePaymentDialog may replace it.
     */
    private SelectedPayment selectedPayment = new SelectedPayment(new Payment());
    /**
     * Latest price result; null means there is no valid price yet. calculatePrice and showJourney
     * clear it, and assignDriver refuses to order while it is null.
     */
    private Price price;
    private UserImportantInfo userImportantInfo;
    /**
     * One route result per leg, appended as search results arrive, so it follows arrival order
     * rather than leg order. Each entry carries its leg's start point, distance in km and duration
     * in minutes.
     */
    private List<CalCulateJourney> journeyDistances = new ArrayList<>();
    private boolean calculate = true;
    private Passenger passenger;
    private Receipt receipt;
    /**
     * Sum of the per-leg prices from the last changePrice run. It becomes the order's price, the
     * receipt amount, and the base for BusinessLogicUtil.getRealPrice.
     */
    private int promotionTotalPrice;
    private ModifyJourneyDialog modifyJourneyDialog;
    /**
     * Passed to the order as setPromptOrder. It is true for the immediate tab, and false after the
     * reservation, charter or airport tabs.
     */
    private boolean promptOrder = true;
    /**
     * Service chosen in ServicePlaceDialog. It is sent with the price request only for airport
     * orders, and showJourney(false, …) clears it.
     */
    private Service service;
    /**
     * Set by every showJourney call from its second argument. It reverses the list order, blocks
     * editing of airport rows, and adds the service to price requests.
     */
    private boolean isAirportOrder; // 是否是机场订单
    /**
     * True on the second step of the trip panel (payment, receipt, call). Back navigation then
     * returns to the first step instead of closing the panel.
     */
    private boolean isNext;
    /**
     * Whether the dispatcher's service place is an airport, from BusinessLogicUtil. It locks the
     * payment row and routes the airport tab to ServicePlaceDialog.
     */
    private boolean isAirportService;
    /**
     * Set when the airport tab is used at an airport service place, and passed to the presenter's
     * getJourneyList when the order is built.
     */
    private boolean choiceAirportJourney;
    /**
     * Vehicles currently drawn on the map. carMarkers holds their markers, and onMarkerClick
     * matches a tapped marker back to its vehicle by position.
     */
    private List<AnyVehicle> anyVehicles = new ArrayList<>();
    private List<Marker> carMarkers = new ArrayList<>();
    /**
     * Phone number of the driver picked in getDrivers, dialled by perGranted once the call
     * permission is granted.
     */
    private String driverCell;
    /**
     * True while the reservation tab is selected. It shows the time rows, makes btn_next demand a
     * chosen time, and puts a scheduled time on the order.
     */
    private boolean showReservation;
    private boolean choicedReservationTime;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public MainPresent newP() {
        return new MainPresent();
    }

    /**
     * Setup order matters. aMap and mUiSettings must exist before locationStyleSetting and
     * initLocation attach listeners to them, and mRouteSearch must exist before any price
     * calculation runs. The network receiver registered here is unregistered in onDestroy.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        // 首先获取权限
        checkPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

        // 地图部分
        LatLng centerPoint = new LatLng(31.231813, 121.365917); // 上海
        AMapOptions mapOptions = new AMapOptions();
        // The initial camera is zoom 10, with no tilt or bearing, over the fixed centre point.
        mapOptions.camera(new CameraPosition(centerPoint, 10, 0, 0));

        mMapView = new MapView(this, mapOptions);
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        mParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        fl_map.addView(mMapView, mParams);
        // aMap is always null on the first pass, so this block takes the map and its UI settings
        // from the new MapView.
        if (aMap == null) {
            aMap = mMapView.getMap();
            mUiSettings = aMap.getUiSettings();
        }
        // 初始化自定义蓝点
        locationStyleSetting();

        initLocation();

        // 检查保存的登录状态
        if (isLogin) {
            // 去获取用户信息
            getP().getUserInfo();
        } else {
            initLoginWin();
            aMap.clear();
        }

        settingDrawerLayout();

        journeySetting();

        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);
        // 注册网络监听
        networkReceiver = new NetworkReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Connectivity broadcasts go to NetworkReceiver for as long as the activity lives.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, intentFilter);
        // 检查app更新
        checkUpdate();
        choice();
    }

    /**
     * Treats the charter and airport tabs as one-shot actions. Their first step checks the
     * immediate tab again, which runs this listener a second time (immediate branch) before the
     * outer branch goes on. So promptOrder ends up false, and the reservation rows end up hidden.
     */
    private void choice() {
        rgChoice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Cleared first so that every branch that does not set it hides the reservation
                // and time rows in the two lines after the switch.
                showReservation = false;
                switch (checkedId) {
                    case R.id.rb_immediate:
                        showReservation = false;
                        promptOrder = true;
                        resetReservation();
                        break;
                    case R.id.rb_reservation:
                        showReservation = true;
                        promptOrder = false;
                        break;
                    case R.id.rb_chartered_car:
                        rgChoice.check(R.id.rb_immediate);
                        promptOrder = false;
                        showReservation = false;
                        flReservation.setVisibility(View.GONE);
                        resetReservation();
                        // 去包车界面
                        if (login()) {
                            // The charter screen opens for result with request code 500, and only
                            // while logged in.
                            ActivityJumpUtils.jumpForResult(MainActivity.this, new Intent(MainActivity.this, CharteredActivity.class), 500);
                        }
                        break;
                    case R.id.rb_airport:
                        rgChoice.check(R.id.rb_immediate);
                        promptOrder = false;
                        showReservation = false;
                        resetReservation();
                        flReservation.setVisibility(View.GONE);

                        // Hides the edit row for the airport flow; back() shows it again.
                        llUnModifyOrder.setVisibility(View.GONE);
                        if (login()) {
                            if (BusinessLogicUtil.isClickAllowed()) {
                                // At an airport service place the user first picks a service in
                                // ServicePlaceDialog; anywhere else the presenter builds the
                                // airport trip from the current stops.
                                if (isAirportService) {
                                    choiceAirportJourney = true;
                                    airportPlaceJourney();
                                } else {
                                    getP().airportJourney(journeyInfos);
                                }
                            }
                        }
                        break;
                }
                flReservation.setVisibility(showReservation ? View.VISIBLE : View.GONE);
                flTime.setVisibility(showReservation ? View.VISIBLE : View.GONE);
                // Every tab change restarts the departure time at now, including the nested
                // immediate pass.
                departDate = TimeUtils.getNowDate();
            }
        });
    }

    /**
     * Returns the time fields to their placeholder text. The cleared choicedReservationTime flag
     * makes btn_next ask for a time again when the reservation tab is active.
     */
    private void resetReservation() {
        departDate = TimeUtils.getNowDate();
        tvJoutneyTime.setText(R.string.reservation);
        tvReservation.setText(R.string.reservation);
        choicedReservationTime = false;
    }

    /**
     * Date.getDay gives the weekday (0 to 6), so CUR_DAY stores a weekday number. A check runs
     * when it differs from today's, e.g. stored "2" and today "3", or when nothing is stored.
     */
    private void checkUpdate() {
        String curDay = String.valueOf(TimeUtils.getNowDate().getDay());
        String saveDay = SPUtils.getInstance().getString("CUR_DAY");
        // 每天最多检查一次更新
        if (saveDay == null || !curDay.equals(saveDay)) {
            CheckUtils checkUtils = new CheckUtils(UrlConstant.BASE_URL, this);
            checkUtils.checkUpdate();
            SPUtils.getInstance().put("CUR_DAY", curDay);
        }
    }

    /**
     * 行程设置部分
     */
    private void journeySetting() {
        // 设置recyclerview
        journeyAdapter = new JourneyAdapter(this, journeyInfosForAdapter);
        journeyAdapter.bindToRecyclerView(rvJourney);

        // Row taps are ignored while isAsnFlag is false, that is, while a GoWhereDialog or a route
        // search is still pending.
        journeyAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (BusinessLogicUtil.isClickAllowed() && isAsnFlag) {
                JourneyInfo clickedJourneyInfo = journeyInfosForAdapter.get(position);
                // Airport rows open PlaneDialog, but not on airport orders. Non-airport rows on an
                // airport order reopen the service picker instead of the place search.
                if (clickedJourneyInfo.getAirport() != null) {
                    if (!isAirportOrder) {
                        PlaneDialog planeDialog = new PlaneDialog();
                        planeDialog.setJourneyInfo(clickedJourneyInfo);
                        planeDialog.setSelectedCallBack(journeyInfo -> {
                            journeyInfos.set(position, journeyInfo);
                            notifyJourneyAdapter();
                            // 重新计算价格
                            calculatePrice();
                        });
                        planeDialog.show(getSupportFragmentManager(), null);
                    }
                } else {
                    if (isAirportOrder) {
                        airportPlaceJourney();
                    } else {
                        // Blocks further row taps. A cancel releases them here; a selection
                        // releases them only when its repricing route search succeeds in
                        // onDriveRouteSearched.
                        isAsnFlag = false;
                        GoWhereDialog goWhereDialog = new GoWhereDialog();
                        goWhereDialog.setCancelListener(() -> isAsnFlag = true);
                        goWhereDialog.setSelectedCallBack(journeyInfo -> {
                            journeyInfos.set(position, journeyInfo);
                            notifyJourneyAdapter();
                            // 重新计算价格
                            calculatePrice();
                        });
                        // Starts the place search in the tapped stop's city when it has one.
                        if (!android.text.TextUtils.isEmpty(clickedJourneyInfo.getCity())) {
                            goWhereDialog.setCity(clickedJourneyInfo.getCity());
                        }
                        goWhereDialog.show(getSupportFragmentManager(), null);
                    }
                }
            }
        });
    }

    /**
     * Starts continuous location updates through mLocationClient, built with the application
     * context. It also makes every finished camera move ask the presenter for vehicles around the
     * new map centre, rounded to six decimals.
     */
    private void initLocation() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);

        mLocationOption = new AMapLocationClientOption();
        // 使用设备传感器
        mLocationOption.setSensorEnable(true);
        // Options are set one by one: sensors on, the SignIn purpose, a 20000 ms HTTP timeout and
        // high-accuracy mode.
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        //设置定位参数
        mLocationOption.setHttpTimeOut(20000);
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        if (null != mLocationClient) {
            // The client is given mLocationOption with all of its settings made.
            mLocationClient.setLocationOption(mLocationOption);
            //设置场景模式后最好调用一次stop，再调用start以保证场景模式生效
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // 获取默认目标位置司机
                LatLng target = cameraPosition.target;
                // Runs after every pan or zoom, including the app's own camera moves in
                // locationNow and setUserInfo, so the vehicle markers follow whatever area is on
                // screen.
                getP().getAnyVehicle(MathUtils.sixDecimal(target.latitude), MathUtils.sixDecimal(target.longitude));
            }
        });
    }

    /**
     * Keeps the drawer locked shut for logged-out users. The lock mode is re-evaluated from
     * isLogin on each slide, so a login or logout takes effect on the next swipe.
     */
    private void settingDrawerLayout() {
        // 设置侧滑菜单页面
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                if (!isLogin) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                } else {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * A "loginAgain" extra signals an invalid token. The UI then goes back to the logged-out
     * state: closed drawer, login dialog, reset trip panel, empty map centred on the device, and a
     * hidden driver list.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean loginAgain = intent.getBooleanExtra("loginAgain", false);
        if (loginAgain) {
            getP().tokenUnAvailable();
            // token 无效
            isLogin = false;
            ToastUtils.showShort(R.string.token_invalid);
            // closeDrawer is opened
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            }
            // 重新登录
            initLoginWin();
            showJourney(false, true); // 恢复成默认页面
            aMap.clear();
            locationNow(latitude, longitude);
            llDrivers.setVisibility(View.GONE);
        }


    }

    /**
     * Configures the location dot and the map's click handling; it needs aMap and mUiSettings from
     * initData. The dot is updated every MAP_LOCATION_TIME, rotates with the device and does not
     * recentre the map.
     */
    private void locationStyleSetting() {
        //初始化定位蓝点样式类
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        //连续定位、蓝点不会移动到地图中心点，定位点依照设备方向旋转，并且蓝点会跟随设备移动。
        myLocationStyle.interval(ParmConstant.MAP_LOCATION_TIME);
        myLocationStyle.showMyLocation(true);
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.now_adr));// 设置小蓝点的图标
        // Fully transparent stroke and fill hide the accuracy circle around the dot.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        // 将自定义的 myLocationStyle 对象添加到地图上
        mUiSettings.setZoomControlsEnabled(false);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setOnMyLocationChangeListener(this);

        infoWindowAdapter = new InfoWindowAdapter1();
        aMap.setInfoWindowAdapter(infoWindowAdapter);
        aMap.setOnMarkerClickListener(this);

        // Tapping empty map closes the info window of the last tapped vehicle, if any.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (clickedMarker != null) {
                    clickedMarker.hideInfoWindow();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs each lifecycle step forwarded, or it keeps rendering and holding resources
        // outside the visible state.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaves the screen with the drawer closed, so a return starts from the map.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Stops and releases the location client started in initLocation and drops the receiver
        // registered in initData.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        unregisterReceiver(networkReceiver);
    }

    @Override
    public void perGranted(String permission) {
        if (Manifest.permission.CALL_PHONE.equals(permission) && driverCell != null) {
            PhoneUtils.call(driverCell);
        }
    }

    /**
     * Animates the camera to the point at MAP_DEFAULT_ZOOM over MAP_ANIMATION_TIME, with no
     * completion callback.
     */
    private void locationNow(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, ParmConstant.MAP_DEFAULT_ZOOM), ParmConstant.MAP_ANIMATION_TIME, null);
    }

    @Override
    public boolean hasTitle() {
        return false;
    }

    @OnClick({R.id.car_user, R.id.tv_depart_address, R.id.img_location, R.id.tv_plus, R.id.tv_minus, R.id.ll_title,
            R.id.img_back, R.id.ll_payment, R.id.tv_add_normal, R.id.tv_add_airport, R.id.ll_receipt, R.id.tv_income,
            R.id.tv_driver_car, R.id.tv_worksheet, R.id.tv_order_dispatcher, R.id.ll_passenger_info, R.id.img_user,
            R.id.tv_exit_login, R.id.tv_coupon, R.id.tv_setting, R.id.tv_coupon_qrcode, R.id.btn_call, R.id.fl_reservation,
            R.id.fl_price, R.id.ll_time, R.id.btn_next, R.id.tv_destination_address})
    public void onViewClicked(View view) {
        // Single handler for every bound click id. Most branches that open dialogs are guarded by
        // BusinessLogicUtil.isClickAllowed, and those that need an account go through login(),
        // which shows the login dialog and yields false when logged out.
        switch (view.getId()) {
            // NO.1 车主个人中心入口
            case R.id.car_user:
                ActivityJumpUtils.jump(UserActivity.class);
                break;
            case R.id.img_location:
                // Logged in, the departure is reset to the device-location journey and the map
                // centres on the service place coordinates saved by setUserInfo. Logged out, the
                // map centres on the last device fix.
                if (isLogin) {
                    if (!android.text.TextUtils.isEmpty(mapLocationAddress)) {
                        tvDepartAddress.setText(mapLocationAddress);
                        departJourneyInfo = BusinessLogicUtil.addLocationJourney();
                    }
                    locationNow(SPUtils.getInstance().getInt("latitude") / ParmConstant.LATLNG_TRANS, SPUtils.getInstance().getInt("longitude") / ParmConstant.LATLNG_TRANS);
                } else {
                    if (!android.text.TextUtils.isEmpty(mapLocationAddress)) {
                        tvDepartAddress.setText(mapLocationAddress);
                    }
                    locationNow(latitude, longitude);
                }
                break;
            // NO.5 司机工单
            case R.id.tv_worksheet:
                ActivityJumpUtils.jump(SchedulingActivity.class);
                break;
            // NO.6 调度中心
            case R.id.tv_order_dispatcher:
                Bundle bundle = new Bundle();
                bundle.putString("title", tvServiceOrders.getText().toString());
                ActivityJumpUtils.jump(bundle, ServiceOrdersActivity.class);
                break;
            // NO.9 进入车主收入界面
            case R.id.tv_income:
                ActivityJumpUtils.jump(AccountActivity.class);
                break;
            // NO.10 进入司机汽车界面
            case R.id.tv_driver_car:
                ActivityJumpUtils.jump(DriverCarActivity.class);
                break;
            // NO.11 进入车主设置界面
            case R.id.tv_setting:
                ActivityJumpUtils.jump(SettingActivity.class);
                break;
            // NO.12 车主退出登录
            case R.id.tv_exit_login:
                new RemindNormalDialog(this, "确认要退出吗？") {
                    @Override
                    public void verify() {
                        getP().exit();
                    }
                }.show();
                break;
            case R.id.img_back:
                // On step two Back returns to step one; on step one it throws away the whole trip
                // through showJourney(false, false).
                if (isNext) {
                    back();
                } else {
                    showJourney(false, false);
                }
                break;
            case R.id.ll_passenger_info:
                getP().passengerInfo(passenger);
                break;
            case R.id.ll_receipt:
                if (BusinessLogicUtil.isClickAllowed()) {
                    getP().receipt(receipt);
                }
                break;
            case R.id.tv_add_airport:
                if (BusinessLogicUtil.isClickAllowed()) {
                    getP().addAirportJourney(journeyInfos);
                }
                break;
            case R.id.tv_add_normal:
                if (BusinessLogicUtil.isClickAllowed()) {
                    // modifyJourney creates the dialog and assigns modifyJourneyDialog, so setData
                    // goes to the dialog just shown, filled with the current stops.
                    modifyJourney();
                    modifyJourneyDialog.setData(journeyInfos);
                }
                break;
            case R.id.ll_payment:
                if (BusinessLogicUtil.isClickAllowed()) {
                    ChoicePaymentDialog choicePaymentDialog = new ChoicePaymentDialog();
                    // The chosen payment replaces selectedPayment wholesale, and the row shows it
                    // as "payment(status)".
                    choicePaymentDialog.setSelectedCallBack(selectedPayment -> {
                        MainActivity.this.selectedPayment = selectedPayment;
                        tvJoutneyPayment.setText(selectedPayment.getPayment() + "(" + selectedPayment.getPayStatus() + ")");
                    });
                    choicePaymentDialog.show(getSupportFragmentManager(), null);
                }
                break;
            case R.id.btn_call:
                assignDriver();
                break;
            case R.id.fl_reservation:
            case R.id.ll_time:
                if (BusinessLogicUtil.isClickAllowed()) {
                    ChoiceTimeDialog startTimeChoice = new ChoiceTimeDialog();
                    // A chosen time fills departDate and both time labels and marks the
                    // reservation time as chosen. The dialog opens at the current departDate.
                    startTimeChoice.setSelectedCallBack(date -> {
                        choicedReservationTime = true;
                        departDate = date;
                        tvJoutneyTime.setText(DateUtils.formatDate(date, "MM月dd日 HH:mm"));
                        tvReservation.setText(DateUtils.formatDate(date, "MM月dd日 HH:mm"));
                    });
                    startTimeChoice.setCurrentDate(departDate);
                    startTimeChoice.show(getSupportFragmentManager(), null);
                }
                break;
            case R.id.tv_minus:
                aMap.animateCamera(CameraUpdateFactory.zoomOut(), ParmConstant.MAP_ANIMATION_TIME, null);
                break;
            case R.id.tv_plus:
                aMap.animateCamera(CameraUpdateFactory.zoomIn(), ParmConstant.MAP_ANIMATION_TIME, null);
                break;
            // 添加行程
            case R.id.tv_depart_address:
                // Departure picking does not touch isAsnFlag; destination picking also needs it
                // true and holds it false until journey()'s dialog is cancelled or a route result
                // arrives.
                if (login() && BusinessLogicUtil.isClickAllowed()) {
                    choiceDestination = false;
                    journey();
                }
                break;
            case R.id.tv_destination_address:
                if (login() && BusinessLogicUtil.isClickAllowed() && isAsnFlag) {
                    choiceDestination = true;
                    isAsnFlag = false;
                    journey();
                }
                break;
            // 进入登录
            case R.id.img_user:
                if (login()) {
                    drawerLayout.openDrawer(Gravity.START);
                }
                break;
            case R.id.fl_price:
                if (BusinessLogicUtil.isClickAllowed()) {
                    calculatePrice();
                }
                break;
            case R.id.tv_coupon:
                ActivityJumpUtils.jump(CouponActivity.class);
                break;
            case R.id.tv_coupon_qrcode:
                ActivityJumpUtils.jump(CouponQrcodeActivity.class);
                break;
            case R.id.ll_title:
                if (login()) {
                    ActivityJumpUtils.jump(ChangeServicePlaceActivity.class);
                }
                break;
            case R.id.btn_next:
                // On the reservation tab, step two is blocked until a time is picked.
                if (showReservation && !choicedReservationTime) {
                    ToastUtils.showShort("请选择预约时间");
                    return;
                }
                isNext = true;
                llPrevious.setVisibility(View.GONE);
                llNext.setVisibility(View.VISIBLE);
                // Entering step two resets payment and receipt. An airport service place forces
                // unpaid Alipay; elsewhere an empty payment shows as unpaid cash. The new
                // receipt's amount is the current total price.
                if (isAirportService) {
                    selectedPayment.setPayStatus("未收款");
                    Payment payment = new Payment(ParmConstant.PAYMENT_ALIPAY, ParmConstant.PAYMENT_ALIPAY, "支付宝");
                    selectedPayment.setPayment("支付宝");
                    selectedPayment.setPaymentBean(payment);
                    tvJoutneyPayment.setText(R.string.airport_service_payment);
                } else {
                    selectedPayment = new SelectedPayment(new Payment());
                    tvJoutneyPayment.setText(R.string.cash_unpay);
                }
                receipt = new Receipt();
                receipt.setAmount(promotionTotalPrice);
                tvJoutneyReceipt.setText(R.string.noreceipt);
                tvJoutneyReceipt.setTextColor(getResources().getColor(R.color.gray_666666));

                break;
        }
    }

    /**
     * Returns to step one and shows the edit row again, which the airport tab hides.
     */
    private void back() {
        isNext = false;
        llPrevious.setVisibility(View.VISIBLE);
        llNext.setVisibility(View.GONE);

        llUnModifyOrder.setVisibility(View.VISIBLE);
    }

    /**
     * The picked service is kept for price requests. The presenter then builds the airport trip
     * from the current stops, the departure and that service.
     */
    private void airportPlaceJourney() {
        ServicePlaceDialog servicePlaceDialog = new ServicePlaceDialog();
        servicePlaceDialog.setSelectedCallBack(new ISelectedCallBack<Service>() {
            @Override
            public void selected(Service data) {
                service = data;
                getP().airportJourneyForAirportService(journeyInfos, departJourneyInfo, data);
            }
        });
        servicePlaceDialog.show(getSupportFragmentManager());
    }

    /**
     * Each missing input triggers its fetch and ends the call, so the user has to tap call again
     * once it has arrived. Vehicle type is checked first, then user info, and a missing price only
     * shows a toast.
     */
    private void assignDriver() {
        if (vehicleType == null) {
            getP().getVehicleType();
            return;
        }

        if (userImportantInfo == null) {
            getP().getUserImportantInfo();
            return;
        }

        if (price == null) {
            ToastUtils.showShort("请获取价格！");
            return;
        }

        // Legs come from the stops, the collected route results and the airport-journey flag; the
        // amount due comes from the payment choice and the total. The three -1 arguments go into
        // the Order unchanged.
        List<Journey> journeys = getP().getJourneyList(journeyInfos, journeyDistances, choiceAirportJourney);
        int amount = BusinessLogicUtil.getRealPrice(selectedPayment, promotionTotalPrice);
        Order order = new Order(departDate.getTime(), null,
                -1, -1, -1, promotionTotalPrice, passenger, selectedPayment.getPaymentBean(),
                amount, userImportantInfo, receipt, vehicleType, journeys);
        // With the vehicle list option on, the order goes to AssignDriverActivity for a driver
        // choice, and a RESULT_OK return resets the panel. Otherwise the presenter creates it
        // directly.
        boolean showVehicleList = App.getContext().isShowVehicleList();
        // Only reservation orders carry a scheduled time, as departDate in epoch milliseconds in
        // string form; immediate orders send null.
        if (showReservation) {
            order.setScheduledTime(String.valueOf(departDate.getTime()));
        } else {
            order.setScheduledTime(null);
        }
        // true:提示单 其他：普通单
        order.setPromptOrder(promptOrder);
        if (!showVehicleList) {
            getP().createOrder(order);
        } else {
            Intent intent = new Intent(this, AssignDriverActivity.class);
            intent.putExtra("orderinfo", order);
            intent.putExtra("ORDER_VEHIClE_TYPE", vehicleType);
            intent.putExtra("ORDER_IS_CHARTERED", false);
            ActivityJumpUtils.jumpForResult(this, intent, ParmConstant.REQUEST_CODE_ASSIGN_DRIVER);
        }
    }

    /**
     * Starts route searches for every leg, then drops the old price and shows the price-search
     * icon until the new result arrives. With fewer than two stops no search is started.
     */
    public void calculatePrice() {
        getP().showLoading(true);
        calculateDistance();
        price = null;
        showPriceInfo(false);
    }

    /**
     * Shared place picker for the departure and destination fields. A cancel releases isAsnFlag
     * and closes any open modify dialog. Once both endpoints are set, each selection rebuilds the
     * trip as exactly those two stops, opens the trip panel and reprices.
     */
    private void journey() {
        GoWhereDialog goWhereDialog = new GoWhereDialog();
        goWhereDialog.setCancelListener(() -> {
            isAsnFlag = true;
            closeModifyJourneyDialog();
        });
        goWhereDialog.setSelectedCallBack(new ISelectedCallBack<JourneyInfo>() {
            @Override
            public void selected(JourneyInfo data) {
                if (choiceDestination) {
                    destinationJourneyInfo = data;
                } else {
                    departJourneyInfo = data;
                    // 改变 departaddress 的内容
                    tvDepartAddress.setText(departJourneyInfo.getName());
                }
                if (destinationJourneyInfo != null && departJourneyInfo != null) {
                    journeyInfos.clear();
                    journeyInfos.add(departJourneyInfo);
                    journeyInfos.add(destinationJourneyInfo);
                    showJourney(true, false);
                    // adapter notifyDataSetChanged
                    notifyJourneyAdapter();
                    // 重新计算价格
                    calculatePrice();
                }
            }
        });
        goWhereDialog.show(getSupportFragmentManager(), null);
    }

    private void closeModifyJourneyDialog() {
        if (modifyJourneyDialog != null) {
            modifyJourneyDialog.dismiss();
        }
    }

    /**
     * Shows the dialog before attaching its callback. A confirmed edit replaces all stops, then
     * refreshes the panel and reprices.
     */
    private void modifyJourney() {
        modifyJourneyDialog = new ModifyJourneyDialog();
        modifyJourneyDialog.show(getSupportFragmentManager(), null);
        modifyJourneyDialog.setSelectedCallBack(journeyInfos -> {
            this.journeyInfos.clear();
            this.journeyInfos.addAll(journeyInfos);
            showJourney(true, false);
            // adapter notifyDataSetChanged
            notifyJourneyAdapter();
            // 重新计算价格
            calculatePrice();
        });

    }

    /**
     * True opens the trip panel with the default vehicle selected, and fetches user info always
     * and vehicle types only when none are loaded. False closes it and resets stops, passenger,
     * receipt, payment, service, price, destination, step and tab, with the departure put back to
     * the location journey.
     */
    public void showJourney(boolean isVisiable, boolean isAirport) {
        isAirportOrder = isAirport;
        if (isVisiable) {
            flJourney.setVisibility(View.VISIBLE);
            tvJourneyTitle.setText(R.string.verify_call_info);
            clMain.setVisibility(View.GONE);
            defaultVehicleType();
            getP().getUserImportantInfo();
            if (vehicleTypes.size() <= 0) {
                getP().getVehicleType();
            }
        } else {
            flJourney.setVisibility(View.GONE);
            clMain.setVisibility(View.VISIBLE);

            journeyInfos.clear();
            receipt = null;
            passenger = null;
            // passengername
            tvJoutneyPassengerName.setTextColor(getResources().getColor(R.color.gray_666666));
            tvJoutneyPassengerName.setText(R.string.xuan_tian);
            tvJoutneyReceipt.setTextColor(getResources().getColor(R.color.gray_666666));
            // 判断是不是初始化机场 不能给机场支付
            serviceIsAirport();
            // Runs after serviceIsAirport so the label shows the payment that was just reset or
            // forced.
            tvJoutneyPayment.setText(selectedPayment.getPayment() + "(" + selectedPayment.getPayStatus() + ")");
            imgReceipt.setVisibility(View.GONE);
            tvJoutneyReceipt.setText(getString(R.string.noreceipt));

            service = null;
            price = null;
            destinationJourneyInfo = null;
            // 添加定位
            departJourneyInfo = BusinessLogicUtil.addLocationJourney();
            if (departJourneyInfo != null) {
                tvDepartAddress.setText(departJourneyInfo.getName());
            }
            back();

            // 恢复数据
            choiceAirportJourney = false;
            // Selecting immediate runs the tab listener only when another tab was checked, so the
            // departure time is reset here too; promptOrder is set back to true after it.
            rgChoice.check(R.id.rb_immediate);
            resetReservation();
            promptOrder = true;
        }
    }

    /**
     * Does nothing while there are no stops, so the list keeps its last rows. Airport orders are
     * shown reversed, e.g. stops A, B, C appear as C, B, A.
     */
    public void notifyJourneyAdapter() {
        if (journeyAdapter != null && journeyInfos.size() > 0) {
            journeyInfosForAdapter.clear();
            if (isAirportOrder) {
                for (int i = journeyInfos.size() - 1; i >= 0; i--) {
                    journeyInfosForAdapter.add(journeyInfos.get(i));
                }
            } else {
                Observable.fromIterable(journeyInfos).forEach(new Consumer<JourneyInfo>() {
                    @Override
                    public void accept(JourneyInfo journeyInfo) throws Exception {
                        journeyInfosForAdapter.add(journeyInfo);
                    }
                });
            }
            // More than four rows caps the list at 240dp so it scrolls; four or fewer wrap their
            // content. For example five stops give a 240dp list.
            if (journeyInfosForAdapter.size() > 4) {
                rvJourney.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, SizeUtils.dp2px(240)));
            } else {
                rvJourney.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            journeyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the old route results and starts one asynchronous search per adjacent pair of stops.
     * For example three stops start two searches, 0→1 and 1→2, and the price is requested only
     * when both have come back.
     */
    private void calculateDistance() {
        journeyDistances.clear();
        for (int i = 0; i < journeyInfos.size() - 1; i++) {
            JourneyInfo journeyInfoStart = journeyInfos.get(i);
            JourneyInfo journeyInfoEnd = journeyInfos.get(i + 1);
            calculate(new LatLonPoint(journeyInfoStart.getLat(), journeyInfoStart.getLng())
                    , new LatLonPoint(journeyInfoEnd.getLat(), journeyInfoEnd.getLng()));
        }
    }

    /**
     * When logged out this opens the login dialog and returns false at once; a login completing
     * later does not re-run the caller's action.
     */
    public boolean login() {
        if (!isLogin) {
            initLoginWin();
        }
        return isLogin;
    }

    /**
     * Coordinates are only updated when they change. Only logged-out users have the map follow the
     * device, since logged-in users stay centred on their service place.
     */
    @Override
    public void onMyLocationChange(Location location) {
        // 位置改变的监听事件
        if (latitude != location.getLatitude() || longitude != location.getLongitude()) {
            latitude = location.getLatitude(); // 获取纬度
            longitude = location.getLongitude(); // 获取经度

            // 未登录时地图跟随当前位置
            if (!isLogin) {
                locationNow(latitude, longitude);
            }
        }
        Logger.e("lat=" + latitude + ",long=" + longitude);
    }

    /**
     * Car markers are placed at the GPS position converted by GaoUtil.gpsToGao, so the same
     * conversion is applied here and positions are compared exactly. A service point marker
     * matches no vehicle and does nothing. Returning true marks the tap as handled; the info
     * window opens later in getDriverInfo.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        LatLng position = marker.getPosition();

        Observable.fromIterable(anyVehicles).filter(new Predicate<AnyVehicle>() {
            @Override
            public boolean test(AnyVehicle anyVehicle) throws Exception {
                AnyVehicle.LocationBean location = anyVehicle.getLocation();
                LatLng latLng = GaoUtil.gpsToGao(MainActivity.this, new LatLng(location.getLatitude(), location.getLongitude()));

                return latLng.latitude == position.latitude && latLng.longitude == position.longitude;
            }
        }).subscribe(new Consumer<AnyVehicle>() {
            @Override
            public void accept(AnyVehicle anyVehicle) throws Exception {
                clickedMarker = marker;
                getP().getDriverInfoByUserId(anyVehicle.getUserId(), anyVehicle.getUserStatusModel());
            }
        });
        return true;
    }

    /**
     * 初始化登录dialog
     */
    private void initLoginWin() {
        // The dialog is only built and shown when BusinessLogicUtil.isClickAllowed passes.
        // Password login goes to the presenter, a finished code login counts as success directly,
        // and code-login errors are shown in the dialog.
        if (BusinessLogicUtil.isClickAllowed()) {
            loginDialog = new LoginDialog2();
            loginDialog.setLoginListener(new LoginDialog2.LoginListener() {
                @Override
                public void login(String cell, String pwd) {
                    getP().login(cell, pwd);
                }

                @Override
                public void codeLogin() {
                    loginSuccess();
                }

                @Override
                public void register() {
                }

                @Override
                public void codeLoginError(String errorInfo) {
                    errorRemind(errorInfo);
                }
            });
            loginDialog.show(getSupportFragmentManager(), null);
        }
    }


    /**
     * Marks the session as logged in and reloads the user profile. ResetUserInfo events also run
     * this.
     */
    public void loginSuccess() {
        if (loginDialog != null) {
            loginDialog.dismiss();
        }

        isLogin = true;
        getP().getUserInfo();
    }

    public void errorRemind(String errorInfo) {
        if (loginDialog != null) {
            loginDialog.remind(errorInfo);
        }
    }

    /**
     * Returns to the logged-out state: closed drawer, login dialog, empty map centred on the last
     * device fix.
     */
    public void exit() {
        isLogin = false;
        drawerLayout.closeDrawers();
        initLoginWin();
        aMap.clear();
        locationNow(latitude, longitude);
    }

    /**
     * Draws grey markers for available service points other than the dispatcher's own, whose
     * coloured marker and circle setUserInfo draws. With no stored user the id is 0 and only
     * points with id 0 are skipped.
     */
    public void markerServicePoint(List<ServicePoint> servicePointList) {
        UserInfo userInfo = App.getContext().getUserInfo();
        int id = 0;
        if (userInfo != null) {
            id = userInfo.getDispatcher().getServicePlace().getId();
        }
        final int finalId = id;
        Observable.fromIterable(servicePointList).forEach(servicePoint -> {
            int servicePointId = servicePoint.getId();
            // 过滤当前服务点
            if (servicePointId != finalId) {
                if (servicePoint.getAvailable() == ParmConstant.AVAILABLE) {
                    makeMarker(servicePoint.getLatitude(), servicePoint.getLongitude(), servicePoint.getShortName(), false);
                }
            }
        });
    }

    /**
     * Coordinates arrive as integers and are divided by LATLNG_TRANS. The negative anchor y puts
     * the icon below the point, under the name label that is drawn at the same position.
     */
    public void makeMarker(int latitude, int longitude, String serviceName, boolean isNow) {
        double lat = latitude / ParmConstant.LATLNG_TRANS;
        double lng = longitude / ParmConstant.LATLNG_TRANS;

        LatLng latLngMarker = new LatLng(lat, lng);
        //在地图上添加marker
        MarkerOptions markerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(isNow ? R.mipmap.service_point_icon : R.mipmap.service_point_icongrey))
                .position(latLngMarker)
                .title(serviceName)
                .anchor(0.5f, -0.2f);
        aMap.addMarker(markerOption);
        TextOptions textOptions = new TextOptions()
                .position(latLngMarker)
                .text(serviceName)
                .backgroundColor(Color.argb(64, 0, 0, 0))
                .fontColor(Color.argb(255, 255, 255, 255))
                .fontSize(SizeUtils.sp2px(16))
                .align(4, 32);
        aMap.addText(textOptions);
    }

    // 更新主页面用户信息
    public void setUserInfo(UserInfo userInfo) {
        getP().startSocket();
        App.getContext().setUserInfo(userInfo);
        tvName.setText(com.dorlaria.ydx.dispatcher.util.TextUtils.setText(userInfo.getLastName() + userInfo.getFirstName()));
        tvType.setText(com.dorlaria.ydx.dispatcher.util.TextUtils.setText(userInfo.getDispatcher().getServicePlace().getShortName() + userInfo.getUserType().getUserTypeName()));
        Glide.with(MainActivity.this)
                .load(UrlConstant.MERGE_URL + userInfo.getPhotoPath())
                .into(imgHead);
        // The map is emptied first, so markers from an earlier session or service place do not
        // pile up.
        aMap.clear();
        ServicePlace servicePlace = userInfo.getDispatcher().getServicePlace();
        LatLng latLng = new LatLng(servicePlace.getLatitude() / ParmConstant.LATLNG_TRANS, servicePlace.getLongitude() / ParmConstant.LATLNG_TRANS);
        CircleOptions circleOptions = new CircleOptions().center(latLng).radius(ParmConstant.MAP_LOCATION_CIRCLE_RADIUS).strokeWidth(2f)
                .strokeColor(Color.argb(128, 204, 149, 91)).fillColor(Color.argb(40, 204, 149, 91));
        aMap.addCircle(circleOptions);
        makeMarker(servicePlace.getLatitude(), servicePlace.getLongitude(), servicePlace.getShortName(), true);
        // 使地图中心定位当前服务点
        locationNow(servicePlace.getLatitude() / ParmConstant.LATLNG_TRANS, servicePlace.getLongitude() / ParmConstant.LATLNG_TRANS);

        // 保存位置信息
        SPUtils.getInstance().put("latitude", servicePlace.getLatitude());
        SPUtils.getInstance().put("longitude", servicePlace.getLongitude());

        SPUtils.getInstance().put("userinfo", GsonUtils.jsonToString(userInfo));


        // 获取服务点
        getP().servicePointList();

        // 判断是不是初始化机场 不能给机场支付
        serviceIsAirport();

        // 添加定位
        departJourneyInfo = BusinessLogicUtil.addLocationJourney();
        tvDepartAddress.setText(servicePlace.getShortName());
        getP().getPreferencesByName();
        tvServicePlace.setText(servicePlace.getShortName());

        // 订阅必要的socket
        if (App.isOpenStomp) {
            try {
                StompClientFactory.getInstance().subscribe("/queue/" + App.getContext().getUserInfo().getDispatcher().getUserId(), StompService.listener);
                StompClientFactory.getInstance().subscribe(
                        "/topic/driverStatusChange." + App.getContext().getUserInfo().getDispatcher().getUserId(),
                        StompService.listener);
            } catch (Exception e) {

            }
        }

    }

    /**
     * Re-reads whether the service place is an airport. If so, the payment row is disabled and
     * payment is forced to unpaid Alipay; otherwise a fresh empty payment replaces any earlier
     * choice.
     */
    private void serviceIsAirport() {
        isAirportService = BusinessLogicUtil.isAirportServicePlace();
        llPayment.setEnabled(!isAirportService);
        if (isAirportService) {
            selectedPayment.setPayStatus("未收款");
            Payment payment = new Payment(ParmConstant.PAYMENT_ALIPAY, ParmConstant.PAYMENT_ALIPAY, "支付宝");
            selectedPayment.setPayment("支付宝");
            selectedPayment.setPaymentBean(payment);
            tvJoutneyPayment.setText(R.string.airport_service_payment);
        } else {
            selectedPayment = new SelectedPayment(new Payment());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns are handled; a cancel leaves the receipt, passenger and trip as
        // they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case MainPresent.RECEIPT_CODE:
                    if (data != null) {
                        receipt = (Receipt) data.getSerializableExtra("invoiceinfo");
                        // A receipt whose type equals the no-invoice string shows the grey
                        // placeholder with no icon. Otherwise the label says personal or company
                        // invoice, depending on whether receiptType is RECEIPT_PERSON.
                        boolean isNoReceipt = getString(R.string.no_invoice).equals(receipt.getType());
                        tvJoutneyReceipt.setTextColor(isNoReceipt ? getResources().getColor(R.color.gray_666666) : getResources().getColor(R.color.black));
                        imgReceipt.setVisibility(isNoReceipt ? View.GONE : View.VISIBLE);
                        if (isNoReceipt) {
                            tvJoutneyReceipt.setText(getString(R.string.noreceipt));
                        } else {
                            int receiptType = receipt.getReceiptType();
                            if (receiptType == ParmConstant.RECEIPT_PERSON) {
                                tvJoutneyReceipt.setText("个人发票");
                            } else {
                                tvJoutneyReceipt.setText("公司发票");
                            }
                        }
                    }
                    break;
                case MainPresent.PASSENGER_CODE:
                    if (data != null) {
                        // 定义passenger
                        passenger = (Passenger) data.getSerializableExtra("PASSENGER");
                        // With both names empty the label falls back to cell, then room number,
                        // then description, then the grey placeholder. For example, no name and no
                        // cell but room "A12" shows "A12".
                        if (TextUtils.isEmpty(passenger.getFirstName()) && TextUtils.isEmpty(passenger.getLastName())) {
                            if (!TextUtils.isEmpty(passenger.getCell())) {
                                tvJoutneyPassengerName.setTextColor(getResources().getColor(R.color.black));
                                tvJoutneyPassengerName.setText(passenger.getCell());
                            } else {
                                if (!TextUtils.isEmpty(passenger.getRoomNo())) {
                                    tvJoutneyPassengerName.setTextColor(getResources().getColor(R.color.black));
                                    tvJoutneyPassengerName.setText(passenger.getRoomNo());
                                } else {
                                    if (!TextUtils.isEmpty(passenger.getDescription())) {
                                        tvJoutneyPassengerName.setTextColor(getResources().getColor(R.color.black));
                                        tvJoutneyPassengerName.setText(passenger.getDescription());
                                    } else {
                                        tvJoutneyPassengerName.setTextColor(getResources().getColor(R.color.gray_666666));
                                        tvJoutneyPassengerName.setText(getString(R.string.xuan_tian));
                                    }
                                }
                            }
                        } else {
                            tvJoutneyPassengerName.setTextColor(getResources().getColor(R.color.black));
                            // Missing name parts count as empty, so a passenger with only a last
                            // name shows just that.
                            String lastName = TextUtils.isEmpty(passenger.getLastName()) ? "" : passenger.getLastName();
                            String firstName = TextUtils.isEmpty(passenger.getFirstName()) ? "" : passenger.getFirstName();
                            tvJoutneyPassengerName.setText(lastName + firstName);
                        }
                    }
                    break;
                case ParmConstant.REQUEST_CODE_ASSIGN_DRIVER:
                    showJourney(false, false);
                    break;
                default:
                    break;
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadEvent(UploadHeadEvent event) {
        // Shows the new avatar by decoding the file at the stored photo path, instead of reloading
        // it through Glide.
        String photoPath = App.getContext().getUserInfo().getPhotoPath();
        imgHead.setImageBitmap(BitmapFactory.decodeFile(photoPath));
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetUserInfo(ResetUserInfo resetUserInfo) {
        loginSuccess();
    }

    /**
     * The wheel listener reads from the passed-in list. A selection inside its bounds switches
     * vehicleType and reprices against the current price, and the wheel then returns to the first
     * type.
     */
    public void vehicleTypes(List<VehicleType> data) {
        vehicleTypes.clear();
        vehicleTypes.addAll(data);
        vehicleTypeAdapter = new VehicleTypeAdapter1(data, this);
        wlVehicles.setAdapter(vehicleTypeAdapter);
        wlVehicles.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (data.size() > index) {
                    vehicleType = data.get(index);
                    changePrice(price);
                }
            }
        });
        defaultVehicleType();
    }

    /**
     * Scrolls the wheel to the top and selects the first type; nothing changes while the list is
     * empty.
     */
    public void defaultVehicleType() {
        if (vehicleTypes.size() > 0) {
            wlVehicles.scrollToPos(0);
            vehicleType = vehicleTypes.get(0);
        }
    }

    public void userImportantInfo(UserImportantInfo data) {
        // A route that came back before the first price codes is priced now.
        boolean unpriced = userImportantInfo == null && price == null && journeyInfos.size() > 1
                && journeyDistances.size() == journeyInfos.size() - 1;
        userImportantInfo = data;
        if (unpriced) {
            getP().getPrice(journeyInfos, journeyDistances, departDate, userImportantInfo, isAirportOrder ? service : null);
        }
    }

    /**
     * Stores the result and pricing mode, then fills per-leg and total prices. priceNew does the
     * same.
     */
    public void price(Price data, boolean isNewPrice) {
        this.price = data;
        this.isNewPrice = isNewPrice;
        changePrice(price);
    }

    /**
     * Needs a price with a leg list and a selected vehicle type, or nothing is shown. Leg i's
     * price is written into row i of journeyInfosForAdapter.
     */
    private void changePrice(Price price) {
        if (price == null) return;
        List<Price.JourneyPriceListBean> journeyPriceList = price.getJourneyPriceList();
        if (journeyPriceList != null) {
            if (vehicleType != null) {
                promotionTotalPrice = 0;
                for (int i = 0; i < journeyPriceList.size(); i++) {
                    Price.JourneyPriceListBean journeyPriceListBean = journeyPriceList.get(i);
                    JourneyInfo journeyInfo = journeyInfosForAdapter.get(i);
                    int jPrice = 0;
                    // New pricing picks a field by typeNo: 2 uses the promoted price times the
                    // type's multiplier, and 4, 8 and 16 use the van, luxury and high-luxury
                    // prices. Any other typeNo prices the leg at 0.
                    if (isNewPrice) {
                        int typeNo = vehicleType.getTypeNo();
                        switch (typeNo) {
                            case 2:
                                jPrice = BusinessLogicUtil.priceSystem(Double.parseDouble(journeyPriceListBean.getPromotedPrice()) * vehicleType.getPricingMultiplier());
                                break;
                            case 4:
                                jPrice = BusinessLogicUtil.priceSystem(Double.parseDouble(journeyPriceListBean.getVanPrice()));
                                break;
                            case 8:
                                jPrice = BusinessLogicUtil.priceSystem(Double.parseDouble(journeyPriceListBean.getLuxuryPrice()));
                                break;
                            case 16:
                                jPrice = BusinessLogicUtil.priceSystem(Double.parseDouble(journeyPriceListBean.getHiLuxuryPrice()));
                                break;
                        }
                    } else {
                        // Old pricing always uses the promoted price times the multiplier. For
                        // example "50.0" with multiplier 1.2 passes 60.0 to
                        // BusinessLogicUtil.priceSystem.
                        jPrice = BusinessLogicUtil.priceSystem(Double.parseDouble(journeyPriceListBean.getPromotedPrice()) * vehicleType.getPricingMultiplier());
                    }
                    journeyInfo.setPrice(jPrice);
                    promotionTotalPrice += jPrice;
                }
                notifyJourneyAdapter();
                showPriceInfo(true);
                // 一口价
                tvPrice.setText("一口价：" + promotionTotalPrice + "元");

                // Totals the route results: km and minutes summed over all legs, e.g. 12 km + 5 km
                // and 26 + 9 minutes show as 17 and 35.
                int distance = 0;
                int time = 0;
                for (int i = 0; i < journeyDistances.size(); i++) {
                    CalCulateJourney calCulateJourney = journeyDistances.get(i);
                    distance += calCulateJourney.getDistance();
                    time += calCulateJourney.getTime();
                }

                tvRouteInfo.setText(String.format(getString(R.string.main_route_info), distance, time));
            }
        }
    }

    /**
     * True swaps the price-search icon for the price row; false does the reverse.
     */
    public void showPriceInfo(boolean isVisiable) {
        imgSearchPrice.setVisibility(isVisiable ? View.GONE : View.VISIBLE);
        llPriceInfo.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
    }

    /**
     * Requests a driving route between the two points with no waypoints or avoid areas. The answer
     * comes back in onDriveRouteSearched.
     */
    public void calculate(LatLonPoint mStartPoint, LatLonPoint mEndPoint) {
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 2, null, null, "");
        mRouteSearch.calculateDriveRouteAsyn(query);
    }

    /**
     * Lists drivers to pick from; picking one asks for the call permission, and perGranted places
     * the call.
     */
    public void getDrivers(List<Driver> drivers) {
        PlaceDriverDialog placeDriverDialog = new PlaceDriverDialog();
        placeDriverDialog.setSelectedCallBack(data -> {
            // The chosen driver is dialled once the call-phone permission is granted (perGranted).
            driverCell = data.getCell();
            checkPermissions(Manifest.permission.CALL_PHONE);
        });
        placeDriverDialog.setDrivers(drivers);
        placeDriverDialog.show(getSupportFragmentManager(), "");
        llDrivers.setVisibility(View.GONE);
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
        // 1000 表示检索成功
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                if (driveRouteResult.getPaths().size() > 0) {
                    final DrivePath drivePath = driveRouteResult.getPaths().get(0);
                    // The distance in metres and duration in seconds are converted by float
                    // division and rounded. For example 12,400 m gives 12 km and 1,530 s gives 26
                    // minutes.
                    int dis = Math.round(drivePath.getDistance() / 1000);
                    int dur = Math.round(drivePath.getDuration() / 60);
                    LatLonPoint fromLatLonPoint = driveRouteResult.getDriveQuery().getFromAndTo().getFrom();
                    isAsnFlag = true;
                    journeyDistances.add(new CalCulateJourney(dis, dur, fromLatLonPoint.getLatitude(), fromLatLonPoint.getLongitude()));
                    // Fires once the route result count equals the leg count, e.g. the second
                    // result for three stops. Loading is then hidden and the price is requested,
                    // with the service only for airport orders.
                    if (journeyDistances.size() == journeyInfos.size() - 1) {
                        calculate = true;
                        getP().showLoading(false);
                        if (isAirportOrder) {
                            getP().getPrice(journeyInfos, journeyDistances, departDate, userImportantInfo, service);
                        } else {
                            getP().getPrice(journeyInfos, journeyDistances, departDate, userImportantInfo, null);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode) {
    }

    @Override
    public void onBackPressed() {
        // On step two Back goes to step one. Otherwise a first press shows a toast, and a second
        // press within 2000 ms closes the screen via IntentWrapper and the default handler.
        if (isNext) {
            back();
        } else {
            long curTime = TimeUtils.getNowMills();
            if (curTime - pressBackTime > 2000) {
                ToastUtils.showShort("再按一次退出！");
                pressBackTime = TimeUtils.getNowMills();
            } else {
                IntentWrapper.onBackPressed(this);
                super.onBackPressed();
            }
        }
    }

    public void priceNew(Price data, boolean isNewPrice) {
        price = data;
        this.isNewPrice = isNewPrice;
        changePrice(price);
    }

    /**
     * Resets the trip panel, then opens the detail screen for the new order number.
     */
    public void createOrderSuccess(String orderNo) {
        // 进入单子详情
        showJourney(false, false);
        Bundle bundle = new Bundle();
        bundle.putString("ORDER_NO", orderNo);
        ActivityJumpUtils.jump(bundle, NormalOrderDetailActivity.class);
    }

    public void setDepartTime(Date departTime) {
        departDate = departTime;
    }

    /**
     * Replaces the vehicle markers. Old markers and the vehicle list are cleared only when markers
     * exist, and a null list leaves the map without cars.
     */
    public void anyVehicle(List<AnyVehicle> anyVehicles) {

        if (carMarkers.size() > 0) {
            Observable.fromIterable(carMarkers).forEach(new Consumer<Marker>() {
                @Override
                public void accept(Marker marker) throws Exception {
                    marker.remove();
                }
            });
            carMarkers.clear();
            this.anyVehicles.clear();
        }
        if (anyVehicles == null) {
            return;
        }
        this.anyVehicles.addAll(anyVehicles);
        Observable.fromIterable(this.anyVehicles).forEach(new Consumer<AnyVehicle>() {
            @Override
            public void accept(AnyVehicle anyVehicle) throws Exception {
                View markerView = View.inflate(MainActivity.this, R.layout.view_marker, null);
                ImageView imgMarker = markerView.findViewById(R.id.img_marker);
                TextView tvMarker = markerView.findViewById(R.id.tv_marker);
                LinearLayout llBound = markerView.findViewById(R.id.ll_bound);

                GradientDrawable drawableBound = new GradientDrawable();
                drawableBound.setShape(GradientDrawable.RECTANGLE);
                drawableBound.setCornerRadius(25);

                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.OVAL);
                drawable.setColor(getResources().getColor(R.color.white));

                Status status = anyVehicle.getUserStatusModel();
                // A vehicle without a status gets no marker; the return only skips this vehicle.
                if (status == null) {
                    return;
                }
                // Colour precedence: in service is red, then listening, then on duty, then grey
                // for all others.
                int color = status.isService() ? getResources().getColor(R.color.red) :
                        status.isListen() ? getResources().getColor(R.color.normalTxtColor2) :
                                status.isOnduty() ? getResources().getColor(R.color.onduty) :
                                        getResources().getColor(R.color.gray_666666);

                drawableBound.setStroke(1, color);
                drawableBound.setColor(color);
                drawable.setStroke(1, color);

                imgMarker.setBackground(drawable);
                llBound.setBackground(drawableBound);


                imgMarker.setImageResource(R.mipmap.car);
                tvMarker.setText(anyVehicle.getPlateNo());
                AnyVehicle.LocationBean location = anyVehicle.getLocation();
                // The inflated view is rendered to a bitmap icon at the GPS position converted for
                // the map, the same conversion onMarkerClick uses when matching.
                Marker carMarker = GaoUtil.addMarker(aMap, GaoUtil.gpsToGao(MainActivity.this, new LatLng(location.getLatitude(), location.getLongitude())), BitmapUtils.convertViewToBitmap(markerView));
                carMarker.setInfoWindowEnable(true);
                carMarker.setTitle(anyVehicle.getPlateNo());

                carMarkers.add(carMarker);
            }
        });
    }

    /**
     * Missing vehicle or user data becomes empty text, and an empty phone becomes a single space.
     * The details go into the shared info window, which then opens on the marker stored by
     * onMarkerClick.
     */
    public void getDriverInfo(DriverInfo data, Status userStatusModel) {
        DriverInfo.VehicleEntityBean vehicleEntity = data.getVehicleEntity();
        String cell = data.getCell();
        String plateNo = vehicleEntity != null ? vehicleEntity.getPlateNo() : "";
        DriverInfo.UserEntityBean userEntity = data.getUserEntity();
        String driverName = userEntity != null ? userEntity.getLastName() + userEntity.getFirstName() : "";
        if (TextUtils.isEmpty(cell)) {
            cell = " ";
        }
        infoWindowAdapter.setInfo(this, plateNo, driverName, cell, userStatusModel);

        clickedMarker.setTitle(plateNo);
        clickedMarker.showInfoWindow();
    }
}

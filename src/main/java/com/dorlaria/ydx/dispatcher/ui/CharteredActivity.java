/*
 * Collects a chartered-trip order on one screen in two stages. The first stage takes the
 * destination, passenger count, vehicle type, start and end times, and price, and next() checks
 * them before showing the second stage. The second stage takes the contact, payment, receipt and
 * remark, and checkInfo() builds an Order from both stages. The presenter answers requests through
 * the public callbacks (userImportantInfo, vehicleTypes, price, anyVehicle, getDriverInfo,
 * createOrderSuccess). The count label (e.g. "2天", "3小时") and the price label ("N元") hold state
 * that calculatePrice, getDistance, next() and checkInfo() parse back, so their formats must stay
 * as written. Each finished map camera move asks for nearby vehicles, which are drawn as markers
 * whose clicks load driver details.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorlaria.ydx.dispatcher.App;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.base.BaseActivity;
import com.dorlaria.ydx.dispatcher.constant.ParmConstant;
import com.dorlaria.ydx.dispatcher.dialog.ChoicePaymentDialog;
import com.dorlaria.ydx.dispatcher.dialog.ChoiceTimeDialog;
import com.dorlaria.ydx.dispatcher.dialog.ChoiceTimeDialog1;
import com.dorlaria.ydx.dispatcher.dialog.ChoiceVehicleTypeDialog;
import com.dorlaria.ydx.dispatcher.dialog.InputInfoDialog;
import com.dorlaria.ydx.dispatcher.gaode.InfoWindowAdapter1;
import com.dorlaria.ydx.dispatcher.model.AnyVehicle;
import com.dorlaria.ydx.dispatcher.model.DriverInfo;
import com.dorlaria.ydx.dispatcher.model.Payment;
import com.dorlaria.ydx.dispatcher.model.Price;
import com.dorlaria.ydx.dispatcher.model.SelectedPayment;
import com.dorlaria.ydx.dispatcher.model.Status;
import com.dorlaria.ydx.dispatcher.model.UserImportantInfo;
import com.dorlaria.ydx.dispatcher.model.VehicleType;
import com.dorlaria.ydx.dispatcher.model.order.Journey;
import com.dorlaria.ydx.dispatcher.model.order.Order;
import com.dorlaria.ydx.dispatcher.model.order.Passenger;
import com.dorlaria.ydx.dispatcher.model.order.Receipt;
import com.dorlaria.ydx.dispatcher.model.order.ServicePlace;
import com.dorlaria.ydx.dispatcher.presenter.CharteredPresenter;
import com.dorlaria.ydx.dispatcher.presenter.MainPresent;
import com.dorlaria.ydx.dispatcher.util.ActivityJumpUtils;
import com.dorlaria.ydx.dispatcher.util.BitmapUtils;
import com.dorlaria.ydx.dispatcher.util.BusinessLogicUtil;
import com.dorlaria.ydx.dispatcher.util.DateUtils;
import com.dorlaria.ydx.dispatcher.util.GaoUtil;
import com.dorlaria.ydx.dispatcher.util.MathUtils;
import com.dorlaria.ydx.dispatcher.view.CharteredView;
import com.dorlaria.ydx.dispatcher.view.RegionNumberEditText;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registers itself as the listener for address input tips, POI search, the my-location dot and
 * marker clicks on the AMap map. A single isNext flag decides whether back navigation returns to
 * the first stage or closes the screen.
 */
public class CharteredActivity extends BaseActivity<CharteredPresenter> implements PoiSearch.OnPoiSearchListener, Inputtips.InputtipsListener, AMap.OnMyLocationChangeListener, AMap.OnMarkerClickListener {
    @BindView(R.id.ll_menu)
    CharteredView llMenu;
    @BindView(R.id.cl_previous)
    ConstraintLayout clPrevious;
    @BindView(R.id.ll_next)
    LinearLayout llNext;
    @BindView(R.id.et_go_where)
    EditText etGoWhere;
    @BindView(R.id.et_people_count)
    RegionNumberEditText etPeopleCount;
    @BindView(R.id.img_car_type)
    ImageView imgCarType;
    @BindView(R.id.tv_car_type)
    TextView tvCarType;
    @BindView(R.id.et_price)
    TextView etPrice;
    @BindView(R.id.cl_car_type)
    ConstraintLayout clCarType;
    @BindView(R.id.et_start_time)
    TextView tvStartTime;
    @BindView(R.id.ll_full_day)
    LinearLayout llFullOrHour;
    @BindView(R.id.tv_time_line)
    TextView tvDayOrHour;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.et_cash_pledge)
    TextView etPriviewPrice;
    @BindView(R.id.ll_payment)
    LinearLayout llPayment;
    @BindView(R.id.tv_pay_type)
    TextView tvPayType;
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.tv_modify_price)
    TextView tvModifyPrice;
    @BindView(R.id.fl_map)
    FrameLayout flMap;
    @BindView(R.id.tv_receipt)
    TextView tvReceipt;
    @BindView(R.id.et_name)
    TextView etName;
    @BindView(R.id.et_contact)
    EditText etContact;
    @BindView(R.id.tv_service_address)
    TextView tvServiceAddress;
    @BindView(R.id.remark_toggle)
    SwitchCompat remarkToggle;
    /**
     * Start of the booked span; DAY and HOUR spans end 1 ms before a whole unit, so the end time
     * shows as one minute earlier (start 08:00 for one day shows end 07:59).
     */
    private Date startDate;
    private Date endDate;
    /**
     * True while the second stage is visible; onBackPressed and the title back icon use it to step
     * back instead of finishing.
     */
    private boolean isNext;
    private UserImportantInfo userImportantInfo;
    /**
     * Starts as a plain VehicleType until vehicleTypes() receives the presenter's list; its
     * pricing multiplier scales every fetched price.
     */
    private VehicleType vehicleType = new VehicleType();
    private Passenger passenger;
    /**
     * Sent to ReceiptActivity and replaced by the edited copy it returns under request code 1000.
     */
    private Receipt receipt = new Receipt();
    /**
     * Last price answer from the presenter; resetPrice() clears it, and vehicleType() then shows
     * 0元 until a new price is fetched.
     */
    private Price price;
    private SelectedPayment selectedPayment = new SelectedPayment(new Payment());
    /**
     * Set once in serviceIsAirport(); when true, payment and deposit are locked to fixed values.
     */
    private boolean isAirportService;
    /**
     * Options shown by the vehicle picker dialog, filled by vehicleTypes().
     */
    private List<VehicleType> vehicleTypes = new ArrayList<>();

    private MapView mMapView;
    private AMap aMap;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    AMapLocationClientOption option = new AMapLocationClientOption();
    private FrameLayout.LayoutParams mParams;
    private double latitude;
    private double longitude;
    private UiSettings mUiSettings;
    private InfoWindowAdapter1 infoWindowAdapter;
    /**
     * City used to scope address tips, read once in initData from preferences or the string
     * resource.
     */
    private String locationCity;
    /**
     * Destination coordinates taken from the first input tip; they stay 0 until a tip arrives, and
     * checkInfo() sends whatever value they hold.
     */
    private double destinationLat;
    private double destinationLng;
    /**
     * Markers kept alongside anyVehicles so that anyVehicle() can remove the previous set and
     * onMarkerClick can map a marker back to its vehicle.
     */
    private List<Marker> carMarkers = new ArrayList<>();
    private List<AnyVehicle> anyVehicles = new ArrayList<>();
    /**
     * Marker whose driver lookup is pending or whose info window is open; getDriverInfo fills it
     * and a map tap hides its window.
     */
    private Marker clickedMarker;

    /**
     * Receives results from mLocationClient: on error code 0 the camera animates to the reported
     * position at the default zoom; on any error it jumps to a fixed coordinate instead. Either
     * move ends in onCameraChangeFinish, which asks for nearby vehicles.
     */
    public AMapLocationListener mLocationListener = aMapLocation -> {
        if (aMapLocation.getErrorCode() == 0) {
            LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, ParmConstant.MAP_DEFAULT_ZOOM), ParmConstant.MAP_ANIMATION_TIME, null);
        } else {
            // Zoom and position are applied as two separate instant moves, unlike the single
            // animated move used on success.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(20));
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(31.230378, 121.473658)));
        }
    };

    @Override
    public boolean hasTitle() {
        return true;
    }

    /**
     * Setup order matters: serviceIsAirport runs before defaultInfo, whose payment label built
     * from selectedPayment then replaces the one serviceIsAirport wrote. The map must exist before
     * locationStyleSetting and initLocation, which both use aMap.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        getP().getUserImportantInfo();
        serviceIsAirport();
        defaultInfo();
        locationCity = getLocationCity();

        // Puts the cursor after any text already in the destination field.
        etGoWhere.setSelection(etGoWhere.getText().length());
        etGoWhere.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            // Every edit that leaves text triggers an asynchronous tip query; clearing the field
            // sends nothing and keeps the previous destination coordinates.
            @Override
            public void afterTextChanged(Editable editable) {
                String keyWord = etGoWhere.getText().toString();
                if (keyWord.length() > 0) {
                    doSearchQuery(keyWord);
                }
            }
        });

        // Switching the charter type restarts the span from now and hides the price, so a new
        // price must be fetched. DAY and HOUR show the count row with a 100dp start field beside
        // the end field, while HALF_DAY hides the row and lets the start field take the full
        // width.
        llMenu.setChoiceTypeListener(charteredType -> {
            startDate = BusinessLogicUtil.getDate(TimeUtils.getNowDate());
            etPrice.setVisibility(View.INVISIBLE);
            switch (charteredType) {
                case DAY:
                    llFullOrHour.setVisibility(View.VISIBLE);
                    // Relies on startDate having just been reset above, since dayDefault derives
                    // endDate from it.
                    dayDefault();
                    tvStartTime.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.dp2px(100)
                            , ViewGroup.LayoutParams.MATCH_PARENT));
                    break;
                case HOUR:
                    llFullOrHour.setVisibility(View.VISIBLE);
                    hourDefault(false);
                    tvStartTime.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.dp2px(100)
                            , ViewGroup.LayoutParams.MATCH_PARENT));
                    break;
                case HALF_DAY:
                    llFullOrHour.setVisibility(View.GONE);
                    tvStartTime.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                            , ViewGroup.LayoutParams.MATCH_PARENT));
                    break;
            }
            // Runs for every type, so next() will reject the order until a price is fetched for
            // the new type.
            resetPrice();
        });

        // The location listener moves the camera once a fix or the fallback arrives.
        final LatLng centerPoint = new LatLng(31.231813, 121.365917);
        AMapOptions aMapOptions = new AMapOptions();
        aMapOptions.camera(new CameraPosition(centerPoint, 10f, 0, 0));
        // The map view is created in code and placed into flMap, so the lifecycle overrides below
        // must forward to mMapView.
        mMapView = new MapView(this);
        mMapView.onCreate(savedInstanceState);// 此方法须覆写，虚拟机需要在很多情况下保存地图绘制的当前状态。
        mParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        flMap.addView(mMapView, mParams);
        // Fetches the map and its UI settings only once; locationStyleSetting needs mUiSettings,
        // so it must run after this block.
        if (aMap == null) {
            aMap = mMapView.getMap();
            mUiSettings = aMap.getUiSettings();
        }
        locationStyleSetting();
        // Registered last because it attaches the camera listener to aMap and starts location
        // updates that move the camera.
        initLocation();
    }

    private void initLocation() {
        // Uses the application context so the client does not hold this activity; onDestroy stops
        // and destroys it.
        mLocationClient = new AMapLocationClient(this.getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        // Lets the location client use device sensors alongside its other sources.
        mLocationOption.setSensorEnable(true);

        // The purpose, timeout and mode are all set on mLocationOption before the client gets it.
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        // 20000 ms, i.e. 20 seconds, for the network part of locating.
        mLocationOption.setHttpTimeOut(20000);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        if (null != mLocationClient) {
            mLocationClient.setLocationOption(mLocationOption);
            //设置场景模式后最好调用一次stop，再调用start以保证场景模式生效
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }
        // Only finished camera moves matter: each one sends the new centre, rounded by
        // MathUtils.sixDecimal, to the presenter, whose answer reaches anyVehicle(). A camera move
        // started by the location listener triggers this too.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                LatLng latLng = cameraPosition.target;
                getP().getAnyVehicle(MathUtils.sixDecimal(latLng.latitude), MathUtils.sixDecimal(latLng.longitude));
            }
        });
    }

    /*
       自定义样式
     */
    private void locationStyleSetting() {
        // Shows the my-location dot with a custom icon and a fully transparent accuracy circle
        // (alpha 0 stroke and fill). The rotate-no-center type keeps the camera from following the
        // dot. Zoom buttons are hidden, and the marker info window, marker clicks and map taps are
        // wired to this activity.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Interval between my-location updates, taken from ParmConstant.MAP_LOCATION_TIME.
        myLocationStyle.interval(ParmConstant.MAP_LOCATION_TIME);
        myLocationStyle.showMyLocation(true);
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        //设置小蓝点的图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.now_adr));
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        mUiSettings.setZoomControlsEnabled(false);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setOnMyLocationChangeListener(this);
        infoWindowAdapter = new InfoWindowAdapter1();
        aMap.setInfoWindowAdapter(infoWindowAdapter);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A map tap closes only the most recently clicked marker's window; before any
                // marker click it does nothing.
                if (clickedMarker != null) {
                    clickedMarker.hideInfoWindow();
                }
            }
        });
    }

    /**
     * Two hours by default, three when asked; the end is start plus the hours minus 1 ms, so 10:00
     * with 2 hours ends at 11:59:59.999 and shows 11:59. The "N小时" label has a two-character unit
     * that calculatePrice and getDistance strip off.
     */
    private void hourDefault(boolean isThreeHour) {
        int hour = isThreeHour ? 3 : 2;
        tvDayOrHour.setHint("小时数");
        tvDayOrHour.setText(hour + "小时");
        endDate = DateUtils.plusTime(startDate, (hour * 60 * 60 * 1000 - 1));
        tvStartTime.setText(DateUtils.formatDate(startDate, "MM月dd日 HH:mm"));
        tvEndTime.setText(DateUtils.formatDate(endDate, "MM月dd日 HH:mm"));
    }

    /**
     * One day ending 1 ms before the same clock time next day: start 08:00 shows end 07:59 the
     * next day; the "1天" label has a one-character unit.
     */
    private void dayDefault() {
        tvDayOrHour.setHint("天数");
        tvDayOrHour.setText("1天");
        endDate = DateUtils.plusTime(startDate, 1000L * 60 * 60 * 24 - 1);
        tvStartTime.setText(DateUtils.formatDate(startDate, "MM月dd日 HH:mm"));
        tvEndTime.setText(DateUtils.formatDate(endDate, "MM月dd日 HH:mm"));
    }

    /**
     * Restores the default span from the current startDate when a chosen time is rejected;
     * HALF_DAY has no span to reset, so nothing changes.
     */
    public void checkDefaultTime() {
        switch (llMenu.getCharteredType()) {
            case DAY:
                dayDefault();
                break;
            case HOUR:
                hourDefault(false);
                break;
        }
    }

    /**
     * Start and end both begin as now, and the vehicle and payment labels come from the default
     * objects. The service address is shown only when the user and dispatcher records exist. The
     * vehicle-type request placed here is answered in vehicleTypes().
     */
    private void defaultInfo() {
        intiTitle("包车订单");
        startDate = BusinessLogicUtil.getDate(TimeUtils.getNowDate());
        endDate = startDate;
        tvStartTime.setText(DateUtils.formatDate(startDate, "MM月dd日 HH:mm"));
        imgCarType.setImageResource(vehicleType.getCarTypeImg());
        tvCarType.setText(vehicleType.getTypeName());
        tvPayType.setText(selectedPayment.getPayment() + "(" + selectedPayment.getPayStatus() + ")");
        if (App.getContext().getUserInfo() != null && App.getContext().getUserInfo().getDispatcher() != null) {
            tvServiceAddress.setText(App.getContext().getUserInfo().getDispatcher().getServicePlace().getFullName());
        }
        getP().getVehicleType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chartered;
    }

    @Override
    public CharteredPresenter newP() {
        return new CharteredPresenter();
    }

    /**
     * Butterknife dispatch for both stages. isClickAllowed guards the payment dialog and price
     * lookup against repeated taps.
     */
    @OnClick({R.id.tv_price_rule1, R.id.ll_payment, R.id.tv_price_rule, R.id.btn_next, R.id.cl_car_type, R.id.tv_time_line, R.id.et_start_time, R.id.tv_end_time, R.id.et_cash_pledge, R.id.img_search_price, R.id.tv_pay_type, R.id.tv_modify_price, R.id.ll_name, R.id.btn_call_driver, R.id.remark_toggle, R.id.fl_price, R.id.fl_receipt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_price_rule1:
            case R.id.tv_price_rule:
                ActivityJumpUtils.jump(CharteredPriceRuleActivity.class);
                break;
            case R.id.btn_next:
                next();
                break;
            case R.id.cl_car_type:
                vehicleType();
                break;
            case R.id.et_cash_pledge:
                cashPledge();
                break;
            case R.id.ll_payment:
            case R.id.tv_pay_type:
                if (BusinessLogicUtil.isClickAllowed()) {
                    payment();
                }
                break;
            case R.id.fl_price:
            case R.id.tv_modify_price:
                price();
                break;
            case R.id.img_search_price:
                if (BusinessLogicUtil.isClickAllowed())
                    calculatePrice();
                break;
            case R.id.tv_time_line:
                inputTime();
                break;
            case R.id.et_start_time:
                startTime();
                break;
            case R.id.tv_end_time:
                endTime();
                break;
            case R.id.ll_name:
                // The presenter receives the current passenger, which may be null before one is
                // chosen; onActivityResult reads the chosen Passenger back under
                // MainPresent.PASSENGER_CODE.
                getP().passengerInfo(passenger);
                break;
            case R.id.btn_call_driver:
                checkInfo();
                break;
            case R.id.fl_receipt:
                invoice();
                break;
            case R.id.remark_toggle:
                if (remarkToggle.isChecked()) {
                    etRemark.setVisibility(View.VISIBLE);
                } else {
                    etRemark.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Gate from stage one to stage two, checked in order: destination text, a positive people
     * count, a vehicle type, and a non-zero price. The first failure shows a toast and leaves the
     * stage unchanged.
     */
    private void next() {
        if (TextUtils.isEmpty(etGoWhere.getText().toString())) {
            ToastUtils.showShort("请输入去哪里");
            return;
        }
        String peopleCount = etPeopleCount.getText().toString();
        if (TextUtils.isEmpty(peopleCount)) {
            ToastUtils.showShort("请输入人数");
            return;
        } else if (peopleCount.length() > 0 && Integer.parseInt(peopleCount) <= 0) {
            ToastUtils.showShort("请输入人数");
            return;
        }
        if (vehicleType == null) {
            ToastUtils.showShort("请选择车型");
            return;
        }
        // The price label is always written as a number followed by 元, and subString(..., 1) is
        // applied to it to get the number; 0 means no price has been fetched since the last reset.
        if (Integer.parseInt(com.dorlaria.ydx.dispatcher.util.TextUtils.subString(etPrice.getText().toString(), 1)) == 0) {
            ToastUtils.showShort("请获取价格");
            return;
        }
        // Shows the contact and payment panel; stage-one values stay in their fields for
        // checkInfo().
        clPrevious.setVisibility(View.GONE);
        llNext.setVisibility(View.VISIBLE);
        handleCash();
        isNext = true;
    }

    /**
     * The picker opens on the current start. A time earlier than now is rejected and only the
     * default span is restored. An accepted time is re-snapped by calculateTimeLine, and the price
     * is cleared because it depended on the old time.
     */
    private void startTime() {
        ChoiceTimeDialog startTimeChoice = new ChoiceTimeDialog();
        startTimeChoice.setSelectedCallBack(date -> {
            if (DateUtils.dateDiff(TimeUtils.getNowDate(), date) < 0) {
                checkDefaultTime();
                return;
            }
            startDate = date;
            tvStartTime.setText(DateUtils.formatDate(date, "MM月dd日 HH:mm"));
            calculateTimeLine();
            resetPrice();
        });
        startTimeChoice.setCurrentDate(startDate);
        startTimeChoice.show(getSupportFragmentManager(), null);
    }

    /**
     * Strips the unit from the count label: "3天" becomes "3", "2小时" becomes "2", and HALF_DAY
     * always sends "1". The price request also carries the start time, the type code and
     * userImportantInfo, and its answer arrives in price(Price).
     */
    private void calculatePrice() {
        String count = tvDayOrHour.getText().toString();
        if (llMenu.getCharteredType() == CharteredView.CharteredType.DAY)
            count = count.substring(0, count.length() - 1);
        else if (llMenu.getCharteredType() == CharteredView.CharteredType.HOUR)
            count = count.substring(0, count.length() - 2);
        else if (llMenu.getCharteredType() == CharteredView.CharteredType.HALF_DAY)
            count = "1";
        getP().getPrice(startDate, count, llMenu.getCharteredType().charterType(), userImportantInfo);
    }

    /**
     * Rejects an end before the start by restoring the default span, and otherwise snaps the span
     * and clears the price the same way startTime does.
     */
    private void endTime() {
        ChoiceTimeDialog endTimeChoice = new ChoiceTimeDialog();
        endTimeChoice.setSelectedCallBack(date -> {
            if (DateUtils.dateDiff(startDate, date) < 0) {
                checkDefaultTime();
                return;
            }
            endDate = date;
            tvEndTime.setText(DateUtils.formatDate(date, "MM月dd日 HH:mm"));
            calculateTimeLine();
            resetPrice();
        });
        endTimeChoice.setCurrentDate(endDate);
        endTimeChoice.show(getSupportFragmentManager(), null);
    }

    /**
     * Snaps the span to whole units: DAY becomes N days minus 1 ms; HOUR under 2 falls back to 2
     * hours, 2 or 3 keeps its hours, and over 3 becomes 3 hours.
     */
    private void calculateTimeLine() {
        // Nothing is adjusted until both time labels have text.
        if (TextUtils.isEmpty(tvStartTime.getText().toString()) || TextUtils.isEmpty(tvEndTime.getText().toString()))
            return;
        if (llMenu.getCharteredType() == CharteredView.CharteredType.DAY) {
            // For example, if dayDiff gives 2 for a start at 08:00, the label becomes 2天 and the
            // end becomes 07:59:59.999 two days later.
            int day = DateUtils.dayDiff(startDate, endDate);
            if (day >= 1) {
                tvDayOrHour.setText(day + "天");
                endDate = DateUtils.plusTime(startDate, (1000L * 60 * 60 * 24 * day) - 1);
                tvEndTime.setText(DateUtils.formatDate(endDate, "MM月dd日 HH:mm"));
            } else {
                checkDefaultTime();
            }
        } else if (llMenu.getCharteredType() == CharteredView.CharteredType.HOUR) {
            // For example, a 5-hour pick is capped at 3 hours, a 3-hour pick stays 3, and a 1-hour
            // pick returns to the 2-hour default; all end 1 ms early.
            int hour = DateUtils.hourDiff(startDate, endDate);
            if (hour > 3) {
                hourDefault(true);
            } else if (hour >= 2) {
                tvDayOrHour.setText(hour + "小时");
                hourDefault(hour == 3);
            } else {
                checkDefaultTime();
            }
        }
    }

    /**
     * Second-stage check and order build. The contact number comes from the chosen passenger, or
     * is empty when none was chosen. It passes if it starts with 0 or satisfies isPhone; the name
     * field must not be empty.
     */
    private void checkInfo() {
        if (TextUtils.isEmpty(etName.getText().toString())) {
            ToastUtils.showShort("请输入联系人姓名");
            return;
        }
        String contact = "";
        if (this.passenger != null) {
            contact = passenger.getCell();
        }
        if (!contact.startsWith("0") && !BusinessLogicUtil.isPhone(contact)) {
            ToastUtils.showShort("请输入正确的联系方式");
            return;
        } else {
            Passenger passenger = new Passenger(contact, etName.getText().toString());
            List<Journey> journeys = new ArrayList<>();
            Journey journey = new Journey();
            // Departure is always the dispatcher's service place, so this needs the user and
            // dispatcher records to be loaded.
            ServicePlace servicePlace = App.getContext().getUserInfo().getDispatcher().getServicePlace();
            String departAddress = servicePlace.getFullName();
            Journey.DepartureBean departureBean = new Journey.DepartureBean(departAddress, servicePlace.getLatitude(), servicePlace.getLongitude());
            journey.setDeparture(departureBean);
            String address = etGoWhere.getText().toString();
            // Uses the coordinates from the last address tip; if no tip arrived they are 0.
            Journey.DestinationBean destinationBean = new Journey.DestinationBean(address, destinationLat, destinationLng);
            journey.setDestination(destinationBean);
            journey.setOrderTypeNo(ParmConstant.ORDER_TYPE_NO3);
            // HALF_DAY has no end field, so the span is fixed here at 4 hours minus 1 ms.
            if (llMenu.getCharteredType() == CharteredView.CharteredType.HALF_DAY) {
                endDate = DateUtils.plusTime(startDate, 1000L * 60 * 60 * 4 - 1);
            }
            // Waiting time in whole minutes using integer division: one day gives 86399999 / 60000
            // = 1439, two hours give 119, and half a day gives 239.
            long waitingTime = DateUtils.dateDiff(startDate, endDate) / 60000;
            journey.setWaitingTime(waitingTime);
            journey.setDistance(getDistance());
            journeys.add(journey);
            // The deposit passed to the real-price calculation is always 0 here, whatever the
            // deposit label shows.
            int previewPrice = 0;
            int orderPrice = Integer.parseInt(com.dorlaria.ydx.dispatcher.util.TextUtils.subString(etPrice.getText().toString(), 1));
            int extraCharge = 0;
            int realPrice = BusinessLogicUtil.getCharteredRealPrice(selectedPayment, orderPrice, previewPrice);
            Order order = new Order(startDate.getTime(), etRemark.getText().toString(),
                    -1, -1, extraCharge, orderPrice, passenger,
                    selectedPayment.getPaymentBean(), realPrice, userImportantInfo, receipt, vehicleType, journeys);
            // The scheduled time is the start in epoch milliseconds as a string, the same value
            // given to the Order constructor above.
            order.setScheduledTime(String.valueOf(startDate.getTime()));
            // Without the vehicle-list setting the presenter creates the order directly and
            // reports back through createOrderSuccess. With it, AssignDriverActivity receives the
            // order and vehicle type, and an OK result closes this screen.
            if (!App.getContext().isShowVehicleList()) {
                getP().createOrder(order);
            } else {
                Intent intent = new Intent(this, AssignDriverActivity.class);
                intent.putExtra("ORDER_VEHIClE_TYPE", vehicleType);
                intent.putExtra("orderinfo", order);
                intent.putExtra("ORDER_IS_CHARTERED", true);
                ActivityJumpUtils.jumpForResult(this, intent, ParmConstant.REQUEST_CODE_ASSIGN_DRIVER);
            }
        }
    }

    /**
     * After a vehicle is picked, its image and name are shown and the price is recomputed from the
     * last fetched promoted price times the new multiplier. For example, a promoted price of "100"
     * with multiplier 1.5 shows priceSystem(150.0). With no fetched price the label shows 0元. The
     * presenter then adjusts the people-count field for the chosen vehicle.
     */
    private void vehicleType() {
        ChoiceVehicleTypeDialog cvt = new ChoiceVehicleTypeDialog();
        cvt.setSelectedCallBack(vt -> {
            vehicleType = vt;
            imgCarType.setImageResource(vehicleType.getCarTypeImg());
            tvCarType.setText(vehicleType.getTypeName());
            int price = 0;
            if (this.price != null) {
                price = BusinessLogicUtil.priceSystem(Double.parseDouble(this.price.getOrderPrice().getPromotedPrice()) * vehicleType.getPricingMultiplier());
            }
            etPrice.setText(price + "元");
            previewPrice(price);
            getP().setPassengerNum(vehicleType, etPeopleCount);
        });
        cvt.setData(vehicleTypes, vehicleType);
        cvt.show(getSupportFragmentManager(), "null");
    }

    private void previewPrice(int price) {
        if (isAirportService) {
            etPriviewPrice.setText("0元");
        } else {
            etPriviewPrice.setText("0元");
        }
    }

    /**
     * Manual price override, allowed only after a price was fetched; the dialog opens with the
     * current amount.
     */
    private void price() {
        if (Integer.parseInt(com.dorlaria.ydx.dispatcher.util.TextUtils.subString(etPrice.getText().toString(), 1)) == 0) {
            ToastUtils.showShort("请获取价格");
            return;
        }
        InputInfoDialog inputInfoDialog = new InputInfoDialog();
        inputInfoDialog.setTitleAndListener(Integer.parseInt(com.dorlaria.ydx.dispatcher.util.TextUtils.subString(etPrice.getText().toString(), 1)), getString(R.string.real_income_price), new InputInfoDialog.SubmitListener() {
            @Override
            public void submit(int inputInfo) {
                etPrice.setText(inputInfo + "元");
                // Compares the label strings character by character, not as numbers: "0元" against
                // "150元" is smaller because '0' precedes '1', so the deposit label takes the price
                // (or 0元 for airport service).
                if (etPriviewPrice.getText().toString().compareTo(etPrice.getText().toString()) < 0) {
                    if (isAirportService)
                        etPriviewPrice.setText("0元");
                    else
                        etPriviewPrice.setText(etPrice.getText().toString());
                }
                handleCash();
            }
        });
        inputInfoDialog.show(getSupportFragmentManager(), "price");
    }

    /**
     * The unit is the hint minus its last character: "天数" gives "天" and "小时数" gives "小时", so
     * picking 2 yields "2天" or "2小时". The end here is start plus whole units with no 1 ms offset:
     * 2 days from 08:00 end at 08:00. HALF_DAY opens no dialog.
     */
    private void inputTime() {
        String hint = tvDayOrHour.getHint().toString();
        switch (llMenu.getCharteredType()) {
            case DAY:
                ChoiceTimeDialog1 dayChoice = new ChoiceTimeDialog1(ChoiceTimeDialog1.TimeType.DAY, com.dorlaria.ydx.dispatcher.util.TextUtils.subString(tvDayOrHour.getText().toString(), 1));
                dayChoice.setSelectedCallBack(s -> {
                    tvDayOrHour.setText(s + hint.substring(0, hint.length() - 1));
                    endDate = DateUtils.plusTime(startDate, 1000L * 60 * 60 * 24 * Integer.parseInt(s));
                    tvEndTime.setText(DateUtils.formatDate(endDate, "MM月dd日 HH:mm"));
                    resetPrice();
                });
                dayChoice.show(getSupportFragmentManager(), null);
                break;
            case HOUR:
                ChoiceTimeDialog1 hourChoice = new ChoiceTimeDialog1(ChoiceTimeDialog1.TimeType.HOUR, com.dorlaria.ydx.dispatcher.util.TextUtils.subString(tvDayOrHour.getText().toString(), 2));
                hourChoice.setSelectedCallBack(s -> {
                    tvDayOrHour.setText(s + hint.substring(0, hint.length() - 1));
                    endDate = DateUtils.plusTime(startDate, 60 * 60 * 1000L * Integer.parseInt(s));
                    tvEndTime.setText(DateUtils.formatDate(endDate, "MM月dd日 HH:mm"));
                    resetPrice();
                });
                hourChoice.show(getSupportFragmentManager(), null);
                break;
        }
    }

    /**
     * The deposit dialog starts from the number in the deposit label and passes the entered value
     * to previewPrice.
     */
    private void cashPledge() {
        InputInfoDialog inputInfoDialog = new InputInfoDialog();
        inputInfoDialog.setTitleAndListener(Integer.parseInt(com.dorlaria.ydx.dispatcher.util.TextUtils.subString(etPriviewPrice.getText().toString(), 1)), getString(R.string.real_income_pldege), inputInfo -> {
            previewPrice(inputInfo);
            handleCash();
        });
        inputInfoDialog.show(getSupportFragmentManager(), "preview");
    }

    /**
     * The dialog preselects the current payment and is told whether it is already marked "已收款";
     * the callback replaces the field and label together.
     */
    private void payment() {
        ChoicePaymentDialog choicePaymentDialog = new ChoicePaymentDialog();
        choicePaymentDialog.setSelectedCallBack(selectedPayment -> {
            this.selectedPayment = selectedPayment;
            tvPayType.setText(selectedPayment.getPayment() + "(" + selectedPayment.getPayStatus() + ")");
        });
        boolean paymentStatus = "已收款".equals(selectedPayment.getPayStatus());
        choicePaymentDialog.setPay(paymentStatus);
        choicePaymentDialog.isCharteredCreateOrder(true);
        choicePaymentDialog.setDefaultPos(selectedPayment);
        choicePaymentDialog.show(getSupportFragmentManager(), null);
    }

    private boolean handleCash() {
        return false;
    }

    /**
     * The receipt amount is refreshed from the current price label before the receipt screen
     * opens, and the edit comes back under request code 1000.
     */
    private void invoice() {
        receipt.setAmount(Integer.parseInt(com.dorlaria.ydx.dispatcher.util.TextUtils.subString(etPrice.getText().toString(), 1)));
        Intent invoiceIntent = new Intent(this, ReceiptActivity.class);
        invoiceIntent.putExtra("invoiceinfo", receipt);
        ActivityJumpUtils.jumpForResult(this, invoiceIntent, 1000);
    }

    /**
     * Presenter callback; the stored info is sent with every price request and order.
     */
    public void userImportantInfo(UserImportantInfo userImportantInfo) {
        this.userImportantInfo = userImportantInfo;
    }

    /**
     * Appends the presenter's list to the picker options. Any entry with typeNo 2 becomes the
     * current vehicle and sets the people count; if several match, the last one wins, and if none
     * match the default stays.
     */
    public void vehicleTypes(List<VehicleType> vehicleTypes) {
        this.vehicleTypes.addAll(vehicleTypes);
        for (int i = 0; i < this.vehicleTypes.size(); i++) {
            VehicleType vehicleType = this.vehicleTypes.get(i);
            if (vehicleType.getTypeNo() == 2) {
                this.vehicleType = vehicleType;
                tvCarType.setText(vehicleType.getTypeName());
                imgCarType.setImageResource(vehicleType.getCarTypeImg());
                getP().setPassengerNum(this.vehicleType, etPeopleCount);
            }
        }
    }

    /**
     * Presenter answer to calculatePrice. The shown price is priceSystem(promoted price × the
     * current vehicle's multiplier), the price label hidden by a type change is made visible
     * again, and the override link appears.
     */
    public void price(Price price) {
        this.price = price;
        tvModifyPrice.setVisibility(View.VISIBLE);
        int p = BusinessLogicUtil.priceSystem(Double.parseDouble(price.getOrderPrice().getPromotedPrice()) * vehicleType.getPricingMultiplier());
        etPrice.setVisibility(View.VISIBLE);
        etPrice.setText(p + "元");
        previewPrice(p);
        handleCash();
    }

    /**
     * Handles only OK results that carry data. A receipt title that is empty shows as "不需要". A
     * passenger with both names empty shows the gray contact placeholder; otherwise the label
     * shows last name then first name. An assign-driver result closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1000:
                    receipt = (Receipt) data.getSerializableExtra("invoiceinfo");
                    tvReceipt.setText(String.format(getString(R.string.receipt_info), TextUtils.isEmpty(receipt.getTitle()) ? "不需要" : receipt.getTitle()));
                    break;
                case MainPresent.PASSENGER_CODE:
                    if (data != null) {
                        passenger = (Passenger) (data.getSerializableExtra("PASSENGER"));
                        if (TextUtils.isEmpty(passenger.getFirstName()) && TextUtils.isEmpty(passenger.getLastName())) {
                            etName.setTextColor(getResources().getColor(R.color.gray_666666));
                            etName.setText(getString(R.string.contact));
                        } else {
                            etName.setTextColor(getResources().getColor(R.color.black));
                            String lastName = TextUtils.isEmpty(passenger.getLastName()) ? "" : passenger.getLastName();
                            String firstName = TextUtils.isEmpty(passenger.getFirstName()) ? "" : passenger.getFirstName();
                            etName.setText(lastName + firstName);
                        }

                    }
                    break;
                case ParmConstant.REQUEST_CODE_ASSIGN_DRIVER:
                    finish();
                    break;
            }
        }
    }

    /**
     * Invalidates the current quote: both labels read 0元 and the override link is hidden, so
     * next() and price() refuse until a new price is fetched.
     */
    private void resetPrice() {
        price = null;
        etPrice.setText("0元");
        etPriviewPrice.setText("0元");
        handleCash();
        tvModifyPrice.setVisibility(View.GONE);
    }

    /**
     * Per-type value sent as the journey distance: DAY N gives N × 80 ("2天" gives 160), HOUR N
     * gives N × 10 ("3小时" gives 30), and HALF_DAY always gives 40.
     */
    public int getDistance() {
        CharteredView.CharteredType charteredType = llMenu.getCharteredType();
        String count = tvDayOrHour.getText().toString();
        switch (charteredType) {
            case DAY:
                return Integer.parseInt(count.substring(0, count.length() - 1)) * 8 * 10;
            case HOUR:
                return Integer.parseInt(count.substring(0, count.length() - 2)) * 10;
            case HALF_DAY:
                return 4 * 10;
            default:
                return 0;
        }
    }

    /**
     * For an airport service place, the payment row and deposit field are disabled and payment is
     * preset to Alipay marked "未收款"; otherwise payment starts as a fresh default.
     */
    private void serviceIsAirport() {
        isAirportService = BusinessLogicUtil.isAirportServicePlace();
        llPayment.setEnabled(!isAirportService);
        etPriviewPrice.setEnabled(!isAirportService);
        if (isAirportService) {
            selectedPayment.setPayStatus("未收款");
            Payment payment = new Payment(ParmConstant.PAYMENT_ALIPAY, ParmConstant.PAYMENT_ALIPAY, "支付宝");
            selectedPayment.setPaymentBean(payment);
            selectedPayment.setPayment("支付宝");
            tvPayType.setText(R.string.airport_service_payment);
        } else {
            selectedPayment = new SelectedPayment(new Payment());
        }
    }

    /**
     * The title back icon steps from stage two to stage one, or closes the screen from stage one.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_back) {
            if (isNext) back();
            else finish();
        }
    }

    /**
     * Clears only stage-two input: payment returns to a fresh default SelectedPayment, for airport
     * service as well, with the cash-unpaid label, and name, receipt and passenger are dropped.
     * Stage-one fields stay as entered.
     */
    private void back() {
        clPrevious.setVisibility(View.VISIBLE);
        llNext.setVisibility(View.GONE);
        isNext = false;
        selectedPayment = new SelectedPayment(new Payment());
        tvPayType.setText(R.string.cash_unpay);
        etName.setText("");
        receipt = new Receipt();
        passenger = null;
    }

    /**
     * Presenter callback after direct creation: opens the detail screen with the returned order
     * number and closes this one.
     */
    public void createOrderSuccess(String orderNo) {
        Bundle bundle = new Bundle();
        bundle.putString("ORDER_NO", orderNo);
        ActivityJumpUtils.jump(bundle, CharteredDetailActivity.class);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (isNext) back();
        else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    /**
     * 开始搜索地址
     */
    protected void doSearchQuery(String keyWord) {
        // Tips are ranked for locationCity, but with the city limit off they may come from any
        // city; the answer arrives asynchronously in onGetInputtips.
        InputtipsQuery inputquery = new InputtipsQuery(keyWord, locationCity);
        inputquery.setCityLimit(false);//不限制在当前城市
        Inputtips inputTips = new Inputtips(this, inputquery);
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();
    }

    /**
     * Uses only the first tip, and only on the success code while the field still has text, so a
     * reply arriving after the field is cleared is ignored. Coordinates are scaled by
     * ParmConstant.LATLNG_TRANS before being stored.
     */
    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS && !(etGoWhere.getText().length() <= 0) && tipList.size() > 0)//搜索成功
        {
            LatLonPoint latLonPoint = tipList.get(0).getPoint();
            destinationLat = latLonPoint.getLatitude() * ParmConstant.LATLNG_TRANS;
            destinationLng = latLonPoint.getLongitude() * ParmConstant.LATLNG_TRANS;
        }
    }

    /**
     * 当前定位城市
     */
    private String getLocationCity() {
        // Reads the cached "cityName" from shared preferences, trimmed, and falls back to the
        // location_city string when it is empty.
        String locationCity = SPUtils.getInstance().getString("cityName").trim();
        if (!TextUtils.isEmpty(locationCity)) {
            locationCity = locationCity;
        } else {
            locationCity = getString(R.string.location_city);
        }
        return locationCity;
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        // The programmatically created map view needs each lifecycle event forwarded by hand.
        super.onResume();
        mMapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        // The location client is stopped before it is destroyed, after the map view is torn down.
        super.onDestroy();
        mMapView.onDestroy();
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }

    /**
     * Replaces all vehicle markers. Old markers are removed and both lists cleared when any
     * markers exist; a null list leaves the map empty. Each vehicle gets a rendered view as its
     * icon, placed at its GPS position converted by GaoUtil.gpsToGao.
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
        if (anyVehicles == null) return;
        this.anyVehicles.addAll(anyVehicles);
        Observable.fromIterable(this.anyVehicles).forEach(new Consumer<AnyVehicle>() {
            @Override
            public void accept(AnyVehicle anyVehicle) throws Exception {
                View view = View.inflate(CharteredActivity.this, R.layout.view_marker, null);
                ImageView imgMarker = view.findViewById(R.id.img_marker);
                TextView tvMarker = view.findViewById(R.id.tv_marker);
                LinearLayout llBound = view.findViewById(R.id.ll_bound);
                GradientDrawable drawableBound = new GradientDrawable();
                drawableBound.setShape(GradientDrawable.RECTANGLE);
                // Rounded plate badge with a 25 px corner radius; the oval behind the car icon is
                // white.
                drawableBound.setCornerRadius(25);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.OVAL);
                drawable.setColor(getResources().getColor(R.color.white));
                Status status = anyVehicle.getUserStatusModel();
                // Leaves this lambda only, so a vehicle without a status gets no marker but stays
                // in anyVehicles.
                if (status == null) return;
                int color;
                // Colour by priority: in service red, then listening, then on duty, and any other
                // state gray.
                if (status.isService()) color = getResources().getColor(R.color.red);
                else if (status.isListen())
                    color = getResources().getColor(R.color.normalTxtColor2);
                else if (status.isOnduty()) color = getResources().getColor(R.color.onduty);
                else color = getResources().getColor(R.color.gray_666666);
                drawableBound.setStroke(1, color);
                drawableBound.setColor(color);
                drawable.setStroke(1, color);
                imgMarker.setBackground(drawable);
                llBound.setBackground(drawableBound);
                imgMarker.setImageResource(R.mipmap.car);
                tvMarker.setText(anyVehicle.getPlateNo());
                AnyVehicle.LocationBean location = anyVehicle.getLocation();
                Marker carMarker = GaoUtil.addMarker(aMap, GaoUtil.gpsToGao(CharteredActivity.this, new LatLng(location.getLatitude(), location.getLongitude())), BitmapUtils.convertViewToBitmap(view));
                carMarker.setInfoWindowEnable(true);
                carMarker.setTitle(anyVehicle.getPlateNo());
                carMarkers.add(carMarker);
            }
        });
    }

    @Override
    public void onMyLocationChange(Location location) {
    }

    /**
     * Finds the vehicle by recomputing each converted position and comparing it exactly with the
     * marker's, which works because markers were placed with the same conversion. Each match
     * records the marker and requests driver details. Returning true consumes the click, so the
     * info window opens only after getDriverInfo.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        LatLng position = marker.getPosition();
        Observable.fromIterable(anyVehicles).filter(new Predicate<AnyVehicle>() {
            @Override
            public boolean test(AnyVehicle anyVehicle) throws Exception {
                AnyVehicle.LocationBean location = anyVehicle.getLocation();
                LatLng latLng = GaoUtil.gpsToGao(CharteredActivity.this, new LatLng(location.getLatitude(), location.getLongitude()));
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
     * Presenter answer to a marker click. It builds the plate, last-then-first name and phone,
     * using empty text when the vehicle or user entity is missing and a single space for an empty
     * phone, then shows the window on clickedMarker.
     */
    public void getDriverInfo(DriverInfo data, Status status) {
        DriverInfo.VehicleEntityBean vehicleEntity = data.getVehicleEntity();
        String cell = data.getCell();
        String plateNo = "";
        if (vehicleEntity != null) plateNo = vehicleEntity.getPlateNo();
        String name = "";
        DriverInfo.UserEntityBean userEntity = data.getUserEntity();
        if (userEntity != null) {
            name = userEntity.getLastName() + userEntity.getFirstName();
        }
        if (TextUtils.isEmpty(cell)) cell = " ";
        infoWindowAdapter.setInfo(this, plateNo, name, cell, status);
        clickedMarker.setTitle(plateNo);
        clickedMarker.showInfoWindow();
    }
}

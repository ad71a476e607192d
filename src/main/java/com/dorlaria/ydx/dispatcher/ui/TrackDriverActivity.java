/*
 * Map screen that shows the device's position with a custom marker and keeps the camera centred on
 * each new fix. initData passes onCreate to the MapView, takes its AMap and UiSettings, styles the
 * location marker and then starts an AMapLocationClient. Each successful fix reaches
 * mLocationListener, which animates the camera to it. Lifecycle callbacks are forwarded to the
 * MapView, and onDestroy also destroys the location client. The steps in initData must keep their
 * order, since the styling uses aMap and mUiSettings obtained just before.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.graphics.Color;
import android.os.Bundle;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.constant.ParmConstant;
import com.dorlaria.ydx.dispatcher.base.BaseActivity;
import com.dorlaria.ydx.dispatcher.view.InfoWindowAdapter;

public class TrackDriverActivity extends BaseActivity {
    private MapView mMapView;
    private AMap aMap; // 地图对象
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    private UiSettings mUiSettings;

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        intiTitle("行程轨迹");
        mMapView = findViewById(R.id.map);
        // The MapView must get onCreate with the saved state before its map is used.
        mMapView.onCreate(savedInstanceState);
        // Both are only fetched when aMap is still unset, so the map and its UI settings are taken
        // together.
        if (aMap == null) {
            aMap = mMapView.getMap();
            mUiSettings = aMap.getUiSettings();
        }
        locationStyleSetting();
        initLocation();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_track_driver;
    }

    @Override
    public Object newP() {
        return null;
    }

    /**
     * Alpha 0 in both colours makes the accuracy circle fully transparent, so only the custom icon
     * is visible.
     */
    private void locationStyleSetting() {
        //自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.interval(ParmConstant.MAP_LOCATION_TIME);
        //设置是否显示定位小蓝点，用于满足只想使用定位，不想使用定位小蓝点的场景，设置false以后图面上不再有定位蓝点的概念，
        // 但是会持续回调位置信息。
        myLocationStyle.showMyLocation(true);
        //设置定位蓝点的展示模式
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER) ;
        //自定义定位蓝点图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.now_adr));
        //自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        //设置圆形的填充颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));

        mUiSettings.setZoomControlsEnabled(false);// 不显示缩放按钮

        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationStyle(myLocationStyle);
        //点击标记后弹出的InfoWindow代码段
        aMap.setInfoWindowAdapter(new InfoWindowAdapter());

    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // Uses the application context, so the location client holds no reference to this
        // activity.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        // The listener field is set when the activity is constructed, so it is not null by the
        // time initData runs.
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置传感器
        mLocationOption.setSensorEnable(true);
        //设置定位场景
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        // Set before the option is applied, as is the location mode below.
        mLocationOption.setHttpTimeOut(20000);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        if (null != mLocationClient) {
            mLocationClient.setLocationOption(mLocationOption);
            //停止定位后，本地定位服务并不会被销毁
            mLocationClient.stopLocation();
            // Stopping first makes a client that was already running restart with the options just
            // set.
            mLocationClient.startLocation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map needs the activity's resume and pause forwarded to it to manage its rendering.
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
        mMapView.onDestroy();
        // Releases the location client as well as the map; without it updates would keep arriving
        // after the screen closes.
        mLocationClient.onDestroy();
    }

    /**
     * Every update with a fix recentres the camera, so the map keeps following the device.
     */
    public AMapLocationListener mLocationListener = aMapLocation -> {
        // An error code of 0 marks a valid fix; any other update is ignored and the camera stays
        // where it is.
        if (aMapLocation.getErrorCode() == 0) {
            locationNow(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        }
    };

    /**
     * 移动到定位处
     */
    private void locationNow(double lat, double lng) {
        LatLng latLng=new LatLng(lat,lng);
        // Moves to the fix at the default zoom over the configured duration; the null callback
        // means no completion notice.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, ParmConstant.MAP_DEFAULT_ZOOM), ParmConstant.MAP_ANIMATION_TIME, null);
    }
}

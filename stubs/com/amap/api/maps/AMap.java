// Stand-in for AMap's com.amap.api.maps.AMap (the map, a renderer): keeps the camera, the markers,
// circles, lines and labels, the info window adapter and the listeners. A camera change is applied
// at once and reported through onCameraChange; onCameraChangeFinish (and an animation's callback)
// follows on the main looper after the animation time, once the camera has stopped moving. The
// location layer reads the device's location from Android's LocationManager.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private static final long ANIMATION_MS = 250;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    final List<Circle> circles = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    final List<Text> texts = new ArrayList<>();
    CameraPosition camera;
    MyLocationStyle myLocationStyle = new MyLocationStyle();
    Location myLocation;
    Marker infoWindowMarker;
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private LocationListener locationListener;
    private Runnable pendingFinish;
    private CancelableCallback pendingCallback;

    private final Marker.Host host = new Marker.Host() {
        @Override
        public void remove(Marker marker) {
            hideInfoWindow(marker);
            markers.remove(marker);
            view.changed();
        }

        @Override
        public void showInfoWindow(Marker marker) {
            if (markers.contains(marker)) AMap.this.showInfoWindow(marker);
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            if (infoWindowMarker == marker) {
                infoWindowMarker = null;
                view.setInfoWindow(null);
            }
        }

        @Override
        public void changed() {
            view.changed();
        }
    };

    AMap(MapView view, CameraPosition camera) {
        this.view = view;
        this.camera = camera != null ? camera : new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), view.getResources().getDisplayMetrics().density);
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update, 0, null);
    }

    public void animateCamera(CameraUpdate update) {
        changeCamera(update, ANIMATION_MS, null);
    }

    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        changeCamera(update, durationMs, callback);
    }

    private void changeCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        CancelableCallback cancelled = pendingCallback;
        if (pendingFinish != null) handler.removeCallbacks(pendingFinish);
        pendingCallback = callback;
        camera = update.change.apply(camera, view.getWidth(), view.getHeight(), view.getResources().getDisplayMetrics().density);
        view.changed();
        if (cancelled != null) cancelled.onCancel();
        if (cameraChangeListener != null) cameraChangeListener.onCameraChange(camera);
        pendingFinish = () -> {
            pendingFinish = null;
            CancelableCallback finished = pendingCallback;
            pendingCallback = null;
            if (cameraChangeListener != null) cameraChangeListener.onCameraChangeFinish(camera);
            if (finished != null) finished.onFinish();
        };
        handler.postDelayed(pendingFinish, durationMs);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, host);
        markers.add(marker);
        view.changed();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        view.changed();
        return circle;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        view.changed();
        return polyline;
    }

    public Text addText(TextOptions options) {
        Text text = new Text(options);
        texts.add(text);
        view.changed();
        return text;
    }

    /**
     * The markers on the map, in the order they were added.
     */
    public List<Marker> getMapScreenMarkers() {
        // Every marker is returned regardless of the camera, unlike AMap, which returns only the
        // markers on the current screen.
        return new ArrayList<>(markers);
    }

    public void clear() {
        if (infoWindowMarker != null) host.hideInfoWindow(infoWindowMarker);
        markers.clear();
        circles.clear();
        polylines.clear();
        texts.clear();
        view.changed();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        view.changed();
    }

    /**
     * Turns the location layer on: it takes the device's last known location, then each new one
     * the GPS or network provider reports. Without the permission it stays empty.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == (locationListener != null)) return;
        LocationManager manager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (!enabled) {
            manager.removeUpdates(locationListener);
            locationListener = null;
            return;
        }
        locationListener = this::onDeviceLocation;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                manager.requestLocationUpdates(provider, 0, 0f, locationListener, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException noPermissionOrProvider) {
                // the layer gets nothing from this provider
            }
        }
        final Location last = new AMapLocationClient(view.getContext()).getLastKnownLocation();
        if (last != null) handler.post(() -> onDeviceLocation(last));
    }

    private void onDeviceLocation(Location location) {
        if (locationListener == null) return;
        myLocation = location;
        view.changed();
        if (myLocationChangeListener != null) myLocationChangeListener.onMyLocationChange(location);
    }

    /**
     * A tap on a marker's icon: the listener decides, and by default the info window opens.
     */
    void clickMarker(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) marker.showInfoWindow();
    }

    void clickMap(LatLng latLng) {
        if (mapClickListener != null) mapClickListener.onMapClick(latLng);
    }

    private void showInfoWindow(Marker marker) {
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) window = infoWindowAdapter.getInfoContents(marker);
        }
        // Without an adapter view this stub shows only the title, and nothing when the title is
        // empty, whereas AMap's default window also shows the snippet.
        if (window == null) {
            if (TextUtils.isEmpty(marker.getTitle())) return;
            TextView title = new TextView(view.getContext());
            title.setText(marker.getTitle());
            title.setBackgroundColor(Color.WHITE);
            title.setTextColor(Color.BLACK);
            title.setPadding(16, 8, 16, 8);
            window = title;
        }
        infoWindowMarker = marker;
        view.setInfoWindow(window);
    }
}

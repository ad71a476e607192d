// Stand-in for AMap's com.amap.api.maps.MapView (a map renderer): a plain view that paints a
// background with the map's circles, lines, markers, labels and location dot at their projected
// places, holds the open info window as its child view above its marker, turns a tap on a marker's
// icon into a marker click (elsewhere into a map click) and a drag into a camera move.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;

public class MapView extends FrameLayout {
    private static final String STATE_CAMERA = "com.amap.api.maps.MapView.camera";
    private static final int BACKGROUND = 0xFFF2EFE9;

    private AMap map;
    private View infoWindow;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX, downY;
    private CameraPosition downCamera;
    private boolean dragging;

    public MapView(Context context) {
        this(context, (AMapOptions) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(null);
    }

    public MapView(Context context, AMapOptions options) {
        super(context);
        init(options);
    }

    private void init(AMapOptions options) {
        map = new AMap(this, options != null ? options.camera : null);
        setWillNotDraw(false);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState != null ? savedInstanceState.getDoubleArray(STATE_CAMERA) : null;
        if (camera != null) {
            map.camera = new CameraPosition(new LatLng(camera[0], camera[1]), (float) camera[2], 0, 0);
        }
    }

    /**
     * Empty in this stub, while the SDK's MapView resumes drawing the map here.
     */
    public void onResume() {
    }

    /**
     * Empty in this stub, while the SDK's MapView pauses drawing the map here.
     */
    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.camera;
        outState.putDoubleArray(STATE_CAMERA, new double[]{camera.target.latitude, camera.target.longitude, camera.zoom});
    }

    /**
     * The stub only turns off the location layer, while the SDK's MapView destroys the map and
     * frees its resources here.
     */
    public void onDestroy() {
        map.setMyLocationEnabled(false);
    }

    void changed() {
        requestLayout();
        invalidate();
    }

    void setInfoWindow(View window) {
        if (infoWindow != null) removeView(infoWindow);
        infoWindow = window;
        if (window != null) addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Marker marker = map.infoWindowMarker;
        if (infoWindow == null || marker == null) return;
        Projection projection = map.getProjection();
        RectF icon = iconBounds(marker, projection);
        Point point = projection.toScreenLocation(marker.getPosition());
        int width = infoWindow.getMeasuredWidth(), height = infoWindow.getMeasuredHeight();
        int x = point.x - width / 2, y = (int) (icon != null ? icon.top : point.y) - height;
        infoWindow.layout(x, y, x + width, y + height);
    }

    private RectF iconBounds(Marker marker, Projection projection) {
        BitmapDescriptor icon = marker.getOptions().getIcon();
        Bitmap bitmap = icon != null ? icon.getBitmap(getContext()) : null;
        if (bitmap == null) return null;
        Point point = projection.toScreenLocation(marker.getPosition());
        float left = point.x - marker.getOptions().getAnchorU() * bitmap.getWidth();
        float top = point.y - marker.getOptions().getAnchorV() * bitmap.getHeight();
        return new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        Projection projection = map.getProjection();
        for (Circle circle : map.circles) {
            CircleOptions options = circle.getOptions();
            Point center = projection.toScreenLocation(options.getCenter());
            float radius = projection.metresToPixels(options.getRadius(), options.getCenter().latitude);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(options.getFillColor());
            canvas.drawCircle(center.x, center.y, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(options.getStrokeWidth());
            paint.setColor(options.getStrokeColor());
            canvas.drawCircle(center.x, center.y, radius, paint);
        }
        for (Polyline polyline : map.polylines) {
            Path path = new Path();
            for (LatLng latLng : polyline.getOptions().getPoints()) {
                Point point = projection.toScreenLocation(latLng);
                if (path.isEmpty()) path.moveTo(point.x, point.y);
                else path.lineTo(point.x, point.y);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(polyline.getOptions().getWidth());
            paint.setColor(polyline.getOptions().getColor());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : map.markers) {
            RectF icon = iconBounds(marker, projection);
            if (icon != null) canvas.drawBitmap(marker.getOptions().getIcon().getBitmap(getContext()), icon.left, icon.top, null);
        }
        for (Text text : map.texts) {
            TextOptions options = text.getOptions();
            if (options.getText() == null) continue;
            Point point = projection.toScreenLocation(options.getPosition());
            paint.setTextSize(options.getFontSize());
            float half = paint.measureText(options.getText()) / 2;
            paint.setColor(options.getBackgroundColor());
            canvas.drawRect(point.x - half, point.y, point.x + half, point.y + paint.getFontSpacing(), paint);
            paint.setColor(options.getFontColor());
            canvas.drawText(options.getText(), point.x - half, point.y - paint.ascent(), paint);
        }
        BitmapDescriptor dot = map.myLocationStyle.getMyLocationIcon();
        Bitmap bitmap = dot != null ? dot.getBitmap(getContext()) : null;
        if (map.myLocation != null && map.myLocationStyle.isMyLocationShowing() && bitmap != null) {
            Point point = projection.toScreenLocation(new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude()));
            canvas.drawBitmap(bitmap, point.x - bitmap.getWidth() / 2f, point.y - bitmap.getHeight() / 2f, null);
        }
    }

    /**
     * Only one-finger drags and taps are handled here, while the SDK's MapView also zooms on pinch
     * and double tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downCamera = map.camera;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX, dy = event.getY() - downY;
                if (!dragging && Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) return true;
                dragging = true;
                Projection from = new Projection(downCamera, getWidth(), getHeight(), getResources().getDisplayMetrics().density);
                map.moveCamera(CameraUpdateFactory.changeLatLng(from.fromScreenLocation(new Point(Math.round(getWidth() / 2f - dx), Math.round(getHeight() / 2f - dy)))));
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) tap(event.getX(), event.getY());
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void tap(float x, float y) {
        Projection projection = map.getProjection();
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            RectF icon = iconBounds(marker, projection);
            if (icon != null && x >= icon.left && x <= icon.right && y >= icon.top && y <= icon.bottom) {
                map.clickMarker(marker);
                return;
            }
        }
        map.clickMap(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
    }
}

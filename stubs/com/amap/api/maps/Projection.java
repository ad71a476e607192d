// Stand-in for AMap's com.amap.api.maps.Projection: converts between map points and the MapView's
// pixels (Web Mercator, 256 dp tiles, the camera target at the view's centre).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class Projection {
    private static final double EARTH_CIRCUMFERENCE = 40075016.686;
    private final double centerX, centerY, scale;
    private final int width, height;

    /**
     * Tilt and bearing are ignored here, while the SDK's map draws them.
     */
    Projection(CameraPosition camera, int width, int height, float density) {
        centerX = x(camera.target.longitude);
        centerY = y(camera.target.latitude);
        scale = 256 * density * Math.pow(2, camera.zoom);
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round((x(latLng.longitude) - centerX) * scale + width / 2.0),
                (int) Math.round((y(latLng.latitude) - centerY) * scale + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(lat(centerY + (point.y - height / 2.0) / scale), lng(centerX + (point.x - width / 2.0) / scale));
    }

    float metresToPixels(double metres, double latitude) {
        return (float) (metres * scale / (EARTH_CIRCUMFERENCE * Math.cos(Math.toRadians(latitude))));
    }

    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double lng(double x) {
        return x * 360 - 180;
    }

    static double lat(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}

// Stand-in for AMap's com.amap.api.maps.CameraUpdateFactory: the camera changes the app asks for.
// Zoom levels run from 3 to 20.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private static final float MIN_ZOOM = 3f, MAX_ZOOM = 20f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate((from, w, h, d) -> at(from, from.target, zoom));
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate((from, w, h, d) -> at(from, from.target, from.zoom + 1));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate((from, w, h, d) -> at(from, from.target, from.zoom - 1));
    }

    public static CameraUpdate changeLatLng(final LatLng target) {
        return new CameraUpdate((from, w, h, d) -> at(from, target, from.zoom));
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate((from, w, h, d) -> at(from, target, zoom));
    }

    /**
     * Centres the bounds and takes the closest zoom that shows them inside the view less the
     * padding; before the view has a size only the centre changes.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate((from, w, h, d) -> {
            double x1 = Projection.x(bounds.southwest.longitude), x2 = Projection.x(bounds.northeast.longitude);
            double y1 = Projection.y(bounds.northeast.latitude), y2 = Projection.y(bounds.southwest.latitude);
            LatLng center = new LatLng(Projection.lat((y1 + y2) / 2), Projection.lng((x1 + x2) / 2));
            int width = w - 2 * padding, height = h - 2 * padding;
            if (width <= 0 || height <= 0) return at(from, center, from.zoom);
            double tile = 256 * d;
            double fit = Math.min(width / ((x2 - x1) * tile), height / ((y2 - y1) * tile));
            return at(from, center, (float) Math.floor(Math.log(fit) / Math.log(2)));
        });
    }

    private static CameraPosition at(CameraPosition from, LatLng target, float zoom) {
        return new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)), from.tilt, from.bearing);
    }
}

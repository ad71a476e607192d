// Stand-in for AMap's com.amap.api.maps.model.MyLocationStyle: how the map shows the device's
// location.
package com.amap.api.maps.model;

public final class MyLocationStyle {
    /**
     * Continuous location; the dot follows the device while the camera stays where it is.
     */
    public static final int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER = 5;

    private boolean showMyLocation = true;
    private BitmapDescriptor icon;

    /**
     * The stand-in's location layer reports every new location the device has.
     */
    public MyLocationStyle interval(long interval) {
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        showMyLocation = show;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /**
     * Ignored here; AMap outlines the accuracy circle in this colour.
     */
    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    public boolean isMyLocationShowing() {
        return showMyLocation;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return icon;
    }
}

// Stand-in for AMap's com.amap.api.maps.model.Marker: a point on the map with an icon, a title and
// an info window that the map shows above it.
package com.amap.api.maps.model;

public final class Marker {
    /**
     * The map that holds the marker (the stand-in's link back to AMap).
     */
    public interface Host {
        void remove(Marker marker);

        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        void changed();
    }

    private final Host host;
    private final MarkerOptions options;
    private LatLng position;
    private String title;
    private boolean infoWindowEnable = true;

    public Marker(MarkerOptions options, Host host) {
        this.options = options;
        this.host = host;
        position = options.getPosition();
        title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        host.changed();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Always null in this stub; AMap returns the snippet given in the marker's options.
     */
    public String getSnippet() {
        return null;
    }

    public void setInfoWindowEnable(boolean enable) {
        infoWindowEnable = enable;
        if (!enable) host.hideInfoWindow(this);
    }

    public void showInfoWindow() {
        if (infoWindowEnable) host.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        host.hideInfoWindow(this);
    }

    public void remove() {
        host.remove(this);
    }

    public MarkerOptions getOptions() {
        return options;
    }
}

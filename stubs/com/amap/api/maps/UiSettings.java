// Stand-in for AMap's com.amap.api.maps.UiSettings: the map's own controls (none are drawn here).
package com.amap.api.maps;

public final class UiSettings {
    UiSettings() {
    }

    /**
     * Ignored here; AMap shows or hides its zoom buttons.
     */
    public void setZoomControlsEnabled(boolean enabled) {
    }
}

// Stand-in for AMap's com.amap.api.maps.model.Text: a label added to the map.
package com.amap.api.maps.model;

public final class Text {
    private final TextOptions options;

    public Text(TextOptions options) {
        this.options = options;
    }

    public TextOptions getOptions() {
        return options;
    }
}

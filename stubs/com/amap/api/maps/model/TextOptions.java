// Stand-in for AMap's com.amap.api.maps.model.TextOptions: a text label at a point.
package com.amap.api.maps.model;

public final class TextOptions {
    private LatLng position;
    private String text;
    private int backgroundColor = 0xFFFFFFFF;
    private int fontColor = 0xFF000000;
    private int fontSize = 20;

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions backgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public TextOptions fontColor(int color) {
        fontColor = color;
        return this;
    }

    public TextOptions fontSize(int size) {
        fontSize = size;
        return this;
    }

    /**
     * Alignment flags; the label is drawn centred below its point.
     */
    public TextOptions align(int alignX, int alignY) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getText() {
        return text;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getFontColor() {
        return fontColor;
    }

    public int getFontSize() {
        return fontSize;
    }
}

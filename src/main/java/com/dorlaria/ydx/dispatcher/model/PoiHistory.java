/*
 * Holds one saved place record persisted through Realm: a point's id, title, snippet, coordinates
 * and city, plus a count. It is plain state with getters and setters. Nothing here increments
 * count or compares records, so callers decide how repeat entries are merged.
 */
package com.dorlaria.ydx.dispatcher.model;

import io.realm.RealmObject;

/**
 * 历史地址记录的对象
 */
public class PoiHistory extends RealmObject {
    private String poiId;
    /**
     * Starts at 1 and neither constructor changes it, so a newly built record counts as one use
     * until setCount is called.
     */
    private int count = 1;
    private String title;
    private String snippet;
    private double lat;
    private double lng;
    private String city;

    /**
     * Realm builds managed objects through this public no-argument constructor, so it must stay
     * even though the other constructor fills every field but count.
     */
    public PoiHistory() {
    }

    public PoiHistory(String title, String snippet, String poiId, double lat, double lng, String city) {
        this.title = title;
        this.snippet = snippet;
        this.poiId = poiId;
        this.lat = lat;
        this.lng = lng;
        this.city = city;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}

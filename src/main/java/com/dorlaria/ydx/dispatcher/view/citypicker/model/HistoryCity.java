/*
 * A Realm-stored record of a chosen city, with its name, province, pinyin, code, coordinates and a
 * choice count. Every public getter and setter goes through the realmGet$ and realmSet$ accessors
 * of HistoryCityRealmProxyInterface, which here only read or write the plain fields; routing all
 * access through them lets a Realm-managed instance supply its stored values instead.
 */
package com.dorlaria.ydx.dispatcher.view.citypicker.model;

import io.realm.HistoryCityRealmProxyInterface;
import io.realm.RealmObject;

/**
 * 选过的城市，按选择次数排序
 */
public class HistoryCity extends RealmObject implements HistoryCityRealmProxyInterface {
    private String name;
    private String province;
    private String pinyin;
    private String py;
    private String code;
    private String lat;
    private String lon;
    // A new entry counts its first choice.
    private int count = 1;

    /**
     * Realm needs a public no-argument constructor to create instances.
     */
    public HistoryCity() {
    }

    /**
     * Latitude, longitude and py stay null, and count keeps its initial value of 1, because the
     * field initialisers run before this body.
     */
    public HistoryCity(String name, String province, String pinyin, String code) {
        realmSet$name(name);
        realmSet$province(province);
        realmSet$pinyin(pinyin);
        realmSet$code(code);
    }

    public String getName() {
        return realmGet$name();
    }

    public String getProvince() {
        return realmGet$province();
    }

    public String getCode() {
        return realmGet$code();
    }

    public int getCount() {
        return realmGet$count();
    }

    public void setCount(int count) {
        // The value is stored as given; any increment is up to the caller.
        realmSet$count(count);
    }

    @Override
    public String realmGet$code() {
        return code;
    }

    /**
     * Lat, lon, pinyin and py have no public getters, so these accessors are the only way to read
     * them.
     */
    @Override
    public String realmGet$lat() {
        return lat;
    }

    @Override
    public String realmGet$lon() {
        return lon;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$pinyin() {
        return pinyin;
    }

    @Override
    public int realmGet$count() {
        return count;
    }

    @Override
    public String realmGet$province() {
        return province;
    }

    @Override
    public String realmGet$py() {
        return py;
    }

    @Override
    public void realmSet$code(String value) {
        code = value;
    }

    @Override
    public void realmSet$lat(String value) {
        lat = value;
    }

    @Override
    public void realmSet$lon(String value) {
        lon = value;
    }

    @Override
    public void realmSet$name(String value) {
        name = value;
    }

    @Override
    public void realmSet$pinyin(String value) {
        pinyin = value;
    }

    @Override
    public void realmSet$count(int value) {
        count = value;
    }

    @Override
    public void realmSet$province(String value) {
        province = value;
    }

    @Override
    public void realmSet$py(String value) {
        py = value;
    }
}

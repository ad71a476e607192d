/*
 * Holds a city's name, province and code; only the name can be read back.
 */
package com.dorlaria.ydx.dispatcher.view.citypicker.model;

/**
 * 城市
 */
public class City {
    private String name;
    private String province;
    private String code;

    public City(String name, String province, String code) {
        this.name = name;
        this.province = province;
        this.code = code;
    }

    public String getName() {
        return name;
    }
}

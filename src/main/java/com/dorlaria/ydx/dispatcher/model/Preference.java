/*
 * A single configuration value, returned as raw text for the caller to parse.
 */
package com.dorlaria.ydx.dispatcher.model;

/**
 * 配置项（ydxapp/getPreferencesByName）
 */
public class Preference {

    private String value;

    public String getValue() {
        return value;
    }
}

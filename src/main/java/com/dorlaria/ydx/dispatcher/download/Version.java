/*
 * Plain holder of a published version, filled field by field through its setters; getters exist
 * only for vcode and url.
 */
package com.dorlaria.ydx.dispatcher.download;

/**
 * The published app version, as the update xml describes it.
 */
public class Version {
    private String major;
    private String minor;
    private String build;
    // 版本号（versionCode）
    private String vcode;
    // 安装包地址
    private String url;

    public void setMajor(String major) {
        this.major = major;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public String getVcode() {
        return vcode;
    }

    /**
     * Stored as the given text, with no parsing or check.
     */
    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

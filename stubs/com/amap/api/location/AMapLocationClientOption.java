// Stand-in for AMap's com.amap.api.location.AMapLocationClientOption: how the client locates. The
// stand-in reads the device's last known location, so these settings change nothing.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationPurpose {
        SignIn
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public void setSensorEnable(boolean enable) {
    }

    public void setLocationPurpose(AMapLocationPurpose purpose) {
    }

    public AMapLocationClientOption setHttpTimeOut(long timeoutMs) {
        return this;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }
}

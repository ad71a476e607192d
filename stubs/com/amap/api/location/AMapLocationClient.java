// Stand-in for AMap's com.amap.api.location.AMapLocationClient (a location device): each
// startLocation delivers one result on the main looper, made from the newest location that
// Android's LocationManager holds for the GPS and network providers (a run or a test sets it).
// Without the location permission the result carries error 12, without any fix error 13.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_FIX = 13;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private Runnable pending;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        stopLocation();
        pending = () -> {
            pending = null;
            if (listener != null) listener.onLocationChanged(locate());
        };
        handler.post(pending);
    }

    public void stopLocation() {
        if (pending != null) handler.removeCallbacks(pending);
        pending = null;
    }

    /** Releases the client: nothing more is delivered. */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /**
     * The newest fix the device has, or null when there is none or no permission.
     */
    public AMapLocation getLastKnownLocation() {
        AMapLocation location = locate();
        return location.getErrorCode() == 0 ? location : null;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (newest == null || fix.getTime() > newest.getTime())) newest = fix;
            }
        } catch (SecurityException noPermission) {
            return new AMapLocation(ERROR_NO_PERMISSION);
        }
        return newest != null ? new AMapLocation(newest) : new AMapLocation(ERROR_NO_FIX);
    }
}

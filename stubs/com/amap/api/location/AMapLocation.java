// Stand-in for AMap's com.amap.api.location.AMapLocation: a location result. Error code 0 carries
// a fix, with the city and an address taken from the nearest place of the stand-in's place list.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.services.core.Places;

public class AMapLocation extends Location {
    private final int errorCode;
    private String city = "";
    private String address = "";

    AMapLocation(int errorCode) {
        super("lbs");
        this.errorCode = errorCode;
    }

    AMapLocation(Location fix) {
        super(fix);
        errorCode = 0;
        Places.Place place = Places.nearest(fix.getLatitude(), fix.getLongitude());
        if (place != null) {
            city = place.city;
            address = place.city + place.district + place.name + "附近";
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}

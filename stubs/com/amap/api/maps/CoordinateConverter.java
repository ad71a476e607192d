// Stand-in for AMap's com.amap.api.maps.CoordinateConverter: turns a device (GPS) coordinate into a
// map coordinate. The stand-in map, the location client and the place list share one coordinate
// system, so the point is returned as it is.
package com.amap.api.maps;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

public class CoordinateConverter {
    public enum CoordType {
        GPS
    }

    private LatLng source;

    public CoordinateConverter(Context context) {
    }

    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng latLng) {
        source = latLng;
        return this;
    }

    /**
     * Returns the point unchanged in this stub; AMap's converter shifts GPS points.
     */
    public LatLng convert() {
        return source;
    }
}

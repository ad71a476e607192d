/*
 * Converts raw GPS positions into the AMap SDK's coordinate system and places bitmap markers on a
 * map. The string overload first parses an NMEA GPRMC sentence through getGps and transGps into
 * decimal degrees. Both overloads then feed a CoordinateConverter set to GPS input. A sentence
 * without an N or E field leaves that axis at 0 before conversion.
 */
package com.dorlaria.ydx.dispatcher.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

/**
 * 高德地图
 */

public class GaoUtil {

    public static LatLng gpsToGao(Context context, String gprmc) {
        CoordinateConverter converter = new CoordinateConverter(context);
        // CoordType.GPS 待转换坐标类型//
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(getGps(gprmc));
        return converter.convert();
    }

    public static LatLng gpsToGao(Context context, LatLng gps) {
        CoordinateConverter converter = new CoordinateConverter(context);
        // CoordType.GPS 待转换坐标类型//
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(gps);
        return converter.convert();
    }

    /**
     * Takes the field just before the N and the first E marker (a later E is the magnetic
     * variation's). A marker in field 0 throws ArrayIndexOutOfBounds, and S or W hemispheres are
     * ignored, leaving 0.
     */
    private static LatLng getGps(String gprmc) {
        double lat = 0;
        double lng = 0;
        if (gprmc != null) {
            String[] split = gprmc.split(",");
            int length = split.length;
            for (int i = 0; i < length; i++) {
                if ("N".equals(split[i])) {
                    lat = transGps(Double.parseDouble(split[i - 1]));

                } else if ("E".equals(split[i])) {
                    lng = transGps(Double.parseDouble(split[i - 1]));
                    break;
                }
            }
        }
        return new LatLng(lat, lng);
    }

    /**
     * 转换经纬度
     */
    public static double transGps(double lat) {
        // NMEA gives ddmm.mmmm: the integer part of value/100 is degrees, and the fraction times
        // 100 is minutes, which are divided by 60. Example: 3114.5 gives 31 + 14.5 / 60, which is
        // 31.241667 after six-place rounding; longitudes go through the same formula.
        return MathUtils.sixDecimal(((int) (lat / 100)) + ((lat / 100) - (int) (lat / 100)) * 100 / 60);
    }


    public static Marker addMarker(AMap aMap, LatLng latLng, Bitmap smallMarker) {
        MarkerOptions markerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(smallMarker))
                .position(latLng);
        return aMap.addMarker(markerOption);
    }
}

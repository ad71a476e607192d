package com.dorlaria.ydx.dispatcher.util;

import com.amap.api.maps.model.LatLng;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The car's position from the RMC sentence its last fix carries. */
public class GaoUtilTest {

    @Test
    public void anEastMagneticVariationLeavesTheLongitude() {
        // ddmm.mmmm: 31 + 14.4/60 = 31.24, and 121 + 28.4/60 = 121.473333.
        LatLng car = GaoUtil.gpsToGao(null, "$GPRMC,081836.00,A,3114.4000,N,12128.4000,E,0.0,0.0,131226,3.1,E,A*3C");
        assertEquals("31.24 121.473333", car.latitude + " " + car.longitude);
    }
}

/*
 * Checks three BusinessLogicUtil rules: rounding a price to a multiple of five, the price kept for
 * a payment depending on its collection status, and the default start time for a charter.
 */
package com.dorlaria.ydx.dispatcher.util;

import com.dorlaria.ydx.dispatcher.model.SelectedPayment;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;

public class BusinessLogicUtilTest {

    @Test
    public void aPriceIsRoundedToTheNearestFive() {
        double[] prices = {0, 12, 12.4, 12.5, 17.6, 22.4, 22.5, 101.9, 103};
        // Rounding goes to the nearest five, with halves going up: 12.4 gives 10, 12.5 gives 15,
        // 101.9 gives 100 and 103 gives 105.
        int[] shown = {0, 10, 10, 15, 20, 20, 25, 100, 105};
        for (int i = 0; i < prices.length; i++) {
            assertEquals("price " + prices[i], shown[i], BusinessLogicUtil.priceSystem(prices[i]));
        }
    }

    @Test
    public void onlyACollectedOrderCarriesItsRealPrice() {
        assertEquals(0, BusinessLogicUtil.getRealPrice(new SelectedPayment("现金", "未收款"), 135));
        assertEquals(0, BusinessLogicUtil.getRealPrice(new SelectedPayment(), 135));
        // Only the status 已收款 keeps the 135. An unset status, or 未收款, gives 0.
        assertEquals(135, BusinessLogicUtil.getRealPrice(new SelectedPayment("挂账", "已收款"), 135));
    }

    /** A charter's default start: whole days from it end at the clock time the picker offers. */
    @Test
    public void theDefaultStartIsTheNextWholeFiveMinutes() {
        // A fixed instant floored to a whole hour, so the minute arithmetic below starts at :00.
        long anHour = 1_800_000_000_000L / 3_600_000 * 3_600_000;
        assertEquals(new Date(anHour + 10 * 60000), BusinessLogicUtil.getDate(new Date(anHour + 7 * 60000 + 30000)));
        // Seconds are dropped before rounding up: 7m30s becomes 7 minutes and then 10, while 5m59s
        // becomes 5 minutes and stays 5.
        assertEquals(new Date(anHour + 5 * 60000), BusinessLogicUtil.getDate(new Date(anHour + 5 * 60000 + 59000)));
    }
}

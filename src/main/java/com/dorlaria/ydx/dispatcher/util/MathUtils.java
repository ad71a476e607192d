/*
 * Rounds doubles half-up to a fixed number of decimal places through BigDecimal.
 */
package com.dorlaria.ydx.dispatcher.util;

import java.math.BigDecimal;

/*
*数学工具类
*/

public class MathUtils {


    /*保留6位小数*/
    public static double sixDecimal(double decimal) {
        BigDecimal bigDecimal = new BigDecimal(decimal);
        return bigDecimal.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /*保留Length位小数*/
    public static double decimal(double decimal,int length) {
        // new BigDecimal(double) keeps the exact binary value, so decimal(2.675, 2) returns 2.67,
        // because 2.675 is stored just below that decimal.
        BigDecimal bigDecimal = new BigDecimal(decimal);
        return bigDecimal.setScale(length, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}

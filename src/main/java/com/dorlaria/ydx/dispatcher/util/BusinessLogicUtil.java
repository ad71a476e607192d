/*
 * Groups order helpers: price rounding, collected or uncollected labels, status checks, vehicle
 * icons and coloured payment text, plus lookups into the logged-in user's service place through
 * App.getContext().getUserInfo(). Several methods compare a SelectedPayment's status against the
 * literal "未收款", so that exact string decides the uncollected branch everywhere. The only mutable
 * state is the static lastClickTime used by the click throttle, and it has no synchronisation.
 */
package com.dorlaria.ydx.dispatcher.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.blankj.utilcode.util.SPUtils;
import com.dorlaria.ydx.dispatcher.App;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.constant.ParmConstant;
import com.dorlaria.ydx.dispatcher.model.SelectedPayment;
import com.dorlaria.ydx.dispatcher.model.UserInfo;
import com.dorlaria.ydx.dispatcher.model.order.JourneyInfo;
import com.dorlaria.ydx.dispatcher.other.PayStatus;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
*描述：大量的业务逻辑
*/
public class BusinessLogicUtil {

    /***
     * 获取应付价格
     * @param needPayment
     * @return
     */
    public static int priceSystem(double needPayment) {
        //四舍五入取整后再取最接近的5的倍数
        int price = (int) Math.round(needPayment);
        // Example: 12.6 rounds to 13; 13 % 5 = 3 > 2, so the result is (2 + 1) * 5 = 15, while 12
        // gives mod 2 and becomes 10. Negative prices get a zero or negative remainder, so they
        // take the else branch and move toward zero in steps of 5.
        int mod = price % 5;
        int quotient = price / 5;
        int result;
        if (mod > 2) {
            result = (quotient + 1) * 5;
        } else {
            result = quotient * 5;
        }
        return result;
    }

    /***
     * 根据订单价格显示是否收款
     * @return
     */
    public static String payed(int orderPrice) {
        String payed = "未收款";
        // Any non-zero price, negative included, is labelled "已收款"; the initial assignment is
        // always overwritten.
        if (orderPrice == 0) {
            payed = "未收款";
        } else {
            payed = "已收款";
        }
        return payed;
    }

    public static JourneyInfo addLocationJourney() {
        UserInfo userInfo = App.getContext().getUserInfo();
        if (userInfo != null) {
            try {
                // Latitude and longitude are stored as ints in SPUtils, divided by LATLNG_TRANS
                // and rounded to six places. A missing user returns null, and so does any
                // exception in the dispatcher or service place chain.
                return new JourneyInfo(MathUtils.sixDecimal(SPUtils.getInstance().getInt("latitude") / ParmConstant.LATLNG_TRANS),
                        MathUtils.sixDecimal(SPUtils.getInstance().getInt("longitude") / ParmConstant.LATLNG_TRANS),
                        userInfo.getDispatcher().getServicePlace().getShortName(), 0, null);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /***
     * 显示订单车图片
     *
     * @param vehicleType
     * @return
     */
    public static int getVehicleType(int vehicleType) {
        // Types are single bit values from 1 to 64; any other value, including a combination such
        // as 3, or 0, falls back to the type-1 icon.
        switch (vehicleType) {
            case 1:
                return R.mipmap.cartype1;
            case 2:
                return R.mipmap.cartype2;
            case 4:
                return R.mipmap.cartype4;
            case 8:
                return R.mipmap.cartype8;
            case 16:
                return R.mipmap.cartype16;
            case 32:
                return R.mipmap.cartype32;
            case 64:
                return R.mipmap.cartype64;
            default:
                return R.mipmap.cartype1;
        }
    }

    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;


    /**
     * Returns true when at least 1000 ms have passed since the previous call, so true means the
     * click is allowed. Every call resets the timer, so repeated fast clicks keep returning false.
     */
    public static boolean isClickAllowed() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }




    /***
     * 价格 包车专用
     *
     * @param realPrice
     * @return
     */

    public static int getCharteredRealPrice(SelectedPayment selectedPayment, int price, int realPrice) {
        int realWorldPrice;
        // An uncollected status returns 0; otherwise the price argument is returned unchanged. A
        // null selectedPayment throws NullPointerException.
        if ("未收款".equals(selectedPayment.getPayStatus())) {
            realWorldPrice = 0;
        } else {
            realWorldPrice = price;
        }
        return realWorldPrice;
    }

    /***
     * 回款时需要用到的订单价格 非包车
     *
     * @param realPrice
     * @return
     */
    public static int getRealPrice(SelectedPayment selectedPayment, int realPrice) {
        int realWorldPrice;
        // Because the literal is on the left, a null status is not equal to it and counts as
        // collected, returning realPrice.
        if ("未收款".equals(selectedPayment.getPayStatus())) {
            realWorldPrice = 0;
        } else {
            realWorldPrice = realPrice;
        }
        return realWorldPrice;
    }


    /***
     * 显示发票类型
     *
     * @param _receiptType
     * @return
     */
    public static String getReceiptTypeName(int _receiptType) {
        String receiptType;
        // Only 0 and 1 have labels; any other value yields an empty string, never null, so the
        // result can be displayed directly.
        switch (_receiptType) {
            case 0:
                receiptType = "个人";
                break;
            case 1:
                receiptType = "公司";
                break;
            default:
                receiptType = "";
                break;
        }
        return receiptType;
    }


    /***
     * 首页订单状态
     *
     * @param orderStatusNo
     * @return
     */
    public static String orderStatusNo(int orderStatusNo) {
        String orderStatusName;
        // Only 1 and 3 have their own text; every other status shows "暂无司机信息".
        switch (orderStatusNo) {
            case 1:
                orderStatusName = "等待司机响应";
                break;
            case 3:
                orderStatusName = "订单被拒绝";
                break;
            default:
                orderStatusName = "暂无司机信息";
                break;
        }
        return orderStatusName;
    }


    /***
     * 可以取消订单的订单状态
     * @param _orderStatusNo
     * @return
     */
    public static boolean cancelOrder(int _orderStatusNo) {
        // Exactly the statuses 4, 5, 7 and 10 are cancellable.
        if (_orderStatusNo == 7 ||
                _orderStatusNo == 10 || _orderStatusNo == 4 ||
                _orderStatusNo == 5) {
            return true;
        } else {
            return false;
        }
    }

    /***
     * 显示支付方式及状态
     * @param context
     * @param orderStatusNo
     * @param txt
     * @return
     */
    public static SpannableString showPaymentStatus(Context context, int orderStatusNo, String txt, String payStatus) {
        String payStatusName = "";
        // An explicit payStatus always wins; only when it is null is a label derived, 1 giving
        // "已收款" and 10 giving "已回款".
        if (payStatus != null) {
            payStatusName = payStatus;
        } else {
            if (orderStatusNo == 1) {
                payStatusName = "已收款";
            } else if (orderStatusNo == 10) {
                payStatusName = "已回款";
            } else {
                payStatusName = "未收款";
            }
        }
        /***
         * 设置颜色
         */
        ForegroundColorSpan colorSpan;
        // The colour depends only on orderStatusNo, so an explicit payStatus of "已收款" is still red
        // unless the status is 1 or 10.
        if (orderStatusNo == 10 || orderStatusNo == 1) {
            colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.normalTxtColor2));
        } else {
            //red
            colorSpan = new ForegroundColorSpan(0xFFFF0000);
        }

        SpannableString spanString = new SpannableString(txt + "(" + payStatusName + ")");
        // The span covers the three characters before the closing parenthesis, which matches
        // three-character labels: "X(已收款)" colours "已收款". If txt and payStatus are both empty, the
        // start index is -2 and setSpan throws.
        spanString.setSpan(colorSpan, spanString.length() - 4, spanString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /***
     * 获取支付方式
     *
     * @param selectedPayment
     */
    public static PayStatus getPayStatus(SelectedPayment selectedPayment) {
        // Any status other than the uncollected literal, null included, yields VERIFY. An
        // uncollected payment is routed by method number to ALIPAY, to WECHAT, or to SUBMIT for
        // any other method. A null payment bean throws NullPointerException.
        int paymentNo = selectedPayment.getPaymentBean().getMethodNo();
        String payStatusName = selectedPayment.getPayStatus();
        if ("未收款".equals(payStatusName)) {
            if (paymentNo == ParmConstant.PAYMENT_ALIPAY) {
                return PayStatus.ALIPAY;
            } else if (paymentNo == ParmConstant.PAYMENT_WETCHAT) {
                return PayStatus.WECHAT;
            } else {
                return PayStatus.SUBMIT;
            }
        } else {
            return PayStatus.VERIFY;
        }
    }

    public static Date getDate(Date nowDate) {
        Date date;
        // Integer division by 60000 followed by multiplication truncates the epoch milliseconds to
        // the whole minute before the minute of the hour is read.
        nowDate = new Date(nowDate.getTime() / 60000 * 60000);
        String minuteStr = DateUtils.formatDate(nowDate, "mm");
        int minuteInt = Integer.parseInt(minuteStr);
        // Rounds up to the next 5-minute mark, seconds dropped: 10:07:30 becomes 10:10, and
        // 10:05 is unchanged.
        if (minuteInt % 5 == 0) {
            date = nowDate;
        } else {
            date = DateUtils.plusTime(nowDate, (5 - minuteInt % 5) * 60 * 1000);
        }
        return date;
    }

    /**
     * 设置剪切板内容
     */
    public static void setClipContent(Context context, String clipString) {
        // Uses android.content.ClipboardManager.setText, which replaces the current clip with
        // plain text.
        ClipboardManager cm = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setText(clipString);
    }

    /***
     * 获取当前所在城市ID
     *
     * @return
     */
    public static int getServicePlaceId() {
        //获取首条 服务城市ID
        int servicePlaceId;
        try {
            // A missing user, dispatcher or service place yields -1, so callers must treat -1 as
            // no city rather than as a real id.
            servicePlaceId = App.getContext().getUserInfo().getDispatcher().getServicePlace().getId();
        } catch (Exception e) {
            servicePlaceId = -1;
        }
        return servicePlaceId;
    }

    /***
     * 判断首条服务城市 是否是机场服务 类型
     *
     * @return
     */
    public static boolean isAirportServicePlace() {
        boolean isAirportServicePlace;
        try {
            // As in getServicePlaceId, any break in the chain, such as a null service type, is
            // caught and reported as not an airport.
            int serviceTypeNo = App.getContext().getUserInfo().getDispatcher().getServicePlace().getServiceType().getTypeNo();
            switch (serviceTypeNo) {
                case ParmConstant.AIRPORT_SERVICEPLACE:
                    isAirportServicePlace = true;
                    break;
                default:
                    isAirportServicePlace = false;
                    break;
            }
        } catch (Exception e) {
            isAirportServicePlace = false;
        }

        return isAirportServicePlace;
    }


    /**
     * 电话判断
     */
    public static boolean isPhone(String phone) {
        // Null and any input that is not 11 characters long are rejected before the regex runs.
        // The regex needs a 1, then a digit from 3 to 9, then nine more digits. The pattern is
        // compiled again on every call.
        if (phone == null || phone.length() != 11) {
            return false;
        }
        String regex = "^(1[3-9])\\d{9}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    /**
     * 判断中文
     *
     * @param c
     * @return
     */
    public static boolean isChinese(char c) {
        if (String.valueOf(c) == null) {
            return false;
        } else {
            // The class accepts the ideographs U+4E00 to U+9FA5, ASCII letters and underscore, so
            // 'a' and '_' also return true while digits and punctuation return false.
            String regex = "^[\\u4e00-\\u9fa5_a-zA-Z]+$";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(String.valueOf(c));
            return matcher.matches();
        }
    }

}

/*
 * Text helpers that substitute a placeholder for blank values, skip empty updates on a TextView
 * and trim a fixed number of trailing characters.
 */
package com.dorlaria.ydx.dispatcher.util;

import android.widget.TextView;

/**
 * 文本设置工具类
 *
 */
public class TextUtils {

    /**
     * 如果字段为空设置提示信息
     *
     * @param text
     * @return
     */
    public static String setText(String text) {
        // Text containing "null" anywhere, for example from concatenating a null value, is
        // replaced by the placeholder, and so is a word like "nullable".
        if (android.text.TextUtils.isEmpty(text) || text.contains("null")) {
            return "暂无数据";
        }
        return text;
    }

    /**
     * 不空才设置
     */
    public static void setTextNotEmpty(TextView tv, String text) {
        if (!android.text.TextUtils.isEmpty(text)) {
            tv.setText(text);
        }
    }

    /**
     * 获取去掉之后的字符串
     *
     * @param str
     * @param len 获取对于字符串截取后
     * @return String
     */
    public static String subString(String str, int len) {
        if (str == null) {
            throw new NullPointerException();
        }
        // Removes len characters from the end: subString("abcdef", 2) gives "abcd". A len equal to
        // or greater than the length gives "", and a negative len makes substring throw.
        if (str.length() <= len) {
            return "";
        }
        return str.substring(0, str.length() - len);
    }
}

/*
 * Narrows an Activity to BaseActivity, throwing a message-less ClassCastException for any other
 * activity, null included.
 */
package com.dorlaria.ydx.dispatcher.util;

import android.app.Activity;

import com.dorlaria.ydx.dispatcher.base.BaseActivity;

public class BaseReferenceUtil {

    public static BaseActivity baseActivity(Activity activity){
        if (activity instanceof BaseActivity)
            return (BaseActivity) activity;
        else
            throw new ClassCastException();
    }
}

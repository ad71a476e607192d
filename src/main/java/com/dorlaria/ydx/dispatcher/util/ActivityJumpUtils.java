/*
 * Starts activities only when NetworkUtils reports a connection. Offline, each call returns
 * silently and nothing starts. Three overloads delegate to ActivityUtils; jumpForResult calls
 * startActivityForResult on the given activity.
 */
package com.dorlaria.ydx.dispatcher.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;

/*
*描述：跳转判断是否有网
*/
public class ActivityJumpUtils {

    public static void jump(Bundle bundle, Class applyActivityClass) {
        if (NetworkUtils.isConnected())
            ActivityUtils.startActivity(bundle, applyActivityClass);
    }

    public static void jump(Intent intent) {
        if (NetworkUtils.isConnected())
            ActivityUtils.startActivity(intent);
    }

    public static void jump(Class applyActivityClass) {
        if (NetworkUtils.isConnected())
            ActivityUtils.startActivity(applyActivityClass);
    }

    /**
     * Offline, no activity starts and the caller's onActivityResult never receives requestCode, so
     * a caller waiting on a result must not depend on it arriving.
     */
    public static void jumpForResult(Activity context, Intent intent, int requestCode) {
        if (NetworkUtils.isConnected())
            context.startActivityForResult(intent, requestCode);
    }

}

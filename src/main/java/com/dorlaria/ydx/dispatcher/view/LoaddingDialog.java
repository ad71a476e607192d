/*
 * Keeps one shared loading spinner for the app in a static field.
 */
package com.dorlaria.ydx.dispatcher.view;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.SizeUtils;

public class LoaddingDialog {
    private static MaterialDialog loadingDialog;

    public static void showLoadding(Context context) {
        //初始化dialog
        hideLoadding();
        loadingDialog = new MaterialDialog.Builder(context)
                .progress(true, 0)
                .cancelable(false)
                .show();
        Window window = loadingDialog.getWindow();
        if (null != window) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // The window becomes a transparent 100 by 80 dp box with no dimming behind it. The
            // user cannot cancel the dialog, so hideLoadding has to close it.
            window.setLayout(SizeUtils.dp2px(100), SizeUtils.dp2px(80));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.0f;
            window.setAttributes(lp);
        }
    }

    public static void hideLoadding() {
        if (null != loadingDialog)
            loadingDialog.dismiss();
    }
}

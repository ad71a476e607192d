/*
 * An abstract confirmation dialog that shows the given phone number in tv_cell. Cancel just closes
 * it, and the call button exits the whole app through AppUtils.exitApp before dismissing. Each
 * subclass supplies call(String).
 */
package com.dorlaria.ydx.dispatcher.dialog;

import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.dorlaria.ydx.dispatcher.R;

public abstract class KillDialog extends MDCustomDialog {

    private String cell;

    public KillDialog(Context context, final String cell) {
        super(context, R.layout.dialog_kill, R.style.DialogStyle1);
        this.cell = cell;
        setText(R.id.tv_cell, cell);
        viewClickListener(R.id.tv_cancel, () -> {
            dismiss();
        });
        viewClickListener(R.id.tv_call, () -> {
            AppUtils.exitApp();
            dismiss();
        });
    }

    protected abstract void call(String cell);
}

/*
 * A call confirmation dialog that shows the number and leaves the actual call to the subclass,
 * which runs only from the call button, after which the dialog closes.
 */
package com.dorlaria.ydx.dispatcher.dialog;

import android.content.Context;

import com.dorlaria.ydx.dispatcher.R;

public abstract class CallDialog extends MDCustomDialog {

    private String cell;
    public CallDialog(Context context, String cell) {
        super(context, R.layout.dialog_call, R.style.DialogStyle1);
        this.cell = cell;
        setText(R.id.tv_cell, cell);
        viewClickListener(R.id.tv_cancel, () -> {
            dismiss();
        });
        viewClickListener(R.id.tv_call, () -> {
            call(cell);
            dismiss();
        });
    }

    /**
     * Receives the number shown in the dialog; it runs before dismiss.
     */
    protected abstract void call(String cell);
}

package com.dorlaria.ydx.dispatcher.dialog;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorlaria.ydx.dispatcher.R;

/**
 * Order reminder dialog. It is built once and shown again with new content; the button dismisses
 * it and opens the order through the click listener.
 */
public class TipAlertView extends MDCustomDialog {
    /**
     * Read at click time, so it may be set or replaced after construction.
     */
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void orderDetail();
    }

    public TipAlertView(Context context) {
        // Not shown until show() is called.
        super(new MaterialDialog.Builder(context)
                .customView(R.layout.dialog_tip_alert, false)
                .build());
        viewClickListener(R.id.tv_verify, () -> {
            // Dismissed before the listener runs. Without a listener, the click only dismisses.
            dismiss();
            if (clickListenerInterface != null) {
                clickListenerInterface.orderDetail();
            }
        });
    }

    public void setContent(String content) {
        setText(R.id.tv_content, content);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}

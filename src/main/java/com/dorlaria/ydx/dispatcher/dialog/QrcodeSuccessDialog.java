package com.dorlaria.ydx.dispatcher.dialog;

import android.content.Context;

import com.dorlaria.ydx.dispatcher.R;

/**
 * Tells the dispatcher that the coupon QR code has been scanned. The button only dismisses it.
 */
public class QrcodeSuccessDialog extends MDCustomDialog {

    public QrcodeSuccessDialog(Context context) {
        super(context, R.layout.dialog_qrcode_success);
        // Dismissing is the only action; nothing is reported back to the caller.
        viewClickListener(R.id.tv_verify, () -> dismiss());
    }
}

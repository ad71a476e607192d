/*
 * Asks the user to confirm an update in a full-screen, title-less dialog with a transparent
 * background. Cancel just closes it. Confirm runs the registered DownloadListener and then closes.
 * CheckUtils sets that listener to start the APK download.
 */
package com.dorlaria.ydx.dispatcher.download;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorlaria.ydx.dispatcher.R;

public class UpdateDialog extends DialogFragment implements View.OnClickListener {

    private DownloadListener downloadListener;
    private TextView tvCancel;
    private TextView tvVerify;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_update, container, false);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvVerify = (TextView) view.findViewById(R.id.tv_verify);
        // The fragment itself handles both buttons; onClick tells them apart by view id.
        tvVerify.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Must come before super.onActivityCreated, which sets the dialog's content view.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        setWinSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_verify:
                // The listener runs before dismiss; with no listener set, confirm behaves like
                // cancel.
                if (downloadListener != null) {
                    downloadListener.download();
                    dismiss();
                } else {
                    dismiss();
                }
                break;
        }
    }

    protected void setWinSize(int width, int height) {
        Window win = getDialog().getWindow();
        if (win != null) {
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            win.setLayout(width, height);
        }
    }

    /**
     * Single callback fired when the user confirms the update.
     */
    public interface DownloadListener {
        void download();
    }

    /**
     * @param downloadListener the download listener
     */
    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }
}

/*
 * Title-less, full-screen dialog with a transparent background that holds a PercentProgressView;
 * CheckUtils shows it and pushes download percentages through setDown_pro.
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

import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.view.PercentProgressView;

public class ProgressBarDialog extends DialogFragment implements View.OnClickListener {
    PercentProgressView ppv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_down_progressbar, container, false);
        ppv = (PercentProgressView) view.findViewById(R.id.ppv);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The no-title feature must be requested before the window content is set, which
        // DialogFragment does in super.onActivityCreated.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        setWinSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Needs onCreateView to have run so ppv exists; postInvalidate lets the redraw be requested
     * from any thread.
     */
    public void setDown_pro(int progress) {
        ppv.setProgress(progress);
        ppv.postInvalidate();
    }

    protected void setWinSize(int width, int height) {
        Window win = getDialog().getWindow();
        if (win != null) {
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            win.setLayout(width, height);
        }
    }
}

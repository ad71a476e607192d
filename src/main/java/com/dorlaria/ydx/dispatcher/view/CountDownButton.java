/*
 * A button that, once startCount is called, disables itself and counts down sixty seconds in
 * one-second ticks, showing the seconds left through the count_down_text string, then restores its
 * earlier text and enables itself again. A non-null timer is what marks a running count; stopCount
 * ends it when the timer finishes or when the view leaves the window.
 */
package com.dorlaria.ydx.dispatcher.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.dorlaria.ydx.dispatcher.R;

/**
 * 获取验证码按钮：startCount 后禁用并倒计时，结束后恢复原来的文字
 */
public class CountDownButton extends AppCompatButton {
    private static final long COUNT_MILLIS = 60 * 1000;
    private CountDownTimer timer;
    private CharSequence normalText;

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCount() {
        // A second call during a count cancels the old timer but keeps normalText, so the text
        // saved is never the countdown text itself.
        if (timer != null) {
            timer.cancel();
        } else {
            normalText = getText();
        }
        setEnabled(false);
        timer = new CountDownTimer(COUNT_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounding up shows 60 at the first tick and 1 near the end; for example, 59400 ms
                // left shows 60.
                setText(getContext().getString(R.string.count_down_text, (int) Math.ceil(millisUntilFinished / 1000.0)));
            }

            @Override
            public void onFinish() {
                stopCount();
            }
        }.start();
    }

    private void stopCount() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            setText(normalText);
            setEnabled(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCount();
    }
}

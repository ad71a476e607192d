/*
 * A full-width popup that shows a wheel of string items and passes picks to a caller's Handler.
 * Every wheel selection sends message 111 with the item under "fname" and its index under
 * "position", so the handler holds the latest pick. The confirm label sends an empty message 110,
 * and the cancel label dismisses the window without any message.
 */
package com.dorlaria.ydx.dispatcher.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.blankj.utilcode.util.ScreenUtils;
import com.dorlaria.ydx.dispatcher.R;

import java.util.List;

public class ChoicePopwindow extends PopupWindow implements View.OnClickListener, WheelPicker.OnItemSelectedListener {
    private Context mContext;
    private Handler mHandler;

    public ChoicePopwindow(Context mContext, Handler mHandler, List data) {
        this.mContext = mContext;
        this.mHandler = mHandler;
        View view = LayoutInflater.from(mContext).inflate(R.layout.popwindow_choice, new LinearLayout(mContext), false);
        setContentView(view);
        TextView tv_quxiao = (TextView) view.findViewById(R.id.tv_quxiao);
        TextView tv_queren = (TextView) view.findViewById(R.id.tv_queren);
        WheelPicker wheelPicker = (WheelPicker) view.findViewById(R.id.wheel_picker);
        // data must be non-null, because size() is called on it. An empty list skips setData.
        // Items must be Strings, because onItemSelected casts each one.
        if (data.size() > 0) {
            wheelPicker.setData(data);
        }
        wheelPicker.setItemSpace(2);
        wheelPicker.setOnItemSelectedListener(this);

        tv_quxiao.setOnClickListener(this);
        tv_queren.setOnClickListener(this);
        setWidth(ScreenUtils.getScreenWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The background drawable, together with outside-touchable and focusable, lets a tap
        // outside the window or the back key dismiss it.
        setBackgroundDrawable(new BitmapDrawable());// 设置背景
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.take_photo_anim);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_quxiao:
                dismiss();
                break;
            case R.id.tv_queren:
                // Confirming sends the message but does not dismiss the window here.
                mHandler.sendEmptyMessage(110);
                break;
        }
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        Log.e("onItemSelected", (String) data + "/" + position);

        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("fname", (String) data);
        bundle.putInt("position", position);
        message.setData(bundle);
        message.what = 111;
        mHandler.sendMessage(message);
    }
}

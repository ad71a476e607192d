/*
 * Single-button notice dialog with its own layout and animation: it shows the given text and
 * closes when the confirm view is tapped.
 */
package com.dorlaria.ydx.dispatcher.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.dorlaria.ydx.dispatcher.R;

public class RemindDialog extends MDCustomDialog {
    private TextView tvContent;
    private String content;

    /**
     * 提醒对话框
     *
     * @param context 上下文
     * @param content 内容
     */
    public RemindDialog(Context context, @NonNull String content) {
        super(context, R.layout.dialog_remind_assgin_driver, R.anim.anim_remind);
        viewClickListener(R.id.tv_verify, () -> dismiss());

        tvContent = (TextView) getView(R.id.tv_content);
        tvContent.setText(content);
    }
}

/*
 * Confirm and cancel dialog that shows a message in the dialog_remind1 layout. Subclasses must
 * implement verify and may override cancel, an empty hook.
 */
package com.dorlaria.ydx.dispatcher.dialog;

import android.content.Context;
import android.widget.TextView;

import com.dorlaria.ydx.dispatcher.R;

public abstract class RemindNormalDialog1 extends MDCustomDialog {
    private TextView tvContent;

    /**
     * 内部确认和取消对话框
     *
     * @param content 内容
     */
    public RemindNormalDialog1(Context context, String content) {
        super(context, R.layout.dialog_remind1, R.anim.anim_remind);
        tvContent = (TextView) getView(R.id.tv_remind_content);
        tvContent.setText(content);
        // Cancel dismisses first and then calls the hook. Confirm calls verify before dismissing,
        // so verify runs while the dialog is still shown.
        viewClickListener(R.id.tv_cancel, () -> {
            dismiss();
            cancel();
        });
        viewClickListener(R.id.tv_verify, () -> {
            verify();
            dismiss();
        });
    }

    /**
     * 内部确认
     */
    public abstract void verify();

    /**
     * 内部取消
     */
    public void cancel() {

    }
}

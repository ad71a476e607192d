/*
 * A dialog that edits one integer value under a title. The caller calls setTitleAndListener before
 * showing it. initData then shows the title and the current value, with the cursor after the last
 * digit. Submit passes the typed number to the listener, and both buttons close the dialog.
 */
package com.dorlaria.ydx.dispatcher.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.base.BaseDialogFragment;

public class InputInfoDialog extends BaseDialogFragment {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_input_info)
    EditText etInputInfo;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    private SubmitListener submitListener;
    private int inputValue;
    private String title;

    public void setTitleAndListener(int inputValue, String title, SubmitListener submitListener) {
        this.submitListener = submitListener;
        this.title = title;
        this.inputValue = inputValue;
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_inputinfo;
    }

    @Override
    public void initData(View view) {
        tvTitle.setText(title);
        // The int becomes its decimal text, e.g. 25 shows as "25".
        etInputInfo.setText(inputValue + "");
        // Puts the cursor after the last digit so typing adds to the value.
        etInputInfo.setSelection(etInputInfo.getText().length());
    }

    @OnClick({R.id.tv_cancel, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_submit:
                if (submitListener != null) {
                    String inputContext = etInputInfo.getText().toString();
                    // Empty input skips the listener, but the dialog still closes.
                    if (!TextUtils.isEmpty(inputContext)) {
                        submitListener.submit(Integer.parseInt(inputContext));
                    }
                }
                dismiss();
                break;
        }
    }

    public interface SubmitListener {
        void submit(int value);
    }
}

/*
 * Abstract phone registration dialog. It prefills the number and sends a code request only when
 * the number passes the phone check and the agreement box is ticked. It submits once the code
 * boxes are full. Subclasses do the network work in getVerCode and register, while close and back
 * only dismiss.
 */
package com.dorlaria.ydx.dispatcher.dialog;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.tuo.customview.VerificationCodeView;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.util.BusinessLogicUtil;
import com.dorlaria.ydx.dispatcher.view.CountDownButton;

/**
 * 注册对话框
 */
public abstract class RegisterDialog extends MDCustomDialog {
    private EditText etCell;
    private CheckBox cbAgree;
    private CountDownButton countDownButton;
    private VerificationCodeView icv;

    public RegisterDialog(Context context, String cell) {
        super(context, R.layout.dialog_register);

        etCell = (EditText) getView(R.id.et_cell);
        cbAgree = (CheckBox) getView(R.id.cb_agree);
        etCell.setText(cell);
        countDownButton = (CountDownButton) getView(R.id.btn_get_code);
        icv = (VerificationCodeView) getView(R.id.icv);
        viewClickListener(R.id.img_close, () -> dismiss());
        viewClickListener(R.id.tv_back, () -> dismiss());

        icv.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // Submits only when the entered length equals the view's box count, so partial
                // input never calls register.
                if (icv.getInputContent().length() == icv.getEtNumber()) {
                    register(etCell.getText().toString(), icv.getInputContent());
                }
            }

            @Override
            public void deleteContent() {

            }
        });

        viewClickListener(R.id.btn_get_code, () -> {
            boolean isCell = BusinessLogicUtil.isPhone(etCell.getText().toString());
            if (!isCell) {
                ToastUtils.showShort(R.string.not_cell);
                return;
            }

            if (!cbAgree.isChecked()) {
                ToastUtils.showShort("请" + context.getString(R.string.agree_protocol));
                return;
            }

            // The countdown starts as soon as both checks pass, before getVerCode is called.
            countDownButton.startCount();
            getVerCode(etCell.getText().toString());
        });
    }

    /**
     * 获取验证码
     */
    public abstract void getVerCode(String cell);


    /**
     * 注册验证
     */
    public abstract void register(String cell, String vCode);
}

/*
 * A verification-code dialog for a phone number that either resets the password or logs the user
 * in, chosen by vcodeLogin. The constructor asks for a code straight away and starts the resend
 * countdown. Once every digit has been typed it sends a findPassword or vcodeLogin request.
 * AloneApiUtils has one result listener, and each request carries a tag constant so that listener
 * can tell the replies apart. A successful login stores the returned token and a login flag in
 * SPUtils, then tells loginSuccessCallBack. Both success paths close the dialog.
 */
package com.dorlaria.ydx.dispatcher.dialog;

import android.content.Context;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tuo.customview.VerificationCodeView;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.model.base.DataModel;
import com.dorlaria.ydx.dispatcher.net.AloneApiUtils;
import com.dorlaria.ydx.dispatcher.view.CountDownButton;

public class FindPasswordDialog extends MDCustomDialog {

    private VerificationCodeView icv;
    private AloneApiUtils aloneApiUtils;
    private CountDownButton countDownButton;
    private TextView tvInfo;
    /**
     * Tags passed with each request and matched in the result listener; a reply for CODE needs no
     * action.
     */
    public static final String FIND = "find";
    public static final String CODE = "code";
    public static final String VCODE_LOGIN = "vcode_login";

    private boolean vcodeLogin = false;
    public VcodeLoginSuccessCallBack loginSuccessCallBack;

    /**
     * The short form is for password recovery: vcodeLogin is false and there is no callback.
     */
    public FindPasswordDialog(Context context, final String cell) {
        this(context, cell, false, null);
    }

    public FindPasswordDialog(Context context, final String cell, boolean vcodeLogin, VcodeLoginSuccessCallBack loginSuccessCallBack) {
        super(context, R.layout.dialog_findpassword);
        this.loginSuccessCallBack = loginSuccessCallBack;
        this.vcodeLogin = vcodeLogin;
        aloneApiUtils = new AloneApiUtils();
        countDownButton = (CountDownButton) getView(R.id.btn_get_code);
        tvInfo = (TextView) getView(R.id.tv_info);
        icv = (VerificationCodeView) getView(R.id.icv);

        // The third argument is "2" when logging in by code and "3" for recovery; the resend
        // button at 164 sends the same value.
        aloneApiUtils.getVCode(cell, CODE, vcodeLogin ? "2" : "3");
        countDownButton.startCount();

        listener(cell);
        tvInfo.setText(String.format(context.getString(R.string.getcode_show), cell));
        listenerCodeInputComplete(cell);
    }

    private void listener(final String cell) {
        // Fires only for results AloneApiUtils reports, and the tag says which request a reply
        // belongs to.
        aloneApiUtils.setResultListener((handleModel, tag) -> {
            switch (tag) {
                case CODE:

                    break;
                case FIND:
                    ToastUtils.showShort("密码找回成功！");
                    dismiss();
                    break;
                case VCODE_LOGIN:
                    // The VCODE_LOGIN reply is expected to carry a DataModel, whose token is kept
                    // for later calls.
                    DataModel dataModel = (DataModel) handleModel.getData();
                    SPUtils.getInstance().put("token", dataModel.getToken());
                    SPUtils.getInstance().put("loginStatus", true);
                    ToastUtils.showShort("登录成功！");
                    // The callback may be null, and can also be set later through
                    // setLoginSuccessCallBack.
                    if (loginSuccessCallBack != null) {
                        loginSuccessCallBack.loginSuccess();
                    }
                    dismiss();
                    break;
            }
        });
        // Resending restarts the countdown before the new request goes out.
        viewClickListener(R.id.btn_get_code, () -> {
            countDownButton.startCount();
            aloneApiUtils.getVCode(cell, CODE, vcodeLogin ? "2" : "3");
        });

        viewClickListener(R.id.img_close, () -> {
            dismiss();
        });

        viewClickListener(R.id.tv_back, () -> {
            dismiss();
        });
    }

    private void listenerCodeInputComplete(final String cell) {
        icv.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // Acts only when the typed length equals the view's digit count, e.g. 6 of 6, so a
                // partial code never reaches the server.
                if (icv.getInputContent().length() == icv.getEtNumber()) {
                    if (vcodeLogin) {
                        aloneApiUtils.vcodeLogin(cell, icv.getInputContent(), VCODE_LOGIN);
                    } else {
                        aloneApiUtils.findPassword(cell, icv.getInputContent(), FIND);
                    }
                }
            }

            @Override
            public void deleteContent() {
            }
        });
    }

    public void setLoginSuccessCallBack(VcodeLoginSuccessCallBack loginSuccessCallBack) {
        this.loginSuccessCallBack = loginSuccessCallBack;
    }

    /**
     * Lets the caller react after the token has been saved and before the dialog closes.
     */
    public interface VcodeLoginSuccessCallBack {
        void loginSuccess();
    }
}

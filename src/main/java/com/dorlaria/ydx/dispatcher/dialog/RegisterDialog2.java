/*
 * Registration screen as a dialog fragment: the user enters a phone number and a code, and both
 * are sent through AloneApiUtils. One result listener serves both calls. The "code" tag starts the
 * resend countdown, focuses the code field and shows the server message, and any other tag closes
 * the dialog. Errors and failed local checks appear through remind, which reveals a hint line and
 * shakes it sideways. setCell must be called before initData for the number to be prefilled.
 */
package com.dorlaria.ydx.dispatcher.dialog;

import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.base.BaseDialogFragment;
import com.dorlaria.ydx.dispatcher.model.base.ResultModel;
import com.dorlaria.ydx.dispatcher.net.AloneApiUtils;
import com.dorlaria.ydx.dispatcher.util.BusinessLogicUtil;
import com.dorlaria.ydx.dispatcher.view.CountDownButton;

/**
 * 注册对话框
 */

public class RegisterDialog2 extends BaseDialogFragment {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_cell)
    EditText etCell;
    @BindView(R.id.et_verify_code)
    EditText etVerifyCode;
    @BindView(R.id.btn_get_verify_code)
    CountDownButton btnGetVerifyCode;
    @BindView(R.id.tv_cell_verify)
    TextView tvRemind;
    @BindView(R.id.iv_clear_phone)
    ImageView ivClearPhone;
    @BindView(R.id.iv_clear_pwd)
    ImageView ivClearPwd;

    /**
     * Created in initData with onError overridden to show the error text in the hint line.
     */
    private AloneApiUtils aloneApiUtils;
    // 电话号码
    private String cell;

    @Override
    public int getLayoutID() {
        return R.layout.dialog_register2;
    }

    @Override
    public void initData(View view) {
        tvTitle.setText(getResources().getString(R.string.register));

        etCell.setText(cell);

        // The anonymous subclass still runs the default error handling before showing the message.
        aloneApiUtils = new AloneApiUtils() {
            @Override
            public void onError(String errorInfo) {
                super.onError(errorInfo);
                RegisterDialog2.this.remind(errorInfo);
            }
        };
        aloneApiUtils.setResultListener((resultModel, tag) -> {
            // The countdown starts only when the code result arrives, not when the button is
            // tapped.
            if ("code".equals(tag)) {
                btnGetVerifyCode.startCount();
                etVerifyCode.requestFocus();
                remind(resultModel.getData().toString());
            } else {
                dismiss();
            }
        });
    }

    @OnClick({R.id.img_back, R.id.btn_login, R.id.btn_get_verify_code,
            R.id.iv_clear_phone, R.id.iv_clear_pwd})
    public void onViewClicked(View view) {
        // Both fields are read on every click, including clicks on buttons that do not use them.
        String cell = etCell.getText().toString();
        String vCode = etVerifyCode.getText().toString();
        switch (view.getId()) {
            case R.id.img_back:
                dismiss();
                break;
            case R.id.btn_get_verify_code:
                if (!BusinessLogicUtil.isPhone(cell)) {
                    remind("请输入正确的手机号");
                    return;
                }
                // Tagged "code" so its result takes the countdown branch of the listener.
                aloneApiUtils.getVCode(cell, "code", "1");
                break;
            case R.id.btn_login:
                if (!BusinessLogicUtil.isPhone(cell)) {
                    remind("请输入正确的手机号");
                    return;
                }

                // Registration is sent only after a valid phone number and a non-empty code.
                if (TextUtils.isEmpty(vCode)) {
                    remind("请输入验证码");
                    return;
                }

                aloneApiUtils.register(cell, vCode);
                break;
            case R.id.iv_clear_phone:
                etCell.setText("");
                break;
            case R.id.iv_clear_pwd:
                etVerifyCode.setText("");
                break;
        }
    }

    /**
     * 设置电话号码
     *
     * @param cell 电话号码
     */
    public void setCell(String cell) {
        this.cell = cell;
    }

    /**
     * 提醒
     *
     * @param remind 提醒内容
     */
    public void remind(String remind) {
        // Made visible each time, because the hint line may start hidden.
        tvRemind.setVisibility(View.VISIBLE);
        tvRemind.setText(remind);
        // Shifts the hint 30 px left and right around its place over 400 ms; the overshoot
        // interpolator exaggerates the swing.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(tvRemind, "translationX", 0, -30, 0, 30, 0);
        objectAnimator.setInterpolator(new OvershootInterpolator());
        objectAnimator.setDuration(400);
        objectAnimator.start();
    }
}

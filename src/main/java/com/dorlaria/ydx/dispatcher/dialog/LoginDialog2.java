/*
 * Runs a login dialog fragment with two modes: tab 0 logs in with a verification code, tab 1 with
 * a password, and codeLogin records which one is active. Taps on the bound views all go through
 * onViewClicked, which validates the phone number with checkCell and reports problems in
 * tvVerifyRemind through remind. Code requests and code logins go through aloneApiUtils, whose
 * result listener dispatches on the tag given with each request. Password logins are handed to the
 * LoginListener, which also hears about code-login success and errors.
 */
package com.dorlaria.ydx.dispatcher.dialog;

import android.animation.ObjectAnimator;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.base.BaseDialogFragment;
import com.dorlaria.ydx.dispatcher.model.base.DataModel;
import com.dorlaria.ydx.dispatcher.model.base.ResultModel;
import com.dorlaria.ydx.dispatcher.net.AloneApiUtils;
import com.dorlaria.ydx.dispatcher.util.BusinessLogicUtil;
import com.dorlaria.ydx.dispatcher.view.CountDownButton;

public class LoginDialog2 extends BaseDialogFragment {

    /**
     * Tag passed with vcodeLogin and matched in the result listener; the code request uses the
     * literal tag "code" instead.
     */
    public static final String VCODE_LOGIN= "vcode_login";

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_cell)
    EditText etCell;
    @BindView(R.id.et_verify_code)
    EditText etVerifyCode;
    @BindView(R.id.et_password_code)
    EditText etPasswordCode;
    @BindView(R.id.iv_clear_pwd)
    ImageView ivClearPwd;
    @BindView(R.id.img_show_pwd)
    ImageView imgShowPwd;
    @BindView(R.id.iv_clear_phone)
    ImageView ivClearPhone;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tl)
    TabLayout tl;
    @BindView(R.id.btn_get_verify_code)
    CountDownButton btnGetVerifyCode;
    @BindView(R.id.tv_cell_verify)
    TextView tvVerifyRemind;

    private ObjectAnimator objectAnimator;

    Unbinder unbinder;
    private AloneApiUtils aloneApiUtils;

    /**
     * True while the verification-code tab is active; written by onTabSelected and read by the
     * login, clear and show-password branches.
     */
    private boolean codeLogin=true;
    /**
     * Whether the password field currently masks its text; flipped on each show-password tap in
     * password mode.
     */
    private boolean hidePwd=true;
    private LoginListener loginListener;


    @Override
    public int getLayoutID() {
        return R.layout.dialog_login2;
    }

    @Override
    public void initData(View view) {
        tvTitle.setText("登录");
        // Anonymous subclass so that network errors, after the base handling, are also forwarded
        // to the listener as codeLoginError.
        aloneApiUtils = new AloneApiUtils(){
            @Override
            public void onError(String errorInfo) {
                super.onError(errorInfo);
                if (loginListener!=null){
                    loginListener.codeLoginError(errorInfo);
                }
            }
        };
        // Results come back with the tag given at request time, so each request type needs its own
        // case here; a tag with no case is ignored.
        aloneApiUtils.setResultListener((ResultModel resultModel, String tag)->{
            switch (tag)
            {
                case "code":
                    // A code was issued: focus the code field, start the resend countdown and show
                    // the returned data text as a reminder.
                    etVerifyCode.requestFocus();
                    btnGetVerifyCode.startCount();
                    remind(resultModel.getData().toString());
                    break;
                case VCODE_LOGIN:
                    // The cast expects a code-login result to carry a DataModel; token and
                    // loginStatus are saved to SPUtils before the listener is told and the dialog
                    // closes.
                    DataModel dataModel= (DataModel) resultModel.getData();
                    SPUtils.getInstance().put("token", dataModel.getToken());
                    SPUtils.getInstance().put("loginStatus", true);
                    ToastUtils.showShort("登录成功！");
                    if (loginListener!=null)
                        loginListener.codeLogin();
                    dismiss();
                    break;
            }
        });

        tl.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Switching tabs drops any typed code and the current reminder, so a message from
                // one mode does not linger in the other.
                etVerifyCode.setText("");
                tvVerifyRemind.setText("");
                switch (position){
                    case 0:
                        codeLogin=true;
                        btnGetVerifyCode.setVisibility(View.VISIBLE);
                        etPasswordCode.setVisibility(View.GONE);
                        etVerifyCode.setVisibility(View.VISIBLE);
                        imgShowPwd.setVisibility(View.GONE);
                        break;
                    case 1:
                        codeLogin=false;
                        etVerifyCode.setVisibility(View.GONE);
                        etPasswordCode.setVisibility(View.VISIBLE);
                        btnGetVerifyCode.setVisibility(View.GONE);
                        imgShowPwd.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }



    @OnClick({R.id.img_back, R.id.tv_register, R.id.btn_get_verify_code, R.id.btn_login, R.id.iv_clear_phone, R.id.iv_clear_pwd, R.id.img_show_pwd})
    public void onViewClicked(View view) {
        // The untrimmed phone text is saved to SPUtils under "cell" on every click, including back
        // and clear taps, before the branch runs.
        String cell = etCell.getText().toString();
        SPUtils.getInstance().put("cell", cell);
        switch (view.getId()) {
            case R.id.img_back:
                dismiss();
                break;
            case R.id.tv_register:
                // The register dialog opens only when isClickAllowed returns true and a
                // FragmentManager is available; it starts with the current phone text.
                FragmentManager fragmentManager=getFragmentManager();
                if (BusinessLogicUtil.isClickAllowed()&&fragmentManager!=null){
                    RegisterDialog2 registerDialog=new RegisterDialog2();
                    registerDialog.setCell(cell);
                    registerDialog.show(fragmentManager, "");
                }
                break;
            case R.id.btn_get_verify_code:
                if (checkCell(cell))
                    return;
                etVerifyCode.setText("");
                // The tag "code" routes the response to the matching case in the result listener.
                aloneApiUtils.getVCode(cell, "code", "2");
                break;
            case R.id.btn_login:
                String pwd=etPasswordCode.getText().toString();
                String verify=etVerifyCode.getText().toString();
                if (checkCell(cell))
                    return;
                // Only the field for the active mode must be non-empty; for example, in code mode
                // an empty password is not checked.
                if (codeLogin){
                    if (TextUtils.isEmpty(verify)){
                        remind("验证码不能为空");
                        return;
                    }
                }else if (TextUtils.isEmpty(pwd)){
                    remind("密码不能为空");
                    return;
                }
                // Validation passed, so any earlier reminder is hidden before a request is made.
                tvVerifyRemind.setVisibility(View.INVISIBLE);
                // Nothing is sent without a listener, and isClickAllowed limits repeated taps; in
                // code mode the request goes through aloneApiUtils, in password mode the listener
                // does the login itself.
                if (loginListener!=null&&BusinessLogicUtil.isClickAllowed()){
                    if (codeLogin)
                        aloneApiUtils.vcodeLogin(cell,verify,VCODE_LOGIN);
                    else
                        loginListener.login(cell, pwd);
                }
                break;
            case R.id.iv_clear_phone:
                etCell.setText("");
                break;
            case R.id.iv_clear_pwd:
                // The clear icon empties whichever secret field the current mode uses.
                if (codeLogin)
                    etVerifyCode.setText("");
                else
                    etPasswordCode.setText("");
                break;
            case R.id.img_show_pwd:
                // Has no effect in code mode; only the password field's masking is toggled.
                if (!codeLogin){
                    String text = etPasswordCode.getText().toString();
                    if (hidePwd){
                        //显示密码
                        etPasswordCode.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        imgShowPwd.setImageResource(R.mipmap.eye_open);
                    }else {
                        //隐藏密码
                        etPasswordCode.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        imgShowPwd.setImageResource(R.mipmap.eye_closed);
                    }
                    etPasswordCode.setSelection(text.length());//将光标移至文字末尾
                    hidePwd=!hidePwd;
                }
                break;
        }
    }

    /**
     * Returns true when BusinessLogicUtil.isPhone rejects the number, having already shown a
     * reminder, so callers return as soon as it is true.
     */
    private boolean checkCell(String cell){
        if (!BusinessLogicUtil.isPhone(cell))
        {
            remind("手机号有误");
            return true;
        }else {
            return false;
        }
    }

    /**
     * Callbacks to the host: login performs the password login itself, while codeLogin and
     * codeLoginError report the outcome of the code login sent from this dialog.
     */
    public interface LoginListener{
        void login(String cell, String pwd);
        void register();
        void codeLogin();
        void codeLoginError(String errorMsg);
    }

    public void setLoginListener(LoginListener loginListener){
        this.loginListener=loginListener;
    }


    /**
     * Shows the message and shakes it sideways: one lazily built animator moves translationX
     * through 0, -30, 0, 30, 0 over 400 ms with an overshoot. A call while it is still running
     * only updates the text, so quick repeats do not restart the shake.
     */
    public void remind(String remindContent){
        tvVerifyRemind.setVisibility(View.VISIBLE);
        tvVerifyRemind.setText(remindContent);
        if (objectAnimator==null){
            objectAnimator=ObjectAnimator.ofFloat(tvVerifyRemind, "translationX", 0F, -30f, 0F, 30F, 0F );
            objectAnimator.setInterpolator(new OvershootInterpolator());
            objectAnimator.setDuration(400);
        }
        if (!objectAnimator.isRunning()){
            objectAnimator.start();
        }
    }
}

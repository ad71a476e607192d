/*
 * Builds a phone-and-password login dialog on the dialog_login layout, which MDCustomDialog shows
 * as soon as the super constructor returns. Any edit to either field re-runs canLogin, which
 * enables the login button only while the phone text passes RegexUtils.isMobileSimple. The
 * register, forgot-password and code-login links check the same number before acting. Subclasses
 * supply register and login, and may override vcodeLoginSuccess, which the code-login flow calls
 * back.
 */
package com.dorlaria.ydx.dispatcher.dialog;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorlaria.ydx.dispatcher.R;

public abstract class LoginDialog extends MDCustomDialog {

    AppCompatEditText etCell, etPwd;
    Button btnLogin;
    /**
     * Refreshed from the two fields by canLogin and again on each login tap, trimmed of
     * surrounding whitespace.
     */
    private String cell;
    private String pwd;
    public LoginDialog(Context context) {
        super(context, R.layout.dialog_login);

        btnLogin= (Button) getView(R.id.btn_login);
        etCell = (AppCompatEditText) getView(R.id.et_account);
        etPwd = (AppCompatEditText) getView(R.id.et_password);
        etCell.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                canLogin();
            }
        });

        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                canLogin();
            }
        });

        viewClickListener(R.id.img_close, () -> {dismiss();});

        // Each link reads the trimmed phone text at tap time; an invalid number only shows a short
        // toast, and no callback or dialog follows.
        viewClickListener(R.id.tv_register, () -> {
            String cell = etCell.getText().toString().trim();
            if (RegexUtils.isMobileSimple(cell)){
                register(cell);
            }else {
                ToastUtils.showShort("请输入正确的手机号码！");
            }
        });

        viewClickListener(R.id.tv_forget_pwd, () -> {
            String cell = etCell.getText().toString().trim();
            if (RegexUtils.isMobileSimple(cell)){
                new FindPasswordDialog(context, cell);
            }else {
                ToastUtils.showShort("请填写正确的手机号码！");
            }
        });
        viewClickListener(R.id.tv_code_login, () -> {
            String cell = etCell.getText().toString().trim();
            if (RegexUtils.isMobileSimple(cell)){
                // Passes true and a callback, so a successful code login in that dialog reaches
                // vcodeLoginSuccess on this one.
                new FindPasswordDialog(context, cell, true, ()-> vcodeLoginSuccess());
            }else {
                ToastUtils.showShort("请填写正确的手机号码！");
            }
        });
        viewClickListener(R.id.btn_login, () -> {
            // The password is not checked here; the button's enabled state, set by canLogin from
            // the phone number alone, is the only gate before login.
            cell = ((EditText) getView(R.id.et_account)).getText().toString().trim();
            pwd = ((EditText) getView(R.id.et_password)).getText().toString().trim();
            login(cell, pwd);
        });
    }

    /**
     * Empty by default; subclasses override it to react to the code-login path started from
     * tv_code_login.
     */
    public void vcodeLoginSuccess(){

    }

    public abstract void register(String cell);

    public abstract void login(String cell, String pwd);

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the fields fires both watchers, so canLogin runs on empty text and the login
        // button is disabled again.
        etCell.setText("");
        etPwd.setText("");
    }

    private void canLogin()
    {
        cell = ((EditText) getView(R.id.et_account)).getText().toString().trim();
        pwd = ((EditText) getView(R.id.et_password)).getText().toString().trim();
        btnLogin.setEnabled(RegexUtils.isMobileSimple(cell));
    }
}

/*
 * Shows a login form with tabs, a phone field, a verification code field, a password visibility
 * icon and a login button. The title is 登录 and the layout is dialog_login2. newP returns null, so
 * no presenter is created. The three clickable views are routed through one switch in
 * onViewClicked.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.base.BaseActivity;

public class LoginActivity extends BaseActivity{


    @BindView(R.id.tl)
    TabLayout tl;
    @BindView(R.id.tv_cell_verify)
    TextView tvCellVerify;
    @BindView(R.id.img_show_pwd)
    ImageView imgShowPwd;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.et_cell)
    EditText etCell;
    @BindView(R.id.et_verify_code)
    EditText etVerifyCode;

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        intiTitle("登录");
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_login2;
    }

    @Override
    public Object newP() {
        return null;
    }

    @OnClick({ R.id.tv_cell_verify, R.id.btn_login, R.id.img_show_pwd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cell_verify:

                break;
            case R.id.img_show_pwd:
                break;
            case R.id.btn_login:
                break;
        }
    }
}

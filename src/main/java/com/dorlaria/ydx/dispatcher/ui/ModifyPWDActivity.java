/*
 * Screen for changing a password with a phone verification code. The phone field can be prefilled
 * from the "cell" intent extra, and a text watcher keeps the cell field in step with the field's
 * text, enabling the code button only when BusinessLogicUtil.isPhone accepts it. Tapping the code
 * button requests a code through a lazily created AloneApiUtils and starts the button's countdown.
 * Tapping submit passes the trimmed phone, code and password to ModifyPWDPresent.modifyPwd, and
 * modifySuccess closes the screen.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.base.BaseActivity;
import com.dorlaria.ydx.dispatcher.net.AloneApiUtils;
import com.dorlaria.ydx.dispatcher.presenter.ModifyPWDPresent;
import com.dorlaria.ydx.dispatcher.util.BusinessLogicUtil;
import com.dorlaria.ydx.dispatcher.view.CountDownButton;

public class ModifyPWDActivity extends BaseActivity<ModifyPWDPresent> {
    @BindView(R.id.et_cell)
    EditText etCell;
    @BindView(R.id.et_vcode)
    EditText etVcode;
    @BindView(R.id.btn_get_code)
    CountDownButton btnGetCode;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.btn_submit)
    Button btnSubmit;

    /**
     * Created on the first code request and then reused, so repeated taps share one instance and
     * its result listener.
     */
    private AloneApiUtils aloneApiUtils;
    /**
     * Phone number sent with code requests: seeded from the intent extra, then replaced by the
     * trimmed field text after every edit.
     */
    private String cell;

    @Override
    public boolean hasTitle() {
        return true;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        intiTitle("修改密码");
        cell = getIntent().getStringExtra("cell");
        // The prefill runs before the watcher is attached, so it does not trigger
        // afterTextChanged; setSelection puts the cursor after the last digit.
        if (!TextUtils.isEmpty(cell)) {
            etCell.setText(cell);
            etCell.setSelection(cell.length());
        }
        etCell.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                cell = etCell.getText().toString().trim();
                btnGetCode.setEnabled(BusinessLogicUtil.isPhone(cell));
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_pwd;
    }

    @Override
    public ModifyPWDPresent newP() {
        return new ModifyPWDPresent();
    }

    @OnClick({R.id.btn_get_code, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_get_code:
                if (aloneApiUtils == null) {
                    aloneApiUtils = new AloneApiUtils();
                }
                // Sends the cell field rather than a fresh read of the view. The countdown starts
                // at once, without waiting for the request, and the listener only moves focus to
                // the code input.
                aloneApiUtils.getVcode(this, cell, "4");
                aloneApiUtils.setResultListener((resultModel, tag) -> etVcode.requestFocus());
                btnGetCode.startCount();
                break;
            case R.id.btn_submit:
                // This local shadows the field, so submit reads and trims whatever is currently
                // typed, independent of the watcher.
                String cell = etCell.getText().toString().trim();
                String vcode = etVcode.getText().toString().trim();
                String pwd = etPwd.getText().toString().trim();
                getP().modifyPwd(cell, vcode, pwd);
                break;
        }
    }

    public void modifySuccess() {
        finish();
    }
}

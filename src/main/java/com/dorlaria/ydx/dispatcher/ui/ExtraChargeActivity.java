/*
 * Collects the unpaid balance of an order. initData reads the amount and order number from the
 * launching Intent, fills the price field and checks cash by default. The three payment boxes act
 * as one choice: each click unchecks the other two, shows or hides the pay button through
 * setPayStatus, and sets payStatus. The pay button checks the amount. It then either asks the
 * presenter to record a cash collection or opens ScanPayActivity with the chosen QR mode, amount
 * and order number.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.base.BaseActivity;
import com.dorlaria.ydx.dispatcher.constant.ParmConstant;
import com.dorlaria.ydx.dispatcher.other.PayStatus;
import com.dorlaria.ydx.dispatcher.presenter.ExtraChargePresenter;
import com.dorlaria.ydx.dispatcher.util.ActivityJumpUtils;
import com.dorlaria.ydx.dispatcher.view.SingleCheckBox;

/**
 * @explain 尾款收账页
 **/
public class ExtraChargeActivity extends BaseActivity<ExtraChargePresenter> {
    /**
     * Request code passed to ScanPayActivity and compared in onActivityResult.
     */
    private static int PAY_SUCCESS = 10001;//支付成功
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_price)
    EditText etPrice;
    @BindView(R.id.cb_cash)
    SingleCheckBox cbCash;
    @BindView(R.id.cb_alipay)
    SingleCheckBox cbAlipay;
    @BindView(R.id.cb_wechat)
    SingleCheckBox cbWechat;
    @BindView(R.id.btn_pay)
    Button btnPay;
    /**
     * The amount actually submitted, parsed from the edit field on each pay click. It can differ
     * from price if the user edits the field.
     */
    private int extraPrice;//尾款
    /**
     * Starts as VERIFY, the cash path, to match the cash box checked in initData.
     */
    private PayStatus payStatus = PayStatus.VERIFY;//支付状态
    private int price;//尾款金额
    private String orderNo;//订单号

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        intiTitle("确认收款");
        // If the extra is missing this is 0, which the pay check rejects until the field is
        // edited.
        price = getIntent().getIntExtra("CHARGE_PRICE", 0);
        orderNo = getIntent().getStringExtra("ORDER_NO");
        String strPrice = String.valueOf(price);
        etPrice.setText(strPrice);
        // Places the cursor after the last digit, for example at 3 for "150", so typing continues
        // the number.
        etPrice.setSelection(strPrice.length());
        cbCash.setCheckedStatus(true);

    }

    @Override
    public int getLayoutId() {
        return R.layout.other_charge_activity;
    }

    @Override
    public ExtraChargePresenter newP() {
        return new ExtraChargePresenter();
    }


    @OnClick({R.id.btn_pay, R.id.cb_alipay, R.id.cb_wechat, R.id.cb_cash})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_pay://立即支付或收款
                String strPrice = etPrice.getText().toString();
                // An empty field and an amount of zero or less both stop here with the same toast.
                if (TextUtils.isEmpty(strPrice)) {
                    ToastUtils.showShort("尾款大于0！");
                    return;
                }
                extraPrice = Integer.parseInt(strPrice);
                if (extraPrice <= 0) {
                    ToastUtils.showShort("尾款大于0！");
                    return;
                }
                // VERIFY sends the amount straight to the presenter; WECHAT and ALIPAY hand it on
                // to the scan screen.
                switch (payStatus) {
                    case VERIFY:
                        getP().modifyPayment(orderNo, extraPrice);
                        break;
                    case WECHAT:
                        goToPay(ParmConstant.PAY_MODE_WECHAT);
                        break;
                    case ALIPAY:
                        goToPay(ParmConstant.PAY_MODE_ALIPAY);
                        break;
                }
                break;
            case R.id.cb_cash:
                // If the clicked box reports unchecked, the button is hidden and payStatus keeps
                // its previous value.
                boolean cashChecked = setPayStatus(view, "确认现金收款");
                cbWechat.setCheckedStatus(false);
                cbAlipay.setCheckedStatus(false);
                if (cashChecked) {
                    payStatus = PayStatus.VERIFY;

                }
                break;
            case R.id.cb_alipay:
                boolean alipayChecked = setPayStatus(view, "发起支付宝收款");
                cbWechat.setCheckedStatus(false);
                cbCash.setCheckedStatus(false);
                if (alipayChecked) {
                    payStatus = PayStatus.ALIPAY;

                }

                break;
            case R.id.cb_wechat:
                boolean wechatChecked = setPayStatus(view, "发起微信支付收款");

                cbAlipay.setCheckedStatus(false);
                cbCash.setCheckedStatus(false);
                if (wechatChecked) {
                    payStatus = PayStatus.WECHAT;
                }
                break;
        }
    }

    private void goToPay(int payMode) {
        Intent intent = new Intent(this, ScanPayActivity.class);
        intent.putExtra("QR_MODE", payMode);
        intent.putExtra("CHARGE_PRICE", extraPrice);
        intent.putExtra("ORDER_NO", orderNo);
        ActivityJumpUtils.jumpForResult(this, intent, PAY_SUCCESS);
    }

    /**
     * Returns the box's checked state. A checked box shows the button with the given label; an
     * unchecked one hides it. The view must be a SingleCheckBox because of the cast.
     */
    public boolean setPayStatus(View view, String show) {
        SingleCheckBox cb = (SingleCheckBox) view;
        if (cb.isChecked()) {
            btnPay.setVisibility(View.VISIBLE);
            btnPay.setText(show);
            return true;
        } else {
            btnPay.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Closes the screen with RESULT_OK so the activity that opened it gets a success result.
     */
    public void cashPay() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == PAY_SUCCESS) {

            }
        }
    }

}

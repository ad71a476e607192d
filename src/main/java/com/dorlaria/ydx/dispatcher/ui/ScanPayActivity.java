/*
 * Shows a payment QR code and waits for confirmation. initData reads the price, pay mode, order
 * number and an optional payment number from the launching intent. It asks the ScanPresenter to
 * modify the payment, but only when a payment number was passed, and always asks it for the QR
 * content, after picking a logo for the chosen mode. getQrUrl renders a given string as a 500×500
 * QR image with that logo combined. The paySuccess flag ties the screen together: until a
 * PaySuccessEvent arrives or a success control is tapped, the back key and the back icon only
 * replay the reminder animation instead of leaving.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.base.BaseActivity;
import com.dorlaria.ydx.dispatcher.constant.ParmConstant;
import com.dorlaria.ydx.dispatcher.event.PaySuccessEvent;
import com.dorlaria.ydx.dispatcher.presenter.ScanPresenter;
import com.dorlaria.ydx.dispatcher.util.ActivityJumpUtils;
import com.dorlaria.ydx.dispatcher.util.ZXingUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScanPayActivity extends BaseActivity<ScanPresenter> {


    /**
     * Charge amount taken from CHARGE_PRICE, or -1 when the extra is missing.
     */
    private int price;
    private String orderNo;
    @BindView(R.id.img_scan)
    ImageView imgScan;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_pay_type)
    TextView tvPayType;
    private Bitmap logoBitmap;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_scanpay)
    LinearLayout llScanPay;
    @BindView(R.id.cl_pay_success)
    ConstraintLayout clPaySuccess;
    @BindView(R.id.tv_pay_other)
    TextView tvPayOther;
    @BindView(R.id.tv_pay_sucess)
    TextView tvPaySucess;
    @BindView(R.id.ll_pay_remind)
    LinearLayout llPayRemind;
    @BindView(R.id.btn_pay_success)
    Button btnPaySuccess;
    /**
     * Set by onPaySuccessEvent or by the success controls; it gates both back paths.
     */
    private boolean paySuccess;
    /**
     * A value of -1 means the extra was not supplied. A payMode of -1 matches neither case of the
     * switch, so logoBitmap stays null.
     */
    private int payMode = -1;
    private int paymentNo = -1;

    @Override
    public boolean hasTitle() {
        return false;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        tvTitle.setText("扫描付款");

        payMode = getIntent().getIntExtra("QR_MODE", -1);
        price = getIntent().getIntExtra("CHARGE_PRICE", -1);
        orderNo = getIntent().getStringExtra("ORDER_NO");
        paymentNo = getIntent().getIntExtra("ORDER_PAYMENT_NO", -1);
        // Shown as the plain integer, so a missing extra displays "-1".
        tvPrice.setText(price + "");
        // The payment is modified only when ORDER_PAYMENT_NO was supplied; otherwise only the QR
        // request below is made.
        if (paymentNo != -1) {
            getP().modifyPayment(paymentNo, orderNo);
        }
        // Only the two known modes set the label, text colour and logo. Any other value, including
        // the -1 default, falls through with no logo loaded.
        switch (payMode) {
            case ParmConstant.PAY_MODE_ALIPAY:
                tvPayType.setText("支付宝");
                tvPayType.setTextColor(Color.BLUE);
                logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.zhicodeimage);
                break;
            case ParmConstant.PAY_MODE_WECHAT:
                tvPayType.setText("微信");
                tvPayType.setTextColor(Color.GREEN);
                logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.wechatcodeimge);
                break;
            default:
                break;
        }
        // Issued last, after logoBitmap has been set, because getQrUrl reads that field.
        getP().getQr(price, payMode, orderNo);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scanpay;
    }

    @Override
    public ScanPresenter newP() {
        return new ScanPresenter();
    }

    @Override
    public void onBackPressed() {
        // Before success the back key never closes the screen; it only slides the reminder in.
        if (paySuccess) {
            super.onBackPressed();
        } else {
            payRemindAnim(llPayRemind);
        }
    }

    public void getQrUrl(String response) {
        // The string is encoded as a 500×500 QR image and merged with logoBitmap before being
        // displayed.
        imgScan.setImageBitmap(ZXingUtils.combineBitmap(ZXingUtils.createQRImage(response, 500, 500), logoBitmap));
        // Recycled once the combined image is set, which frees the decoded logo's pixels. The null
        // check covers unknown pay modes, where no logo was decoded.
        if (logoBitmap != null) {
            logoBitmap.recycle();
        }
    }


    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Delivered on the main thread, so the views can be changed directly. It swaps the scan area
     * and reminder for the success layout, and sets paySuccess so back now leaves normally.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccessEvent(PaySuccessEvent paySuccessEvent) {
        llPayRemind.setVisibility(View.GONE);
        llScanPay.setVisibility(View.GONE);
        clPaySuccess.setVisibility(View.VISIBLE);
        tvTitle.setText("收款成功");
        paySuccess = true;
    }

    @OnClick({R.id.tv_pay_sucess, R.id.tv_pay_other, R.id.img_back, R.id.btn_pay_success})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_pay_sucess:
            // Tapping either success control marks payment as done and jumps to MainActivity,
            // whether or not a PaySuccessEvent has arrived.
            case R.id.btn_pay_success:
                paySuccess = true;
                ActivityJumpUtils.jump(MainActivity.class);
                break;
            // After success the back icon jumps to MainActivity, unlike the back key, which
            // performs a normal back.
            case R.id.img_back:
                if (paySuccess) {
                    ActivityJumpUtils.jump(MainActivity.class);
                } else {
                    payRemindAnim(llPayRemind);
                }
                break;
            // Closes this screen without any success check.
            case R.id.tv_pay_other:
                finish();
                break;
        }
    }

    public void payRemindAnim(View target) {
        target.setVisibility(View.VISIBLE);
        ObjectAnimator animator = new ObjectAnimator();
        animator.setDuration(1000);
        // Animates translationY from minus the view's measured height to 0 over 1000 ms, so the
        // view slides down into place from one height above. For example, a 120 px view moves from
        // -120 to 0, and every call restarts from the top.
        animator.setIntValues(-target.getMeasuredHeight(), 0);
        animator.setPropertyName("translationY");
        animator.setTarget(target);
        animator.start();
    }

}

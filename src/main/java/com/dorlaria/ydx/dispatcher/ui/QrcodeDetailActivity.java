/*
 * Shows the QR code for one coupon passed in the intent extras under "coupon". initData titles the
 * screen, shows the coupon name and asks the presenter for the code with the current user's id and
 * the coupon's id. showImg and showSuccess post their work to the UI thread, so they may be called
 * from any thread.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.dorlaria.ydx.dispatcher.App;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.base.PermissionActivity;
import com.dorlaria.ydx.dispatcher.dialog.QrcodeSuccessDialog;
import com.dorlaria.ydx.dispatcher.model.CouponBean;
import com.dorlaria.ydx.dispatcher.presenter.QrcodeDetailPresenter;

import org.json.JSONObject;

public class QrcodeDetailActivity extends PermissionActivity<QrcodeDetailPresenter>{


    @BindView(R.id.iv_qrcode)
    ImageView ivQrcode;
    private CouponBean coupon;
    @BindView(R.id.tv_coupon_title)
    TextView tvCouponTitle;

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        intiTitle("扫一扫");
        // The caller must supply the coupon extra, because coupon is dereferenced on the next line
        // and again in getQrcode.
        coupon = (CouponBean) getIntent().getExtras().getSerializable("coupon");
        tvCouponTitle.setText(coupon.getName());
        this.getQrcode();
    }

    public void getQrcode(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getP().getCouponQrCode(App.getContext().getUserInfo().getId(), coupon.getId());
            }
        });
    }

    public void showSuccess(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new QrcodeSuccessDialog(QrcodeDetailActivity.this).show();
            }
        });
    }
    public void showImg(final byte[] bytes){
        runOnUiThread(new Runnable() {
            @Override
            public void run () {
                // The same bytes are first decoded as an image and then parsed as JSON; when they
                // form JSON whose code is 599, its msg is shown as a toast. Any exception, such as
                // a JSON parse failure on image bytes, is swallowed.
                try {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    ivQrcode.setImageBitmap(bitmap);
                    JSONObject jsonObject = new JSONObject(new String(bytes));
                    if(jsonObject.getInt("code") ==  599){
                        ToastUtils.showShort(jsonObject.getString("msg"));
                    }
                } catch (Exception ex) {
                }
            }
        });

    }

    @Override
    public void perGranted(String permission) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qrcode_detail;
    }

    @Override
    public QrcodeDetailPresenter newP() {
        return new QrcodeDetailPresenter();
    }
}

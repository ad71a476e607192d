/*
 * Lists the user's coupons and lets one be picked for a QR code. initData gives the list a
 * vertical layout and asks the presenter for coupons, and setCouponList receives the loaded list.
 * It either shows the empty view or builds the adapter, whose selection listener enables the QR
 * button. A button click passes the selected coupon as a Serializable to QrcodeDetailActivity.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.adapter.CouponAdapter;
import com.dorlaria.ydx.dispatcher.base.PermissionActivity;
import com.dorlaria.ydx.dispatcher.model.CouponBean;
import com.dorlaria.ydx.dispatcher.presenter.CouponQrcodePresenter;
import com.dorlaria.ydx.dispatcher.util.ActivityJumpUtils;

import java.util.List;

public class CouponQrcodeActivity extends PermissionActivity<CouponQrcodePresenter> {
    @BindView(R.id.rv_coupon)
    RecyclerView rvCoupon;
    @BindView(R.id.btn_qrcode)
    Button btnQrcode;

    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    private CouponAdapter couponAdapter;
    /**
     * The list last shown. It stays null until a non-empty list arrives, and the button click
     * reads the chosen coupon from it.
     */
    private List<CouponBean> mList;

    @Override
    public void perGranted(String permission) {

    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        intiTitle(getString(R.string.coupon_qrcode));
        initview();

        rvCoupon.setLayoutManager(new LinearLayoutManager(this));
        // The request is sent after the layout manager is set, so the adapter attached in
        // setCouponList can render at once.
        getP().getCouponList();
    }

    private void initview() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_coupon_qrcode;
    }

    @Override
    public CouponQrcodePresenter newP() {
        return new CouponQrcodePresenter();
    }

    @OnClick(R.id.btn_qrcode)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_qrcode:
                Bundle bundle = new Bundle();
                // The selected position comes from the adapter, so it indexes the same list the
                // adapter was built with.
                bundle.putSerializable("coupon", mList.get(couponAdapter.getSelectedPos()));
                ActivityJumpUtils.jump(bundle, QrcodeDetailActivity.class);
                break;
        }
    }

    public void setCouponList(List<CouponBean> list) {
        // Null and empty lists are handled alike: only the empty view is shown, and any earlier
        // list and adapter are kept.
        if (list != null && list.size() > 0) {
            mList = list;
            llEmpty.setVisibility(View.GONE);
            couponAdapter = new CouponAdapter(this, list);
            couponAdapter.bindToRecyclerView(rvCoupon);
            // The button follows the selection: it is enabled while a coupon is selected and
            // disabled when the selection is cleared.
            couponAdapter.setiSelectedListener(new CouponAdapter.ISelectedListener() {
                @Override
                public void selected(boolean selected) {
                    btnQrcode.setEnabled(selected);
                }
            });


        } else {
            llEmpty.setVisibility(View.VISIBLE);
        }
    }
}

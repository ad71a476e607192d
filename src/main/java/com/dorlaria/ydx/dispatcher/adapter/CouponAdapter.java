/*
 * Shows coupons as a single-choice list. A coupon without an image URL is drawn as text over the
 * default coupon background, showing its name, validity, usage type and either a fixed amount or a
 * discount. A coupon with an image URL has its text cleared, and Glide loads the image as the row
 * background. selectedPos and selectedView record the one chosen row; the click handler swaps the
 * icons of the old and new rows and tells iSelectedListener whether a row is now selected.
 */
package com.dorlaria.ydx.dispatcher.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.model.CouponBean;
import com.dorlaria.ydx.dispatcher.util.DateUtils;

import java.util.List;

public class CouponAdapter extends BaseQuickAdapter<CouponBean, BaseViewHolder> {

    /**
     * Position of the chosen coupon, or -1 when none; the click handler and selectedStatus both
     * compare it with getAdapterPosition.
     */
    private int selectedPos = -1;// 默认没有选中条目
    private View selectedView;
    /**
     * Passed to Glide.with for the background image requests.
     */
    private Context context;
    private ISelectedListener iSelectedListener;

    public CouponAdapter(Context context, @Nullable List<CouponBean> data) {
        super(R.layout.item_coupon, data);
        this.context = context;

    }

    @Override
    protected void convert(BaseViewHolder helper, CouponBean item) {
        // The padding is saved before any background change, because setting a background drawable
        // can replace the view's padding with the drawable's own; it is put back after each
        // background change.
        int paddingLeft = helper.itemView.getPaddingLeft();
        int paddingTop = helper.itemView.getPaddingTop();
        int paddingRight = helper.itemView.getPaddingRight();
        int paddingBottom = helper.itemView.getPaddingBottom();
        if(TextUtils.isEmpty(item.getImageUrl())) {
            helper
                    .itemView
                    .setBackgroundResource(R.drawable.bg_coupon);
            helper.itemView.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);
            helper
                    .setText(R.id.tv_type, item.getName())
                    .setText(R.id.tv_time, getCardTime(item.getValidFrom(), item.getValidTo()))
                    .setText(R.id.tv_limit, getCardType(item.getForOrderTypeId()));
            // Voucher type 0 shows the plain value with the yuan unit. Any other type is shown as
            // a discount: a discount of 0.85 becomes 8.5 and the text "8.5折", with the unit
            // hidden.
            if(item.getVoucherType() == 0) {
                helper
                        .setText(R.id.tv_price,String.valueOf(item.getValue()));
                helper.setVisible(R.id.tv_yuan,true);
            } else {
                helper
                        .setText(R.id.tv_price,String.format("%.1f", item.getDiscount()*10.0)+"折");
                helper.setVisible(R.id.tv_yuan,false);
            }

        }else {
            // Image coupons clear every text field, so a reused holder keeps no text left from a
            // text coupon.
            helper
                    .setText(R.id.tv_type, "")
                    .setText(R.id.tv_time, "")
                    .setText(R.id.tv_limit, "");
            helper
                    .setText(R.id.tv_price,"");
            helper.setVisible(R.id.tv_yuan,false);
            // The image loads later into a holder that may have been recycled by then; it is set
            // only while the row still shows this coupon.
            Glide.with(context)
                    .load(item.getImageUrl())
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            // indexOf returns the first equal item, so this compares the coupon's
                            // index in the data with the row's current layout position.
                            if (getData().indexOf(item) != helper.getLayoutPosition()) {
                                return;
                            }
                            helper
                                    .itemView
                                    .setBackground(resource);
                            helper.itemView.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);

                        }
                    });
        }

        //初始化列表时判断图标状态
        Context context = helper.itemView.getContext();
        ImageView cb = (ImageView) helper.getView(R.id.cb_check_status);
        // Holders are reused, so the selection icon is set again on every bind.
        selectedStatus(helper, context, cb);
        //点击事件
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取索引
                int curPos = helper.getAdapterPosition();
                // Clicking a different row while one is selected resets the old row's icon and
                // clears selectedPos, so result is false and the new row is selected. For example,
                // with selectedPos 1, a click on row 3 makes row 3 the selection.
                if (curPos != selectedPos && selectedView != null) {
                    //未选中的恢复
                    // 将之前的 点击过的图标 设置成也没有选中状态
                    ImageView img = selectedView.findViewById(R.id.cb_check_status);
                    img.setImageResource(R.mipmap.coupon_notselected);
                    selectedView = null;
                    // 将之前存的索引值 初始化
                    selectedPos = -1;
                }
                // 之前的索引等于当前点击的索引  为true：选中状态
                // 否则未选中
                boolean result = curPos == selectedPos;

                if (!result) {
                    // 设置 点击的图标显示为选中状态
                    cb.setImageResource(R.mipmap.coupon_selected);
                    // 记录当前点击的索引位置
                    selectedPos = curPos;
                    // 记录当前点击的条目位置
                    selectedView = helper.itemView;
                } else {
                    // 设置点击的图标显示为未选中状态
                    cb.setImageResource(R.mipmap.coupon_notselected);
                    // 将当前的索引置空
                    selectedPos = -1;
                    // 将当前点击的条目置空
                    selectedView = null;
                }

                if (iSelectedListener != null) {
                    // True when this click left a coupon selected, false when it deselected one.
                    iSelectedListener.selected(!result);
                }
            }
        });


    }

    /**
     * Only the radio icon changes here; the background stays as convert set it.
     */
    private void selectedStatus(BaseViewHolder helper, Context context, ImageView cb) {
        if (selectedPos == helper.getAdapterPosition()) {
            //处理已选中的条目
            cb.setImageResource(R.mipmap.coupon_selected);
        } else {
            //处理未选中的条目
            cb.setImageResource(R.mipmap.coupon_notselected);
        }
    }

    /**
     * 优惠卡使用范围
     */
    private String getCardType(int forOrderTypeId) {
        // Ids 1, 2 and 3 map to specific coupon kinds; every other id, including 0, falls through
        // to the general-use label.
        if (1 == forOrderTypeId) {
            return "里程劵";
        } else if (2 == forOrderTypeId) {
            return "接送机劵";
        } else if (3 == forOrderTypeId) {
            return "包车劵";
        } else {
            return "通用券";
        }
    }

    /**
     * 日期
     */
    private String getCardTime(long validFrom, long validTo) {
        // A value of 0 counts as an unset date. validTo 0 with a non-zero validFrom gives the
        // permanent label, and both 0 gives the same-day label. validFrom 0 alone gives "有效期至"
        // plus the end date; otherwise both dates are formatted yyyy-MM-dd and joined by " 至 ".
        if ((TextUtils.isEmpty("" + validTo) || ("" + validTo).contains("null") || 0 == validTo)
                && !(TextUtils.isEmpty("" + validFrom) || ("" + validFrom).contains("null") || 0 == validFrom)) {
            return "永久有效";
        } else if (TextUtils.isEmpty("" + validTo) || ("" + validTo).contains("null") || 0 == validTo) {
            return "当日有效";
        } else if ((!TextUtils.isEmpty("" + validTo)) || !("" + validTo).contains("null") || 0 != validTo) {
            if ((TextUtils.isEmpty("" + validFrom) || ("" + validFrom).contains("null") || 0 == validFrom)) {
                return "有效期至 " + DateUtils.formate(validTo, "yyyy-MM-dd");
            }
        }
        return DateUtils.formate(validFrom, "yyyy-MM-dd") + " 至 " + DateUtils.formate(validTo, "yyyy-MM-dd");
    }

    /**
     * Returns -1 when no coupon is selected.
     */
    public int getSelectedPos() {
        return selectedPos;
    }

    public interface ISelectedListener {
        void selected(boolean isSelected);
    }

    public void setiSelectedListener(ISelectedListener iSelectedListener) {
        this.iSelectedListener = iSelectedListener;
    }
}

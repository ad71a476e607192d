/*
 * Lists map points of interest by title and address. One flag shared by all rows picks the icon:
 * the history icon while isHistory is true, the query-result icon otherwise. The flag starts true,
 * and setHistory affects only rows bound after the call.
 */
package com.dorlaria.ydx.dispatcher.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlaria.ydx.dispatcher.R;

import java.util.List;

public class GoWhereAdapter extends BaseQuickAdapter<PoiItem, GoWhereAdapter.VHolder> {

    private boolean isHistory = true;

    public GoWhereAdapter(@Nullable List<PoiItem> data) {
        super(R.layout.item_go_where, data);
    }

    public boolean isHistory() {
        return isHistory;
    }

    public void setHistory(boolean history) {
        isHistory = history;
    }

    /**
     * The icon depends on the adapter-wide flag, not on the item, so all rows bound together show
     * the same icon.
     */
    @Override
    protected void convert(VHolder helper, PoiItem item) {
        helper
                .setText(R.id.tv_name, item.getTitle())
                .setText(R.id.tv_address, item.getSnippet())
                .setImageResource(R.id.img_type,isHistory ? R.mipmap.historyicon : R.mipmap.queryresulticon);
    }

    /**
     * Keeps references to the three row views; convert sets them by id through the helper methods.
     */
    public class VHolder extends BaseViewHolder {

        TextView tvAddress;
        TextView tvName;
        ImageView imgType;

        public VHolder(View view) {
            super(view);
            tvAddress = view.findViewById(R.id.tv_address);
            tvName = view.findViewById(R.id.tv_name);
            imgType = view.findViewById(R.id.img_type);
        }
    }
}

/*
 * Shows each Service short name in an item_service row and highlights one row by position.
 * selectedPos starts at 0, so the first row is highlighted until setSelectedPos is called.
 */
package com.dorlaria.ydx.dispatcher.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.model.Service;

import java.util.List;

public class ServiceAdapter extends BaseQuickAdapter<Service, BaseViewHolder> {
    private Context context;
    private int selectedPos;
    public ServiceAdapter(Context context,@Nullable List<Service> data) {
        super(R.layout.item_service,data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper,  Service item) {

        helper.setText(R.id.cb_service,item.getShortName());
        // The highlight follows the adapter position, not the Service object, so after a reorder
        // it stays on the same index.
        int pos = helper.getAdapterPosition();

        if(pos == selectedPos){
            helper.setTextColor(R.id.cb_service,context.getResources().getColor(R.color.normalTxtColor2));
            helper.setBackgroundColor(R.id.cb_service,context.getResources().getColor(R.color.gray_33333333));
        }else{
            helper.setTextColor(R.id.cb_service,context.getResources().getColor(R.color.black));
            helper.setBackgroundColor(R.id.cb_service,context.getResources().getColor(R.color.bg));
        }
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
        // Rebinding every row clears the old highlight and paints the new one. For example, moving
        // from 0 to 3 redraws row 0 in black on bg and row 3 in normalTxtColor2 on gray_33333333.
        notifyDataSetChanged();
    }
}

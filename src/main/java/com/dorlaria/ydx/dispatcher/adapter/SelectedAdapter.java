/*
 * Single-choice list of Selected items, each drawn by the SelectedView that VHolder finds in the
 * row. The choice is tracked by code name in selectedName, not by position. While no name is set,
 * binding makes the first item's code name the choice. A tap stores the tapped name, rebinds every
 * row so that only matching rows show as selected, then calls the SelectedInfoListener.
 */
package com.dorlaria.ydx.dispatcher.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.model.Selected;
import com.dorlaria.ydx.dispatcher.view.SelectedView;

import java.util.List;

public class SelectedAdapter extends BaseQuickAdapter<Selected,SelectedAdapter.VHolder> {

    /**
     * Rows whose code name equals this value are drawn as selected, so items with duplicate code
     * names are all highlighted together.
     */
    private String selectedName;
    private SelectedInfoListener selectedInfoListener;

    public SelectedAdapter(@Nullable List<Selected> data) {
        super(R.layout.item_selected,data);
    }

    public String getSelectedName() {
        return selectedName;
    }

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    @Override
    protected void convert(VHolder helper, Selected item) {
        // This runs only while a row is being bound, so mData has at least one item here.
        if (TextUtils.isEmpty(selectedName)) {
            selectedName = mData.get(0).getCodeName();
        }
        // equals is called on getCodeName(), so each item needs a non-null code name.
        helper.selectedView.setSelected(item.getCodeName().equals(selectedName));
        helper.selectedView.setTitle(item.getCodeName());
        helper.selectedView.setClickCurrentListener(() -> {
            selectedName = item.getCodeName();
            // The tapped view is marked at once, and notifyDataSetChanged then rebinds all rows so
            // the previous choice is cleared.
            helper.selectedView.setSelected(true);
            notifyDataSetChanged();

            if(selectedInfoListener !=null){
                selectedInfoListener.selected(item);
            }
        });
    }

    public SelectedInfoListener getSelectedInfoListener() {
        return selectedInfoListener;
    }

    public void setSelectedInfoListener(SelectedInfoListener selectedInfoListener) {
        this.selectedInfoListener = selectedInfoListener;
    }

    /**
     * SelectedView is looked up once per inflated row and reused on every bind.
     */
    public class VHolder extends BaseViewHolder {
        SelectedView selectedView;
        public VHolder(View view) {
            super(view);
            selectedView = (SelectedView) itemView.findViewById(R.id.sv);
        }
    }
    public interface SelectedInfoListener{
        void selected(Selected selected);
    }
}

/*
 * Lists drivers in item_other_service_driver rows with single-choice selection. Tapping a row
 * highlights it and its radio image, tapping another row moves the highlight, and tapping the
 * chosen row clears it. The chosen adapter position and its row view are kept in selectedPos and
 * selectedView. convert reads them through selectedStatus to redraw each row as it is rebound, and
 * refresh clears both. Each tap reports the new state to an optional
 * AssignDriverAdapter.ISelectedListener.
 */
package com.dorlaria.ydx.dispatcher.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.model.DriverNew;
import com.dorlaria.ydx.dispatcher.model.Status;

import java.util.List;

public class OtherServiceDriverAdapter extends BaseQuickAdapter<DriverNew, BaseViewHolder> {
    private AssignDriverAdapter.ISelectedListener iSelectedListener;

    /**
     * -1 means no row is chosen; any other value is the adapter position of the chosen row.
     */
    private int selectedPos = -1;
    /**
     * Row view of the current choice, kept so that a tap on another row can reset that row's
     * background and image directly, without rebinding it.
     */
    private View selectedView;

    public OtherServiceDriverAdapter(@Nullable List<DriverNew> data) {
        super(R.layout.item_other_service_driver,data);
    }

    public void setiSelectedListener(AssignDriverAdapter.ISelectedListener iSelectedListener) {
        this.iSelectedListener = iSelectedListener;
    }

    @Override
    protected void convert(BaseViewHolder helper,  DriverNew item) {
        // The status model is read without a null check, so each driver needs a non-null user
        // status model.
        DriverNew.UserStatusModelBean status = item.getUserStatusModel();
        boolean listen =status.isListen();
        boolean onduty =status.isOnduty();
        Context context = helper.itemView.getContext();
        ImageView cb =helper.getView(R.id.img_call);
        // Selection is redrawn on every bind because row views are reused; without this, a
        // recycled view could keep the highlight of another position.
        selectedStatus(helper, context, cb);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind time, so it stays
                // correct after items shift.
                int curPos = helper.getAdapterPosition();
                // A tap on a different row first resets the previous row and clears the state, so
                // after this block selectedPos is either -1 or equal to curPos.
                if (curPos != selectedPos && selectedView != null) {
                    selectedView.setBackgroundColor(context.getResources().getColor(R.color.white));
                    ImageView imgView = selectedView.findViewById(R.id.img_call);
                    imgView.setImageResource(R.mipmap.ennableradiobutton);
                    selectedView = null;
                    selectedPos = -1;
                }
                // Example: with selectedPos 2, tapping row 2 gives selected true and clears the
                // choice. Tapping row 4 instead resets row 2, gives selected false, and makes row
                // 4 the choice.
                boolean selected = curPos == selectedPos;
                if (!selected) {
                    helper.itemView.setBackgroundColor(context.getResources().getColor(R.color.gray_22222222));
                    cb.setImageResource(R.mipmap.selectedradiobutton);
                    selectedView = helper.itemView;
                    selectedPos = curPos;
                }
                else {
                    helper.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
                    cb.setImageResource(R.mipmap.ennableradiobutton);
                    selectedView = null;
                    selectedPos = -1;
                }
                if (iSelectedListener != null) {
                    // The first argument is true when this tap left a row chosen and false when it
                    // cleared the choice.
                    iSelectedListener.selected(selected? false:true, true);
                }
            }
        });
        View tvListen = helper.getView(R.id.tv_status);
        View tvOnduty = helper.getView(R.id.tv_onduty);
        View tvServide = helper.getView(R.id.tv_service);
        // Each badge follows only its own flag, so several badges can show at once.
        tvListen.setVisibility((listen? View.VISIBLE:View.GONE));
        tvOnduty.setVisibility((onduty? View.VISIBLE:View.GONE));
        tvServide.setVisibility((status.isService()? View.VISIBLE:View.GONE));

        // The name is the last name followed by the first name with no separator. The order count
        // becomes text through string concatenation.
        helper.setText(R.id.tv_driver_name, item.getLast_name() + item.getFirst_name())
                .setText(R.id.tv_car_id, item.getPlateNo())
                .setText(R.id.tv_car_name, item.getBrand())
                .setText(R.id.tv_count, item.getTodayOrderCount() + "")
        ;
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    /**
     * Only the fields are reset and the adapter is not notified, so rows already on screen keep
     * their highlight until they are rebound.
     */
    public void refresh() {
        selectedPos = -1;
        selectedView = null;
    }

    private String checkContent(Status status) {
        if (status.isService()) {
            return "运营中";
        }
        if (status.isListen()) {
            return "待运";
        }
        return "其他";
    }

    private void selectedStatus(BaseViewHolder helper, Context context, ImageView cb) {
        if (selectedPos == helper.getAdapterPosition()) {
            helper.itemView.setBackgroundColor(context.getResources().getColor(R.color.gray_22222222));
            cb.setImageResource(R.mipmap.selectedradiobutton);
        }
        else {
            helper.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
            cb.setImageResource(R.mipmap.ennableradiobutton);
        }
    }
}

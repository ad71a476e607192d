/*
 * Draggable list of journey points being edited. The first row shows a dispatch icon, the last a
 * destination icon, and each middle row its position plus a tappable waiting time. Tapping the
 * waiting time opens InputInfoDialog through the stored FragmentManager. The submitted minutes are
 * written into the bound JourneyInfo and the whole list is rebound. Delete buttons and row bodies
 * are registered as child clicks for the host to handle.
 */
package com.dorlaria.ydx.dispatcher.adapter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.dialog.InputInfoDialog;
import com.dorlaria.ydx.dispatcher.model.order.JourneyInfo;

import java.util.List;

public class AddJourneyAdapter extends BaseItemDraggableAdapter<JourneyInfo, BaseViewHolder> {

    private FragmentManager fragmentManager;
    private Context context;

    public AddJourneyAdapter(FragmentManager fragmentManager, Context context, @Nullable List<JourneyInfo> data) {
        super(R.layout.item_modify_journey, data);
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    @Override
    protected void convert(BaseViewHolder helper, JourneyInfo item) {
        helper.addOnClickListener(R.id.btnDelete);
        helper.addOnClickListener(R.id.ll_journey);
        helper.setText(R.id.tv_address,item.getName());
        int pos = helper.getAdapterPosition();
        // The waiting-time block is hidden first so a recycled view does not keep it. Only the
        // middle-row branch turns it back on.
        helper.setVisible(R.id.ll_waiting_time,false);
        if(pos==0){
            setStatus(helper,R.mipmap.dispatchicon);
        }else if(pos==mData.size()-1){
            setStatus(helper,R.mipmap.destinationicon);
        }else{
            helper.setText(R.id.tv_pos,""+pos).setVisible(R.id.ll_waiting_time,true);
            // A value of zero minutes leaves the field empty instead of showing "0分钟".
            if(item.getWaitingTime()!=0) {
                helper.setText(R.id.tv_waiting_time, item.getWaitingTime() + "分钟");
            }else{
                helper.setText(R.id.tv_waiting_time, "");
            }
        }
        LinearLayout ll_waiting_time = ((LinearLayout)helper.getView(R.id.ll_waiting_time));

        // The lambda captures the item bound now. Each rebind replaces the listener, so a tap
        // always edits the row's current item.
        ll_waiting_time.setOnClickListener(view -> {
            InputInfoDialog inputInfoDialog = new InputInfoDialog();
            inputInfoDialog.setTitleAndListener(item.getWaitingTime(), "途径点停留时间/分钟", new InputInfoDialog.SubmitListener() {
                @Override
                public void submit(int inputInfo) {
                    item.setWaitingTime(inputInfo);
                    // The whole list is rebound so the new minutes appear on the row.
                    notifyDataSetChanged();
                }
            });
            inputInfoDialog.show(fragmentManager,null);
        });
    }

    public void setStatus(BaseViewHolder helper,@DrawableRes int img){
        ImageSpan imgSpan = new ImageSpan(context,img);
        SpannableString spanString = new SpannableString("0");
        spanString.setSpan(imgSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        helper.setText(R.id.tv_pos,spanString);
        // Repeats the hiding from convert, so calling setStatus by itself is enough to mark an end
        // row.
        helper.setVisible(R.id.ll_waiting_time,false);
    }

    private WaitingTimeListener waitingTimeListener;

    public void setWaitingTimeListener(WaitingTimeListener listener){
        this.waitingTimeListener = listener;
    }

    public interface WaitingTimeListener {
        void waitingTime(int min);
    }
}

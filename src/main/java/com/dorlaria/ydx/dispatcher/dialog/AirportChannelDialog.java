/*
 * A dialog fragment that lists airport channels for one travel direction and hands the tapped
 * channel to the selection callback. The direction is fixed in the constructor. setData copies the
 * given list into airportChannels and refills channelList with only the channels whose airport
 * name contains the marker text for that direction. channelList is the same list object the
 * adapter is built on in initData, so setData works before or after the view exists: before, the
 * adapter is later created on the filled list; after, notifyDataSetChanged redraws it.
 */
package com.dorlaria.ydx.dispatcher.dialog;

import android.annotation.SuppressLint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.adapter.AirportChannelAdapter;
import com.dorlaria.ydx.dispatcher.base.BaseDialogFragment;
import com.dorlaria.ydx.dispatcher.model.AirportChannel;
import com.dorlaria.ydx.dispatcher.view.LinearDividerLine;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class AirportChannelDialog extends BaseDialogFragment<AirportChannel> {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_airport_channel)
    RecyclerView rvAirportChannel;
    @BindView(R.id.img_back)
    ImageView imgBack;

    /**
     * Backing list of the adapter; it is cleared and refilled in place and never replaced, so the
     * adapter always sees the current contents.
     */
    private List<AirportChannel> channelList = new ArrayList<>();
    /**
     * Unfiltered copy of the last list passed to setData.
     */
    private List<AirportChannel> airportChannels = new ArrayList<>();
    private AirportChannelAdapter airportChannelAdapter;

    private AirportChannelType airportChannelType;
    public enum AirportChannelType{
        ARRIVE, LEAVE
    }

    @SuppressLint("ValidFragment")
    public AirportChannelDialog(AirportChannelType airportChannelType){
        this.airportChannelType = airportChannelType;
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_airport_channel;
    }

    @Override
    public void initData(View view) {
        rvAirportChannel.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvAirportChannel.addItemDecoration(new LinearDividerLine(getContext(), false));
        airportChannelAdapter = new AirportChannelAdapter(channelList);
        rvAirportChannel.setAdapter(airportChannelAdapter);
        tvTitle.setText(getString(R.string.choice_airport_channel));

        airportChannelAdapter.setOnItemClickListener((adapter, v, position) -> {
            // The size check ignores taps while the list is empty; the channel is handed on, and
            // the dialog closed, only when a callback is set.
            if(selectedCallBack != null && channelList.size() > 0){
                selectedCallBack.selected(channelList.get(position));
                dismiss();
            }
        });
    }

    @OnClick(R.id.img_back)
    public void onViewClicked() {
        dismiss();
    }

    public void setData(List<AirportChannel> channelList){
        airportChannels.clear();
        this.channelList.clear();
        airportChannels.addAll(channelList);
        // An Observable over an in-memory list with no scheduler emits synchronously, so
        // channelList is complete once the switch ends. With LEAVE, a channel whose name contains
        // "出发" is kept and one containing only "到达" is dropped.
        switch (airportChannelType){
            case LEAVE:
                Observable.fromIterable(airportChannels)
                        .filter(airportChannel -> airportChannel.getAirportName().contains("出发"))
                        .subscribe(airportChannel -> this.channelList.add(airportChannel));
                break;
            case ARRIVE:
                Observable.fromIterable(airportChannels)
                        .filter(airportChannel -> airportChannel.getAirportName().contains("到达"))
                        .subscribe(airportChannel -> this.channelList.add(airportChannel));
                break;
        }
        // The adapter is null until initData runs; in that case the filled list is shown when the
        // adapter is created.
        if(airportChannelAdapter != null) {
            airportChannelAdapter.notifyDataSetChanged();
        }
    }

}

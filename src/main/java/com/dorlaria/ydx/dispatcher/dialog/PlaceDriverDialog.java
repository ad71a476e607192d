/*
 * Dialog that lists drivers and, when one is tapped, opens CallDriverDialog with that driver's
 * name and cell number. When the call dialog reports back, this dialog passes the tapped driver,
 * not the returned value, to its own selectedCallBack. setDrivers runs the input through a
 * TreeSet, so the rows come out in Driver's ordering and without duplicates, and then fills the
 * list the adapter displays.
 */
package com.dorlaria.ydx.dispatcher.dialog;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.adapter.PlaceDriverAdapter;
import com.dorlaria.ydx.dispatcher.base.BaseDialogFragment;
import com.dorlaria.ydx.dispatcher.model.Driver;
import com.dorlaria.ydx.dispatcher.view.LinearDividerLine;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class PlaceDriverDialog extends BaseDialogFragment<Driver> {

    @BindView(R.id.rv_drivers)
    RecyclerView rvDrivers;

    private PlaceDriverAdapter placeDriverAdapter;
    private TreeSet<Driver> drivers = new TreeSet<>();
    /**
     * List object handed to the adapter; setDrivers does not notify the adapter, so it is expected
     * to be filled before initData binds the view.
     */
    private List<Driver> driverList = new ArrayList<>();

    @Override
    public int getLayoutID() {
        return R.layout.dialog_place_driver;
    }

    @Override
    public void initData(View view) {
        placeDriverAdapter = new PlaceDriverAdapter(driverList);
        placeDriverAdapter.bindToRecyclerView(rvDrivers);
        rvDrivers.addItemDecoration(new LinearDividerLine(getContext()));
        placeDriverAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            callDriver(position);
        });
    }

    /**
     * 拨打电话
     */
    private void callDriver(int position) {
        Driver driver = driverList.get(position);
        CallDriverDialog callDriverDialog = new CallDriverDialog();
        Bundle bundle = new Bundle();
        bundle.putString("call_driver_name", driver.getName());
        // These argument keys are what CallDriverDialog receives for the name and cell number.
        bundle.putString("call_driver_cell", driver.getCell());
        callDriverDialog.setArguments(bundle);
        // The returned cell is ignored; the driver captured from the tapped position is reported.
        callDriverDialog.setSelectedCallBack(cell -> {
            if (selectedCallBack != null) {
                selectedCallBack.selected(driver);
            }
        });
        callDriverDialog.show(getFragmentManager(), "");
    }

    @OnClick(R.id.tv_close)
    public void onViewClicked() {
        dismiss();
    }

    /**
     * 获取司机信息
     */
    public void setDrivers(List<Driver> drivers) {
        this.drivers.addAll(drivers);
        // Copies the sorted, de-duplicated set into the list the adapter reads, in TreeSet
        // iteration order.
        driverList.addAll(this.drivers);
    }

}

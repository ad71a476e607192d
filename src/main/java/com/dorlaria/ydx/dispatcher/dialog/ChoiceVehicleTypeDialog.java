/*
 * A dialog fragment that lets the user pick a vehicle type on a wheel picker and passes the pick
 * to the caller's selected callback when they confirm. The caller hands over the list and a
 * preselected type through setData. Turning the wheel updates selectedVehicle. Once the activity
 * is created, the wheel scrolls to the entry that equals the preselected type. Cancel and confirm
 * both dismiss the dialog, but only confirm sends a value.
 */
package com.dorlaria.ydx.dispatcher.dialog;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.adapter.VehicleTypeAdapter;
import com.dorlaria.ydx.dispatcher.base.BaseDialogFragment;
import com.dorlaria.ydx.dispatcher.model.VehicleType;
import com.dorlaria.ydx.dispatcher.net.AloneApiUtils;
import com.dorlaria.ydx.dispatcher.view.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class ChoiceVehicleTypeDialog extends BaseDialogFragment<VehicleType> {

    @BindView(R.id.rv_vehicle_type)
    WheelView rvVehicleType;
    private VehicleTypeAdapter vehicleTypeAdapter;
    /**
     * Shared backing list for the adapter, so setData refreshes the wheel by filling this list and
     * notifying, not by making a new adapter.
     */
    private List<VehicleType> vehicleTypes = new ArrayList<>();
    private AloneApiUtils aloneApiUtils;
    private VehicleType selectedVehicle;


    @Override
    public int getLayoutID() {
        return R.layout.dialog_choice_vehicle;
    }

    @Override
    public void initData(final View view) {
        vehicleTypeAdapter = new VehicleTypeAdapter(vehicleTypes);
        rvVehicleType.setAdapter(vehicleTypeAdapter);
        rvVehicleType.setOnItemSelectedListener(index -> {
            // An empty list can still report an index, and without this guard get(index) would
            // throw.
            if (vehicleTypes.size() > 0) {
                selectedVehicle = vehicleTypes.get(index);
            }
        });
    }

    @OnClick({R.id.tv_cancel, R.id.tv_verify})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_verify:
                // With no callback, or no type preselected or turned to, confirm just closes the
                // dialog.
                if (selectedCallBack != null && selectedVehicle != null) {
                    selectedCallBack.selected(selectedVehicle);
                }
                dismiss();
                break;
        }
    }

    /**
     * 选择指定的item
     */
    private void notifyDataChange(VehicleType vehicleType) {
        // Scrolls to the first entry that equals the argument; if none matches, the wheel stays
        // where it is.
        if (vehicleTypes != null) {
            for (int i = 0; i < vehicleTypes.size(); i++) {
                if (vehicleTypes.get(i).equals(vehicleType)) {
                    rvVehicleType.scrollToPos(i);
                    return;
                }
            }
        }
    }

    /**
     * 设置车型数据
     */
    public void setData(List<VehicleType> vehicleTypes, VehicleType selectedVehicle) {
        this.selectedVehicle = selectedVehicle;
        // Appends rather than replaces, so a second call before showing would list every type
        // twice.
        this.vehicleTypes.addAll(vehicleTypes);
        // The adapter exists only after initData, so an earlier call just fills the list for that
        // moment.
        if (vehicleTypeAdapter != null) {
            vehicleTypeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs setData called first, otherwise the list is empty and no scroll happens.
        notifyDataChange(selectedVehicle);
    }
}

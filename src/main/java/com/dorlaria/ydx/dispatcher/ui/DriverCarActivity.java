/*
 * Lets a dispatcher change which vehicle each driver uses. initData loads the dispatcher's drivers
 * and their vehicles through the presenter, and setDriverVehicle shows them in the list.
 * getPlaceVehicle records the tapped driver row and requests the available cars. setCar then opens
 * a choice dialog, and the picked car is sent with that driver's id to changeDriverVehicle. So the
 * driver list must be set and a position recorded before a car can be chosen.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.dorlaria.ydx.dispatcher.App;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.adapter.DriverVehicleAdapter;
import com.dorlaria.ydx.dispatcher.base.PermissionActivity;
import com.dorlaria.ydx.dispatcher.dialog.ChoiceCarDialog;
import com.dorlaria.ydx.dispatcher.model.CarBean;
import com.dorlaria.ydx.dispatcher.model.DriverVehicleBean;
import com.dorlaria.ydx.dispatcher.other.ISelectedCallBack;
import com.dorlaria.ydx.dispatcher.presenter.DriverCarPresenter;

import java.util.List;

/**
 * <p>司机车辆 </p>
 */
public class DriverCarActivity extends PermissionActivity<DriverCarPresenter> {
    @BindView(R.id.rv_driver_car)
    RecyclerView rvDriverCar;

    /**
     * Shared by setDriverVehicle and the dialog callback, which looks up the driver by
     * driverPosition.
     */
    private List<DriverVehicleBean> mDriverList;
    private DriverVehicleAdapter adapter;
    /**
     * Index into mDriverList of the row being changed. Each getPlaceVehicle call overwrites it, so
     * a pick always applies to the most recently tapped row.
     */
    private int driverPosition;
    private ChoiceCarDialog choiceCarDialog;

    @Override
    public void perGranted(String permission) {

    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        intiTitle("司机车辆");
        rvDriverCar.setLayoutManager(new LinearLayoutManager(this));
        // The dispatcher id comes from the logged-in user's info.
        getP().getPlaceDriverVehicle(App.getContext().getUserInfo().getDispatcher().getId());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_driver_car;
    }

    @Override
    public DriverCarPresenter newP() {
        return new DriverCarPresenter();
    }

    public void setDriverVehicle(List<DriverVehicleBean> list) {
        mDriverList = list;
        adapter = new DriverVehicleAdapter(this, list);
        adapter.bindToRecyclerView(rvDriverCar);
    }

    public void getPlaceVehicle(int position, int id) {
        driverPosition = position;
        getP().getPlaceVehicle(id);
    }

    public void setCar(List<CarBean> list) {
        // If no cars come back, a short toast is shown instead of the dialog and nothing changes.
        if (list!=null&&list.size()>0){
             choiceCarDialog = new ChoiceCarDialog(this, list);
            choiceCarDialog.show(getSupportFragmentManager());
            // The callback reads driverPosition when a car is picked, not when the dialog opens.
            choiceCarDialog.setSelectedCallBack(new ISelectedCallBack<CarBean>() {
                @Override
                public void selected(CarBean carBean) {
                    getP().changeDriverVehicle(mDriverList.get(driverPosition).getId(),carBean);
                }
            });
        }else {
            ToastUtils.showShort("没有可用车辆。");
        }
    }

}

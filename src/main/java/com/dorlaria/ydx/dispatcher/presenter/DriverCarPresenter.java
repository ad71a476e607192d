/*
 * Handles a dispatcher's driver and vehicle management. One request lists local drivers with their
 * vehicles, one lists local vehicles, and one reassigns a vehicle to a driver, all through
 * transformerWithLoading. Every request overrides emptyData with an empty body, so an empty result
 * leaves the view as it was. codeFalse shows the given error text as a short toast.
 */
package com.dorlaria.ydx.dispatcher.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.dorlaria.ydx.dispatcher.base.HandleApiSubscriber;
import com.dorlaria.ydx.dispatcher.model.CarBean;
import com.dorlaria.ydx.dispatcher.model.DriverVehicleBean;
import com.dorlaria.ydx.dispatcher.model.base.ResultModel;
import com.dorlaria.ydx.dispatcher.net.Api;
import com.dorlaria.ydx.dispatcher.ui.DriverCarActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DriverCarPresenter extends BasePresent<DriverCarActivity> {

    /**
     * 获取司机信息（ 当地司机资源 ）
     */
    public void getPlaceDriverVehicle(int dispatcherId) {
        Map param = new HashMap();
        // The dispatcher id is sent under the generic key "id".
        param.put("id", dispatcherId);

        transformerWithLoading(Api.getApiService().getPlaceDriverVehicle(Api.getRuestInfo(param)))
                .subscribe(new HandleApiSubscriber<ResultModel<List<DriverVehicleBean>>>() {
                    @Override
                    public void handleResult(ResultModel<List<DriverVehicleBean>> handleModel) {
                        // The list is handed to setDriverVehicle as returned, with no null check.
                        getV().setDriverVehicle(handleModel.getData());
                    }

                    @Override
                    public void emptyData(ResultModel<List<DriverVehicleBean>> handleModel) {
                    }

                    @Override
                    public void codeFalse(String errorInfo) {
                        ToastUtils.showShort(errorInfo);
                    }
                });
    }

    /**
     * 获取当地车辆信息列表
     */
    public void getPlaceVehicle(int id) {
        Map param = new HashMap();
        param.put("id", id);
        // type is fixed at 1 here and in changeDriverVehicle.
        param.put("type", 1);

        transformerWithLoading(Api.getApiService().getPlaceVehicle(Api.getRuestInfo(param)))
                .subscribe(new HandleApiSubscriber<ResultModel<List<CarBean>>>() {
                    @Override
                    public void handleResult(ResultModel<List<CarBean>> handleModel) {
                        getV().setCar(handleModel.getData());
                    }

                    @Override
                    public void emptyData(ResultModel<List<CarBean>> handleModel) {
                    }

                    @Override
                    public void codeFalse(String errorInfo) {
                        ToastUtils.showShort(errorInfo);
                    }
                });
    }

    /**
     * 变更司机车辆
     */
    public void changeDriverVehicle(int driverId, CarBean carBean) {
        // carBean must be non-null because its id is read directly, and only that id is sent.
        Map param = new HashMap();
        param.put("driverId", driverId);
        param.put("type", 1);
        param.put("vehicleId", carBean.getId());

        transformerWithLoading(Api.getApiService().changeDriverVehicle(Api.getRuestInfo(param)))
                .subscribe(new HandleApiSubscriber<ResultModel<String>>() {
                    @Override
                    public void handleResult(ResultModel<String> handleModel) {
                        // Success only shows a fixed toast. The view is not told about the change,
                        // so it is not refreshed from here.
                        ToastUtils.showShort("修改车辆成功。");
                    }

                    @Override
                    public void emptyData(ResultModel<String> handleModel) {
                    }

                    @Override
                    public void codeFalse(String errorInfo) {
                        ToastUtils.showShort(errorInfo);
                    }
                });
    }
}

/*
 * Loads the list of service points and submits a dispatcher's change of service place, forwarding
 * each server response to ChoiceServicePlaceActivity through getV(). The two requests are
 * independent of each other and share no state.
 */
package com.dorlaria.ydx.dispatcher.presenter;

import android.annotation.SuppressLint;
import android.util.Log;

import com.dorlaria.ydx.dispatcher.base.HandleApiSubscriber;
import com.dorlaria.ydx.dispatcher.model.ServicePoint;
import com.dorlaria.ydx.dispatcher.model.base.ResultModel;
import com.dorlaria.ydx.dispatcher.net.Api;
import com.dorlaria.ydx.dispatcher.ui.ChoiceServicePlaceActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支持的服务地点
 */

public class ChoiceServicePlacePresenter extends BasePresent<ChoiceServicePlaceActivity> {
    /**
     * At 27 characters this tag is longer than the 23-character limit lint enforces for log tags,
     * which is why the logging method carries SuppressLint LongLogTag.
     */
    private final String TAG = "ChoiceServicePlacePresenter";


    /**
     * 服务点列表
     */
    public void servicePointList() {
        transformer(Api.getApiService().servicePointList(Api.getRuestInfo()))
                .subscribe(new HandleApiSubscriber<ResultModel<List<ServicePoint>>>() {
                    @Override
                    public void handleResult(ResultModel<List<ServicePoint>> servicePointModel) {
                        // A null or empty list is ignored, so the view shows the selector only
                        // when there is at least one point.
                        List<ServicePoint> servicePointList = servicePointModel.getData();
                        if (servicePointList != null && servicePointList.size() > 0) {
                            getV().popServicePoint(servicePointList);
                        }
                    }
                });
    }

    /**
     * 服务点变更
     */
    @SuppressLint("LongLogTag")
    public void changeServicePlaceForDispatcher(int servicePlaceId) {
        Log.e(TAG, "changeServicePlaceForDriver: " + servicePlaceId);
        Map<String, Integer> params = new HashMap<>();
        params.put("servicePlaceId", servicePlaceId);
        transformer(Api.getApiService().changeServicePlaceForDispatcher(Api.getRuestInfo(params)))
                .subscribe(new HandleApiSubscriber<ResultModel<Boolean>>() {
                    @Override
                    public void handleResult(ResultModel<Boolean> handleModel) {
                        // The Boolean is passed on unchecked, so the view receives whatever the
                        // server returns, including false.
                        getV().changeServicePlace(handleModel.getData());
                    }

                });
    }
}

/*
 * Loads the service point list and switches the dispatcher's service place, passing each result to
 * ChangeServicePlaceActivity; neither request shows a loading dialog.
 */
package com.dorlaria.ydx.dispatcher.presenter;

import com.dorlaria.ydx.dispatcher.base.HandleApiSubscriber;
import com.dorlaria.ydx.dispatcher.model.ServicePoint;
import com.dorlaria.ydx.dispatcher.model.base.ResultModel;
import com.dorlaria.ydx.dispatcher.net.Api;
import com.dorlaria.ydx.dispatcher.ui.ChangeServicePlaceActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeServicePlacePresenter extends BasePresent<ChangeServicePlaceActivity> {

    public void servicePointList() {
        transformer(Api.getApiService().servicePointList(Api.getRuestInfo()))
            .subscribe(new HandleApiSubscriber<ResultModel<List<ServicePoint>>>() {
                @Override
                public void handleResult(final ResultModel<List<ServicePoint>> servicePointModel) {

                    List<ServicePoint> data = servicePointModel.getData();

                    // A null or empty list leaves the view untouched, so no picker is offered.
                    if(data!=null&&data.size()>0){
                        getV().popServicePoint(data);
                    }

                }
            });
    }

    /**
     * Sends the chosen service place id; the Boolean data is handed to changeServicePlace without
     * a null check, so the view may receive null.
     */
    public void changeServicePlaceForDispatcher(int id) {
        Map<String,Integer> params = new HashMap<>();
        params.put("servicePlaceId",id);
        transformer(Api.getApiService().changeServicePlaceForDispatcher(Api.getRuestInfo(params)))
            .subscribe(new HandleApiSubscriber<ResultModel<Boolean>>(){
                @Override
                public void handleResult(ResultModel<Boolean> handleModel) {
                    getV().changeServicePlace(handleModel.getData());
                }
            });
    }
}

/*
 * Loads the dispatcher's service-order counters and paged order lists per status for
 * ServiceOrdersActivity. Both requests read the logged-in user from App and add dispatcherId only
 * when that user has a dispatcher record; without one the request goes out without that field.
 * Results go straight to the matching view method, or null for an empty page.
 */
package com.dorlaria.ydx.dispatcher.presenter;

import com.dorlaria.ydx.dispatcher.App;
import com.dorlaria.ydx.dispatcher.base.HandleApiSubscriber;
import com.dorlaria.ydx.dispatcher.constant.ParmConstant;
import com.dorlaria.ydx.dispatcher.model.ServiceCountByOrder;
import com.dorlaria.ydx.dispatcher.model.ServiceOrder;
import com.dorlaria.ydx.dispatcher.model.base.ResultModel;
import com.dorlaria.ydx.dispatcher.model.order.PageParam;
import com.dorlaria.ydx.dispatcher.net.Api;
import com.dorlaria.ydx.dispatcher.ui.ServiceOrdersActivity;

import java.util.HashMap;
import java.util.Map;

public class ServiceOrdersPresenter extends BasePresent<ServiceOrdersActivity> {

    //查询各种服务状态下的订单数量
    public void orderCountByServicePlace() {
        Map params = new HashMap<>();
        // getUserInfo() is read again inside the branch, so it must return a non-null user for
        // both reads.
        if (App.getContext().getUserInfo().getDispatcher() != null) {
            params.put("dispatcherId", App.getContext().getUserInfo().getDispatcher().getId());
        }
        transformer(Api.getApiService().orderCountByServicePlace(Api.getRuestInfo(params)))
                .subscribe(new HandleApiSubscriber<ResultModel<ServiceCountByOrder>>() {

                    @Override
                    public void handleResult(ResultModel<ServiceCountByOrder> handleModel) {
                        getV().orderCountByServicePlace(handleModel.getData());
                    }
                });
    }

    public void serviceOrdersByType(int statusType,int page) {
        Map params = new HashMap<>();
        if (App.getContext().getUserInfo().getDispatcher() != null) {
            params.put("dispatcherId", App.getContext().getUserInfo().getDispatcher().getId());
        }
        params.put("statusType", statusType);
        // Paging goes as a nested PageParam object. For page 3 the map holds statusType, a
        // pageParam with page 3 and pageSize PAGE_SIZE, and dispatcherId when present.
        PageParam pageParam = new PageParam();
        pageParam.setPage(page);
        pageParam.setPageSize(ParmConstant.PAGE_SIZE);
        params.put("pageParam", pageParam);
        // This list call uses the loading variant, while the count query above uses plain
        // transformer.
        transformerWithLoading(Api.getApiService().serviceOrdersByType(Api.getRuestInfo(params)))
                .subscribe(new HandleApiSubscriber<ResultModel<ServiceOrder>>() {

                    @Override
                    public void handleResult(ResultModel<ServiceOrder> handleModel) {
                        getV().serviceOrdersByType(handleModel.getData());
                    }

                    // An empty page (code 1) reaches the view as null: it ends the spinner and
                    // clears the list on a refresh or tab change.
                    @Override
                    public void emptyData(ResultModel<ServiceOrder> handleModel) {
                        getV().serviceOrdersByType(null);
                    }
                });
    }
}

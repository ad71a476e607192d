/*
 * Requests account data for the logged-in dispatcher and hands each decoded result to the bound
 * AccountActivity. Each method builds a parameter map, wraps it with Api.getRuestInfo, and runs
 * the call through BasePresent's transformer chain. On success it calls exactly one view method.
 * The dispatcher's user id comes from App's user info; when no dispatcher is set, the id key is
 * left out of the request rather than sent as null.
 */
package com.dorlaria.ydx.dispatcher.presenter;

import com.blankj.utilcode.util.TimeUtils;
import com.dorlaria.ydx.dispatcher.App;
import com.dorlaria.ydx.dispatcher.base.HandleApiSubscriber;
import com.dorlaria.ydx.dispatcher.constant.ParmConstant;
import com.dorlaria.ydx.dispatcher.model.AccountBalance;
import com.dorlaria.ydx.dispatcher.model.Balance;
import com.dorlaria.ydx.dispatcher.model.OrderDetail;
import com.dorlaria.ydx.dispatcher.model.base.ResultModel;
import com.dorlaria.ydx.dispatcher.net.Api;
import com.dorlaria.ydx.dispatcher.ui.AccountActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountPresenter extends BasePresent<AccountActivity> {
    //总余额
    public void getAccountBalance() {
        Map<String, Object>    params    = new HashMap<>();
        // getUserInfo() itself must be non-null here; only a missing dispatcher is tolerated.
        if(App.getContext().getUserInfo().getDispatcher() != null){
            params.put("userid", App.getContext().getUserInfo().getDispatcher().getUserId());
        }
        // Current time in epoch milliseconds, taken from the device clock.
        params.put("timestamp", TimeUtils.getNowDate().getTime());
        transformerWithLoading(Api.getApiService().accountBalance(Api.getRuestInfo(params)))
            .subscribe(new HandleApiSubscriber<ResultModel<AccountBalance>>(){
                @Override
                public void handleResult(ResultModel<AccountBalance> handleModel) {
                    getV().totalBalance(handleModel.getData());
                }
            });
    }
    //账户流水
    public void getCurMouthBalance(int page){
        Map<String,Object> params = new HashMap<>();
        if(App.getContext().getUserInfo().getDispatcher() != null){
            // The same user id as in getAccountBalance, but this endpoint expects it under the key
            // "id" rather than "userid".
            params.put("id", App.getContext().getUserInfo().getDispatcher().getUserId());
        }
        params.put("nowdatetime",TimeUtils.getNowDate().getTime());
        params.put("page",page);
        // page comes from the caller and the page size is the shared constant, so each page holds
        // at most PAGE_SIZE entries.
        params.put("pageSize",ParmConstant.PAGE_SIZE);
        transformerWithLoading(Api.getApiService().curMouthBalance(Api.getRuestInfo(params)))
            .subscribe(new HandleApiSubscriber<ResultModel<Balance>>(){
                @Override
                public void handleResult(ResultModel<Balance> handleModel) {
                    // getData() is assumed non-null; the page's rows and the hasNext flag are
                    // passed together so the view knows whether another page can be requested.
                    List<Balance.DataListBean> dataList = handleModel.getData().getDataList();
                    boolean    hasNext   = handleModel.getData().isHasNext();

                    getV().accountBalance(dataList,hasNext);
                }
            });

    }

    public void orderDetail(String orderNo,boolean showLoadding) {
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        // showLoadding only chooses between transformerWithLoading, which shows the modal progress
        // dialog, and plain transformer; both branches deliver the same data to orderDetail.
        if(showLoadding){
            transformerWithLoading(Api.getApiService().orderDetail(Api.getRuestInfo(params)))
                .subscribe(new HandleApiSubscriber<ResultModel<OrderDetail>>() {
                    @Override
                    public void handleResult(ResultModel<OrderDetail>    handleModel) {
                        getV().orderDetail(handleModel.getData());
                    }
                });
        }else{
            transformer(Api.getApiService().orderDetail(Api.getRuestInfo(params)))
                .subscribe(new HandleApiSubscriber<ResultModel<OrderDetail>>() {
                    @Override
                    public void handleResult(ResultModel<OrderDetail>    handleModel) {
                        getV().orderDetail(handleModel.getData());
                    }
                });
        }
    }
}

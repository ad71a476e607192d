/*
 * Holds the order-detail screen's server calls: detail loading, payment and price edits,
 * cancellation, vehicle location and electronic invoice creation. Each builds a small parameter
 * map, wraps it with Api.getRuestInfo and runs it through transformer or transformerWithLoading.
 * It then hands the parsed data back to the bound OrderDetailActivity through getV(). The update
 * and cancel callbacks act on the view only after the server returns true. No state is kept
 * between calls, so the order in which they run is left to the activity.
 */
package com.dorlaria.ydx.dispatcher.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.dorlaria.ydx.dispatcher.base.HandleApiSubscriber;
import com.dorlaria.ydx.dispatcher.base.extract.OrderDetailActivity;
import com.dorlaria.ydx.dispatcher.constant.ParmConstant;
import com.dorlaria.ydx.dispatcher.model.Location;
import com.dorlaria.ydx.dispatcher.model.OrderDetail;
import com.dorlaria.ydx.dispatcher.model.base.ResultModel;
import com.dorlaria.ydx.dispatcher.model.order.Receipt;
import com.dorlaria.ydx.dispatcher.net.Api;
import com.dorlaria.ydx.dispatcher.ui.NOrderDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailPresenter extends BasePresent<OrderDetailActivity> {

    /**
     * showLoadding picks the transformerWithLoading path. Both branches send the same orderNo map
     * and pass the returned OrderDetail unchanged to the view's orderDetail.
     */
    public void orderDetail(String orderNo,boolean showLoadding) {
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        if(showLoadding) {
            transformerWithLoading(Api.getApiService().orderDetail(Api.getRuestInfo(params)))
                    .subscribe(new HandleApiSubscriber<ResultModel<OrderDetail>>() {

                        @Override
                        public void handleResult(ResultModel<OrderDetail> handleModel) {
                            getV().orderDetail(handleModel.getData());
                        }
                    });
        }else {
            transformer(Api.getApiService().orderDetail(Api.getRuestInfo(params)))
                    .subscribe(new HandleApiSubscriber<ResultModel<OrderDetail>>() {

                        @Override
                        public void handleResult(ResultModel<OrderDetail> handleModel) {
                            getV().orderDetail(handleModel.getData());
                        }
                    });
        }
    }

    /**
     * Changes both the payment method and the real price in one updateOrder call, with
     * MODIFY_ORDER_PAYMENT_AND_REAL_PRICE as its type. The raw Map lets int values sit beside
     * string ones. On a true result the view's update() runs first, then the success toast.
     */
    public void modifyPayment(int paymentMethodId, String orderNo,int realPrice) {
        Map params = new HashMap<>();
        params.put("orderNo", orderNo);
        params.put("paymentMethodId", paymentMethodId);
        params.put("type", ParmConstant.MODIFY_ORDER_PAYMENT_AND_REAL_PRICE);
        params.put("realPrice", realPrice);
        transformer(Api.getApiService().updateOrder(Api.getRuestInfo(params)))
                .subscribe(new HandleApiSubscriber<ResultModel<Boolean>>() {

                    @Override
                    public void handleResult(ResultModel<Boolean> handleModel) {
                        if (handleModel.getData()) {
                            getV().update();
                            ToastUtils.showShort("修改成功！");
                        }
                    }
                });
    }

    public void cancelOrder(String orderNo) {
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        transformer(Api.getApiService().cancelOrder(Api.getRuestInfo(params)))
                .subscribe(new HandleApiSubscriber<ResultModel<Boolean>>() {

                    @Override
                    public void handleResult(ResultModel<Boolean> handleModel) {
                        // The server's Boolean picks the branch: true calls orderCancelSuccess()
                        // and toasts success, while false only toasts a failure and leaves the
                        // view untouched.
                        Boolean orderCancelStatus = handleModel.getData();
                        if (orderCancelStatus) {
                            getV().orderCancelSuccess();
                            ToastUtils.showShort("取消成功！");
                        }else {
                            ToastUtils.showShort("订单取消失败！");
                        }
                    }
                });
    }

    public void getLocationByOrderNo(String orderNo) {
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        transformer(Api.getApiService().getLocationByOrderNo(Api.getRuestInfo(params)))
                .subscribe(new HandleApiSubscriber<ResultModel<List<Location>>>() {

                    @Override
                    public void handleResult(ResultModel<List<Location>> handleModel) {
                    }
                });
    }

    //获取车辆地址
    public void getVehicleLastLocationByPlateNo(String plateNo) {
        // Looks up a vehicle's last position by plate number and passes the Location as returned
        // to the view's vehicleLastLacation.
        Map<String, String> params = new HashMap<>();
        params.put("plateNo", plateNo);
        transformer(Api.getApiService().getVehicleLastLacationByPlateNo(Api.getRuestInfo(params)))
                .subscribe(new HandleApiSubscriber<ResultModel<Location>>() {

                    @Override
                    public void handleResult(ResultModel<Location> handleModel) {
                        getV().vehicleLastLacation(handleModel.getData());
                    }
                });
    }

    //创建电子发票
    public void createReceipt(String orderNo,Receipt receipt) {
        List<String> orderNos = new ArrayList<>();
        orderNos.add(orderNo);
        Map<String, Object> params = new HashMap<>();
        // Every scalar Receipt field goes under its own key. Numeric and flag values are turned
        // into strings by concatenation with an empty string, and orderNos alone is sent as a
        // list.
        params.put("address", receipt.getAddress());
        params.put("amount", ""+receipt.getAmount());
        params.put("cell", receipt.getCell());//手机号
        params.put("description", receipt.getDescription());
        params.put("email", receipt.getEmail());//电邮
        params.put("identityNo", receipt.getIdentityNo());//发票人的身份证
        params.put("isPrint", ""+receipt.getIsPrint());//是否需打印
        params.put("isSend", ""+receipt.getIsSend());//是否需寄送
        params.put("name", receipt.getName());//收件人名字
        params.put("title", receipt.getTitle());//发票抬头
        params.put("receiptType", ""+receipt.getReceiptType());//发票类型
        params.put("requestGmt", ""+receipt.getRequestGmt());//申请时间
        // The list always holds just the one order passed in.
        params.put("orderNos", orderNos);//订单列表

        transformerWithLoading(Api.getApiService().createReceipt(Api.getRuestInfo(params)))
                .subscribe(new HandleApiSubscriber<ResultModel<String>>() {

                    // The cast requires the bound view to be an NOrderDetailActivity; any other
                    // OrderDetailActivity would throw ClassCastException here.
                    @Override
                    public void handleResult(ResultModel<String> handleModel) {
                        ((NOrderDetailActivity) getV()).createReceiptSuccess();
                    }
                    // An empty-data response shows the server's own message and does not report
                    // success to the view.
                    @Override
                    public void emptyData(ResultModel<String> handleModel) {
                        ToastUtils.showShort(handleModel.getMsg());
                    }
                });
    }
}

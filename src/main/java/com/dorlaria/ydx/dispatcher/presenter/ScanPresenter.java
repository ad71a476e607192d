/*
 * Asks the pay service for a scan-to-pay QR code for an order, price and pay mode, and hands the
 * returned string to ScanPayActivity.getQrUrl. A second method changes only the order's payment
 * method.
 */
package com.dorlaria.ydx.dispatcher.presenter;

import com.dorlaria.ydx.dispatcher.base.HandleApiSubscriber;
import com.dorlaria.ydx.dispatcher.constant.ParmConstant;
import com.dorlaria.ydx.dispatcher.constant.UrlConstant;
import com.dorlaria.ydx.dispatcher.model.base.ResultModel;
import com.dorlaria.ydx.dispatcher.net.Api;
import com.dorlaria.ydx.dispatcher.ui.ScanPayActivity;

import java.util.HashMap;
import java.util.Map;

public class ScanPresenter extends BasePresent<ScanPayActivity> {

    public void getQr(int price,int payMode,String orderNo) {
        Map params = new HashMap<>();
        params.put("payMode", payMode);
        params.put("price", price);
        params.put("orderNo", orderNo);

        // Unlike the other calls, this one targets a full URL built from UrlConstant.PAY_URL plus
        // the scanpay path, passed to getQr beside the wrapped parameters. PAY_URL must therefore
        // end with a slash.
        String payUrl = UrlConstant.PAY_URL + "pay/scanpay";

        transformerWithLoading(Api.getApiService().getQr(payUrl,Api.getRuestInfo(params)))
                .subscribe(new HandleApiSubscriber<ResultModel<String>>() {

                    @Override
                    public void handleResult(ResultModel<String> handleModel) {
                        getV().getQrUrl(handleModel.getData());
                    }
                });
    }

    //修改订单支付方法
    public void modifyPayment(int paymentMethodId,String orderNo) {

        Map params = new HashMap<>();
        params.put("orderNo", orderNo);
        params.put("paymentMethodId", paymentMethodId);
        // MODIFY_ORDER_PAYMENT_ID marks this updateOrder call as a payment-method-only change,
        // unlike the order screen's variant that also sends realPrice.
        params.put("type", ParmConstant.MODIFY_ORDER_PAYMENT_ID);
        transformer(Api.getApiService().updateOrder(Api.getRuestInfo(params)))
                .subscribe(new HandleApiSubscriber<ResultModel<Boolean>>() {

                    @Override
                    public void handleResult(ResultModel<Boolean> handleModel) {

                    }
                });
    }
}

/*
 * Sends an update of an order's real price, marked with type ParmConstant.MODIFY_ORDER_REAL_PRICE.
 * On a true response it tells ExtraChargeActivity to go on to cash payment.
 */
package com.dorlaria.ydx.dispatcher.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.dorlaria.ydx.dispatcher.base.HandleApiSubscriber;
import com.dorlaria.ydx.dispatcher.constant.ParmConstant;
import com.dorlaria.ydx.dispatcher.model.base.ResultModel;
import com.dorlaria.ydx.dispatcher.net.Api;
import com.dorlaria.ydx.dispatcher.ui.ExtraChargeActivity;

import java.util.HashMap;
import java.util.Map;

public class ExtraChargePresenter extends BasePresent<ExtraChargeActivity> {

    /**
     * 修改附加消费
     */
    public void modifyPayment(String orderNo, int realPrice) {
        Map params = new HashMap();
        params.put("orderNo", orderNo);
        params.put("type", ParmConstant.MODIFY_ORDER_REAL_PRICE);
        // realPrice is sent as the given int, with no conversion.
        params.put("realPrice", realPrice);
        transformer(Api.getApiService().updateOrder(Api.getRuestInfo(params)))
                .subscribe(new HandleApiSubscriber<ResultModel<Boolean>>() {
                    @Override
                    public void handleResult(ResultModel<Boolean> handleModel) {
                        // Only a true result calls cashPay and then shows the success toast. A
                        // false result does nothing visible.
                        if (handleModel.getData()) {
                            getV().cashPay();
                            ToastUtils.showShort("修改成功！");
                        }
                    }

                });
    }
}

/*
 * Fetches the voucher list and passes it to CouponQrcodeActivity. An empty server result still
 * calls setCouponList, with null, so the view is updated either way and must accept null.
 */
package com.dorlaria.ydx.dispatcher.presenter;

import com.dorlaria.ydx.dispatcher.base.HandleApiSubscriber;
import com.dorlaria.ydx.dispatcher.model.CouponBean;
import com.dorlaria.ydx.dispatcher.model.base.ResultModel;
import com.dorlaria.ydx.dispatcher.net.Api;
import com.dorlaria.ydx.dispatcher.ui.CouponQrcodeActivity;

import java.util.List;

public class CouponQrcodePresenter extends BasePresent<CouponQrcodeActivity> {

    public void getCouponList(){
        transformerWithLoading(Api.getApiService().getVoucherList(Api.getRuestInfo()))
                .subscribe(new HandleApiSubscriber<ResultModel<List<CouponBean>>>() {
                    @Override
                    public void handleResult(ResultModel<List<CouponBean>> handleModel) {
                        // The list goes to the view without a null or size check.
                        getV().setCouponList(handleModel.getData());
                    }

                    @Override
                    public void emptyData(ResultModel<List<CouponBean>> handleModel) {
                        getV().setCouponList(null);
                    }
                });
    }
}

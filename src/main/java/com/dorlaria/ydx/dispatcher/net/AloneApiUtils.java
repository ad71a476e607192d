/*
 * Wraps one-off backend calls so that a screen can fire a request and get the parsed ResultModel
 * back through one shared ResultListener. Each method builds a string map of form parameters,
 * turns it into a request body with Api.getRuestInfo, calls the matching ApiService endpoint, and
 * passes the Flowable through XApi's transformer and scheduler before subscribing with a
 * HandleApiSubscriber. The variants that take a BaseActivity also bind the stream to that
 * activity's lifecycle. On success each request method hands the result and a tag to the listener
 * if one is set, and the calls that have a codeFalse handler send failure text to onError.
 */
package com.dorlaria.ydx.dispatcher.net;

import cn.droidlover.xdroidmvp.net.XApi;

import com.blankj.utilcode.util.ToastUtils;
import com.dorlaria.ydx.dispatcher.base.BaseActivity;
import com.dorlaria.ydx.dispatcher.base.HandleApiSubscriber;
import com.dorlaria.ydx.dispatcher.model.AirportChannel;
import com.dorlaria.ydx.dispatcher.model.OrderDetail;
import com.dorlaria.ydx.dispatcher.model.Payment;
import com.dorlaria.ydx.dispatcher.model.Selected;
import com.dorlaria.ydx.dispatcher.model.Service;
import com.dorlaria.ydx.dispatcher.model.VehicleType;
import com.dorlaria.ydx.dispatcher.model.base.DataModel;
import com.dorlaria.ydx.dispatcher.model.base.ResultModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AloneApiUtils {

    /**
     * Single listener shared by every request; it is read when a response arrives, not when the
     * request starts, so setting or replacing it before the reply still takes effect, and replies
     * to overlapping requests all reach whichever listener is current then.
     */
    private ResultListener resultListener;


    /**
     * Posts cell and business under form keys of the same names and echoes the caller's tag to the
     * listener, which lets one listener tell this reply apart from other calls that share it.
     */
    public void getVCode(String cell, String tag, String business) {
        Map<String, String> params = new HashMap<>();
        params.put("business", business);
        params.put("cell", cell);
        // Nothing is sent until subscribe at the end of the chain, because the Retrofit Flowable
        // is cold; each call of this method issues a fresh request.
        Api.getApiService().getVerCode(Api.getRuestInfo(params))
                .compose(XApi.<ResultModel<String>>getApiTransformer())
                .compose(XApi.<ResultModel<String>>getScheduler())
                .subscribe(new HandleApiSubscriber<ResultModel<String>>() {
                    @Override
                    public void handleResult(ResultModel<String> handleModel) {
                        if (resultListener != null) {
                            resultListener.result(handleModel, tag);
                        }
                    }

                    // Failure text goes to onError rather than to the listener.
                    @Override
                    public void codeFalse(String errorInfo) {
                        AloneApiUtils.this.onError(errorInfo);
                    }
                });
    }

    /**
     * Posts cell and vcode to findPassword and forwards the String result with the caller's tag.
     */
    public void findPassword(String cell, String vcode, String tag) {
        Map<String, String> params = new HashMap<>();
        params.put("vcode", vcode);
        params.put("cell", cell);
        Api.getApiService().findPassword(Api.getRuestInfo(params))
                .compose(XApi.<ResultModel<String>>getApiTransformer())
                .compose(XApi.<ResultModel<String>>getScheduler())
                .subscribe(new HandleApiSubscriber<ResultModel<String>>() {
                    @Override
                    public void handleResult(ResultModel<String> handleModel) {
                        if (resultListener != null) {
                            resultListener.result(handleModel, tag);
                        }
                    }
                });
    }

    /**
     * Posts cell and vcode to verCodeLogin; the listener receives the DataModel inside the
     * ResultModel, together with the caller's tag.
     */
    public void vcodeLogin(String cell, String vcode, String tag) {
        Map<String, String> params = new HashMap<>();
        params.put("vcode", vcode);
        params.put("cell", cell);
        Api.getApiService().verCodeLogin(Api.getRuestInfo(params))
                .compose(XApi.<ResultModel<DataModel>>getApiTransformer())
                .compose(XApi.<ResultModel<DataModel>>getScheduler())
                .subscribe(new HandleApiSubscriber<ResultModel<DataModel>>() {
                    @Override
                    public void handleResult(ResultModel<DataModel> handleModel) {
                        if (resultListener != null) {
                            resultListener.result(handleModel, tag);
                        }
                    }

                    @Override
                    public void codeFalse(String errorInfo) {
                        AloneApiUtils.this.onError(errorInfo);
                    }
                });
    }

    /**
     * Lifecycle-bound variant of getVCode: it uses the same endpoint and keys, but the stream is
     * tied to baseActivity and the listener always gets an empty tag.
     */
    public <V extends BaseActivity> void getVcode(V baseActivity, String cell, String business) {
        Map<String, String> params = new HashMap<>();
        params.put("business", business);
        params.put("cell", cell);
        Api.getApiService().getVerCode(Api.getRuestInfo(params))
                .compose(XApi.<ResultModel<String>>getApiTransformer())
                .compose(XApi.<ResultModel<String>>getScheduler())
                .compose(baseActivity.<ResultModel<String>>bindToLifecycle())
                .subscribe(new HandleApiSubscriber<ResultModel<String>>() {
                    @Override
                    public void handleResult(ResultModel<String> handleModel) {
                        if (resultListener != null) {
                            resultListener.result(handleModel, "");
                        }
                    }
                });
    }

    /**
     * Fetches the VehicleType list, which takes no parameters of its own, so getRuestInfo is
     * called without a map; the result arrives with an empty tag while baseActivity's lifecycle
     * holds the stream.
     */
    public <V extends BaseActivity> void getVehicleType(V baseActivity) {
        Api.getApiService().vehicleType(Api.getRuestInfo())
                .compose(XApi.<ResultModel<List<VehicleType>>>getApiTransformer())
                .compose(XApi.<ResultModel<List<VehicleType>>>getScheduler())
                .compose(baseActivity.<ResultModel<List<VehicleType>>>bindToLifecycle())
                .subscribe(new HandleApiSubscriber<ResultModel<List<VehicleType>>>() {
                    @Override
                    public void handleResult(ResultModel<List<VehicleType>> handleModel) {
                        if (resultListener != null) {
                            resultListener.result(handleModel,"");
                        }
                    }
                });
    }

    /**
     * Fetches the priceAreas list, typed as Selected items, with no parameters and an empty tag.
     */
    public <V extends BaseActivity> void priceAreas(V baseActivity) {
        Api.getApiService().priceAreas(Api.getRuestInfo())
                .compose(XApi.<ResultModel<List<Selected>>>getApiTransformer())
                .compose(XApi.<ResultModel<List<Selected>>>getScheduler())
                .compose(baseActivity.<ResultModel<List<Selected>>>bindToLifecycle())
                .subscribe(new HandleApiSubscriber<ResultModel<List<Selected>>>() {
                    @Override
                    public void handleResult(ResultModel<List<Selected>> handleModel) {
                        if (resultListener != null) {
                            resultListener.result(handleModel,"");
                        }
                    }
                });
    }

    /**
     * The only parameterless list call here that passes the caller's tag through, so a listener
     * can tell the airport reply apart from the other list calls, which use an empty tag.
     */
    public <V extends BaseActivity> void airportChannel(V baseActivity, final String tag) {
        Api.getApiService().airportChannel(Api.getRuestInfo())
                .compose(XApi.<ResultModel<List<AirportChannel>>>getApiTransformer())
                .compose(XApi.<ResultModel<List<AirportChannel>>>getScheduler())
                .compose(baseActivity.<ResultModel<List<AirportChannel>>>bindToLifecycle())
                .subscribe(new HandleApiSubscriber<ResultModel<List<AirportChannel>>>() {
                    @Override
                    public void handleResult(ResultModel<List<AirportChannel>> handleModel) {
                        if (resultListener != null) {
                            resultListener.result(handleModel,tag);
                        }
                    }
                });
    }

    /**
     * Fetches the Payment list with an empty tag, bound to baseActivity.
     */
    public <V extends BaseActivity> void getPaymentType(V baseActivity) {
        Api.getApiService().paymentType(Api.getRuestInfo())
                .compose(XApi.<ResultModel<List<Payment>>>getApiTransformer())
                .compose(XApi.<ResultModel<List<Payment>>>getScheduler())
                .compose(baseActivity.<ResultModel<List<Payment>>>bindToLifecycle())
                .subscribe(new HandleApiSubscriber<ResultModel<List<Payment>>>() {
                    @Override
                    public void handleResult(ResultModel<List<Payment>> handleModel) {
                        if (resultListener != null) {
                            resultListener.result(handleModel,"");
                        }
                    }
                });
    }

    /**
     * Calls getServiceList, which shares its path with servicePointList in ApiService but parses
     * the items as Service; the result is delivered with an empty tag.
     */
    public <V extends BaseActivity> void getServicePlace(V baseActivity) {
        Api.getApiService().getServiceList(Api.getRuestInfo())
                .compose(XApi.<ResultModel<List<Service>>>getApiTransformer())
                .compose(XApi.<ResultModel<List<Service>>>getScheduler())
                .compose(baseActivity.<ResultModel<List<Service>>>bindToLifecycle())
                .subscribe(new HandleApiSubscriber<ResultModel<List<Service>>>() {
                    @Override
                    public void handleResult(ResultModel<List<Service>> handleModel) {
                        if (resultListener != null) {
                            resultListener.result(handleModel, "");
                        }
                    }
                });
    }

    /**
     * Posts orderNo and forwards the OrderDetail with an empty tag; no activity lifecycle is bound
     * to this request.
     */
    public void getOrderDetail(String orderNo) {
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        Api.getApiService().orderDetail(Api.getRuestInfo(params))
                .compose(XApi.<ResultModel<OrderDetail>>getApiTransformer())
                .compose(XApi.<ResultModel<OrderDetail>>getScheduler())
                .subscribe(new HandleApiSubscriber<ResultModel<OrderDetail>>() {
                    @Override
                    public void handleResult(ResultModel<OrderDetail> handleModel) {
                        if (resultListener != null) {
                            resultListener.result(handleModel, "");
                            // Disposes this subscriber after the first delivered result; it sits
                            // inside the listener check, so with no listener set it is not called.
                            dispose();
                        }
                    }
                });
    }

    /**
     * Posts cell and the code under the lowercase key vcode, shows a short success toast, then
     * notifies the listener with an empty tag; the toast appears whether or not a listener is set.
     */
    public void register(String cell, String vCode) {
        Map<String, String> params = new HashMap<>();
        params.put("vcode", vCode);
        params.put("cell", cell);
        Api.getApiService().register(Api.getRuestInfo(params))
                .compose(XApi.<ResultModel>getApiTransformer())
                .compose(XApi.<ResultModel>getScheduler())
                .subscribe(new HandleApiSubscriber<ResultModel>() {
                    @Override
                    public void handleResult(ResultModel handleModel) {
                        ToastUtils.showShort("注册成功！");
                        if (resultListener != null) {
                            resultListener.result(handleModel, "");
                        }
                    }

                    @Override
                    public void codeFalse(String errorInfo) {
                        AloneApiUtils.this.onError(errorInfo);
                    }
                });
    }

    /**
     * Replaces any earlier listener; passing null stops delivery, since every callback checks for
     * null before using it.
     */
    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Receives the failure text from getVCode, vcodeLogin and register. The body is empty, so by
     * default the text goes no further; a subclass can override this method to report it.
     */
    public void onError(String errorInfo) {

    }

    /**
     * tag is the caller's string for the calls that take one, and an empty string for the others.
     */
    public interface ResultListener<T extends ResultModel> {
        void result(final T tResult, String tag);
    }


}

package com.dorlaria.ydx.dispatcher.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.dorlaria.ydx.dispatcher.constant.UrlConstant;
import com.dorlaria.ydx.dispatcher.net.Api;
import com.dorlaria.ydx.dispatcher.ui.QrcodeDetailActivity;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the QR code of a coupon for the dispatcher to show.
 */
public class QrcodeDetailPresenter extends BasePresent<QrcodeDetailActivity> {
    /**
     * One client shared by every presenter, so connections and threads are reused across screens.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * The answer is the QR image (PNG) or a JSON {code, msg}; the view tells them apart, so the
     * raw bytes are handed on.
     */
    public void getCouponQrCode(int userId, int couponId) {
        Map<String, Integer> params = new HashMap<>();
        params.put("userId", userId);
        params.put("couponId", couponId);
        // The body, and with it the token, is built now on the calling thread, not when the io
        // work runs.
        Request request = new Request.Builder()
                .url(UrlConstant.BASE_URL + "dispatcherapp/getCouponQrCode")
                .post(Api.getRuestInfo(params))
                .build();
        Flowable.fromCallable(() -> {
            // try-with-resources closes the response even when reading the body throws.
            try (Response response = client.newCall(request).execute()) {
                // An HTTP error status is not an exception here: its body bytes go to showImg like
                // any other answer. The whole body is read into memory.
                return response.body().bytes();
            }
        })
                .subscribeOn(Schedulers.io())
                .compose(getV().<byte[]>bindToLifecycle())
                .subscribe(bytes -> getV().showImg(bytes), throwable -> ToastUtils.showShort("当前网络异常！"));
    }
}

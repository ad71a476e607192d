/*
 * Builds the one shared Retrofit ApiService on first use and turns request parameters into JSON
 * bodies. A single Gson instance serves both the Retrofit converter and the body builder, so
 * requests and responses use the same mapping. Each body gets a fresh ApiProtocol, so the saved
 * token is read when the body is built. A token stored after login is therefore picked up by the
 * next request.
 */
package com.dorlaria.ydx.dispatcher.net;

import com.dorlaria.ydx.dispatcher.constant.ParmConstant;
import com.dorlaria.ydx.dispatcher.constant.UrlConstant;
import com.dorlaria.ydx.dispatcher.model.base.ApiRequest;
import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 后台接口入口：ApiService 与请求体
 */
public class Api {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();

    private static ApiService apiService;

    /**
     * Built once, on UrlConstant.BASE_URL.
     */
    public static synchronized ApiService getApiService() {
        // The method is synchronized, so callers that arrive together on first use still build
        // only one client and one service.
        if (apiService == null) {
            // Both timeouts are read from ParmConstant and given in milliseconds.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(ParmConstant.NET_TIEM_OUT, TimeUnit.MILLISECONDS)
                    .readTimeout(ParmConstant.NET_READ_TIME_OUT, TimeUnit.MILLISECONDS)
                    .build();
            apiService = new Retrofit.Builder()
                    .baseUrl(UrlConstant.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(GSON))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }

    /**
     * {"protocol":{"token":...},"params":{...}}
     */
    public static RequestBody getRuestInfo(Map params) {
        // params is a raw Map, so Gson writes it from its runtime keys and values.
        return toBody(new ApiRequest(new ApiProtocol(), params));
    }

    public static RequestBody getRuestInfo() {
        return toBody(new ApiRequest(new ApiProtocol()));
    }

    private static RequestBody toBody(ApiRequest request) {
        // The body is labelled as UTF-8 JSON.
        return RequestBody.create(JSON, GSON.toJson(request));
    }
}

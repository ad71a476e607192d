package com.dorlaria.ydx.dispatcher.download;

import io.reactivex.Flowable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownLoadService {
    /**
     * @param url the url
     * @return the flowable
     */
    @GET
    @Streaming
    Flowable<ResponseBody> download(@Url String url);
}

package com.dorlaria.ydx.dispatcher.download;

/**
 * Download callbacks. CheckUtils treats a progress of 100 or more as finished.
 */
public interface JsDownloadListener {
    void onStartDownload();

    /**
     * @param progress the progress
     */
    void onProgress(int progress);

    void onFinishDownload();

    /**
     * @param errorInfo the error info
     */
    void onFail(String errorInfo);
}

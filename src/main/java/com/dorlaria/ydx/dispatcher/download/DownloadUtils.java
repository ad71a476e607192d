/*
 * Downloads a file through a Retrofit DownLoadService whose OkHttp client wraps every network
 * response body in ProgressBody, so reading the body reports whole-percent progress to the
 * listener. download runs the request on an io thread and writes the body's stream to the target
 * file. It then calls onFinishDownload, and only after that passes the stream to the subscriber on
 * the main thread. A failure anywhere in that chain reaches the listener's onFail before the
 * subscriber's onError.
 */
package com.dorlaria.ydx.dispatcher.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.ResourceSubscriber;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Downloads a file with DownLoadService, reporting the percent read to the listener.
 */
public class DownloadUtils {
    /**
     * download and ProgressBody share this listener, so start, progress, finish and failure calls
     * all go to the same object.
     */
    private final JsDownloadListener listener;
    private final DownLoadService service;

    public DownloadUtils(String baseUrl, JsDownloadListener listener) {
        this.listener = listener;
        // Wrapping at the network layer means progress counts bytes as they come off the
        // connection.
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(chain -> {
                    Response response = chain.proceed(chain.request());
                    return response.newBuilder().body(new ProgressBody(response.body())).build();
                })
                .build();
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(DownLoadService.class);
    }

    /**
     * Writes the download to filePath on an io thread, then hands the stream to the subscriber on
     * the main thread, so onNext can read the finished file.
     *
     * @param url      absolute, or relative to the base url
     * @param filePath where the file is written
     */
    public void download(String url, String filePath, ResourceSubscriber<InputStream> subscriber) {
        // Fires on the calling thread before the request is made, even if the request then fails.
        listener.onStartDownload();
        service.download(url)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(ResponseBody::byteStream)
                .observeOn(Schedulers.io())
                .doOnNext(inputStream -> {
                    // writeFile reads the stream to its end, so onFinishDownload only follows a
                    // complete write; an IOException thrown here becomes an error and reaches
                    // onFail.
                    writeFile(inputStream, new File(filePath));
                    listener.onFinishDownload();
                })
                .doOnError(throwable -> listener.onFail(String.valueOf(throwable.getMessage())))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    private static void writeFile(InputStream inputStream, File file) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The response stream and the file are both closed, whether copying ends normally or
        // throws.
        try (InputStream in = inputStream; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }

    /**
     * A response body that reports, as it is read, the percent of contentLength read so far.
     */
    private class ProgressBody extends ResponseBody {
        private final ResponseBody body;
        private BufferedSource source;

        ProgressBody(ResponseBody body) {
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The source is built once and reused, so the running total and last percent hold
            // across all reads of this body.
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    long totalRead;
                    // Starts at -1, so the first read always reports, even at 0 percent.
                    int percent = -1;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long read = super.read(sink, byteCount);
                        // read returns -1 at end of stream, and that must not lower the total.
                        totalRead += read != -1 ? read : 0;
                        long length = contentLength();
                        // Reported only when the whole percent changes.
                        if (length > 0 && totalRead * 100 / length != percent) {
                            // With contentLength 2,000,000 and 30,000 bytes read,
                            // 30,000*100/2,000,000 = 1. So 1 is reported once, and again only when
                            // 40,000 bytes give 2. An unknown length of -1 never reports.
                            percent = (int) (totalRead * 100 / length);
                            listener.onProgress(percent);
                        }
                        return read;
                    }
                });
            }
            return source;
        }
    }
}

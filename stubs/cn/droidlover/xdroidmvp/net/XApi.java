// Stand-in for XDroidMvp's cn.droidlover.xdroidmvp.net.XApi: the transformers every request is composed with.
package cn.droidlover.xdroidmvp.net;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class XApi {

    /**
     * Passes each answer on, or fails with a NetError when the answer reports a business error.
     */
    public static <T extends IModel> FlowableTransformer<T, T> getApiTransformer() {
        return upstream -> upstream.flatMap(model -> {
            if (model.isBizError()) {
                return Flowable.error(new NetError(model.getErrorMsg(), NetError.BusinessError));
            }
            return Flowable.just(model);
        });
    }

    /**
     * The request runs on the io threads; its answer arrives on the main thread.
     */
    public static <T extends IModel> FlowableTransformer<T, T> getScheduler() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

// Stand-in for XDroidMvp's cn.droidlover.xdroidmvp.net.ApiSubscriber: turns a failed request into a NetError for onFail.
package cn.droidlover.xdroidmvp.net;

import com.google.gson.JsonParseException;

import java.io.IOException;

import io.reactivex.subscribers.ResourceSubscriber;

public abstract class ApiSubscriber<T extends IModel> extends ResourceSubscriber<T> {

    @Override
    public void onError(Throwable e) {
        NetError error;
        if (e instanceof NetError) {
            error = (NetError) e;
        } else if (e instanceof JsonParseException) {
            error = new NetError(e, NetError.ParseError);
        } else if (e instanceof IOException) {
            // no answer at all: refused, unknown host, timed out, cut off
            error = new NetError(e, NetError.NoConnectError);
        } else {
            error = new NetError(e, NetError.OtherError);
        }
        onFail(error);
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onFail(NetError error);
}

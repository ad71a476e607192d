/*
 * Base presenter that gives each subclass two ways to run an API Flowable. transformer applies
 * XApi's API transformer, then its scheduler, and then binds the stream to the view's lifecycle.
 * transformerWithLoading adds a modal, non-cancelable progress dialog that appears when the
 * request starts. The dialog is dismissed on the first item, on error, or on completion. The
 * single loadingDialog field is shared by all requests, so starting a new one dismisses any dialog
 * still showing.
 */
package com.dorlaria.ydx.dispatcher.presenter;

import android.view.Window;
import android.view.WindowManager;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.IModel;
import cn.droidlover.xdroidmvp.net.XApi;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.dorlaria.ydx.dispatcher.base.BaseActivity;

import io.reactivex.Flowable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.LongConsumer;

public class BasePresent<V extends BaseActivity> extends XPresent<V> {
    private MaterialDialog loadingDialog;

	public <T extends IModel> Flowable<T> transformer(Flowable<T> flowable){
        return flowable.compose(XApi.<T>getApiTransformer())
            .compose(XApi.<T>getScheduler())
            .compose(getV().<T>bindToLifecycle());
    }
    public <T extends IModel> Flowable<T> transformerWithLoading(Flowable<T> flowable){
        return transformer(flowable)
            .doOnRequest(new LongConsumer() {
                @Override
                public void accept(long requested)
                        throws Exception {
                    // Dismiss any earlier dialog before the field is overwritten, so it is not
                    // left on screen with no reference to it.
                    if(loadingDialog != null){
                        loadingDialog.dismiss();
                    }

                    // No dialog is shown while offline; the error path still runs its dismiss
                    // check.
                    if(NetworkUtils.isConnected()){
                        loadingDialog = new MaterialDialog.Builder(getV())
                            .progress(true, 0)
                            .cancelable(false)
                            .show();
                        Window    window    = loadingDialog.getWindow();
                        if (window != null) {
                            window.setBackgroundDrawableResource(android.R.color.transparent);
                            // The dialog is a small 100x80 dp window with a transparent
                            // background, and a dimAmount of 0 keeps the screen behind it from
                            // darkening.
                            window.setLayout(SizeUtils.dp2px(100), SizeUtils.dp2px(80));
                            WindowManager.LayoutParams    lp    = window.getAttributes();
                            lp.dimAmount = 0f;
                            window.setAttributes(lp);
                        }
                    }

                }
            })
            .doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable  throwable) throws Exception {
                    if(loadingDialog != null){
                        loadingDialog.dismiss();
                    }
                }
            })
            .doOnComplete(new Action() {
                @Override
                public void run() throws Exception {
                    if(loadingDialog != null){
                        loadingDialog.dismiss();
                    }
                }
            })
            .doOnNext(new Consumer<T>() {
                @Override
                public void accept(T t)
                     throws Exception {
                    if(loadingDialog != null){
                        loadingDialog.dismiss();
                    }
                }
            });
    }
}

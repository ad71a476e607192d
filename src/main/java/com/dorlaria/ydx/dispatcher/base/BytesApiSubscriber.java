/*
 * Base subscriber for API calls whose results are forwarded unchecked: onNext hands each model to
 * handleResult whatever its code. On failure it shows a network toast only when there is no
 * connection, then disposes. codeFalse and the empty hooks are override points that this class
 * never calls.
 */
package com.dorlaria.ydx.dispatcher.base;

import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorlaria.ydx.dispatcher.model.base.ResultModel;

/**
 * 用于 Api 数据的统一处理
 *
 * @param <T>
 */
public abstract class BytesApiSubscriber<T extends ResultModel> extends ApiSubscriber<T> {

    @Override
    protected void onFail(NetError error) {
        // Other error types show no message; the subscription is disposed in either case.
        if(error.getType() == NetError.NoConnectError || !NetworkUtils.isConnected()){
            ToastUtils.showShort("当前网络异常！");
        }
        dispose();
    }

    @Override
    public void onNext(T handleModel) {
        handleResult(handleModel);
    }

    public abstract void handleResult(T handleModel);

    public void codeFalse(String errorInfo) {
        ToastUtils.showShort(errorInfo);
    }

    /**
     * 司机不存在
     * @param handleModel
     */
    public void noDriver(T handleModel) {
    }

    /**
     * 没有数据
     * @param handleModel
     */
    public void emptyData(T handleModel) {
    }

    /**
     * 正在服务
     * @param handleModel
     */
    public void servingDriver(T handleModel) {
    }
}

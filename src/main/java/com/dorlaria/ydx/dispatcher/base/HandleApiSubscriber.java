/*
 * Base subscriber that routes each API result by its code before subclass logic runs. A success
 * carrying data reaches handleResult. The other listed codes go to overridable hooks, and an
 * invalid token clears the stored login and reopens MainActivity. Unmatched codes show the
 * server's message through codeFalse, and failures show a toast only when the network is down,
 * then dispose.
 */
package com.dorlaria.ydx.dispatcher.base;

import android.content.Intent;

import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorlaria.ydx.dispatcher.App;
import com.dorlaria.ydx.dispatcher.constant.ParmConstant;
import com.dorlaria.ydx.dispatcher.model.base.ResultModel;
import com.dorlaria.ydx.dispatcher.ui.MainActivity;

/**
 * 用于 Api 数据的统一处理
 *
 * @param <T>
 */
public abstract class HandleApiSubscriber<T extends ResultModel> extends ApiSubscriber<T> {

    @Override
    protected void onFail(NetError error) {
        if(error.getType() == NetError.NoConnectError || !NetworkUtils.isConnected()){
            ToastUtils.showShort("当前网络异常！");
        }
        dispose();
    }

    @Override
    public void onNext(T handleModel) {
        int code = handleModel.getCode();
        switch (code){
            case ParmConstant.SUCCESS:
                // A success whose data is null calls nothing.
                if (handleModel.getData() != null) {
                    handleResult(handleModel);
                }
                break;
            case ParmConstant.DATA_EMPTY:
                emptyData(handleModel);
                break;
            case ParmConstant.NO_DRIVER:
                ToastUtils.showShort(handleModel.getMsg());
                noDriver(handleModel);
                break;
            // Codes 64 and 66 both go to servingDriver; 65 is consumed with no callback or
            // message.
            case 64:
                servingDriver(handleModel);
                break;
            case 65:
                break;
            case 66:
                servingDriver(handleModel);
                break;
            case ParmConstant.TOKEN_INVALID:
                // The three stored login entries are removed before MainActivity starts with
                // loginAgain set to true; handleResult is not called.
                SPUtils.getInstance().remove("loginStatus");
                SPUtils.getInstance().remove("loginAccount");
                SPUtils.getInstance().remove("loginPwd");
                Intent intent = new Intent(App.getContext(), MainActivity.class);
                intent.putExtra("loginAgain",true);
                ActivityUtils.startActivity(intent);
                break;
            default:
                // Any code not matched above ends here and shows the server's message.
                codeFalse(handleModel.getMsg());
                break;
        }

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

    public void emptyData(T handleModel) {
    }

    public void servingDriver(T handleModel){}
}

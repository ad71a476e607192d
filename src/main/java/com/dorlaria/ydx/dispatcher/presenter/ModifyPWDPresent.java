/*
 * Sends a password change for a phone number, verification code and new password to the API. On a
 * true result it tells the bound ModifyPWDActivity it succeeded and shows a success toast.
 */
package com.dorlaria.ydx.dispatcher.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.dorlaria.ydx.dispatcher.base.HandleApiSubscriber;
import com.dorlaria.ydx.dispatcher.model.base.ResultModel;
import com.dorlaria.ydx.dispatcher.net.Api;
import com.dorlaria.ydx.dispatcher.ui.ModifyPWDActivity;

import java.util.HashMap;
import java.util.Map;

public class ModifyPWDPresent extends BasePresent<ModifyPWDActivity> {

    public void modifyPwd(String cell,String vcode,String pwd){
        Map<String,String> params = new HashMap<>();
        params.put("cell", cell);
        params.put("password", pwd);
        params.put("vcode", vcode);

        transformer(Api.getApiService().modifyPassword(Api.getRuestInfo(params)))
                .subscribe(new HandleApiSubscriber<ResultModel<Boolean>>() {

                    @Override
                    public void handleResult(ResultModel<Boolean> handleModel) {
                        // Only a true data flag counts as success; false gives neither the toast
                        // nor the view call, so the screen stays as it was.
                        if (handleModel.getData()) {
                            getV().modifySuccess();
                            ToastUtils.showShort("密码修改成功！");
                        }
                    }
                });
    }
}

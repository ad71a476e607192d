/*
 * Uploads a new profile picture as a multipart form. Once the server answers through handleResult,
 * it shows the modify-success toast and calls uploadHeadSuccess on UserActivity.
 */
package com.dorlaria.ydx.dispatcher.presenter;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.base.HandleApiSubscriber;
import com.dorlaria.ydx.dispatcher.model.base.ResultModel;
import com.dorlaria.ydx.dispatcher.net.Api;
import com.dorlaria.ydx.dispatcher.ui.UserActivity;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserPresent extends BasePresent<UserActivity> {

    public void uploadHead(String imgPath) {

        File file = new File(imgPath);
        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", SPUtils.getInstance().getString("token"))
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        transformerWithLoading(Api.getApiService().uploadHead(requestBody))
                .subscribe(new HandleApiSubscriber<ResultModel>() {

                    @Override
                    public void handleResult(ResultModel handleModel) {
                        ToastUtils.showShort(R.string.modify_success);
                        getV().uploadHeadSuccess();
                    }
                });
    }
}

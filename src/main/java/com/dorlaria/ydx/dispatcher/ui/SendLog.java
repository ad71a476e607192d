/*
 * Collects the device log and uploads it without showing any layout. onCreate calls sendLogFile
 * straight away. sendLogFile has extractLogToFile dump logcat, preceded by device and app details,
 * into a file on external storage, then passes that path to upload. upload posts the file as a
 * multipart part; on a non-empty reply it shows a toast, finishes and jumps to MainActivity. A
 * null path from extraction ends the chain before any upload.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cn.droidlover.xdroidmvp.net.XApi;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.base.HandleApiSubscriber;
import com.dorlaria.ydx.dispatcher.constant.UrlConstant;
import com.dorlaria.ydx.dispatcher.model.base.ResultModel;
import com.dorlaria.ydx.dispatcher.net.Api;
import com.dorlaria.ydx.dispatcher.util.ActivityJumpUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SendLog extends AppCompatActivity implements View.OnClickListener {

    private String token;
    private static String tag = "SendLog";
    private Button ex_but;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the window do not finish the activity while the log is being collected
        // and sent.
        setFinishOnTouchOutside(false);
        sendLogFile();
        setFinishOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {

    }
    private void sendLogFile() {

        /*打印日志*/
        Log.e("sendLogFile","a");
        String fullName = extractLogToFile();
        Log.e(tag,"fullName:" + fullName);
        // Null means extraction hit an IOException, so nothing is uploaded.
        if (fullName == null) {
            return;
        }
        /*上传日志文件*/
        upload(fullName);
    }
    //将日志信息写入到SD卡文件中
    private String extractLogToFile() {
        Log.e(tag,"begin extractLogToFile.");
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            // On failure info stays null, and the header lines below print "(null)" for both
            // version fields.
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("NameNotFoundException", "e2" + e.toString());
        }
        String model = Build.MODEL;
        // Adds the manufacturer only when the model does not already start with it. For example,
        // manufacturer Acme with model X1 gives "Acme X1", while a model of "Acme X1" is left as
        // is.
        if (!model.startsWith(Build.MANUFACTURER))
            model = Build.MANUFACTURER + " " + model;

        //保存文件到SD卡路径下
        File file = null;
        // The location is fixed: a YdxDriver folder at the root of external storage.
        String path = Environment.getExternalStorageDirectory() + "/" + "YdxDriver"
                + "/";
        File filePath = new File(path);
        if (!filePath.exists()) {   //文件夹不存在,则新建文件夹
            filePath.mkdirs();
        }
        // The file name is fixed and the FileWriter below opens it without append, so each run
        // overwrites the previous log.
        String fullName = path + "driver" + ".log";
        file = new File(fullName);
        // A failed create is only printed; the FileWriter below still creates the file if it is
        // missing.
        if (!file.exists()) {   //如果文件不存在，则创建文件
            file.getParentFile().mkdir();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileWriter out = null;
        InputStreamReader reader = null;
        try {
            String cmds ;
            // -d dumps the current log buffer and exits, which lets the read loop below end, and
            // -v time adds timestamps. On API 15 and lower the filter keeps only the MyApp,
            // dalvikvm and System.err tags, at every level, and silences all other tags through
            // *:s.
            if (Build.VERSION.SDK_INT <= 15){   //API 15下使用
                cmds = "logcat -d -v time MyApp:v dalvikvm:v System.err:v *:s";
            }else{  //API 16+
                cmds = "logcat -d -v time";
            }
            Process process = Runtime.getRuntime().exec(cmds);
            reader = new InputStreamReader(process.getInputStream());
            out = new FileWriter(file);
            // The header lines come first, followed by the raw logcat output.
            out.write("Android version: " + Build.VERSION.SDK_INT + "\n");
            out.write("Device: " + model + "\n");
            out.write("App version: "
                    + (info == null ? "(null)" : info.versionCode) + "\n");
            out.write("App versionName: "
                    + (info == null ? "(null)" : info.versionName) + "\n");
            out.write("App Name: " + this.getResources().getString(R.string.app_name)
                    + "\n");

            // Copies in chunks of up to 10000 chars until read returns -1 at the end of the
            // stream.
            char[] buff = new char[10000];
            int read = 0;
            while ((read = reader.read(buff, 0, buff.length)) != -1) {
                out.write(buff, 0, read);
            }

            reader.close();
            out.close();
            // The path is returned only after both streams have closed without error, so the file
            // is complete when upload reads it.
            return fullName;
        } catch (IOException e) {
            Log.e("IOException", "e" + e.toString());
            // Each close is tried on its own and its failure ignored, so the other stream is still
            // closed.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
            Log.e(tag,"IOException:" + e.getMessage());
            return null;
        }
    }

    //上传文件
    private void upload(String fullName) {
        Log.e(tag, fullName);
        File file = new File(fullName);
        String token = SPUtils.getInstance().getString("token");
        // The whole file becomes one form part named "file" under its own file name, sent to
        // LOG_URL with the token read from SPUtils.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part requestFile = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        Api.getApiService().uploadLog(UrlConstant.LOG_URL, token, requestFile)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new HandleApiSubscriber<ResultModel<String>>() {
                    @Override
                    public void handleResult(@NonNull ResultModel<String> handleModel) {
                        // Only a non-empty data string counts as success; an empty one leaves the
                        // activity open with no message.
                        if (!TextUtils.isEmpty(handleModel.getData())) {
                            ToastUtils.showShort("Log上传成功");
                            finish();
                            ActivityJumpUtils.jump(MainActivity.class);
                        }
                    }
                });
    }



    //获取sharepreffrence
    public void getSahrePreference(){
        // Reads from the "itcast" preferences file in mode 0 (private), separate from the SPUtils
        // storage that upload uses. The value is logged only as null or masked.
        SharedPreferences sharedata = getSharedPreferences("itcast", 0);
        token = sharedata.getString("token",null);
        Log.e(tag,"token："+(token == null ? "null" : "***") );

    }

}

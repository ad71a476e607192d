/*
 * Hosts the scheduling web page. initData builds the page URL from the user's service place id and
 * the stored token, then loads it in a JavaScript-enabled WebView. The page can ask to call a
 * driver through a bridge object exposed as "webkit". The bridge callback stores the number and
 * requests CALL_PHONE, and perGranted places the call once the permission is granted, so phone
 * must be set before the permission check. Navigation is limited to the scheduling page's scheme
 * and host.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dorlaria.ydx.dispatcher.App;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.base.PermissionActivity;
import com.dorlaria.ydx.dispatcher.constant.UrlConstant;
import com.dorlaria.ydx.dispatcher.other.SchedulingJsBridge;

import java.util.Date;

public class SchedulingActivity extends PermissionActivity {
    @BindView(R.id.wb)
    WebView mWebView;
    private String url ;
    private String token;
    private String phone;
    private SchedulingJsBridge schedulingJsBridge;
    private int id;

    /**
     * No presenter is used; this activity does its own setup.
     */
    @Override
    public Object newP() {
        return null;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        intiTitle(getString(R.string.scheduling));
        token = SPUtils.getInstance().getString("token");
        id = App.getContext().getUserInfo().getDispatcher().getServicePlace().getId();
        // The current time in milliseconds makes every URL distinct, so a cached page is not
        // reused. For example, id 7 and token t give "?id=7&token=t&cacheControl=" followed by the
        // millisecond count.
        url = UrlConstant.schedulingUrl + "?id=" + id+"&token=" + token + "&cacheControl=" + new Date().getTime();
        initview();
    }

    private void initview() {
        WebSettings webSettings = mWebView.getSettings();
        // 打开 JavaScript 支持
        webSettings.setJavaScriptEnabled(true);
        // 设置默认的文本编码格式
        webSettings.setDefaultTextEncodingName("utf-8");
        //设置webview调试模式
        WebView.setWebContentsDebuggingEnabled(true);
        mWebView.loadUrl(url);
        // 拨打电话的接口只给排班页: 别的网址不在此WebView里打开
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri own = Uri.parse(UrlConstant.schedulingUrl), page = Uri.parse(url);
                // Returns false, which lets the WebView load the page, only when both scheme and
                // host equal those of schedulingUrl; path and port are not compared. Everything
                // else returns true and is dropped rather than handed to another app. A link
                // without a host, such as a tel: URI, has a null host and is dropped too.
                return !(own.getScheme().equals(page.getScheme()) && own.getHost().equals(page.getHost()));
            }
        });
        // 网页通过此接口请求拨打电话
        schedulingJsBridge = new SchedulingJsBridge(new SchedulingJsBridge.ICallDriverBack() {
            @Override
            public void callDriver(@NonNull String phone) {
                // Stored first because perGranted reads this field when the grant arrives.
                SchedulingActivity.this.phone = phone;
                checkPermissions(Manifest.permission.CALL_PHONE);
            }
        });
        mWebView.addJavascriptInterface(schedulingJsBridge, "webkit");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scheduling;
    }

    @Override
    public void perGranted(@NonNull String permission) {
        // Only CALL_PHONE is handled; any other granted permission is ignored.
        switch (permission) {
            case Manifest.permission.CALL_PHONE:
                PhoneUtils.call(phone);
                break;
        }
    }


}

/*
 * Shows the coupon web page for the logged-in user inside a WebView. initData reads the saved
 * token from SharedPreferences and the user id and phone number from the app's user info. It
 * appends them to the coupon URL as query parameters, then initview sets up the WebView and loads
 * that URL. The back key first steps back through the WebView's own history and leaves the
 * activity only when there is no earlier page.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.blankj.utilcode.util.SPUtils;
import com.dorlaria.ydx.dispatcher.App;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.base.PermissionActivity;
import com.dorlaria.ydx.dispatcher.constant.UrlConstant;

public class CouponActivity extends PermissionActivity {

    @BindView(R.id.wb)
    WebView mWebView;
    private int id;//用户id
    private String token;

    private String url;


    @Override
    public void initData(Bundle savedInstanceState) {

        intiTitle(getString(R.string.coupon));
        token = SPUtils.getInstance().getString("token");
        id = App.getContext().getUserInfo().getId();
        String cell=App.getContext().getUserInfo().getCell();
        // Example: with token "t", id 7 and cell "c", the URL ends in "?token=t&userId=7&cell=c";
        // the values are appended as they are, without URL encoding.
        url = UrlConstant.COUPON_URL + "?token=" + token + "&userId=" + id
                +"&cell="+cell;
        initview();
    }

    private void initview() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        WebView.setWebContentsDebuggingEnabled(true);
        mWebView.loadUrl(url);
        // Setting a plain WebViewClient makes links open inside this WebView rather than in an
        // external browser.
        mWebView.setWebViewClient(new WebViewClient());

    }

    @Override
    public int getLayoutId() {
        // Uses the scheduling layout, which must contain a WebView with id wb for the binding to
        // succeed.
        return R.layout.activity_scheduling;
    }

    @Override
    public Object newP() {
        return null;
    }
    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public void perGranted(String permission) {

    }

    /**
     * The event is consumed only for the back key while history exists; other keys, and back on
     * the first page, go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果webview可以返回 就返回
        if (keyCode
                == android.view.KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

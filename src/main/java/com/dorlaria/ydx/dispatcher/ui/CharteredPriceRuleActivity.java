/*
 * Shows the chartered price rules as a web page under a titled screen. This screen uses no
 * presenter.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.base.BaseActivity;
import com.dorlaria.ydx.dispatcher.constant.UrlConstant;

/**
 * 包车计价规则（网页）
 */
public class CharteredPriceRuleActivity extends BaseActivity {

    @BindView(R.id.wb)
    WebView mWebView;

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        intiTitle("计价规则");
        WebSettings settings = mWebView.getSettings();
        // JavaScript is enabled for the loaded page, and text without a declared charset is read
        // as UTF-8.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // With a plain WebViewClient set, links open inside this WebView instead of being handed
        // to a browser app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(UrlConstant.Price_Rule_URL);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chartered_price_rule;
    }

    @Override
    public Object newP() {
        return null;
    }
}

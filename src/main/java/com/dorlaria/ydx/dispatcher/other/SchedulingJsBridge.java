/*
 * Exposes one method to page script in a WebView; the phone string the page passes in is forwarded
 * to the ICallDriverBack given at construction, and dropped if that callback is null.
 */
package com.dorlaria.ydx.dispatcher.other;

import android.webkit.JavascriptInterface;

public class SchedulingJsBridge {
    private ICallDriverBack iCallDriverBack;
    public SchedulingJsBridge(ICallDriverBack iCallDriverBack){
        this.iCallDriverBack = iCallDriverBack;
    }

    @JavascriptInterface
    public void getDriverPhone(String phone) {
        if(iCallDriverBack != null){
            iCallDriverBack.callDriver(phone);
        }
    }

    public interface ICallDriverBack{
        void callDriver(String    phone);
    }
}

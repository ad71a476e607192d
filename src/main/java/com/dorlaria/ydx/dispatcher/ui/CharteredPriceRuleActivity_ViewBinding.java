/*
 * Binds the single WebView of CharteredPriceRuleActivity, found under id wb, into its mWebView
 * field. unbind clears that field, and a second unbind throws.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlaria.ydx.dispatcher.R;

public class CharteredPriceRuleActivity_ViewBinding implements Unbinder {
  private CharteredPriceRuleActivity target;

  @UiThread
  public CharteredPriceRuleActivity_ViewBinding(CharteredPriceRuleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CharteredPriceRuleActivity_ViewBinding(CharteredPriceRuleActivity target, View source) {
    this.target = target;

    // Throws IllegalStateException with the quoted field description if no view with this id
    // exists or it is not a WebView.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wb, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CharteredPriceRuleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}

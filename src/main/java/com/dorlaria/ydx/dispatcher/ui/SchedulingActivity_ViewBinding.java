/*
 * Assigns SchedulingActivity's WebView field from the wb id, and clears it again in unbind. A
 * second unbind throws because the target is already null.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlaria.ydx.dispatcher.R;

public class SchedulingActivity_ViewBinding implements Unbinder {
  private SchedulingActivity target;

  @UiThread
  public SchedulingActivity_ViewBinding(SchedulingActivity target) {
    // Searches from the window decor view, so the wb id may be anywhere in the activity's
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SchedulingActivity_ViewBinding(SchedulingActivity target, View source) {
    this.target = target;

    // Fails at bind time with the quoted description if wb is missing or is not a WebView.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wb, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SchedulingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}

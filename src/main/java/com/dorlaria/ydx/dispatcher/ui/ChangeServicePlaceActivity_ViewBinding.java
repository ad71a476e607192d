/*
 * Looks up two views of ChangeServicePlaceActivity by id under a root view and stores them in the
 * activity's fields. unbind later drops those references, and a second call throws.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlaria.ydx.dispatcher.R;

public class ChangeServicePlaceActivity_ViewBinding implements Unbinder {
  private ChangeServicePlaceActivity target;

  @UiThread
  public ChangeServicePlaceActivity_ViewBinding(ChangeServicePlaceActivity target) {
    // Uses the window's decor view as root, which holds the content set by setContentView, so the
    // ids resolve only after the layout is inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeServicePlaceActivity_ViewBinding(ChangeServicePlaceActivity target, View source) {
    this.target = target;

    target.tvCurrentServicePalce = Utils.findRequiredViewAsType(source, R.id.tv_current_service_palce, "field 'tvCurrentServicePalce'", TextView.class);
    target.rvServicePalce = Utils.findRequiredViewAsType(source, R.id.rv_service_palce, "field 'rvServicePalce'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeServicePlaceActivity target = this.target;
    // A repeated unbind fails here because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCurrentServicePalce = null;
    target.rvServicePalce = null;
  }
}

/*
 * Finds the activity's three bound views in a view tree and assigns them to its fields, then nulls
 * them again on unbind. The one-argument constructor uses the window's decor view as the tree to
 * search. unbind works once: it clears target, so a second call throws IllegalStateException.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorlaria.ydx.dispatcher.R;

public class ServiceOrdersActivity_ViewBinding implements Unbinder {
  private ServiceOrdersActivity target;

  @UiThread
  public ServiceOrdersActivity_ViewBinding(ServiceOrdersActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServiceOrdersActivity_ViewBinding(ServiceOrdersActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view has
    // another type.
    target.tl = Utils.findRequiredViewAsType(source, R.id.tl, "field 'tl'", TabLayout.class);
    target.rvOrders = Utils.findRequiredViewAsType(source, R.id.rv_orders, "field 'rvOrders'", RecyclerView.class);
    target.refreshOrders = Utils.findRequiredViewAsType(source, R.id.refresh_orders, "field 'refreshOrders'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceOrdersActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tl = null;
    target.rvOrders = null;
    target.refreshOrders = null;
  }
}

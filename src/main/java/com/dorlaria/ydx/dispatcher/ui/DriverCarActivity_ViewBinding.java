/*
 * Binds and releases the view fields of DriverCarActivity for ButterKnife. The constructor finds
 * the RecyclerView with id rv_driver_car in the source view and fails if it is absent. unbind
 * clears both that field and the stored target.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlaria.ydx.dispatcher.R;

public class DriverCarActivity_ViewBinding implements Unbinder {
  private DriverCarActivity target;

  @UiThread
  public DriverCarActivity_ViewBinding(DriverCarActivity target) {
    // Searches the window's decor view, so the whole activity layout is covered.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DriverCarActivity_ViewBinding(DriverCarActivity target, View source) {
    this.target = target;

    target.rvDriverCar = Utils.findRequiredViewAsType(source, R.id.rv_driver_car, "field 'rvDriverCar'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DriverCarActivity target = this.target;
    // Calling unbind a second time throws, because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDriverCar = null;
  }
}

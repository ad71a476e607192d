/*
 * Binds a larger order-detail layout into fields of a NormalOrderDetailActivity and attaches
 * eleven handlers. Ten views route clicks to onViewClicked and one routes a long click to
 * onViewLongClicked. As in the other binding, the constructor finds every required id at once and
 * throws on the first one missing or of the wrong class. Each clickable view is saved in a private
 * field here. unbind nulls the activity's fields, detaches each listener through those saved
 * views, and throws if it is called a second time.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorlaria.ydx.dispatcher.R;

public class NormalOrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; its null value is what makes a repeat unbind
   * throw.
   */
  private NormalOrderDetailActivity target;

  /**
   * One saved reference per handler. Several of these views have no field on the activity (back,
   * call driver, payment, call franchisee, unfinish-more, finish, title), so unbind can reach them
   * only through these fields.
   */
  private View cancelOrderView;

  private View assignDriverView;

  private View modifyView;

  private View carLocationView;

  private View backView;

  private View callDriverView;

  private View paymentView;

  private View callFranchiseeView;

  private View unfinishMoreView;

  private View orderDetailFinishView;

  /**
   * Holds the long-click target; unbind must clear its long-click listener, not a click listener,
   * to undo what was attached.
   */
  private View titleView;

  @UiThread
  public NormalOrderDetailActivity_ViewBinding(NormalOrderDetailActivity target) {
    // Searches from the window's decor view, so all ids below must exist somewhere in the
    // activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NormalOrderDetailActivity_ViewBinding(final NormalOrderDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name if its id is missing or the view is not of the
    // stated class, so the layout must contain all of these ids.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvWaitRemind = Utils.findRequiredViewAsType(source, R.id.tv_remind, "field 'tvWaitRemind'", TextView.class);
    // The view with id tv_modify backs the field tvCancelOrder and is also a click target; it is
    // looked up once, cast for the field, and kept uncast for unbind.
    View view = Utils.findRequiredView(source, R.id.tv_modify, "field 'tvCancelOrder' and method 'onViewClicked'");
    target.tvCancelOrder = Utils.castView(view, R.id.tv_modify, "field 'tvCancelOrder'", TextView.class);
    cancelOrderView = view;
    // Butter Knife's debouncing listener ignores a click that arrives while an earlier one is
    // still pending, which keeps a double tap from running the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every click target here calls the same onViewClicked, so the activity must branch on
        // which view was clicked.
        target.onViewClicked(p0);
      }
    });
    target.tvDriverName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvDriverName'", TextView.class);
    target.tvCarName = Utils.findRequiredViewAsType(source, R.id.tv_car_name, "field 'tvCarName'", TextView.class);
    target.tvCarId = Utils.findRequiredViewAsType(source, R.id.tv_car_id, "field 'tvCarId'", TextView.class);
    // The cast target is ConstraintLayout even though the field name starts with ll, so the
    // element with this id must be a ConstraintLayout or a subclass, or this line throws.
    target.llDriverInfo = Utils.findRequiredViewAsType(source, R.id.ll_order_sucess, "field 'llDriverInfo'", ConstraintLayout.class);
    target.llFranchiseeDriver = Utils.findRequiredViewAsType(source, R.id.ll_franchisee_detail, "field 'llFranchiseeDriver'", ConstraintLayout.class);
    target.tvFranchiseeName = Utils.findRequiredViewAsType(source, R.id.tv_franchisee_name, "field 'tvFranchiseeName'", TextView.class);
    target.tvFranchiseeContact = Utils.findRequiredViewAsType(source, R.id.tv_contact, "field 'tvFranchiseeContact'", TextView.class);
    target.tvFranchiseeCell = Utils.findRequiredViewAsType(source, R.id.tv_cell, "field 'tvFranchiseeCell'", TextView.class);
    target.tvOrderStatusRemind = Utils.findRequiredViewAsType(source, R.id.tv_order_status_remind, "field 'tvOrderStatusRemind'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_assign_driver, "field 'tvAssignDriver' and method 'onViewClicked'");
    target.tvAssignDriver = Utils.castView(view, R.id.tv_assign_driver, "field 'tvAssignDriver'", TextView.class);
    assignDriverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.clDriverRefuse = Utils.findRequiredViewAsType(source, R.id.cl_driver_refuse, "field 'clDriverRefuse'", ConstraintLayout.class);
    target.tvVehicleType = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_type, "field 'tvVehicleType'", TextView.class);
    target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tvOrderStatus'", TextView.class);
    target.tvDepartTime = Utils.findRequiredViewAsType(source, R.id.tv_depart_time, "field 'tvDepartTime'", TextView.class);
    // The RecyclerView is only located here; its adapter and layout manager are not set in this
    // class.
    target.rvJourneys = Utils.findRequiredViewAsType(source, R.id.rv_journeys, "field 'rvJourneys'", RecyclerView.class);
    target.tvOrderPrice = Utils.findRequiredViewAsType(source, R.id.tv_order_price, "field 'tvOrderPrice'", TextView.class);
    target.tvOrderPrice1 = Utils.findRequiredViewAsType(source, R.id.tv_order_price1, "field 'tvOrderPrice1'", TextView.class);
    target.tvPayment = Utils.findRequiredViewAsType(source, R.id.tv_payment, "field 'tvPayment'", TextView.class);
    target.tvPayment1 = Utils.findRequiredViewAsType(source, R.id.tv_payment1, "field 'tvPayment1'", TextView.class);
    target.tvOrderDistance = Utils.findRequiredViewAsType(source, R.id.tv_order_distance, "field 'tvOrderDistance'", TextView.class);
    target.tvOrderDistance1 = Utils.findRequiredViewAsType(source, R.id.tv_order_distance1, "field 'tvOrderDistance1'", TextView.class);
    // SmartRefreshLayout comes from a third-party refresh library; only its reference is bound
    // here, and no refresh listener is attached.
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SmartRefreshLayout.class);
    target.llPassengerInfo = Utils.findRequiredViewAsType(source, R.id.ll_contact_info, "field 'llPassengerInfo'", LinearLayout.class);
    target.tvPassengerName = Utils.findRequiredViewAsType(source, R.id.tv_passenger_name, "field 'tvPassengerName'", TextView.class);
    target.tvPassengerCell = Utils.findRequiredViewAsType(source, R.id.tv_passenger_cell, "field 'tvPassengerCell'", TextView.class);
    target.tvPassengerRoom = Utils.findRequiredViewAsType(source, R.id.tv_passenger_room, "field 'tvPassengerRoom'", TextView.class);
    // The element with this id must be a Button, since the cast is to Button.
    view = Utils.findRequiredView(source, R.id.btn_modify, "field 'btnModify' and method 'onViewClicked'");
    target.btnModify = Utils.castView(view, R.id.btn_modify, "field 'btnModify'", Button.class);
    modifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgModifyPayment = Utils.findRequiredViewAsType(source, R.id.img_modify, "field 'imgModifyPayment'", ImageView.class);
    target.imgModifyPayment1 = Utils.findRequiredViewAsType(source, R.id.img_modify1, "field 'imgModifyPayment1'", ImageView.class);
    // The element with id img_driver_location fills imgCarLocation and also carries a click
    // handler.
    view = Utils.findRequiredView(source, R.id.img_driver_location, "field 'imgCarLocation' and method 'onViewClicked'");
    target.imgCarLocation = Utils.castView(view, R.id.img_driver_location, "field 'imgCarLocation'", ImageView.class);
    carLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tv_order_no, "field 'tvOrderNo'", TextView.class);
    target.tvFinishOrderNo = Utils.findRequiredViewAsType(source, R.id.tv_order_no_finish, "field 'tvFinishOrderNo'", TextView.class);
    target.tvDepartAddress = Utils.findRequiredViewAsType(source, R.id.tv_depart_address, "field 'tvDepartAddress'", TextView.class);
    target.tvDestinationAddress = Utils.findRequiredViewAsType(source, R.id.tv_destination_address, "field 'tvDestinationAddress'", TextView.class);
    target.llFinish = Utils.findRequiredViewAsType(source, R.id.ll_finish, "field 'llFinish'", LinearLayout.class);
    target.llUnFinish = Utils.findRequiredViewAsType(source, R.id.ll_unfinish, "field 'llUnFinish'", LinearLayout.class);
    target.llUnfinishMore = Utils.findRequiredViewAsType(source, R.id.ll_unfinish_more, "field 'llUnfinishMore'", LinearLayout.class);
    target.imgUnfinishMore = Utils.findRequiredViewAsType(source, R.id.img_unfinish_more, "field 'imgUnfinishMore'", ImageView.class);
    // From here on, each view is bound for its handler only and gets no field on the activity.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_call_driver, "method 'onViewClicked'");
    callDriverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_payment, "method 'onViewClicked'");
    paymentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_call_franchisee, "method 'onViewClicked'");
    callFranchiseeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_unfinish_more, "method 'onViewClicked'");
    unfinishMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_order_detail_finish, "method 'onViewClicked'");
    orderDetailFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound to a long-click handler only. The activity's boolean result is returned to Android,
    // and true marks the long press as handled.
    view = Utils.findRequiredView(source, R.id.fl_title, "method 'onViewLongClicked'");
    titleView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // Unlike the click handlers, this one is not debounced and passes the activity's return
        // value straight through.
        return target.onViewLongClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NormalOrderDetailActivity target = this.target;
    // Reached on any second call, since the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the other steps, so a repeat call fails fast even if this call stops partway
    // through.
    this.target = null;

    // Nulling drops the activity's references to the views; any activity code that runs after this
    // point must expect these fields to be null.
    target.tvTitle = null;
    target.tvWaitRemind = null;
    target.tvCancelOrder = null;
    target.tvDriverName = null;
    target.tvCarName = null;
    target.tvCarId = null;
    target.llDriverInfo = null;
    target.llFranchiseeDriver = null;
    target.tvFranchiseeName = null;
    target.tvFranchiseeContact = null;
    target.tvFranchiseeCell = null;
    target.tvOrderStatusRemind = null;
    target.tvAssignDriver = null;
    target.clDriverRefuse = null;
    target.tvVehicleType = null;
    target.tvOrderStatus = null;
    target.tvDepartTime = null;
    target.rvJourneys = null;
    target.tvOrderPrice = null;
    target.tvOrderPrice1 = null;
    target.tvPayment = null;
    target.tvPayment1 = null;
    target.tvOrderDistance = null;
    target.tvOrderDistance1 = null;
    target.srl = null;
    target.llPassengerInfo = null;
    target.tvPassengerName = null;
    target.tvPassengerCell = null;
    target.tvPassengerRoom = null;
    target.btnModify = null;
    target.imgModifyPayment = null;
    target.imgModifyPayment1 = null;
    target.imgCarLocation = null;
    target.tvOrderNo = null;
    target.tvFinishOrderNo = null;
    target.tvDepartAddress = null;
    target.tvDestinationAddress = null;
    target.llFinish = null;
    target.llUnFinish = null;
    target.llUnfinishMore = null;
    target.imgUnfinishMore = null;

    // Each listener captures target, so removing it stops events from reaching the unbound
    // activity and releases the view's hold on it.
    cancelOrderView.setOnClickListener(null);
    cancelOrderView = null;
    assignDriverView.setOnClickListener(null);
    assignDriverView = null;
    modifyView.setOnClickListener(null);
    modifyView = null;
    carLocationView.setOnClickListener(null);
    carLocationView = null;
    backView.setOnClickListener(null);
    backView = null;
    callDriverView.setOnClickListener(null);
    callDriverView = null;
    paymentView.setOnClickListener(null);
    paymentView = null;
    callFranchiseeView.setOnClickListener(null);
    callFranchiseeView = null;
    unfinishMoreView.setOnClickListener(null);
    unfinishMoreView = null;
    orderDetailFinishView.setOnClickListener(null);
    orderDetailFinishView = null;
    // This view was given a long-click listener, so the matching setter is used; setting a null
    // click listener would leave the long-click handler in place.
    titleView.setOnLongClickListener(null);
    titleView = null;
  }
}

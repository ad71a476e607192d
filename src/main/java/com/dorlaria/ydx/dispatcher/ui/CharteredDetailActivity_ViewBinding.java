/*
 * Wires CharteredDetailActivity to its layout. The constructor finds the views by id, stores most
 * of them in the activity's fields and attaches listeners that forward to the activity's
 * onViewClicked, or to onViewLongClicked for the title area. Each view that gets a listener is
 * also kept in a private field so that unbind can detach the listener. unbind runs after the
 * constructor and nulls both the activity fields and the listener holders; a second call throws.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorlaria.ydx.dispatcher.R;

public class CharteredDetailActivity_ViewBinding implements Unbinder {
  private CharteredDetailActivity target;

  /**
   * Views that carry listeners are held here, apart from the activity's fields. Some of them, such
   * as the back arrow, payment row and call-passenger row, have no activity field and could not be
   * reached in unbind otherwise.
   */
  private View imgCallDriverView;
  private View tvAssignDriverView;
  private View btnModifyView;
  private View tvModifyView;
  private View imgDriverLocationView;
  private View imgBackView;
  private View llPaymentView;
  private View llCallPassengerView;
  private View imgCallFranchiseeView;
  private View flUnfinishMoreView;
  private View tvOrderDetailFinishView;
  private View flTitleView;

  /**
   * Binds against the window's decor view, so it works only once the activity's content view has
   * been set; called earlier, the required lookups throw.
   */
  @UiThread
  public CharteredDetailActivity_ViewBinding(CharteredDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous listeners below capture it and call back into the
   * activity on each click.
   */
  @UiThread
  public CharteredDetailActivity_ViewBinding(final CharteredDetailActivity target, View source) {
    this.target = target;

    // Each findRequired lookup throws IllegalStateException, citing the quoted description, when
    // the id is absent from the layout. A layout that drops one of these ids therefore fails at
    // bind time rather than later with a null field.
    target.tvWaitRemind = Utils.findRequiredViewAsType(source, R.id.tv_remind, "field 'tvWaitRemind'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDriverName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvDriverName'", TextView.class);
    target.tvCarName = Utils.findRequiredViewAsType(source, R.id.tv_car_name, "field 'tvCarName'", TextView.class);
    target.tvCarId = Utils.findRequiredViewAsType(source, R.id.tv_car_id, "field 'tvCarId'", TextView.class);
    // Views that need both a field and a listener are found once as a plain View. castView then
    // checks the type for the field, while the same instance gets the listener and is remembered
    // for unbind.
    View view = Utils.findRequiredView(source, R.id.img_call_driver, "field 'imgCall' and method 'onViewClicked'");
    target.imgCall = Utils.castView(view, R.id.img_call_driver, "field 'imgCall'", ImageView.class);
    imgCallDriverView = view;
    // DebouncingOnClickListener ignores further clicks until its posted re-enable runs on the main
    // thread, so a rapid double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every handler passes the clicked view, so onViewClicked must tell the buttons apart by
        // view id.
        target.onViewClicked(p0);
      }
    });
    target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tvOrderStatus'", TextView.class);
    target.tvDepartTime = Utils.findRequiredViewAsType(source, R.id.tv_depart_time, "field 'tvDepartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
    target.tvPassengerName = Utils.findRequiredViewAsType(source, R.id.tv_passenger_name, "field 'tvPassengerName'", TextView.class);
    target.tvWhere = Utils.findRequiredViewAsType(source, R.id.tv_where, "field 'tvWhere'", TextView.class);
    target.imgCarType = Utils.findRequiredViewAsType(source, R.id.img_car_type, "field 'imgCarType'", ImageView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvOrderPrice = Utils.findRequiredViewAsType(source, R.id.tv_order_price, "field 'tvOrderPrice'", TextView.class);
    target.tvOrderPrice1 = Utils.findRequiredViewAsType(source, R.id.tv_order_price1, "field 'tvOrderPrice1'", TextView.class);
    // The view with id tv_cash_pledge is stored in tvPreviewPrice. Ids and field names differ here
    // and in several lines below, so search by id when changing the layout.
    target.tvPreviewPrice = Utils.findRequiredViewAsType(source, R.id.tv_cash_pledge, "field 'tvPreviewPrice'", TextView.class);
    target.tvPayment = Utils.findRequiredViewAsType(source, R.id.tv_payment, "field 'tvPayment'", TextView.class);
    target.tvPayment1 = Utils.findRequiredViewAsType(source, R.id.tv_payment1, "field 'tvPayment1'", TextView.class);
    target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tv_order_no, "field 'tvOrderNo'", TextView.class);
    target.tvOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tvOrderTime'", TextView.class);
    // The class argument must match the real widget type under ll_order_sucess, here
    // ConstraintLayout, or the cast check throws.
    target.llOrderSuccess = Utils.findRequiredViewAsType(source, R.id.ll_order_sucess, "field 'llOrderSuccess'", ConstraintLayout.class);
    target.llFranchiseeDriver = Utils.findRequiredViewAsType(source, R.id.ll_franchisee_detail, "field 'llFranchiseeDriver'", ConstraintLayout.class);
    target.tvFranchiseeName = Utils.findRequiredViewAsType(source, R.id.tv_franchisee_name, "field 'tvFranchiseeName'", TextView.class);
    target.tvFranchiseeContact = Utils.findRequiredViewAsType(source, R.id.tv_contact, "field 'tvFranchiseeContact'", TextView.class);
    target.tvFranchiseeCell = Utils.findRequiredViewAsType(source, R.id.tv_cell, "field 'tvFranchiseeCell'", TextView.class);
    target.clDriverRefuseOrder = Utils.findRequiredViewAsType(source, R.id.cl_driver_refuse, "field 'clDriverRefuseOrder'", ConstraintLayout.class);
    // The local view variable is reused for each clickable view. Its value is copied into the
    // matching holder field right after the lookup, before the next reassignment.
    view = Utils.findRequiredView(source, R.id.tv_assign_driver, "field 'tvAssignDriver' and method 'onViewClicked'");
    target.tvAssignDriver = Utils.castView(view, R.id.tv_assign_driver, "field 'tvAssignDriver'", TextView.class);
    tvAssignDriverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // srl is typed as SmartRefreshLayout, so the layout must use that widget under this id.
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_modify, "field 'btnModify' and method 'onViewClicked'");
    target.btnModify = Utils.castView(view, R.id.btn_modify, "field 'btnModify'", Button.class);
    btnModifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.flModifyPayment = Utils.findRequiredViewAsType(source, R.id.fl_payment, "field 'flModifyPayment'", FrameLayout.class);
    // The id tv_modify is bound to the field tvCancelOrder, and clicks on it go to the same
    // onViewClicked as the other buttons.
    view = Utils.findRequiredView(source, R.id.tv_modify, "field 'tvCancelOrder' and method 'onViewClicked'");
    target.tvCancelOrder = Utils.castView(view, R.id.tv_modify, "field 'tvCancelOrder'", TextView.class);
    tvModifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgModifyPayment = Utils.findRequiredViewAsType(source, R.id.img_modify, "field 'imgModifyPayment'", ImageView.class);
    target.imgModifyPayment1 = Utils.findRequiredViewAsType(source, R.id.img_modify1, "field 'imgModifyPayment1'", ImageView.class);
    target.llDescription = Utils.findRequiredViewAsType(source, R.id.ll_description, "field 'llDescription'", LinearLayout.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    target.flReceipt = Utils.findRequiredViewAsType(source, R.id.fl_receipt, "field 'flReceipt'", FrameLayout.class);
    target.tvReceiptName = Utils.findRequiredViewAsType(source, R.id.tv_receipt_type_name, "field 'tvReceiptName'", TextView.class);
    target.tvOrderStatusRemind = Utils.findRequiredViewAsType(source, R.id.tv_order_status_remind, "field 'tvOrderStatusRemind'", TextView.class);
    // img_driver_location is stored in imgCarLocation; like the call button, it is both a field
    // and a click source.
    view = Utils.findRequiredView(source, R.id.img_driver_location, "field 'imgCarLocation' and method 'onViewClicked'");
    target.imgCarLocation = Utils.castView(view, R.id.img_driver_location, "field 'imgCarLocation'", ImageView.class);
    imgDriverLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvFinishOrderNo = Utils.findRequiredViewAsType(source, R.id.tv_order_no_finish, "field 'tvFinishOrderNo'", TextView.class);
    target.tvDepartAddress = Utils.findRequiredViewAsType(source, R.id.tv_depart_address, "field 'tvDepartAddress'", TextView.class);
    target.tvDestinationAddress = Utils.findRequiredViewAsType(source, R.id.tv_destination_address, "field 'tvDestinationAddress'", TextView.class);
    target.llFinish = Utils.findRequiredViewAsType(source, R.id.ll_finish, "field 'llFinish'", LinearLayout.class);
    target.llUnFinish = Utils.findRequiredViewAsType(source, R.id.ll_unfinish, "field 'llUnFinish'", LinearLayout.class);
    target.llUnfinishMore = Utils.findRequiredViewAsType(source, R.id.ll_unfinish_more, "field 'llUnfinishMore'", LinearLayout.class);
    target.imgUnfinishMore = Utils.findRequiredViewAsType(source, R.id.img_unfinish_more, "field 'imgUnfinishMore'", ImageView.class);
    target.tvVehicleType = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_type, "field 'tvVehicleType'", TextView.class);
    target.tvOrderDistance = Utils.findRequiredViewAsType(source, R.id.tv_order_distance, "field 'tvOrderDistance'", TextView.class);
    target.tvOrderDistance1 = Utils.findRequiredViewAsType(source, R.id.tv_order_distance1, "field 'tvOrderDistance1'", TextView.class);
    // From here on, the views get only a listener and no activity field, so the holder fields are
    // their sole reference for unbind.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_payment, "method 'onViewClicked'");
    llPaymentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_call_passenger, "method 'onViewClicked'");
    llCallPassengerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_call_franchisee, "method 'onViewClicked'");
    imgCallFranchiseeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_unfinish_more, "method 'onViewClicked'");
    flUnfinishMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_order_detail_finish, "method 'onViewClicked'");
    tvOrderDetailFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // fl_title is the only view with a long-click listener and no click listener. It uses
    // View.OnLongClickListener directly, without debouncing.
    view = Utils.findRequiredView(source, R.id.fl_title, "method 'onViewLongClicked'");
    flTitleView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // The boolean is passed straight back to Android: true marks the long press as handled,
        // false leaves it unhandled.
        return target.onViewLongClicked(p0);
      }
    });
  }

  /**
   * Works in three steps: it guards against reuse, nulls the activity's view fields, then detaches
   * the listeners and drops the holder views.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Reads target into a local before clearing the field, so the rest of the method can still
    // reach the activity.
    CharteredDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw at the check above instead of touching
    // already-nulled holders.
    this.target = null;

    target.tvWaitRemind = null;
    target.tvTitle = null;
    target.tvDriverName = null;
    target.tvCarName = null;
    target.tvCarId = null;
    target.imgCall = null;
    target.tvOrderStatus = null;
    target.tvDepartTime = null;
    target.tvEndTime = null;
    target.tvPassengerName = null;
    target.tvWhere = null;
    target.imgCarType = null;
    target.tvPrice = null;
    target.tvOrderPrice = null;
    target.tvOrderPrice1 = null;
    target.tvPreviewPrice = null;
    target.tvPayment = null;
    target.tvPayment1 = null;
    target.tvOrderNo = null;
    target.tvOrderTime = null;
    target.llOrderSuccess = null;
    target.llFranchiseeDriver = null;
    target.tvFranchiseeName = null;
    target.tvFranchiseeContact = null;
    target.tvFranchiseeCell = null;
    target.clDriverRefuseOrder = null;
    target.tvAssignDriver = null;
    target.srl = null;
    target.btnModify = null;
    target.flModifyPayment = null;
    target.tvCancelOrder = null;
    target.imgModifyPayment = null;
    target.imgModifyPayment1 = null;
    target.llDescription = null;
    target.tvDescription = null;
    target.flReceipt = null;
    target.tvReceiptName = null;
    target.tvOrderStatusRemind = null;
    target.imgCarLocation = null;
    target.tvFinishOrderNo = null;
    target.tvDepartAddress = null;
    target.tvDestinationAddress = null;
    target.llFinish = null;
    target.llUnFinish = null;
    target.llUnfinishMore = null;
    target.imgUnfinishMore = null;
    target.tvVehicleType = null;
    target.tvOrderDistance = null;
    target.tvOrderDistance1 = null;

    // The holder fields are non-null here because each came from a required lookup that would
    // otherwise have thrown. Removing the listeners drops the anonymous classes that capture the
    // activity.
    imgCallDriverView.setOnClickListener(null);
    imgCallDriverView = null;
    tvAssignDriverView.setOnClickListener(null);
    tvAssignDriverView = null;
    btnModifyView.setOnClickListener(null);
    btnModifyView = null;
    tvModifyView.setOnClickListener(null);
    tvModifyView = null;
    imgDriverLocationView.setOnClickListener(null);
    imgDriverLocationView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    llPaymentView.setOnClickListener(null);
    llPaymentView = null;
    llCallPassengerView.setOnClickListener(null);
    llCallPassengerView = null;
    imgCallFranchiseeView.setOnClickListener(null);
    imgCallFranchiseeView = null;
    flUnfinishMoreView.setOnClickListener(null);
    flUnfinishMoreView = null;
    tvOrderDetailFinishView.setOnClickListener(null);
    tvOrderDetailFinishView = null;
    // This holder needs setOnLongClickListener(null) rather than the click variant, since it never
    // had a click listener.
    flTitleView.setOnLongClickListener(null);
    flTitleView = null;
  }
}

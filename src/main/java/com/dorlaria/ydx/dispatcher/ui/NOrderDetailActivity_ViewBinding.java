/*
 * Binds the views of the activity's order-detail layout into fields of an NOrderDetailActivity and
 * wires three clickable views to its onViewClicked method. The constructor does all lookups at
 * once, so the layout must already be inflated. It keeps the target activity and the clickable
 * views in its own fields so that unbind can later clear them. unbind reverses the work once: it
 * nulls every bound field on the activity, detaches each listener, and refuses a second call.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlaria.ydx.dispatcher.R;

public class NOrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is non-null from construction until unbind, and unbind treats
   * null as the sign that bindings were already cleared.
   */
  private NOrderDetailActivity target;

  /**
   * The clickable views are held here as well as, or instead of, on the activity, because unbind
   * nulls the activity's fields but still needs these views to detach their listeners.
   */
  private View needReceiptView;

  /**
   * The back view has no field on the activity, so this reference is the only one unbind can use
   * to remove its listener.
   */
  private View backView;

  private View callDriverView;

  @UiThread
  public NOrderDetailActivity_ViewBinding(NOrderDetailActivity target) {
    // Uses the window's decor view as the search root, so every id below is looked up across the
    // whole window, not just the content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NOrderDetailActivity_ViewBinding(final NOrderDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not the given class; the
    // quoted text names the field in that error, so a layout missing any one of these ids fails
    // here rather than later with a null field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDriverName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvDriverName'", TextView.class);
    target.tvCarName = Utils.findRequiredViewAsType(source, R.id.tv_car_name, "field 'tvCarName'", TextView.class);
    target.tvCarId = Utils.findRequiredViewAsType(source, R.id.tv_car_id, "field 'tvCarId'", TextView.class);
    target.tvVehicleType = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_type, "field 'tvVehicleType'", TextView.class);
    target.tvDepartTime = Utils.findRequiredViewAsType(source, R.id.tv_depart_time, "field 'tvDepartTime'", TextView.class);
    target.tvOrderPrice = Utils.findRequiredViewAsType(source, R.id.tv_order_price, "field 'tvOrderPrice'", TextView.class);
    target.tvPayment = Utils.findRequiredViewAsType(source, R.id.tv_payment, "field 'tvPayment'", TextView.class);
    target.tvOrderDistance = Utils.findRequiredViewAsType(source, R.id.tv_order_distance, "field 'tvOrderDistance'", TextView.class);
    target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tv_order_no, "field 'tvOrderNo'", TextView.class);
    target.tvDepartAddress = Utils.findRequiredViewAsType(source, R.id.tv_depart_address, "field 'tvDepartAddress'", TextView.class);
    target.tvDestinationAddress = Utils.findRequiredViewAsType(source, R.id.tv_destination_address, "field 'tvDestinationAddress'", TextView.class);
    target.tvReceiptType = Utils.findRequiredViewAsType(source, R.id.tv_receipt_type, "field 'tvReceiptType'", TextView.class);
    target.tvTTType = Utils.findRequiredViewAsType(source, R.id.tv_tt_type, "field 'tvTTType'", TextView.class);
    target.tvTTReceipt = Utils.findRequiredViewAsType(source, R.id.tv_tt_receipt, "field 'tvTTReceipt'", TextView.class);
    target.llReceipt = Utils.findRequiredViewAsType(source, R.id.ll_receipt, "field 'llReceipt'", LinearLayout.class);
    target.llReceiptNo = Utils.findRequiredViewAsType(source, R.id.ll_no, "field 'llReceiptNo'", LinearLayout.class);
    target.tvReceiptNo = Utils.findRequiredViewAsType(source, R.id.tv_no, "field 'tvReceiptNo'", TextView.class);
    target.tvReceiptPrice = Utils.findRequiredViewAsType(source, R.id.tv_receipt_price, "field 'tvReceiptPrice'", TextView.class);
    target.tvReceiveCell = Utils.findRequiredViewAsType(source, R.id.tv_receive_cell, "field 'tvReceiveCell'", TextView.class);
    target.tvReceiveAddress = Utils.findRequiredViewAsType(source, R.id.tv_receive_address, "field 'tvReceiveAddress'", TextView.class);
    target.llReceiveAddress = Utils.findRequiredViewAsType(source, R.id.ll_receive_address, "field 'llReceiveAddress'", LinearLayout.class);
    target.tvReceiveEmail = Utils.findRequiredViewAsType(source, R.id.tv_receive_email, "field 'tvReceiveEmail'", TextView.class);
    target.llReceiveEmail = Utils.findRequiredViewAsType(source, R.id.ll_receive_email, "field 'llReceiveEmail'", LinearLayout.class);
    target.tvReceiptName = Utils.findRequiredViewAsType(source, R.id.tv_receive_name, "field 'tvReceiptName'", TextView.class);
    target.llReceiveName = Utils.findRequiredViewAsType(source, R.id.ll_receive_name, "field 'llReceiveName'", LinearLayout.class);
    target.imgModifyPayment = Utils.findRequiredViewAsType(source, R.id.img_modify, "field 'imgModifyPayment'", ImageView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    target.tvReceiptSend = Utils.findRequiredViewAsType(source, R.id.tv_receipt_print_status, "field 'tvReceiptSend'", TextView.class);
    target.llReceiptDetail = Utils.findRequiredViewAsType(source, R.id.ll_receipt_detail, "field 'llReceiptDetail'", LinearLayout.class);
    // This view is both a field and a click target, so it is found once as a plain View, then cast
    // for the field, and the uncast reference is kept for unbind.
    View view = Utils.findRequiredView(source, R.id.tv_need_receipt, "field 'tvNeedReceipt' and method 'onViewClicked'");
    target.tvNeedReceipt = Utils.castView(view, R.id.tv_need_receipt, "field 'tvNeedReceipt'", TextView.class);
    needReceiptView = view;
    // Butter Knife's DebouncingOnClickListener drops a click that arrives while an earlier one is
    // still pending, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three click targets call the same method with the clicked view, so onViewClicked
        // must tell them apart, for example by view id.
        target.onViewClicked(p0);
      }
    });
    // Only a click handler is bound for img_back; the description string says so, and the activity
    // gets no field for it.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    NOrderDetailActivity target = this.target;
    // A second unbind, or an unbind after a failed one, ends here because target was nulled by the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other step, so a repeat call throws even if a later step in this call
    // fails.
    this.target = null;

    // Nulling the activity's fields drops its references to the views; code in the activity that
    // runs after unbind will see null here.
    target.tvTitle = null;
    target.tvDriverName = null;
    target.tvCarName = null;
    target.tvCarId = null;
    target.tvVehicleType = null;
    target.tvDepartTime = null;
    target.tvOrderPrice = null;
    target.tvPayment = null;
    target.tvOrderDistance = null;
    target.tvOrderNo = null;
    target.tvDepartAddress = null;
    target.tvDestinationAddress = null;
    target.tvReceiptType = null;
    target.tvTTType = null;
    target.tvTTReceipt = null;
    target.llReceipt = null;
    target.llReceiptNo = null;
    target.tvReceiptNo = null;
    target.tvReceiptPrice = null;
    target.tvReceiveCell = null;
    target.tvReceiveAddress = null;
    target.llReceiveAddress = null;
    target.tvReceiveEmail = null;
    target.llReceiveEmail = null;
    target.tvReceiptName = null;
    target.llReceiveName = null;
    target.imgModifyPayment = null;
    target.tvDescription = null;
    target.tvReceiptSend = null;
    target.llReceiptDetail = null;
    target.tvNeedReceipt = null;

    // Each anonymous listener captures target, so detaching it stops a click from reaching the
    // unbound activity and removes that reference from the view.
    needReceiptView.setOnClickListener(null);
    needReceiptView = null;
    backView.setOnClickListener(null);
    backView = null;
    callDriverView.setOnClickListener(null);
    callDriverView = null;
  }
}

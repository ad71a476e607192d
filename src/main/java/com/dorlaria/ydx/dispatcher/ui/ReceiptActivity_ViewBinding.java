/*
 * Connects a ReceiptActivity to its inflated views. The constructor looks up each required view by
 * id, casts it to the field's widget type and assigns it into the activity. It then attaches click
 * listeners to the tv_cancel, tv_verify and ll_receipt views, and all three forward to the
 * activity's single onViewClicked. unbind reverses this and can run only once: it drops the
 * activity reference, clears every assigned field and detaches the three listeners. The only state
 * kept here is the target and the three clicked views, which are held so unbind can still reach
 * them after the constructor returns.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlaria.ydx.dispatcher.R;

public class ReceiptActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It becomes null after unbind, and that is how a second unbind call is
   * detected.
   */
  private ReceiptActivity target;

  /**
   * Kept only so unbind can remove the listener set on the tv_cancel view. The next two fields do
   * the same for the tv_verify and ll_receipt views.
   */
  private View view2131296733;

  private View view2131296872;

  private View view2131296538;

  @UiThread
  public ReceiptActivity_ViewBinding(ReceiptActivity target) {
    // Uses the window's decor view as the search root, so each id must exist somewhere in the
    // activity's whole view hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReceiptActivity_ViewBinding(final ReceiptActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at once with the quoted field description if the id is absent or the view
    // is not of the given class. A layout change that drops or retypes a view therefore shows up
    // here at bind time, not later as a null field.
    target.tvInvoiceType = Utils.findRequiredViewAsType(source, R.id.tv_invoice_type, "field 'tvInvoiceType'", TextView.class);
    target.tvInvoiceTt = Utils.findRequiredViewAsType(source, R.id.tv_invoice_tt, "field 'tvInvoiceTt'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etIdNo = Utils.findRequiredViewAsType(source, R.id.et_id_no, "field 'etIdNo'", EditText.class);
    target.etCell = Utils.findRequiredViewAsType(source, R.id.et_cell, "field 'etCell'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    target.llNoReceipt = Utils.findRequiredViewAsType(source, R.id.ll_no_receipt, "field 'llNoReceipt'", LinearLayout.class);
    target.tt1 = Utils.findRequiredViewAsType(source, R.id.tt1, "field 'tt1'", TextView.class);
    target.tt2 = Utils.findRequiredViewAsType(source, R.id.tt2, "field 'tt2'", TextView.class);
    target.rgNeedReceipt = Utils.findRequiredViewAsType(source, R.id.rg_need_receipt, "field 'rgNeedReceipt'", RadioGroup.class);
    target.rgReceiptType = Utils.findRequiredViewAsType(source, R.id.rg_receipt_type, "field 'rgReceiptType'", RadioGroup.class);
    target.rgTtType = Utils.findRequiredViewAsType(source, R.id.rg_tt_type, "field 'rgTtType'", RadioGroup.class);
    target.etReceiptTt = Utils.findRequiredViewAsType(source, R.id.et_receipt_tt, "field 'etReceiptTt'", EditText.class);
    target.etNo = Utils.findRequiredViewAsType(source, R.id.et_no, "field 'etNo'", EditText.class);
    target.llNo = Utils.findRequiredViewAsType(source, R.id.ll_no, "field 'llNo'", LinearLayout.class);
    target.et_receipt_price = Utils.findRequiredViewAsType(source, R.id.et_receipt_price, "field 'et_receipt_price'", EditText.class);
    target.etDescription = Utils.findRequiredViewAsType(source, R.id.et_description, "field 'etDescription'", EditText.class);
    target.llNeedReceipt = Utils.findRequiredViewAsType(source, R.id.ll_need_receipt, "field 'llNeedReceipt'", LinearLayout.class);
    target.etReceiptName = Utils.findRequiredViewAsType(source, R.id.et_receipt_name, "field 'etReceiptName'", EditText.class);
    target.llReceiveName = Utils.findRequiredViewAsType(source, R.id.ll_receive_name, "field 'llReceiveName'", LinearLayout.class);
    target.etReceiptCell = Utils.findRequiredViewAsType(source, R.id.et_receipt_cell, "field 'etReceiptCell'", EditText.class);
    target.llReceiveCell = Utils.findRequiredViewAsType(source, R.id.ll_receive_cell, "field 'llReceiveCell'", LinearLayout.class);
    target.etReceiptEmail = Utils.findRequiredViewAsType(source, R.id.et_receipt_email, "field 'etReceiptEmail'", EditText.class);
    target.llReceiveEmail = Utils.findRequiredViewAsType(source, R.id.ll_receive_email, "field 'llReceiveEmail'", LinearLayout.class);
    target.etReceiptAddress = Utils.findRequiredViewAsType(source, R.id.et_receipt_address, "field 'etReceiptAddress'", EditText.class);
    target.llReceiveAddress = Utils.findRequiredViewAsType(source, R.id.ll_receive_address, "field 'llReceiveAddress'", LinearLayout.class);
    target.flInvoiceType = Utils.findRequiredViewAsType(source, R.id.fl_invoice_type, "field 'flInvoiceType'", FrameLayout.class);
    target.flInvoiceTt = Utils.findRequiredViewAsType(source, R.id.fl_invoice_tt, "field 'flInvoiceTt'", FrameLayout.class);
    // The same local is reused for all three clickable views. It is the saved field, not this
    // local, that unbind later uses.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    view2131296733 = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // fast double tap reaches onViewClicked only once. All three views call the same method, which
    // must tell them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_verify, "method 'onViewClicked'");
    view2131296872 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_receipt, "method 'onViewClicked'");
    view2131296538 = view;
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
    ReceiptActivity target = this.target;
    // Bindings are one-shot: after the first unbind the target is null, and any further call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binder stops holding the activity.
    this.target = null;

    // Nulling each view field lets the activity drop its references to the views. Any activity
    // code that runs after unbind will see null in these fields.
    target.tvInvoiceType = null;
    target.tvInvoiceTt = null;
    target.etName = null;
    target.etIdNo = null;
    target.etCell = null;
    target.etEmail = null;
    target.llNoReceipt = null;
    target.tt1 = null;
    target.tt2 = null;
    target.rgNeedReceipt = null;
    target.rgReceiptType = null;
    target.rgTtType = null;
    target.etReceiptTt = null;
    target.etNo = null;
    target.llNo = null;
    target.et_receipt_price = null;
    target.etDescription = null;
    target.llNeedReceipt = null;
    target.etReceiptName = null;
    target.llReceiveName = null;
    target.etReceiptCell = null;
    target.llReceiveCell = null;
    target.etReceiptEmail = null;
    target.llReceiveEmail = null;
    target.etReceiptAddress = null;
    target.llReceiveAddress = null;
    target.flInvoiceType = null;
    target.flInvoiceTt = null;

    // Listeners are removed before the references are dropped. Once the fields are nulled, the
    // views could no longer be reached to detach the anonymous listeners, which capture the
    // activity.
    view2131296733.setOnClickListener(null);
    view2131296733 = null;
    view2131296872.setOnClickListener(null);
    view2131296872 = null;
    view2131296538.setOnClickListener(null);
    view2131296538 = null;
  }
}

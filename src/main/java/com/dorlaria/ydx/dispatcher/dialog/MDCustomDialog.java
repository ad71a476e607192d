/*
 * Wraps a MaterialDialog built around a custom layout so that callers can find views and attach
 * click handlers by id. Three constructors build the dialog and show it at once, while the one
 * taking a MaterialDialog only wraps an existing dialog. getView(int) looks each id up in the
 * custom view and caches it in views, and setText and viewClickListener build on it. The remaining
 * methods pass straight through to the wrapped dialog, so subclasses such as LoginDialog can
 * override dismiss to add their own clean-up.
 */
package com.dorlaria.ydx.dispatcher.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.dorlaria.ydx.dispatcher.R;

import java.text.NumberFormat;
import java.util.ArrayList;

public class MDCustomDialog{
    /**
     * Set only by the constructors; every forwarding method below uses it.
     */
    private MaterialDialog materialDialog;
    /**
     * Maps view id to view, filled by getView; entries are never removed, so a found view is
     * looked up once per id.
     */
    private final SparseArray<View> views=new SparseArray<>();

    /**
     * anim is a window animation style, applied only when the built dialog has a window. show runs
     * before this constructor returns, so a subclass's own fields are still unset while the dialog
     * is first shown.
     */
    public MDCustomDialog(Context context, @LayoutRes int layoutId, int anim) {
        materialDialog=new MaterialDialog.Builder(context)
                .customView(layoutId, false)
                .build();
        Window window= materialDialog.getWindow();
        if(window != null){
            window.setWindowAnimations(anim);
        }
        show();
    }

    /**
     * Sizes the window to wrap its content instead of setting an animation, then shows the dialog.
     */
    public MDCustomDialog(Context context, @LayoutRes int layoutId, boolean auto) {
        materialDialog=new MaterialDialog.Builder(context)
                .customView(layoutId, false)
                .build();
        Window window= materialDialog.getWindow();
        if(window != null){
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,      ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        show();
    }

    /**
     * Wraps a dialog built elsewhere without showing it; getView(int) then needs that dialog to
     * have a custom view, because getCustomView's result is used directly.
     */
    public MDCustomDialog(MaterialDialog materialDialog) {
        this.materialDialog=materialDialog;
    }

    /**
     * Uses R.style.DialogStyle as the window animation, so a LoginDialog is animated and shown on
     * construction.
     */
    public MDCustomDialog(Context context, @LayoutRes int layoutId) {
        this(context, layoutId, R.style.DialogStyle);
    }






    // 根据布局id，设置textView上的文字
    public void setText(@IdRes int id, String text){
        // Throws ClassCastException if the id names a view that is not a TextView, and fails on
        // null if the id is missing from the layout.
        TextView tv= (TextView) getView(id);
        tv.setText(text);
    }
    /**
     * The first call for an id searches the custom view and stores the result, even a null one;
     * later calls return the cached entry, though a cached null is searched for again because get
     * also returns null for it.
     */
    public View getView(@IdRes int viewId) {
        View view=views.get(viewId);
        if (view==null){
            view= materialDialog.getCustomView().findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    /**
     * Adapts the one-method ClickListener to a View.OnClickListener; setting it replaces any click
     * listener the view already had.
     */
    public void viewClickListener(@IdRes int viewId, ClickListener clickListener){
        View view = getView(viewId);
        view.setOnClickListener(v->{
            clickListener.click();
        });
    }

    /**
     * A single-method interface, so lambdas such as () -> dismiss() can be passed to
     * viewClickListener.
     */
    public interface ClickListener{
        void click();
    }



    //--------------------------------------下面都是转发给MaterialDialog的方法---------
    public MaterialDialog.Builder getBuilder() {
        return materialDialog.getBuilder();
    }

    public void setTypeface(TextView target, Typeface typeface) {
        materialDialog.setTypeface(target, typeface);
    }

    @Nullable
    public Object getTag() {
        return materialDialog.getTag();
    }

    public boolean onItemSelected(MaterialDialog dialog, View itemView, int position, CharSequence text, boolean longPress) {
        return materialDialog.onItemSelected(dialog, itemView, position, text, longPress);
    }

    public RecyclerView getRecyclerView() {
        return materialDialog.getRecyclerView();
    }

    public boolean isPromptCheckBoxChecked() {
        return materialDialog.isPromptCheckBoxChecked();
    }

    public void setPromptCheckBoxChecked(boolean checked) {
        materialDialog.setPromptCheckBoxChecked(checked);
    }

    /**
     * Forwards a raw view click to MaterialDialog's own handler, separate from the ClickListener
     * wiring above.
     */
    public void onClick(View v) {
        materialDialog.onClick(v);
    }

    @UiThread
    public void show() {
        materialDialog.show();
    }

    public MDButton getActionButton(@NonNull DialogAction which) {
        return materialDialog.getActionButton(which);
    }

    /**
     * Unlike getView(int), returns the wrapped dialog's root view and uses no cache.
     */
    public View getView() {
        return materialDialog.getView();
    }

    @Nullable
    public EditText getInputEditText() {
        return materialDialog.getInputEditText();
    }

    public TextView getTitleView() {
        return materialDialog.getTitleView();
    }

    public ImageView getIconView() {
        return materialDialog.getIconView();
    }

    @Nullable
    public TextView getContentView() {
        return materialDialog.getContentView();
    }

    @Nullable
    public View getCustomView() {
        // Can be null for a dialog wrapped without a custom view, and getView(int) needs it to be
        // present.
        return materialDialog.getCustomView();
    }

    @UiThread
    public void setActionButton(@NonNull DialogAction which, CharSequence title) {
        materialDialog.setActionButton(which, title);
    }

    public void setActionButton(DialogAction which, @StringRes int titleRes) {
        materialDialog.setActionButton(which, titleRes);
    }

    public boolean hasActionButtons() {
        return materialDialog.hasActionButtons();
    }

    public int numberOfActionButtons() {
        return materialDialog.numberOfActionButtons();
    }

    @UiThread
    public void setTitle(CharSequence newTitle) {
        materialDialog.setTitle(newTitle);
    }

    @UiThread
    public void setTitle(@StringRes int newTitleRes) {
        materialDialog.setTitle(newTitleRes);
    }

    @UiThread
    public void setTitle(@StringRes int newTitleRes, @Nullable Object... formatArgs) {
        materialDialog.setTitle(newTitleRes, formatArgs);
    }

    @UiThread
    public void setIcon(@DrawableRes int resId) {
        materialDialog.setIcon(resId);
    }

    @UiThread
    public void setIcon(Drawable d) {
        materialDialog.setIcon(d);
    }

    @UiThread
    public void setIconAttribute(@AttrRes int attrId) {
        materialDialog.setIconAttribute(attrId);
    }

    @UiThread
    public void setContent(CharSequence newContent) {
        materialDialog.setContent(newContent);
    }

    @UiThread
    public void setContent(@StringRes int newContentRes) {
        materialDialog.setContent(newContentRes);
    }

    @UiThread
    public void setContent(@StringRes int newContentRes, @Nullable Object... formatArgs) {
        materialDialog.setContent(newContentRes, formatArgs);
    }

    @Nullable
    public ArrayList<CharSequence> getItems() {
        return materialDialog.getItems();
    }

    @UiThread
    public void setItems(CharSequence... items) {
        materialDialog.setItems(items);
    }

    @UiThread
    public void notifyItemInserted(int index) {
        materialDialog.notifyItemInserted(index);
    }

    @UiThread
    public void notifyItemChanged(int index) {
        materialDialog.notifyItemChanged(index);
    }

    @UiThread
    public void notifyItemsChanged() {
        materialDialog.notifyItemsChanged();
    }

    /**
     * The progress accessors add no range checks of their own; any limits on the values come from
     * MaterialDialog.
     */
    public int getCurrentProgress() {
        return materialDialog.getCurrentProgress();
    }

    public ProgressBar getProgressBar() {
        return materialDialog.getProgressBar();
    }

    public void incrementProgress(int by) {
        materialDialog.incrementProgress(by);
    }

    public void setProgress(int progress) {
        materialDialog.setProgress(progress);
    }

    public boolean isIndeterminateProgress() {
        return materialDialog.isIndeterminateProgress();
    }

    public int getMaxProgress() {
        return materialDialog.getMaxProgress();
    }

    public void setMaxProgress(int max) {
        materialDialog.setMaxProgress(max);
    }

    public void setProgressPercentFormat(NumberFormat format) {
        materialDialog.setProgressPercentFormat(format);
    }

    public void setProgressNumberFormat(String format) {
        materialDialog.setProgressNumberFormat(format);
    }

    public boolean isCancelled() {
        return materialDialog.isCancelled();
    }

    /**
     * The selection methods hand index values and arrays to MaterialDialog as given, without
     * copying them here.
     */
    public int getSelectedIndex() {
        return materialDialog.getSelectedIndex();
    }

    @UiThread
    public void setSelectedIndex(int index) {
        materialDialog.setSelectedIndex(index);
    }

    @Nullable
    public Integer[] getSelectedIndices() {
        return materialDialog.getSelectedIndices();
    }

    @UiThread
    public void setSelectedIndices(@NonNull Integer[] indices) {
        materialDialog.setSelectedIndices(indices);
    }

    public void clearSelectedIndices() {
        materialDialog.clearSelectedIndices();
    }

    public void clearSelectedIndices(boolean sendCallback) {
        materialDialog.clearSelectedIndices(sendCallback);
    }

    public void selectAllIndices() {
        materialDialog.selectAllIndices();
    }

    public void selectAllIndices(boolean sendCallback) {
        materialDialog.selectAllIndices(sendCallback);
    }

    public void onShow(DialogInterface dialog) {
        materialDialog.onShow(dialog);
    }

    /**
     * Subclasses that override this must call super, as LoginDialog does, or the wrapped dialog
     * stays open.
     */
    public void dismiss() {
        materialDialog.dismiss();
    }
}

/*
 * Base for dialog fragments that inflate a subclass layout, bind its views with ButterKnife and
 * then let initData fill them. Once the activity is created, the dialog drops its title and fills
 * the screen with the WinTransY animation and a transparent background; setWinSize and setAnim let
 * subclasses change that later. A typed ISelectedCallBack can be attached for subclasses to report
 * a choice, and the views are unbound in onDestroyView.
 */
package com.dorlaria.ydx.dispatcher.base;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.other.ISelectedCallBack;

/**
 * DialogFragment的基类
 *
 */
public abstract class BaseDialogFragment<T> extends DialogFragment {

    /**
     * Null until setSelectedCallBack is called; subclasses read it to report a selection.
     */
    protected ISelectedCallBack<T> selectedCallBack;

    Unbinder unbinder;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutID(), container, false);
        // Binding comes before initData so the bound fields are usable there; the Unbinder is kept
        // for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        initData(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // 去掉标题栏
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // The no-title request above must come before this call, which gives the dialog its
        // content view, because Android rejects feature requests once content is set.
        super.onActivityCreated(savedInstanceState);
        // Runs after super, once the dialog window is set up; MATCH_PARENT for both sides makes
        // the dialog full screen.
        setWinSize(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * 设置对话框的动画、透明背景及长、宽（单位：px）
     *
     * @param width
     * @param height
     */
    protected void setWinSize(int width, int height) {
        Window window = getDialog().getWindow();
        if (null != window) {
            // Each call replaces the window animation with WinTransY and the background with a
            // fully transparent ColorDrawable. Width and height are pixels or the LayoutParams
            // constants.
            window.setWindowAnimations(R.style.WinTransY);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(width, height);
        }
    }

    protected void setAnim(int anim) {
        Window window = getDialog().getWindow();
        if (null != window) {
            window.setWindowAnimations(anim);
            // Unlike setWinSize, this leaves the window size unchanged.
            window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView.
        unbinder.unbind();
    }

    public abstract int getLayoutID();

    public abstract void initData(View view);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    public void setSelectedCallBack(ISelectedCallBack<T> selectedCallBack) {
        this.selectedCallBack = selectedCallBack;
    }

    public void show(FragmentManager manager) {
        super.show(manager, "");
    }
}

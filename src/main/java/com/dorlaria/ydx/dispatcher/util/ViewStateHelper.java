/*
 * Swaps the content of an activity's android.R.id.content container between its original layout
 * and lazily inflated empty, loading and error layouts. Each of those show calls first records the
 * container and its first child, so showOriginalView does nothing until one has run. Views are
 * cached per state in a SparseArray keyed by the VIEW_ constants, so a later call for the same
 * state with a different layout id still reuses the first inflated view.
 */
package com.dorlaria.ydx.dispatcher.util;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通过替换跟布局的中间内容View来达到切换状态的效果
 *
 */
public class ViewStateHelper {
    //设置为空的View
    public static final int VIEW_EMPTY = 0;
    //设置等待的View
    public static final int VIEW_LOADING = 1;
    //设置错误的View
    public static final int VIEW_ERROR = 2;
    //本身的View
    public static final int VIEW_ORIGINAL = 3;

    //根布局
    private ViewGroup rootView;
    //当前显示的View
    private View currentView;
    //所有的View
    private SparseArray<View> views;

    public ViewStateHelper() {
        views = new SparseArray<>();
    }


    /**
     * 改变显示，当前状态切换到原布局
     */
    public void showOriginalView() {
        View viewOriginal = views.get(VIEW_ORIGINAL);
        if (viewOriginal != null) {
            changeView(viewOriginal);
        }

    }

    /**
     * 改变显示，当前状态切换到错误布局
     */
    public void showErrorView(Activity activity,@LayoutRes int layoutID) {
        if(views.get(VIEW_ERROR) ==null) {
            views.put(VIEW_ERROR,
                    View.inflate(activity, layoutID,null));
        }
        // This must run before changeView: rootView stays null until it does, and the original
        // child would be lost once removeAllViews detaches it.
        saveOriginalView(activity);
        changeView(views.get(VIEW_ERROR));
    }

    /**
     * 改变显示，当前状态切换到空布局
     */
    public void showEmptyView(Activity activity,@LayoutRes int layoutID) {
        if(views.get(VIEW_EMPTY) ==null) {
            views.put(VIEW_EMPTY,
                    View.inflate(activity, layoutID,null));
        }
        saveOriginalView(activity);
        changeView(views.get(VIEW_EMPTY));
    }

    /**
     * 改变显示，当前状态切换到载入状态
     */
    public void showLoadingView(Activity activity,@LayoutRes int layoutID) {
        if(views.get(VIEW_LOADING) ==null) {
            views.put(VIEW_LOADING,
                    View.inflate(activity, layoutID,null));

        }
        saveOriginalView(activity);
        changeView(views.get(VIEW_LOADING));
    }

    //保存最新的父View
    private void saveOriginalView(Activity activity) {
        // Only the first successful capture counts; later calls keep the same container, so a
        // helper stays bound to the first activity passed in.
        if(views.get(VIEW_ORIGINAL) ==null) {
            //Activity中会为setContentView定义一个父View，该View属于android.R.id.content，所以直接查找该View
            this.rootView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            // If the container has no child yet, getChildAt(0) is null, nothing is cached, and the
            // next show call captures again.
            views.put(VIEW_ORIGINAL,
                    //该View属于android.R.id.content的第一个子View
                    rootView.getChildAt(0));
        }
    }

    /**
     * 切换到目标视图
     * 先移除原来的View,然后添加新的
     *
     * @param targetView 要切换的View
     */
    private void changeView(View targetView) {
            // rootView is set by saveOriginalView, which every show method calls first.
            rootView.removeAllViews();
        // addView throws if targetView already has a parent; removeAllViews detaches the previous
        // state view first so cached views can be added again.
        rootView.addView(targetView);
            currentView = targetView;
    }

}

/*
 * Base for fragments. onCreateView inflates the subclass's layout, binds its annotated views with
 * ButterKnife, then hands the view to initData. onDestroyView releases that binding.
 */
package com.dorlaria.ydx.dispatcher.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment的基类：加载布局、绑定控件，再交给 initData
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Binding runs before initData, so bound fields are already set when initData runs.
        unbinder = ButterKnife.bind(this, view);
        initData(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields so they stop pointing at the destroyed view.
        unbinder.unbind();
    }

    public abstract int getLayoutId();

    public abstract void initData(View view);
}

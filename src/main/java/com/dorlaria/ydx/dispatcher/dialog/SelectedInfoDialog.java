/*
 * Lets the user pick one Selected item from a list and reports it through the callback given to
 * the Builder. The list comes from setData or, for the two invoice titles, from fixed strings
 * built in initData. The adapter marks the item whose name equals selectedInfo. Tapping an item
 * reports it and closes the dialog only when a callback exists, and the verify button just closes.
 * The Builder requires a title, and its private constructor is the only place the callback is set.
 */
package com.dorlaria.ydx.dispatcher.dialog;

import android.annotation.SuppressLint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.adapter.SelectedAdapter;
import com.dorlaria.ydx.dispatcher.base.BaseDialogFragment;
import com.dorlaria.ydx.dispatcher.model.Selected;
import com.dorlaria.ydx.dispatcher.model.base.ResultModel;
import com.dorlaria.ydx.dispatcher.net.AloneApiUtils;
import com.dorlaria.ydx.dispatcher.other.ISelectedCallBack;
import com.dorlaria.ydx.dispatcher.view.LinearDividerLine;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息选择对话框
 */
@SuppressLint("ValidFragment")
public class SelectedInfoDialog extends BaseDialogFragment<Selected> {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.btn_verify)
    Button btnVerify;

    /**
     * Set only through the Builder; without it, tapping an item does nothing.
     */
    private ISelectedCallBack<Selected> iSelectedCallBack;
    private AloneApiUtils aloneApiUtils;
    /**
     * Owned by this dialog and handed to the adapter. setData copies into it instead of replacing
     * it, so the adapter keeps seeing the same list.
     */
    private List<Selected> list = new ArrayList<>();
    private SelectedAdapter adapter;
    private String title;
    /**
     * Name of the item to mark as current; read when initData builds the adapter.
     */
    private String selectedInfo;

    /**
     * For the host, which recreates a shown dialog after a configuration change or process death;
     * the recreated dialog has no title, list or callback.
     */
    public SelectedInfoDialog() {
    }

    /**
     * @param iSelectedCallBack 选择回调
     * @param title             标题
     */
    @SuppressLint("ValidFragment")
    private SelectedInfoDialog(ISelectedCallBack<Selected> iSelectedCallBack, String title,
                               String selectedInfo) {
        this.iSelectedCallBack = iSelectedCallBack;
        this.title = title;
        this.selectedInfo = selectedInfo;
    }

    public String getSelectedInfo() {
        return selectedInfo;
    }

    public void setSelectedInfo(String selectedInfo) {
        this.selectedInfo = selectedInfo;
    }

    @Override
    public int getLayoutID() {
        return R.layout.dialog_invoice_info_choice;
    }

    @Override
    public void initData(View view) {
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.addItemDecoration(new LinearDividerLine(getContext(), false));

        tvTitle.setText(title);
        // The null check is needed because a switch on a null String throws. The Builder rejects a
        // null title, but the no-argument constructor leaves it null.
        if (title != null) {
            switch (title) {
                case "发票类型":
                    // For the two invoice titles, fixed entries replace the list, including any
                    // data set before the view was built.
                    list.clear();
                    Selected selectedE = new Selected(getString(R.string.electronic_invoice));
                    Selected selectedN = new Selected(getString(R.string.no_invoice));
                    list.add(selectedE);
                    list.add(selectedN);
                    break;
                case "发票抬头":
                    list.clear();
                    Selected selectedP = new Selected(getString(R.string.person));
                    Selected selectedC = new Selected(getString(R.string.company));
                    list.add(selectedP);
                    list.add(selectedC);
                    break;
            }
        }

        // A new adapter is made on each initData call and given the shared list.
        adapter = new SelectedAdapter(list);
        adapter.setSelectedName(selectedInfo);
        rvContent.setAdapter(adapter);
        adapter.setSelectedInfoListener(selected -> {
            // A null item or a missing callback leaves the dialog open.
            if (iSelectedCallBack != null && selected != null) {
                iSelectedCallBack.selected(selected);
                dismiss();
            }
        });
    }

    private void getAvailableData(ResultModel resultModel) {
        List<Selected> priceAreas = (List<Selected>) resultModel.getData();

        // Appends entries with available flag 1 to the list without refreshing the adapter.
        Observable.fromIterable(priceAreas)
                .filter(selected -> selected.getAvailable() == 1)
                .subscribe(selected -> list.add(selected));
    }

    /**
     * 设置数据
     *
     * @param list 数据list
     */
    public void setData(List<Selected> list) {
        // Copies the items, so later changes to the caller's list are not seen here.
        this.list.clear();
        this.list.addAll(list);
        notifyDataChange();
    }

    /**
     * 刷新数据
     */
    private void notifyDataChange() {
        // Before initData runs the adapter is null and the refresh is skipped; the adapter built
        // later reads the filled list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.btn_verify)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_verify:
                dismiss();
                break;
        }
    }

    /**
     * 构建类
     */
    public final static class Builder {
        private ISelectedCallBack<Selected> selectedCallBack;
        private String title;
        private String selectedInfo;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSelectedCallBack(ISelectedCallBack<Selected> selectedCallBack) {
            this.selectedCallBack = selectedCallBack;
            return this;
        }

        public Builder setSelectedInfo(String selectedInfo) {
            this.selectedInfo = selectedInfo;
            return this;
        }

        public final SelectedInfoDialog build() {
            // A missing title throws NullPointerException; the callback and selectedInfo may stay
            // null.
            if (title == null) {
                throw new NullPointerException("没有标题");
            }
            return new SelectedInfoDialog(selectedCallBack, title, selectedInfo);
        }
    }
}

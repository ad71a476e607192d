/*
 * Dialog that shows service places and the drivers of the selected place, and lets the user assign
 * a driver or call one. Choosing a place or pulling to refresh asks the ILoadDrivers host to load
 * drivers for servicePlaceId, and the host answers by calling setDriverData. The flag
 * loadDriverSuccess lets only one such request be pending: it is cleared when a request goes out
 * and set again when setDriverData finishes. The adapter's selection listener drives the enabled
 * state and colours of the assign and call buttons. Assigning reports the chosen driver through
 * selectedCallBack, while calling is forwarded to the host.
 */
package com.dorlaria.ydx.dispatcher.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.adapter.OtherServiceDriverAdapter;
import com.dorlaria.ydx.dispatcher.adapter.ServiceAdapter;
import com.dorlaria.ydx.dispatcher.base.BaseDialogFragment;
import com.dorlaria.ydx.dispatcher.model.DriverNew;
import com.dorlaria.ydx.dispatcher.model.Service;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class OtherServiceDriverDialog extends BaseDialogFragment<DriverNew> {

    @BindView(R.id.rv_services) RecyclerView rvServices;
    @BindView(R.id.rv_service_drivers) RecyclerView rvServiceDrivers;
    @BindView(R.id.srl_drivers) SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.cl_assign_and_call) LinearLayout clAssignAndCall;
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.btn_call_driver) FrameLayout btnCallDriver;
    @BindView(R.id.btn_assgin) FrameLayout btnAssgin;

    private List<Service> services = new ArrayList<>();
    private ServiceAdapter serviceAdapter;
    private OtherServiceDriverAdapter otherServiceDriverAdapter;
    private List<DriverNew> driverData = new ArrayList<>();
    /**
     * Host that loads drivers, dismisses and places calls; without it, place clicks, refresh, back
     * and call do nothing.
     */
    private ILoadDrivers iLoadDrivers;
    /**
     * Id of the place whose drivers are requested; set from the first service in setServiceList
     * and from each place click.
     */
    private int servicePlaceId;
    /**
     * Starts true so the first request can go out. If the host never calls setDriverData, no
     * further loads are requested.
     */
    private boolean loadDriverSuccess = true;

    @Override
    public int getLayoutID() {
        return R.layout.other_service_driver;
    }

    @Override
    public void initData(View view) {
        tvTitle.setText("更多信息");

        serviceAdapter = new ServiceAdapter(getContext(), services);
        serviceAdapter.bindToRecyclerView(rvServices);
        serviceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Service service = services.get(position);
                // The highlight and servicePlaceId change even while a load is pending; only the
                // request itself is skipped.
                serviceAdapter.setSelectedPos(position);
                servicePlaceId = service.getId();

                /**
                 * 重新加载司机信息
                 */
                if (iLoadDrivers != null && loadDriverSuccess) {
                    loadDriverSuccess = false;
                    iLoadDrivers.loadDriver(servicePlaceId);
                }
            }
        });

        otherServiceDriverAdapter = new OtherServiceDriverAdapter(driverData);
        otherServiceDriverAdapter.bindToRecyclerView(rvServiceDrivers);
        // Shown when setDriverData delivers an empty set.
        otherServiceDriverAdapter.setEmptyView(R.layout.layout_view_status_empty);
        otherServiceDriverAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (iLoadDrivers != null) {
                    // Any child click in a driver row calls that row's driver directly, without
                    // going through the row selection.
                    DriverNew driver = driverData.get(position);
                    iLoadDrivers.call(driver);
                }
            }
        });
        otherServiceDriverAdapter.setiSelectedListener((selected, isListen) -> {
            boolean canAssign = false;
            // Assigning needs a selected driver whose isListen flag is true, while calling needs
            // only a selection; e.g. selected=true, isListen=false enables call and leaves assign
            // disabled and grey.
            if (isListen && selected) {
                canAssign = true;
            }
            btnAssgin.setEnabled(canAssign);
            btnCallDriver.setEnabled(selected);
            if (selected) {
                btnCallDriver.setBackgroundColor(getResources().getColor(R.color.normalTxtColor2));
            } else {
                btnCallDriver.setBackgroundColor(getResources().getColor(R.color.bg_enable));
            }
            if (canAssign) {
                btnAssgin.setBackgroundColor(getResources().getColor(R.color.normalTxtColor2));
            } else {
                btnAssgin.setBackgroundColor(getResources().getColor(R.color.bg_enable));
            }
        });

        smartRefreshLayout.setEnableLoadmore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                /**
                 * 重新加载司机信息
                 */
                if (iLoadDrivers != null && loadDriverSuccess) {
                    loadDriverSuccess = false;
                    iLoadDrivers.loadDriver(servicePlaceId);
                    // Buttons are cleared because the driver list, and with it the selection, is
                    // about to be replaced.
                    resetBtn();
                }
                // The refresh spinner is stopped right away, not when data arrives, also when a
                // load is already pending.
                refreshlayout.finishRefresh();
            }
        });
    }

    /**
     * Disables both actions and gives them the disabled colour; used while a refresh reloads the
     * list.
     */
    private void resetBtn() {
        btnAssgin.setEnabled(false);
        btnCallDriver.setEnabled(false);
        btnAssgin.setBackgroundColor(getResources().getColor(R.color.bg_enable));
        btnCallDriver.setBackgroundColor(getResources().getColor(R.color.bg_enable));
    }

    @OnClick({R.id.img_back, R.id.btn_assgin, R.id.btn_call_driver})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // Closes this dialog and also tells the host to close, and only when a host is
                // set.
                if (iLoadDrivers != null) {
                    dismiss();
                    iLoadDrivers.dismiss();
                }
            break;
            case R.id.btn_assgin:
                if (selectedCallBack != null) {
                    // A selected position of -1 means no row is selected, which leads to the toast
                    // below.
                    int selectedPos = otherServiceDriverAdapter.getSelectedPos();
                    DriverNew driver = null;
                    if (selectedPos != -1) {
                        driver = driverData.get(selectedPos);
                    }

                    if (driver != null) {
                        // The dialog stays open after assigning; closing is left to the callback's
                        // owner.
                        selectedCallBack.selected(driver);
                    } else {
                        ToastUtils.showShort("请选择司机！");
                    }
                }
            break;
            case R.id.btn_call_driver:
                int selectedPos = otherServiceDriverAdapter.getSelectedPos();
                // With no selection the call button does nothing, without a toast.
                if (iLoadDrivers != null && selectedPos != -1) {
                    DriverNew driver = driverData.get(selectedPos);
                    iLoadDrivers.call(driver);
                }
            break;
        }
    }

    public void setServiceList(List<Service> services) {
        this.services.clear();
        this.services.addAll(services);
        // An empty list keeps the previous servicePlaceId; otherwise the first place becomes the
        // default for loading.
        if (this.services != null && this.services.size() > 0) {
            servicePlaceId = this.services.get(0).getId();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, where serviceAdapter must already exist, so that
        // services set before the view was built get displayed.
        serviceAdapter.notifyDataSetChanged();
    }

    /**
     * 设置关联司机
     */
    public void setDriverData(TreeSet<DriverNew> driverData) {
        this.driverData.clear();
        // The TreeSet's ordering becomes the row order, and entries the set treats as equal appear
        // only once.
        this.driverData.addAll(driverData);

        otherServiceDriverAdapter.notifyDataSetChanged();
        otherServiceDriverAdapter.refresh();

        try {
            btnAssgin.setEnabled(false);
            btnCallDriver.setEnabled(false);
            clAssignAndCall.setBackgroundColor(getResources().getColor(R.color.bg_enable));

            // The in-flight flag is reset only after the button updates succeed; if a
            // NullPointerException is swallowed before this line, the flag stays false.
            loadDriverSuccess = true;
        } catch (NullPointerException e) {
        }
    }

    public void setiLoadDrivers(ILoadDrivers iLoadDrivers) {
        this.iLoadDrivers = iLoadDrivers;
    }

    /**
     * 重新加载司机信息
     */
    public interface ILoadDrivers {
        /**
         * 重新加载司机信息
         */
        void loadDriver(int servicePlaceId);

        /**
         * 关闭对话框
         */
        void dismiss();

        /**
         * 拨打电话
         */
        void call(DriverNew driver);
    }
}

/*
 * Shows the dispatcher's current service place and a list of the other available service places.
 * Tapping an entry asks the presenter to move the dispatcher there. `servicePointList` fills the
 * list through `popServicePoint`, and a successful change ends in `changeServicePlace`.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlaria.ydx.dispatcher.App;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.adapter.ChangeServicePlaceAdapter;
import com.dorlaria.ydx.dispatcher.base.BaseActivity;
import com.dorlaria.ydx.dispatcher.constant.ParmConstant;
import com.dorlaria.ydx.dispatcher.event.ResetUserInfo;
import com.dorlaria.ydx.dispatcher.model.ServicePoint;
import com.dorlaria.ydx.dispatcher.model.order.ServicePlace;
import com.dorlaria.ydx.dispatcher.presenter.ChangeServicePlacePresenter;
import com.dorlaria.ydx.dispatcher.util.BusinessLogicUtil;
import com.dorlaria.ydx.dispatcher.view.LinearDividerLine;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChangeServicePlaceActivity extends BaseActivity<ChangeServicePlacePresenter> {
    @BindView(R.id.tv_current_service_palce)
    TextView tvCurrentServicePalce;
    @BindView(R.id.rv_service_palce)
    RecyclerView rvServicePalce;
    private List<ServicePoint> servicePoints = new ArrayList<>();
    private ChangeServicePlaceAdapter servicePlaceAdapter;

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        intiTitle("更改服务点");
        servicePlaceAdapter = new ChangeServicePlaceAdapter(servicePoints);
        rvServicePalce.addItemDecoration(new LinearDividerLine(this));
        rvServicePalce.setAdapter(servicePlaceAdapter);
        servicePlaceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // `position` indexes the filtered `servicePoints` list, which backs the adapter,
                // not the full list from the presenter.
                ServicePoint servicePoint = servicePoints.get(position);
                getP().changeServicePlaceForDispatcher(servicePoint.getId());
            }
        });
        // If the user info chain is incomplete, the exception is only printed and the label keeps
        // its layout text.
        try {
            ServicePlace servicePlace = App.getContext().getUserInfo().getDispatcher().getServicePlace();
            tvCurrentServicePalce.setText("当前服务点： " + servicePlace.getShortName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        getP().servicePointList();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_service_palce;
    }

    @Override
    public ChangeServicePlacePresenter newP() {
        return new ChangeServicePlacePresenter();
    }

    /**
     * Clears the list, then keeps only entries that are available and differ from the current
     * service place. For example, ids 3, 5 and 7 with current place 5 and place 7 unavailable
     * leave only 3. The filter runs synchronously, so the adapter is notified after it completes.
     */
    public void popServicePoint(List<ServicePoint> servicePointList) {
        servicePoints.clear();
        Observable.fromIterable(servicePointList).filter(new Predicate<ServicePoint>() {
            @Override
            public boolean test(ServicePoint servicePoint) throws Exception {
                return servicePoint.getId() != BusinessLogicUtil.getServicePlaceId() && servicePoint.getAvailable() ==
                        ParmConstant.AVAILABLE;
            }
        }).subscribe(new Consumer<ServicePoint>() {
            @Override
            public void accept(ServicePoint servicePoint) throws Exception {
                servicePoints.add(servicePoint);
            }
        });
        servicePlaceAdapter.notifyDataSetChanged();
    }

    /**
     * The flag is ignored; this is only reached on success. ResetUserInfo is posted so other
     * screens reload the user info, which now holds the new service place.
     */
    public void changeServicePlace(Boolean success) {
        ToastUtils.showShort("修改成功");
        EventBus.getDefault().post(new ResetUserInfo());
        finish();
    }
}

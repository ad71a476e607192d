/*
 * Shows a dialog that lists service places fetched from the server and hands the one the user taps
 * to selectedCallBack before closing. initData starts the request through AloneApiUtils and binds
 * the adapter to the `services` list. When the result arrives, setServices appends only the
 * allowed entries to that same list and refreshes the adapter. The null check in setServices lets
 * the result arrive before or after the adapter exists. Item clicks index `services` by adapter
 * position, which stays correct because the adapter shows that same list.
 */
package com.dorlaria.ydx.dispatcher.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.adapter.ServicePlaceAdapter;
import com.dorlaria.ydx.dispatcher.base.BaseDialogFragment;
import com.dorlaria.ydx.dispatcher.model.Service;
import com.dorlaria.ydx.dispatcher.model.base.ResultModel;
import com.dorlaria.ydx.dispatcher.net.AloneApiUtils;
import com.dorlaria.ydx.dispatcher.util.BaseReferenceUtil;
import com.dorlaria.ydx.dispatcher.util.BusinessLogicUtil;
import com.dorlaria.ydx.dispatcher.view.LinearDividerLine;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

public class ServicePlaceDialog extends BaseDialogFragment<Service> {

    @BindView(R.id.rv_service_place)
    RecyclerView rvServicePlace;
    private ServicePlaceAdapter servicePlaceAdapter;
    /**
     * Shared by setServices, which appends to it, the adapter, which displays it, and the click
     * handler, which indexes it.
     */
    private List<Service> services = new ArrayList<>();
    private AloneApiUtils aloneApiUtils;

    @Override
    public int getLayoutID() {
        return R.layout.dialog_service;
    }

    @Override
    public void initData(View view) {
        aloneApiUtils = new AloneApiUtils();
        aloneApiUtils.setResultListener(new AloneApiUtils.ResultListener() {
            @Override
            public void result(ResultModel resultModel, String tag) {
                // Unchecked cast: the result's data is taken to be a List of Service.
                setServices((List<Service>) resultModel.getData());
            }
        });
        aloneApiUtils.getServicePlace(BaseReferenceUtil.baseActivity(getActivity()));

        // The adapter gets the same list instance that setServices fills, so notifyDataSetChanged
        // is enough to show new entries.
        servicePlaceAdapter = new ServicePlaceAdapter(services);
        servicePlaceAdapter.bindToRecyclerView(rvServicePlace);
        rvServicePlace.addItemDecoration(new LinearDividerLine(getContext(), false));
        servicePlaceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Without a callback a tap does nothing and the dialog stays open.
                if (selectedCallBack != null) {
                    Service service = services.get(position);
                    selectedCallBack.selected(service);
                    dismiss();
                }
            }
        });
    }

    @OnClick(R.id.v_hide_dialog)
    public void onViewClicked() {
        dismiss();
    }

    /**
     * Keeps only services with available == 1 whose id differs from the current service place id.
     * For example, [A(available 1), B(available 0), C(available 1, current id)] adds only A. The
     * list is not cleared first. With no scheduler the RxJava chain runs synchronously, so every
     * add finishes before the refresh below.
     */
    private void setServices(List<Service> services) {
        Observable.fromIterable(services).filter(new Predicate<Service>() {
            @Override
            public boolean test(Service service) throws Exception {
                return service.getAvailable() == 1 && service.getId() != BusinessLogicUtil.getServicePlaceId();
            }
        }).subscribe(new Consumer<Service>() {
            @Override
            public void accept(Service service) throws Exception {
                ServicePlaceDialog.this.services.add(service);
            }
        });
        if (servicePlaceAdapter != null) {
            servicePlaceAdapter.notifyDataSetChanged();
        }
    }
}

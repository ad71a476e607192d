/*
 * Dialog that edits an ordered list of journeys: rows can be dragged to reorder, deleted, or
 * tapped to edit, and the footer adds normal or airport legs. Every edit goes through a child
 * dialog (GoWhereDialog for normal legs, PlaneDialog for airport legs) whose callback replaces or
 * appends an entry in the shared list and then calls notifyData to rebind the adapter. Callers
 * fill the list through setData or addJourney, which may run before the view exists. The confirm
 * button passes the list to selectedCallBack only when it holds more than one journey.
 */
package com.dorlaria.ydx.dispatcher.dialog;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.adapter.AddJourneyAdapter;
import com.dorlaria.ydx.dispatcher.base.BaseDialogFragment;
import com.dorlaria.ydx.dispatcher.model.order.JourneyInfo;
import com.dorlaria.ydx.dispatcher.util.BusinessLogicUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 行程列表对话框
 * 修改行程列表对话框、添加机场行程
 */
public class ModifyJourneyDialog extends BaseDialogFragment<List<JourneyInfo>> {

    @BindView(R.id.rv_journey) RecyclerView rvJourneys;
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.tv_verify) TextView tvVerify;

    private View footView;
    private AddJourneyAdapter addJourneyAdapter;
    /**
     * Backing list shared by reference with AddJourneyAdapter, so every add, set, remove or drag
     * reorder here is what the adapter shows after notifyData.
     */
    private List<JourneyInfo> list = new ArrayList<>();

    private GoWhereDialog goWhereDialog;
    private PlaneDialog planeDialog;

    private LinearLayout llAddAirport;

    private TextView tvAddNormal;
    private TextView tvAddAirport;

    private boolean isAirportService;

    @Override
    public int getLayoutID() {
        return R.layout.dialog_modify_journey;
    }

    @Override
    public void initData(View view) {
        tvTitle.setText("编辑行程");
        tvVerify.setText("完成");
        // Inflated before isAirportService() and the footer lookups below, which all search inside
        // this view.
        footView = View.inflate(getContext(), R.layout.view_modify_journey, null);

        isAirportService();

        // The adapter gets the same list object, not a copy, so entries added by setData before
        // initData appear on first bind.
        addJourneyAdapter = new AddJourneyAdapter(getFragmentManager(), getContext(), list);
        addJourneyAdapter.addFooterView(footView);
        rvJourneys.setLayoutManager(new LinearLayoutManager(getContext()));
        rvJourneys.setAdapter(addJourneyAdapter);

        // 拖拽排序
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(addJourneyAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        // Drag starts from the ll_journey view, the same view that opens editing in the
        // child-click handler below.
        addJourneyAdapter.enableDragItem(itemTouchHelper, R.id.ll_journey, true);
        itemTouchHelper.attachToRecyclerView(rvJourneys);

        OnItemDragListener onItemDragListener = new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                // The drag helper moves items inside the adapter's data, which is list, so a full
                // rebind after the drop refreshes every row.
                notifyData();
            }
        };
        addJourneyAdapter.setOnItemDragListener(onItemDragListener);

        tvAddNormal = footView.findViewById(R.id.tv_add_normal);
        tvAddAirport = footView.findViewById(R.id.tv_add_airport);

        addNormal();
        addAirport();

        addJourneyAdapter.setOnItemChildClickListener((adapter, childView, position) -> {
            switch (childView.getId()) {
                /*
                 * 删除行程
                 */
                case R.id.btnDelete:
                    // Removes by the adapter position; there is no header, so it matches the index
                    // in list.
                    list.remove(position);
                    notifyData();
                    break;
                /*
                 * 修改行程
                 */
                case R.id.ll_journey:
                    JourneyInfo journeyInfo = list.get(position);
                    /*
                     * 机场行程修改
                     */
                    if (journeyInfo.getAirport() != null) {
                        changeAirportJourney(position, journeyInfo);
                    } else
                    /*
                     * 普通行程修改
                     */
                    {
                        changeNormalJourney(position);
                    }
                    break;
            }
        });
    }

    /**
     * 是否允许机场接送服务
     */
    private void isAirportService() {
        // Stored in isAirportService and used only to choose the visibility of the airport-add row
        // in the footer.
        isAirportService = BusinessLogicUtil.isAirportServicePlace();
        llAddAirport = footView.findViewById(R.id.ll_add_airport_journey);
        llAddAirport.setVisibility(isAirportService ? View.GONE : View.VISIBLE);
    }

    /**
     * 修改机场行程
     */
    private void changeAirportJourney(int position, JourneyInfo journeyInfo) {
        // Nothing happens when isClickAllowed returns false, so repeated taps do not open stacked
        // dialogs.
        if (BusinessLogicUtil.isClickAllowed()) {
            // A new PlaneDialog is built for each edit and gets the current journey, so its fields
            // start from the existing values.
            planeDialog = new PlaneDialog();
            planeDialog.setJourneyInfo(journeyInfo);
            planeDialog.setSelectedCallBack(changedJourney -> {
                // Replaces the entry at the position captured when the row was tapped.
                list.set(position, changedJourney);
                notifyData();
            });
            planeDialog.show(getFragmentManager(), null);
        }
    }

    /**
     * 修改普通行程
     */
    private void changeNormalJourney(int position) {
        JourneyInfo journeyInfo = list.get(position);
        if (BusinessLogicUtil.isClickAllowed()) {
            // One GoWhereDialog is created lazily and reused for both editing and adding, so the
            // callback must be set again before every show; the last setter decides between
            // replace and append.
            if (goWhereDialog == null) {
                goWhereDialog = new GoWhereDialog();
            }
            goWhereDialog.setSelectedCallBack(changedJourney -> {
                list.set(position, changedJourney);
                notifyData();
            });
            // Only the city of the existing journey is passed, not the whole entry.
            goWhereDialog.setCity(journeyInfo.getCity());
            goWhereDialog.show(getFragmentManager(), null);
        }
    }

    private void notifyData() {
        // Null check is needed because setData and addJourney can be called before initData
        // creates the adapter.
        if (addJourneyAdapter != null)
            addJourneyAdapter.notifyDataSetChanged();
    }

    /**
     * 添加机场行程
     */
    private void addAirport() {
        tvAddAirport.setOnClickListener(v -> {
            if (BusinessLogicUtil.isClickAllowed()) {
                planeDialog = new PlaneDialog();
                planeDialog.setSelectedCallBack(journeyInfo -> {
                    // New airport legs are appended at the end; drag reorders them afterwards.
                    list.add(journeyInfo);
                    notifyData();
                });
                planeDialog.show(getFragmentManager(), null);
            }
        });
    }

    /**
     * 添加普通行程
     */
    private void addNormal() {
        tvAddNormal.setOnClickListener(v -> {
            if (BusinessLogicUtil.isClickAllowed()) {
                if (goWhereDialog == null) {
                    goWhereDialog = new GoWhereDialog();
                }

                // Overwrites any replace callback left on the shared dialog from an earlier edit.
                goWhereDialog.setSelectedCallBack(journeyInfo -> {
                    list.add(journeyInfo);
                    notifyData();
                });
                goWhereDialog.show(getFragmentManager(), null);
            }
        });
    }

    @OnClick({R.id.tv_cancel, R.id.tv_verify})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            /*
             * 完成修改、添加
             */
            case R.id.tv_verify:
                if (selectedCallBack != null) {
                    // At least two journeys are required: with one entry the toast appears and the
                    // dialog stays open. With no callback set, nothing happens at all.
                    if (list.size() > 1) {
                        selectedCallBack.selected(list);
                        dismiss();
                    } else {
                        ToastUtils.showShort(R.string.journey_less);
                    }
                }
                break;
            /*
             * 取消
             */
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    public void setData(List<JourneyInfo> list) {
        // Copies into the existing list instead of storing the caller's list, so the adapter keeps
        // its reference and later edits leave the caller's list unchanged.
        this.list.clear();
        this.list.addAll(list);
        notifyData();
    }

    /**
     * 添加一程
     *
     */
    public void addJourney(JourneyInfo journeyInfo) {
        // On the first add to an empty list the current-location journey is placed first, e.g.
        // empty list plus one destination gives [location, destination], size 2, which passes the
        // confirm check.
        if (list.size() == 0 && BusinessLogicUtil.addLocationJourney() != null) {
            list.add(BusinessLogicUtil.addLocationJourney());
        }
        list.add(journeyInfo);
        notifyData();
    }
}

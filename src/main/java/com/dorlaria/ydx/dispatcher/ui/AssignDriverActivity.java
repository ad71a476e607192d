/*
 * Lets a dispatcher pick a driver or franchisee for an order and then call or assign them. The
 * order is either a new one passed in the intent as `order`, or an existing one identified by
 * `orderNo`. Loading runs as a chain: `initNormal` requests drivers, `getDrivers` stores them and
 * requests franchisees, and `getFranchisee` merges both into `allData` for the adapter. Assigning
 * a driver first reloads the driver's status through the presenter, which comes back through
 * `reLoadDriverStatus`. From there the `assginDriver`/`createOrder` methods either create the
 * order or reassign the existing one. The `otherServiceDriver` flag sends driver results to the
 * other-service dialog instead of the main list, and event-bus events patch statuses in place.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.PhoneUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorlaria.ydx.dispatcher.App;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.adapter.AssignDriverAdapter;
import com.dorlaria.ydx.dispatcher.base.PermissionActivity;
import com.dorlaria.ydx.dispatcher.constant.ParmConstant;
import com.dorlaria.ydx.dispatcher.dialog.CallDriverDialog;
import com.dorlaria.ydx.dispatcher.dialog.OtherServiceDriverDialog;
import com.dorlaria.ydx.dispatcher.dialog.RemindDialog;
import com.dorlaria.ydx.dispatcher.dialog.RemindNormalDialog1;
import com.dorlaria.ydx.dispatcher.event.DriverStatusChangeEvent;
import com.dorlaria.ydx.dispatcher.event.FranchiseeStatusChangeEvent;
import com.dorlaria.ydx.dispatcher.model.Driver;
import com.dorlaria.ydx.dispatcher.model.DriverNew;
import com.dorlaria.ydx.dispatcher.model.Franchisee;
import com.dorlaria.ydx.dispatcher.model.FranchiseeNew;
import com.dorlaria.ydx.dispatcher.model.OrderCache;
import com.dorlaria.ydx.dispatcher.model.Service;
import com.dorlaria.ydx.dispatcher.model.Status;
import com.dorlaria.ydx.dispatcher.model.VehicleType;
import com.dorlaria.ydx.dispatcher.model.order.Order;
import com.dorlaria.ydx.dispatcher.presenter.AssignDriverPresenter;
import com.dorlaria.ydx.dispatcher.util.ActivityJumpUtils;
import com.dorlaria.ydx.dispatcher.util.BusinessLogicUtil;
import com.dorlaria.ydx.dispatcher.util.RealmUtil;
import com.dorlaria.ydx.dispatcher.view.LinearDividerLine;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AssignDriverActivity extends PermissionActivity<AssignDriverPresenter> {
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_drivers)
    RecyclerView rvDrivers;
    @BindView(R.id.btn_call_driver)
    FrameLayout btnCallDriver;
    @BindView(R.id.btn_assgin)
    FrameLayout btnAssgin;
    @BindView(R.id.cl_assign_and_call)
    LinearLayout clAssignAndCall;
    @BindView(R.id.tv_more_service)
    TextView tvMoreService;
    /**
     * Backing list of the adapter, so `getSelectedPos()` indexes into it. It is always rebuilt as
     * all of `driverData` followed by all of `franchiseesData`.
     */
    private List<MultiItemEntity> allData = new ArrayList<>();
    /**
     * TreeSets order entries by the elements' own `compareTo` and drop entries that compare equal,
     * so the list order and duplicate removal come from the model classes.
     */
    private TreeSet<FranchiseeNew> franchiseesData = new TreeSet<>();
    private TreeSet<MultiItemEntity> driverData = new TreeSet<>();
    /**
     * Holds the id of the logged-in dispatcher's service place, not the dispatcher's own id.
     */
    private int dispatcherId;
    private AssignDriverAdapter assignDriverAdapter;
    private CallDriverDialog callDriverDialog;
    /**
     * A non-null `order` means a new order that can still be created. A non-empty `orderNo` means
     * an order that already exists and is reassigned instead. `createOrderNoDriver` can fill
     * `orderNo` later.
     */
    private Order order;
    private String orderNo;
    /**
     * Number dialed in `perGranted`; overwritten by each call dialog's callback before the
     * permission check.
     */
    private String cell;
    private VehicleType vehicleType;
    private boolean isChartered = true;
    /**
     * 加载更多
     */
    private View footerView;
    private OtherServiceDriverDialog otherServiceDriverDialog;
    /**
     * True while the other-service dialog is in use; it decides where `getDrivers` delivers its
     * results. Set in `moreDrivers`, cleared by the dialog's `dismiss` callback.
     */
    private boolean otherServiceDriver;

    /**
     * 获取权限回调
     *
     * @param permission
     */
    @Override
    public void perGranted(String permission) {
        // Runs once `CALL_PHONE` is granted after `checkPermissions`. With an empty `cell` nothing
        // is dialed and the call dialog stays open.
        if (!TextUtils.isEmpty(cell)) {
            PhoneUtils.call(cell);
            if (callDriverDialog != null) callDriverDialog.dismiss();
        }
    }

    /**
     * @return 是否需要自定义title
     */
    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        order = (Order) getIntent().getSerializableExtra("orderinfo");
        orderNo = getIntent().getStringExtra("ORDER_NO");
        vehicleType = (VehicleType) getIntent().getSerializableExtra("ORDER_VEHIClE_TYPE");
        // A missing extra yields false, which replaces the field's initial `true`; this flag picks
        // the detail screen in `goOrderDetail`.
        isChartered = getIntent().getBooleanExtra("ORDER_IS_CHARTERED", false);
        initNormal();
        // The "more services" link is hidden when the dispatcher's service place is an airport
        // one.
        tvMoreService.setVisibility(BusinessLogicUtil.isAirportServicePlace() ? View.GONE : View.VISIBLE);
    }

    private void initNormal() {
        intiTitle("司机列表");
        // Requires the logged-in user info to hold a dispatcher with a service place; any null
        // link in this chain throws.
        dispatcherId = App.getContext().getUserInfo().getDispatcher().getServicePlace().getId();
        rvDrivers.setLayoutManager(new LinearLayoutManager(this));
        rvDrivers.addItemDecoration(new LinearDividerLine(this, false));
        getP().getServicePlaceDrivers(dispatcherId, vehicleType.getTypeNo(), true);
        assignDriverAdapter = new AssignDriverAdapter(allData);
        footerView = View.inflate(this, R.layout.footer_view, null);
        assignDriverAdapter.addFooterView(footerView);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreDrivers();
            }
        });
        /*监听*/
        assignDriverAdapter.setiSelectedListener((canCall, canAssign) -> {
            canAssign = canCall && canAssign;
            btnAssgin.setEnabled(canAssign);
            btnCallDriver.setEnabled(canCall);
            if (canCall) {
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
        rvDrivers.setAdapter(assignDriverAdapter);
        // Load-more is off; extra drivers come only from the footer view or the "more services"
        // link, both through `moreDrivers`.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            // Buttons are disabled before the reload, so they cannot stay enabled for a selection
            // from the old list.
            resetBtn();
            refreshlayout.finishRefresh(ParmConstant.FINISH_REFRESH);
            refreshData(true);
        });
    }

    /**
     * `selectPos` indexes `allData`. A driver's name is last name plus first name, and a
     * franchisee shows its organisation name. Any other entry type leaves the name null and keeps
     * the previous `cell`.
     */
    private void callDriver(int selectPos) {
        String driverName = null;
        MultiItemEntity driverData = allData.get(selectPos);
        if (driverData instanceof DriverNew) {
            driverName = ((DriverNew) driverData).getLast_name() + ((DriverNew) driverData).getFirst_name();
            cell = ((DriverNew) driverData).getCell();
        } else if (driverData instanceof FranchiseeNew) {
            driverName = ((FranchiseeNew) driverData).getOrgName();
            cell = ((FranchiseeNew) driverData).getCell();
        }
        callDriverDialog = new CallDriverDialog();
        Bundle bundle = new Bundle();
        bundle.putString("call_driver_name", driverName);
        bundle.putString("call_driver_cell", cell);
        callDriverDialog.setArguments(bundle);
        // The dialog may hand back the number to dial. It is stored first because the actual call
        // happens later, in `perGranted`, after the permission result.
        callDriverDialog.setSelectedCallBack(cell -> {
            this.cell = cell;
            checkPermissions(Manifest.permission.CALL_PHONE);
        });
        callDriverDialog.show(getSupportFragmentManager());
    }


    private void refreshData(boolean canRefresh) {
        assignDriverAdapter.refresh();
        getP().getServicePlaceDrivers(dispatcherId, vehicleType.getTypeNo(), canRefresh);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_assgin_driver;
    }

    @Override
    public AssignDriverPresenter newP() {
        return new AssignDriverPresenter();
    }

    @OnClick({R.id.tv_more_service, R.id.btn_call_driver, R.id.btn_assgin})
    public void onViewClicked(View view) {
        int id = view.getId();
        // -1 means nothing is selected; the call and assign branches then do nothing.
        int selectPos = assignDriverAdapter.getSelectedPos();
        switch (id) {
            case R.id.tv_more_service:
                moreDrivers();
                break;
            case R.id.btn_call_driver:
                if (selectPos != -1) {
                    callDriver(selectPos);
                }
                break;
            case R.id.btn_assgin:
                if (selectPos != -1) {
                    MultiItemEntity driverData = allData.get(selectPos);
                    // Franchisee path: an existing `orderNo` is reassigned to the franchisee.
                    // Otherwise the new order is created with driverId -1 and the franchisee's id.
                    // With neither an order nor an `orderNo`, nothing happens.
                    if (driverData instanceof Franchisee) {
                        /*加盟商*/
                        Franchisee franchisee = (Franchisee) driverData;
                        if (order != null) {
                            if (!TextUtils.isEmpty(orderNo)) {
                                /*重新派单*/
                                getP().assignFranchiseeAgain(franchisee.getId(), orderNo);
                            } else {
                                order.setDriverId(-1);
                                order.setFranchiseeId(franchisee.getId());
                                getP().createOrder(order);
                            }
                        } else {
                            if (!TextUtils.isEmpty(orderNo)) {
                                /*重新派单*/
                                getP().assignFranchiseeAgain(franchisee.getId(), orderNo);
                            }
                        }
                    } else if (driverData instanceof DriverNew) {
                        DriverNew driver = (DriverNew) driverData;
                        // Drivers are not assigned directly. Their current status is fetched
                        // first, and the presenter answers through `reLoadDriverStatus`, which
                        // continues in `assginDriver(Status, int)`.
                        getP().reLoadDriverStatus(driver);
                    }
                }
                break;
        }
    }

    /**
     * 分派司机
     *
     * @param driverStatus
     */
    private void assginDriver(Status driverStatus, int driverId) {

        // Cases: busy driver on a prompt order shows only a refusal dialog. Busy driver on a
        // non-prompt order asks for confirmation and, on verify, marks `sureToAssign` and
        // continues. Busy driver with no order defers to the overload, which reads the prompt flag
        // from the local cache. An idle driver clears `sureToAssign` and continues at once.
        if (driverStatus.isService()) {
            //司机正在营运判断
            if (order != null && order.isPromptOrder()) {
                //及时单判断
                RemindDialog remindDial = new RemindDialog(AssignDriverActivity.this, "司机正在运营中，请另外安排司机");
                remindDial.show();

            } else if (order != null && !order.isPromptOrder()) {
                RemindNormalDialog1 remindNormalDialog1 = new RemindNormalDialog1(AssignDriverActivity.this, "司机正在运营中，确定再给他派单吗？") {
                    @Override
                    public void verify() {
                        if (order != null) {
                            order.setSureToAssign(true);
                        }
                        createOrder(true, driverId);
                    }
                };
                remindNormalDialog1.show();
            } else {
                // Without an `order` object there is no prompt flag in memory, so the Realm-cached
                // flag for `orderNo` decides instead.
                assginDriver(true, driverId);
            }

        } else {
            if (order != null)
                order.setSureToAssign(false);
            createOrder(false, driverId);

        }
    }

    /**
     * An existing `orderNo` always wins: the driver is reassigned through `assginDriver(boolean,
     * int)` even when `order` is also set. Only a new order is created here, with franchiseeId -1
     * meaning "driver only". With neither value, nothing is done.
     */
    private void createOrder(boolean isService, int driverId) {
        if (order != null) {
            if (!TextUtils.isEmpty(orderNo)) {
                /**
                 * 重新派单 已生成订单
                 */
                assginDriver(isService, driverId);
            } else {
                /**
                 * 新订单：指定司机，不指定加盟商
                 */
                order.setFranchiseeId(-1);
                order.setDriverId(driverId);
                getP().createOrder(order);
            }
        } else {
            if (!TextUtils.isEmpty(orderNo)) {
                /**
                 * 重新派单 已生成订单
                 */
                assginDriver(isService, driverId);
            }
        }
    }

    private void moreDrivers() {
        // Debounce: the service list is requested only when isClickAllowed allows it.
        if (BusinessLogicUtil.isClickAllowed()) {
            otherServiceDriver = true;
            getP().getServiceList();
        }
    }

    /**
     * When `otherServiceDriver` is set, results go only to the dialog (if it exists), as a fresh
     * TreeSet, and the main list is untouched. Otherwise `driverData` is replaced and franchisees
     * are requested. `allData` is not rebuilt until `getFranchisee` runs.
     */
    public void getDrivers(List<DriverNew> drivers) {
        if (otherServiceDriver) {
            if (otherServiceDriverDialog != null) {
                TreeSet<DriverNew> treeSet = new TreeSet<>();
                treeSet.addAll(drivers);
                otherServiceDriverDialog.setDriverData(treeSet);
            }
        } else {
            driverData.clear();
            driverData.addAll(drivers);
            getP().getFranchisees(dispatcherId);
        }
    }

    /**
     * Ends the loading chain. After the rebuild, every index below the number of drivers is a
     * driver and the rest are franchisees. `finishRefresh` stops the pull-to-refresh indicator.
     */
    public void getFranchisee(List<FranchiseeNew> franchisees) {
        franchiseesData.clear();
        franchiseesData.addAll(franchisees);
        allData.clear();
        allData.addAll(driverData);
        allData.addAll(franchiseesData);
        assignDriverAdapter.notifyDataSetChanged();
        refreshLayout.finishRefresh();
    }

    public void createOrderSuccess(String orderNo, boolean isPrompt) {
        // Stores the new order number with its prompt flag in Realm, where `assginDriver(boolean,
        // int)` looks it up on later reassignments. The insert must run inside a transaction, and
        // the instance is closed once committed.
        Realm realm = Realm.getInstance(RealmUtil.getConfig());
        OrderCache orderCache = new OrderCache(orderNo, isPrompt);
        realm.beginTransaction();
        realm.insert(orderCache);
        realm.commitTransaction();
        realm.close();
        /**
         * 关闭更多司机dialog
         */
        hideOtherService();
        /**
         * 进入订单详情页
         */
        goOrderDetail(orderNo);
        /**
         * 给订单列表对应订单设置订单号
         */
        Intent intent = new Intent();
        // Returned to the calling screen so it can attach the new order number; the detail screen
        // has already been started before this screen finishes.
        intent.putExtra("ORDER_NO", orderNo);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void goOrderDetail(String orderNo) {
        Bundle bundle = new Bundle();
        bundle.putString("ORDER_NO", orderNo);
        if (isChartered) {
            ActivityJumpUtils.jump(bundle, CharteredDetailActivity.class);
        } else {
            ActivityJumpUtils.jump(bundle, NormalOrderDetailActivity.class);
        }
    }

    /**
     * Without a known `orderNo` this does nothing, and the screen stays open.
     */
    public void assignDriverAgainSuccess() {
        if (!TextUtils.isEmpty(orderNo)) {
            /**
             * 进入订单详情页
             */
            goOrderDetail(orderNo);
            finish();

        }
    }

    /**
     * 司机状态变化
     *
     * @param driverStatusChangeEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverStatusChangeEvent(DriverStatusChangeEvent driverStatusChangeEvent) {
        /**
         * 司机状态改变
         */
        Observable.fromIterable(driverData).forEach(new Consumer<MultiItemEntity>() {
            @Override
            public void accept(MultiItemEntity multiItemEntity) throws Exception {
                try {
                    Driver driver = (Driver) multiItemEntity;
                    // Matches on id, updates the status in place, then rebuilds `allData` in the
                    // usual drivers-then-franchisees order. The selection buttons are reset
                    // because the adapter is refreshed.
                    if (driver.getId() == driverStatusChangeEvent.getId()) {
                        driver.setStatus(driverStatusChangeEvent.getDriverStatus());
                        allData.clear();
                        allData.addAll(driverData);
                        allData.addAll(franchiseesData);
                        assignDriverAdapter.refresh();
                        assignDriverAdapter.notifyDataSetChanged();
                        resetBtn();
                    }
                } catch (Exception e) {
                }

            }
        });

    }

    /**
     * Disables and greys out both buttons; they are re-enabled only by the adapter's selection
     * listener.
     */
    private void resetBtn() {
        btnAssgin.setEnabled(false);
        btnCallDriver.setEnabled(false);
        btnAssgin.setBackgroundColor(getResources().getColor(R.color.bg_enable));
        btnCallDriver.setBackgroundColor(getResources().getColor(R.color.bg_enable));
    }

    /**
     * 加盟商状态变化
     *
     * @param franchiseeStatusChangeEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFranchiseeStatusChangeEvent(FranchiseeStatusChangeEvent franchiseeStatusChangeEvent) {
        /**
         * 加盟商状态改变
         */
        Observable.fromIterable(franchiseesData).forEach(new Consumer<MultiItemEntity>() {

            @Override
            public void accept(MultiItemEntity multiItemEntity) throws Exception {
                Franchisee franchisee = (Franchisee) multiItemEntity;
                if (franchisee.getId() == franchiseeStatusChangeEvent.getId()) {
                    // The new status value is written into the franchisee's contact person's user
                    // status, then the list is rebuilt in the same way as for drivers.
                    franchisee.getContactPerson().getUser().getUserStatus().setStatusValue(franchiseeStatusChangeEvent
                            .getStatusValue());
                    allData.clear();
                    allData.addAll(driverData);
                    allData.addAll(franchiseesData);
                    assignDriverAdapter.refresh();
                    assignDriverAdapter.notifyDataSetChanged();
                    resetBtn();
                }
            }
        });
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Keeps only available service places other than the dispatcher's own. For example, places 2
     * (available), 4 (the own place) and 6 (unavailable) leave only 2. A new dialog is built on
     * each call.
     */
    public void getServiceList(List<Service> services) {
        List<Service> otherServices = new ArrayList<>();
        Observable.fromIterable(services).filter(new Predicate<Service>() {
            @Override
            public boolean test(Service service) throws Exception {
                return service.getAvailable() == ParmConstant.AVAILABLE && service.getId() != BusinessLogicUtil.getServicePlaceId();
            }
        }).subscribe(new Consumer<Service>() {
            @Override
            public void accept(Service service) throws Exception {
                otherServices.add(service);
            }
        });
        otherServiceDriverDialog = new OtherServiceDriverDialog();
        otherServiceDriverDialog.setServiceList(otherServices);
        // Picking a driver in the dialog goes through the same status reload and assign path as
        // the main list.
        otherServiceDriverDialog.setSelectedCallBack(driver -> getP().reLoadDriverStatus(driver));
        otherServiceDriverDialog.setiLoadDrivers(new OtherServiceDriverDialog.ILoadDrivers() {

            @Override
            public void loadDriver(int servicePlaceId) {
                getP().getServicePlaceDrivers(servicePlaceId, vehicleType.getTypeNo(), true);
            }

            @Override
            public void dismiss() {
                // Clearing the flag makes later `getDrivers` results update the main list again.
                otherServiceDriver = false;
            }

            @Override
            public void call(DriverNew driver) {

                callDriverDialog = new CallDriverDialog();
                Bundle bundle = new Bundle();
                bundle.putString("call_driver_name", driver.getLast_name() + driver.getFirst_name
                        ());
                bundle.putString("call_driver_cell", driver.getCell());
                callDriverDialog.setArguments(bundle);
                callDriverDialog.setSelectedCallBack(cell -> {
                    AssignDriverActivity.this.cell = cell;
                    checkPermissions(Manifest.permission.CALL_PHONE);
                });
                callDriverDialog.show(getSupportFragmentManager());
            }
        });
        otherServiceDriverDialog.show(getSupportFragmentManager());
        // Drivers of the first remaining service place are requested right away. With no other
        // places, the dialog opens and nothing is requested.
        if (otherServices.size() > 0) {
            Service service = otherServices.get(0);
            getP().getServicePlaceDrivers(service.getId(), vehicleType.getTypeNo(), true);
        }
    }

    public void createOrderNoDriver(String orderNo) {
        // Once set, later assignments reassign this order instead of creating a new one.
        this.orderNo = orderNo;
    }

    public void reLoadDriverStatus(int driverId, Status driverStatus) {
        assginDriver(driverStatus, driverId);
    }

    public void hideOtherService() {
        if (otherServiceDriverDialog != null) {
            otherServiceDriverDialog.dismiss();
        }
    }

    /**
     * 分派司机
     * @param isService
     * @param driverId
     */
    public void assginDriver(boolean isService, int driverId) {
        // Reassignment needs an order number; without one this returns before touching Realm or
        // showing any dialog.
        if (TextUtils.isEmpty(orderNo)) return;
        boolean isPrompt = false;
        Realm realm = Realm.getInstance(RealmUtil.getConfig());
        // Finds cached orders whose `orderNo` ends with this order number and takes the first
        // match's prompt flag. With no match, `isPrompt` stays false, so a busy driver gets the
        // confirmation dialog instead of a refusal.
        List<OrderCache> orderCaches = realm.where(OrderCache.class).endsWith("orderNo", orderNo).findAll();
        if (orderCaches != null && orderCaches.size() > 0) {
            isPrompt = orderCaches.get(0).isPromptOrder();
        }
        realm.close();
        if (isService) {
            //司机正在营运判断
            if (isPrompt) {
                //及时单判断
                RemindDialog remindDial = new RemindDialog(AssignDriverActivity.this, "司机正在运营中，请另外安排司机");
                remindDial.show();

            } else {
                RemindNormalDialog1 remindNormalDialog1 = new RemindNormalDialog1(AssignDriverActivity.this, "司机正在运营中，确定再给他派单吗？") {
                    @Override
                    public void verify() {
                        // The third argument is true only after the dispatcher confirms assigning
                        // a driver who is already in service.
                        getP().assignDriverAgain(driverId, orderNo, true);
                    }
                };
                remindNormalDialog1.show();
            }
        } else {
            getP().assignDriverAgain(driverId, orderNo, false);
        }
    }
}

/*
 * Routes server push messages received over a STOMP connection into the dispatcher UI, run as a
 * HelloDaemon work service. startWork asks the client factory singleton to connect. The static
 * connection listener subscribes the shared message listener on each connect and requests a
 * reconnect on each disconnect. The message listener drops a body identical to the previous one
 * and passes the rest to operateMessage, which routes by type and top activity to EventBus events,
 * order lookups, reminder dialogs or the QR code page. stopService sets the static stop flag and
 * disposes the action that disconnects.
 */
package com.dorlaria.ydx.dispatcher.services;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.xdandroid.hellodaemon.AbsWorkService;
import com.xdandroid.hellodaemon.DaemonEnv;
import com.dorlaria.ydx.dispatcher.App;
import com.dorlaria.ydx.dispatcher.base.BaseActivity;
import com.dorlaria.ydx.dispatcher.constant.ParmConstant;
import com.dorlaria.ydx.dispatcher.event.DriverStatusChangeEvent;
import com.dorlaria.ydx.dispatcher.event.FranchiseeStatusChangeEvent;
import com.dorlaria.ydx.dispatcher.event.PaySuccessEvent;
import com.dorlaria.ydx.dispatcher.model.OrderDetail;
import com.dorlaria.ydx.dispatcher.model.Status;
import com.dorlaria.ydx.dispatcher.model.stomp.DriverStatusChangeBean;
import com.dorlaria.ydx.dispatcher.model.stomp.FranchiseeStatusChangeBean;
import com.dorlaria.ydx.dispatcher.model.stomp.OrderDataBean;
import com.dorlaria.ydx.dispatcher.model.stomp.OrderStatusBean;
import com.dorlaria.ydx.dispatcher.model.stomp.OrderStatusChangeBean;
import com.dorlaria.ydx.dispatcher.model.stomp.StompBean;
import com.dorlaria.ydx.dispatcher.net.AloneApiUtils;
import com.dorlaria.ydx.dispatcher.stomp.stomp.StompFrame;
import com.dorlaria.ydx.dispatcher.stomp.stomp.client.listener.StompConnectionListener;
import com.dorlaria.ydx.dispatcher.stomp.stomp.client.listener.StompMessageListener;
import com.dorlaria.ydx.dispatcher.stomp.ydx.stomp.StompClientFactory;
import com.dorlaria.ydx.dispatcher.ui.AssignDriverActivity;
import com.dorlaria.ydx.dispatcher.ui.CharteredDetailActivity;
import com.dorlaria.ydx.dispatcher.ui.NormalOrderDetailActivity;
import com.dorlaria.ydx.dispatcher.ui.QrcodeDetailActivity;
import com.dorlaria.ydx.dispatcher.ui.ScanPayActivity;
import com.dorlaria.ydx.dispatcher.util.ActivityJumpUtils;
import com.dorlaria.ydx.dispatcher.util.BaseReferenceUtil;
import com.dorlaria.ydx.dispatcher.util.GsonUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import org.greenrobot.eventbus.EventBus;

public class StompService extends AbsWorkService {

    //是否 任务完成, 不再需要服务运行?
    public static boolean sShouldStopService;
    /**
     * Set by startStomp to an action that disconnects the factory's client; null before the first
     * start, disposed by stopService, and its state is what isWorkRunning reports.
     */
    public static Disposable sDisposable;

    public final static String TAG = "StompService";
    /**
     * Set by startWork. The lookups below each make their own, as a helper has one result
     * listener.
     */
    private static AloneApiUtils aloneApiUtils;
    /**
     * Body of the last message processed, shared by both subscriptions because they use the same
     * listener; it starts empty, so an empty first body is dropped as well.
     */
    private static String tempMsg = "";

    /**
     * Sets the flag before disposing so shouldStopService already answers true; the disconnect
     * action runs once, since a disposed action does not run again.
     */
    public static void stopService() {
        //我们现在不再需要服务运行了, 将标志位置为 true
        sShouldStopService = true;
        //取消对任务的订阅
        if (sDisposable != null) sDisposable.dispose();
        //取消 Job / Alarm / Subscription
        cancelJobAlarmSub();
    }

    /**
     * 是否 任务完成, 不再需要服务运行?
     *
     * @return 应当停止服务, true; 应当启动服务, false; 无法判断, 什么也不做, null.
     */
    @Override
    public Boolean shouldStopService(Intent intent, int flags, int startId) {
        // The flag is a primitive, so this never returns null; false until stopService runs, and
        // set back to false by onServiceKilled.
        return sShouldStopService;
    }
    /**
     * 任务是否正在运行?
     *
     * @return 任务正在运行, true; 任务当前不在运行, false; 无法判断, 什么也不做, null.
     */
    @Override
    public Boolean isWorkRunning(Intent intent, int flags, int startId) {
        //若还没有取消订阅, 就说明任务仍在运行.
        return sDisposable != null && !sDisposable.isDisposed();
    }
    /**
     * 启动stomp连接
     */
    @Override
    public void startWork(Intent intent, int flags, int startId) {
        aloneApiUtils = new AloneApiUtils();
        startStomp();
    }

    /**
     * 服务终止后调用
     */
    @Override
    public void stopWork(Intent intent, int flags, int startId) {
        // Delegates to stopService, so a stop requested by the daemon also disconnects and sets
        // the flag.
        stopService();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent, Void alwaysNull) {
        return null;
    }

    @Override
    public void onServiceKilled(Intent rootIntent) {
        // Re-initializes the daemon for this class, clears the stop flag and restarts the service,
        // even after stopService had set the flag.
        DaemonEnv.initialize(App.getContext(), StompService.class, 360000);
        sShouldStopService = false;
        DaemonEnv.startServiceMayBind(StompService.class);
    }

    public void startStomp(){
        // No subscription is made here; in this class the subscribe calls are made only in
        // connectionListener.onConnected.
        StompClientFactory.getInstance().Connection();
        // Stopping the work closes the connection, so the next start connects and subscribes anew.
        sDisposable = Disposables.fromAction(() -> StompClientFactory.getInstance().disconnect());
    }

    /**
     * One shared instance passed to both subscribe calls, so messages from both destinations go
     * through the same duplicate check.
     */
    public static final MainMessageListener listener = new MainMessageListener();

    public static class MainMessageListener implements StompMessageListener {

        @Override
        public void onReceipt(StompFrame frame) {

        }

        @Override
        public void onMessage(StompFrame stompFrame) {
            //与上一条消息相同时不再处理
            if (tempMsg != null) {
                // Only the previous processed body is compared. Example: bodies A, A, B, A are
                // handled as A, B, A, and only the second A is dropped.
                if (!tempMsg.equals(stompFrame.getBody())) {
                    tempMsg = stompFrame.getBody();
                    operateMessage(tempMsg);
                }
            }
        }
    }

    public static StompConnectionListener connectionListener = new StompConnectionListener() {
        @Override
        public void onConnected() {
            // On connect, reTime is set back to 0 and isConnected to true before subscribing.
            StompClientFactory.reTime = 0;
            StompClientFactory.isConnected = true;
            try {
                // Both destinations end in the dispatcher's user id from the application's user
                // info; any exception from that chain or from subscribe is caught and ignored, and
                // if the first subscribe throws, the second is not attempted.
                StompClientFactory.getInstance().subscribe("/queue/" + App.getContext().getUserInfo().getDispatcher().getUserId(), listener);
                StompClientFactory.getInstance().subscribe("/topic/driverStatusChange." + App.getContext().getUserInfo().getDispatcher().getUserId(), listener);

            } catch (Exception e) {
            }
        }

        @Override
        public void onDisconnected() {
            try {

                // Marks the connection down before asking for a reconnect; an exception from
                // reConnect is caught and ignored, leaving isConnected false.
                StompClientFactory.isConnected = false;
                StompClientFactory.getInstance().reConnect();

            } catch (Exception e) {
            }
        }
    };

    /**
     * 操作消息
     */

    private static void operateMessage(String msg) {

        // Parses the body once only for its type; each case parses it again into its own bean, and
        // a null result skips the switch.
        StompBean stompBean = GsonUtils.jsonToBean(msg, StompBean.class);

        Activity activity;

        if (stompBean != null) {
            // Example: a 1204 while the order list is on top shows a reminder with isAccept true;
            // a 1208 there does nothing; either type while a detail page is on top reloads that
            // order's detail page.
            switch (stompBean.getType()) {
                case 1207://司机拒单
                    OrderStatusBean driverRefuse = GsonUtils.jsonToBean(msg, OrderStatusBean.class);
                    OrderDataBean data = driverRefuse.getData();
                    String orderNo = data.getOrderNo();
                    //刷新页面
                    orderChange(orderNo);
                    // orderChange has already been started and runs whatever page is on top; the
                    // reminder is added only when no detail page is on top.
                    activity = ActivityUtils.getTopActivity();
                    //通知栏提醒
                    if (!(activity instanceof CharteredDetailActivity) && !(activity instanceof NormalOrderDetailActivity)) {
                        remindOrder(data.getDepartTime(), data.getDestination(), orderNo, activity, false);
                    }
                    break;
                case 1208://订单状态变化和通知司机抢单和订单完成和订单取消
                case 1204://司机确认
                    activity = ActivityUtils.getTopActivity();
                    OrderStatusBean orderStatusChange = GsonUtils.jsonToBean(msg, OrderStatusBean.class);
                    OrderDataBean statusData = orderStatusChange.getData();
                    //刷新订单页面
                    String statusOrderNo = statusData.getOrderNo();
                    if (!(activity instanceof CharteredDetailActivity) && !(activity instanceof NormalOrderDetailActivity)) {
                        if (stompBean.getType() == 1204) {
                            remindOrder(statusData.getDepartTime(), statusData.getDestination(), statusOrderNo, activity, true);
                        }
                    } else {
                        orderChange(statusOrderNo);
                    }
                    break;
                case 1206://司机状态变化
                    DriverStatusChangeBean driverStatusChange = GsonUtils.jsonToBean(msg, DriverStatusChangeBean.class);
                    activity = ActivityUtils.getTopActivity();
                    // Driver status events are posted only while AssignDriverActivity is on top;
                    // otherwise the parsed message is dropped.
                    if (activity instanceof AssignDriverActivity) {
                        DriverStatusChangeBean.Data driverData = driverStatusChange.getData();
                        driverStatusChange(driverData.getDriverId(), driverData.getStatus());
                    }
                    break;
                case 1209://车企状态变化
                    FranchiseeStatusChangeBean franchiseeStatusChange = GsonUtils.jsonToBean(msg, FranchiseeStatusChangeBean.class);
                    activity = ActivityUtils.getTopActivity();
                    if (activity instanceof AssignDriverActivity) {
                        FranchiseeStatusChangeBean.Data franchiseeData = franchiseeStatusChange.getData();
                        // Sends the numeric status value rather than the Status object used by the
                        // driver event.
                        EventBus.getDefault().post(new FranchiseeStatusChangeEvent(franchiseeData.getFranchiseeId(), franchiseeData.getStatus().getStatusValue()));
                    }
                    break;
                case 1203://订单已支付
                    activity = ActivityUtils.getTopActivity();
                    if (activity instanceof ScanPayActivity) {
                        EventBus.getDefault().post(new PaySuccessEvent());
                    }
                    break;
                case 1212://订单状态和司机状态变化
                    activity = ActivityUtils.getTopActivity();
                    // On a detail page the order is reloaded; on AssignDriverActivity the driver
                    // part is posted as a driver status event; on any other page nothing happens.
                    if (!(activity instanceof CharteredDetailActivity) && !(activity instanceof NormalOrderDetailActivity)) {
                        if (activity instanceof AssignDriverActivity) {
                            OrderStatusChangeBean orderStatusChange1 = GsonUtils.jsonToBean(msg, OrderStatusChangeBean.class);
                            OrderStatusChangeBean.Data.DriverStatusBean driverStatusBean = orderStatusChange1.getData().getDriverStatus();
                            driverStatusChange(driverStatusBean.getDriverId(), driverStatusBean.getStatus());
                        }
                    } else {
                        OrderStatusChangeBean orderStatusChange1 = GsonUtils.jsonToBean(msg, OrderStatusChangeBean.class);
                        orderChange(orderStatusChange1.getData().getOrderStatus().getOrderNo());
                    }
                    break;
                case 3001://订单提醒
                    activity = ActivityUtils.getTopActivity();
                    OrderStatusBean orderRemind = GsonUtils.jsonToBean(msg, OrderStatusBean.class);
                    OrderDataBean remindData = orderRemind.getData();
                    String remindOrderNo = remindData.getOrderNo();
                    // The same reminder as a driver refusal, without first reloading the detail
                    // page.
                    if (!(activity instanceof CharteredDetailActivity) && !(activity instanceof NormalOrderDetailActivity)) {
                        remindOrder(remindData.getDepartTime(), remindData.getDestination(), remindOrderNo, activity, false);
                    }
                    break;
                // Both QR cases call the page's methods directly, so they take effect only while
                // that page is on top.
                case 6000://被扫生成二维码的回调
                    activity = ActivityUtils.getTopActivity();
                    if (activity instanceof QrcodeDetailActivity) {
                        ((QrcodeDetailActivity) activity).showSuccess();
                    }
                    break;
                case 6001: //得到二维码的回调
                    activity = ActivityUtils.getTopActivity();
                    if (activity instanceof QrcodeDetailActivity) {
                        ((QrcodeDetailActivity) activity).getQrcode();
                    }
                    break;
            }
        }
    }

    /**
     * Each lookup has its own helper, so overlapping lookups each get their own reply.
     */
    private static void remindOrder(long departTime, String destination, String orderNo, Activity activity, boolean isAccept) {
        // The dialog target is fixed from the page on top when the message arrived; the order type
        // comes from the reply's first journey, so the order must have at least one journey.
        BaseActivity baseActivity = BaseReferenceUtil.baseActivity(activity);
        AloneApiUtils aloneApiUtils = new AloneApiUtils();
        aloneApiUtils.getOrderDetail(orderNo);
        aloneApiUtils.setResultListener((resultModel, tag) -> {
            OrderDetail orderDetail = (OrderDetail) resultModel.getData();
            int orderType = orderDetail.getJourneyList().get(0).getOrderType().getOrderTypeNo();
            baseActivity.showRemindOrderDialog(orderNo, departTime, destination, orderType, isAccept);
        });
    }

    /**
     * 改变司机状态的方法
     */
    private static void driverStatusChange(int driverId, Status status) {
        EventBus.getDefault().post(new DriverStatusChangeEvent(driverId, status));
    }

    /**
     * 刷新订单详情的方法
     */
    private static void orderChange(String orderNo) {
        // Fetches the order to learn its type, then opens a detail page with the order number
        // under ORDER_NO: ORDER_TYPE_NO3 goes to CharteredDetailActivity and every other type to
        // NormalOrderDetailActivity.
        AloneApiUtils aloneApiUtils = new AloneApiUtils();
        aloneApiUtils.getOrderDetail(orderNo);
        aloneApiUtils.setResultListener((resultModel, tag) -> {
            OrderDetail orderDetail = (OrderDetail) resultModel.getData();
            int orderType = orderDetail.getJourneyList().get(0).getOrderType().getOrderTypeNo();
            if (orderType != ParmConstant.ORDER_TYPE_NO3) {
                Bundle bundle = new Bundle();
                bundle.putString("ORDER_NO", orderNo);
                ActivityJumpUtils.jump(bundle, NormalOrderDetailActivity.class);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("ORDER_NO", orderNo);
                ActivityJumpUtils.jump(bundle, CharteredDetailActivity.class);
            }
        });
    }

}

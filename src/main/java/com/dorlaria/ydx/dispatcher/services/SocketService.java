/*
 * Keeps a websocket connection feeding server push messages into the dispatcher UI, run as a
 * HelloDaemon work service. startWork registers one handler on the client of the shared socket
 * thread. The handler parses each text message and reads its protocol type. Depending on which
 * activity is on top, it posts EventBus events, fetches an order and then opens its detail page or
 * shows a reminder dialog, or calls a QR code page directly. The static flag and disposable are
 * shared by the daemon callbacks: stopService sets the flag and disposes the handler registration,
 * and isWorkRunning reads the disposable's state.
 */
package com.dorlaria.ydx.dispatcher.services;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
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
import com.dorlaria.ydx.dispatcher.model.socket.DriverRefuse;
import com.dorlaria.ydx.dispatcher.model.socket.SocketModel;
import com.dorlaria.ydx.dispatcher.net.AloneApiUtils;
import com.dorlaria.ydx.dispatcher.socket.ChatClient;
import com.dorlaria.ydx.dispatcher.socket.DriverStatusChange;
import com.dorlaria.ydx.dispatcher.socket.FranchiseeStatusChange;
import com.dorlaria.ydx.dispatcher.socket.OrderData;
import com.dorlaria.ydx.dispatcher.socket.OrderStatusChange;
import com.dorlaria.ydx.dispatcher.socket.OrderStatusChange1;
import com.dorlaria.ydx.dispatcher.socket.SocketThread;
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

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class SocketService extends AbsWorkService {

    //是否 任务完成, 不再需要服务运行?
    public static boolean sShouldStopService;
    /**
     * Static so the static stopService can reach it; null until the first startWork, then
     * reassigned by every startSocket call, so it holds only the latest handler registration.
     */
    public static Disposable sDisposable;
    public static String TAG="SocketService";
    private AloneApiUtils aloneApiUtils;

    /**
     * Sets the flag first so shouldStopService already answers true, then disposing runs the
     * action that removes the message handler from the socket client, then cancels the daemon's
     * scheduling; the socket thread itself is not stopped here.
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
        // The flag is a primitive, so this never returns null; it is false until stopService runs
        // and is set back to false by onServiceKilled.
        return sShouldStopService;
    }

    /**
     * 启动websocket并处理收到的消息
     */
    @Override
    public void startWork(Intent intent, int flags, int startId) {
        // A new instance on every start. remindOrder and orderChange each make their own, as a
        // helper has a single result listener.
        aloneApiUtils=new AloneApiUtils();
        // The handler is added to the client of the shared socket thread; stopping the work
        // removes it, so a later start leaves one handler.
        startSocket(msg -> {
            Log.e(TAG, msg);
            // The whole message is parsed once only to read its protocol type; each case below
            // parses it again into its own model, and a null result skips the switch entirely.
            SocketModel socketModel= GsonUtils.jsonToBean(msg,SocketModel.class);
            // A message that is exactly %1% records the current time in milliseconds under that
            // preference key; it still reaches the switch if it parsed to a non-null model.
            if (msg.equals("%1%")){
                SPUtils.getInstance().put("xintiao",new Date().getTime());
            }
            Activity activity;
            if (socketModel!=null){
                // Most cases read the top activity at the moment the message is handled and act
                // only when a matching page is shown; a type not listed is ignored.
                switch (socketModel.getProtocol().getType()){
                    case 1207://司机拒单
                        DriverRefuse driverRefuse= GsonUtils.jsonToBean(msg,DriverRefuse.class);
                        OrderData data=driverRefuse.getData();
                        String orderNo=data.getOrderNo();
                        //刷新页面
                        orderChange(orderNo);
                        // orderChange has already been started and runs whatever page is on top;
                        // the reminder below is added only when no detail page is on top.
                        activity= ActivityUtils.getTopActivity();
                        //通知栏提醒
                        if (!(activity instanceof CharteredDetailActivity)&& !(activity instanceof NormalOrderDetailActivity)) {
                            remindOrder(data.getDepartTime(), data.getDestination(), orderNo, activity,false);
                        }
                        break;
                    // Shared branch for both types. Example: a 1204 while the order list is on top
                    // shows a reminder with isAccept true; a 1208 there does nothing; either type
                    // while a detail page is on top reloads that order's detail page instead.
                    case 1208://订单状态变化和通知司机抢单和订单完成和订单取消
                    case 1204://司机确认
                        activity = ActivityUtils.getTopActivity();
                        OrderStatusChange orderStatusChange=GsonUtils.jsonToBean(msg,OrderStatusChange.class);
                        OrderData statusData=orderStatusChange.getData();
                        //刷新订单页面
                        String statusOrderNo=statusData.getOrderNo();
                        if (!(activity instanceof CharteredDetailActivity) && !(activity instanceof NormalOrderDetailActivity)) {
                            if (socketModel.getProtocol().getType() == 1204){
                                remindOrder(statusData.getDepartTime(), statusData.getDestination(), statusOrderNo, activity,true);
                            }
                        }else{
                            orderChange(statusOrderNo);
                        }
                        break;
                    case 1206://司机状态变化
                        DriverStatusChange driverStatusChange=GsonUtils.jsonToBean(msg,DriverStatusChange.class);
                        activity = ActivityUtils.getTopActivity();
                        // Driver status events are posted only while AssignDriverActivity is on
                        // top; on any other page the parsed message is dropped.
                        if (activity instanceof AssignDriverActivity){
                            DriverStatusChange.Data driverData=driverStatusChange.getData();
                            driverStatusChange(driverData.getDriverId(),driverData.getStatus());
                        }
                        break;
                    case 1209://车企状态变化
                        FranchiseeStatusChange franchiseeStatusChange=GsonUtils.jsonToBean(msg,FranchiseeStatusChange.class);
                        activity=ActivityUtils.getTopActivity();
                        if(activity instanceof AssignDriverActivity){
                            FranchiseeStatusChange.Data franchiseeData=franchiseeStatusChange.getData();
                            // Unlike the driver event, this sends the numeric status value rather
                            // than the Status object.
                            EventBus.getDefault().post(new FranchiseeStatusChangeEvent(franchiseeData.getFranchiseeId(), franchiseeData.getStatus().getStatusValue()));
                        }
                        break;
                    case 1203://订单已支付
                        activity=ActivityUtils.getTopActivity();
                        if (activity instanceof ScanPayActivity) {
                            EventBus.getDefault().post(new PaySuccessEvent());
                        }
                        break;
                    // Three outcomes: on a detail page the order is reloaded; on
                    // AssignDriverActivity the driver part of the message is posted as a driver
                    // status event; on any other page nothing happens. The message is parsed only
                    // inside the branch that uses it.
                    case 1212://订单状态和司机状态变化
                        activity=ActivityUtils.getTopActivity();
                        if (!(activity instanceof CharteredDetailActivity)&& !(activity instanceof NormalOrderDetailActivity)){
                            if (activity instanceof AssignDriverActivity){
                                OrderStatusChange1 orderStatusChange1=GsonUtils.jsonToBean(msg,OrderStatusChange1.class);
                                OrderStatusChange1.Data.DriverStatusBean driverStatusBean=orderStatusChange1.getData().getDriverStatus();
                                driverStatusChange(driverStatusBean.getDriverId(),driverStatusBean.getStatus());
                            }
                        }else {
                            OrderStatusChange1 orderStatusChange1=GsonUtils.jsonToBean(msg,OrderStatusChange1.class);
                            orderChange(orderStatusChange1.getData().getOrderStatus().getOrderNo());
                        }
                        break;
                    case 3001://订单提醒
                        activity=ActivityUtils.getTopActivity();
                        OrderStatusChange orderRemind=GsonUtils.jsonToBean(msg,OrderStatusChange.class);
                        OrderData remindData=orderRemind.getData();
                        String remindOrderNo=remindData.getOrderNo();
                        // The same reminder as a driver refusal, but without first reloading the
                        // detail page.
                        if (!(activity instanceof CharteredDetailActivity) && !(activity instanceof NormalOrderDetailActivity)) {
                            remindOrder(remindData.getDepartTime(), remindData.getDestination(), remindOrderNo, activity,false);
                        }
                        break;
                    // Both QR cases call the page's methods directly instead of going through
                    // EventBus, so the page must be on top when the message arrives.
                    case 6000://被扫生成二维码的回调
                        activity=ActivityUtils.getTopActivity();
                        if (activity instanceof QrcodeDetailActivity) {
                            ((QrcodeDetailActivity) activity).showSuccess();
                        }
                        break;
                    case 6001: //得到二维码的回调
                        activity=ActivityUtils.getTopActivity();
                        if (activity instanceof QrcodeDetailActivity) {
                            ((QrcodeDetailActivity) activity).getQrcode();
                        }
                }
            }
        });
    }

    /**
     * 接口回调通知
     * @param departTime 乘车时间
     * @param destination 起点终点地址
     * @param orderNo 订单号
     * @param activity 当前显示的页面
     * @param isAccept 是否是司机接单还是拒单
     */
    private void remindOrder(long departTime, String destination, String orderNo, Activity activity,boolean isAccept) {
        // The dialog target is fixed from the page that was on top when the message arrived, not
        // the page on top when the reply comes back.
        BaseActivity baseActivity = BaseReferenceUtil.baseActivity(activity);
        AloneApiUtils aloneApiUtils = new AloneApiUtils();
        aloneApiUtils.getOrderDetail(orderNo);
        aloneApiUtils.setResultListener((resultModel, tag) -> {
            OrderDetail orderDetail=(OrderDetail) resultModel.getData();
            // The order type is read from the first journey, so the reply must hold at least one
            // journey.
            int orderType =orderDetail.getJourneyList().get(0).getOrderType().getOrderTypeNo();
            baseActivity.showRemindOrderDialog(orderNo, departTime, destination, orderType,isAccept);
        });
    }
    /**
     * 司机状态变化回调通知
     * @param driverId 司机id
     * @param status 司机状态
     */
    private void driverStatusChange(int driverId, Status status) {
        EventBus.getDefault().post(new DriverStatusChangeEvent(driverId, status));
    }

    /**
     * 订单页面变化通知
     */
    private void orderChange(String orderNo) {
        // Fetches the order to learn its type, then opens a detail page with the order number
        // under ORDER_NO: ORDER_TYPE_NO3 goes to CharteredDetailActivity and every other type to
        // NormalOrderDetailActivity.
        AloneApiUtils aloneApiUtils = new AloneApiUtils();
        aloneApiUtils.getOrderDetail(orderNo);
        aloneApiUtils.setResultListener((resultModel, tag) -> {
            OrderDetail orderDetail=(OrderDetail) resultModel.getData();
            int orderType =orderDetail.getJourneyList().get(0).getOrderType().getOrderTypeNo();
            if (orderType!=ParmConstant.ORDER_TYPE_NO3){
                Bundle bundle=new Bundle();
                bundle.putString("ORDER_NO",orderNo);
                ActivityJumpUtils.jump(bundle, NormalOrderDetailActivity.class);
            }else{
                Bundle bundle=new Bundle();
                bundle.putString("ORDER_NO",orderNo);
                ActivityJumpUtils.jump(bundle, CharteredDetailActivity.class);
            }
        });
    }

    /**
     * 服务终止后调用
     */
    @Override
    public void stopWork(Intent intent, int flags, int startId) {
        // The same cleanup as a direct stopService call, so a stop requested by the daemon also
        // removes the handler and sets the stop flag.
        stopService();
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

    @Nullable
    @Override
    public IBinder onBind(Intent intent, Void alwaysNull) {
        return null;
    }

    @Override
    public void onServiceKilled(Intent rootIntent) {
        // Re-initializes the daemon for this class, clears the stop flag so shouldStopService
        // answers false, and starts the service again; this happens even if stopService had set
        // the flag earlier.
        DaemonEnv.initialize(App.getContext(), SocketService.class, 360000);
        sShouldStopService = false;
        DaemonEnv.startServiceMayBind(SocketService.class);
    }

    /**
     * 初始化websocket
     */
    public void startSocket(ChatClient.OnHandMessage onHandMessage) {
        SocketThread socketThread;
        // Reuses the application-wide socket thread when one exists; otherwise it creates one with
        // the token saved in preferences and starts it, so the token is read only when no thread
        // exists yet.
        if (App.getSocketThread()==null) {
            socketThread= App.createWebsocketClient(SPUtils.getInstance().getString("token"));
            socketThread.start();
        }else{
            socketThread=App.getSocketThread();
        }
        socketThread.getClient().addOnHandMessage(onHandMessage);
        // The running work, until stopService removes its handler.
        sDisposable = Disposables.fromAction(() -> socketThread.getClient().removeOnHandMessage(onHandMessage));
    }



}

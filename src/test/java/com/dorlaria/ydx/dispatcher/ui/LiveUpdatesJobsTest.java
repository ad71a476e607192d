/*
 * Exercises the push channel after login. Each test logs in as dispatcher 101, runs the
 * StompService the app asked the host to start, and waits until the server reports exactly two
 * subscriptions. Server calls then send pushes, and the test checks what each one changes:
 * reminder dialogs, open order pages, the assign list, and the payment and coupon screens.
 * StompClientFactory and StompService keep static state across tests, so forgetStomp clears it
 * before login in setUp and again after each test. Started services and activities are taken in
 * order from Robolectric's queues.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlaria.ydx.dispatcher.App;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.TestSupport;
import com.dorlaria.ydx.dispatcher.dialog.LoginDialog2;
import com.dorlaria.ydx.dispatcher.event.PaySuccessEvent;
import com.dorlaria.ydx.dispatcher.model.CouponBean;
import com.dorlaria.ydx.dispatcher.model.VehicleType;
import com.dorlaria.ydx.dispatcher.net.Api;
import com.dorlaria.ydx.dispatcher.services.StompService;
import com.dorlaria.ydx.dispatcher.stomp.stomp.StompCommand;
import com.dorlaria.ydx.dispatcher.stomp.stomp.StompFrame;
import com.dorlaria.ydx.dispatcher.stomp.stomp.client.StompClient;
import com.dorlaria.ydx.dispatcher.stomp.ydx.stomp.StompClientFactory;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import server.DispatchServer;
import server.ServerTestRunner;

import static com.dorlaria.ydx.dispatcher.TestSupport.nextStarted;
import static com.dorlaria.ydx.dispatcher.TestSupport.waitUntil;
import static com.dorlaria.ydx.dispatcher.ui.OrderJobsTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push channel as the app runs it after login (StompService over the stand-in's STOMP) and the screens each push changes. */
@RunWith(ServerTestRunner.class)
public class LiveUpdatesJobsTest {

    /**
     * The destinations dispatcher 101 subscribes to. server.subscriptions() is compared with
     * equals, so both the order and the absence of any extra entry matter.
     */
    private static final List<String> SUBSCRIBED = Arrays.asList("/queue/101", "/topic/driverStatusChange.101");
    private DispatchServer server;
    /**
     * The logged-in main screen each test starts from; other screens are launched from it and
     * broadcasts are sent through it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Clears the static push state before logging in, so a client left over from an earlier
        // test in the same JVM cannot reconnect or deliver into this one.
        forgetStomp();
        server = TestSupport.server();
        main = TestSupport.loggedInMain();
    }

    @After
    public void tearDown() throws Exception {
        // Closes this test's client so it does not keep reconnecting while the next test sets up.
        forgetStomp();
    }

    @Test
    public void afterLoginTheServiceSubscribesRemindsAndReconnectsWhenDropped() {
        // Login only asks the host to start StompService and Robolectric does not run it. The test
        // runs it and waits for both subscriptions before any server action.
        joinStartedService();
        String orderNo = order(21, 2, 1);
        server.driverAccepts(orderNo);
        // The accept push shows the reminder dialog; confirming it opens that order's detail page,
        // with the order number under ORDER_NO.
        reminder(orderNo, "司机已接单").findViewById(R.id.tv_verify).performClick();
        Intent opened = nextStarted();
        assertEquals(NormalOrderDetailActivity.class.getName() + " " + orderNo,
                opened.getComponent().getClassName() + " " + opened.getStringExtra("ORDER_NO"));

        // Keeps the current client so a reconnect can be told apart: after the drop the factory
        // must hold a different client that is connected and has restored the same subscriptions.
        StompClient dropped = StompClientFactory.getInstance().getStompClient();
        server.dropStompSessions();
        waitUntil("a new connection subscribes again", () -> StompClientFactory.getInstance().getStompClient() != dropped
                && StompClientFactory.getInstance().getStompClient().isStompConnected() && server.subscriptions().equals(SUBSCRIBED));
        // A reminder sent after the reconnect shows that pushes arrive over the new session.
        server.remindOrder(orderNo);
        reminder(orderNo, "抱歉，没有找到司机");

        // A refusal both opens its order's page and reminds of it.
        String refused = order(22, 2, 1);
        server.driverRefuses(refused);
        // peek waits without taking the intent off the queue, so nextStarted on the next line
        // still receives it.
        waitUntil("the order's page", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        opened = nextStarted();
        assertEquals(NormalOrderDetailActivity.class.getName() + " " + refused,
                opened.getComponent().getClassName() + " " + opened.getStringExtra("ORDER_NO"));
        reminder(refused, "抱歉，没有找到司机");
    }

    @Test
    public void theNetworkReceiverStopsTheServiceWhenTheNetworkGoesAndStartsItWhenItComes() throws Exception {
        joinStartedService();
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Clearing the active network and broadcasting CONNECTIVITY_ACTION makes the receiver see
        // no connection; idling the main looper delivers the broadcast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // The receiver sets the stop flag and starts no service.
        assertTrue(StompService.sShouldStopService);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // The connection closes and stays closed past the first reconnect attempt's wait (1 s).
        waitUntil("the connection closes", () -> server.subscriptions().isEmpty());
        // Two seconds is twice the first reconnect wait, so an attempt that went ahead would
        // already have subscribed again.
        Thread.sleep(2000);
        assertTrue(server.subscriptions().isEmpty());

        // Restoring the saved NetworkInfo and broadcasting again clears the flag and requests a
        // new start, which joinStartedService runs and waits on.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertFalse(StompService.sShouldStopService);
        joinStartedService();
    }

    @Test
    public void pushesRefreshTheOpenDetailPageWithTheOrderTheyName() {
        joinStartedService();
        String accepted = order(21, 2, 1), refused = order(22, 2, 1), chartered = order(24, 2, 3);
        // The page is opened on the refused order, but each push names its own order, and the page
        // must switch to it.
        ActivityController<NormalOrderDetailActivity> detail = open(NormalOrderDetailActivity.class, refused, "等待司机响应");
        // A push for another order makes the app start the detail page for that order; refreshed
        // hands that intent to the open page and waits for its title.
        server.driverAccepts(accepted);
        refreshed(detail, accepted, "司机已接单");
        server.finishOrder(accepted);
        refreshed(detail, accepted, "已完成");
        server.driverRefuses(refused);
        refreshed(detail, refused, "司机拒单");

        // The chartered detail page follows the same rule for its own push.
        ActivityController<CharteredDetailActivity> charter = open(CharteredDetailActivity.class, chartered, "等待司机响应");
        server.driverAccepts(chartered);
        refreshed(charter, chartered, "司机已接单");
    }

    @Test
    public void theAssignPageFollowsTheDriversAndTheFranchiseesStatus() {
        joinStartedService();
        String orderNo = order(21, 2, 1), open = order(-1, 2, 1);
        // Reads the vehicle types directly from the API and passes the one at index 1 to the
        // assign page as the order's vehicle type.
        VehicleType comfort = Api.getApiService().vehicleType(Api.getRuestInfo()).blockingFirst().getData().get(1);
        AssignDriverActivity assign = TestSupport.start(AssignDriverActivity.class, new Intent(main, AssignDriverActivity.class)
                .putExtra("ORDER_NO", open).putExtra("ORDER_VEHIClE_TYPE", comfort));
        RecyclerView rows = assign.findViewById(R.id.rv_drivers);
        // Counts adapter data, so four means drivers and franchisees together, whether or not
        // every row is attached yet.
        waitUntil("the drivers and franchisees", () -> rows.getAdapter() != null && listed(rows) == 4);
        // Row 0 is the driver the pushes change; before any push its in-service label is hidden.
        assertFalse(shows(rows, 0, R.id.tv_service));
        // Accepting an order shows the driver as in service and hides the free status; finishing
        // the order reverses both.
        server.driverAccepts(orderNo);
        waitUntil("王强 in service", () -> shows(rows, 0, R.id.tv_service) && !shows(rows, 0, R.id.tv_status));
        server.finishOrder(orderNo);
        waitUntil("王强 free again", () -> !shows(rows, 0, R.id.tv_service) && shows(rows, 0, R.id.tv_status));

        // The franchisee's new status is kept on its contact (the row's labels read another field) and the choice is cleared.
        rows.findViewHolderForAdapterPosition(franchisee(rows, "申城出租车队")).itemView.performClick();
        assertTrue(assign.findViewById(R.id.btn_assgin).isEnabled());
        server.franchiseeListens(1, false);
        waitUntil("the choice is cleared", () -> !assign.findViewById(R.id.btn_assgin).isEnabled());
    }

    @Test
    public void thePaymentAndTheCouponScreensHearTheirPushes() {
        joinStartedService();
        String orderNo = order(21, 4, 1);
        // The payment screen reads the QR mode, the price, the order number and the payment number
        // from these extras.
        ScanPayActivity pay = TestSupport.start(ScanPayActivity.class, new Intent(main, ScanPayActivity.class)
                .putExtra("QR_MODE", 1).putExtra("CHARGE_PRICE", 36).putExtra("ORDER_NO", orderNo).putExtra("ORDER_PAYMENT_NO", 4));
        waitUntil("the QR code", () -> ((ImageView) pay.findViewById(R.id.img_scan)).getDrawable() != null);
        // markPaid returns true once the server has recorded the order as paid and sent its push.
        assertTrue(server.markPaid(orderNo));
        waitUntil("the payment is reported", () -> pay.findViewById(R.id.cl_pay_success).getVisibility() == View.VISIBLE);
        assertEquals("收款成功", ((TextView) pay.findViewById(R.id.tv_title)).getText().toString());
        // After a successful payment, Back finishes the screen.
        pay.onBackPressed();
        assertTrue(pay.isFinishing());
        // The success button leads back to MainActivity.
        MainOrderJobsTest.click(pay.findViewById(R.id.btn_pay_success));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        QrcodeDetailActivity coupon = TestSupport.start(QrcodeDetailActivity.class, new Intent(main, QrcodeDetailActivity.class)
                .putExtra("coupon", new Gson().fromJson("{\"id\":1,\"name\":\"新客立减20元\"}", CouponBean.class)));
        ImageView qr = coupon.findViewById(R.id.iv_qrcode);
        waitUntil("the coupon's QR code", () -> qr.getDrawable() != null);
        // Keeps the first drawable so the wait below can tell a new code from the old one by
        // identity.
        Object first = qr.getDrawable();
        // A scan of coupon 1 by user 101 makes the screen show the success dialog and fetch a new
        // code that replaces the drawable.
        server.scanCoupon(101, 1);
        waitUntil("the success dialog and a new code", () -> "扫码成功，优惠券已送出".equals(dialogText()) && qr.getDrawable() != first);
    }

    @Test
    public void loggingOutClosesOnlyTheWebSocketThreadAndTheNextLoginRestartsThePushForTheNewUser() {
        joinStartedService();
        OrderJobsTest.later();
        // Logs out through the confirmation dialog, as a user would.
        main.findViewById(R.id.tv_exit_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_verify).performClick();
        waitUntil("logged out", () -> !SPUtils.getInstance().contains("loginStatus"));
        assertNull(App.socketThread);
        // The code closes nothing of STOMP: the service and its subscriptions stay.
        assertFalse(StompService.sShouldStopService);
        assertEquals(SUBSCRIBED, server.subscriptions());

        // Another dispatcher logs in: the restarted service holds their subscriptions only.
        LoginDialog2 login = LoginJobsTest.shown(main, LoginDialog2.class);
        // Same steps as the password login in LoginJobsTest, this time with another dispatcher's
        // number.
        LoginJobsTest.tab(login, 1);
        LoginJobsTest.type(login, R.id.et_cell, "13800000003");
        LoginJobsTest.type(login, R.id.et_password_code, TestSupport.PASSWORD);
        OrderJobsTest.later();
        LoginJobsTest.click(login, R.id.btn_login);
        waitUntil("the new user", () -> App.getContext().getUserInfo().getDispatcher().getUserId() == 103);
        // Only runs the service here, because joinStartedService would wait for user 101's
        // subscriptions.
        runStartedService();
        waitUntil("their subscriptions", () -> server.subscriptions().equals(Arrays.asList("/queue/103", "/topic/driverStatusChange.103")));
    }

    /** The rule StompService reads messages by: a body equal to the one just before is dropped, a repeat after another is not. */
    @Test
    public void onlyABodyRepeatedBackToBackIsDropped() {
        // Opens a payment screen first, then feeds frames straight to the service's static
        // listener, so the server is not involved.
        TestSupport.start(ScanPayActivity.class, new Intent(main, ScanPayActivity.class)
                .putExtra("QR_MODE", 1).putExtra("CHARGE_PRICE", 36).putExtra("ORDER_NO", order(21, 4, 1)));
        Payments payments = new Payments();
        EventBus.getDefault().register(payments);
        try {
            // Bodies A, A, B, A: the second A repeats the body just before it and is dropped,
            // while the fourth follows B and is kept, so three events get through.
            for (String orderNo : new String[]{"A", "A", "B", "A"}) {
                StompService.listener.onMessage(new StompFrame(StompCommand.MESSAGE, Collections.emptyMap(),
                        "{\"code\":1203,\"data\":{\"orderNo\":\"" + orderNo + "\"}}"));
            }
            // Lets any delivery queued on the main looper run before the events are counted.
            ShadowLooper.idleMainLooper();
            assertEquals(3, payments.count);
        } finally {
            // Unregisters in finally so this subscriber stays off the default bus for later tests
            // even if the assertion fails.
            EventBus.getDefault().unregister(payments);
        }
    }

    public static class Payments {
        int count;

        @Subscribe
        public void onPaid(PaySuccessEvent event) {
            count++;
        }
    }

    /** The push service the app asked the host for, run as the host runs it; it then holds the dispatcher's subscriptions. */
    private void joinStartedService() {
        // Waiting for the exact subscription list ensures no push is sent before the service is
        // listening.
        runStartedService();
        waitUntil("the subscriptions", () -> server.subscriptions().equals(SUBSCRIBED));
    }

    private static void runStartedService() {
        // Takes started-service intents in order, skipping those for other services; if none is
        // for StompService, started becomes null and getComponent throws.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!StompService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // Builds the service from the app's own intent and runs onCreate then onStartCommand with
        // flags 0 and start id 1, as the host would.
        Robolectric.buildService(StompService.class, started).create().startCommand(0, 1);
    }

    /** The reminder dialog, once it shows this order's latest state. */
    private static Dialog reminder(String orderNo, String state) {
        // The expected text is the last five characters of the order number, the departure time
        // formatted with OrderJobsTest.DAY, the destination and the state; an order number shorter
        // than five characters makes substring throw.
        String content = "订单尾号 : " + orderNo.substring(orderNo.length() - 5) + "\n<"
                + OrderJobsTest.DAY.format(new Date(OrderJobsTest.DEPART)) + ">\n去<外滩>\n最新状态 : " + state;
        // A newer reminder dialog can replace an older one, so the wait checks that the latest
        // dialog is showing exactly this content.
        waitUntil(state, () -> ShadowDialog.getLatestDialog().isShowing() && content.equals(dialogText()));
        return ShadowDialog.getLatestDialog();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when there is no dialog or it has no tv_content, so a polling caller simply
        // tries again.
        TextView text = dialog == null ? null : dialog.findViewById(R.id.tv_content);
        return text == null ? null : text.getText().toString();
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> type, String orderNo, String title) {
        // setup() takes the activity through create, start and resume; the wait then holds until
        // the title shows the loaded order's state.
        ActivityController<T> page = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("ORDER_NO", orderNo)).setup();
        waitUntil(title, () -> title.equals(OrderJobsTest.text(page.get(), R.id.tv_title)));
        return page;
    }

    /** The page the push asks for is the open one (singleTop): it gets the new intent and shows that order. */
    private static void refreshed(ActivityController<? extends Activity> page, String orderNo, String title) {
        // A one-element array lets the lambda keep the intent it took from the queue.
        Intent[] push = new Intent[1];
        waitUntil("the push", () -> (push[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(page.get().getClass().getName() + " " + orderNo,
                push[0].getComponent().getClassName() + " " + push[0].getStringExtra("ORDER_NO"));
        // Delivers the intent to the existing activity, as onNewIntent would for a singleTop page,
        // instead of creating a second one.
        page.newIntent(push[0]);
        waitUntil(title, () -> title.equals(OrderJobsTest.text(page.get(), R.id.tv_title)));
    }

    private static int franchisee(RecyclerView rows, String name) {
        // Searches from the last row upwards; the rows must be attached, and a name that is not
        // listed ends in a null holder and an exception.
        int at = listed(rows) - 1;
        while (!name.equals(((TextView) rows.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.tv_franchisee_name))
                .getText().toString())) at--;
        return at;
    }

    private static int listed(RecyclerView rows) {
        return ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size();
    }

    private static boolean shows(RecyclerView rows, int position, int id) {
        // Drains the main looper so adapter updates from pushes apply before the row is read; a
        // row with no holder counts as not shown.
        ShadowLooper.idleMainLooper();
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(position);
        return row != null && row.itemView.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** What a new process starts with: no STOMP client (the last test's is closed without reconnecting), no push work, no last message. */
    private static void forgetStomp() throws Exception {
        // Reflection clears the private singleton, so the next getInstance builds a new factory.
        Field instance = StompClientFactory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        StompClientFactory factory = (StompClientFactory) instance.get(null);
        // reTime is raised while the old client disconnects and set to zero afterwards, so the
        // next test starts with the initial value.
        StompClientFactory.reTime = Integer.MAX_VALUE / 2;
        if (factory != null && factory.getStompClient() != null && factory.getStompClient().isOpen()) {
            factory.disconnect();
        }
        instance.set(null, null);
        StompClientFactory.reTime = 0;
        StompClientFactory.isConnected = false;
        // Clearing the disposable lets the next service start do its work afresh.
        StompService.sDisposable = null;
        Field last = StompService.class.getDeclaredField("tempMsg");
        last.setAccessible(true);
        // tempMsg is the last body the duplicate rule compares against; emptying it stops a body
        // from an earlier test from getting the next test's first message dropped.
        last.set(null, "");
    }
}

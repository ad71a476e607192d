/*
 * Robolectric tests, run by ServerTestRunner against a DispatchServer, that drive the dispatcher
 * screens from end to end. Orders are made and cancelled through the app's own Api calls. Screens
 * are then started with the order number in ORDER_NO, and the tests poll with waitUntil until the
 * server's data appears on them. A result from one screen does not reach the screen that asked for
 * it by itself, so tests hand result intents back with receiveResult. Server-side state is checked
 * by substring matches on the JSON text that server.order returns. Taps that come quickly one
 * after another are spaced by later(), and the main looper is idled after taps so posted work
 * settles before assertions.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.aigestudio.wheelpicker.WheelPicker;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.TestSupport;
import com.dorlaria.ydx.dispatcher.dialog.CallDriverDialog;
import com.dorlaria.ydx.dispatcher.dialog.OtherServiceDriverDialog;
import com.dorlaria.ydx.dispatcher.model.OrderDetail;
import com.dorlaria.ydx.dispatcher.model.Payment;
import com.dorlaria.ydx.dispatcher.model.UserImportantInfo;
import com.dorlaria.ydx.dispatcher.model.VehicleType;
import com.dorlaria.ydx.dispatcher.model.order.Journey;
import com.dorlaria.ydx.dispatcher.model.order.Order;
import com.dorlaria.ydx.dispatcher.model.order.Passenger;
import com.dorlaria.ydx.dispatcher.model.order.Receipt;
import com.dorlaria.ydx.dispatcher.net.Api;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.DispatchServer;
import server.ServerTestRunner;

import static com.dorlaria.ydx.dispatcher.TestSupport.nextStarted;
import static com.dorlaria.ydx.dispatcher.TestSupport.pull;
import static com.dorlaria.ydx.dispatcher.TestSupport.start;
import static com.dorlaria.ydx.dispatcher.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order list, an order's detail and what is done from it, the order forms and the screens nothing opens. */
@RunWith(ServerTestRunner.class)
public class OrderJobsTest {

    /**
     * Departure time in epoch milliseconds, shared by every order made here so that expected date
     * texts can be derived from it.
     */
    static final long DEPART = 1924905600000L;
    /**
     * Formats DEPART, and DEPART plus a charter's length, into the texts the detail and edit
     * screens are expected to show. It uses the JVM's default time zone and locale.
     */
    static final SimpleDateFormat DAY = new SimpleDateFormat("MM月dd日 HH:mm");
    /**
     * Both fields are set again before each test, so no test sees the previous test's server or
     * main screen.
     */
    private DispatchServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        server = TestSupport.server();
        main = TestSupport.loggedInMain();
    }

    /**
     * No franchisee: forwards -1 for franchiseeId.
     */
    static String order(int driverId, int paymentMethodId, int orderType) {
        return order(driverId, -1, paymentMethodId, orderType);
    }

    /**
     * No extra charge: forwards -1, which leaves the extraCharge key out of the request.
     */
    static String order(int driverId, int franchiseeId, int paymentMethodId, int orderType) {
        return order(driverId, franchiseeId, paymentMethodId, orderType, -1);
    }

    /** An order made through the app's Api, createOrder (-1: no driver, no franchisee, no extra charge). */
    static String order(int driverId, int franchiseeId, int paymentMethodId, int orderType, int extraCharge) {
        // Request body for createOrder. Price 36, vehicle type 2 and the passenger are fixed, so
        // the screens' expected texts repeat them. For example, order(21, 2, 1) asks for driver
        // 21, franchisee -1, payment method 2 and one leg of type 1.
        Map<String, Object> body = new HashMap<>();
        // -1 means that no charge is sent at all, rather than a charge of -1.
        if (extraCharge != -1) {
            body.put("extraCharge", extraCharge);
        }
        body.put("sureToAssign", true);
        body.put("departTime", DEPART);
        body.put("driverId", driverId);
        body.put("franchiseeId", franchiseeId);
        body.put("orderPrice", 36);
        body.put("passenger", new Passenger("13912345678", "赵六"));
        body.put("paymentMethodId", paymentMethodId);
        body.put("vehicleTypeId", 2);
        body.put("journeyList", legs(orderType));
        // blockingFirst holds the test thread until the server answers, so the order exists before
        // any screen loads. The data returned is the new order number.
        return Api.getApiService().createOrder(Api.getRuestInfo(body)).blockingFirst().getData();
    }

    /**
     * Cancels through the same Api the app uses, so lists and details later load the cancelled
     * state from the server.
     */
    private static void cancel(String orderNo) {
        Api.getApiService().cancelOrder(Api.getRuestInfo(Collections.singletonMap("orderNo", orderNo))).blockingFirst();
    }

    /**
     * One leg with fixed places, 10 km and a price of 36. These values reappear in the expected
     * detail and clipboard texts.
     */
    private static List<Journey> legs(int orderType) {
        Journey leg = new Journey();
        leg.setDeparture(new Journey.DepartureBean("人民广场", 31232000, 121475000));
        leg.setDestination(new Journey.DestinationBean("外滩", 31240000, 121490000));
        leg.setOrderTypeNo(orderType);
        leg.setDistance(10);
        leg.setOrderPrice(36);
        return Collections.singletonList(leg);
    }

    @Test
    public void theListShowsEachTabByPageAndOpensADetail() {
        // Twenty orders with no driver fill exactly one page, so the chartered and cancelled
        // orders made next land on a second page.
        for (int i = 0; i < 20; i++) {
            order(-1, 2, 1);
        }
        String chartered = order(21, 2, 3);
        String cancelled = order(24, 2, 1);
        cancel(cancelled);

        ServiceOrdersActivity list = list();
        TabLayout tabs = list.findViewById(R.id.tl);
        RecyclerView rows = list.findViewById(R.id.rv_orders);
        // The first tab counts all 22 orders. Tabs 1 to 3 split them into 21 (the twenty plus the
        // chartered order), 0 finished and 1 cancelled.
        waitUntil("the counts", () -> count(tabs, 0).equals("22"));
        assertEquals("21 0 1", count(tabs, 1) + " " + count(tabs, 2) + " " + count(tabs, 3));
        assertEquals(text(main, R.id.tv_order_dispatcher), text(list, R.id.tv_title));
        waitUntil("the first page", () -> shown(rows) == 20);
        // The footer is taken as the refresh layout's second child, and its text shows the loading
        // state.
        View refresh = list.findViewById(R.id.refresh_orders);
        TextView footer = (TextView) ((ViewGroup) refresh).getChildAt(1);
        // Each pass scrolls to the end of what is loaded and pulls up (a negative distance). The
        // footer must switch to loading and then back to its idle text. After the second pass all
        // 22 rows are held.
        for (int end : new int[]{19, 21}) {
            rows.scrollToPosition(end);
            ShadowLooper.idleMainLooper();
            pull(refresh, -600);
            assertEquals("正在加载...", footer.getText().toString());
            waitUntil("the next page", () -> footer.getText().toString().equals("上拉加载更多"));
        }
        assertEquals(22, shown(rows));

        // Switching tabs reloads the list for that status: none are finished, and one is
        // cancelled.
        tabs.getTabAt(2).select();
        waitUntil("the empty finished tab", () -> shown(rows) == 0);
        tabs.getTabAt(3).select();
        waitUntil("the cancelled tab", () -> shown(rows) == 1);
        // The chartered order is cancelled on the server while the tab stays open. A downward pull
        // (positive distance) must then bring it in as a second row.
        cancel(chartered);
        pull(refresh, 600);
        waitUntil("the refreshed tab", () -> shown(rows) == 2);
        assertEquals("已取消", text(rows, 0, R.id.tv_order_status_name));
        assertEquals("包车单", text(rows, 1, R.id.tv_order_type));
        // Each row opens the detail screen that fits its type: the chartered order opens
        // CharteredDetailActivity, and the ordinary one opens NormalOrderDetailActivity.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals("CharteredDetailActivity " + chartered, opens(opened));
        // Lets queued main-thread work finish before the second row is clicked.
        ShadowLooper.idleMainLooper();
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        opened = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals("NormalOrderDetailActivity " + cancelled, opens(opened));
    }

    @Test
    public void theDetailShowsTheOrderTheCarOnItsWayAndRefreshes() {
        // Driver 21 is assigned and then accepts on the server, so the detail opens in the
        // accepted state with a driver and car to show.
        String orderNo = order(21, 2, 1);
        server.driverAccepts(orderNo);
        NormalOrderDetailActivity detail = open(NormalOrderDetailActivity.class, orderNo);
        await(detail, R.id.tv_title, "司机已接单");
        // The fields are joined with '|' in the order the ids are listed, so a mismatch shows
        // which field differs.
        assertEquals("司机：王强|沪A10001|黑色-大众帕萨特|人民广场|外滩|" + DAY.format(new Date(DEPART)) + "|舒适型|10公里|36元|现金(未收款)|赵六",
                texts(detail, R.id.tv_name, R.id.tv_car_id, R.id.tv_car_name, R.id.tv_depart_address, R.id.tv_destination_address,
                        R.id.tv_depart_time, R.id.tv_vehicle_type, R.id.tv_order_distance, R.id.tv_order_price, R.id.tv_payment,
                        R.id.tv_passenger_name));
        assertFalse(visible(detail, R.id.cl_driver_refuse));
        AMap map = ((MapView) detail.findViewById(R.id.map)).getMap();
        // Waits until the map holds three markers and the reminder about the driver's distance to
        // the pickup is both filled in and visible.
        waitUntil("the car and its time to the pickup", () -> map.getMapScreenMarkers().size() == 3
                && text(detail, R.id.tv_remind).startsWith("司机距上车点1公里") && visible(detail, R.id.tv_remind));
        // Tapping the driver-location button must look the car up again and leave three markers
        // once more.
        detail.findViewById(R.id.img_driver_location).performClick();
        waitUntil("the car looked up again", () -> map.getMapScreenMarkers().size() == 3);

        // The order finishes on the server, and only a pull-to-refresh brings it in. After that
        // the finished panel shows and the location button is hidden.
        server.finishOrder(orderNo);
        pull(detail.findViewById(R.id.srl), 600);
        await(detail, R.id.tv_title, "已完成");
        assertTrue(visible(detail, R.id.ll_finish) && !visible(detail, R.id.img_driver_location));

        // An order made with no driver is expected to open in the refused state, with the refusal
        // panel shown instead of the success panel.
        NormalOrderDetailActivity refused = open(NormalOrderDetailActivity.class, order(-1, 2, 1));
        await(refused, R.id.tv_title, "司机拒单");
        assertTrue(visible(refused, R.id.cl_driver_refuse) && !visible(refused, R.id.ll_order_sucess));
        assertEquals("订单被拒绝", text(refused, R.id.tv_order_status_remind));
    }

    @Test
    public void cancellingClosesTheDetailAndTheListShowsItCancelled() {
        String orderNo = order(21, 2, 1);
        ServiceOrdersActivity list = list();
        TabLayout tabs = list.findViewById(R.id.tl);
        RecyclerView rows = list.findViewById(R.id.rv_orders);
        // The new order is the only row, and the second tab counts it.
        waitUntil("the list", () -> shown(rows) == 1 && count(tabs, 1).equals("1"));
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        // The detail is started with the exact intent the list asked for, so the result can be
        // matched to that request later.
        NormalOrderDetailActivity detail = start(NormalOrderDetailActivity.class, opened.intent);
        await(detail, R.id.tv_title, "等待司机响应");
        detail.findViewById(R.id.tv_modify).performClick();
        assertEquals("确定要取消该订单吗？", dialogText(R.id.tv_remind_content));
        // Confirms the cancel dialog. The detail must then finish, show its toast and leave the
        // server order with status 8.
        dialogView().findViewById(R.id.tv_verify).performClick();
        waitUntil("the detail closes", detail::isFinishing);
        assertEquals("取消成功！", TestSupport.latestToast());
        assertTrue(server.order(orderNo).contains("\"orderStatusNo\":8"));

        // Hands the detail's result back to the list by hand. The list must then move the order
        // from tab 1 to the cancelled tab.
        shadowOf(list).receiveResult(opened.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        waitUntil("the list shows it cancelled", () -> count(tabs, 3).equals("1") && count(tabs, 1).equals("0")
                && text(rows, 0, R.id.tv_order_status_name).equals("已取消"));
    }

    @Test
    public void thePaymentIsCollectedByQrChangedAndConfirmed() {
        String orderNo = order(21, 4, 1);
        // The payment row is tapped before the order has loaded. The screen must still come up and
        // show payment method 4 as uncollected.
        NormalOrderDetailActivity detail = open(NormalOrderDetailActivity.class, orderNo, R.id.ll_payment);
        await(detail, R.id.tv_payment, "支付宝(未收款)");
        assertEquals("发起收款", text(detail, R.id.btn_modify));
        detail.findViewById(R.id.btn_modify).performClick();
        Intent pay = started(ScanPayActivity.class);
        // The QR screen gets mode 1, the order price 36, payment number 4 and the order number.
        // They are joined into one string so that one assertion covers all four.
        assertEquals("1 36 4 " + orderNo, pay.getIntExtra("QR_MODE", 0) + " " + pay.getIntExtra("CHARGE_PRICE", 0) + " "
                + pay.getIntExtra("ORDER_PAYMENT_NO", 0) + " " + pay.getStringExtra("ORDER_NO"));

        // Turns the method wheel to position 1. The row then shows cash, and the button changes to
        // submitting the change.
        choosePayment(detail, R.id.wp_payment, 1);
        assertEquals("现金(未收款)|提交修改", texts(detail, R.id.tv_payment, R.id.btn_modify));
        detail.findViewById(R.id.btn_modify).performClick();
        // The server must store method 2, and the reloaded detail hides the button.
        waitUntil("the method is changed", () -> server.order(orderNo).contains("\"methodNo\":2"));
        waitUntil("the reloaded detail", () -> !visible(detail, R.id.btn_modify));

        // Position 1 on the status wheel offers to confirm payment. later() spaces the click from
        // the wheel dialog's own tap.
        choosePayment(detail, R.id.wp_payment_status, 1);
        assertEquals("确认收款", text(detail, R.id.btn_modify));
        later();
        detail.findViewById(R.id.btn_modify).performClick();
        assertEquals("确认收到付款？", dialogText(R.id.tv_remind_content));
        dialogView().findViewById(R.id.tv_verify).performClick();
        waitUntil("the collected order reloaded", () -> !visible(detail, R.id.btn_modify));
        assertEquals("现金(已收款)", text(detail, R.id.tv_payment));
        // After confirming, the row reads as collected, and the server order holds paymentStatus
        // 1.
        assertTrue(server.order(orderNo).contains("\"paymentStatus\":1"));
    }

    @Test
    public void theDriverAndTheFranchiseeAreCalledAndTheSummaryCopied() {
        String orderNo = order(21, 2, 1);
        NormalOrderDetailActivity detail = open(NormalOrderDetailActivity.class, orderNo);
        await(detail, R.id.tv_name, "司机：王强");
        // Spaces the call tap from the loading taps so the click guard lets it through.
        later();
        detail.findViewById(R.id.img_call_driver).performClick();
        call("13700000001");

        // A long press on the title copies a summary. Its text starts with '#' and the last five
        // characters of the order number, so an order number ending in 12345 gives "#12345".
        assertTrue(detail.findViewById(R.id.fl_title).performLongClick());
        assertEquals("拷贝成功", TestSupport.latestToast());
        assertEquals("#" + orderNo.substring(orderNo.length() - 5) + ",人民广场站,"
                + new SimpleDateFormat("MM/dd,HH:mm,").format(new Date(DEPART)) + "现金 0,人民广场,外滩,10km,王强沪A10001",
                ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        // Franchisee 1 with no driver: the detail shows the franchisee, the contact person and the
        // waiting text, and its call icon dials the franchisee's number.
        NormalOrderDetailActivity franchisee = open(NormalOrderDetailActivity.class, order(-1, 1, 2, 1));
        await(franchisee, R.id.tv_franchisee_name, "加盟商：申城出租车队");
        assertEquals("联系人：刘建国|等待加盟商派车", texts(franchisee, R.id.tv_contact, R.id.tv_order_status_remind));
        later();
        franchisee.findViewById(R.id.img_call_franchisee).performClick();
        call("13600000001");
    }

    @Test
    public void aFinishedOrderShowsItsDetailsAndGetsAnInvoice() {
        String orderNo = order(21, 2, 1);
        // Accepting and then finishing on the server puts the order in the finished state before
        // the detail opens.
        server.driverAccepts(orderNo);
        server.finishOrder(orderNo);
        NormalOrderDetailActivity detail = open(NormalOrderDetailActivity.class, orderNo);
        waitUntil("the finished order", () -> visible(detail, R.id.ll_finish));
        detail.findViewById(R.id.tv_order_detail_finish).performClick();
        NOrderDetailActivity done = start(NOrderDetailActivity.class, started(NOrderDetailActivity.class));
        await(done, R.id.tv_name, "司机：王强");
        assertEquals("36元|10公里|现金(未收款)", texts(done, R.id.tv_order_price, R.id.tv_order_distance, R.id.tv_payment));
        // No invoice has been asked for yet, so the invoice block is hidden.
        assertFalse(visible(done, R.id.ll_receipt_detail));

        done.findViewById(R.id.tv_need_receipt).performClick();
        IntentForResult asked = shadowOf(done).getNextStartedActivityForResult();
        // Fills in the least the form accepts for an electronic invoice: title, amount and email.
        // Its result is then handed back to the summary screen by hand.
        ReceiptActivity form = start(ReceiptActivity.class, asked.intent);
        type(form, R.id.et_receipt_tt, "张三");
        type(form, R.id.et_receipt_price, "36");
        type(form, R.id.et_receipt_email, "zs@example.com");
        tap(form, R.id.tv_verify);
        shadowOf(done).receiveResult(asked.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        waitUntil("the invoice", () -> visible(done, R.id.ll_receipt_detail));
        assertEquals("张三|电子发票|未开票", texts(done, R.id.tv_tt_receipt, R.id.tv_receipt_type, R.id.tv_receipt_print_status));
        // The email must reach the server. A freshly opened summary shows it and no longer offers
        // to ask for an invoice.
        assertTrue(server.order(orderNo).contains("\"email\":\"zs@example.com\""));
        NOrderDetailActivity again = open(NOrderDetailActivity.class, orderNo);
        await(again, R.id.tv_receive_email, "zs@example.com");
        assertFalse(visible(again, R.id.tv_need_receipt));
    }

    @Test
    public void theInvoiceFormRefusesWhatIsMissingAndAGoodOneComesBack() {
        // Spaces the tap from setup so the click guard lets it through.
        later();
        main.findViewById(R.id.ll_receipt).performClick();
        IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        ReceiptActivity form = start(ReceiptActivity.class, asked.intent);
        tap(form, R.id.rb_need);
        // The amount is emptied so the amount check is reached with no value, whatever the form
        // may have filled in.
        type(form, R.id.et_receipt_price, "");
        // Each refusal taps confirm, expects one toast and checks that the form stays open. The
        // order of calls here follows the order of the form's checks.
        refuses(form, "请输入发票抬头");
        type(form, R.id.et_receipt_tt, "浦江贸易");
        // Choosing a company invoice adds the taxpayer-number requirement.
        tap(form, R.id.rb_company);
        refuses(form, "请输入纳税人识别号");
        type(form, R.id.et_no, "91310000MA1K000000");
        refuses(form, "请输入发票金额");
        type(form, R.id.et_receipt_price, "50");
        // An invalid cell number together with an invalid email is refused with one combined
        // message.
        type(form, R.id.et_receipt_cell, "123");
        type(form, R.id.et_receipt_email, "a@b");
        refuses(form, "请输入收票人手机号码或者电子邮箱");
        // A paper invoice then needs a recipient's name, a valid cell number and an address, in
        // that order.
        tap(form, R.id.rb_pager_receipt);
        refuses(form, "请输入收票人姓名");
        type(form, R.id.et_receipt_name, "李四");
        refuses(form, "请输入收票人手机号码");
        type(form, R.id.et_receipt_cell, "13912345678");
        refuses(form, "请输入收票人详细地址");
        type(form, R.id.et_receipt_address, "人民路1号");
        tap(form, R.id.tv_verify);

        Intent result = shadowOf(form).getResultIntent();
        Receipt receipt = (Receipt) result.getSerializableExtra("invoiceinfo");
        // The returned Receipt carries the chosen type, title, tax number, receipt type, print
        // flag, amount and address, joined into one checked string.
        assertEquals("发票 浦江贸易 91310000MA1K000000 1 1 50 人民路1号", receipt.getType() + " " + receipt.getTitle() + " "
                + receipt.getIdentityNo() + " " + receipt.getReceiptType() + " " + receipt.getIsPrint() + " "
                + receipt.getAmount() + " " + receipt.getAddress());
        shadowOf(main).receiveResult(asked.intent, shadowOf(form).getResultCode(), result);
        assertEquals("公司发票", text(main, R.id.tv_receipt));

        // A second form started from the same request can return the no-invoice type with no other
        // input.
        ReceiptActivity none = start(ReceiptActivity.class, asked.intent);
        tap(none, R.id.rb_un_need);
        tap(none, R.id.tv_verify);
        assertEquals("不开发票", ((Receipt) shadowOf(none).getResultIntent().getSerializableExtra("invoiceinfo")).getType());
    }

    @Test
    public void thePassengerFormWantsAValidPhoneAndComesBack() {
        main.findViewById(R.id.ll_passenger_info).performClick();
        IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        PassengerInfoActivity form = start(PassengerInfoActivity.class, asked.intent);
        type(form, R.id.et_lastname, "王");
        type(form, R.id.et_firstname, "五");
        // The name label joins the last name and the first name as they are typed.
        assertEquals("王五", text(form, R.id.tv_name));
        // Eleven digits alone are not enough: this number is refused.
        type(form, R.id.et_cell, "12345678901");
        refuses(form, "请输入正确的手机号。");
        type(form, R.id.et_cell, "13912345678");
        type(form, R.id.et_roomno, "1208");
        tap(form, R.id.tv_verify);

        Intent result = shadowOf(form).getResultIntent();
        Passenger passenger = (Passenger) result.getSerializableExtra("PASSENGER");
        assertEquals("13912345678 1208", passenger.getCell() + " " + passenger.getRoomNo());
        shadowOf(main).receiveResult(asked.intent, shadowOf(form).getResultCode(), result);
        assertEquals("王五", text(main, R.id.tv_passenger_name));
    }

    @Test
    public void aNewOrderGoesToABusyDriverOnceConfirmedAndTheDriverIsCalled() {
        // Index 1 of the vehicle-type list is the type the order uses. Place 101 supplies the
        // service place.
        VehicleType comfort = Api.getApiService().vehicleType(Api.getRuestInfo()).blockingFirst().getData().get(1);
        UserImportantInfo place = Api.getApiService().getUserImportantInfo(Api.getRuestInfo(Collections.singletonMap("id", 101)))
                .blockingFirst().getData();
        // The extras MainActivity puts in when the dispatcher picks the driver of a new order.
        Order order = new Order(DEPART, null, -1, -1, -1, 36, new Passenger("13912345678", "赵六"),
                new Payment(2, 2, "现金"), 0, place, new Receipt(), comfort, legs(1));
        AssignDriverActivity assign = start(AssignDriverActivity.class, new Intent(main, AssignDriverActivity.class)
                .putExtra("orderinfo", order).putExtra("ORDER_VEHIClE_TYPE", comfort).putExtra("ORDER_IS_CHARTERED", false));
        RecyclerView rows = assign.findViewById(R.id.rv_drivers);
        // Four rows: two drivers followed by two franchisee rows, which row() finds at positions 2
        // and 3.
        waitUntil("the drivers and franchisees", () -> shown(rows) == 4);
        assertEquals("王强 赵磊", text(rows, 0, R.id.tv_driver_name) + " " + text(rows, 1, R.id.tv_driver_name));
        assertEquals("2 3", row(rows, "申城出租车队") + " " + row(rows, "浦江汽车服务"));

        // Selects the second driver. The call dialog must name that driver and dial that driver's
        // number.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assign.findViewById(R.id.btn_call_driver).performClick();
        View call = fragment(assign, CallDriverDialog.class).getDialog().getWindow().getDecorView();
        assertTrue(((TextView) call.findViewById(R.id.tv_info)).getText().toString().contains("赵磊"));
        call.findViewById(R.id.img_call_driver).performClick();
        // Polls the application's started activities until the dial intent appears, because it may
        // arrive after other intents.
        waitUntil("the call", () -> {
            Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return dial != null && "tel:13700000002".equals(String.valueOf(dial.getData()));
        });

        // Spaces the assign tap from the call tap for the click guard.
        later();
        assign.findViewById(R.id.btn_assgin).performClick();
        // This driver is expected to be busy, so a confirmation comes first. Confirming makes the
        // order and finishes with RESULT_OK and the new ORDER_NO.
        waitUntil("the busy driver's question", () -> "司机正在运营中，确定再给他派单吗？".equals(dialogText(R.id.tv_remind_content)));
        dialogView().findViewById(R.id.tv_verify).performClick();
        waitUntil("the order is made", assign::isFinishing);
        String orderNo = shadowOf(assign).getResultIntent().getStringExtra("ORDER_NO");
        assertEquals(Activity.RESULT_OK, shadowOf(assign).getResultCode());
        assertEquals("NormalOrderDetailActivity " + orderNo, opens(nextStarted()));
        assertTrue(server.order(orderNo).contains("\"cell\":\"13700000002\""));
    }

    @Test
    public void anOrderIsReDispatchedToAFranchiseeAndToADriverOfAnotherPlace() {
        String orderNo = order(-1, 2, 1);
        // Index 4 of the vehicle types has no drivers, so only the two franchisees are listed.
        VehicleType luxury = Api.getApiService().vehicleType(Api.getRuestInfo()).blockingFirst().getData().get(4);
        AssignDriverActivity assign = start(AssignDriverActivity.class, new Intent(main, AssignDriverActivity.class)
                .putExtra("ORDER_NO", orderNo).putExtra("ORDER_VEHIClE_TYPE", luxury));
        RecyclerView rows = assign.findViewById(R.id.rv_drivers);
        waitUntil("no drivers of the type, the franchisees", () -> shown(rows) == 2);
        // The row is looked up by name rather than by a fixed position.
        rows.findViewHolderForAdapterPosition(row(rows, "申城出租车队")).itemView.performClick();
        assign.findViewById(R.id.btn_assgin).performClick();
        waitUntil("the franchisee has it", assign::isFinishing);
        assertEquals("指派成功！", TestSupport.latestToast());
        assertEquals("NormalOrderDetailActivity " + orderNo, opens(nextStarted()));
        assertTrue(server.order(orderNo).contains("\"orgName\":\"申城出租车队\""));

        NormalOrderDetailActivity detail = open(NormalOrderDetailActivity.class, orderNo);
        // The vehicle type shown comes from the order (type 2), not from the type used to list
        // drivers.
        await(detail, R.id.tv_vehicle_type, "舒适型");
        detail.findViewById(R.id.tv_assign_driver).performClick();
        AssignDriverActivity again = start(AssignDriverActivity.class, started(AssignDriverActivity.class));
        // Reopened from the detail, the list holds four rows again.
        waitUntil("the list", () -> shown(again.findViewById(R.id.rv_drivers)) == 4);
        later();
        again.findViewById(R.id.tv_more_service).performClick();
        waitUntil("the other places", () -> fragment(again, OtherServiceDriverDialog.class) != null);
        View more = fragment(again, OtherServiceDriverDialog.class).getView();
        RecyclerView places = more.findViewById(R.id.rv_services);
        RecyclerView drivers = more.findViewById(R.id.rv_service_drivers);
        waitUntil("the places", () -> shown(places) == 2);
        assertEquals("虹桥枢纽站", text(places, 0, R.id.cb_service));
        // Waits until no MaterialDialog is still showing, then expects the drivers list to show
        // its empty row for the first place.
        waitUntil("no drivers there", () -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof MaterialDialog && d.isShowing()));
        assertEquals("暂无数据 ", MainOrderJobsTest.texts(drivers));
        assertFalse("the app crashed", ShadowProcess.wasKilled(android.os.Process.myPid()));
        // Picks the second place and pulls to refresh at once. The header must return to its idle
        // text once the driver arrives.
        places.findViewHolderForAdapterPosition(1).itemView.performClick();
        // A pull while that place's drivers are on their way: its spinner stops all the same.
        ViewGroup refresh = more.findViewById(R.id.srl_drivers);
        pull(refresh, 600);
        waitUntil("the airport's drivers", () -> shown(drivers) == 1);
        assertEquals("下拉可以刷新", TestSupport.firstText(refresh.getChildAt(0)));
        assertEquals("冯亮", text(drivers, 0, R.id.tv_driver_name));
        drivers.findViewHolderForAdapterPosition(0).itemView.performClick();
        more.findViewById(R.id.btn_assgin).performClick();
        waitUntil("the driver has it", again::isFinishing);
        assertTrue(server.order(orderNo).contains("\"cell\":\"13700000007\""));
    }

    @Test
    public void anExtraChargeIsCollectedInCashOrByQr() {
        String orderNo = order(21, 2, 1);
        // One intent serves both screens: a charge of 20 on this order.
        Intent intent = new Intent(main, ExtraChargeActivity.class)
                .putExtra("CHARGE_PRICE", 20).putExtra("ORDER_NO", orderNo);
        ExtraChargeActivity byQr = start(ExtraChargeActivity.class, intent);
        // Choosing WeChat changes the button text. Paying then asks for the QR screen in mode 2,
        // with the charge and the order number.
        tap(byQr, R.id.cb_wechat);
        assertEquals("发起微信支付收款", text(byQr, R.id.btn_pay));
        tap(byQr, R.id.btn_pay);
        Intent qr = shadowOf(byQr).getNextStartedActivityForResult().intent;
        assertEquals(ScanPayActivity.class.getName() + " 2 20 " + orderNo, qr.getComponent().getClassName() + " "
                + qr.getIntExtra("QR_MODE", 0) + " " + qr.getIntExtra("CHARGE_PRICE", 0) + " " + qr.getStringExtra("ORDER_NO"));

        ExtraChargeActivity cash = start(ExtraChargeActivity.class, intent);
        // With the default choice, paying finishes with RESULT_OK, and the server order records
        // the charge of 20.
        tap(cash, R.id.btn_pay);
        waitUntil("the charge is collected", cash::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cash).getResultCode());
        assertTrue(server.order(orderNo).contains("\"extraCharge\":20"));
    }

    @Test
    public void theTrackMapCentresOnTheDevice() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setTime(System.currentTimeMillis());
        // The fix is simulated before the screen starts, so the first camera position can already
        // use it.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        TrackDriverActivity track = start(TrackDriverActivity.class, new Intent(main, TrackDriverActivity.class));
        ShadowLooper.idleMainLooper();
        assertEquals("行程轨迹", text(track, R.id.tv_title));
        CameraPosition camera = ((MapView) track.findViewById(R.id.map)).getMap().getCameraPosition();
        // The camera must sit on the fix at zoom 15.
        assertEquals("31.2304 121.4737 15.0", camera.target.latitude + " " + camera.target.longitude + " " + camera.zoom);
    }

    @Test
    public void theTrackMapMovesOnlyOnAFixAndOnlyWhileOpen() {
        Intent intent = new Intent(main, TrackDriverActivity.class);
        // With no fix yet the camera still has a target, and neither of its coordinates is zero.
        CameraPosition noFix = ((MapView) start(TrackDriverActivity.class, intent).findViewById(R.id.map)).getMap().getCameraPosition();
        assertTrue(noFix.target.latitude != 0 && noFix.target.longitude != 0);

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // Built step by step so the screen can be paused, stopped and destroyed right after
        // resuming.
        ActivityController<TrackDriverActivity> left = Robolectric.buildActivity(TrackDriverActivity.class, intent).create().start().resume();
        AMap map = ((MapView) left.get().findViewById(R.id.map)).getMap();
        String before = map.getCameraPosition().toString();
        // The camera is recorded while the screen is open. After tearing it down and draining the
        // looper, the camera must not have moved.
        left.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertEquals(before, map.getCameraPosition().toString());
    }

    @Test
    public void theFragmentHostTakesAnOrderAwaitingItsDriver() {
        open(OrderDetailActivity.class, order(21, 2, 1));
        // Waits for every loading dialog to close, then checks that the process was not killed.
        waitUntil("the order", () -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof MaterialDialog && d.isShowing()));
        assertFalse("the app crashed", ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void anOrderIsShownForEditingWithItsEndTime() {
        // Makes a chartered order (type 3) and loads its detail through the Api.
        OrderDetail detail = Api.getApiService().orderDetail(Api.getRuestInfo(Collections.singletonMap("orderNo",
                order(21, 2, 3)))).blockingFirst().getData();
        // The Order CharteredDetailActivity.modifyOrder builds from the detail; the charter lasts 240 minutes.
        Order order = new Order();
        order.setDepartTime(detail.getDepartTime());
        order.setDriver(detail.getDriver());
        order.setOrderPrice(36);
        order.setPassenger(detail.getPassenger());
        order.setPayment(detail.getPaymentMethod());
        order.setVehicleType(detail.getVehicleType());
        order.setServicePlace(detail.getServicePlace());
        Journey leg = new Journey();
        leg.setDestination(detail.getJourneyList().get(0).getDestination());
        // A 240-minute charter: the end time shown is DEPART plus 240 × 60000 ms, which is
        // 14,400,000 ms, or four hours later.
        leg.setWaitingTime(240);
        order.setJourneyList(Collections.singletonList(leg));
        ModifyOrderActivity edit = start(ModifyOrderActivity.class,
                new Intent(main, ModifyOrderActivity.class).putExtra("orderinfo", order));
        // The expected texts follow the order of the ids below, from the title to the end time.
        assertEquals("订单编辑|王强 - 帕萨特·沪A10001|赵六|上海人民广场服务站|外滩|36元|现金(未)|舒适型|" + DAY.format(new Date(DEPART))
                + "|" + DAY.format(new Date(DEPART + 240 * 60000)), texts(edit, R.id.tv_title, R.id.tv_driver, R.id.et_name, R.id.tv_service_address,
                R.id.et_go_where, R.id.et_price, R.id.tv_pay_type, R.id.tv_car_type, R.id.et_start_time, R.id.tv_end_time));
    }

    /**
     * Waits for the call dialog to show the number, confirms it, then skips any started intents
     * until the ACTION_CALL intent and checks that it dials that number.
     */
    private static void call(String cell) {
        waitUntil("the call dialog", () -> cell.equals(dialogText(R.id.tv_cell)));
        dialogView().findViewById(R.id.tv_call).performClick();
        Intent dial = nextStarted();
        while (!Intent.ACTION_CALL.equals(dial.getAction())) {
            dial = nextStarted();
        }
        assertEquals("tel:" + cell, dial.getData().toString());
    }

    /** Turns one wheel of the payment dialog to an item and confirms. */
    private static void choosePayment(NormalOrderDetailActivity detail, int wheelId, int position) {
        // Spaced first, because the payment row tap would otherwise come too soon after the
        // previous one.
        later();
        tap(detail, R.id.ll_payment);
        View dialog = dialogView();
        WheelPicker wheel = dialog.findViewById(wheelId);
        TestSupport.turnTo(wheel, position);
        dialog.findViewById(R.id.tv_verify).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The user pauses: the app's click guard (BusinessLogicUtil.isClickAllowed) counts a second of wall time. */
    static void later() {
        try {
            // The pause is a little longer than one second, enough to pass a guard that counts one
            // second.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // Runs work that was posted while the thread slept.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Expects one toast and the form still open after confirm is tapped.
     */
    private static void refuses(Activity form, String message) {
        tap(form, R.id.tv_verify);
        assertEquals(message, TestSupport.latestToast());
        assertFalse(form.isFinishing());
    }

    /**
     * Idles after the click so toasts, dialogs and results are in place for the next check.
     */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sets the text without idling, so any listeners run during the next tap or idle.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns null when there is no dialog or the view is missing, so it can be polled by
     * waitUntil before a dialog appears.
     */
    private static String dialogText(int id) {
        View view = ShadowDialog.getLatestDialog() == null ? null : dialogView().findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /**
     * The decor view of the latest dialog. It fails if no dialog has been shown.
     */
    private static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * The expected text doubles as the wait's description.
     */
    private static void await(Activity activity, int id, String text) {
        waitUntil(text, () -> text(activity, id).equals(text));
    }

    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Joins the views' texts with '|' in the order given: two views showing "A" and "B" give
     * "A|B".
     */
    private static String texts(Activity activity, int... ids) {
        StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            shown.append(shown.length() == 0 ? "" : "|").append(text(activity, id));
        }
        return shown.toString();
    }

    /**
     * Starts the screen through TestSupport.start with only the order number as an extra.
     */
    static <T extends Activity> T open(Class<T> type, String orderNo) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("ORDER_NO", orderNo));
    }

    /** The screen opened with the user tapping a view before its order has arrived. */
    static <T extends Activity> T open(Class<T> type, String orderNo, int tappedFirst) {
        // Only created here, so the tap lands while the screen is not yet started and its order
        // has not arrived. The lifecycle is finished afterwards.
        ActivityController<T> opening = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("ORDER_NO", orderNo)).create();
        opening.get().findViewById(tappedFirst).performClick();
        return opening.start().postCreate(null).resume().visible().get();
    }

    private ServiceOrdersActivity list() {
        // Opens the order list from the main screen and starts the intent that tap asked for.
        main.findViewById(R.id.tv_order_dispatcher).performClick();
        return start(ServiceOrdersActivity.class, started(ServiceOrdersActivity.class));
    }

    /** The next screen of that type the app asked for (a live update may open a detail page before it). */
    private static Intent started(Class<?> type) {
        Intent intent = nextStarted();
        // Intents with no component, such as dial intents, are skipped along with screens of other
        // types.
        while (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName())) {
            intent = nextStarted();
        }
        return intent;
    }

    /** The screen an intent opens and the order it names. */
    private static String opens(Intent intent) {
        // The greedy pattern drops everything up to the last dot: a.b.NormalOrderDetailActivity
        // with order X gives "NormalOrderDetailActivity X".
        return intent.getComponent().getClassName().replaceAll(".*\\.", "") + " " + intent.getStringExtra("ORDER_NO");
    }

    private static String count(TabLayout tabs, int i) {
        // Reads the count label inside the tab's custom view.
        return ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_count)).getText().toString();
    }

    /** The rows a list holds (an empty one shows an empty-view row). */
    private static int shown(RecyclerView rows) {
        // Counts the adapter's data, not the views laid out, so rows scrolled off screen count
        // too.
        return ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size();
    }

    private static String text(RecyclerView rows, int position, int id) {
        // Idles first so the rows are bound. The position must be laid out, or no holder is found.
        ShadowLooper.idleMainLooper();
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first row whose franchisee name matches, or -1. Driver rows have no such view
     * and are skipped.
     */
    private static int row(RecyclerView rows, String franchisee) {
        for (int i = 0; i < shown(rows); i++) {
            View name = rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_franchisee_name);
            if (name != null && franchisee.equals(((TextView) name).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first fragment of the type whose view exists, or null. The activity must be an
     * AssignDriverActivity.
     */
    private static <T extends DialogFragment> T fragment(Activity activity, Class<T> type) {
        ShadowLooper.idleMainLooper();
        for (Fragment f : ((AssignDriverActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }
}

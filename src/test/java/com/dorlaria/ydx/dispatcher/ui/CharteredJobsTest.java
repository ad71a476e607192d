/*
 * Walks the chartered-car booking and detail screens end to end under Robolectric against the
 * local dispatch server. Tests tap views by id and compare their texts, using waitUntil to poll
 * for results that depend on server replies. ShadowDialog and the fragment managers give access to
 * the wheel pickers. Screens opened by intent are built by hand with TestSupport.start, and their
 * results are fed back with receiveResult. The per-test server answers the screens, and it is also
 * queried for saved orders or told to move an order on, for example when a driver accepts or an
 * order is finished. Helpers from MainOrderJobsTest and OrderJobsTest supply clicks, wheel turns,
 * order creation and shared constants.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.aigestudio.wheelpicker.WheelPicker;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.dorlaria.ydx.dispatcher.App;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.TestSupport;
import com.dorlaria.ydx.dispatcher.dialog.ChoicePaymentDialog;
import com.dorlaria.ydx.dispatcher.model.order.Order;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.DispatchServer;
import server.ServerTestRunner;

import static com.dorlaria.ydx.dispatcher.TestSupport.latestToast;
import static com.dorlaria.ydx.dispatcher.TestSupport.nextStarted;
import static com.dorlaria.ydx.dispatcher.TestSupport.start;
import static com.dorlaria.ydx.dispatcher.TestSupport.waitUntil;
import static com.dorlaria.ydx.dispatcher.ui.MainOrderJobsTest.click;
import static com.dorlaria.ydx.dispatcher.ui.MainOrderJobsTest.turn;
import static com.dorlaria.ydx.dispatcher.ui.OrderJobsTest.DEPART;
import static com.dorlaria.ydx.dispatcher.ui.OrderJobsTest.open;
import static com.dorlaria.ydx.dispatcher.ui.OrderJobsTest.order;
import static com.dorlaria.ydx.dispatcher.ui.OrderJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chartered orders: booking from the main screen's chartered tab, price, creation and the order's detail. */
@RunWith(ServerTestRunner.class)
public class CharteredJobsTest {

    /**
     * Matches the date format the screens display, so expected texts can be built from epoch
     * milliseconds.
     */
    private static final SimpleDateFormat SHOWN = new SimpleDateFormat("MM月dd日 HH:mm");
    /**
     * Kept so tests can read back saved orders and push order state changes.
     */
    private DispatchServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    @Test
    public void theBookingScreenStartsAtThePlaceWithTheTypesAndBoundsThePassengers() {
        CharteredActivity booking = booking(TestSupport.loggedInMain());
        // texts joins the values with '|' in the order the ids are given.
        assertEquals("包车订单|上海人民广场服务站|舒适型", texts(booking, R.id.tv_title, R.id.tv_service_address, R.id.tv_car_type));
        click(booking.findViewById(R.id.rb_one_day));
        assertEquals("1天", text(booking, R.id.tv_time_line));
        String start = text(booking, R.id.et_start_time);
        // Turning the span wheel two items on from 1天 gives 3天.
        assertEquals("3天", span(booking, 2));
        // substring(6) drops the six-character month-day prefix and keeps " HH:mm". The expected
        // end is that time appended to the date three days on.
        assertEquals(MainOrderJobsTest.day(3) + start.substring(6), text(booking, R.id.tv_end_time));
        // Typing 9 passengers is clamped to the selected type's limit: 4 for the default type here
        // and 6 after switching to 商务型.
        type(booking, R.id.et_people_count, "9");
        assertEquals("4", text(booking, R.id.et_people_count));
        vehicleType(booking, "商务型");
        type(booking, R.id.et_people_count, "9");
        assertEquals("6", text(booking, R.id.et_people_count));

        // A configuration change with the span wheel up recreates the screen and its dialog.
        click(booking.findViewById(R.id.tv_time_line));
        // recreate builds a new activity; once the looper is idled the old instance must have been
        // destroyed.
        booking.recreate();
        ShadowLooper.idleMainLooper();
        assertTrue(booking.isDestroyed());
    }

    @Test
    public void thePriceIsAskedForTheCharterRepricedByTypeAndEdited() {
        CharteredActivity booking = booking(TestSupport.loggedInMain());
        click(booking.findViewById(R.id.fl_price));
        // Tapping the price frame before any price has been fetched only prompts for one; price()
        // then fetches 360元 for the default type.
        assertEquals("请获取价格", latestToast());
        assertEquals("360元", price(booking));
        vehicleType(booking, "商务型");
        // Changing the type re-prices without another search, giving 540元.
        assertEquals("540元", text(booking, R.id.et_price));
        click(booking.findViewById(R.id.tv_modify_price));
        View edit = dialogView();
        ((EditText) edit.findViewById(R.id.et_input_info)).setText("500");
        click(edit.findViewById(R.id.tv_submit));
        // The edited amount replaces the fetched price.
        assertEquals("500元", text(booking, R.id.et_price));
        click(booking.findViewById(R.id.rb_hour));
        // Switching to hourly clears the price to 0元, so it has to be fetched again.
        assertEquals("0元", text(booking, R.id.et_price));
    }

    @Test
    public void theSpanSnapsToWholeHoursAndPastOrInvertedTimesAreRefused() {
        CharteredActivity booking = booking(TestSupport.loggedInMain());
        click(booking.findViewById(R.id.rb_hour));
        click(booking.findViewById(R.id.et_start_time));
        View time = dialogView();
        // The first item of the day, hour and minute wheels is refused as not later than now.
        wheelTo(time, R.id.wp_day, 0);
        wheelTo(time, R.id.wp_hour, 0);
        wheelTo(time, R.id.wp_minute, 0);
        click(time.findViewById(R.id.tv_verify));
        assertEquals("预约时间应大于当前时间。", latestToast());
        // Day 1 and hour position 10, with the minute wheel left on its first item, give 10:00
        // tomorrow; the Calendar below builds the same instant.
        wheelTo(time, R.id.wp_day, 1);
        wheelTo(time, R.id.wp_hour, 10);
        click(time.findViewById(R.id.tv_verify));
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, 1);
        start.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DATE), 10, 0, 0);
        long at = start.getTimeInMillis();
        // The default hourly span is 2 hours, and the end is 7199000 ms after the start, one
        // second short of 2 hours, so a 10:00 start shows an end of 11:59.
        assertEquals(SHOWN.format(at) + "|2小时|" + SHOWN.format(at + 7199000),
                texts(booking, R.id.et_start_time, R.id.tv_time_line, R.id.tv_end_time));
        // Each end pick recomputes the span in whole hours. 13:00 gives 3 hours, shown as ending
        // at 12:59. 9:00, before the start, gives 2 hours. 20:00 also gives 3 hours, so here the
        // span does not follow the end past 3 hours.
        assertEquals("3小时|" + SHOWN.format(at + 10799000), endAt(booking, 13));
        assertEquals("2小时|" + SHOWN.format(at + 7199000), endAt(booking, 9));
        assertEquals("3小时|" + SHOWN.format(at + 10799000), endAt(booking, 20));
    }

    @Test
    public void thePassengerPaymentReceiptAndRemarkAreOnTheSecondPageAndBackResetsThem() {
        CharteredActivity booking = booking(TestSupport.loggedInMain());
        // The next button checks the fields in order, first the destination, then the passenger
        // count, then the price, and each missing field shows its own toast.
        refusesNext(booking, "请输入去哪里");
        type(booking, R.id.et_go_where, "外滩");
        refusesNext(booking, "请输入人数");
        type(booking, R.id.et_people_count, "2");
        refusesNext(booking, "请获取价格");
        price(booking);
        click(booking.findViewById(R.id.btn_next));
        assertTrue(booking.findViewById(R.id.ll_next).isShown());

        passenger(booking);
        assertEquals("王五", text(booking, R.id.et_name));
        // Picks the first payment method and the second payment-status item.
        pay(booking, R.id.tv_pay_type, 0, 1);
        assertEquals("挂账(已收款)", text(booking, R.id.tv_pay_type));
        click(booking.findViewById(R.id.fl_receipt));
        Intent asked = nextStarted();
        // Robolectric only records started activities, so the receipt screen is built from the
        // captured intent and its result is handed back on the next lines.
        ReceiptActivity receipt = start(ReceiptActivity.class, asked);
        click(receipt.findViewById(R.id.rb_need));
        type(receipt, R.id.et_receipt_tt, "王五");
        type(receipt, R.id.et_receipt_email, "ww@example.com");
        click(receipt.findViewById(R.id.tv_verify));
        shadowOf(booking).receiveResult(asked, shadowOf(receipt).getResultCode(), shadowOf(receipt).getResultIntent());
        assertEquals(String.format(booking.getString(R.string.receipt_info), "王五"), text(booking, R.id.tv_receipt));
        click(booking.findViewById(R.id.remark_toggle));
        assertTrue(booking.findViewById(R.id.et_remark).isShown());

        // On the second page, back returns to the first page instead of finishing, and resets the
        // payment to the default cash text and clears the name.
        booking.onBackPressed();
        assertTrue(booking.findViewById(R.id.cl_previous).isShown() && !booking.isFinishing());
        assertEquals(booking.getString(R.string.cash_unpay) + "|", texts(booking, R.id.tv_pay_type, R.id.et_name));
    }

    @Test
    public void callingTheCarCreatesTheCharterAndOpensItsDetailOrTheDriverChoice() {
        CharteredActivity booking = secondPage(MainOrderJobsTest.atTheAirportPlace());
        // At this place the vehicle list is off, so calling the car creates the order and opens
        // its detail. At the place used below, it opens the driver choice instead.
        waitUntil("the setting", () -> !App.getContext().isShowVehicleList());
        click(booking.findViewById(R.id.btn_call_driver));
        // Calling is refused until a passenger has been entered.
        assertEquals("请输入联系人姓名", latestToast());
        passenger(booking);
        click(booking.findViewById(R.id.btn_call_driver));
        waitUntil("the detail", booking::isFinishing);
        CharteredDetailActivity detail = start(CharteredDetailActivity.class, nextStarted());
        // The saved order, read as JSON from the server, is compared with what the detail shows.
        JsonObject order = new JsonParser().parse(server.order(detail.getIntent().getStringExtra("ORDER_NO"))).getAsJsonObject();
        JsonObject leg = order.getAsJsonArray("journeyList").get(0).getAsJsonObject();
        waitUntil("the detail", () -> text(detail, R.id.tv_where).equals("外滩"));
        long depart = order.get("departTime").getAsLong();
        // The shown end is the departure plus 239 minutes, the same value the listed order below
        // carries as its waiting time.
        assertEquals("浦东国际机场服务站|" + SHOWN.format(depart + 239 * 60000) + "|订单金额：450元|支付宝(未收款)|王五", texts(detail,
                R.id.tv_depart_address, R.id.tv_end_time, R.id.tv_price, R.id.tv_payment, R.id.tv_passenger_name));
        // The saved leg has order type 3 and distance 40, and realPrice is still 0 at creation.
        assertEquals("3 40 0", leg.getAsJsonObject("orderType").get("orderTypeNo") + " " + leg.get("distance") + " " + order.get("realPrice"));
        click(detail.findViewById(R.id.ll_payment));
        // For this order, tapping the payment row adds no fragment.
        assertTrue(detail.getSupportFragmentManager().getFragments().isEmpty());
        // Coordinates are stored in millionths of a degree, so dividing by 1e6 gives degrees.
        assertEquals(31.240018, leg.getAsJsonObject("destination").get("lat").getAsDouble() / 1e6, 1e-6);

        CharteredActivity listed = secondPage(TestSupport.loggedInMain());
        passenger(listed);
        click(listed.findViewById(R.id.btn_call_driver));
        Intent choice = nextStarted();
        Order made = (Order) choice.getSerializableExtra("orderinfo");
        // Here no order has been saved yet, so ORDER_NO is absent and opens prints "null"; the
        // unsaved Order travels as "orderinfo" with price 360 and waiting time 239.
        assertEquals("AssignDriverActivity null true 360 外滩 239", opens(choice) + " " + choice.getBooleanExtra("ORDER_IS_CHARTERED", false)
                + " " + made.getOrderPrice() + " " + made.getJourneyList().get(0).getDestination().getAddress() + " "
                + made.getJourneyList().get(0).getWaitingTime());
    }

    @Test
    public void vehiclesNearTheBookingMapsCentreShowTheirDriverOnATap() {
        CharteredActivity booking = booking(TestSupport.loggedInMain());
        // The booking screen puts its MapView as the first child of fl_map.
        MapView mapView = (MapView) ((FrameLayout) booking.findViewById(R.id.fl_map)).getChildAt(0);
        AMap map = mapView.getMap();
        // Advances the main looper by a second so that delayed work posted by the screen runs
        // before the markers are polled for.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitUntil("vehicle markers", () -> MainOrderJobsTest.marker(map, "沪A10002") != null);
        assertEquals(31.230378, map.getCameraPosition().target.latitude, 1e-6);
        Point at = map.getProjection().toScreenLocation(MainOrderJobsTest.marker(map, "沪A10002").getPosition());
        // Taps a few pixels above the marker's projected screen position.
        MainOrderJobsTest.tap(mapView, at.x, at.y - 5);
        waitUntil("the info window", () -> mapView.getChildCount() > 0);
        // The info window's texts are joined with spaces, each followed by one.
        assertEquals("沪A10002 赵磊 13700000002 服务中 上班 ", MainOrderJobsTest.texts(mapView.getChildAt(0)));
    }

    @Test
    public void theDetailShowsTheCharterTheCarOnItsWayCallsAndReassigns() {
        TestSupport.loggedInMain();
        String orderNo = order(21, -1, 4, 3);
        server.driverAccepts(orderNo);
        CharteredDetailActivity detail = open(CharteredDetailActivity.class, orderNo);
        waitUntil("the order", () -> text(detail, R.id.tv_title).equals("司机已接单"));
        assertEquals("司机：王强|沪A10001|黑色-大众帕萨特|" + SHOWN.format(DEPART) + "|外滩|订单金额：36元|舒适型|支付宝(未收款)|赵六",
                texts(detail, R.id.tv_name, R.id.tv_car_id, R.id.tv_car_name, R.id.tv_depart_time, R.id.tv_where, R.id.tv_price,
                        R.id.tv_vehicle_type, R.id.tv_payment, R.id.tv_passenger_name));
        // The reminder text changes only once the car's time to the pickup point has arrived.
        waitUntil("the car's time", () -> text(detail, R.id.tv_remind).startsWith("司机距上车点"));
        call(detail, R.id.img_call_driver, "13700000001");
        call(detail, R.id.ll_call_passenger, "13912345678");
        click(detail.findViewById(R.id.tv_assign_driver));
        Intent assign = nextStarted();
        // From the detail, reassigning opens the driver choice with this order's number and the
        // chartered flag set.
        assertEquals("AssignDriverActivity " + orderNo + " true", opens(assign) + " " + assign.getBooleanExtra("ORDER_IS_CHARTERED", false));

        CharteredDetailActivity franchisee = open(CharteredDetailActivity.class, order(-1, 1, 2, 3));
        waitUntil("the franchisee", () -> text(franchisee, R.id.tv_franchisee_name).contains("申城出租车队"));
        call(franchisee, R.id.img_call_franchisee, "13600000001");
    }

    @Test
    public void theCharterIsCollectedByQrOrInCashCancelledAndSummedUpOnceFinished() {
        TestSupport.loggedInMain();
        String orderNo = order(21, -1, 4, 3, 20);
        CharteredDetailActivity detail = open(CharteredDetailActivity.class, orderNo, R.id.ll_payment);
        waitUntil("the payment", () -> text(detail, R.id.btn_modify).equals("发起收款"));
        click(detail.findViewById(R.id.btn_modify));
        Intent qr = nextStarted();
        // The payment request opens the QR screen in mode 1 to collect 56.
        assertEquals("ScanPayActivity " + orderNo + " 1 56", opens(qr) + " " + qr.getIntExtra("QR_MODE", 0) + " "
                + qr.getIntExtra("CHARGE_PRICE", 0));
        // Cash with a received status turns the button into a confirmation that asks before
        // saving.
        pay(detail, R.id.ll_payment, 1, 1);
        assertEquals("现金(已收款)|确认收款", texts(detail, R.id.tv_payment, R.id.btn_modify));
        click(detail.findViewById(R.id.btn_modify));
        assertEquals("确认收到付款？", dialogText(R.id.tv_remind_content));
        click(dialogView().findViewById(R.id.tv_verify));
        // After confirming, the server records the payment as collected: status 1, realPrice 56
        // and method 2.
        waitUntil("collected", () -> server.order(orderNo).contains("\"paymentStatus\":1"));
        assertTrue(server.order(orderNo).contains("\"realPrice\":56,") && server.order(orderNo).contains("\"methodNo\":2"));

        // Accepted and then finished, the order opens with the summary block and a link to the
        // full order detail.
        server.driverAccepts(orderNo);
        server.finishOrder(orderNo);
        CharteredDetailActivity finished = open(CharteredDetailActivity.class, orderNo);
        waitUntil("the summary", () -> finished.findViewById(R.id.ll_finish).isShown());
        click(finished.findViewById(R.id.tv_order_detail_finish));
        assertEquals("NOrderDetailActivity " + orderNo, opens(nextStarted()));

        String other = order(21, -1, 2, 3);
        CharteredDetailActivity cancelled = open(CharteredDetailActivity.class, other);
        waitUntil("the order", () -> text(cancelled, R.id.tv_title).length() > 0);
        // Cancelling asks for confirmation, closes the detail, and leaves the order at status 8 on
        // the server.
        click(cancelled.findViewById(R.id.tv_modify));
        assertEquals(cancelled.getString(R.string.cancel_order_remind), dialogText(R.id.tv_remind_content));
        click(dialogView().findViewById(R.id.tv_verify));
        waitUntil("the detail closes", cancelled::isFinishing);
        assertEquals("取消成功！", latestToast());
        assertTrue(server.order(other).contains("\"orderStatusNo\":8"));
    }

    /** The chartered tab's booking screen, with its vehicle types and the place's price codes. */
    private static CharteredActivity booking(MainActivity main) {
        click(main.findViewById(R.id.rb_chartered_car));
        Intent opened = nextStarted();
        assertEquals(CharteredActivity.class.getName(), opened.getComponent().getClassName());
        CharteredActivity booking = start(CharteredActivity.class, opened);
        // Waits until the type text is filled and the private userImportantInfo field, read by
        // reflection, is set.
        waitUntil("the codes", () -> text(booking, R.id.tv_car_type).length() > 0 && field(booking, "userImportantInfo") != null);
        return booking;
    }

    /** Page 1 filled (外滩, two passengers, priced) and page 2 shown. */
    private static CharteredActivity secondPage(MainActivity main) {
        CharteredActivity booking = booking(main);
        type(booking, R.id.et_go_where, "外滩");
        type(booking, R.id.et_people_count, "2");
        price(booking);
        click(booking.findViewById(R.id.btn_next));
        return booking;
    }

    private static void refusesNext(CharteredActivity booking, String message) {
        click(booking.findViewById(R.id.btn_next));
        assertEquals(message, latestToast());
    }

    private static String price(CharteredActivity booking) {
        click(booking.findViewById(R.id.img_search_price));
        // The price counts as fetched once the field is showing and no longer reads 0元.
        waitUntil("the price", () -> booking.findViewById(R.id.et_price).isShown() && !text(booking, R.id.et_price).equals("0元"));
        return text(booking, R.id.et_price);
    }

    private static void vehicleType(CharteredActivity booking, String name) {
        click(booking.findViewById(R.id.cl_car_type));
        View types = dialogView();
        click(MainOrderJobsTest.row(types.findViewById(R.id.rv_vehicle_type), name));
        click(types.findViewById(R.id.tv_verify));
        assertEquals(name, text(booking, R.id.tv_car_type));
    }

    private static void passenger(CharteredActivity booking) {
        click(booking.findViewById(R.id.ll_name));
        Intent asked = nextStarted();
        PassengerInfoActivity form = start(PassengerInfoActivity.class, asked);
        type(form, R.id.et_cell, "13912345678");
        type(form, R.id.et_lastname, "王");
        type(form, R.id.et_firstname, "五");
        click(form.findViewById(R.id.tv_verify));
        // Hands the form's result back to the booking screen as if the form had returned it.
        shadowOf(booking).receiveResult(asked, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    private static String span(CharteredActivity booking, int items) {
        click(booking.findViewById(R.id.tv_time_line));
        View wheel = dialogView();
        turn(wheel.findViewById(R.id.wp_time), items);
        click(wheel.findViewById(R.id.tv_verify));
        return text(booking, R.id.tv_time_line);
    }

    /** Picks the end time tomorrow at that hour; the span and end it snaps to. */
    private static String endAt(CharteredActivity booking, int hour) {
        click(booking.findViewById(R.id.tv_end_time));
        View time = dialogView();
        wheelTo(time, R.id.wp_day, 1);
        wheelTo(time, R.id.wp_hour, hour);
        wheelTo(time, R.id.wp_minute, 0);
        click(time.findViewById(R.id.tv_verify));
        return texts(booking, R.id.tv_time_line, R.id.tv_end_time);
    }

    private static void pay(FragmentActivity screen, int tap, int method, int status) {
        click(screen.findViewById(tap));
        // get() throws NoSuchElementException if the tap added no ChoicePaymentDialog.
        Object methods = screen.getSupportFragmentManager().getFragments().stream().filter(ChoicePaymentDialog.class::isInstance).findFirst().get();
        // The dialog's private payment type list fills asynchronously; turning the wheels before
        // then would find them empty.
        waitUntil("the methods", () -> !((List<?>) field(methods, "paymentTypes")).isEmpty());
        wheelTo(dialogView(), R.id.wp_payment, method);
        wheelTo(dialogView(), R.id.wp_payment_status, status);
        click(dialogView().findViewById(R.id.tv_verify));
    }

    private static void wheelTo(View dialog, int wheelId, int position) {
        WheelPicker wheel = dialog.findViewById(wheelId);
        // Turns by the difference from the current item; the assertion catches a position beyond
        // the wheel's items.
        turn(wheel, position - wheel.getCurrentItemPosition());
        assertEquals(position, wheel.getCurrentItemPosition());
    }

    private static void call(Activity detail, int id, String cell) {
        click(detail.findViewById(id));
        waitUntil("the call dialog", () -> ShadowDialog.getLatestDialog() != null && cell.equals(dialogText(R.id.tv_cell)));
        click(dialogView().findViewById(R.id.tv_call));
        Intent dial = nextStarted();
        // Other activities may have been started before the call, so they are skipped until the
        // ACTION_CALL intent.
        while (!Intent.ACTION_CALL.equals(dial.getAction())) {
            dial = nextStarted();
        }
        assertEquals("tel:" + cell, dial.getDataString());
    }

    private static String opens(Intent intent) {
        // The regex strips the package, so "a.b.AssignDriverActivity" becomes
        // "AssignDriverActivity", followed by the ORDER_NO extra, or "null" when it is absent.
        return intent.getComponent().getClassName().replaceAll(".*\\.", "") + " " + intent.getStringExtra("ORDER_NO");
    }

    private static Object field(Object of, String name) {
        try {
            // getDeclaredField finds only fields declared on the object's own class, not those
            // inherited from a superclass.
            Field field = of.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(of);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static View dialogView() {
        // Always the most recent dialog, so callers must act on the dialog opened by the click
        // just before.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String dialogText(int id) {
        return MainOrderJobsTest.text(dialogView(), id);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        // Lets any work that the text change posts to the main looper run before the next step.
        ShadowLooper.idleMainLooper();
    }

    private static String texts(Activity activity, int... ids) {
        StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            // The '|' separator goes only between values, never before the first.
            shown.append(shown.length() == 0 ? "" : "|").append(text(activity, id));
        }
        return shown.toString();
    }
}

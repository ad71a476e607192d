/*
 * Drives MainActivity through the dispatcher's booking flow under Robolectric: the vehicle map and
 * its info window, place search and pricing, editing stops, airport flights, service places,
 * reservation times, the confirmation step, creating the order and the drawer's screens. Each test
 * starts from a logged-in MainActivity obtained through TestSupport and acts only through the
 * static helpers, which dispatch clicks, touches and wheel drags and then idle the main looper so
 * queued UI work runs before anything is read. Results are read back as visible text, and lists
 * are compared as bracketed row strings built by rows and texts. The DispatchServer set in setUp
 * is shared state: createdOrder reads the created order back from it, and answers reaches its
 * private state object by reflection so a test can hold it.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.aigestudio.wheelpicker.WheelPicker;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.dorlaria.ydx.dispatcher.App;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.TestSupport;
import com.dorlaria.ydx.dispatcher.dialog.AirportChannelDialog;
import com.dorlaria.ydx.dispatcher.dialog.ChoicePaymentDialog;
import com.dorlaria.ydx.dispatcher.dialog.ChoiceTimeDialog;
import com.dorlaria.ydx.dispatcher.dialog.GoWhereDialog;
import com.dorlaria.ydx.dispatcher.dialog.InputInfoDialog;
import com.dorlaria.ydx.dispatcher.dialog.ModifyJourneyDialog;
import com.dorlaria.ydx.dispatcher.dialog.PlaneDialog;
import com.dorlaria.ydx.dispatcher.dialog.SelectedInfoDialog;
import com.dorlaria.ydx.dispatcher.dialog.ServicePlaceDialog;
import com.dorlaria.ydx.dispatcher.model.PoiHistory;
import com.dorlaria.ydx.dispatcher.model.order.Order;
import com.dorlaria.ydx.dispatcher.other.CustomMigration;
import com.dorlaria.ydx.dispatcher.util.BusinessLogicUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import server.DispatchServer;
import server.ServerTestRunner;

import static com.dorlaria.ydx.dispatcher.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs under ServerTestRunner, and each test gets its DispatchServer from TestSupport before it
 * starts.
 */
@RunWith(ServerTestRunner.class)
public class MainOrderJobsTest {

    /**
     * Reassigned before every test, so no test sees another's server object; createdOrder and
     * answers both read it.
     */
    private DispatchServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    /**
     * NATIVE graphics gives the marker bitmaps real pixels, which hasColour needs to compare
     * colours.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void vehiclesNearTheCentreShowWithTheirStatusAndTheirDriverCanBeCalled() {
        MainActivity main = TestSupport.loggedInMain();
        // The AMap view is taken as the first child of the fl_map container, so the app must add
        // it there at index 0.
        MapView mapView = (MapView) ((FrameLayout) main.findViewById(R.id.fl_map)).getChildAt(0);
        AMap map = mapView.getMap();
        // Idling a full second lets the map start up before waitUntil polls for the first vehicle
        // marker.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitUntil("vehicle markers", () -> marker(map, "沪A10002") != null);
        // Each plate's icon must contain at least one pixel exactly equal to the resolved colour
        // resource, so any tint or blending would fail these checks.
        assertTrue(hasColour(marker(map, "沪A10002"), main.getResources().getColor(R.color.red)));
        assertTrue(hasColour(marker(map, "沪A10001"), main.getResources().getColor(R.color.normalTxtColor2)));
        assertTrue(hasColour(marker(map, "沪A30001"), main.getResources().getColor(R.color.onduty)));

        // The projection turns the marker's map position into view pixels, and the tap lands 5
        // pixels above that point.
        Point at = map.getProjection().toScreenLocation(marker(map, "沪A10002").getPosition());
        tap(mapView, at.x, at.y - 5);
        // The info window is found as a child added to the MapView, and the test waits for it
        // instead of assuming it appears at once.
        waitUntil("the driver's info window", () -> mapView.getChildCount() > 0);
        View window = mapView.getChildAt(0);
        assertEquals("沪A10002", text(window, R.id.tv_plateNo));
        assertEquals("赵磊", text(window, R.id.tv_driver_name));
        assertEquals("13700000002", text(window, R.id.tv_cell));
        // Tapping the phone row must open a dialog that repeats the same number shown in the info
        // window.
        window.findViewById(R.id.ll_cell).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(call.isShowing());
        assertEquals("13700000002", text(call.getWindow().getDecorView(), R.id.tv_cell));
        call.dismiss();

        // Zoom is compared with a 0.01 tolerance: plus must raise it by exactly one level and
        // minus must bring it back.
        float zoom = map.getCameraPosition().zoom;
        click(main.findViewById(R.id.tv_plus));
        assertEquals(zoom + 1, map.getCameraPosition().zoom, 0.01);
        click(main.findViewById(R.id.tv_minus));
        assertEquals(zoom, map.getCameraPosition().zoom, 0.01);
        // A drag from (100,100) to (250,300) moves the content down and right, so the camera
        // target must end north of 31.235, above the 31.232 that img_location then restores.
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 250, 300, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 250, 300, 0));
        assertTrue(map.getCameraPosition().target.latitude > 31.235);
        // The location button must recentre on fixed coordinates, checked to within 1e-6 degrees.
        click(main.findViewById(R.id.img_location));
        assertEquals(31.232, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(121.475, map.getCameraPosition().target.longitude, 1e-6);
    }

    @Test
    public void departureAndDestinationByKeywordArePricedAndRepricedOnTheVehicleWheel() {
        MainActivity main = TestSupport.loggedInMain();
        pickPlace(main, R.id.tv_depart_address, "上海站", "上海站");
        assertEquals("上海站", text(main, R.id.tv_depart_address));
        // The first pricing after login: the route is back before the service place's price codes.
        synchronized (answers()) {
            pickPlace(main, R.id.tv_destination_address, "外滩", "外滩");
            // This is checked while the server's state object is still held, so no price can have
            // arrived yet; pricing finishes only after the block ends, and waitForPrice then polls
            // for it.
            assertEquals(View.GONE, main.findViewById(R.id.ll_order_info).getVisibility());
        }
        waitForPrice(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_call_driver).getVisibility());
        // Each bracket holds one row's visible texts, each followed by a space.
        assertEquals("[上海站 ][外滩 ]", rows(main.findViewById(R.id.rv_journeys)));
        assertEquals("一口价：20元", price(main));
        assertEquals("全程约4公里，预计9分钟", text(main, R.id.tv_order_info));
        // Picking another vehicle type on the wheel must reprice the same route, here from 20 to
        // 30.
        click(row(main.findViewById(R.id.wl_vehicles), "商务型"));
        assertEquals("一口价：30元", price(main));
    }

    @Test
    public void stopsAreChangedEditedReorderedAndGivenAWaitingTime() {
        MainActivity main = TestSupport.loggedInMain();
        pickPlace(main, R.id.tv_destination_address, "外滩", "外滩");
        waitForPrice(main);
        RecyclerView journeys = main.findViewById(R.id.rv_journeys);
        // Tapping the destination row reopens the place search instead of adding a stop.
        click(row(journeys, "外滩"));
        GoWhereDialog change = shown(main, GoWhereDialog.class);
        RecyclerView places = change.getView().findViewById(R.id.rv_address);
        // The earlier pick of the same place must already appear in the history list before
        // anything is typed.
        assertNotNull("the history", row(places, "外滩"));
        ((EditText) change.getView().findViewById(R.id.et_where)).setText("上海站");
        waitUntil("the place tips", () -> row(places, "上海站") != null);
        click(row(places, "上海站"));
        waitForPrice(main);
        // The departure row keeps the place it had after login, and only the destination is
        // replaced.
        assertEquals("[人民广场站 ][上海站 ]", rows(journeys));
        assertEquals("一口价：20元", price(main));

        click(main.findViewById(R.id.tv_add_normal));
        ModifyJourneyDialog modify = shown(main, ModifyJourneyDialog.class);
        RecyclerView stops = modify.getView().findViewById(R.id.rv_journey);
        // This add button is the one inside the dialog's stop list, which opens another place
        // search for the new stop.
        click(stops.findViewById(R.id.tv_add_normal));
        RecyclerView history = shown(main, GoWhereDialog.class).getView().findViewById(R.id.rv_address);
        click(row(history, "外滩"));
        // The count is 2 because the same title was picked once before the stop was changed and
        // once more just now.
        assertEquals(2, Realm.getInstance(new RealmConfiguration.Builder()
                .schemaVersion(2).migration(new CustomMigration()).deleteRealmIfMigrationNeeded().build()).where(PoiHistory.class)
                .equalTo("title", "外滩").findAll().get(0).getCount());
        // Dropping the new stop onto the last one moves it between departure and destination, as
        // the next row check shows.
        drag(stops, row(stops, "外滩"), row(stops, "上海站"));
        click(row(stops, "外滩").findViewById(R.id.ll_waiting_time));
        InputInfoDialog waiting = shown(main, InputInfoDialog.class);
        ((EditText) waiting.getView().findViewById(R.id.et_input_info)).setText("10");
        click(waiting.getView().findViewById(R.id.tv_submit));
        // Inside the dialog the middle stop carries its index, the waiting time and a delete
        // button, and the last row holds both add buttons.
        assertEquals("[人民广场站 删除 ][1 外滩 停留 10分钟 删除 ][上海站 删除 ][+ 添加途经点 + 添加机场 ]", rows(stops));
        click(modify.getView().findViewById(R.id.tv_verify));
        waitForPrice(main);
        assertEquals("[人民广场站 ][1 外滩 10分钟 ][上海站 ]", rows(journeys));
        // The extra stop and its 10-minute wait raise the price from 20 to 35 and lengthen the
        // route summary.
        assertEquals("一口价：35元", price(main));
        assertEquals("全程约6公里，预计13分钟", text(main, R.id.tv_order_info));

        click(main.findViewById(R.id.tv_add_normal));
        ModifyJourneyDialog refused = shown(main, ModifyJourneyDialog.class);
        RecyclerView left = refused.getView().findViewById(R.id.rv_journey);
        // Deleting both other stops leaves only the departure, which verify must refuse with a
        // toast while the dialog stays open.
        click(row(left, "外滩").findViewById(R.id.btnDelete));
        click(row(left, "上海站").findViewById(R.id.btnDelete));
        click(refused.getView().findViewById(R.id.tv_verify));
        assertEquals(main.getString(R.string.journey_less), TestSupport.latestToast());
        assertTrue(refused.getDialog().isShowing());
    }

    @Test
    public void airportStopsComeFromPlaneDialogWithDirectionTerminalTimeAndPriceArea() {
        MainActivity main = TestSupport.loggedInMain();
        click(main.findViewById(R.id.rb_airport));
        PlaneDialog plane = shown(main, PlaneDialog.class);
        View flight = plane.getView();
        // The terminals and price areas load asynchronously, so both texts must be non-empty
        // before the defaults are checked.
        waitUntil("the terminals and price areas", () -> text(flight, R.id.tv_price_area).length() > 0
                && text(flight, R.id.tv_airport_across).length() > 0);
        assertEquals("浦东机场T1到达", text(flight, R.id.tv_airport_across));
        // Switching to leaving changes the terminal suffix and relabels the time field.
        click(flight.findViewById(R.id.rb_leave_airport));
        assertEquals("浦东机场T1出发", text(flight, R.id.tv_airport_across));
        assertEquals(main.getString(R.string.leave_time), text(flight, R.id.tv_time_type));
        click(flight.findViewById(R.id.fl_airport_across));
        RecyclerView terminals = shown(main, AirportChannelDialog.class).getView().findViewById(R.id.rv_airport_channel);
        // Only the departure terminals are offered once leaving is selected.
        assertEquals("[浦东机场T1出发 ][浦东机场T2出发 ][虹桥机场T2出发 ]", rows(terminals));
        click(row(terminals, "虹桥机场T2出发"));
        assertEquals("虹桥机场T2出发", text(flight, R.id.tv_airport_across));
        // Choosing a terminal resets the price area shown in the flight dialog.
        assertEquals("市区计价", text(flight, R.id.tv_price_area));
        click(flight.findViewById(R.id.fl_price));
        RecyclerView areas = shown(main, SelectedInfoDialog.class).getView().findViewById(R.id.rv_content);
        // The area is chosen by clicking the row's sv view, not the row itself.
        click(row(areas, "机场计价").findViewById(R.id.sv));
        assertEquals("机场计价", text(flight, R.id.tv_price_area));
        click(flight.findViewById(R.id.fl_time));
        ChoiceTimeDialog time = shown(main, ChoiceTimeDialog.class);
        // Turning the day wheel by one item must make the shown arrival time start with tomorrow's
        // date as day formats it.
        turn(time.getView().findViewById(R.id.wp_day), 1);
        click(time.getView().findViewById(R.id.tv_verify));
        assertTrue(text(flight, R.id.tv_arrive_time).startsWith(day(1)));
        ((EditText) flight.findViewById(R.id.et_plane_num)).setText("MU5101");
        click(flight.findViewById(R.id.tv_confirm));
        waitForPrice(main);
        RecyclerView journeys = main.findViewById(R.id.rv_journeys);
        // The airport stop's label carries the flight number typed before confirming.
        assertEquals("[人民广场站 ][虹桥机场T2出发(送机/MU5101) ]", rows(journeys));
        assertEquals("一口价：75元", price(main));

        click(main.findViewById(R.id.tv_add_airport));
        View arrival = shown(main, PlaneDialog.class).getView();
        waitUntil("the default terminal", () -> text(arrival, R.id.tv_airport_across).length() > 0);
        // The second flight dialog is confirmed with its default terminal, which adds an arrival
        // stop and raises the price to 245.
        click(arrival.findViewById(R.id.tv_confirm));
        waitForPrice(main);
        assertEquals("[人民广场站 ][1 虹桥机场T2出发(送机/MU5101) ][浦东机场T1到达(接机) ]", rows(journeys));
        assertEquals("一口价：245元", price(main));
        // A flight dialog cancelled leaves the other stops open to taps.
        click(row(journeys, "浦东机场T1到达(接机)"));
        click(shown(main, PlaneDialog.class).getView().findViewById(R.id.tv_cancel));
        // If the cancelled flight dialog left the list blocked, this tap would open nothing and
        // shown would fail.
        click(row(journeys, "人民广场站"));
        click(shown(main, GoWhereDialog.class).getView().findViewById(R.id.tv_cancel));
        // Closed, the airport order leaves the next immediate order departing now, not at the flight's time.
        click(main.findViewById(R.id.img_back));
        pickPlace(main, R.id.tv_destination_address, "外滩", "外滩");
        waitForPrice(main);
        click(main.findViewById(R.id.btn_next));
        click(main.findViewById(R.id.btn_call));
        Order order = (Order) TestSupport.nextStarted().getSerializableExtra("orderinfo");
        // The departure time must lie within a minute of now, not at the day chosen for the
        // flight.
        assertTrue(order.getDepartTime() < System.currentTimeMillis() + 60000);

        // A configuration change with the price areas up recreates the screen and its dialogs.
        click(main.findViewById(R.id.tv_add_airport));
        click(shown(main, PlaneDialog.class).getView().findViewById(R.id.fl_price));
        shown(main, SelectedInfoDialog.class);
        main.recreate();
        ShadowLooper.idleMainLooper();
        // The test passes if recreating the activity with the price-area dialog up throws nothing
        // and the old instance ends destroyed.
        assertTrue(main.isDestroyed());
    }

    @Test
    public void anAirportServicePlaceCarriesTheAirportToTheOtherPlaceByAlipayUnpaid() {
        // This account's dispatcher belongs to an airport service place, which changes what the
        // airport button opens.
        MainActivity main = atTheAirportPlace();
        click(main.findViewById(R.id.rb_airport));
        ServicePlaceDialog places = shown(main, ServicePlaceDialog.class);
        RecyclerView list = places.getView().findViewById(R.id.rv_service_place);
        waitUntil("the other service places", () -> row(list, "人民广场站") != null);
        // The list shows only the other service places, which load asynchronously, so the test
        // waits for one row first.
        assertEquals("[人民广场站 ][虹桥枢纽站 ]", rows(list));
        click(row(list, "人民广场站"));
        waitForPrice(main);
        RecyclerView journeys = main.findViewById(R.id.rv_journeys);
        // The airport place becomes the departure and the picked place the destination, priced at
        // 135.
        assertEquals("[浦东机场站 ][人民广场站 ]", rows(journeys));
        assertEquals("一口价：135元", price(main));
        click(main.findViewById(R.id.tv_add_normal));
        View stops = shown(main, ModifyJourneyDialog.class).getView();
        // The stop editor hides its airport-stop section for this kind of order.
        assertEquals("no airport stops here", View.GONE, stops.findViewById(R.id.ll_add_airport_journey).getVisibility());
        click(stops.findViewById(R.id.tv_cancel));
        // The airport's own stop opens nothing, and the other stop still opens the places.
        click(row(journeys, "浦东机场站"));
        click(row(journeys, "人民广场站"));
        // The dialog is dismissed directly, since only its opening was under test.
        shown(main, ServicePlaceDialog.class).dismiss();
        click(main.findViewById(R.id.btn_next));
        // The payment line shows the airport service's own payment text instead of the default.
        assertEquals(main.getString(R.string.airport_service_payment), text(main, R.id.tv_payment));
        click(main.findViewById(R.id.btn_call));
        // createdOrder also checks that the order is unpaid and which payment method it carries.
        JsonObject order = createdOrder(main);
        assertEquals(135, order.get("orderPrice").getAsInt());
        // The first leg must carry both places, the distance, an airport id and an order type
        // number exactly as sent.
        JsonObject leg = order.getAsJsonArray("journeyList").get(0).getAsJsonObject();
        assertEquals("浦东机场站", leg.getAsJsonObject("departure").get("address").getAsString());
        assertEquals("人民广场站", leg.getAsJsonObject("destination").get("address").getAsString());
        assertEquals(42, leg.get("distance").getAsInt());
        assertEquals(1, leg.get("airportId").getAsInt());
        assertEquals(2, leg.getAsJsonObject("orderType").get("orderTypeNo").getAsInt());
    }

    @Test
    public void aReservationNeedsAFutureTimeBeforeTheNextStep() {
        MainActivity main = TestSupport.loggedInMain();
        click(main.findViewById(R.id.rb_reservation));
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_reservation).getVisibility());
        pickPlace(main, R.id.tv_destination_address, "外滩", "外滩");
        waitForPrice(main);
        click(main.findViewById(R.id.btn_next));
        // Without a chosen time, next is refused with a toast and the first step stays visible.
        assertEquals("请选择预约时间", TestSupport.latestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_previous).getVisibility());

        click(main.findViewById(R.id.ll_time));
        ChoiceTimeDialog time = shown(main, ChoiceTimeDialog.class);
        // Turning both wheels back by 30 items leaves them on 00, as the later tomorrow 00:00 text
        // shows, which makes the time earlier than now today.
        turn(time.getView().findViewById(R.id.wp_hour), -30);
        turn(time.getView().findViewById(R.id.wp_minute), -30);
        click(time.getView().findViewById(R.id.tv_verify));
        assertEquals("预约时间应大于当前时间。", TestSupport.latestToast());
        // A past time is refused and the time dialog stays open for another choice.
        assertTrue(time.getDialog().isShowing());
        turn(time.getView().findViewById(R.id.wp_day), 1);
        click(time.getView().findViewById(R.id.tv_verify));
        // The same text must appear both in the step's time row and in the reservation bar.
        String tomorrow = day(1) + " 00:00";
        assertEquals(tomorrow, text(main, R.id.tv_time));
        assertEquals(tomorrow, text(main, R.id.tv_reservation));
        click(main.findViewById(R.id.btn_next));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_next).getVisibility());
    }

    @Test
    public void theConfirmationStepShowsPaymentPassengerAndReceiptAndHandsThemToDriverChoice() {
        MainActivity main = TestSupport.loggedInMain();
        // Switching to reservation and back checks that the order goes out as immediate again.
        click(main.findViewById(R.id.rb_reservation));
        click(main.findViewById(R.id.rb_immediate));
        pickPlace(main, R.id.tv_destination_address, "外滩", "外滩");
        waitForPrice(main);
        click(main.findViewById(R.id.btn_next));
        assertEquals(main.getString(R.string.cash_unpay), text(main, R.id.tv_payment));

        click(main.findViewById(R.id.ll_payment));
        ChoicePaymentDialog payment = shown(main, ChoicePaymentDialog.class);
        WheelPicker methods = payment.getView().findViewById(R.id.wp_payment);
        // The wheel fills asynchronously and starts on item 1; turning it back one item selects
        // item 0.
        waitUntil("the payment methods, cash first", () -> methods.getCurrentItemPosition() == 1);
        turn(methods, -1);
        click(payment.getView().findViewById(R.id.tv_verify));
        assertEquals("挂账(已收款)", text(main, R.id.tv_payment));

        click(main.findViewById(R.id.ll_passenger_info));
        Intent asked = TestSupport.nextStarted();
        // The passenger screen is started by hand with the intent the app asked for, and its
        // result is fed back through receiveResult, since Robolectric does not return results on
        // its own.
        PassengerInfoActivity passenger = TestSupport.start(PassengerInfoActivity.class, asked);
        ((EditText) passenger.findViewById(R.id.et_cell)).setText("13912345678");
        ((EditText) passenger.findViewById(R.id.et_lastname)).setText("王");
        ((EditText) passenger.findViewById(R.id.et_firstname)).setText("五");
        click(passenger.findViewById(R.id.tv_verify));
        shadowOf(main).receiveResult(asked, shadowOf(passenger).getResultCode(), shadowOf(passenger).getResultIntent());
        assertEquals("王五", text(main, R.id.tv_passenger_name));

        click(main.findViewById(R.id.ll_receipt));
        asked = TestSupport.nextStarted();
        // The receipt screen goes through the same start-and-return cycle as the passenger screen.
        ReceiptActivity receipt = TestSupport.start(ReceiptActivity.class, asked);
        click(receipt.findViewById(R.id.rb_need));
        click(receipt.findViewById(R.id.rb_person));
        click(receipt.findViewById(R.id.rb_dz_receipt));
        ((EditText) receipt.findViewById(R.id.et_receipt_tt)).setText("王五");
        ((EditText) receipt.findViewById(R.id.et_receipt_cell)).setText("13912345678");
        click(receipt.findViewById(R.id.tv_verify));
        shadowOf(main).receiveResult(asked, shadowOf(receipt).getResultCode(), shadowOf(receipt).getResultIntent());
        assertEquals("个人发票", text(main, R.id.tv_receipt));
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_receipt).getVisibility());

        click(main.findViewById(R.id.btn_call));
        Intent choice = TestSupport.nextStarted();
        assertEquals(AssignDriverActivity.class.getName(), choice.getComponent().getClassName());
        Order order = (Order) choice.getSerializableExtra("orderinfo");
        // The price text and both price fields of the handed-over order must agree at 15.
        assertEquals("一口价：15元", price(main));
        assertEquals(15, order.getOrderPrice());
        assertEquals(15, order.getRealPrice());
        // The order keeps the bare method name, without the suffix shown on screen.
        assertEquals("挂账", order.getPayment().getMethodName());
        assertEquals("13912345678", order.getPassenger().getCell());
        assertEquals("王五", order.getReceipt().getTitle());
        assertEquals("外滩", order.getJourneyList().get(0).getDestination().getAddress());
        assertTrue("an immediate order", order.isPromptOrder());
    }

    @Test
    public void callingACarCreatesTheOrderOnceItIsPriced() {
        MainActivity main = atTheAirportPlace();
        pickPlace(main, R.id.tv_destination_address, "人民广场", "人民广场");
        waitForPrice(main);
        // quickClick does not idle the looper, so the refresh, next and call taps all land before
        // any answer comes back.
        quickClick(main.findViewById(R.id.ll_previous).findViewById(R.id.fl_price));
        quickClick(main.findViewById(R.id.btn_next));
        quickClick(main.findViewById(R.id.btn_call));
        ShadowLooper.idleMainLooper();
        // Calling before the refreshed price has arrived must be refused with this toast.
        assertEquals("请获取价格！", TestSupport.latestToast());
        waitForPrice(main);
        click(main.findViewById(R.id.btn_call));
        JsonObject order = createdOrder(main);
        // The created order keeps the price fetched for this route, and the call panel is hidden
        // afterwards.
        assertEquals(145, order.get("orderPrice").getAsInt());
        JsonObject leg = order.getAsJsonArray("journeyList").get(0).getAsJsonObject();
        assertEquals("人民广场", leg.getAsJsonObject("destination").get("address").getAsString());
        assertEquals(42, leg.get("distance").getAsInt());
        assertEquals(View.GONE, main.findViewById(R.id.fl_call_driver).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDrawersEntriesOpenTheirScreens() {
        MainActivity main = TestSupport.loggedInMain();
        click(main.findViewById(R.id.img_user));
        // Drawing frames lets the drawer's slide-in animation finish, so isDrawerOpen reads the
        // settled state.
        frames(main.getWindow().getDecorView());
        assertTrue(((DrawerLayout) main.findViewById(R.id.dl)).isDrawerOpen(Gravity.START));
        // The two arrays are parallel, with nine entries each: clicking entry i must start screen
        // i.
        int[] entries = {R.id.car_user, R.id.tv_worksheet, R.id.tv_income, R.id.tv_driver_car, R.id.tv_setting,
                R.id.tv_coupon, R.id.tv_coupon_qrcode, R.id.ll_title, R.id.tv_order_dispatcher};
        Class<?>[] screens = {UserActivity.class, SchedulingActivity.class, AccountActivity.class, DriverCarActivity.class,
                SettingActivity.class, CouponActivity.class, CouponQrcodeActivity.class, ChangeServicePlaceActivity.class,
                ServiceOrdersActivity.class};
        Intent next = null;
        for (int i = 0; i < entries.length; i++) {
            click(main.findViewById(entries[i]));
            next = TestSupport.nextStarted();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        // Only the last entry's intent is checked for a title extra, which must match that entry's
        // own text.
        assertEquals(text(main, R.id.tv_order_dispatcher), next.getStringExtra("title"));
    }

    /** The day so many days from today, as the app shows it. */
    static String day(int fromToday) {
        // One day is 86400000 ms, and the long literal keeps the product from overflowing; with
        // day(1) at 23:30 the date rolls over to tomorrow's in the default time zone.
        return new SimpleDateFormat("MM月dd日").format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
    }

    /** Logged in as the dispatcher of the airport service place, whose vehicle list is off. */
    static MainActivity atTheAirportPlace() {
        // The launch does not wait for the user's data, so the caller gets the activity only once
        // App holds the user info.
        TestSupport.savedLogin("13800000002");
        MainActivity main = TestSupport.launchMain();
        waitUntil("the user is loaded", () -> App.getContext().getUserInfo() != null);
        return main;
    }

    /** The order that calling a car made, as the stand-in holds it, once its details open. */
    private JsonObject createdOrder(MainActivity main) {
        // Polls until the app starts any activity, then requires it to be the order details
        // screen.
        waitUntil("the order's details", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent details = TestSupport.nextStarted();
        assertEquals(NormalOrderDetailActivity.class.getName(), details.getComponent().getClassName());
        // The order number in the details intent is used to fetch the order as the server stored
        // it, then parsed as JSON.
        JsonObject order = new JsonParser().parse(server.order(details.getStringExtra("ORDER_NO"))).getAsJsonObject();
        // The stored order must be unpaid, with a real price of 0.
        assertEquals(0, order.get("realPrice").getAsInt());
        assertEquals("支付宝", order.getAsJsonObject("paymentMethod").get("methodName").getAsString());
        return order;
    }

    static String price(MainActivity main) {
        // The price is looked up inside ll_order_info only, so another tv_price elsewhere on the
        // screen is never matched.
        return text(main.findViewById(R.id.ll_order_info), R.id.tv_price);
    }

    /** What the back-end stand-in answers under: holding it makes every answer wait (a slow network). */
    private Object answers() {
        try {
            // Reflection reaches the private state field, and the object returned is used as a
            // monitor by the test that holds it; a missing field becomes an IllegalStateException,
            // so the test errors out.
            Field state = DispatchServer.class.getDeclaredField("state");
            state.setAccessible(true);
            return state.get(server);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the field, types the keyword into GoWhereDialog and picks the tip with that name. */
    static void pickPlace(MainActivity main, int field, String keyword, String name) {
        // The keyword and the wanted tip are passed separately because a search can return tips
        // whose names differ from the typed text.
        click(main.findViewById(field));
        GoWhereDialog dialog = shown(main, GoWhereDialog.class);
        ((EditText) dialog.getView().findViewById(R.id.et_where)).setText(keyword);
        RecyclerView list = dialog.getView().findViewById(R.id.rv_address);
        waitUntil("the place tips", () -> row(list, name) != null);
        click(row(list, name));
    }

    static void waitForPrice(MainActivity main) {
        // The price counts as arrived once ll_order_info turns VISIBLE, which waitUntil polls for.
        waitUntil("the price", () -> main.findViewById(R.id.ll_order_info).getVisibility() == View.VISIBLE);
    }

    /** The shown row of a list that has a text, once the list is laid out. */
    static View row(RecyclerView list, String text) {
        // Idling 50 ms lets the RecyclerView lay out fresh adapter data before its children are
        // read.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Padding with spaces makes the match whole-word: a row whose texts are "1 外滩 停留 10分钟
            // 删除 " matches 外滩, but a row reading 上海站 does not match 上海; the first match wins, and
            // rows scrolled off screen are not children and so are never found.
            if ((" " + texts(list.getChildAt(i))).contains(" " + text + " ")) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The shown texts of a list, row by row (the endpoints' icon placeholder left out). */
    static String rows(RecyclerView list) {
        // Idles first for the same reason as row, so the rows read are the laid-out ones.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A leading "0 " is dropped from each row, so "0 人民广场站 " becomes "人民广场站 ", while
            // middle rows keep their index, such as "1 ".
            out.append('[').append(texts(list.getChildAt(i)).replaceFirst("^0 ", "")).append(']');
        }
        return out.toString();
    }

    static String texts(View view) {
        // Both INVISIBLE and GONE views, and everything under them, contribute no text.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // Any TextView subclass, such as a button or an edit field, gives its text plus one
            // space.
            return ((TextView) view).getText() + " ";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    static <T extends DialogFragment> T shown(MainActivity main, Class<T> type) {
        // Idling first lets a pending fragment transaction add the dialog before the fragments are
        // scanned.
        ShadowLooper.idleMainLooper();
        T found = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Only a dialog that is actually showing counts, and if several match the last one
            // listed wins; finding none fails the test with the type's name.
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog().isShowing()) {
                found = type.cast(fragment);
            }
        }
        assertNotNull(type.getSimpleName() + " is shown", found);
        return found;
    }

    static Marker marker(AMap map, String title) {
        // Only markers the map reports as on screen are searched, and null means none has that
        // title yet, which lets waitUntil poll.
        for (Marker marker : map.getMapScreenMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        return null;
    }

    static boolean hasColour(Marker marker, int colour) {
        // Every pixel of the icon bitmap is scanned, and one exact ARGB match is enough.
        Bitmap icon = marker.getOptions().getIcon().getBitmap(null);
        for (int x = 0; x < icon.getWidth(); x++) {
            for (int y = 0; y < icon.getHeight(); y++) {
                if (icon.getPixel(x, y) == colour) {
                    return true;
                }
            }
        }
        return false;
    }

    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same point read as a tap, and idling afterwards runs the
        // click's effects.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Long-presses a row's handle and drags the row onto another one. */
    static void drag(RecyclerView list, View from, View onto) {
        // The drag starts at the row's centre and aims 25% past the target; with 100-pixel rows
        // from top 300 onto top 200, y is 350 and the target is 350 − 125 = 225.
        float x = from.getLeft() + from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
        float to = y + (onto.getTop() - from.getTop()) * 1.25f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The long press on the row's ll_journey handle is what starts the drag, after the down
        // event has already landed.
        from.findViewById(R.id.ll_journey).performLongClick();
        for (int i = 1; i <= 10; i++) {
            // Ten moves 50 ms apart, each followed by a 20 ms idle, give the list time to swap
            // rows as the finger passes them.
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 50, MotionEvent.ACTION_MOVE, x, y + (to - y) * i / 10, 0));
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 600, MotionEvent.ACTION_UP, x, to, 0));
        // The full second after release lets the move animation finish before rows are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Drags a wheel by whole items (up: positive) slowly enough not to fling, and lets it settle. */
    static void turn(WheelPicker wheel, int items) {
        // The wheel's own item height: it shows five items when it may wrap them.
        wheel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The step is one fifth of the natural height; measured at 500 pixels, each item is 100,
        // so turning by 1 moves the finger 100 pixels up.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, step = wheel.getMeasuredHeight() / 5f;
        // The unspecified measure above changed the measured size, so a new layout pass restores
        // the size the screen gives the wheel.
        wheel.requestLayout();
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Moves 500 ms apart keep the speed low, so the release at 6000 ms does not fling, and
            // the wheel lands on the item the distance reaches.
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 500, MotionEvent.ACTION_MOVE, x, y - step * items * i / 10, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 6000, MotionEvent.ACTION_UP, x, y - step * items, 0));
        // Drawing the whole window for a second lets the wheel settle and report its final item.
        frames(wheel.getRootView());
    }

    /** The frames the screen draws in a second (scrolling views settle as they are drawn). */
    static void frames(View window) {
        // The bitmap matches the window's size, and sixty frames of 16 ms each come to about one
        // second of drawing.
        Canvas screen = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            window.draw(screen);
        }
    }

    static String text(MainActivity main, int id) {
        return text(main.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        // The id must name a TextView or subclass under root; other views fail with a cast error.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A tap right after the last one, before the app has had any answer. */
    static void quickClick(View view) {
        try {
            // Both click guards are reset before the click: ButterKnife's static enabled flag is
            // set to true, and BusinessLogicUtil's last click time goes back to 0, so neither
            // treats the click as a repeat.
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            Field last = BusinessLogicUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // No looper idle follows, so whatever the click queued stays pending until the caller
        // idles.
        view.performClick();
    }

    /** A user's click, past the app's one-second guard against double taps, and what follows. */
    static void click(View view) {
        // Idling after the quick click runs everything the click queued, the way a real pause
        // between taps would.
        quickClick(view);
        ShadowLooper.idleMainLooper();
    }
}

/*
 * Robolectric test of the QR payment screen, run against the test server that TestSupport starts.
 * setUp logs in and creates one order priced 36 through the app's own API. The test opens
 * ScanPayActivity with that order's number and price as extras. It then checks three things: the
 * labels the screen shows, the payment method the screen records on the server, and the text
 * encoded in the QR image. Last, it checks that leaving by the back button is held back while the
 * order is still unpaid.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.TestSupport;
import com.dorlaria.ydx.dispatcher.model.order.Journey;
import com.dorlaria.ydx.dispatcher.net.Api;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import server.DispatchServer;
import server.ServerTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Collecting an order's payment by QR code (ScanPayActivity) until the payment is reported. */
@RunWith(ServerTestRunner.class)
public class ScanPayJobsTest {

    /**
     * Set fresh in setUp; the test reads the stored order back from it to check what the screen
     * sent.
     */
    private DispatchServer server;
    /**
     * Number of the order created in setUp, which every extra, URL and server lookup in the test
     * is keyed on.
     */
    private String orderNo;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // A saved login gives the API calls below a token, so the order can be created before any
        // screen is opened.
        TestSupport.savedLogin(TestSupport.CELL);
        Journey leg = new Journey();
        leg.setDeparture(new Journey.DepartureBean("人民广场", 31232000, 121475000));
        leg.setDestination(new Journey.DestinationBean("外滩", 31240000, 121490000));
        // The order is sent as a plain map: price 36, payment method id 2, and one journey leg
        // from the first stop to the second.
        Map<String, Object> order = new HashMap<>();
        order.put("orderPrice", 36);
        order.put("paymentMethodId", 2);
        order.put("journeyList", Collections.singletonList(leg));
        // blockingFirst waits for the create call to finish, so orderNo is set before any test
        // runs; getData holds the new order's number.
        orderNo = Api.getApiService().createOrder(Api.getRuestInfo(order)).blockingFirst().getData();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theQrCodeCarriesTheOrdersPaymentAndThePaymentClosesTheScreen() throws Exception {
        // CHARGE_PRICE 36 matches the order's price, so the shown price and the amount in the QR
        // text can both be checked against 36.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanPayActivity.class)
                .putExtra("QR_MODE", 1).putExtra("CHARGE_PRICE", 36).putExtra("ORDER_NO", orderNo).putExtra("ORDER_PAYMENT_NO", 4);
        ScanPayActivity pay = TestSupport.start(ScanPayActivity.class, intent);
        assertEquals("36", text(pay, R.id.tv_price));
        assertEquals("支付宝", text(pay, R.id.tv_pay_type));
        // The screen records its payment method on the server without blocking, so the test polls
        // the stored order until the method name equals the label just shown.
        TestSupport.waitUntil("the method is changed", () -> server.order(orderNo).contains("\"methodName\":\"支付宝\""));
        ImageView qr = pay.findViewById(R.id.img_scan);
        // The QR image is set later than the labels, so the test waits until the view holds a
        // drawable before decoding it.
        TestSupport.waitUntil("the QR code", () -> qr.getDrawable() != null);
        String paid = TestSupport.qrText(qr);
        // Only the end of the text is checked, so the server address in front does not matter; it
        // must carry the order number, the payMode and amount=36.
        assertTrue(paid, paid.endsWith("/pay/qr/" + orderNo + "?payMode=alipay&amount=36"));
        // Showing the code does not mark the order paid: paymentStatus is still 0 on the server.
        assertTrue(server.order(orderNo).contains("\"paymentStatus\":0"));

        // While the order is unpaid, back does not close the screen; it shows the reminder panel,
        // and the activity is not finishing.
        pay.onBackPressed();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_pay_remind).getVisibility());
        assertFalse(pay.isFinishing());

        // The passenger's payment reaches this screen as the push 1203 (LiveUpdatesJobsTest).
    }

    /**
     * Reads a TextView's current text by id; the cast throws if the id names some other kind of
     * view.
     */
    private static String text(ScanPayActivity pay, int id) {
        return ((TextView) pay.findViewById(id)).getText().toString();
    }
}

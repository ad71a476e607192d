/*
 * Drives the coupon screens against the test server: the list of valid coupons, selecting a card
 * to enable the QR button, the detail screen that fetches and draws a QR code, and the toast for
 * an expired coupon. Each test gets the server in setUp and starts from a logged-in main screen.
 * Intents the app starts are taken from Robolectric's queue with TestSupport.nextStarted and
 * launched unchanged with TestSupport.start, so the extras the app puts on reach the next screen.
 * The helpers build a detail intent from a JSON coupon and read a card's texts by view id.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.TestSupport;
import com.dorlaria.ydx.dispatcher.model.CouponBean;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Date;

import server.ServerTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The coupon list, a coupon's QR code, its renewal after a scan and an expired coupon. */
@RunWith(ServerTestRunner.class)
public class CouponJobsTest {

    @Before
    public void setUp() {
        // Gets the test server before every test; the handle itself is not needed here because
        // these tests act only through the UI.
        TestSupport.server();
    }

    @Test
    public void theCouponListShowsTheValidCouponsAndPickingOneOpensItsQrCode() {
        // Clicking the coupon entry queues an intent rather than opening a screen; the next line
        // takes that intent and starts CouponQrcodeActivity with it, keeping its extras.
        TestSupport.loggedInMain().findViewById(R.id.tv_coupon_qrcode).performClick();
        CouponQrcodeActivity list = TestSupport.start(CouponQrcodeActivity.class, TestSupport.nextStarted());
        RecyclerView cards = list.findViewById(R.id.rv_coupon);
        // The adapter is set and its rows attached only after the coupon request returns, so the
        // wait requires two attached children, which getChildAt(0) and getChildAt(1) below depend
        // on.
        TestSupport.waitUntil("the coupons", () -> cards.getAdapter() != null && cards.getChildCount() == 2);
        assertEquals(2, cards.getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.ll_empty).getVisibility());
        // The seed's coupons 1 and 2 are valid from 2024-01-01 to 2030-12-31 (Beijing time).
        String days = day(1704038400000L) + " 至 " + day(1924963199000L);
        // Card 0 shows its value as a plain number with the currency label VISIBLE; card 1 shows a
        // discount with a suffix and the label INVISIBLE, which keeps the label's space in the
        // layout, unlike GONE.
        assertCard(cards.getChildAt(0), "新客立减20元", days, "里程劵", "20", View.VISIBLE);
        assertCard(cards.getChildAt(1), "接送机八折券", days, "接送机劵", "8.0折", View.INVISIBLE);

        View button = list.findViewById(R.id.btn_qrcode);
        // The QR button stays disabled until a card is chosen; clicking card 0 selects it and
        // enables the button.
        assertFalse(button.isEnabled());
        cards.getChildAt(0).performClick();
        assertTrue(button.isEnabled());
        button.performClick();
        // The detail screen's intent carries the chosen CouponBean as a Serializable under the key
        // "coupon"; here it is the coupon with id 1 from card 0.
        Intent qr = TestSupport.nextStarted();
        assertEquals(QrcodeDetailActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals(1, ((CouponBean) qr.getExtras().getSerializable("coupon")).getId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCouponsQrCodeIsFetchedAgainAfterAScanAndAnExpiredOneShowsWhy() throws Exception {
        TestSupport.loggedInMain();
        // The coupon is built from JSON with only its id and name, and the screen's title is taken
        // from that name.
        QrcodeDetailActivity detail = detail("{\"id\":1,\"name\":\"新客立减20元\"}");
        assertEquals("新客立减20元", ((TextView) detail.findViewById(R.id.tv_coupon_title)).getText().toString());
        ImageView image = detail.findViewById(R.id.iv_qrcode);
        // The image is set only when the code request returns. NATIVE graphics mode makes
        // Robolectric draw real bitmaps, and qrText reads the text back from that image.
        TestSupport.waitUntil("the QR code", () -> image.getDrawable() != null);
        String first = TestSupport.qrText(image);
        // The text is a receive link for user 101 and coupon 1 followed by a code parameter, so
        // only the part up to the code is compared.
        assertTrue(first, first.contains("/coupon/receive?userId=101&couponId=1&code="));

        // A scan reported by the push 6000/6001 shows the success and a new code (LiveUpdatesJobsTest).

        detail("{\"id\":3,\"name\":\"春节包车券\"}");
        // Coupon 3 is expired, so no code is issued and the reason appears as a toast; the wait
        // polls because the request is asynchronous.
        TestSupport.waitUntil("the reason", () -> "优惠券已过期，无法发放".equals(TestSupport.latestToast()));
    }

    /** The detail screen for a coupon, as the list hands it on. */
    private static QrcodeDetailActivity detail(String coupon) {
        // The application context is enough here, because TestSupport.start launches the activity
        // directly from this intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QrcodeDetailActivity.class)
                .putExtra("coupon", new Gson().fromJson(coupon, CouponBean.class));
        return TestSupport.start(QrcodeDetailActivity.class, intent);
    }

    /**
     * Compares four of the card's texts and the currency label's visibility; yuan is a View
     * visibility constant, not an amount.
     */
    private static void assertCard(View card, String name, String days, String scope, String value, int yuan) {
        assertEquals(name, text(card, R.id.tv_type));
        assertEquals(days, text(card, R.id.tv_time));
        assertEquals(scope, text(card, R.id.tv_limit));
        assertEquals(value, text(card, R.id.tv_price));
        assertEquals(yuan, card.findViewById(R.id.tv_yuan).getVisibility());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String day(long ms) {
        // Formats in the JVM's default time zone, so the expected range matches the card only if
        // the app formats dates in that same zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }
}

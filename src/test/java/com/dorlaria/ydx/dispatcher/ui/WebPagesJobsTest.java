/*
 * Drives the app's web screens through Robolectric with the test back end running, and setUp
 * starts the server and builds a logged-in MainActivity before every test. The first test clicks
 * the worksheet and coupon entries on the main screen and the price-rule entry on a charter screen
 * started directly. It starts each resulting activity from the intent TestSupport.nextStarted
 * returns and compares the address that activity's WebView last loaded. The second test checks
 * which addresses the worksheet's WebViewClient leaves to the page, then calls the page's bridge
 * to phone a driver, answers the permission request and checks the call intent that follows.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blankj.utilcode.util.SPUtils;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.TestSupport;
import com.dorlaria.ydx.dispatcher.other.SchedulingJsBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import server.ServerTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web pages: the worksheet (and its call to a driver), the coupon forwarding page and the charter price rules. */
@RunWith(ServerTestRunner.class)
public class WebPagesJobsTest {

    /**
     * Read once when the class loads. If ydx.host is unset, string concatenation writes the text
     * null in its place.
     */
    private static final String SITE = "https://" + System.getProperty("ydx.host") + "/webview/";
    private MainActivity main;

    @Before
    public void setUp() {
        // The server goes up before the logged-in screen is built, and both are redone for every
        // test.
        TestSupport.server();
        main = TestSupport.loggedInMain();
    }

    @Test
    public void eachPageLoadsItsAddressWithTheDispatchersDetails() {
        // The token saved at login, which every expected address must carry.
        String token = SPUtils.getInstance().getString("token");
        main.findViewById(R.id.tv_worksheet).performClick();
        String worksheet = url(TestSupport.start(SchedulingActivity.class, TestSupport.nextStarted()));
        String start = SITE + "YDddTimeTable/timeTable.html?id=1&token=" + token + "&cacheControl=";
        // cacheControl changes from run to run, so only the prefix is compared exactly. The rest
        // must be one or more digits and nothing else: "=1712" passes, while an empty value or
        // "=17a" fails. The failure message is the actual address.
        assertTrue(worksheet, worksheet.startsWith(start) && worksheet.substring(start.length()).matches("\\d+"));

        main.findViewById(R.id.tv_coupon).performClick();
        // Compared exactly, including the user id 101 and the test cell number.
        assertEquals(SITE + "YDReceipt/index.html#/sendVoucher?token=" + token + "&userId=101&cell=" + TestSupport.CELL,
                url(TestSupport.start(CouponActivity.class, TestSupport.nextStarted())));

        CharteredActivity chartered = TestSupport.start(CharteredActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CharteredActivity.class));
        chartered.findViewById(R.id.tv_price_rule).performClick();
        // replace changes only the "https:" scheme, so this expects the same host and path over
        // plain http.
        assertEquals(SITE.replace("https:", "http:") + "YDValuation/valuation.html",
                url(TestSupport.start(CharteredPriceRuleActivity.class, TestSupport.nextStarted())));
    }

    @Test
    public void theWorksheetPageCallsADriverOnceThePermissionIsGiven() {
        main.findViewById(R.id.tv_worksheet).performClick();
        SchedulingActivity worksheet = TestSupport.start(SchedulingActivity.class, TestSupport.nextStarted());
        // Denied before the bridge call, so the screen has to ask for the permission instead of
        // calling at once.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        // The page's script calls the bridge the screen registered as "webkit".
        WebView page = worksheet.findViewById(R.id.wb);
        // Only the worksheet's own site opens in the page that has the bridge.
        WebViewClient client = shadowOf(page).getWebViewClient();
        // false leaves the load to this WebView. Only the https worksheet site stays here, while
        // another host or the same site over http returns true and is kept out of the page.
        assertFalse(client.shouldOverrideUrlLoading(page, SITE + "YDddTimeTable/driver.html"));
        assertTrue(client.shouldOverrideUrlLoading(page, "https://other.example/call.html"));
        assertTrue(client.shouldOverrideUrlLoading(page, SITE.replace("https:", "http:") + "YDddTimeTable/timeTable.html"));
        ((SchedulingJsBridge) shadowOf(page).getJavascriptInterface("webkit")).getDriverPhone("13900000021");
        // Runs anything the bridge call queued on the main looper before the request is read.
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest asked = shadowOf(worksheet).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);

        // The user allows the call, as the host reports it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The request code is passed back unchanged so the screen can match the answer to its own
        // request.
        worksheet.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        Intent dial = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // The number reaches the dial intent unchanged, as a tel: URI.
        assertEquals("tel:13900000021", dial.getDataString());
    }

    /**
     * Reads the address last loaded into the screen's WebView with id wb, so this works only for
     * screens that use that id.
     */
    private static String url(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.wb)).getLastLoadedUrl();
    }
}

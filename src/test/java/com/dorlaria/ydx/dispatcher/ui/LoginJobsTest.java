/*
 * Drives the login flows on MainActivity against the test server: password and SMS-code login with
 * their error messages, registering an unknown number, logging out, a saved login whose token the
 * server no longer accepts, a restart while logged in, and Back on the main screen. Dialog
 * fragments are handled through small helpers that find the fragment, type, click and then drain
 * the main looper. Anything that waits on the network is polled with TestSupport.waitUntil. Login
 * state is checked in SPUtils, and the map through its AMap markers and camera.
 * LiveUpdatesJobsTest reuses shown, tab, type and click.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.blankj.utilcode.util.SPUtils;
import com.dorlaria.ydx.dispatcher.App;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.TestSupport;
import com.dorlaria.ydx.dispatcher.dialog.GoWhereDialog;
import com.dorlaria.ydx.dispatcher.dialog.LoginDialog2;
import com.dorlaria.ydx.dispatcher.dialog.RegisterDialog2;
import com.dorlaria.ydx.dispatcher.net.Api;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.DispatchServer;
import server.ServerTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in (password, SMS code), register, log out, token expiry, a restart, Back on the main screen. */
@RunWith(ServerTestRunner.class)
public class LoginJobsTest {

    private DispatchServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    @Test
    public void logsInWithAPasswordAndShowsTheUserAndTheServicePlaces() {
        MainActivity main = TestSupport.launchMain();
        LoginDialog2 login = shown(main, LoginDialog2.class);
        // Selects tab 1 of the login dialog, where the password is entered.
        tab(login, 1);

        // A ten-digit number is refused at once: the message is checked with no wait.
        type(login, R.id.et_cell, "1380000000");
        type(login, R.id.et_password_code, TestSupport.PASSWORD);
        click(login, R.id.btn_login);
        assertEquals("手机号有误", text(login, R.id.tv_cell_verify));

        type(login, R.id.et_cell, TestSupport.CELL);
        type(login, R.id.et_password_code, "654321");
        // Each later guarded click comes after pause, since a second guarded tap within a second
        // is ignored.
        pause();
        click(login, R.id.btn_login);
        TestSupport.waitUntil("the wrong password is refused", () -> "手机号或密码错误".equals(text(login, R.id.tv_cell_verify)));
        // A refused login leaves loginStatus false and the token empty.
        assertFalse(SPUtils.getInstance().getBoolean("loginStatus"));
        assertEquals("", SPUtils.getInstance().getString("token"));

        type(login, R.id.et_password_code, TestSupport.PASSWORD);
        pause();
        click(login, R.id.btn_login);
        TestSupport.waitUntil("the user is loaded", () -> App.getContext().getUserInfo() != null);
        assertEquals(main.getString(R.string.login_success), TestSupport.latestToast());
        assertFalse(login.isAdded());
        assertTrue(SPUtils.getInstance().getBoolean("loginStatus"));
        assertEquals(TestSupport.CELL, SPUtils.getInstance().getString("loginAccount"));
        // After success the account is stored but the password is not.
        assertFalse("the password is not kept", SPUtils.getInstance().contains("loginPwd"));
        assertFalse(SPUtils.getInstance().getString("token").isEmpty());
        assertLoggedInScreen(main);
    }

    @Test
    public void logsInWithAnSmsCode() {
        MainActivity main = TestSupport.launchMain();
        LoginDialog2 login = shown(main, LoginDialog2.class);
        type(login, R.id.et_cell, TestSupport.CELL);
        click(login, R.id.btn_get_verify_code);
        // Waits until the verification label shows six digits and uses them as the code.
        TestSupport.waitUntil("the code arrives", () -> text(login, R.id.tv_cell_verify).matches("\\d{6}"));
        String code = text(login, R.id.tv_cell_verify);
        assertFalse(login.getView().findViewById(R.id.btn_get_verify_code).isEnabled());
        // Advancing the main looper by two seconds moves the countdown from 60 to 58, which the
        // button label shows.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("58s后重新获取", text(login, R.id.btn_get_verify_code));

        // Chooses a wrong code that always differs from the real one, including when the real code
        // is all zeros.
        type(login, R.id.et_verify_code, code.equals("000000") ? "111111" : "000000");
        pause();
        click(login, R.id.btn_login);
        TestSupport.waitUntil("the wrong code is refused", () -> "验证码错误".equals(text(login, R.id.tv_cell_verify)));
        assertFalse(SPUtils.getInstance().getBoolean("loginStatus"));

        type(login, R.id.et_verify_code, code);
        pause();
        click(login, R.id.btn_login);
        TestSupport.waitUntil("the user is loaded", () -> App.getContext().getUserInfo() != null);
        assertEquals("登录成功！", TestSupport.latestToast());
        assertFalse(login.isAdded());
        assertTrue(SPUtils.getInstance().getBoolean("loginStatus"));
        assertLoggedInScreen(main);
    }

    @Test
    public void registersANewNumberWhichThenGetsALoginCode() {
        MainActivity main = TestSupport.launchMain();
        LoginDialog2 login = shown(main, LoginDialog2.class);
        // This number is not registered, so the login dialog refuses to send it a code.
        type(login, R.id.et_cell, "13900000077");
        click(login, R.id.btn_get_verify_code);
        TestSupport.waitUntil("the unknown number is refused", () -> "该手机号未注册".equals(text(login, R.id.tv_cell_verify)));

        pause();
        click(login, R.id.tv_register);
        RegisterDialog2 register = shown(main, RegisterDialog2.class);
        // The register dialog is filled in with the number typed in the login dialog.
        assertEquals("13900000077", text(register, R.id.et_cell));
        click(register, R.id.btn_get_verify_code);
        TestSupport.waitUntil("the code arrives", () -> text(register, R.id.tv_cell_verify).matches("\\d{6}"));
        type(register, R.id.et_verify_code, text(register, R.id.tv_cell_verify));
        click(register, R.id.btn_login);
        TestSupport.waitUntil("the dialog closes", () -> !register.isAdded());
        assertEquals("注册成功！", TestSupport.latestToast());

        // Back in the login dialog, the same number now gets a code.
        click(login, R.id.btn_get_verify_code);
        TestSupport.waitUntil("the new number gets a login code", () -> text(login, R.id.tv_cell_verify).matches("\\d{6}"));
    }

    @Test
    public void logsOutAfterTheConfirmation() {
        MainActivity main = TestSupport.loggedInMain();
        // Waits for the logged-in markers first, so the test can show that logging out removes
        // them.
        TestSupport.waitUntil("the service places are on the map", () -> markerTitles(main).contains("虹桥枢纽站"));
        tap(main.findViewById(R.id.tv_exit_login));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认要退出吗？", ((TextView) confirm.findViewById(R.id.tv_remind_content)).getText().toString());
        pause();
        tap(confirm.findViewById(R.id.tv_verify));

        TestSupport.waitUntil("the login dialog shows", () -> find(main, LoginDialog2.class) != null);
        assertFalse(SPUtils.getInstance().contains("loginStatus"));
        assertFalse(SPUtils.getInstance().contains("loginAccount"));
        assertFalse(markerTitles(main).contains("人民广场站") || markerTitles(main).contains("虹桥枢纽站"));
        // A user-info request sent directly through the API now answers with code 999.
        assertEquals(999, Api.getApiService().userInfo(Api.getRuestInfo()).blockingFirst().getCode());
    }

    @Test
    public void anExpiredTokenBringsTheLoginBackWithoutALoop() {
        // Stores a saved login, then server.reset makes the server forget its token, so the app
        // starts with a login the server no longer accepts.
        TestSupport.savedLogin(TestSupport.CELL);
        server.reset();
        TestSupport.grantPermissions();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity main = controller.get();
        // With a saved login, no dialog is shown at first.
        assertNull(find(main, LoginDialog2.class));

        // When the token is rejected, the app clears loginStatus and starts MainActivity with
        // loginAgain set.
        Intent again = waitForStart();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra("loginAgain", false));
        assertFalse(SPUtils.getInstance().contains("loginStatus"));
        pause();
        // Hands that intent to the running activity instead of creating a second one; draining the
        // looper then shows the toast and the login dialog.
        controller.newIntent(again);
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.token_invalid), TestSupport.latestToast());
        assertTrue(shown(main, LoginDialog2.class).getDialog().isShowing());
        assertEquals(View.GONE, main.findViewById(R.id.fl_call_driver).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.cl_main).getVisibility());

        // Logged out, the map follows the device and asks for the vehicles near it: no token is needed.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setTime(System.currentTimeMillis());
        // A simulated location fix drives the map while logged out, and the vehicles near it are
        // loaded without a token.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestSupport.waitUntil("the vehicles near the device show", () -> !map(main).getMapScreenMarkers().isEmpty());
        // No further activity start follows, so a rejected token does not lead to a loop of
        // loginAgain starts.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aRestartWhenLoggedInLoadsTheUserWithoutTheLoginDialog() {
        MainActivity main = TestSupport.loggedInMain();
        assertNull(find(main, LoginDialog2.class));
        assertLoggedInScreen(main);
    }

    @Test
    public void backLeavesTheConfirmationStepThenAsksTwiceBeforeLeaving() {
        MainActivity main = TestSupport.loggedInMain();
        pause();
        tap(main.findViewById(R.id.tv_destination_address));
        GoWhereDialog where = shown(main, GoWhereDialog.class);
        type(where, R.id.et_where, "外滩");
        RecyclerView places = where.getView().findViewById(R.id.rv_address);
        TestSupport.waitUntil("the place is found", () -> {
            // Lays out the screen on every poll; until it is measured, the list attaches no rows
            // and the holder stays null.
            layOut(where.getView());
            RecyclerView.ViewHolder row = places.findViewHolderForAdapterPosition(0);
            return row != null && "外滩".equals(((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());
        });
        tap(places.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_call_driver).getVisibility());
        tap(main.findViewById(R.id.btn_next));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_next).getVisibility());

        // Back first steps from the next step to the previous step without closing the screen.
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.ll_next).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_previous).getVisibility());
        assertFalse(main.isFinishing());

        tap(main.findViewById(R.id.img_back));
        assertEquals(View.GONE, main.findViewById(R.id.fl_call_driver).getVisibility());
        // With no order in progress, the first Back only shows a toast and the second finishes the
        // activity.
        main.onBackPressed();
        assertEquals("再按一次退出！", TestSupport.latestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static void assertLoggedInScreen(MainActivity main) {
        TestSupport.waitUntil("the other service places are on the map", () -> markerTitles(main).contains("虹桥枢纽站"));
        assertEquals("张伟", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.tv_type)).getText().toString().startsWith("人民广场站"));
        assertEquals("人民广场站", ((TextView) main.findViewById(R.id.tv_service_palce)).getText().toString());
        // The camera must be centred on the user's service place, (31.232, 121.475), within 1e-6.
        LatLng centre = map(main).getCameraPosition().target;
        assertEquals(31.232, centre.latitude, 1e-6);
        assertEquals(121.475, centre.longitude, 1e-6);
        List<String> titles = markerTitles(main);
        // The user's service places are marked and a place not among them is not.
        assertTrue(titles.contains("人民广场站") && titles.contains("浦东机场站") && !titles.contains("徐家汇站"));
    }

    /** The user takes a moment: the app ignores a second guarded tap within a second (real time). */
    private static void pause() {
        try {
            // 1050 ms is just over the one-second guard on repeated taps.
            Thread.sleep(1050);
        } catch (InterruptedException e) {
            // An interrupt is rethrown unchecked, so the test fails instead of going on without
            // the pause.
            throw new IllegalStateException(e);
        }
    }

    private static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static Intent waitForStart() {
        // The lambda cannot assign a local, so found intents go into a list; the first one is
        // returned and any later ones stay queued.
        List<Intent> started = new ArrayList<>();
        TestSupport.waitUntil("an activity is started", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                started.add(next);
            }
            return !started.isEmpty();
        });
        return started.get(0);
    }

    private static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only fragments that are still added count, so a dismissed dialog still listed in the
            // manager is ignored.
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        // Drains the looper so pending fragment transactions are committed before the search.
        ShadowLooper.idleMainLooper();
        T fragment = find(activity, type);
        assertTrue(type.getSimpleName() + " is shown", fragment != null);
        return fragment;
    }

    static void tab(Fragment dialog, int index) {
        ((TabLayout) dialog.getView().findViewById(R.id.tl)).getTabAt(index).select();
    }

    static void type(Fragment dialog, int id, String text) {
        ((EditText) dialog.getView().findViewById(id)).setText(text);
    }

    private static String text(Fragment dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    static void click(Fragment dialog, int id) {
        tap(dialog.getView().findViewById(id));
    }

    private static void layOut(View view) {
        // Measures the root at an exact 720 by 1280 and lays it out, so the RecyclerView attaches
        // rows that findViewHolderForAdapterPosition can return.
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    private static AMap map(MainActivity main) {
        // The MapView is the first child of the fl_map container.
        return ((MapView) ((ViewGroup) main.findViewById(R.id.fl_map)).getChildAt(0)).getMap();
    }

    private static List<String> markerTitles(MainActivity main) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map(main).getMapScreenMarkers()) {
            // Markers without a title are skipped, so the list holds only titled places.
            if (marker.getTitle() != null) {
                titles.add(marker.getTitle());
            }
        }
        return titles;
    }
}

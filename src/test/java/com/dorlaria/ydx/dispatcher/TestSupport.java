package com.dorlaria.ydx.dispatcher;

import android.Manifest;
import android.view.MotionEvent;
import android.os.SystemClock;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aigestudio.wheelpicker.WheelPicker;
import com.blankj.utilcode.util.SPUtils;
import com.dorlaria.ydx.dispatcher.model.base.DataModel;
import com.dorlaria.ydx.dispatcher.model.base.ResultModel;
import com.dorlaria.ydx.dispatcher.net.Api;
import com.dorlaria.ydx.dispatcher.ui.MainActivity;
import com.dorlaria.ydx.dispatcher.util.BusinessLogicUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.DispatchServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the back-end stand-in reset to its seed, the user's answers to the host
 * (permissions granted), a saved login as a restart finds it, and waiting for the app's replies.
 */
public final class TestSupport {

    /**
     * This is the login used by savedLogin and loggedInMain. savedLogin reads the token from the
     * reply, so the server's seed must accept this number and password.
     */
    public static final String CELL = "13800000001";
    public static final String PASSWORD = "123456";

    private TestSupport() {
    }

    /** The back-end stand-in, running and back at its seed; the app as freshly installed. */
    public static DispatchServer server() {
        DispatchServer server = DispatchServer.start();
        // This resets the server even if it was already running, so data changed by an earlier
        // test is gone.
        server.reset();
        // Passing true writes the clear at once rather than later.
        SPUtils.getInstance().clear(true);
        newProcess();
        return server;
    }

    /**
     * What a new process starts with. Robolectric keeps static fields between tests (utilcode's
     * SPUtils keeps the last test's preferences, hence the clear above): ButterKnife's click
     * debounce may still be off, and the app's fast-click guard remembers the last test's taps.
     */
    private static void newProcess() {
        try {
            // A click sets this flag false until a posted reset runs. A test that ends before that
            // would leave the next test's first click ignored.
            Field debounce = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            debounce.setAccessible(true);
            debounce.setBoolean(null, true);
            Field lastClick = BusinessLogicUtil.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            // Zero puts the next first tap outside the guard's window, whatever the previous test
            // tapped last.
            lastClick.setLong(null, 0);
            // FileProvider keeps the first test's storage paths; each test has a new storage folder
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A renamed field fails here at once rather than through odd failures later.
            throw new IllegalStateException(e);
        }
    }

    /** The user says yes to every permission the app asks for. */
    public static void grantPermissions() {
        // This is called before the activity is built, so checks made while it starts see the
        // permissions granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA);
    }

    /** A login the app saved earlier (token, login flag, the number typed), as the launcher finds it after a restart. */
    public static void savedLogin(String cell) {
        Map<String, String> params = new HashMap<>();
        params.put("cell", cell);
        params.put("password", PASSWORD);
        // This is a blocking HTTP call on the test thread, so the server must already be started.
        ResultModel<DataModel> login = Api.getApiService().login(Api.getRuestInfo(params)).blockingFirst();
        // These keys must match the ones the app reads at start-up.
        SPUtils.getInstance().put("token", login.getData().getToken());
        SPUtils.getInstance().put("loginStatus", true);
        SPUtils.getInstance().put("cell", cell);
    }

    /** The launcher, started as the host starts it, with its permissions granted. */
    public static MainActivity launchMain() {
        // Repeated because launchMain can be a restart within one test, after taps made earlier in
        // it.
        newProcess();
        grantPermissions();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // buildActivity names MainActivity, so a different launcher in the manifest fails here
        // instead of being silently skipped.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** Logged in as CELL and on the main screen with the user loaded. */
    public static MainActivity loggedInMain() {
        savedLogin(CELL);
        MainActivity main = launchMain();
        waitUntil("the user is loaded", () -> App.getContext().getUserInfo() != null);
        return main;
    }

    /** Runs the main looper until the condition holds (replies arrive on OkHttp's threads). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // The 10 s deadline uses the wall clock, not Robolectric's clock, because replies come
        // from real threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before each check lets results posted from OkHttp's threads run first.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting until " + what);
            }
            try {
                // The 20 ms pause gives the network threads time without a busy spin.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The text of the latest toast; utilcode's toasts carry it in their own view. */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // This is null for toasts that carry a custom view; the text is then the first one in that
        // view.
        String text = ShadowToast.getTextOfLatestToast();
        return text != null ? text : firstText(toast.getView());
    }

    /** The first text a view tree shows. */
    public static String firstText(View view) {
        if (view instanceof TextView) {
            // The search is depth-first. An empty TextView returns "", not null, so the search
            // stops there.
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /** The text of the QR code an image view shows, read as a phone's camera would (needs NATIVE graphics). */
    public static String qrText(ImageView view) throws Exception {
        Bitmap image = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        // PURE_BARCODE reads the image as holding only the code, as createQRImage draws it. Level
        // H is what lets a centred logo still decode.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** The activity the app asked the host to start next, or fails. */
    public static Intent nextStarted() {
        // getNextStartedActivity takes the intent off the queue, so each call returns the next
        // start.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            fail("no activity was started");
        }
        return intent;
    }

    /** Starts the activity an intent names, as the host would. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Turns a wheel to an item with a finger, letting its fling settle. */
    public static void turnTo(WheelPicker wheel, int position) {
        waitUntil("the wheel turns", () -> {
            // Measuring sets the height even if the wheel was never laid out.
            wheel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // This drags one fifth of the height per item. For example, with height 500, going
            // from item 2 to 5 drags -300px, upward.
            pull(wheel, (wheel.getCurrentItemPosition() - position) * wheel.getMeasuredHeight() / 5);
            // Advancing the clock lets the scroller finish, and computeScroll then applies its
            // final offset.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            wheel.computeScroll();
            wheel.computeScroll();
            // waitUntil repeats the drag until the wheel lands on the item, since one drag may
            // fall short or overshoot.
            return wheel.getCurrentItemPosition() == position;
        });
    }

    /** A finger drags the view by dy pixels from its middle, slowly, and lets go. */
    public static void pull(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 100 ms apart, so a dy of 300 steps by 30, 60 and so on up to 300.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        // Letting go 1 s after the last move, at the same point, leaves little velocity, so the
        // wheel settles near where it was dragged.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}

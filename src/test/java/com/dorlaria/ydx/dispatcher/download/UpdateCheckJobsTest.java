/*
 * Drives the app's start-up update check against the local dispatch server under Robolectric. Each
 * test sets the installed version code, launches the main screen and then waits on what the check
 * leaves behind: the dialog fragment on screen, the install intent started, the saved day, or the
 * result of parsing a version document. setUp starts the server and hooks RxJava's Flowable
 * subscription so that every subscriber whose class name begins with CheckUtils's name, such as
 * its anonymous inner classes, is recorded in the shared list. tearDown removes the hook. The list
 * lets a test know a check has ended even when nothing appears on screen.
 */
package com.dorlaria.ydx.dispatcher.download;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.TestSupport;
import com.dorlaria.ydx.dispatcher.constant.UrlConstant;
import com.dorlaria.ydx.dispatcher.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.subscribers.ResourceSubscriber;
import server.DispatchServer;
import server.ServerTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check at start (CheckUtils): the offer, the download and the install; no offer when up to date; the version file. */
@RunWith(ServerTestRunner.class)
public class UpdateCheckJobsTest {

    /** The update checks' subscribers, to see when a check has finished. */
    private final List<ResourceSubscriber<?>> checks = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // The returned server handle is not kept; the test that needs the server stopped uses
        // DispatchServer's static calls instead.
        TestSupport.server();
        // This hook runs for every Flowable subscription in the process, not only the update
        // check's. It must return the subscriber it was given so that each subscription goes ahead
        // unchanged.
        RxJavaPlugins.setOnFlowableSubscribe((flowable, subscriber) -> {
            if (subscriber.getClass().getName().startsWith(CheckUtils.class.getName())) {
                // The cast assumes CheckUtils subscribes with ResourceSubscribers; any other
                // subscriber type from that class would make the hook throw ClassCastException
                // during subscription.
                checks.add((ResourceSubscriber<?>) subscriber);
            }
            return subscriber;
        });
    }

    @After
    public void tearDown() {
        // reset clears every RxJava plugin hook, not just the one set in setUp, so later tests
        // start from plain RxJava.
        RxJavaPlugins.reset();
    }

    @Test
    public void anOlderAppOffersTheNewVersionDownloadsAndInstallsIt() throws Exception {
        // With code 0 the check offers an update; with code 1, in the same-version test below, it
        // shows nothing.
        installedVersion(0);
        MainActivity main = TestSupport.launchMain();
        // The dialog only appears after the check's Flowable delivers its result, so it is polled
        // for rather than asserted right after launch.
        TestSupport.waitUntil("the update dialog", () -> shown(main) instanceof UpdateDialog);
        shown(main).getView().findViewById(R.id.tv_verify).performClick();
        // Applies the pending fragment transaction that swaps in the progress dialog now, so the
        // next assertion sees it in place of the update dialog.
        main.getFragmentManager().executePendingTransactions();
        assertTrue(shown(main) instanceof ProgressBarDialog);

        // peekNextStartedActivity leaves the intent queued, so TestSupport.nextStarted() on the
        // next line can still take it.
        TestSupport.waitUntil("the install", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The URI names the app's FileProvider authority and the same external path as the file
        // read back below.
        assertEquals("content://com.dorlaria.ydx.dispatcher.fileprovider/external/yuedao/yuedao.apk", install.getDataString());
        File apk = new File(Environment.getExternalStorageDirectory(), "yuedao/yuedao.apk");
        // The served body is plain text, so this checks that the bytes were saved as downloaded,
        // not that they form a valid package.
        assertEquals("not a real package", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        TestSupport.waitUntil("the progress dialog closes", () -> shown(main) == null);
    }

    @Test
    public void aFailedDownloadClosesTheProgressAndSaysSo() {
        installedVersion(0);
        MainActivity main = TestSupport.launchMain();
        TestSupport.waitUntil("the update dialog", () -> shown(main) instanceof UpdateDialog);
        // The server is stopped only after the offer is showing, so the check itself succeeds and
        // only the download fails.
        DispatchServer.stop();
        try {
            shown(main).getView().findViewById(R.id.tv_verify).performClick();
            main.getFragmentManager().executePendingTransactions();
            assertTrue(shown(main) instanceof ProgressBarDialog);
            TestSupport.waitUntil("the progress dialog closes", () -> shown(main) == null);
            assertEquals("更新下载失败！", TestSupport.latestToast());
        } finally {
            // This runs even when an assertion fails, so later tests in the run still find the
            // server up.
            DispatchServer.start();
        }
    }

    @Test
    public void theSameVersionShowsNothingAndTheDayIsKept() {
        installedVersion(1);
        MainActivity main = TestSupport.launchMain();
        // Nothing appears on screen in this case, so the test treats the first recorded check
        // subscriber reporting itself disposed as the end of the check.
        TestSupport.waitUntil("the check has finished", () -> !checks.isEmpty() && checks.get(0).isDisposed());
        assertNull(shown(main));
        // Date.getDay() gives the day of the week, 0 for Sunday to 6 for Saturday, so the saved
        // CUR_DAY is compared as that single digit, for example "3" on a Wednesday.
        assertEquals(String.valueOf(TimeUtils.getNowDate().getDay()), SPUtils.getInstance().getString("CUR_DAY"));
    }

    @Test
    public void theVersionFileIsReadWhateverTheOrderOfItsTags() throws Exception {
        // The parser is private, so it is reached by reflection under its name as spelled, with an
        // InputStream parameter; renaming it or changing that signature breaks this lookup.
        Method parse = CheckUtils.class.getDeclaredMethod("xmlPaser", InputStream.class);
        parse.setAccessible(true);
        // url and notes come before vcode, and the number parts come in reverse order, build
        // before minor before major; only vcode and url are asserted.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<version><url>update/v7.apk</url>"
                + "<notes><item>快</item><item>稳</item></notes><vcode>7</vcode><build>3</build><minor>2</minor><major>1</major></version>";
        // A null second constructor argument is enough here because only the parse is exercised.
        Version version = (Version) parse.invoke(new CheckUtils(UrlConstant.BASE_URL, null),
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertEquals("7", version.getVcode());
        assertEquals("update/v7.apk", version.getUrl());
    }

    /** The version the host reports for the installed app. */
    private static void installedVersion(int code) {
        // getInternalMutablePackageInfo edits the record the shadow package manager hands back, so
        // the app's later version lookups see this code.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.versionCode = code;
        // Both the int and the long version code are set, so code that reads either field sees the
        // same value.
        info.setLongVersionCode(code);
    }

    /** The dialog fragment the main screen shows, if any. */
    private static DialogFragment shown(MainActivity main) {
        // Returns the first added dialog fragment whose dialog is currently showing. A dismissed
        // dialog, or one not yet shown, counts as none, which is how the tests detect the progress
        // dialog closing.
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded() && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                return (DialogFragment) f;
            }
        }
        return null;
    }
}

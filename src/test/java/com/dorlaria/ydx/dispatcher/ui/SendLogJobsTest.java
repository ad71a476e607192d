/*
 * Robolectric tests of crash reporting, run against the test server. The first test starts SendLog
 * with a saved login. It checks the upload toast, the return to MainActivity, the header lines of
 * the log written to external storage, and that the server holds the same bytes. The second test
 * throws on a background thread. It checks that the uncaught exception opens SendLog in a new task
 * and kills the process.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.TestSupport;
import com.dorlaria.ydx.dispatcher.constant.UrlConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.ServerTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Sending the log (SendLog), which a crash opens: written to the device, uploaded with the token, then back to the main screen. */
@RunWith(ServerTestRunner.class)
public class SendLogJobsTest {

    @Before
    public void setUp() {
        // Only the server is started here; the crash test needs no login, so savedLogin is called
        // inside the upload test alone.
        TestSupport.server();
    }

    @Test
    public void theLogIsWrittenUploadedWithTheTokenAndTheAppGoesHome() throws Exception {
        // The saved login supplies the token that the upload sends along with the log file.
        TestSupport.savedLogin(TestSupport.CELL);
        // setup() runs create, start and resume, which is enough for SendLog to write the log and
        // start the upload on its own.
        SendLog send = Robolectric.buildActivity(SendLog.class, new Intent(RuntimeEnvironment.getApplication(), SendLog.class))
                .setup().get();
        // The upload runs off the main thread, so the test polls the latest toast until it reports
        // success.
        TestSupport.waitUntil("the upload", () -> "Log上传成功".equals(TestSupport.latestToast()));
        assertTrue(send.isFinishing());
        // After a successful upload the next started activity is MainActivity, and SendLog itself
        // is finishing.
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());

        // The log is read back from YdxDriver/driver.log under external storage and decoded as
        // UTF-8 for the text checks below.
        String written = new String(Files.readAllBytes(
                new File(Environment.getExternalStorageDirectory(), "YdxDriver/driver.log").toPath()), StandardCharsets.UTF_8);
        // The header starts with the SDK level on the first line, then the device line, with lines
        // split by \n.
        assertTrue(written, written.startsWith("Android version: " + Build.VERSION.SDK_INT + "\nDevice: "));
        // The app's version code 1, version name 1.0 and app name follow as their own lines.
        assertTrue(written, written.contains("\nApp version: 1\nApp versionName: 1.0\nApp Name: " + send.getString(R.string.app_name) + "\n"));
        // The file the back-end stand-in stored (its first upload).
        try (Response stored = new OkHttpClient().newCall(
                new Request.Builder().url(UrlConstant.MERGE_URL + "upload/log/1-driver.log").build()).execute()) {
            // The server must hold byte-for-byte the same text as the local file;
            // try-with-resources closes the response.
            assertEquals(written, stored.body().string());
        }
    }

    @Test
    public void aCrashOpensSendLogInANewTaskAndEndsTheProcess() throws Exception {
        // The exception is thrown on its own thread, so it reaches the default uncaught-exception
        // handler rather than failing the test thread.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash");
        });
        crashing.start();
        // join waits until the thread and its handler have finished, so the started intent and the
        // kill are recorded before the checks.
        crashing.join();
        Intent opened = TestSupport.nextStarted();
        assertEquals(SendLog.class.getName(), opened.getComponent().getClassName());
        // Masking with the flag checks only that NEW_TASK is set, whatever other flags the intent
        // also carries.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // The handler ends the app by killing its own process, which ShadowProcess records rather
        // than doing.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}

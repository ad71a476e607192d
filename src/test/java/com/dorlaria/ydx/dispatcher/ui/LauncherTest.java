/*
 * Checks a cold start with no saved login: the Robolectric application is the app's App class, and
 * the main activity shows the LoginDialog2 fragment as an open dialog.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.support.v4.app.Fragment;

import com.dorlaria.ydx.dispatcher.App;
import com.dorlaria.ydx.dispatcher.TestSupport;
import com.dorlaria.ydx.dispatcher.dialog.LoginDialog2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.ServerTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(ServerTestRunner.class)
public class LauncherTest {

    @Test
    public void theLauncherStartsLoggedOutAndShowsTheLoginDialog() {
        // Confirms the runner built the app's own application class, so App's setup has run before
        // the activity launches.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        TestSupport.server();
        MainActivity activity = TestSupport.launchMain();
        // The dialog fragment is added by a transaction posted to the main looper, so the looper
        // is drained before the fragments are read.
        ShadowLooper.idleMainLooper();

        LoginDialog2 login = null;
        // Scans every fragment rather than looking one up by tag; if more than one LoginDialog2
        // were present, the last one would win.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LoginDialog2) {
                login = (LoginDialog2) fragment;
            }
        }
        // The test passes only if the fragment is present and its dialog is showing.
        assertTrue(login != null && login.getDialog().isShowing());
    }
}

package com.dorlaria.ydx.dispatcher.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dorlaria.ydx.dispatcher.App;
import com.dorlaria.ydx.dispatcher.dialog.LoginDialog2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.ServerTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(ServerTestRunner.class)
public class LauncherTest {

    @Test
    public void theLauncherStartsLoggedOutAndShowsTheLoginDialog() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        ShadowLooper.idleMainLooper();

        LoginDialog2 login = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LoginDialog2) {
                login = (LoginDialog2) fragment;
            }
        }
        assertTrue(login != null && login.getDialog().isShowing());
    }
}

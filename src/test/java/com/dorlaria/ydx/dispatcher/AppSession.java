/*
 * A Robolectric session that opens the app as a launcher would and records its first screen.
 * firstScreen resolves the launch intent from the package manager, builds and sets up that
 * activity and drains the main looper. It then prints the visible texts of the window, and of a
 * dialog if one is showing, and saves each as a PNG. texts walks a view tree depth-first, and save
 * renders a view into a bitmap and writes it to a file.
 */
package com.dorlaria.ydx.dispatcher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import server.ServerTestRunner;

/**
 * The host's part of the start: launches the manifest's launcher activity, prints the texts the
 * screen shows and writes target/screens/first-screen.png (and the dialog over it, if any).
 * Run by RunApp; not a test (surefire runs *Test classes only).
 */
@RunWith(ServerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppSession {

    @Test
    public void firstScreen() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class is looked up by name, so the session starts whichever activity the manifest
        // marks as launcher; setup takes it through create, start and resume to visible.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                .setup().get();
        // Draining the main looper runs the work posted during startup before the screen is read.
        ShadowLooper.idleMainLooper();
        System.out.println("[app] " + activity.getClass().getSimpleName() + " shows: " + texts(activity.getWindow().getDecorView()));
        save(activity.getWindow().getDecorView(), "first-screen.png");
        // Only the latest dialog is checked, and only if it is still showing; a dismissed one is
        // skipped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[app] dialog over it shows: " + texts(dialog.getWindow().getDecorView()));
            save(dialog.getWindow().getDecorView(), "first-screen-dialog.png");
        }
    }

    static String texts(View view) {
        // A view that is not visible also hides its whole subtree, so its children are not
        // visited.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint in parentheses, so an empty field with the hint
            // Cell prints [(Cell)]; newlines become spaces so each screen prints on one line.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (!shown.isEmpty()) {
                out.append('[').append(shown.replace('\n', ' ')).append("] ");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    static void save(View root, String name) throws Exception {
        // The view must already be laid out, because its current size sizes the bitmap, and a zero
        // width or height makes createBitmap throw; NATIVE graphics mode makes the drawn pixels
        // real.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name);
        // mkdirs creates target/screens under the working directory on first use, and an existing
        // file of the same name is overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[app] wrote " + file.getPath());
    }
}

// Stand-in for HelloDaemon's IntentWrapper (library not served on Maven Central): leaving the app
// with Back sends it to the home screen, so its services keep running.
package com.xdandroid.hellodaemon;

import android.app.Activity;
import android.content.Intent;

public final class IntentWrapper {

    private IntentWrapper() {
    }

    public static void onBackPressed(Activity activity) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(home);
    }
}

/*
 * Runs the app's launcher activity under Robolectric, with StandInServer as a rule, and prints the
 * visible texts in its window. The launcher class is resolved from the package's launch intent at
 * run time. Queued main-looper work is then drained, and print walks the decor view tree
 * depth-first.
 */
package com.dy.assist.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host here: the stand-in API server, then the manifest's
 * launcher activity, and prints the texts that the screen shows. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * The rule starts the server and repoints the request queue before the test, then stops both
     * afterwards.
     */
    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher named in the manifest is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the tasks already queued on the main looper so that work posted during setup
        // updates the views before printing. Requests still in flight are not waited for.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getTitle() + " (" + launcher.getSimpleName() + ")");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Only shown TextViews are printed, and a TextView's own children are never visited.
        // Buttons and EditTexts are TextView subclasses, so their text prints too.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

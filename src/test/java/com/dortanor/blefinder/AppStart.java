/*
 * Asserts nothing; it walks through the app's start. It fires the package's launch intent, builds
 * the first activity and lets the main looper run for three seconds. Then it opens whatever that
 * activity started next and prints each screen's title and visible texts to standard output.
 */
package com.dortanor.blefinder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app's start, with Robolectric as its host: does what the launcher does and prints what the
 * first screens show. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = open(launch);
        print(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // If the first screen started nothing within those three seconds, this intent is null and
        // open fails.
        Activity main = open(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println("splash finished: " + splash.isFinishing());
        print(main);
    }

    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) throws ClassNotFoundException {
        // The class is found by name from the intent's component, so the intent must name an
        // explicit activity.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView());
    }

    static void print(View view) {
        // An invisible or gone view hides its whole subtree from the printout.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A Button is also a TextView, so its label prints here. An empty TextView falls through
        // to the id branch.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view.getId() != View.NO_ID) {
            // Views without text, such as images, are printed by their id's resource entry name.
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + view.getResources().getResourceEntryName(view.getId()));
        }
    }
}

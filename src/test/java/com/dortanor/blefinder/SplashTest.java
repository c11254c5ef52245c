/*
 * Tests the launch path. The launcher intent opens SplashActivity, which starts a scan at once and
 * ignores back. It opens MainActivity at the 3 s mark, stopping the scan, and finishes half a
 * second later.
 */
package com.dortanor.blefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dortanor.blefinder.ui.SplashActivity;

import org.junit.Test;

/** The launcher's start. */
public class SplashTest extends AppTestBase {
    @Test
    public void splashScansOpensMainAfter3sAndFinishesHalfASecondLater() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = start(SplashActivity.class, launch);
        assertTrue(adapter().isDiscovering());
        // Back is pressed early and must neither finish the splash nor cut the wait short.
        splash.onBackPressed();
        // Waiting 2900 ms and then 100 ms more brackets the 3 s mark: nothing has started just
        // before it, and MainActivity has started at it.
        idle(2900);
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        idle(100);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertFalse(adapter().isDiscovering());
        idle(500);
        assertTrue(splash.isFinishing());
    }
}

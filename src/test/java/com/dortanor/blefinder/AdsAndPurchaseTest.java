/*
 * Robolectric tests of MainActivity's ad and purchase paths, built on AppTestBase's setup. One
 * test empties the search allowance, taps a row and counts ad events on the EventBus. The others
 * record a purchase through PurchaseHelper's test hook, either before or after the screen starts.
 * They then check that the banner and button are hidden, the token is stored and the application
 * flag is set.
 */
package com.dortanor.blefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.dortanor.blefinder.base.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import unnamed.AdvertisementEvent;
import unnamed.PreferenceHelper;
import unnamed.PurchaseHelper;

/** Banner, the full-screen ad when out of searches, and the purchase. */
public class AdsAndPurchaseTest extends AppTestBase {
    public static class AdWatcher {
        int closed;

        @Subscribe
        public void onAd(AdvertisementEvent event) {
            // Sums the event types, so a total of 1 matches a single close of type 1.
            closed += event.getType();
        }
    }

    @Test
    public void unpaidOutOfSearchesTapShowsTheAdThenAPurchaseThatStaysUnpaid() {
        // Stores a zero allowance before the screen is started.
        PreferenceHelper.putInt(app, "bluetooth", "searchChance", 0);
        seen("AA:00:00:00:00:01", "Keys", -60, 0);
        MainActivity main = startMain();
        assertEquals(View.VISIBLE, main.btn_purchase.getVisibility());
        assertEquals(View.VISIBLE, main.bannerAdView.getVisibility());

        AdWatcher watcher = new AdWatcher();
        // The watcher is registered only around the tap, so events from screen start are not
        // counted.
        EventBus.getDefault().register(watcher);
        main.listBLE.getChildAt(0).performClick();
        idle(10);
        EventBus.getDefault().unregister(watcher);
        assertEquals(1, watcher.closed);
        // The tap started no other screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(View.VISIBLE, main.btn_purchase.getVisibility());
        assertFalse(MyApplication.getInstance().isPurchased());
    }

    @Test
    public void purchaseRecordedByTheTestHidesBannerAndButtonAndStoresTheToken() {
        MainActivity main = startMain();
        // The purchase is recorded after the screen is up, and the click that follows applies it.
        PurchaseHelper.recordPurchaseForTest("token-1");
        main.btn_purchase.performClick();
        assertPaid(main, "token-1");
        assertTrue(MyApplication.getInstance().isUnlimitedSearch());
    }

    @Test
    public void earlierPurchaseIsRestoredAtStartAndNoBannerShows() {
        PurchaseHelper.recordPurchaseForTest("token-2");
        assertPaid(startMain(), "token-2");
    }

    private void assertPaid(MainActivity main, String token) {
        // Lets work posted to the main looper run for 10 ms before the views are checked.
        idle(10);
        assertEquals(View.GONE, main.bannerAdView.getVisibility());
        assertEquals(View.GONE, main.btn_purchase.getVisibility());
        assertEquals(token, PreferenceHelper.getString(app, "bluetooth", "purchase_token"));
        assertTrue(MyApplication.getInstance().isPurchased());
    }
}

/*
 * Base class of the Robolectric UI tests. Before each test it grants location, turns the shadow
 * adapter on, empties the process-wide BleScanner and clears any recorded purchase, because these
 * singletons outlive a single test. Its helpers start activities through tracked controllers, feed
 * devices either as ACTION_FOUND broadcasts or straight into the scanner, and read the list's
 * rows. After each test, every screen still alive is torn down.
 */
package com.dortanor.blefinder;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.BleDevice;
import unnamed.BleScanner;
import unnamed.PurchaseHelper;

/** Starts screens as the app does, sends Bluetooth broadcasts, and closes all after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    /**
     * Every controller made by start, so that closeScreens can destroy any screen a test leaves
     * open.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(adapter()).setEnabled(true);
        // The scanner is a static singleton, so without this the devices from an earlier test
        // would remain.
        BleScanner.getInstance().release();
        // Null clears any purchase an earlier test recorded.
        PurchaseHelper.recordPurchaseForTest(null);
    }

    @After
    public void closeScreens() {
        idle(0); // lets ButterKnife take clicks again: its debouncing is shared by every screen
        for (ActivityController<?> controller : controllers) {
            // Skips screens that were already destroyed, for example after finish during the test.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start and resume and makes the window visible; idle(0) then runs
        // anything posted during those steps.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle(0);
        return controller.get();
    }

    protected MainActivity startMain() {
        return start(MainActivity.class, new Intent(app, MainActivity.class));
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /** Sends the broadcast of a device found by discovery. */
    protected void found(String address, String name, int rssi) {
        BluetoothDevice device = adapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(name);
        // EXTRA_RSSI is sent as a short, the type that discovery broadcasts use.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) rssi));
        // Lets the receiver run before the test continues.
        idle(10);
    }

    /** A device the scanner has seen, secondsAgo before now. */
    protected static BleDevice seen(String address, String name, int rssi, int secondsAgo) {
        // The 1000L keeps the product a long; for example, secondsAgo 2 puts the sighting 2000 ms
        // in the past. The device goes straight into the scanner, with no broadcast and no stored
        // alias or pin.
        BleDevice device = new BleDevice(address, name, rssi, System.currentTimeMillis() - secondsAgo * 1000L);
        BleScanner.getInstance().updateDevice(device);
        return device;
    }

    /** The names the list's rows show, top down. */
    protected static List<String> names(MainActivity activity) {
        idle(10);
        List<String> names = new ArrayList<>();
        // Only rows attached to the RecyclerView are counted, so rows scrolled out of view are
        // missed.
        for (int i = 0; i < activity.listBLE.getChildCount(); i++) {
            names.add(text(activity.listBLE.getChildAt(i), R.id.text_name));
        }
        return names;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static <T extends View> T find(View root, Class<T> type) {
        // Searches depth-first, the root included, and returns the first match or null.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

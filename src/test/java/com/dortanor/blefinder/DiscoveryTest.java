/*
 * Tests how MainActivity's list and layouts react to Bluetooth broadcasts sent through the
 * application. The cases are devices found, the adapter turned off and on, discovery finished, and
 * no Bluetooth support. Each test starts MainActivity, sends intents or changes the shadow
 * adapter, waits with idle, then checks views and whether the adapter is discovering.
 */
package com.dortanor.blefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import unnamed.PreferenceHelper;

/** Discovery broadcasts reach MainActivity's list through the receiver and the bus. */
public class DiscoveryTest extends AppTestBase {
    @Test
    public void foundDevicesAreListedStrongestFirst() {
        MainActivity main = startMain();
        // Before any device arrives the no-device layout shows; the first found device hides it
        // and shows the sort button.
        assertEquals(View.VISIBLE, main.layout_no_device.getVisibility());
        // Sent weakest first, so the expected order Phone, Watch shows the list is sorted by
        // signal rather than kept in arrival order.
        found("AA:00:00:00:00:01", "Watch", -80);
        found("AA:00:00:00:00:02", "Phone", -50);
        assertEquals(Arrays.asList("Phone", "Watch"), names(main));
        assertEquals(View.GONE, main.layout_no_device.getVisibility());
        assertEquals(View.VISIBLE, main.btn_sort.getVisibility());
    }

    @Test
    public void unnamedDeviceIsLeftOutWhileFilterUnknownIsOn() {
        // Stored before MainActivity starts, so the filter is already on for the first broadcast.
        PreferenceHelper.putBoolean(app, "bluetooth", "filterUnknown", true);
        MainActivity main = startMain();
        // The nameless device is the stronger one at -40, so it would come first if the filter let
        // it through.
        found("AA:00:00:00:00:01", null, -40);
        found("AA:00:00:00:00:02", "Phone", -70);
        assertEquals(Collections.singletonList("Phone"), names(main));
    }

    @Test
    public void adapterOffAndOnSwitchLayoutsAndRestartTheScan() {
        MainActivity main = startMain();
        found("AA:00:00:00:00:01", "Phone", -50);
        // The off layout replaces the list and the sort button hides; the check only follows a
        // two-second idle.
        sendState(BluetoothAdapter.STATE_OFF);
        idle(2000);
        assertEquals(View.VISIBLE, main.layout_bluetooth_off.getVisibility());
        assertEquals(View.GONE, main.btn_sort.getVisibility());
        sendState(BluetoothAdapter.STATE_ON);
        assertEquals(View.GONE, main.layout_bluetooth_off.getVisibility());
        assertEquals(View.VISIBLE, main.btn_sort.getVisibility());
        // Turning the adapter back on must start discovery again on the shadow adapter.
        assertTrue(adapter().isDiscovering());
    }

    @Test
    public void discoveryFinishedStopsTheScan() {
        MainActivity main = startMain();
        // A grant for request code 1213 starts discovery, which gives the finished broadcast a
        // running scan to stop.
        main.onRequestPermissionsResult(1213, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(adapter().isDiscovering());
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        idle(10);
        assertFalse(adapter().isDiscovering());
    }

    @Test
    public void withoutBluetoothSupportAToastShows() {
        // Set before the activity starts, so its start-up sees no Bluetooth support and shows the
        // toast and the off layout.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        MainActivity main = startMain();
        assertEquals(app.getString(R.string.toast_device_not_support_bluetooth), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.layout_bluetooth_off.getVisibility());
    }

    private void sendState(int state) {
        // The shadow adapter's enabled flag is set to match the broadcast, so code that queries
        // the adapter after the broadcast sees the same state.
        shadowOf(adapter()).setEnabled(state == BluetoothAdapter.STATE_ON);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        idle(10);
    }
}

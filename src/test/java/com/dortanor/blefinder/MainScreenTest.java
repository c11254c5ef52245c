/*
 * Tests MainActivity's list behaviour and buttons through its public fields and the helpers of
 * AppTestBase. Devices are recorded with seen before startMain so they are already rows, or are
 * sent with found while the screen runs. After each action the bluetooth preferences are checked.
 * The sort key holds the chosen order, the address plus pin holds a pin, and the address plus name
 * holds a rename. The static message helper is also used by DeviceFindTest to read an
 * AlertDialog's text.
 */
package com.dortanor.blefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dortanor.blefinder.ui.SettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import unnamed.PreferenceHelper;

/** MainActivity's list (sort, pin, rename, lost device), its permission and settings buttons, its menu. */
public class MainScreenTest extends AppTestBase {
    /**
     * Address prefix; a digit is appended to make each device's address, as in A + 1.
     */
    private static final String A = "AA:00:00:00:00:0";

    @Test
    public void sortIsSavedMarkedAndAppliedPinnedFirstStaleLast() {
        // Alpha is the strongest but gets 31 as seen's last argument, and Delta is the weakest but
        // pinned. The starting order Delta, Charlie, Bravo, Alpha therefore checks that pins lead,
        // stale devices trail and the rest go by signal.
        seen(A + 1, "Bravo", -70, 0);
        seen(A + 2, "Alpha", -40, 31);
        seen(A + 3, "Charlie", -60, 0);
        seen(A + 4, "Delta", -90, 0).setPinned(true);
        MainActivity main = startMain();
        assertEquals(Arrays.asList("Delta", "Charlie", "Bravo", "Alpha"), names(main));

        main.btn_sort.performClick();
        idle(10);
        assertTrue(main.sortPopupWindow.isShowing());
        // Choosing name sort closes the popup, stores 1 under sort and puts a right-hand drawable
        // (index 2 of left, top, right, bottom) on that button only.
        main.sortByNameButton.performClick();
        idle(200);
        assertFalse(main.sortPopupWindow.isShowing());
        assertEquals(1, PreferenceHelper.getInt(app, "bluetooth", "sort"));
        assertNotNull(main.sortByNameButton.getCompoundDrawables()[2]);
        assertNull(main.sortBySignalButton.getCompoundDrawables()[2]);
        // Bravo now precedes Charlie by name, while Delta stays first and Alpha last, so pin and
        // staleness outrank the chosen sort.
        assertEquals(Arrays.asList("Delta", "Bravo", "Charlie", "Alpha"), names(main));

        main.sortBySignalButton.performClick();
        assertEquals(Arrays.asList("Delta", "Charlie", "Bravo", "Alpha"), names(main));
        // No sorting stores 2. Echo, the strongest at -30, then lands after the existing fresh
        // rows instead of at the top, and still ahead of stale Alpha.
        main.sortByNoneButton.performClick();
        assertEquals(2, PreferenceHelper.getInt(app, "bluetooth", "sort"));
        assertNotNull(main.sortByNoneButton.getCompoundDrawables()[2]);
        found(A + 5, "Echo", -30);
        assertEquals(Arrays.asList("Delta", "Bravo", "Charlie", "Echo", "Alpha"), names(main));
    }

    @Test
    public void pinIsSavedPerAddressAndMovesTheDevice() {
        seen(A + 1, "Alpha", -50, 0);
        seen(A + 2, "Bravo", -70, 0);
        MainActivity main = startMain();
        // Pinning the second row (Bravo, -70) stores true under its address plus pin and moves it
        // above the stronger Alpha.
        main.listBLE.getChildAt(1).findViewById(R.id.check_pin).performClick();
        assertEquals(Arrays.asList("Bravo", "Alpha"), names(main));
        assertTrue(PreferenceHelper.getBoolean(app, "bluetooth", A + "2pin"));

        // Bravo is now child 0; unpinning it stores false, and it drops back below Alpha by
        // signal.
        main.listBLE.getChildAt(0).findViewById(R.id.check_pin).performClick();
        assertEquals(Arrays.asList("Alpha", "Bravo"), names(main));
        assertFalse(PreferenceHelper.getBoolean(app, "bluetooth", A + "2pin"));
        // A fresh broadcast for Bravo must not bring the pin back, which is checked on the devices
        // list itself at Bravo's index 1.
        found(A + 2, "Bravo", -70);
        assertFalse(main.devices.get(1).isPinned());
    }

    @Test
    public void renameShowsAndSavesTheNameAndEmptyTextKeepsTheOldOne() {
        seen(A + 1, "Alpha", -50, 0);
        MainActivity main = startMain();
        // The row shows the stored name in place of the scanned one, and a later broadcast with
        // the scanned name does not replace it.
        rename(main, "Alpha", "My keys");
        assertEquals(Arrays.asList("My keys"), names(main));
        assertEquals("My keys", PreferenceHelper.getString(app, "bluetooth", A + "1name"));
        found(A + 1, "Alpha", -50);
        assertEquals(Arrays.asList("My keys"), names(main));

        // With empty text the row shows the scanned name again, yet the value stored under the
        // address plus name is left as it was.
        rename(main, "My keys", "");
        assertEquals(Arrays.asList("Alpha"), names(main));
        assertEquals("My keys", PreferenceHelper.getString(app, "bluetooth", A + "1name"));
    }

    @Test
    public void tapOnAStaleDeviceShowsTheDeviceLostDialog() {
        // The device, seen with 31 as the last argument, is out of range. Its tap opens the lost
        // dialog and starts no activity. searchChance still reads the default 1, so unlike the tap
        // in DeviceFindTest this one spends nothing.
        seen(A + 1, "Alpha", -50, 31);
        MainActivity main = startMain();
        main.listBLE.getChildAt(0).performClick();
        idle(10);
        assertEquals(app.getString(R.string.dialog_device_lost_message), message(ShadowDialog.getLatestDialog()));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(1, PreferenceHelper.getInt(app, "bluetooth", "searchChance", 1));
    }

    @Test
    public void locationPermissionGrantedRestartsTheScanDeniedLeadsToAppSettings() {
        MainActivity main = startMain();
        // Start-up asks for permission with request code 1213; the activity it also starts is
        // taken off the queue so that the later read gets only the settings intent.
        idle(200);
        assertEquals(1213, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(main).getNextStartedActivity();
        main.onRequestPermissionsResult(1213, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(adapter().isDiscovering());

        // A denial opens a dialog whose positive button leads to this application's details page
        // in system settings.
        main.onRequestPermissionsResult(1213, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_request_permission_message_location), message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertAppSettings(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void noDeviceAndBluetoothOffButtonsOpenTheirSystemSettings() {
        MainActivity main = startMain();
        // The enable-location button leads to the app details settings, and the turn-on-Bluetooth
        // button leads to the system Bluetooth settings.
        main.findViewById(R.id.btn_enable_location).performClick();
        idle(10);
        assertAppSettings(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.btn_turn_on_bluetooth).performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void menuSettingsItemShowsTheFeedbackBadgeAndOpensSettings() {
        MainActivity main = startMain();
        View icon = main.findViewById(R.id.image_icon);
        // The badge on the menu icon is checked only after a direct window focus change.
        main.onWindowFocusChanged(true);
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_badge).getVisibility());
        ((View) icon.getParent()).performClick();
        idle(200);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private void rename(MainActivity main, String shown, String entered) {
        // Always long-presses row 0, so callers must have a single device or pass the name the
        // first row shows.
        main.listBLE.getChildAt(0).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The text field is found by type in the dialog's view tree and must start out holding the
        // row's shown name.
        EditText field = find(dialog.getWindow().getDecorView(), EditText.class);
        assertEquals(shown, field.getText().toString());
        field.setText(entered);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Reads the platform's standard message view of an AlertDialog; it is static and
     * package-visible because DeviceFindTest calls it too.
     */
    static String message(android.app.Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Checks for the app details settings action and a package: URI naming this application's
     * package.
     */
    private static void assertAppSettings(Intent intent) {
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.dortanor.blefinder", intent.getDataString());
    }
}

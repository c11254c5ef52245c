/*
 * Tests DeviceFindActivity through the helpers of AppTestBase. A tap on a list row starts the
 * screen with that row's device and uses up the stored searchChance. Each found broadcast then
 * redraws the signal arc and the distance, but only for that device. The found button opens a
 * dialog whose message depends on whether the device counts as lost. The arc's colour and texts
 * are read by reflection from fields of progress_signal named as strings, so renaming those fields
 * breaks these tests.
 */
package com.dortanor.blefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.dortanor.blefinder.ui.DeviceFindActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import unnamed.BleDevice;
import unnamed.PreferenceHelper;

/** The find screen, opened from the list, follows one device's signal. */
public class DeviceFindTest extends AppTestBase {
    /**
     * Address of the followed device; the second address used later must differ from it for the
     * ignore check to mean anything.
     */
    private static final String KEYS = "AA:00:00:00:00:01";

    @Test
    public void tapSpendsTheSearchAndTheScreenFollowsOnlyItsDevice() {
        // Recorded before MainActivity starts, so this device is already row 0 when the tap below
        // runs.
        seen(KEYS, "Keys", -90, 0);
        MainActivity main = startMain();
        main.listBLE.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The tap must lower searchChance to 0; the default of 1 passed here makes a missing key
        // fail this check instead of passing it.
        assertEquals(0, PreferenceHelper.getInt(app, "bluetooth", "searchChance", 1));
        // The screen is started from the very intent MainActivity sent, so it receives whatever
        // device extra the tap put in it.
        DeviceFindActivity find = start(DeviceFindActivity.class, intent);
        assertEquals(app.getString(R.string.bluetooth_device_find_looking_for, "Keys"), find.text_looking_for.getText().toString());

        // Readings run from weak to strong, and index i of each array is the expected result for
        // rssi[i]; for example, -50 must give the hot colour, the strong label, the hot heat label
        // and 0.4 m.
        int[] rssi = {-90, -75, -65, -50};
        int[] colors = {R.color.frez, R.color.cold, R.color.warm, R.color.hot};
        int[] heat = {R.string.bluetooth_list_signal_so_cold, R.string.bluetooth_list_signal_cold,
                R.string.bluetooth_list_signal_warm, R.string.bluetooth_list_signal_hot};
        int[] strength = {R.string.bluetooth_list_find_signal_very_weak, R.string.bluetooth_list_find_signal_weak,
                R.string.bluetooth_list_find_signal_medium, R.string.bluetooth_list_find_signal_strong};
        String[] distance = {"35.5 m", "6.3 m", "2.0 m", "0.4 m"};
        for (int i = 0; i < 4; i++) {
            found(KEYS, "Keys", rssi[i]);
            assertEquals(app.getColor(colors[i]), arc(find, "progressColor"));
            // secondText wraps the strength label in the signal_what format string, while
            // thirdText puts the heat label in brackets.
            assertEquals(app.getString(R.string.bluetooth_list_find_signal_what, app.getString(strength[i])), arc(find, "secondText"));
            assertEquals("(" + app.getString(heat[i]) + ")", arc(find, "thirdText"));
            assertEquals(distance[i], find.text_distance.getText().toString());
        }
        // A broadcast from another address at -90 must leave the screen at its last reading, still
        // hot and 0.4 m, not the values -90 gives for KEYS.
        found("AA:00:00:00:00:02", "Other", -90);
        assertEquals(app.getColor(R.color.hot), arc(find, "progressColor"));
        assertEquals("0.4 m", find.text_distance.getText().toString());
    }

    @Test
    public void deviceUnseenForOver10sIsLostAndItsDialogLeavesOrKeepsLooking() {
        // The device was last seen 11 s ago and counts as lost, while the 9 s case below does not,
        // so the lost limit lies between those two ages.
        DeviceFindActivity find = open(11);
        assertTrue(find.device.isLost());
        // A lost device greys the arc, shows the lost label in place of a heat label and gives the
        // found button the why text.
        assertEquals(app.getColor(R.color.gray_dark), arc(find, "progressColor"));
        assertEquals("(" + app.getString(R.string.bluetooth_list_lost) + ")", arc(find, "thirdText"));
        assertEquals(app.getString(R.string.bluetooth_device_find_why), find.btn_found.getText().toString());

        // The positive button keeps the screen open and the negative one finishes it, so the
        // negative press has to come last.
        press(find, R.string.dialog_lost_message, DialogInterface.BUTTON_POSITIVE);
        assertFalse(find.isFinishing());
        press(find, R.string.dialog_lost_message, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(find.isFinishing());
    }

    @Test
    public void inRangeBackAsksFirstAndFoundShowsTheAdThenCloses() {
        DeviceFindActivity find = open(9);
        assertFalse(find.device.isLost());
        // Back does not finish the screen but opens the found dialog, which button() then reads
        // without tapping the found button.
        find.onBackPressed();
        assertFalse(find.isFinishing());
        button(R.string.dialog_found_message, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(find.isFinishing());
        // press taps the found button again, so the same found dialog reappears, and its positive
        // button is what closes the screen.
        press(find, R.string.dialog_found_message, DialogInterface.BUTTON_POSITIVE);
        assertTrue(find.isFinishing());
    }

    @Test
    public void openedWithoutADeviceStartsAsksAsLostAndBackLeaves() {
        // The intent carries no device extra, yet the screen still starts, the found button gives
        // the lost dialog, and after its positive button back finishes at once.
        DeviceFindActivity find = start(DeviceFindActivity.class, new Intent(app, DeviceFindActivity.class));
        press(find, R.string.dialog_lost_message, DialogInterface.BUTTON_POSITIVE);
        find.onBackPressed();
        assertTrue(find.isFinishing());
    }

    private DeviceFindActivity open(int secondsAgo) {
        // Builds the device directly with a timestamp secondsAgo in the past, skipping
        // MainActivity; the 1000L keeps the millisecond product in long arithmetic.
        BleDevice device = new BleDevice(KEYS, "Keys", -60, System.currentTimeMillis() - secondsAgo * 1000L);
        return start(DeviceFindActivity.class, new Intent(app, DeviceFindActivity.class).putExtra("device", device));
    }

    /** Taps the found button, checks the dialog it opens and presses one of its buttons. */
    private static void press(DeviceFindActivity find, int message, int which) {
        find.btn_found.performClick();
        idle(200);
        button(message, which);
    }

    private static void button(int message, int which) {
        // Takes the most recent dialog Robolectric recorded, so an earlier dialog still open is
        // not the one checked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The expected text is resolved from the dialog's own context and compared with what
        // MainScreenTest.message reads.
        assertEquals(dialog.getContext().getString(message), MainScreenTest.message(dialog));
        ((AlertDialog) dialog).getButton(which).performClick();
        idle(10);
    }

    /**
     * Reads a field of the signal arc view by name through reflection, so each string passed here
     * must match one of that view's field names exactly.
     */
    private static Object arc(DeviceFindActivity find, String field) {
        return ReflectionHelpers.getField(find.progress_signal, field);
    }
}

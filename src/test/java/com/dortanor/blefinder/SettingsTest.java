/*
 * Tests SettingsActivity together with MainActivity. Each choice on the settings screen is checked
 * first in the bluetooth preferences, then in what MainActivity's first row or list shows. The
 * last test covers the version text and the searchChance counter that the rate row raises. It also
 * covers the email chooser and the up button's delayed finish.
 */
package com.dortanor.blefinder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dortanor.blefinder.ui.SettingsActivity;

import org.junit.Test;

import java.util.Arrays;

import unnamed.PreferenceHelper;

/** The settings screen, opened as the menu opens it, and the list that follows it. */
public class SettingsTest extends AppTestBase {
    private static final String PHONE = "AA:00:00:00:00:01";
    private static final String NAMELESS = "AA:00:00:00:00:02";

    @Test
    public void signalFormIsSavedAndTheRowsShowIt() {
        seen(PHONE, "Phone", -60, 0);
        MainActivity main = startMain();
        // Settings is started from MainActivity's context while main stays alive, so the rows
        // checked afterwards are main's, redrawn after each change.
        SettingsActivity settings = start(SettingsActivity.class, new Intent(main, SettingsActivity.class));
        // Text form is the starting choice, as its check image shows.
        assertEquals(View.VISIBLE, settings.image_signal_text.getVisibility());
        choose(settings, R.id.layout_signal_percentage, 1);
        assertEquals(View.VISIBLE, settings.image_signal_percentage.getVisibility());
        // At -60 dBm the percentage form shows 80%, the raw form gives the dBm value itself and
        // the text form gives the strong label.
        assertEquals("80%", signal(main));
        choose(settings, R.id.layout_signal_raw, 2);
        assertEquals("-60 dBm", signal(main));
        choose(settings, R.id.layout_signal_text, 0);
        assertEquals(app.getString(R.string.bluetooth_list_find_signal_strong), signal(main));
    }

    @Test
    public void unknownNamesSwitchIsSavedAndTheListFollows() {
        seen(PHONE, "Phone", -60, 0);
        seen(NAMELESS, null, -50, 0);
        MainActivity main = startMain();
        // A device with no name is listed by its address, and at -50 it leads Phone.
        assertEquals(Arrays.asList(NAMELESS, "Phone"), names(main));
        SettingsActivity settings = start(SettingsActivity.class, new Intent(main, SettingsActivity.class));
        // The switch stores true, and after the next broadcast, Phone's, the nameless device is
        // gone while Phone stays.
        settings.switch_unknown_name.performClick();
        assertTrue(PreferenceHelper.getBoolean(app, "bluetooth", "filterUnknown"));
        found(PHONE, "Phone", -60);
        assertEquals(Arrays.asList("Phone"), names(main));
    }

    @Test
    public void versionSearchesRateEmailAndUp() {
        SettingsActivity settings = start(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        // A fresh state shows V1.0, a remind count of 1 and the badge.
        assertEquals("V1.0", settings.text_about_version.getText().toString());
        assertEquals("1", settings.text_remind_change.getText().toString());
        assertEquals(View.VISIBLE, settings.text_badge.getVisibility());

        // Both taps open the store page, yet the count stays at 2 and searchChance at 2, so rating
        // raises them only once.
        for (int tap = 0; tap < 2; tap++) {
            click(settings, R.id.layout_rate);
            Intent market = shadowOf(settings).getNextStartedActivity();
            assertEquals("market://details?id=com.dortanor.blefinder", market.getDataString());
            assertEquals("2", settings.text_remind_change.getText().toString());
            assertEquals(2, PreferenceHelper.getInt(app, "bluetooth", "searchChance"));
        }

        // The email goes through a chooser; the SENDTO intent inside it carries the cc list from
        // emails_cc and the subject and body strings.
        click(settings, R.id.layout_email);
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:scott@dortanor.com", email.getDataString());
        assertArrayEquals(app.getResources().getStringArray(R.array.emails_cc), email.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals(app.getString(R.string.bluetooth_setting_email_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(app.getString(R.string.bluetooth_setting_email_message), email.getStringExtra(Intent.EXTRA_TEXT));

        // Up returns true at once but finishes the screen only after a delay, seen when
        // isFinishing turns true after the wait.
        assertTrue(settings.onSupportNavigateUp());
        assertFalse(settings.isFinishing());
        idle(200);
        assertTrue(settings.isFinishing());
    }

    /**
     * Clicks a signal-form row, checks the stored signalType (0 text, 1 percentage, 2 raw), then
     * waits two seconds before the caller reads MainActivity's row.
     */
    private void choose(SettingsActivity settings, int row, int signalType) {
        click(settings, row);
        assertEquals(signalType, PreferenceHelper.getInt(app, "bluetooth", "signalType"));
        idle(2000);
    }

    private static void click(SettingsActivity settings, int id) {
        settings.findViewById(id).performClick();
        idle(10);
    }

    /**
     * Reads the signal text of MainActivity's first row.
     */
    private static String signal(MainActivity main) {
        return text(main.listBLE.getChildAt(0), R.id.text_signal);
    }
}

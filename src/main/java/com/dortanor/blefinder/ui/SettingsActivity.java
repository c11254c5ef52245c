/*
 * Settings screen whose state lives in PreferenceHelper under the "bluetooth" group: signal
 * display type (0 text, 1 percentage, 2 raw), the unknown-name filter, remaining search chances
 * and a flag for sent feedback. refreshViews loads these into the views once in onCreate. Each
 * choice handler writes its preference, updates the check marks and posts an empty
 * DeviceFoundEvent so subscribers redraw with the new setting. Rating opens the store and, at most
 * once while the review reward is enabled, adds one search chance.
 */
package com.dortanor.blefinder.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.dortanor.blefinder.R;
import com.dortanor.blefinder.base.MyApplication;

import org.greenrobot.eventbus.EventBus;

import unnamed.AppUtils;
import unnamed.DeviceFoundEvent;
import unnamed.PreferenceHelper;

public class SettingsActivity extends AppCompatActivity {
    @BindView(R.id.image_signal_raw)
    public ImageView image_signal_raw;
    @BindView(R.id.image_signal_percentage)
    public ImageView image_signal_percentage;
    @BindView(R.id.image_signal_text)
    public ImageView image_signal_text;
    @BindView(R.id.switch_unknown_name)
    public Switch switch_unknown_name;
    @BindView(R.id.text_about_version)
    public TextView text_about_version;
    @BindView(R.id.text_badge)
    public TextView text_badge;
    @BindView(R.id.text_review_add_chances)
    public TextView text_review_add_chances;
    @BindView(R.id.text_remind_change)
    public TextView text_remind_change;

    /**
     * Cached copy of the "hsaFeedback" preference. It is loaded in refreshViews, set to true by
     * rate, and read by onResume for the badge.
     */
    public boolean feedbackSent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        refreshViews();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Show alerter according to whether feedback is sent
        if (!feedbackSent && MyApplication.getInstance().isReviewRewardEnabled()) {
            text_badge.setVisibility(View.VISIBLE);
        } else {
            text_badge.setVisibility(View.GONE);
        }
    }

    public final void refreshViews() {
        // Show review text if review not yet sent
        feedbackSent = PreferenceHelper.getBoolean(this, "bluetooth", "hsaFeedback");
        // INVISIBLE rather than GONE keeps the text's space in the layout.
        if (MyApplication.getInstance().isReviewRewardEnabled() && !feedbackSent) {
            text_review_add_chances.setVisibility(View.VISIBLE);
        } else {
            text_review_add_chances.setVisibility(View.INVISIBLE);
        }

        setupActionBar();

        // Signal type
        int signalType = PreferenceHelper.getInt(this, "bluetooth", "signalType");
        // Any value other than 0, 1 or 2 matches no case and leaves the three marks as the layout
        // sets them.
        switch (signalType) {
            case 0:
                image_signal_raw.setVisibility(View.INVISIBLE);
                image_signal_percentage.setVisibility(View.INVISIBLE);
                image_signal_text.setVisibility(View.VISIBLE);
                break;
            case 1:
                image_signal_raw.setVisibility(View.INVISIBLE);
                image_signal_percentage.setVisibility(View.VISIBLE);
                image_signal_text.setVisibility(View.INVISIBLE);
                break;

            case 2:
                image_signal_raw.setVisibility(View.VISIBLE);
                image_signal_percentage.setVisibility(View.INVISIBLE);
                image_signal_text.setVisibility(View.INVISIBLE);
                break;
        }

        // About
        text_about_version.setText("V" + AppUtils.getVersionName(this));

        // Filter unknown names
        switch_unknown_name.setChecked(PreferenceHelper.getBooleanWithDefault(this, "bluetooth", "filterUnknown", false));

        // Remind change
        if (MyApplication.getInstance().isUnlimitedSearch()) {
            text_remind_change.setText(R.string.bluetooth_setting_infinite);
        } else {
            // Chances default to 1 when unset, the same default that rate uses.
            text_remind_change.setText("" + PreferenceHelper.getInt(this, "bluetooth", "searchChance", 1));
        }
    }

    public final void setupActionBar() {
        setTitle(R.string.common_settings);
        ActionBar bar = getSupportActionBar();
        bar.setHomeButtonEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
    }

    private void goBack() {
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        Handler handler = new Handler();
        // Finishing is delayed by 200 ms; returning true tells the framework that up navigation
        // was handled.
        handler.postDelayed(() -> goBack(), 200);
        return true;
    }

    // ui events
    @OnClick(R.id.layout_signal_raw)
    public void chooseSignalRaw() {
        image_signal_raw.setVisibility(View.VISIBLE);
        image_signal_percentage.setVisibility(View.INVISIBLE);
        image_signal_text.setVisibility(View.INVISIBLE);
        PreferenceHelper.putInt(this, "bluetooth", "signalType", 2);
        // The event carries no device; it only asks subscribers to re-render with the new signal
        // type.
        EventBus.getDefault().post(new DeviceFoundEvent());
    }

    @OnClick(R.id.layout_signal_percentage)
    public void chooseSignalPercentage() {
        image_signal_raw.setVisibility(View.INVISIBLE);
        image_signal_percentage.setVisibility(View.VISIBLE);
        image_signal_text.setVisibility(View.INVISIBLE);
        PreferenceHelper.putInt(this, "bluetooth", "signalType", 1);
        EventBus.getDefault().post(new DeviceFoundEvent());
    }

    @OnClick(R.id.layout_signal_text)
    public void chooseSignalText() {
        image_signal_raw.setVisibility(View.INVISIBLE);
        image_signal_percentage.setVisibility(View.INVISIBLE);
        image_signal_text.setVisibility(View.VISIBLE);
        PreferenceHelper.putInt(this, "bluetooth", "signalType", 0);
        EventBus.getDefault().post(new DeviceFoundEvent());
    }

    @OnCheckedChanged(R.id.switch_unknown_name)
    public void onChecked(CompoundButton button, boolean isChecked) {
        PreferenceHelper.putBoolean(this, "bluetooth", "filterUnknown", isChecked);
        EventBus.getDefault().post(new DeviceFoundEvent());
    }

    @OnClick(R.id.layout_rate)
    public void rate() {
        AppUtils.openMarket(this);
        // The store opens on every tap, but the reward is granted once. For example, 1 stored
        // chance becomes 2, and hsaFeedback is set to true so later taps skip this block.
        if (!feedbackSent && MyApplication.getInstance().isReviewRewardEnabled()) {
            int currentChance = PreferenceHelper.getInt(this, "bluetooth", "searchChance", 1);
            currentChance += 1;
            PreferenceHelper.putInt(this, "bluetooth", "searchChance", currentChance);

            PreferenceHelper.putBoolean(this, "bluetooth", "hsaFeedback", true);

            // In unlimited mode the count still rises, but the label keeps the infinite text.
            if (!MyApplication.getInstance().isUnlimitedSearch()) {
                text_remind_change.setText("" + currentChance);
            }
            feedbackSent = true;
        }
    }

    @OnClick (R.id.layout_email)
    public void sendEmail() {
        // The recipient comes from a string resource and the CC list from an array resource; the
        // chooser lets the user pick the mail app.
        Uri mailUri = Uri.parse("mailto:" + getResources().getString(R.string.email_scott));
        String[] emails = getResources().getStringArray(R.array.emails_cc);
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, mailUri);
        emailIntent.putExtra(Intent.EXTRA_CC, emails);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.bluetooth_setting_email_subject));
        emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.bluetooth_setting_email_message));
        startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.bluetooth_setting_email_title)));
    }
}

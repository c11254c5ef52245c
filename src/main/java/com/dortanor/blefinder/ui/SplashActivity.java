/*
 * Shows a splash screen for 3 seconds. During that time it initializes ads and, if Bluetooth is on
 * and the scanner allows it, starts a scan with no address filter. When the delay ends it stops
 * the scan, starts MainActivity and finishes itself 500 ms later. The back key is ignored.
 */
package com.dortanor.blefinder.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.dortanor.blefinder.MainActivity;
import com.dortanor.blefinder.R;

import unnamed.BleScanner;
import unnamed.AdMobInitializer;

public class SplashActivity extends AppCompatActivity {
    public boolean scanStarted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        AdMobInitializer.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        Handler handler = new Handler();
        // The same handler is passed on, so the delayed finish is posted to it as well.
        handler.postDelayed(() -> openMainActivity(handler), 3000);
    }

    private void openMainActivity(Handler handler) {
        // The scan is stopped before MainActivity starts, rather than waiting for this activity's
        // onPause.
        BleScanner.getInstance().stopScan();
        Intent startIntent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(startIntent);

        // Finish the splash shortly after the main activity is started
        handler.postDelayed(() -> finishSplash(), 500);
    }

    @Override
    public void onPause() {
        // scanStarted is set only when onResume started a scan, so only that scan is stopped here.
        if (scanStarted) {
            BleScanner.getInstance().stopScan();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (BleScanner.getInstance().isBluetoothEnabled(this)) {
            // Both checks must pass for a scan to start; otherwise scanStarted stays false and
            // onPause skips stopScan.
            if (BleScanner.getInstance().canScan()) {
                scanStarted = true;
                BleScanner.getInstance().startScan(this, null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Do nothing.
    }

    private void finishSplash() {
        finish();
    }
}

/*
 * Shows the live signal of one BLE device passed in the launching intent under "device". onResume
 * starts a scan filtered to that address and a repeating refresh task, and onPause stops both.
 * DeviceFoundEvents for the same address replace the held device and redraw the arc gauge,
 * distance text and button, while the refresh task marks the device lost once it has gone unseen
 * for more than 10 seconds. The found button and the back key open either a device-lost dialog or
 * a confirmation dialog whose confirm shows a loaded ad or finishes, and an AdvertisementEvent of
 * type 1 closes the screen.
 */
package com.dortanor.blefinder.ui;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dortanor.blefinder.R;
import com.dortanor.blefinder.ui.widget.ArcProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.BleScanner;
import unnamed.AdvertisementEvent;
import unnamed.DeviceFoundEvent;
import unnamed.BleDevice;
import unnamed.AdRequestParams;
import unnamed.BluetoothOffDialogInfo;
import unnamed.DeviceLostDialogInfo;
import unnamed.DialogActions;
import unnamed.DialogUtils;
import unnamed.AdHelper;

public class DeviceFindActivity extends AppCompatActivity {
    @BindView(R.id.text_looking_for)
    public TextView text_looking_for;
    @BindView(R.id.text_find_device_tips)
    public TextView text_find_device_tips;
    @BindView(R.id.progress_signal)
    public ArcProgressBar progress_signal;
    @BindView(R.id.text_distance)
    public TextView text_distance;
    @BindView(R.id.btn_found)
    public Button btn_found;

    /**
     * The one dialog currently on screen; both show methods return early while it is showing, so
     * at most one is up at a time, and onDestroy dismisses it.
     */
    public AlertDialog dialog;
    public AdHelper adHelper;
    public BleDevice device;
    public Handler handler;

    /**
     * Read by refreshRunnable so that it stops rescheduling itself once the activity is paused.
     */
    public boolean paused;
    /**
     * RSSI from the previous redraw, used as the starting point of the gauge animation; it starts
     * at 0, so the first animation runs from 0 to the first reading.
     */
    public int lastRssi;

    /**
     * Runs every 3 seconds while resumed. For example, a device last seen 12000 ms ago exceeds the
     * 10000 ms limit and is marked lost and greyed out, while one seen 4000 ms ago is marked not
     * lost. Clearing the flag does not redraw; the next matching DeviceFoundEvent does.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (device != null) {
                // getLastSeen is compared against currentTimeMillis, so it must hold epoch
                // milliseconds from the same clock.
                if (System.currentTimeMillis() - device.getLastSeen() > 10000) {
                    device.setLost(true);
                    updateSignalUi(device);
                } else {
                    device.setLost(false);
                }
            }

            // The pause check comes after the lost check, so a run already under way still updates
            // the device and only the rescheduling stops.
            if (paused) {
                return;
            }
            handler.postDelayed(this, 3000);
        }
    };

    @OnClick(R.id.btn_found)
    public void doFound(View view) {
        view.postDelayed(() -> {
            showAppropriateDialog();
        }, 200);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_find);
        ButterKnife.bind(this);
        // setupDevice has to run after ButterKnife.bind because it writes to the bound views. It
        // also creates the handler that onResume and onPause use.
        setupDevice();
        // Registration comes after setupDevice, so events are only delivered once the target
        // device has been read from the intent.
        EventBus.getDefault().register(this);

        initAds();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        paused = true;
        super.onPause();
        handler.removeCallbacks(refreshRunnable);
        BleScanner.getInstance().stopScan();
    }

    @Override
    public void onResume() {
        paused = false;
        super.onResume();

        if (device != null) {
            // Without a target device no scan is started, but the refresh task is still posted and
            // does nothing.
            BleScanner.getInstance().startScan(this, device.getAddress());
        }
        handler.post(refreshRunnable);
    }

    public final void setupDevice() {
        // Light status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        handler = new Handler();
        // This is null when the extra is missing; the labels then keep their layout text, and
        // every later use of device checks for null.
        device = (BleDevice) getIntent().getSerializableExtra("device");
        if (device == null) {
            return;
        }
        text_looking_for.setText(getResources().getString(R.string.bluetooth_device_find_looking_for, device.getName()));
        text_find_device_tips.setText(getResources().getString(R.string.bluetooth_device_find_looking_for_tips, device.getName()));
        updateSignalUi(device);
    }

    public final void initAds() {
        adHelper = new AdHelper(this);
        adHelper.setAdRequest(new AdRequestParams());
        adHelper.loadAd();
    }

    private void showAppropriateDialog() {
        // A null or lost device leads to the lost dialog; a device still in range leads to the
        // confirmation dialog.
        if (device == null || device.isLost()) {
            showDeviceLostDialog();
        } else {
            showBluetoothOffDialog();
        }
    }

    /**
     * On confirm, a loaded ad is shown and the activity is not finished here; with no ad loaded it
     * finishes at once. Cancel only dismisses the dialog, so searching continues.
     */
    public final void showBluetoothOffDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = DialogUtils.showDialog(this,
                new BluetoothOffDialogInfo(new DialogActions.DialogActionListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(String result, DialogInterface dialog) {
                        dialog.dismiss();

                        if (adHelper.isLoaded()) {
                            adHelper.showAd(DeviceFindActivity.this, null);
                        } else {
                            finish();
                        }
                    }
                }));

    }

    /**
     * Cancel closes both the dialog and the screen; confirm only dismisses it and leaves the
     * search running.
     */
    public final void showDeviceLostDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = DialogUtils.showDialog(this,
                new DeviceLostDialogInfo(new DialogActions.DialogActionListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onConfirm(String result, DialogInterface dialog) {
                        dialog.dismiss();
                    }
                }));
    }

    // Update signal ui
    public final void updateSignalUi(BleDevice device) {
        String strengthText = "";
        String warmthText = "";

        // The lost branch only recolours the gauge and button; the distance text and gauge value
        // keep their last values and strengthText stays empty.
        if (device.isLost()) {
            progress_signal.setProgressColor(getResources().getColor(R.color.gray_dark));
            warmthText = getResources().getString(R.string.bluetooth_list_lost);
            btn_found.setBackgroundResource(R.drawable.ripple_bg_gray);
            btn_found.setText(R.string.bluetooth_device_find_why);
            progress_signal.invalidate();
        } else {
            text_distance.setText(device.getDistance());
            // The gauge animates from the previous reading to the current one, and the current one
            // is then stored as the start of the next animation.
            progress_signal.animateProgress(lastRssi, device.getRssi());
            lastRssi = device.getRssi();
            btn_found.setBackgroundResource(R.drawable.ripple_bg_theme);
            btn_found.setText(R.string.bluetooth_device_find_done);
            // Levels 1 to 4 map from coldest to hottest; any other level leaves the colour
            // unchanged and both texts empty, so the third text reads "()".
            switch (device.getSignalLevel()) {
                case 1: {
                    progress_signal.setProgressColor(getResources().getColor(R.color.frez));
                    strengthText = getResources().getString(R.string.bluetooth_list_find_signal_what,
                            getResources().getString(R.string.bluetooth_list_find_signal_very_weak));
                    warmthText = getResources().getString(R.string.bluetooth_list_signal_so_cold);
                    break;
                }
                case 2: {
                    progress_signal.setProgressColor(getResources().getColor(R.color.cold));
                    strengthText = getResources().getString(R.string.bluetooth_list_find_signal_what,
                            getResources().getString(R.string.bluetooth_list_find_signal_weak));
                    warmthText = getResources().getString(R.string.bluetooth_list_signal_cold);
                    break;
                }
                case 3: {
                    progress_signal.setProgressColor(getResources().getColor(R.color.warm));
                    strengthText = getResources().getString(R.string.bluetooth_list_find_signal_what,
                            getResources().getString(R.string.bluetooth_list_find_signal_medium));
                    warmthText = getResources().getString(R.string.bluetooth_list_signal_warm);
                    break;
                }
                case 4: {
                    progress_signal.setProgressColor(getResources().getColor(R.color.hot));
                    strengthText = getResources().getString(R.string.bluetooth_list_find_signal_what,
                            getResources().getString(R.string.bluetooth_list_find_signal_strong));
                    warmthText = getResources().getString(R.string.bluetooth_list_signal_hot);
                    break;
                }
            }
        }

        progress_signal.setSecondText(strengthText);
        progress_signal.setThirdText("(" + warmthText + ")");
    }

    /**
     * Runs on the main thread because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothDevicesEvent(DeviceFoundEvent event) {
        if (device == null) {
            return;
        }

        BleDevice foundDevice = event.getDevice();
        // Null devices from discovery-finished events and devices with other addresses are
        // ignored. The held object is replaced by the new one, so later reads such as getLastSeen
        // use the latest reading.
        if (foundDevice != null && foundDevice.getAddress().equals(device.getAddress())) {
            device.setLost(false);
            device = foundDevice;
            updateSignalUi(device);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdvertisementEvent(AdvertisementEvent event) {
        if (event.getType() == 1) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // With the device in range, back asks for confirmation instead of leaving at once;
        // otherwise back behaves as usual.
        if (device != null && !device.isLost()) {
            showBluetoothOffDialog();
        } else {
            super.onBackPressed();
        }
    }
}

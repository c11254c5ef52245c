/*
 * Shows the Bluetooth LE devices reported by the shared BleScanner in a sorted list, and gates the
 * device-finding screen behind a free-search counter, an ad and an in-app purchase. The scanner's
 * EventBus events arrive on the main thread, and loadDevices copies the scanner's devices into the
 * devices list that the adapter also holds. sortDevices reorders that same list in place, and a
 * 2-second poll re-sorts it so the stale flags follow elapsed time. Setup runs from onCreate
 * through setupScanning. The purchase query's callback creates the ad helper, so ad features only
 * work after it returns. Settings are stored in the "bluetooth" preferences under keys such as
 * sort, searchChance, purchase_token, and per-device address plus "pin" or "name".
 */
package com.dortanor.blefinder;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dortanor.blefinder.base.MyApplication;
import com.dortanor.blefinder.reveiver.BlueToothReceiver;
import com.dortanor.blefinder.ui.DeviceFindActivity;
import com.dortanor.blefinder.ui.SettingsActivity;
import com.dortanor.blefinder.ui.adapter.DeviceListAdapter;
import com.dortanor.blefinder.ui.widget.BadgeActionProvider;
import com.dortanor.blefinder.ui.widget.MyLinearLayoutManager;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdConfig;
import unnamed.AdHelper;
import unnamed.AdRequest;
import unnamed.AdType;
import unnamed.BleDevice;
import unnamed.BleScanner;
import unnamed.BluetoothStateEvent;
import unnamed.DeviceFoundEvent;
import unnamed.DeviceLostDialogData;
import unnamed.DialogActions;
import unnamed.DialogUtils;
import unnamed.PermissionDialogData;
import unnamed.PreferenceHelper;
import unnamed.PurchaseHelper;
import unnamed.RenameDialogData;
import unnamed.ToastHelper;

public class MainActivity extends AppCompatActivity {

    @BindView(R.id.listBLE)
    public RecyclerView listBLE;
    @BindView(R.id.btn_purchase)
    public Button btn_purchase;
    @BindView(R.id.btn_sort)
    public Button btn_sort;
    @BindView(R.id.layout_bluetooth_off)
    public RelativeLayout layout_bluetooth_off;
    @BindView(R.id.layout_no_device)
    public RelativeLayout layout_no_device;
    @BindView(R.id.bannerAdView)
    public AdView bannerAdView;

    /**
     * Stays null until onCreateOptionsMenu runs, which is why onWindowFocusChanged checks it
     * before use.
     */
    public BadgeActionProvider badgeActionProvider;

    /**
     * Created only in setupBannerAd, which runs from the purchase query callback, so it is null
     * until that query has answered.
     */
    public AdHelper bannerAdController;
    public BlueToothReceiver bluetoothReceiver;

    /**
     * The adapter receives this same list object in setupDeviceList, so every method here clears,
     * refills or reorders it in place rather than replacing it.
     */
    public List<BleDevice> devices;
    public DeviceListAdapter deviceAdapter;
    public AlertDialog permissionDialog;
    public PopupWindow sortPopupWindow;
    public Button sortBySignalButton;
    public Button sortByNameButton;
    public Button sortByNoneButton;
    public ProgressDialog loadingDialog;
    /**
     * Counts how many times showAdThenPurchase has found the ad not ready; it goes back to 0 on
     * success or when the method gives up.
     */
    public int adWaitCount;

    /**
     * Created in setupScanning before pollRunnable is first posted; onDestroy clears its pending
     * callbacks.
     */
    public Handler handler;

    public boolean destroyed;// 是否被销毁
    /**
     * Re-posts itself every 2 s until the activity is destroyed. Each pass while Bluetooth is on
     * re-sorts the list, so stale flags keep moving as time passes without new scan events.
     */
    public Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!destroyed) {
                if (BleScanner.getInstance().isEnabled()) {
                    updateEmptyState();
                }
                // The re-post happens even while Bluetooth is off, so the poll picks up again as
                // soon as the scanner reports it enabled.
                handler.postDelayed(pollRunnable, 2000);
            }
        }
    };

    /**
     * Used by the popup's cancel button; it closes the popup 200 ms after the click.
     */
    private void dismissPopupDelayed(View v) {
        v.postDelayed(() -> dismissSortPopup(), 200);
    }

    /**
     * Sort mode codes are 0 for signal, 1 for name and 2 for none; updateSortIcons and sortDevices
     * read the same codes.
     */
    private void onSortBySignalClick(View v) {
        applySort(v, 0);
    }

    private void onSortByNameClick(View v) {
        applySort(v, 1);
    }

    private void onSortByNoneClick(View v) {
        applySort(v, 2);
    }

    private void openSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    private void dismissSortPopup() {
        if (sortPopupWindow != null) {
            sortPopupWindow.dismiss();
        }
    }

    /**
     * The menu item id is ignored; settings open after a 200 ms delay.
     */
    private void openSettingsDelayed(int id) {
        new Handler().postDelayed(() -> openSettings(), 200);
    }

    private void requestLocationPermission() {
        // Request code 1213 is the one onRequestPermissionsResult checks before acting on the
        // result.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1213);
    }

    /**
     * Re-enters showAdThenPurchase from a delayed post so the readiness check runs again.
     */
    private void retryShowAd() {
        showAdThenPurchase();
    }

    /**
     * Passed to the ad helper as the callback to run after the ad, so the purchase flow starts
     * only after the ad is shown.
     */
    private void startPurchase() {
        doPurchase();
    }

    private void hideSortPopup() {
        if (sortPopupWindow != null) {
            sortPopupWindow.dismiss();
        }
    }

    /**
     * A non-null token means an earlier purchase was found, so it is stored and the app is marked
     * purchased; otherwise the purchase button is revealed. Either way the banner helper is set
     * up, and showBannerAd later keeps the banner hidden for purchasers.
     */
    private void onPurchaseResult(String token) {
        if (token != null) {
            PreferenceHelper.putString(MainActivity.this, "bluetooth", "purchase_token", token);
            MyApplication.getInstance().setPurchased(true);
        } else {
            btn_purchase.setVisibility(View.VISIBLE);
        }
        setupBannerAd();
    }

    /**
     * Stores the token and turns ads off right away, hiding both the banner and the purchase
     * button without waiting for a restart.
     */
    private void onPurchaseSuccess(String token) {
        PreferenceHelper.putString(MainActivity.this, "bluetooth", "purchase_token", token);
        MyApplication.getInstance().setPurchased(true);
        if (bannerAdController != null) {
            bannerAdController.setAdsEnabled(false);
        }
        bannerAdView.setVisibility(View.GONE);
        btn_purchase.setVisibility(View.GONE);
    }

    private void showBannerAd(boolean success) {
        // A banner is requested only when the helper reports success and no purchase is recorded;
        // any other case hides the view.
        if (success && !MyApplication.getInstance().isPurchased()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAdView.setVisibility(View.VISIBLE);
            bannerAdView.loadAd(adRequest);
        } else {
            bannerAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes the 0.7 dimming from showSortPopWindow; it is wired as the popup's dismiss listener,
     * so it runs however the popup closes.
     */
    private void resetWindowAlpha() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
    }

    @OnClick(R.id.btn_purchase)
    public void doPurchase() {
        // The success callback persists the token and hides ads through onPurchaseSuccess.
        new PurchaseHelper(token -> onPurchaseSuccess(token)).launch(MainActivity.this);
    }

    /**
     * Polls the ad helper every 200 ms while showing a loading dialog; only one dialog is created,
     * because an existing one that is still showing is reused.
     */
    public final void showAdThenPurchase() {
        if (!bannerAdController.isReady()) {
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = DialogUtils.showLoadingDialog(this, "Loading", new Handler());
            }
            // The counter is pre-incremented, so calls 1 to 37 schedule a retry and the 38th gives
            // up: 37 retries of 200 ms, about 7.4 s, before the failure toast.
            if (++adWaitCount < 38) {//做一个重试机制
                listBLE.postDelayed(() -> retryShowAd(), 200);
            } else {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    ToastHelper.show(this, getResources().getString(R.string.toast_ad_load_failed));
                }
                adWaitCount = 0;
            }
            return;
        }
        // Resetting here lets the next ad request start a fresh count of retries.
        adWaitCount = 0;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        bannerAdController.showAd(MainActivity.this, () -> startPurchase());
    }

    @OnClick(R.id.btn_enable_location)
    public void enableLocation() {
        openAppSettings();
    }

    public final void refreshList() {
        // The no-device panel is hidden only when there are devices; an empty list leaves its
        // visibility as it was.
        if (devices != null && devices.size() > 0) {
            layout_no_device.setVisibility(View.GONE);
        }
        sortDevices();
        if (deviceAdapter != null) {
            deviceAdapter.notifyDataSetChanged();
        }
    }

    public final void applySort(View v, int sortMode) {
        // The mode is saved before refreshList because sortDevices reads the sort mode back from
        // preferences rather than taking it as a parameter.
        updateSortIcons(sortMode);
        PreferenceHelper.putInt(this, "bluetooth", "sort", sortMode);
        refreshList();
        v.postDelayed(() -> hideSortPopup(), 200);
    }

    /// 给选中的排序按钮加上选中图标 并将剩下的置空
    public final void updateSortIcons(int checkedSortIndex) {
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_selected);
        // setCompoundDrawables draws using the drawable's bounds, so the bounds are set here from
        // the minimum size; without them the check icon would not appear at the intended size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // A mode other than 0, 1 or 2 matches no case and leaves all three icons as they were.
        switch (checkedSortIndex) {
            case 0:
                sortBySignalButton.setCompoundDrawables(null, null, drawable, null);
                sortByNameButton.setCompoundDrawables(null, null, null, null);
                sortByNoneButton.setCompoundDrawables(null, null, null, null);
                break;

            case 1:
                sortBySignalButton.setCompoundDrawables(null, null, null, null);
                sortByNameButton.setCompoundDrawables(null, null, drawable, null);
                sortByNoneButton.setCompoundDrawables(null, null, null, null);
                break;

            case 2:
                sortBySignalButton.setCompoundDrawables(null, null, null, null);
                sortByNameButton.setCompoundDrawables(null, null, null, null);
                sortByNoneButton.setCompoundDrawables(null, null, drawable, null);
                break;
        }
    }

    public final void showDeviceList() {
        // Each of these three show methods sets all three views, so whichever is called last fully
        // decides which panel is visible.
        layout_bluetooth_off.setVisibility(View.GONE);
        btn_sort.setVisibility(View.VISIBLE);
        layout_no_device.setVisibility(View.GONE);
    }

    public final void showNoDeviceState() {
        layout_bluetooth_off.setVisibility(View.GONE);
        btn_sort.setVisibility(View.GONE);
        layout_no_device.setVisibility(View.VISIBLE);
    }

    public final void showBluetoothOffState() {
        layout_bluetooth_off.setVisibility(View.VISIBLE);
        btn_sort.setVisibility(View.GONE);
        layout_no_device.setVisibility(View.GONE);
    }

    public final void loadDevices() {
        // Clearing and refilling keeps the list object the adapter was given; the result is in
        // scanner order until sortDevices runs.
        if (devices != null) {
            devices.clear();
        } else {
            devices = new ArrayList<BleDevice>();
        }
        devices.addAll(BleScanner.getInstance().getDevices(this));
    }

    public final void showPermissionDialog(String message) {
        // Returns early so repeated denials do not stack several dialogs.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        permissionDialog = DialogUtils.showDialog(this, new PermissionDialogData(message, new DialogActions.DialogActionListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(String value, DialogInterface dialog) {
                dialog.dismiss();
                openAppSettings();
            }
        }));
    }

    public final void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI points the details screen at this app, where the user can grant the
        // location permission.
        Uri uri = Uri.fromParts("package", getPackageName(),
                null);
        intent.setData(uri);
        startActivity(intent);
    }

    // 检查有没有购买过
    public final void checkPurchase() {
        // The result arrives asynchronously through onPurchaseResult.
        new PurchaseHelper(token -> onPurchaseResult(token)).query(this);
    }

    public final void showRenameDialog(final BleDevice device) {
        DialogUtils.showDialog(this, new RenameDialogData(device, new DialogActions.DialogActionListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(String value, DialogInterface dialog) {
                // The in-memory alias is set even when the trimmed text is empty, while a
                // previously saved alias stays in preferences.
                device.setAlias(value.trim());
                // The trimmed alias is saved only when it is non-empty. The key is the
                // device address followed by "name".
                if (!value.trim().isEmpty()) {
                    PreferenceHelper.putString(MainActivity.this, "bluetooth", device.getAddress() + "name", value.trim());
                }
                if (deviceAdapter != null) {
                    deviceAdapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        }));
    }

    public final void setupTitle() {
        setTitle(R.string.bluetooth_list_title);
    }

    /**
     * Splits the devices into four groups by pinned flag and freshness, sorts each group by the
     * saved mode, then writes them back into the same list.
     */
    public final void sortDevices() {
        if (this.devices == null) {
            return;
        }

        List<BleDevice> pinnedActiveDevices = new ArrayList<>();
        List<BleDevice> pinnedOfflineDevices = new ArrayList<>();
        List<BleDevice> activeDevices = new ArrayList<>();
        List<BleDevice> offlineDevices = new ArrayList<>();
        for (BleDevice device : this.devices) {
            if (device.isPinned()) {
                // A device is stale when its last sighting is more than 30000 ms old; for example,
                // one last seen 31 s ago is flagged stale and placed in the offline group.
                if (System.currentTimeMillis() - device.getLastSeen() > 30000L) {
                    device.setStale(true);
                    pinnedOfflineDevices.add(device);
                } else {
                    device.setStale(false);
                    pinnedActiveDevices.add(device);
                }
            } else {
                if (System.currentTimeMillis() - device.getLastSeen() > 30000L) {
                    device.setStale(true);
                    offlineDevices.add(device);
                } else {
                    device.setStale(false);
                    activeDevices.add(device);
                }
            }
        }

        // Mode 0 (signal) is the default when no sort choice has been saved.
        int sortMode = PreferenceHelper.getInt(this, "bluetooth", "sort", 0);
        // Mode 2 matches no case, so each group keeps its scan order.
        switch (sortMode) {
            case 1:
                Collections.sort(pinnedActiveDevices, (o1, o2) -> (o1.getName().compareTo(o2.getName())));
                Collections.sort(pinnedOfflineDevices, (o1, o2) -> (o1.getName().compareTo(o2.getName())));
                Collections.sort(activeDevices, (o1, o2) -> (o1.getName().compareTo(o2.getName())));
                Collections.sort(offlineDevices, (o1, o2) -> (o1.getName().compareTo(o2.getName())));
                break;
            case 0:
                // Subtracting o1 from o2 puts the strongest signal first; for example, -40 comes
                // before -70 because -70 minus -40 is negative.
                Collections.sort(pinnedActiveDevices, (o1, o2) -> (o2.getRssi() - o1.getRssi()));
                Collections.sort(pinnedOfflineDevices, (o1, o2) -> (o2.getRssi() - o1.getRssi()));
                Collections.sort(activeDevices, (o1, o2) -> (o2.getRssi() - o1.getRssi()));
                Collections.sort(offlineDevices, (o1, o2) -> (o2.getRssi() - o1.getRssi()));
                break;
        }

        // The final order is pinned fresh devices, pinned stale devices, unpinned fresh devices,
        // then unpinned stale devices, so pinning always outranks signal or name.
        this.devices.clear();
        this.devices.addAll(pinnedActiveDevices);
        this.devices.addAll(pinnedOfflineDevices);
        this.devices.addAll(activeDevices);
        this.devices.addAll(offlineDevices);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothDevicesEvent(final DeviceFoundEvent event) {
        // An event with no device is treated as a signal to stop scanning, and the list is left
        // untouched.
        if (event.getDevice() == null) {
            BleScanner.getInstance().stopScan();
            return;
        }
        // The whole list is reloaded from the scanner rather than merging the single device, then
        // re-sorted through updateEmptyState.
        loadDevices();
        updateEmptyState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothEvent(final BluetoothStateEvent event) {
        onBluetoothStateChanged(event.isEnabled());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(MainActivity.this);

        // The receiver is registered with the scanner's own filter and unregistered in onDestroy.
        bluetoothReceiver = new BlueToothReceiver();
        registerReceiver(bluetoothReceiver, BleScanner.getInstance().getReceiverFilter());
        setupScanning();
        // Registration comes after setupScanning, so event handlers can rely on the handler, list
        // and adapter already existing.
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_mode_menu, menu);
        // Assumes the first item in the inflated menu is the one that holds the badge action
        // provider.
        badgeActionProvider = (BadgeActionProvider) MenuItemCompat.getActionProvider(menu.getItem(0));
        if (badgeActionProvider != null) {
            badgeActionProvider.setOnClickListener(0, id -> openSettingsDelayed(id));
        }
        return true;
    }

    public final void setupBannerAd() {
        bannerAdController = new AdHelper(MainActivity.this);
        bannerAdController.setConfig(new AdConfig());
        bannerAdController.load();
        // The listener is attached after load(), and the banner is shown or hidden from its
        // success flag.
        bannerAdController.setListener(AdType.BANNER_AD, success -> showBannerAd(success));
    }

    public final void onBluetoothStateChanged(boolean enabled) {
        if (enabled) {
            // The panel is chosen from the current list before the scan restarts.
            if (devices.size() > 0) {
                showDeviceList();
            } else {
                showNoDeviceState();
            }
            // Any running scan is stopped before a new one is started.
            BleScanner.getInstance().stopScan();
            BleScanner.getInstance().startScan(MainActivity.this, null);
        } else {
            showBluetoothOffState();
        }
    }

    public final void setupDeviceList() {
        // The adapter shares the devices list, so the in-place changes from loadDevices and
        // sortDevices show up after notifyDataSetChanged.
        deviceAdapter = new DeviceListAdapter(this, devices);
        listBLE.setLayoutManager(new MyLinearLayoutManager(this));
        listBLE.setAdapter(deviceAdapter);
        deviceAdapter.setOnItemClickListener(new DeviceListAdapter.ItemActionListener() {
            @Override
            public void onPinToggle(int position) {
                BleDevice device = devices.get(position);
                // The new pin state is saved under the device address plus "pin", and refreshList
                // re-sorts so the device moves into or out of the pinned groups.
                device.setPinned(!device.isPinned());
                PreferenceHelper.putBoolean(MainActivity.this, "bluetooth", device.getAddress() + "pin", device.isPinned());
                refreshList();
            }

            @Override
            public void onItemClick(int position) {
                // Guards against a position beyond the current list.
                if (position < devices.size()) {
                    BleDevice device = devices.get(position);

                    if (device.isUnavailable()) {
                        DialogUtils.showDialog(MainActivity.this, new DeviceLostDialogData());
                    } else {
                        // The free-search counter defaults to 1, so the first search is free.
                        int searchChance = PreferenceHelper.getInt(MainActivity.this, "bluetooth", "searchChance", 1);
                        //如果搜索次数为0 并且有banner 则显示广告
                        if (searchChance < 1 && bannerAdController != null && bannerAdController.isBannerReady()) {
                            showAdThenPurchase();
                        } else {
                            //最后把搜索次数-1
                            int finalSearchChance = (--searchChance) < 0 ? 0 : searchChance;
                            PreferenceHelper.putInt(MainActivity.this, "bluetooth", "searchChance", finalSearchChance);

                            // The connect time is set before the device is put into the intent, so
                            // the extra carries it.
                            device.setLastConnectTime(System.currentTimeMillis());
                            Intent intent = new Intent(MainActivity.this, DeviceFindActivity.class);
                            intent.putExtra("device", device);
                            startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onItemLongClick(int position) {
                showRenameDialog(devices.get(position));
            }
        });
    }

    public final void updateEmptyState() {
        // A non-empty list is also re-sorted, which is how the poll keeps stale flags current.
        if (devices.size() > 0) {
            showDeviceList();
            refreshList();
        } else {
            showNoDeviceState();
        }
    }

    public final void setupSortPopup() {
        View menuView = LayoutInflater.from(this).inflate(R.layout.pop_sort_menu, null);
        sortPopupWindow = new PopupWindow(menuView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with outside touch so that a tap outside dismisses
        // the popup.
        sortPopupWindow.setBackgroundDrawable(new ColorDrawable());
        sortPopupWindow.setOutsideTouchable(true);
        sortPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        sortPopupWindow.setOnDismissListener(() -> resetWindowAlpha());
        View cancelButton = menuView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this::dismissPopupDelayed);
        sortBySignalButton = menuView.findViewById(R.id.btn_sort_by_signal);
        sortByNameButton = menuView.findViewById(R.id.btn_sort_by_name);
        sortByNoneButton = menuView.findViewById(R.id.btn_sort_by_none);
        // The check icon starts on the saved mode; the buttons must already be found here because
        // updateSortIcons uses them.
        int checkedSortIndex = PreferenceHelper.getInt(this, "bluetooth", "sort", 0);
        updateSortIcons(checkedSortIndex);
        sortBySignalButton.setOnClickListener(this::onSortBySignalClick);
        sortByNameButton.setOnClickListener(this::onSortByNameClick);
        sortByNoneButton.setOnClickListener(this::onSortByNoneClick);
    }

    @Override
    public void onDestroy() {
        // Releases the scanner and unregisters both event sources that were set up in onCreate.
        BleScanner.getInstance().release();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(bluetoothReceiver);
        // Setting the flag and clearing the handler stop pollRunnable from re-posting itself.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Scanning is paused here; onResume only resets the panels and does not restart it.
        BleScanner.getInstance().pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1213: {
                // An empty result array is treated as a denial.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    boolean enabled = BleScanner.getInstance().isEnabled();
                    onBluetoothStateChanged(enabled);
                } else {
                    // Permission denied.
                    showPermissionDialog(getResources().getString(R.string.dialog_request_permission_message_location));
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks the panel from the current list without re-sorting or rescanning.
        if (BleScanner.getInstance().isEnabled()) {
            if (devices.size() > 0) {
                showDeviceList();
            } else {
                showNoDeviceState();
            }
        } else {
            showBluetoothOffState();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests the permission on every start after a 200 ms delay; a grant starts the scan
        // through onRequestPermissionsResult.
        new Handler().postDelayed(() -> requestLocationPermission(), 200);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The badge shows only when the app reports feedback eligibility and this preference flag
        // is not set; the key is read exactly as stored.
        boolean hasFeedBack = PreferenceHelper.getBoolean(MainActivity.this, "bluetooth", "hsaFeedback");
        if (badgeActionProvider != null) {
            badgeActionProvider.setBadgeVisible(MyApplication.getInstance().isFeedbackEligible() && !hasFeedBack);
            badgeActionProvider.setIcon(R.mipmap.ic_settings);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    public final void setupScanning() {
        // Order matters: the sort popup must exist before any sorting updates its icons, and
        // loadDevices must run before setupDeviceList so the adapter gets a non-null list.
        setupTitle();
        setupSortPopup();
        checkPurchase();
        loadDevices();
        setupDeviceList();

        // The handler must exist before pollRunnable is posted, since the runnable re-posts
        // through it.
        handler = new Handler();
        BleScanner scanner = BleScanner.getInstance();
        // Without Bluetooth support, only a toast is shown and the poll never starts.
        if (!scanner.isSupported(this)) {
            ToastHelper.show(this, getResources().getString(R.string.toast_device_not_support_bluetooth));
        } else {
            handler.post(pollRunnable);
        }
    }

    @OnClick(R.id.btn_turn_on_bluetooth)
    public void turnOnBluetooth() {
        // Opens the system Bluetooth settings screen; Bluetooth is not switched on from here.
        startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    @OnClick(R.id.btn_sort)
    public void showSortPopWindow() {
        if (sortPopupWindow != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Dims the activity while the popup is open; the popup's dismiss listener restores
            // full opacity.
            lp.alpha = 0.7f;
            getWindow().setAttributes(lp);

            View view = View.inflate(MainActivity.this, R.layout.activity_main, null);
            sortPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }
}

/*
 * A process-wide singleton that runs discovery on the default BluetoothAdapter and keeps a map
 * holding the newest sighting per address. Callers start and stop discovery here, pass each
 * sighting from the broadcasts in getReceiverFilter to updateDevice, and read a filtered copy with
 * getDevices. release clears both the map and the target address.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the default adapter's discovery and keeps the newest sighting of each device found.
 */
public final class BleScanner {
    private static final BleScanner INSTANCE = new BleScanner();

    /**
     * Keyed by address. LinkedHashMap keeps the order in which each address was first put, and
     * replacing a value keeps its place.
     */
    private final Map<String, BleDevice> devices = new LinkedHashMap<>();
    /** While set, only sightings of this address are kept. */
    private String targetAddress;

    private BleScanner() {
    }

    public static BleScanner getInstance() {
        return INSTANCE;
    }

    private BluetoothAdapter adapter() {
        // Looked up on every call and null on hardware without Bluetooth; every caller here
        // reaches it only after isEnabled or isBluetoothEnabled has checked it.
        return BluetoothAdapter.getDefaultAdapter();
    }

    public IntentFilter getReceiverFilter() {
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return filter;
    }

    public boolean isSupported(Context context) {
        return adapter() != null;
    }

    public boolean isEnabled() {
        return adapter() != null && adapter().isEnabled();
    }

    public boolean isBluetoothEnabled(Context context) {
        return isEnabled();
    }

    /** A new scan may start while Bluetooth is on and no discovery runs. */
    public boolean canScan() {
        return isEnabled() && !adapter().isDiscovering();
    }

    /**
     * Starts discovery; address null keeps every device found, else only that device.
     */
    public void startScan(Context context, String address) {
        // The target is stored even when Bluetooth is off, so later sightings stay filtered until
        // release or the next startScan.
        targetAddress = address;
        if (isBluetoothEnabled(context)) {
            adapter().startDiscovery();
        }
    }

    public void stopScan() {
        if (isEnabled() && adapter().isDiscovering()) {
            adapter().cancelDiscovery();
        }
    }

    public void pause() {
        stopScan();
    }

    /** Stops discovery and forgets the devices seen. */
    public synchronized void release() {
        stopScan();
        targetAddress = null;
        devices.clear();
    }

    public synchronized void updateDevice(BleDevice device) {
        if (targetAddress != null && !targetAddress.equals(device.getAddress())) {
            return;
        }
        BleDevice known = devices.get(device.getAddress());
        // An equal time also replaces the stored sighting, so the later call wins; an older
        // sighting that arrives late is dropped.
        if (known == null || known.getLastSeen() <= device.getLastSeen()) {
            devices.put(device.getAddress(), device);
        }
    }

    /**
     * The devices seen, without unnamed ones while the "filterUnknown" setting is on.
     */
    public synchronized List<BleDevice> getDevices(Context context) {
        boolean filterUnknown = PreferenceHelper.getBooleanWithDefault(context, "bluetooth", "filterUnknown", false);
        // A new list is built on each call, so callers may sort or change it without touching the
        // map.
        List<BleDevice> result = new ArrayList<>();
        for (BleDevice device : devices.values()) {
            // This tests the advertised name field, so a device named only by a user alias is
            // still hidden while the filter is on.
            if (!filterUnknown || (device.name != null && !device.name.isEmpty())) {
                result.add(device);
            }
        }
        return result;
    }
}

/*
 * Builds a BleDevice stamped with the current time and restores the user's alias and pin from
 * preferences.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

public final class BleDeviceFactory {
    private BleDeviceFactory() {
    }

    /**
     * A device seen now, with the alias and pin saved under its address in "bluetooth".
     */
    public static BleDevice create(Context context, BluetoothDevice device, short rssi, String name) {
        String address = device.getAddress();
        BleDevice bleDevice = new BleDevice(address, name, rssi, System.currentTimeMillis());
        // The keys are the address with "name" or "pin" appended. A missing alias reads as null,
        // so getName falls back to the advertised name; a missing pin reads false.
        bleDevice.setAlias(PreferenceHelper.getString(context, "bluetooth", address + "name"));
        bleDevice.setPinned(PreferenceHelper.getBoolean(context, "bluetooth", address + "pin"));
        return bleDevice;
    }
}

/*
 * Holds one sighting of a device. Address, advertised name, RSSI and time are fixed at
 * construction; alias, pin, the stale and lost flags and the connect time are set afterwards by
 * callers. getName, getDistance and getSignalLevel derive display values from these fields, and
 * Serializable lets a device be put in an Intent or Bundle extra.
 */
package unnamed;

import java.io.Serializable;
import java.util.Locale;

/**
 * One Bluetooth device as last seen by a scan, with what the user set for it (alias, pin).
 */
public class BleDevice implements Serializable {
    private final String address;
    /**
     * Package-private: BleScanner reads this field directly to filter by the advertised name,
     * ignoring any alias.
     */
    final String name;
    private final int rssi;
    private final long lastSeen;
    private String alias;
    private boolean pinned;
    private boolean stale;
    private boolean lost;
    private long lastConnectTime;

    public BleDevice(String address, String name, int rssi, long lastSeen) {
        this.address = address;
        this.name = name;
        this.rssi = rssi;
        this.lastSeen = lastSeen;
    }

    public String getAddress() {
        return address;
    }

    /**
     * The alias when one is set, else the advertised name; never null, so lists can sort by it.
     */
    public String getName() {
        if (alias != null && !alias.isEmpty()) {
            return alias;
        }
        return name != null ? name : "";
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getRssi() {
        return rssi;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isUnavailable() {
        // Reports the stale flag, not the lost one.
        return stale;
    }

    public void setStale(boolean stale) {
        this.stale = stale;
    }

    public boolean isLost() {
        return lost;
    }

    public void setLost(boolean lost) {
        this.lost = lost;
    }

    public void setLastConnectTime(long lastConnectTime) {
        this.lastConnectTime = lastConnectTime;
    }

    /**
     * Distance estimated by the log-distance path loss model: -59 dBm at 1 m, exponent 2.
     */
    public String getDistance() {
        // -79 dBm gives 10^(20/20) = 10.0 m and -59 dBm gives 1.0 m. Each 6 dBm weaker roughly
        // doubles the distance.
        double meters = Math.pow(10, (-59 - rssi) / 20.0);
        return String.format(Locale.US, "%.1f m", meters);
    }

    /**
     * 4 from -60 dBm up, 3 from -70, 2 from -80, else 1.
     */
    public int getSignalLevel() {
        // For example, -60 dBm exactly gives 4, and -85 dBm falls through to 1.
        if (rssi >= -60) {
            return 4;
        } else if (rssi >= -70) {
            return 3;
        } else if (rssi >= -80) {
            return 2;
        }
        return 1;
    }
}

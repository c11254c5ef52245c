/*
 * An event carrying one flag, fixed at construction and read back by isEnabled.
 */
package unnamed;

/** The adapter was switched on or off. */
public class BluetoothStateEvent {
    private final boolean enabled;

    public BluetoothStateEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

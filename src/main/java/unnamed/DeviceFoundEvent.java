/*
 * An event whose device may be null; the no-argument constructor builds that null case, so
 * subscribers must check getDevice.
 */
package unnamed;

/**
 * A device was seen; with no device, discovery ended or a setting asks for a redraw.
 */
public class DeviceFoundEvent {
    private final BleDevice device;

    public DeviceFoundEvent() {
        this(null);
    }

    public DeviceFoundEvent(BleDevice device) {
        this.device = device;
    }

    public BleDevice getDevice() {
        return device;
    }
}

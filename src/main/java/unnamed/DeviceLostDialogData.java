/*
 * Fixed DialogData with one OK button and no listener, so confirming only closes the dialog.
 */
package unnamed;

import com.dortanor.blefinder.R;

/** Tells that a device has not been seen for a while; information only. */
public class DeviceLostDialogData extends DialogData {
    public DeviceLostDialogData() {
        super(0, null, R.string.dialog_device_lost_message, null, R.string.common_ok, 0, null);
    }
}

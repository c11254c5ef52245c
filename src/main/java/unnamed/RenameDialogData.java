/*
 * Rename dialog whose field starts with getName, so it never starts null; OK passes the edited
 * text to the listener.
 */
package unnamed;

import com.dortanor.blefinder.R;

/** A field filled with the device's current name. */
public class RenameDialogData extends DialogData {
    public RenameDialogData(BleDevice device, DialogActions.DialogActionListener listener) {
        super(R.string.dialog_rename_title, null, 0, device.getName(), R.string.common_ok, R.string.common_cancel, listener);
    }
}

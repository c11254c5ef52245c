/*
 * Fixed DialogData with no title or field, showing the found message and its two labels; both
 * buttons report to the given listener.
 */
package unnamed;

import com.dortanor.blefinder.R;

/** Asks on the find screen whether the device was found. */
public class BluetoothOffDialogInfo extends DialogData {
    public BluetoothOffDialogInfo(DialogActions.DialogActionListener listener) {
        super(0, null, R.string.dialog_found_message, null, R.string.dialog_found_confirm, R.string.dialog_found_cancel, listener);
    }
}

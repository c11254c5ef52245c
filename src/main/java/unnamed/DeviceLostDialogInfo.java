/*
 * Fixed DialogData with no title or field; both buttons report to the given listener.
 */
package unnamed;

import com.dortanor.blefinder.R;

/** The tracked device is out of range: cancel leaves, confirm keeps looking. */
public class DeviceLostDialogInfo extends DialogData {
    public DeviceLostDialogInfo(DialogActions.DialogActionListener listener) {
        super(0, null, R.string.dialog_lost_message, null, R.string.dialog_lost_confirm, R.string.dialog_lost_cancel, listener);
    }
}

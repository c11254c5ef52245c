/*
 * Fixed DialogData that shows a message text built by the caller instead of a resource; its
 * settings and cancel buttons report to the listener.
 */
package unnamed;

import com.dortanor.blefinder.R;

/** Why a permission is needed; confirm opens the settings. */
public class PermissionDialogData extends DialogData {
    public PermissionDialogData(String message, DialogActions.DialogActionListener listener) {
        super(0, message, 0, null, R.string.common_settings, R.string.common_cancel, listener);
    }
}

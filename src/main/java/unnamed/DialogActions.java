/*
 * A class that is never instantiated; it holds the button callback interface shared by every
 * DialogData and by DialogUtils.
 */
package unnamed;

import android.content.DialogInterface;

public final class DialogActions {
    private DialogActions() {
    }

    /** What a dialog's buttons do; value is the text entered, or empty where there is no field. */
    public interface DialogActionListener {
        void onCancel(DialogInterface dialog);

        void onConfirm(String value, DialogInterface dialog);
    }
}

/*
 * Builds and shows AlertDialogs from DialogData, and shows a spinning ProgressDialog while
 * something loads.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

public final class DialogUtils {
    private DialogUtils() {
    }

    public static AlertDialog showDialog(Activity activity, DialogData data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (data.title != 0) {
            builder.setTitle(data.title);
        }
        if (data.message != null) {
            builder.setMessage(data.message);
        } else if (data.messageRes != 0) {
            builder.setMessage(data.messageRes);
        }
        // The field exists only when data.input is non-null. The confirm lambda captures it and
        // reads the typed text at tap time.
        EditText input = data.input != null ? new EditText(activity) : null;
        if (input != null) {
            input.setText(data.input);
            builder.setView(input);
        }
        // The confirm button is always added, so data.confirm must be a valid string resource.
        builder.setPositiveButton(data.confirm, (dialog, which) -> {
            if (data.listener != null) {
                data.listener.onConfirm(input != null ? input.getText().toString() : "", dialog);
            }
        });
        if (data.cancel != 0) {
            builder.setNegativeButton(data.cancel, (dialog, which) -> data.listener.onCancel(dialog));
        }
        return builder.show();
    }

    public static ProgressDialog showLoadingDialog(Activity activity, String message, Handler handler) {
        // The dialog is indeterminate and has no title.
        return ProgressDialog.show(activity, null, message, true);
    }
}

/*
 * An immutable bundle of dialog settings. The constructor is package-private, so only subclasses
 * in this package create instances.
 */
package unnamed;

/**
 * What DialogUtils.showDialog shows: string resources (0 for none), an optional message text,
 * an optional input field's first text, and the listener of the two buttons (none: one OK).
 */
public class DialogData {
    final int title;
    /**
     * When this is non-null, it is used instead of messageRes.
     */
    final String message;
    final int messageRes;
    /**
     * Null means no field; any other value, even an empty one, adds a field with that text.
     */
    final String input;
    final int confirm;
    final int cancel;
    final DialogActions.DialogActionListener listener;

    DialogData(int title, String message, int messageRes, String input, int confirm, int cancel,
               DialogActions.DialogActionListener listener) {
        this.title = title;
        this.message = message;
        this.messageRes = messageRes;
        this.input = input;
        this.confirm = confirm;
        this.cancel = cancel;
        this.listener = listener;
    }
}

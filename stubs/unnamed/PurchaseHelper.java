/* Stand-in for the store's billing: it answers unpaid. Only a test's own call to
 * recordPurchaseForTest records a purchase, which query and launch then hand on. */
package unnamed;

import android.app.Activity;

public class PurchaseHelper {
    public interface Listener {
        void onToken(String token);
    }

    private static String purchaseToken;

    private final Listener listener;

    public PurchaseHelper(Listener listener) {
        this.listener = listener;
    }

    public static void recordPurchaseForTest(String token) {
        purchaseToken = token;
    }

    /** Hands the token of an earlier purchase, or null when there is none. */
    public void query(Activity activity) {
        listener.onToken(purchaseToken);
    }

    /** Starts a purchase; the stand-in store completes none. */
    public void launch(Activity activity) {
        if (purchaseToken != null) {
            listener.onToken(purchaseToken);
        }
    }
}

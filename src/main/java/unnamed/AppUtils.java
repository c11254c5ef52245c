/*
 * Static helpers that read this package's version name and open its store page.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class AppUtils {
    private AppUtils() {
    }

    public static String getVersionName(Context context) {
        try {
            // Returns the empty string when the package manager cannot find this package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Opens this app's page in the store. */
    public static void openMarket(Activity activity) {
        // Requires an installed app that handles the market scheme; if there is none,
        // startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}

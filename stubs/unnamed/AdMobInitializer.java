/* Stand-in for the ad network's start-up: the stand-in ads need none. */
package unnamed;

import android.content.Context;

public final class AdMobInitializer {
    private AdMobInitializer() {
    }

    public static void initialize(Context context, String appId) {
    }
}

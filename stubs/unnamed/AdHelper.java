/* Stand-in for the ad network's helper (banner and full-screen ads): ads are not rebuilt here.
 * It fills every request: loading succeeds on the main looper, reports true to the banner
 * listener and readies the full-screen ad, which showAd closes at once. */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

public class AdHelper {
    public interface Listener {
        void onResult(boolean success);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener bannerListener;
    private boolean loaded;
    private boolean enabled = true;

    public AdHelper(Activity activity) {
    }

    public void setConfig(AdConfig config) {
    }

    public void setAdRequest(AdRequestParams params) {
    }

    public void load() {
        handler.post(() -> {
            loaded = true;
            if (bannerListener != null) {
                bannerListener.onResult(true);
            }
        });
    }

    public void loadAd() {
        load();
    }

    /** A listener set after the load finished still hears its result. */
    public void setListener(AdType type, Listener listener) {
        bannerListener = listener;
        if (loaded) {
            listener.onResult(true);
        }
    }

    public void setAdsEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isReady() {
        return loaded && enabled;
    }

    public boolean isBannerReady() {
        return isReady();
    }

    public boolean isLoaded() {
        return isReady();
    }

    /** Shows the full-screen ad, which the stand-in closes at once. */
    public void showAd(Activity activity, Runnable onClosed) {
        if (onClosed != null) {
            onClosed.run();
        }
        EventBus.getDefault().post(new AdvertisementEvent(1));
    }
}

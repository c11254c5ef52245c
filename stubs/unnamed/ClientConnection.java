/* Stand-in for the ads SDK's client connection callbacks. */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public final class ClientConnection {
    private ClientConnection() {
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle data);

        void onConnectionSuspended(int cause);
    }

    public interface ConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}

/* Stand-in for the ads SDK's service client: start connects on the given looper, and its
 * service keeps the requests it is sent. */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.ads.zzday;

import java.util.ArrayList;
import java.util.List;

public class AdServiceClient {
    public static class Service {
        public final List<zzday> sent = new ArrayList<>();

        public void sendRequest(zzday request) {
            sent.add(request);
        }
    }

    private final Handler handler;
    private final ClientConnection.ConnectionCallbacks callbacks;
    private final Service service = new Service();
    private boolean connecting;
    private boolean connected;

    public AdServiceClient(Context context, Looper looper, ClientConnection.ConnectionCallbacks callbacks,
                           ClientConnection.ConnectionFailedListener failedListener) {
        this.handler = new Handler(looper);
        this.callbacks = callbacks;
    }

    public void start() {
        connecting = true;
        handler.post(() -> {
            connecting = false;
            connected = true;
            callbacks.onConnected(null);
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public Service getService() {
        return service;
    }
}

/*
 * Sends one request payload to a remote ad service and then drops the connection. start() begins
 * connecting at most once. The client later calls back onConnected, which sends the payload
 * wrapped in a zzday and then disconnects. One lock guards both flags and the disconnect. Failure
 * and suspension callbacks do nothing, so no request is sent on those paths.
 */
package unnamed;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.internal.ads.zzday;

public final class AdsConnectionManager implements ClientConnection.ConnectionCallbacks, ClientConnection.ConnectionFailedListener {
    public final Object lock = new Object();
    public final AdRequestInfo requestData;
    public final AdServiceClient client;
    public boolean started = false;
    public boolean requestSent = false;

    public AdsConnectionManager(@NonNull final Context context, @NonNull final Looper looper, @NonNull final AdRequestInfo requestData) {
        this.requestData = requestData;
        // Passing this twice registers the manager as both the connection listener and the failure
        // listener, so the callbacks below come from this client.
        this.client = new AdServiceClient(context, looper, this, this);
    }

    public final void disconnectIfConnected(){
        synchronized (lock) {
            if (client.isConnected() || client.isConnecting()) {
                client.disconnect();
            }
            // This runs even when nothing was connected, flushing the calling thread's pending
            // binder commands.
            Binder.flushPendingCommands();
        }
    }

    public final void start() {
        synchronized (lock) {
            // The started flag makes repeated calls reach client.start() only once.
            if (!started) {
                started = true;
                client.start();
            }
        }
    }

    @Override
    public final void onConnectionSuspended(int i) {
    }

    @Override
    public final void onConnectionFailed(@NonNull final ConnectionResult connectionResult) {
    }

    @Override
    public final void onConnected(@Nullable final Bundle data) {
        synchronized (lock) {
            // Because of this guard, a repeated onConnected can never send the payload a second
            // time.
            if (requestSent)
                return;

            requestSent = true;
            try {
                client.getService().sendRequest(new zzday(requestData.getPayload()));
            } catch (final Exception ex) {
                // failures are ignored; the connection is closed in finally
            } finally {
                // The disconnect happens once, whether sendRequest succeeded or threw. Java
                // monitors are reentrant, so this nested use of the same lock works.
                disconnectIfConnected();
            }
        }
    }
}

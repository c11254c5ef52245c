/* Stand-in for the ads SDK's zzday, a request's payload: the served SDK has this name with
 * another shape. */
package com.google.android.gms.internal.ads;

public class zzday {
    public final byte[] payload;

    public zzday(byte[] payload) {
        this.payload = payload;
    }
}

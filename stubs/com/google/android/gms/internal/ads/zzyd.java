/* Stand-in for the ads SDK's zzyd: the served SDK has this name with another shape. */
package com.google.android.gms.internal.ads;

public class zzyd {
}

/* Stand-in for the ads SDK's zzbai: the served SDK has this name with another shape. */
package com.google.android.gms.internal.ads;

public class zzbai {
}

/* Stand-in for the ads SDK's NativeAdViewHolderDelegate, a type that AdManagerFactory names. */
package unnamed;

public interface NativeAdViewHolderDelegate {
}

/* Stand-in for the ads SDK's NativeAdViewDelegate, a type that AdManagerFactory names. */
package unnamed;

public interface NativeAdViewDelegate {
}

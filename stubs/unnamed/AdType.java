/* Stand-in for the ad network's ad types. */
package unnamed;

public enum AdType {
    BANNER_AD
}

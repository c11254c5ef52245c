/* Stand-in for the ads SDK's RewardedVideoAd, a type that AdManagerFactory names. */
package unnamed;

public interface RewardedVideoAd {
}

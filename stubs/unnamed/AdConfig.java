/* Stand-in for the ad network's AdConfig: the stand-in ads need no settings. */
package unnamed;

public class AdConfig {
}

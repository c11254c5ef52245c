/* Stand-in for the ad network's AdRequestParams: the stand-in ads need no settings. */
package unnamed;

public class AdRequestParams {
}

/* Stand-in for the ads SDK's AdClock. */
package unnamed;

public class AdClock {
}

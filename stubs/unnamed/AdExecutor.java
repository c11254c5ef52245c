/* Stand-in for the ads SDK's AdExecutor. */
package unnamed;

public class AdExecutor {
}

/* Stand-in for the ads SDK's AdDependency. */
package unnamed;

public class AdDependency {
}

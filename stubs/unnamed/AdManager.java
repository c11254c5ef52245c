/* Stand-in for the ads SDK's AdManager, a type that AdManagerFactory names. */
package unnamed;

public interface AdManager {
}

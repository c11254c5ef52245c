/* Stand-in for the ads SDK's AdOverlay, a type that AdManagerFactory names. */
package unnamed;

public interface AdOverlay {
}

/* Stand-in for the ads SDK's AdLoaderBuilder, a type that AdManagerFactory names. */
package unnamed;

public interface AdLoaderBuilder {
}

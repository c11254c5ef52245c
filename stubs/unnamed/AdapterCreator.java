/* Stand-in for the ads SDK's AdapterCreator, a type that AdManagerFactory names. */
package unnamed;

public interface AdapterCreator {
}

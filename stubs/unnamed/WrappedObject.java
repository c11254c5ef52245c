/* Stand-in for the ads SDK's WrappedObject, a type that AdManagerFactory names. */
package unnamed;

public interface WrappedObject {
}

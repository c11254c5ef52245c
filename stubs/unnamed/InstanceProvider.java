/* Stand-in for the ads SDK's instance provider. */
package unnamed;

public interface InstanceProvider<T> {
    T get();
}

/* Stand-in for the ads SDK's instance factory. */
package unnamed;

public interface InstanceFactory {
    Object get();
}

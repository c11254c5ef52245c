/* Stand-in for the ads SDK's MediationAdapter, a type that AdManagerFactory names. */
package unnamed;

public interface MediationAdapter {
}

/* Stand-in for the ads SDK's InAppPurchaseManager, a type that AdManagerFactory names. */
package unnamed;

public interface InAppPurchaseManager {
}

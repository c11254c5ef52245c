/* Stand-in for the ads SDK's AdSettingsManager, a type that AdManagerFactory names. */
package unnamed;

public interface AdSettingsManager {
}

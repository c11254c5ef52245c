/* Stand-in for the ads SDK's marker of its internal API. */
package unnamed;

public @interface AdsInternalApi {
}

/* Stand-in for the ads SDK's service request. */
package unnamed;

public class ServiceRequest {
}

/* Stand-in for the ads SDK's service session: it knows its owner. */
package unnamed;

public class ServiceSession {
    public final Object owner;

    public ServiceSession(Object owner) {
        this.owner = owner;
    }
}

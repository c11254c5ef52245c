/*
 * An event carrying one integer type code, fixed at construction.
 */
package unnamed;

/** An ad changed state; type 1: the full-screen ad was closed. */
public class AdvertisementEvent {
    private final int type;

    public AdvertisementEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

/* Stand-in for the ads SDK's request data. */
package unnamed;

public class AdRequestInfo {
    private final byte[] payload;

    public AdRequestInfo(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}

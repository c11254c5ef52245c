/* Stand-in for the ads SDK's request dispatcher: one for each owner, keeping what it handles. */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class RequestDispatcher {
    private static final Map<Object, RequestDispatcher> BY_OWNER = new WeakHashMap<>();

    public final List<ServiceRequest> handled = new ArrayList<>();

    public static synchronized RequestDispatcher from(Object owner) {
        return BY_OWNER.computeIfAbsent(owner, o -> new RequestDispatcher());
    }

    public void handle(ServiceRequest request) {
        handled.add(request);
    }
}

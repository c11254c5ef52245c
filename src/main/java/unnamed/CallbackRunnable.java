/*
 * Carries a session and a request so that, when run on any thread, the dispatcher obtained from
 * the session's owner handles that request.
 */
package unnamed;

public final class CallbackRunnable implements Runnable {
    public final ServiceSession service;

    public final ServiceRequest request;

    public CallbackRunnable(final ServiceSession service, final ServiceRequest request){
        this.service = service;
        this.request = request;
    }

    @Override
    public final void run() {
        RequestDispatcher.from(this.service.owner).handle(this.request);
    }
}

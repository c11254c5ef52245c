package unnamed;

public final class CallbackRunnable implements Runnable {
    public final ServiceSession service;

    public final ServiceRequest p;

    public CallbackRunnable(final ServiceSession service, final ServiceRequest p){
        this.service = service;
        this.p = p;
    }

    @Override
    public final void run() {
        // The dispatcher is looked up from the session owner on every run, not at construction.
        RequestDispatcher.from(this.service.owner).handle(this.p);
    }
}

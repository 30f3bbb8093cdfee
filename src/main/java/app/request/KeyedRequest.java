package app.request;

/**
 * A background request run by RequestManager2; requests with the same prefix are queued once.
 */
public abstract class KeyedRequest implements Runnable {
    @Override
    public abstract void run();

    public String getPrefix() {
        return getClass().getName();
    }
}

/*
 * Holds the settings an EventBus copies in its constructor. By default the executor is one static
 * cached thread pool shared by all builders.
 */
package app.events.dispatch;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventBusBuilder {

    public static final ExecutorService defaultExecutor = Executors.newCachedThreadPool();
    
    public boolean logSubscriberExceptions = true;

    public boolean logNoSubscriberMessages = true;

    public boolean sendSubscriberExceptionEvent = true;

    public boolean sendNoSubscriberEvent = true;

    public ExecutorService executor = defaultExecutor;
    
    public EventBusBuilder() {
    }
}

/*
 * Runs posted events on the bus's executor. Each enqueue adds one post and submits one task, and
 * each task delivers the waiting post with the lowest priority value.
 */
package app.events.dispatch;

import com.dorrinia.platform.tools.AppLogs;

public class AsyncPoster implements Runnable {

    public final PendingPostQueue queue;
    public final EventBus bus;

    public AsyncPoster(EventBus eventBus) {
        bus = eventBus;
        queue = new PendingPostQueue();
    }

    public void enqueue(PendingPost pendingPost) {
        queue.enqueue(pendingPost);
        bus.getExecutorService().execute(this);
    }

    @Override
    public void run() {

        // Tasks and posts pair one to one, so an empty queue here is only logged.
        PendingPost pendingPost = queue.poll();
        if (pendingPost == null) {
            if (bus.sendSubscriberExceptionEvent) {
                AppLogs.logException( new IllegalStateException("No pending post available"));
            }
            return;
        }

        bus.invokeSubscribers(pendingPost);
    }

}

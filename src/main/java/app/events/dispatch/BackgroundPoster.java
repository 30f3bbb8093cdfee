/*
 * Delivers posts through one executor task at a time. Enqueue starts a draining run only when none
 * is active, and that run keeps polling until the queue stays empty through a wait.
 */
package app.events.dispatch;

import com.dorrinia.platform.tools.AppLogs;

public final class BackgroundPoster implements Runnable {

    public final PendingPostQueue queue;
    public final EventBus bus;

    public BackgroundPoster(EventBus eventBus) {
        bus = eventBus;
        queue = new PendingPostQueue();
    }

    public void enqueue(PendingPost pendingPost) {
        // Enqueue and the final empty check in run share this lock, so a post added just as the
        // runner exits still starts a new run.
        synchronized (this) {
            queue.enqueue(pendingPost);
            if(!active){
                active = true;
                bus.getExecutorService().execute(this);
            }
        }

    }

    public volatile boolean active;
    @Override
    public void run() {
        try {

            while (true) {
                // Waits up to 1000 ms for a post before rechecking under the lock.
                PendingPost pendingPost = queue.waitAndPoll(1000);
                if (pendingPost == null) {
                    synchronized (this) {
                        pendingPost = queue.poll();
                        if(pendingPost == null){
                            active = false;
                            return;
                        }
                    }
                }

                bus.invokeSubscribers(pendingPost);
            }
        } catch (InterruptedException e) {

            if (bus.sendSubscriberExceptionEvent) {
                AppLogs.logThrowable("Event", Thread.currentThread().getName() + " was interruppted", e);
            }
            return;
        }
        finally{
            // Also clears active after an interruption, so the next enqueue can start a run.
            active = false;
        }
    }

}

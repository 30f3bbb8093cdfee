package app.events.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.dorrinia.platform.tools.AppLogs;

/**
 * The instance of this is initialized in the constructor
 * of the <b>EventBus</b>. This knows how to send events
 * to <code>Subscriber</code>s on MAIN <b>Thread</b>.
 * This is done by a Handler.
 * The <code>Subscriber</code>s are invoked
 * by <code>invokeSubscribers(PendingPost)</code>
 * on EventBus.
 * <br/><br/><br/>
 * On a single call to <code>handleMessage(Message)</code>
 * the size of <b>PendingPostQueue</b> queue can grow or
 * shrink, but the events are processed as long as
 * the time duration is less than <code>maxMillis</code>.
 * So that the UI Thread is not blocked for longer time.
 */
 public final class MainPoster extends Handler {

    public final PendingPostQueue queue;
    /**
     * The time budget in milliseconds for one handleMessage call before the rest is rescheduled.
     */
    public final int maxMillis; // You can't keep Main Thread waiting for a long time
    public final EventBus bus;
    public boolean queued;

    public MainPoster(EventBus eventBus, Looper looper, int maxMillis) {
        super(looper);
        bus = eventBus;
        this.maxMillis = maxMillis;
        queue = new PendingPostQueue();
    }

    public void enqueue(PendingPost pendingPost) {
    	synchronized (this) {
    		queue.enqueue(pendingPost);
            // queued keeps at most one drain message outstanding; it is read and set under this
            // lock.
            if (!queued) {
                queued = true;
                // sendMessage returns false when the Looper is quitting. queued then stays true,
                // so later enqueues send nothing.
                if (!sendMessage(obtainMessage()) && bus.sendNoSubscriberEvent) {
                	AppLogs.logMessage("Event", "Could not send handler message");
                }
            }
        }
    }

    @Override
    public void handleMessage(Message message) {
        boolean rescheduled = false;
        try {
            long started = SystemClock.uptimeMillis();
            while (true) {
                PendingPost pendingPost = queue.poll();
                if (pendingPost == null) {
                    // The recheck under the lock keeps a post enqueued between the poll and
                    // clearing queued from being stranded.
                    synchronized (this) {
                        // Check again, this time in synchronized
                        pendingPost = queue.poll();
                        if (pendingPost == null) {
                            queued = false;
                            return;
                        }
                    }
                }
                bus.invokeSubscribers(pendingPost);

                long timeInMethod = SystemClock.uptimeMillis() - started;
                // At least one post is always handled per message. With maxMillis 10, a run that
                // reaches 10 ms posts a new message and returns, yielding the main thread.
                if (timeInMethod >= maxMillis) {
                    if (!sendMessage(obtainMessage())) {
                        if (bus.sendNoSubscriberEvent) {
                        	AppLogs.logMessage("Event", "Could not send handler message");
                        }
                    }
                    rescheduled = true;
                    return;
                }

            }
        } finally {
        	// queued stays true only when a follow-up message was sent; any other exit clears it.
        	queued = rescheduled;
        }
    }
}

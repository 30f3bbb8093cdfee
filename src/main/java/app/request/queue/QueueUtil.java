package app.request.queue;

/**
 * Queues a dialog: 2 withdraw status (Integer), 3 demo win (String), 4 real win (String),
 * 5 server popup (PopupInfo), 6 product promotion (product code).
 */
public class QueueUtil {
    public static void enqueue(int kind, Object data, boolean first, boolean unused) {
        RequestQueue.getInstance().add(kind, data, first);
    }
}

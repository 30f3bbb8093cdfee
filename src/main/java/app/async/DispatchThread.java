/*
 * Lazily builds one shared worker under the class lock. The thread is started first because its
 * Looper backs the MessageHandler, which is then installed as the handler that outgoing messages
 * are sent through.
 */
package app.async;

/**
 * Singleton worker thread whose messages are handled by a MessageHandler.
 */
public class DispatchThread extends WorkerThread {

    public static DispatchThread instance;
    public MessageHandler handler2 = null;

    public synchronized static DispatchThread getInstance() {
        if (instance == null) {
            instance = new DispatchThread();
            instance.startThread(DispatchThread.class.getName());
            instance.handler2 = new MessageHandler(instance.thread.getLooper());
            instance.setHandler(instance.handler2, 1);
        }

        return instance;
    }
}

package app.async;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dorrinia.core.platform.bridge.BridgeDataType;

/**
 * Wraps a worker thread and its handler.
 */
public class WorkerThread {

    public Handler handler = null;
    public HandlerThread thread = null;

    /**
     * Assigns a handler instance for message dispatch.
     */
    public void setHandler(final Handler handler, int messageType) {
        // messageType is not stored; only the handler is kept.
        this.handler = handler;
    }

    /**
     * Starts thread with given name.
     */
    public void startThread(String name) {
        thread = new HandlerThread(name);
        thread.start();
    }

    /**
     * Creates new message from handler pool.
     */
    public Message newMessage() {
        // setHandler must run first, since the message is drawn from the handler's pool.
        return handler.obtainMessage();
    }

    /**
     * Sends a typed message.
     */
    public boolean sendTyped(BridgeDataType bridgeDataType, Object object) {
        // A null payload is refused and reported as false without sending.
        if (object == null) {
            return false;
        }
        Message message = newMessage();
        // The bridge code becomes msg.what, which the receiving handler uses to choose how to cast
        // obj.
        message.what = bridgeDataType.getCode();
        message.obj = object;
        return handler.sendMessage(message);
    }
}

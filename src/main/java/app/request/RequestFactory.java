package app.request;

import app.task.retry.ConnectRetryLong;
import app.task.retry.ConnectRetryShort;
import app.task.retry.PushRetryLong;
import app.task.retry.PushRetryShort;
import app.task.retry.PushUpdateTask;
import app.task.retry.TalkRegisterTask;

/**
 * The background requests of the app.
 */
public class RequestFactory {
    // light config after login (core/userMain), one retry
    public static KeyedRequest newLoadRequest() {
        return new ConnectRetryShort();
    }

    // full start-up config (core/main), three retries
    public static KeyedRequest newBatchRequest() {
        return new ConnectRetryLong();
    }

    // share config
    public static KeyedRequest newUploadRequest() {
        return new PushRetryLong();
    }

    // withdraw types
    public static KeyedRequest newSyncRequest() {
        return new PushRetryShort();
    }

    // avatar upload of the given file
    public static KeyedRequest newNamedRequest(String file) {
        return new TalkRegisterTask(file);
    }

    // push token sync
    public static void submitLogRequest() {
        RequestManager2.getInstance().addRequest(new PushUpdateTask());
    }
}

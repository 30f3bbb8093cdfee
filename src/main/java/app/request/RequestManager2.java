package app.request;

import com.dorrinia.platform.tools.AppLogs;

import java.util.LinkedList;

/**
 * Runs background requests one after another, in the order they were added, on one worker thread.
 * A request whose prefix is already waiting or running is not added again.
 */
public class RequestManager2 {
    public static RequestManager2 instance;

    public final LinkedList<KeyedRequest> requests = new LinkedList<>();
    public Thread worker = null;

    public static synchronized RequestManager2 getInstance() {
        if (instance == null) {
            instance = new RequestManager2();
        }
        return instance;
    }

    public void addRequest(KeyedRequest request) {
        if (request == null) {
            return;
        }
        synchronized (requests) {
            for (KeyedRequest queued : requests) {
                if (queued.getPrefix().equals(request.getPrefix())) {
                    return;
                }
            }
            requests.add(request);
            if (worker == null) {
                worker = new Thread("RequestManager2") {
                    @Override
                    public void run() {
                        runRequests();
                    }
                };
                worker.start();
            }
        }
    }

    public void runRequests() {
        while (true) {
            KeyedRequest request;
            synchronized (requests) {
                if (requests.isEmpty()) {
                    worker = null;
                    return;
                }
                request = requests.getFirst();
            }
            try {
                request.run();
            } catch (Exception e) {
                AppLogs.c(e);
            }
            synchronized (requests) {
                requests.remove(request);
            }
        }
    }
}

package app.request.queue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.state.AppState;
import app.target.ViewActionHandler;

import com.dorrinia.platform.tools.AppLogs;

import java.util.LinkedList;

/**
 * Dialogs waiting to be shown: one at a time, on the UI thread, through AppState's connector.
 * A shown dialog calls wakeWorker() when it closes, which shows the next one; the queue waits only for a dialog
 * that was shown (BaseDialog.show() while the connector runs), not for a call that showed none.
 */
public class RequestQueue {
    public static RequestQueue instance;

    public final LinkedList<Object[]> items = new LinkedList<>();
    public boolean showing = false;
    public boolean asking = false;
    public Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized RequestQueue getInstance() {
        if (instance == null) {
            instance = new RequestQueue();
        }
        return instance;
    }

    public void add(int kind, Object data, boolean first) {
        synchronized (items) {
            if (first) {
                items.addFirst(new Object[]{kind, data});
            } else {
                items.add(new Object[]{kind, data});
            }
        }
        handler.post(this::showNext);
    }

    public void wakeWorker() {
        showing = false;
        handler.post(this::showNext);
    }

    public void showNext() {
        Object[] item;
        synchronized (items) {
            if (showing || items.isEmpty()) {
                return;
            }
            item = items.removeFirst();
        }
        ViewActionHandler connector = AppState.getInstance().connector;
        if (connector == null) {
            showNext();
            return;
        }
        Object payload = AppState.getInstance().payload;
        Context context = payload instanceof Context ? (Context) payload : AppState.getApplication();
        asking = true;
        try {
            switch ((Integer) item[0]) {
                case 2: // withdraw status
                    connector.onBind(context, item[1]);
                    break;
                case 3: // demo win
                    connector.onRefresh(context, item[1]);
                    break;
                case 4: // real win
                    connector.onShow(context, item[1]);
                    break;
                case 5: // server popup
                    connector.onInit(context, item[1]);
                    break;
                case 6: // product promotion
                    connector.onHide(context, item[1]);
                    break;
            }
        } catch (Exception e) {
            showing = false;
            AppLogs.c(e);
        }
        asking = false;
        if (!showing) {
            showNext();
        }
    }
}

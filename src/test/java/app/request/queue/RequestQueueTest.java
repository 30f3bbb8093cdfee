package app.request.queue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.state.AppState;
import app.target.ViewActionHandler;
import app.ui.dialog.BaseDialog;

import com.dorrinia.core.uiBase.ViewClassType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Result dialogs are shown one at a time; closing one (wakeWorker) shows the next. The connector stands in for
 * NavigationHandler: each call shows a dialog, as its handlers do. */
@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {

    private final List<String> shown = new ArrayList<>();

    private void show(Context ctx, String what) {
        shown.add(what);
        new BaseDialog(ctx).show();
    }

    @Before
    public void setUp() {
        RequestQueue.instance = null;
        AppState.getInstance().init(RuntimeEnvironment.getApplication(), new ViewActionHandler() {
            public boolean canHandle(Object key, ViewClassType type) { return false; }
            public void setEnabledState(boolean enabledState) { }
            public Class<?> getViewClass(ViewClassType type) { return null; }
            public void onItemAction(Context ctx, int index, Object item) { }
            public void onHide(Context context, Object extraData) { show(context, "promotion " + extraData); }
            public void onShow(Context context, Object extraData) { show(context, "real win " + extraData); }
            public void onStatusChange(Context ctx, int target) { }
            public void onInit(Context ctx, Object item) { show(ctx, "popup " + item); }
            public void onBind(Context ctx, Object extraData) { show(ctx, "withdraw " + extraData); }
            public void onRelease() { }
            public int getLayoutId() { return 0; }
            public void onRefresh(Context context, Object extraData) { show(context, "demo win " + extraData); }
        });
    }

    @Test
    public void dialogsAreShownOneAtATimeInTheOrderQueued() {
        QueueUtil.enqueue(4, "185", false, false);
        QueueUtil.enqueue(2, 1, false, false);
        QueueUtil.enqueue(6, "EURUSD", false, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("real win 185"), shown);

        RequestQueue.getInstance().wakeWorker();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("real win 185", "withdraw 1"), shown);

        RequestQueue.getInstance().wakeWorker();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("real win 185", "withdraw 1", "promotion EURUSD"), shown);
    }
}

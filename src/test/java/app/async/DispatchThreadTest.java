package app.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.events.dispatch.EventBus;
import app.events.dispatch.SubscriberRegistry;
import app.model.tag.Tag;

import com.dorrinia.core.platform.bridge.BridgeDataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DispatchThreadTest {

    @Test
    public void aServerPushIsHandledOnTheDispatchThreadAndPostsItsEvent() throws InterruptedException {
        EventBus.defaultInstance = null; // a bus made in an earlier test posts to that test's main looper
        List<Integer> balanceEvents = new ArrayList<>();
        SubscriberRegistry registry = new SubscriberRegistry();
        registry.subscribe(174, (key, intent, extra) -> balanceEvents.add(((Intent) intent).getIntExtra("nofince", -1)));
        EventBus.getDefault().registerSubscribers(registry);

        Tag balanceChanged = new Tag();
        balanceChanged.value = "{\"type\":100059,\"result\":{}}";
        DispatchThread.getInstance().sendTyped(BridgeDataType.SERVER_IM, balanceChanged);

        CountDownLatch handled = new CountDownLatch(1);
        DispatchThread.getInstance().handler2.post(handled::countDown);
        assertTrue(handled.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregisterSubscribers(registry);
        assertEquals(List.of(170), balanceEvents);
    }
}

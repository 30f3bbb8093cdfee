package app.kline.ws;

import static app.ui.kline.QuoteTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.events.dispatch.EventBus;
import app.events.dispatch.SubscriberRegistry;
import app.ui.kline.QuoteTestSupport;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

/** Server pushes over the quote socket reach ResponseHandler's handlers. */
@RunWith(RobolectricTestRunner.class)
public class KlineSocketHandlerTest {

    @Test
    public void balancePushReachesItsHandler() throws Exception {
        StubServer server = QuoteTestSupport.startApp();
        List<Integer> received = new ArrayList<>();
        SubscriberRegistry registry = new SubscriberRegistry();
        registry.subscribe(174, (key, o1, o2) -> received.add(((Intent) o1).getIntExtra("nofince", -1)));
        EventBus.getDefault().registerSubscribers(registry);
        try {
            JSONObject balance = new JSONObject();
            balance.put("money", 123.0);
            assertTrue(server.pushToUser(0, 100059, balance) > 0); // the app's socket, signed in as a guest
            // 100059 (balance changed) asks the trade screen to reload (event 174/170)
            waitFor("the balance push's event", 10000, () -> received.contains(170));
        } finally {
            EventBus.getDefault().unregisterSubscribers(registry);
        }
    }
}

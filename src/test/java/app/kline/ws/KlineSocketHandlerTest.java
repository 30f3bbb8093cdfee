package app.kline.ws;

import static app.ui.kline.QuoteTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.config.AppConfig;
import app.config.KlineConfig;
import app.events.dispatch.EventBus;
import app.events.dispatch.SubscriberRegistry;
import app.market.chart.kline.entity.KlineBatch;
import app.ui.kline.QuoteTestSupport;
import app.util.storage.DateUtils;
import app.websocket.WebSocketManager;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServer;

/** Server pushes over the quote socket reach ResponseHandler's handlers. */
@RunWith(RobolectricTestRunner.class)
public class KlineSocketHandlerTest {

    @Test
    public void balancePushReachesItsHandler() throws Exception {
        StubServer server = QuoteTestSupport.startApp();
        // signed out: the app tells the feed (loginout) that its socket is a guest's again
        AppConfig.setLoginState(2);
        WebSocketManager.getInstance().heartbeat();
        waitFor("the guest socket", 10000, () -> server.connections(0) > 0);
        List<Integer> received = new ArrayList<>();
        SubscriberRegistry registry = new SubscriberRegistry();
        registry.subscribe(174, (key, o1, o2) -> received.add(((Intent) o1).getIntExtra("nofince", -1)));
        EventBus.getDefault().registerSubscribers(registry);
        try {
            JSONObject balance = new JSONObject();
            balance.put("money", 123.0);
            assertTrue(server.pushToUser(0, 100059, balance) > 0);
            // 100059 (balance changed) asks the trade screen to reload (event 174/170)
            waitFor("the balance push's event", 10000, () -> received.contains(170));
        } finally {
            EventBus.getDefault().unregisterSubscribers(registry);
        }
    }

    /** A product whose 5 s history holds a single point (just opened) still gets a full chart: the gaps are filled. */
    @Test
    public void aHistoryOfOnePointFillsTheChart() throws Exception {
        long now = DateUtils.getCorrectedTime() / 1000;
        JSONObject data = JSONObject.parseObject("{p:[1.25],o:[1.25],c:[1.25],h:[1.25],l:[1.25],d:[" + now + "]}");
        // built on a socket thread of its own, as the feed's pushes are
        FutureTask<KlineBatch> build = new FutureTask<>(() -> KlineSocketHandler.buildKlines5(null, data, "BTCUSD", "t"));
        Thread socket = new Thread(build);
        socket.setDaemon(true);
        socket.start();
        assertEquals(KlineConfig.KLINE_COUNT_5 + 1, build.get(10, TimeUnit.SECONDS).items.size());
    }
}

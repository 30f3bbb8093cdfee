package app.ui.kline;

import static app.ui.kline.QuoteTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.events.dispatch.EventBus;
import app.events.dispatch.SubscriberRegistry;
import app.market.chart.kline.entity.KlineBatch;
import app.market.chart.kline.entity.KlineItem;
import app.model.filter.FilterConfig;
import app.util.storage.JsonUtils;
import app.websocket.WebSocketManager;

import com.braretro.charting.data.Entry;
import com.braretro.charting.data.LineDataSet;
import com.app.client.ui.activity.UiShowData;
import com.dorrinia.core.websocket.JWebSocketClientService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

/** A chart page against the stand-in server's quote feed. */
@RunWith(RobolectricTestRunner.class)
public class KLineChartPageTest {

    public static List<Entry> mainLine(KLineChartPage page) {
        for (Object set : page.chart.chart.data.lineData.dataSets) {
            if ("ma".equals(((LineDataSet) set).label)) return ((LineDataSet) set).entries;
        }
        throw new AssertionError("no main line");
    }

    @Test
    public void historyAndTicksFromTheQuoteSocketFillTheChart() throws Exception {
        StubServer server = StubServer.shared();
        server.setPrice("EURUSD", null);
        QuoteTestSupport.startApp();
        assertNotNull(WebSocketManager.getInstance().service);
        FilterConfig product = QuoteTestSupport.product("EURUSD");
        KLineChartPage page = new KLineChartPage(QuoteTestSupport.hostActivity(), 5, 600);
        page.startChart();

        // the trade screen hands each history batch (event 174/169) to the chart of its period
        List<KlineBatch> batches = new ArrayList<>();
        SubscriberRegistry registry = new SubscriberRegistry();
        registry.subscribe(174, (key, o1, o2) -> {
            Intent intent = (Intent) o1;
            if (intent.getIntExtra("nofince", -1) == 169 && intent.getIntExtra("type", -1) == 5) {
                KlineBatch batch = JsonUtils.parseObjectAs(intent.getStringExtra("data"), KlineBatch.class);
                batches.add(batch);
                page.setChartData(batch.items);
            }
        });
        EventBus.getDefault().registerSubscribers(registry);
        try {
            page.onStockUpdate(product, false);
            waitFor("the 5 s history", 15000, () -> page.dataReady);
        } finally {
            EventBus.getDefault().unregisterSubscribers(registry);
        }

        KlineBatch batch = batches.get(0);
        assertEquals(61, batch.items.size());
        assertEquals("EURUSD", batch.items.get(0).code);
        // the live candle closes at the feed's current price; the history is evenly spaced, 5 s apart
        KlineItem live = batch.items.get(60);
        assertEquals(server.price("EURUSD"), live.getClose(), 0.01);
        assertEquals(5, batch.items.get(59).getTime() - batch.items.get(58).getTime());

        List<Entry> line = mainLine(page);
        assertEquals(60, line.size());
        assertEquals(batch.items.get(0).getClose(), line.get(0).y, 1e-4);

        // the live ticks (mk0) update the quote cache, and the chart rolls them into its last candles
        server.setPrice("EURUSD", 1.2345);
        waitFor("a tick at the pinned price", 15000, () -> {
            WebSocketManager.sendRaw("EURUSD", -1);
            KlineItem tick = JWebSocketClientService.findMainEntry("EURUSD");
            return tick != null && tick.getPrice() == 1.2345;
        });
        KlineItem main = JWebSocketClientService.findMainEntry("EURUSD");
        assertTrue(main.getTs().startsWith("EURUSD@"));
        page.updateLastKLine(main, JWebSocketClientService.findSubEntry("EURUSD"), 1);
        assertEquals(1.2345, page.chartData.getLatestCandle().getClose(), 1e-9);
        assertSame(page.chartData.getDataSets(), page.chart.chart.data.lineData.dataSets);
        server.setPrice("EURUSD", null);
    }

    /** A chart whose history has not come in asks for it again every few seconds, until its screen is closed. */
    @Test
    public void aChartClosedBeforeItsHistoryCameStopsAskingForIt() throws Exception {
        QuoteTestSupport.startApp();
        ActivityController<UiShowData> host = QuoteTestSupport.hostController();
        KLineChartPage page = new KLineChartPage(host.get(), 5, 600);
        page.startChart();
        page.onStockUpdate(QuoteTestSupport.product("EURUSD"), false);
        assertTrue(page.refreshHandler.hasMessages(1));
        host.destroy();
        assertFalse(page.refreshHandler.hasMessages(1));
    }
}

package app.ui.home;

import static app.ui.kline.KLineChartPageTest.mainLine;
import static app.ui.kline.QuoteTestSupport.tap;
import static app.ui.kline.QuoteTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import app.config.KlineConfig;
import app.json.parse.ShieldParser;
import app.model.filter.FilterConfig;
import app.ui.kline.QuoteTestSupport;

import com.alibaba.fastjson.JSONArray;
import com.braretro.charting.data.Entry;
import com.dorrinia.core.websocket.JWebSocketClientService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.server.StubServer;

/** The trade screen, shown by MainTabUI as its default tab, against the stand-in server's quote feed. */
@RunWith(RobolectricTestRunner.class)
public class MainTradeUITest {

    @Test
    public void tradeScreenReceivesQuotesAndItsChartHoldsTheStreamedPoints() throws Exception {
        StubServer server = QuoteTestSupport.startApp();
        MainTradeUI trade = QuoteTestSupport.tradeScreen();
        String code = trade.selectedProduct.key;
        assertFalse(trade.chartsReset); // the product's history arrived: the quote is ready for orders
        assertEquals(KlineConfig.KLINE_COUNT_5, mainLine(trade.fiveMinChart).size());
        // the chart's white line (ChartDataBuilder) stands on a dark ground
        assertNotEquals(Color.WHITE, ((ColorDrawable) ((View) trade.fiveMinChart.chart.getParent()).getBackground()).getColor());

        // a new price reaches the chart through the screen's own mk0 poll and 1 s clock
        double pinned = Math.floor(server.price(code)) + 7;
        server.setPrice(code, pinned);
        waitFor("the pinned price at the end of the chart's line", 20000, () -> {
            List<Entry> line = mainLine(trade.fiveMinChart);
            return line.get(line.size() - 1).y == (float) pinned;
        });
        assertEquals(pinned, JWebSocketClientService.findMainEntry(code).getPrice(), 0);
        assertEquals(pinned, trade.fiveMinChart.chartData.getLatestCandle().getClose(), 0);
        server.setPrice(code, null);
    }

    /** A product without the server's amount list steps by a fifth of its range, and − stops at its minimum. */
    @Test
    public void minusStopsAtTheProductsMinimum() throws Exception {
        QuoteTestSupport.startApp();
        MainTradeUI trade = QuoteTestSupport.tradeScreen();
        trade.selectedProduct.investValues = null;   // no investVal: the step is (max - min) / 5
        trade.amount = trade.selectedProduct.minValue + 15;
        tap(trade.amountMinusLayout);
        assertEquals("₹" + trade.selectedProduct.minValue, trade.amountText.getText().toString());
    }

    /** Periods and profit rates are paired by index: the longer list is cut to the shorter one's length. */
    @Test
    public void aProductsPeriodsAndRatesAreCutToTheSameLength() {
        List<FilterConfig> products = ShieldParser.parseProducts(JSONArray.parseArray(
                "[{procode:'A',protime:'0.5,1,5,10,15',proscale:'75'},{procode:'B',protime:'0.5',proscale:'75,80,85,90'}]"));
        assertEquals(1, products.get(0).periods.size());
        assertEquals(1, products.get(1).scales.size());
    }
}

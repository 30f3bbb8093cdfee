/*
 * Turns KlineItem candles into LineDataSet objects for a price chart: a close-price line whose
 * isolated peaks and troughs are pulled toward their neighbours, text and span sets for matching
 * orders from OrderQueue, a horizontal line at the last plotted value, and a one-point axis set.
 * load copies candles in and builds; refresh rebuilds from the candles already held. Both clear
 * dataSets, labels and usedKeys, run computeRange first, then call addMarkers before createEntry
 * for each index, since addMarkers may write an order's limit price as the candle's plot value,
 * which createEntry then uses unsmoothed.
 */
package app.chart.data;

import app.config.AppConfig;
import app.config.KlineConfig;
import app.chart.core.ChartDataSet;
import app.market.chart.kline.entity.KlineItem;
import app.ui.base.ScreenUtil;
import app.chart.util.NumberFormatter;

import android.content.Context;

import androidx.core.content.ContextCompat;

import app.http.model.ResourceInfo;
import app.trade.queue.OrderQueue;
import app.trade.queue.OrderTask;

import com.app.client.R;
import com.braretro.charting.components.YAxis;
import com.braretro.charting.data.Entry;
import com.braretro.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

public class ChartDataBuilder
{
    /**
     * Used to resolve the colors and the fill drawable in the set builder methods.
     */
    public Context context;
    /**
     * After load this holds count+1 items; the extra one lets createEntry read a following candle
     * for the last plotted index count-1.
     */
    public ArrayList<KlineItem> candles = new ArrayList<>();

    /**
     * A value of 3 or 5 selects the span-marker branch of addMarkers; any other value is used as
     * the largest allowed gap between an order's modified time and a candle's time.
     */
    public int mode;
    /**
     * Added to the x of every entry built here, so all sets shift together.
     */
    public float xOffset = 0;
    /**
     * Order lookups in addMarkers match on this code; it is set by load.
     */
    public String symbol = "";

    /**
     * One formatted time per plotted index, so count strings after a build.
     */
    public ArrayList<String> labels = new ArrayList<>();
    public List<ChartDataSet> dataSets = new ArrayList<>();

    /**
     * Boxed flag: refresh returns at once while it is true and sets it back to false when done.
     */
    public Object updating = false;

    //order meta
    public List<String> usedKeys = new ArrayList<>();

    //<editor-fold desc="mode">
    public int style = 1;
    /**
     * Spike threshold as a percent of range: with range 2.0 and percent 15, a candle must differ
     * from both neighbours by more than 0.3.
     */
    public int percent = 15;

    //spikes
    public int shrinkPercent = 80;

    /**
     * Max close minus min close over all stored candles, set by computeRange; 0 turns smoothing
     * off.
     */
    public double range;

    /**
     * Number of plotted candles; load needs at least count+1 input items.
     */
    public int count = 60;
    /**
     * Right-most x index for the horizontal lines and spans; setCount keeps it as count/0.75 - 1,
     * which gives 79 for the default 60.
     */
    public int lastIndex = 79;
    //</editor-fold>


    //<editor-fold desc="constructors">
    public ChartDataBuilder(Context context)
    {
        this.context = context;
    }

    //</editor-fold>


    //<editor-fold desc="getters">

    public synchronized ArrayList<KlineItem> getCandles()
    {
        // Returns the live list that load and refresh mutate.
        return this.candles;
    }

    /**
     * After load the list holds count+1 items, so this is index count-1, the last plotted candle,
     * whose plot value createEntry has just set; null with fewer than two candles.
     */
    public KlineItem getPreviousCandle()
    {
        if (candles.size() > 1)
        {
            return candles.get(candles.size() - 2);
        }

        return null;
    }

    public List<ChartDataSet> getDataSets()
    {
        return this.dataSets;
    }

    public float getXOffset()
    {
        return xOffset;
    }

    /**
     * After load this is index count, the extra candle that is read as a neighbour but never
     * plotted; null when the list is empty.
     */
    public KlineItem getLatestCandle()
    {
        if (candles.size() > 0)
        {
            return candles.get(candles.size() - 1);
        }

        return null;
    }

    public ArrayList<String> getLabels()
    {
        return this.labels;
    }

    //</editor-fold>


    //<editor-fold desc="methods">
    public void load(List<KlineItem> allCandles, String symbol, boolean addOffset)
    {
        // With too few items (fewer than 61 for count 60) it returns and leaves the previous data
        // sets and labels in place.
        if (allCandles == null || allCandles.size() < count + 1) return;

        this.symbol = symbol;

        candles.clear();
        dataSets.clear();
        labels.clear();
        usedKeys.clear();

        ArrayList<Entry> maEntries = new ArrayList<>();
        ArrayList<Entry> uDEntries = new ArrayList<>();

        // load
        for (int i = 0; i < count + 1; i++)
        {
            allCandles.get(count - 1).getClose();
            // Only references are copied, so the plot values written later land on the caller's
            // KlineItem objects.
            candles.add(allCandles.get(i));
        }

        // Must run before the entry loop, because createEntry's threshold depends on range; it
        // spans all count+1 candles, the unplotted one included.
        computeRange();

        //candles
        for (int i = 0; i < count; i++)
        {
            long time = getCandles().get(i).getTime();
            // With count 100 the label time is shifted by 3 before formatting; entries are not
            // affected.
            if (count == 100)
            {
                time += 3;
            }

            labels.add(NumberFormatter.format(time));

            // Index 0 has no previous candle, so it takes the else branch and plots its raw close
            // without markers or smoothing.
            if (i > 0 && i < count)
            {
                // Arguments are evaluated left to right, so addMarkers adds its sets and may set
                // the candle's plot value before createEntry reads it.
                maEntries.add(createEntry(i, getCandles().get(i - 1), getCandles().get(i), getCandles().get(i + 1),
                        addMarkers(i)));
            }
            else
            {
                maEntries.add(new Entry(i + xOffset, (float) getCandles().get(i)
                        .getClose()));
            }
        }

        // A level line from x 1 to lastIndex at the plot value of the last plotted candle; it is
        // added after any marker sets, then the price line follows, unlike refresh, which adds the
        // price line first.
        uDEntries.add(new Entry(xOffset + 1, (float) getPreviousCandle().getPlotValue()));
        uDEntries.add(new Entry(lastIndex + xOffset, (float) getPreviousCandle().getPlotValue()));
        dataSets.add(createHighlightSet(uDEntries));

        dataSets.add(createMaSet(maEntries, true));

        ArrayList<Entry> bPriceEntries = new ArrayList<>();
        // A single point at x count-1, the last plotted index, at that candle's plot value.
        bPriceEntries.add(new Entry(getCandles().size() - 2 + xOffset, (float) getPreviousCandle().getPlotValue()));

        dataSets.add(createAxisSet(bPriceEntries));
    }

    /**
     * The cubic flag is not read; the label s is passed to LineDataSet, and the set resolves the
     * white color and the fade_fill_color drawable and uses the left axis.
     */
    public final LineDataSet createLineSet(ArrayList<Entry> entries, String s, boolean cubic)
    {
        LineDataSet set = new LineDataSet(entries, s);
        set.a1(false);
        set.Z0(ContextCompat.getColor(context, R.color.white));
        set.m1(true);

        set.n1(ContextCompat.getDrawable(context, R.drawable.fade_fill_color));

        set.o1(1.4f);

        set.t1(false);
        set.Y0(YAxis.AxisDependency.LEFT);

        return set;
    }

    public final LineDataSet createMaSet(ArrayList<Entry> entries, boolean cubic)
    {
        return createLineSet(entries, "ma", cubic);
    }

    /**
     * side 1 resolves up_color; any other value resolves down_color.
     */
    public final LineDataSet createUpDownSet(ArrayList<Entry> entries, int side)
    {
        LineDataSet set = new LineDataSet(entries, "");
        set.c1(false);
        set.a1(false);
        if (side == 1)
        {
            set.Z0(ContextCompat.getColor(context, R.color.up_color));
        }
        else
        {
            set.Z0(ContextCompat.getColor(context, R.color.down_color));
        }
        set.o1(0.6f);
        set.t1(false);
        set.Y0(YAxis.AxisDependency.LEFT);

        return set;
    }

    /**
     * Labelled "xtext"; bet, profit and index go to the set unchanged, and side 1 picks up_color,
     * any other value down_color.
     */
    public final LineDataSet createTextSet(ArrayList<Entry> entries, int side, String bet, String profit, int index)
    {
        LineDataSet set = new LineDataSet(entries, "xtext");
        set.c1(false);
        set.a1(false);
        set.f1(10f);
        set.e1(ContextCompat.getColor(context, R.color.white));
        set.Z0(ContextCompat.getColor(context, R.color.full));
        set.b1(bet, profit);
        set.d1(index);
        if (side == 1)
        {
            set.r1(ContextCompat.getColor(context, R.color.up_color));
        }
        else
        {
            set.r1(ContextCompat.getColor(context, R.color.down_color));
        }
        set.o1(0.6f);
        set.t1(false);
        set.Y0(YAxis.AxisDependency.LEFT);

        return set;
    }

    public final LineDataSet createHighlightSet(ArrayList<Entry> entries)
    {
        LineDataSet set = new LineDataSet(entries, "");
        set.c1(false);
        set.a1(false);
        // Sizes of 3 and 5 dp are converted to pixels through ScreenUtil before being passed.
        set.p1(ScreenUtil.dpToPx(3f), ScreenUtil.dpToPx(5f), 0f);

        set.Z0(ContextCompat.getColor(context, R.color.highLight_Color));
        set.m1(false);

        set.o1(0.6f);
        set.t1(false);
        set.Y0(YAxis.AxisDependency.LEFT);

        return set;
    }

    public final LineDataSet createAxisSet(ArrayList<Entry> entries)
    {
        LineDataSet set = new LineDataSet(entries, "");
        set.c1(false);
        set.a1(true);
        set.f1(10f);
        set.e1(ContextCompat.getColor(context, R.color.axis_text));
        set.m1(false);
        set.t1(true);
        set.Y0(YAxis.AxisDependency.LEFT);

        return set;
    }

    /**
     * The new count takes effect only at the next load or refresh. For 100, 100/0.75 is 133.33,
     * truncated to 133, so lastIndex is 132, leaving about a quarter of the x range to the right
     * of the candles.
     */
    public void setCount(int count)
    {
        this.count = count;
        this.lastIndex = (int) ((float) count / 0.75) - 1;
    }

    /**
     * Every path stores the returned y as the candle's plot value, which later steps read back.
     * Example: previous 10, current 13, next 10.5, range 5, percent 15 gives a threshold of 0.75;
     * both gaps (3 and 2.5) exceed it, so y = 13 - 3 * 0.8 = 10.6. With hasMarker the plot value
     * written by addMarkers is used and left unchanged.
     */
    public final Entry createEntry(int i, KlineItem preCandle, KlineItem curCandle, KlineItem afterCandle, boolean hasMarker)
    {
        final double preClose = preCandle.getClose();
        final double curClose = (hasMarker) ? curCandle.getPlotValue() : curCandle.getClose();
        final double afterClose = afterCandle.getClose();
        float spikeValue = (float) curClose;
        double spikeMinRateValue;

        // Smoothing needs a nonzero range; candles that are neither a strict local high nor a
        // strict local low fall through with their close.
        if (range > 0 && style == 1 && !hasMarker)
        {
            spikeMinRateValue = range * ((double) percent / 100f);
            if (curClose > preClose && curClose > afterClose)
            {
                if (curClose - preClose > spikeMinRateValue && curClose - afterClose > spikeMinRateValue)
                {
                    spikeValue = (float) (spikeValue - (curClose - preClose) * ((double) shrinkPercent / 100d));
                }
                // A peak whose gaps do not both exceed the threshold still returns here with its
                // unchanged close.
                curCandle.setPlotValue(spikeValue);

                return new Entry(xOffset + i, spikeValue);
            }
            else if (curClose < preClose && curClose < afterClose)
            {
                if (preClose - curClose > spikeMinRateValue && afterClose - curClose > spikeMinRateValue)
                {
                    spikeValue = (float) (spikeValue + (preClose - curClose) * ((double) shrinkPercent / 100d));
                }
                curCandle.setPlotValue(spikeValue);

                return new Entry(xOffset + i, spikeValue);
            }
        }

        curCandle.setPlotValue(spikeValue);

        return new Entry(xOffset + i, spikeValue);
    }

    /**
     * Returns true if any order marker was placed for this index. Demo accounts read completed
     * tasks, others pending ones, both matched on symbol. The first marker for a candle writes the
     * order's limitPrice as its plot value; later markers keep it. newIndex counts markers at this
     * index and is passed to createTextSet.
     */
    public final boolean addMarkers(int currentIndex)
    {
        boolean hasMarker = false;
        int newIndex = 0;
        KlineItem candle = getCandles().get(currentIndex);
        List<OrderTask> tasks = (AppConfig.isDemoAccount()) ?
            OrderQueue.findCompletedByCode(symbol) :
            OrderQueue.findPendingByCode(symbol);

        if (tasks != null && tasks.size() > 0)
        {
            if ((mode != 3 && mode != 5))
            {
                for (int i = 0; i < tasks.size(); i++)
                {
                    final ResourceInfo data = tasks.get(i).order;

                    // skip orders that ended before this candle
                    if (candle.getTime() > data.modified) continue;

                    if (!usedKeys.contains(data.title))
                    {
                        // Direction 1 builds an up text set, 2 a down one; any other direction
                        // adds no set but still marks the order as used and sets hasMarker.
                        if (data.modified - candle.getTime() <= mode)
                        {
                            if (data.direction == 1)
                            {
                                ArrayList<Entry> ma_et = new ArrayList<>();
                                if (!hasMarker)
                                {
                                    candle.setPlotValue(data.limitPrice);
                                }
                                ma_et.add(new Entry(xOffset + currentIndex, (float) candle.getPlotValue()));
                                dataSets.add(createTextSet(ma_et, 1, String.valueOf((int) data.price), "", newIndex));
                            }
                            else if (data.direction == 2)
                            {
                                ArrayList<Entry> ma_et = new ArrayList<>();
                                if (!hasMarker)
                                {
                                    candle.setPlotValue(data.limitPrice);
                                }
                                ma_et.add(new Entry(xOffset + currentIndex, (float) candle.getPlotValue()));
                                dataSets.add(createTextSet(ma_et, 2, String.valueOf((int) data.price), "", newIndex));
                            }
                            newIndex++;
                            usedKeys.add(data.title);
                            hasMarker = true;
                        }
                        // otherwise mark it on the previous candle if it ends within 1.2 periods of it
                        else if (currentIndex > 1)
                        {
                            // The text point goes at the previous index with that candle's plot
                            // value, while the limit price is still written to the current candle.
                            final KlineItem preCandle = getCandles().get((currentIndex - 1));

                            if (data.modified - preCandle.getTime() <= mode * 1.2)
                            {
                                if (data.direction == 1)
                                {
                                    ArrayList<Entry> ma_et = new ArrayList<>();
                                    if (!hasMarker)
                                    {
                                        candle.setPlotValue(data.limitPrice);
                                    }
                                    ma_et.add(new Entry(xOffset + (currentIndex - 1),
                                            (float) preCandle.getPlotValue()));
                                    dataSets.add(createTextSet(ma_et, 1, String.valueOf((int) data.price), "",
                                            newIndex));
                                }
                                else if (data.direction == 2)
                                {
                                    ArrayList<Entry> ma_et = new ArrayList<>();
                                    if (!hasMarker)
                                    {
                                        candle.setPlotValue(data.limitPrice);
                                    }
                                    ma_et.add(new Entry(xOffset + (currentIndex - 1),
                                            (float) preCandle.getPlotValue()));
                                    dataSets.add(createTextSet(ma_et, 2, String.valueOf((int) data.price), "",
                                            newIndex));
                                }
                                newIndex++;
                                usedKeys.add(data.title);
                                hasMarker = true;
                            }
                        }
                    }
                }
            }
            else
            {
                for (int i = 0; i < tasks.size(); i++)
                {
                    final ResourceInfo data = tasks.get(i).order;

                    // skip orders that ended before this candle
                    if (candle.getTime() > data.modified) continue;

                    // An order qualifies when its modified time is less than one step constant
                    // (the 3 or 5 one, by mode) after the candle time.
                    if (!usedKeys.contains(data.title) &&
                            ((mode == 3) ? data.modified - candle.getTime() < KlineConfig.KLINE_STEP_3
                                    : data.modified - candle.getTime() < KlineConfig.KLINE_STEP_5))
                    {
                        if (data.direction == 1)
                        {
                            ArrayList<Entry> uDEntries = new ArrayList<>();

                            ArrayList<Entry> uptext_et = new ArrayList<>();

                            // The span end is the current index plus the quotient of barCount by
                            // the step; fix is one past that, clamped to lastIndex. Example with a
                            // quotient of 5 and lastIndex 79: index 70 gives hitTime 75 and fix
                            // 76, while index 76 gives hitTime 81 and fix 79.
                            int hitTime = currentIndex + ((mode == 3) ? data.barCount / KlineConfig.KLINE_STEP_3 : data.barCount / KlineConfig.KLINE_STEP_5);
                            int fix = (hitTime + 1 > lastIndex) ? lastIndex : hitTime + 1;

                            if (!hasMarker)
                            {
                                candle.setPlotValue(data.limitPrice);
                            }

                            uptext_et.add(new Entry(currentIndex + xOffset, (float) candle.getPlotValue()));

                            // When the span would reach or pass lastIndex, the text set keeps only
                            // its start point, but the span set below still runs to fix.
                            if (hitTime < lastIndex)
                            {
                                uptext_et.add(new Entry(fix + xOffset, (float) candle
                                        .getPlotValue()));
                            }

                            uDEntries.add(new Entry(currentIndex + xOffset, (float) candle.getPlotValue()));
                            uDEntries.add(new Entry(fix + xOffset, (float) candle.getPlotValue()));

                            // Profit is the price plus ratePercent of it, truncated: price 100
                            // with ratePercent 85 gives 185.
                            double percent_bet = data.ratePercent / 100.0;
                            int amount_bet = (int) (data.price + data.price * percent_bet);
                            dataSets.add(createTextSet(uptext_et, 1, String.valueOf((int) data.price),
                                    String.valueOf(amount_bet), newIndex));
                            dataSets.add(createUpDownSet(uDEntries, 1));
                        }
                        else
                        {
                            // Any direction other than 1 is drawn as a down span here, not only 2.
                            ArrayList<Entry> uDEntries = new ArrayList<>();
                            ArrayList<Entry> downtext_et = new ArrayList<>();

                            int hitTime = currentIndex + ((mode == 3) ? data.barCount / KlineConfig.KLINE_STEP_3 : data.barCount / KlineConfig.KLINE_STEP_5);
                            int fix = (hitTime + 1 > lastIndex) ? lastIndex : hitTime + 1;

                            if (!hasMarker)
                            {
                                candle.setPlotValue(data.limitPrice);
                            }

                            downtext_et.add(new Entry(currentIndex + xOffset, (float) candle.getPlotValue()));

                            if (hitTime < lastIndex)
                            {
                                downtext_et.add(new Entry(fix + xOffset, (float) candle
                                        .getPlotValue()));
                            }

                            uDEntries.add(new Entry(currentIndex + xOffset, (float) candle.getPlotValue()));
                            uDEntries.add(new Entry(fix + xOffset, (float) candle.getPlotValue()));

                            double percent_bet = data.ratePercent / 100.0;
                            int amount_bet = (int) (data.price + data.price * percent_bet);
                            dataSets.add(createTextSet(downtext_et, 2, String.valueOf((int) data.price),
                                    String.valueOf(amount_bet), newIndex));
                            dataSets.add(createUpDownSet(uDEntries, 2));
                        }
                        usedKeys.add(data.title);
                        newIndex++;
                        hasMarker = true;
                    }
                }
            }
        }

        return hasMarker;
    }

    /**
     * Rebuilds from the candles already held without copying new ones, so plot values from the
     * previous build are overwritten as the loop goes.
     */
    public synchronized void refresh()
    {
        synchronized (updating)
        {
            if ((boolean) updating)
            {
                return;
            }

            updating = true;
        }

        // Fewer than count-1 stored candles skips the rebuild; updating is still reset below.
        if (candles != null && candles.size() > count - 2)
        {
            dataSets.clear();
            labels.clear();
            usedKeys.clear();

            ArrayList<Entry> maEntries = new ArrayList<>();
            ArrayList<Entry> uDEntries = new ArrayList<>();

            //get higher and lower range
            computeRange();

            //candles
            for (int i = 0; i < count; i++)
            {
                candles.get(i).getClose();

                long time = candles.get(i).getTime();
                if (count == 100)
                {
                    time += 3;
                }
                labels.add(NumberFormatter.format(time));

                if (i > 0 && i < count)
                {
                    maEntries.add(createEntry(i, candles.get(i - 1), candles.get(i), candles.get(i + 1),
                            addMarkers(i)));
                }
                else
                {
                    maEntries.add(new Entry(i + xOffset, (float) candles.get(i).getClose()));
                }
            }

            uDEntries.add(new Entry(xOffset + 1, (float) getPreviousCandle().getPlotValue()));
            uDEntries.add(new Entry(lastIndex + xOffset, (float) getPreviousCandle().getPlotValue()));

            // The price line is added before the level line here, the reverse of load, so their
            // positions in dataSets differ between the two paths.
            dataSets.add(createMaSet(maEntries, true));
            dataSets.add(createHighlightSet(uDEntries));

            ArrayList<Entry> bPriceEntries = new ArrayList<>();
            bPriceEntries.add(new Entry(getCandles().size() - 2 + xOffset, (float) getPreviousCandle().getPlotValue()));

            dataSets.add(createAxisSet(bPriceEntries));
        }

        // Reached on both paths, so a skipped rebuild does not leave the flag set.
        updating = false;
    }

    public final void computeRange()
    {
        // Reset first so that an empty list leaves range 0, which disables smoothing.
        range = 0d;
        if (getCandles() != null && getCandles().size() > 0)
        {
            double recentLow = 0d;
            double recentHigh = 0d;
            // Low starts at the first close and high at 0, so for positive closes such as 10, 12
            // and 9 the result is 12 - 9 = 3.
            recentLow = getCandles().get(0).getClose();
            for (KlineItem model : getCandles())
            {
                if (model.getClose() > recentHigh)
                {
                    recentHigh = model.getClose();
                }

                if (model.getClose() < recentLow)
                {
                    recentLow = model.getClose();
                }
            }
            range = (recentLow > recentHigh) ? (recentLow - recentHigh) : (recentHigh - recentLow);
        }
    }

    //</editor-fold>
}

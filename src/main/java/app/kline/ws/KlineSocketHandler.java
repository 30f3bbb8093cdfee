/*
 * Parses WebSocket text messages and turns their K-line payloads into items for
 * JWebSocketClientService or the EventBus. onMessage checks the code and routes by type: auth
 * opens the connection, tick types go through onRealtimeTick to syncEntry, latest-batch types go
 * to dispatchKlineUpdate, and server replies are forwarded as a Tag. dispatchKlineUpdate picks a
 * builder by usm and posts the serialized KlineBatch. The 3, 5, 15 and 30 builders take a live
 * item from index 0, thin or interpolate the older points to a fixed count, re-time them evenly
 * and append the live item; the 60 builder copies the last 61 points. State is shared only through
 * JWebSocketClientService statics.
 */
package app.kline.ws;

import app.async.DispatchThread;
import app.events.dispatch.EventBus;
import app.model.tag.Tag;
import app.util.storage.DateUtils;
import app.util.storage.JsonUtils;
import app.market.chart.kline.entity.KlineBatch;
import app.market.chart.kline.entity.KlineItem;
import app.config.KlineConfig;

import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorrinia.core.platform.bridge.BridgeDataType;
import com.dorrinia.core.websocket.JWebSocketClientService;
import com.dorrinia.core.websocket.dataUtil.WSSendTypeEnum;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * K线 WebSocket 协议处理器。
 * <p>
 * 处理后端 K 线推送消息（mk0/mk1/.../mkd1/mk0l/.../mc3l/... 等），
 * 完成数据构建和模型下发。
 */
public class KlineSocketHandler {

    // ══════════════════════════════════════════════════════════════
    // 公开入口
    // ══════════════════════════════════════════════════════════════

    /**
     * 处理一条 WebSocket 原始消息。
     *
     * @return 消息无法解析时返回 false，否则返回 true
     */
    public static boolean onMessage(String input) {
        // Both counters are zeroed for every incoming message before any parsing, so even input
        // that fails to parse resets them.
        JWebSocketClientService.counter = 0;
        JWebSocketClientService.connectCount = 0;

        // A null parse result is the only path that returns false; every parsed message returns
        // true, whatever its type or code.
        JSONObject jsonObject = JsonUtils.parseJsonObject(input);
        if (jsonObject == null) {
            return false;
        }
        String type = JsonUtils.getString(jsonObject, "type");
        // A missing code defaults to -1, so such a message takes the non-200 branch below.
        int code = JsonUtils.getIntegerOrDefault(jsonObject, "code", -1);
        String msg = JsonUtils.getString(jsonObject, "msg");

        if (code != 200) {
            JSONObject body = JsonUtils.getJsonObject(jsonObject, "result");
            // The type must name a WSSendTypeEnum constant; Enum.valueOf throws
            // IllegalArgumentException for any other name and NullPointerException for a null
            // type, here and in the switch further down.
            switch (WSSendTypeEnum.valueOf(type)) {
                // Among error replies only mk0 has an effect; every other type is ignored and the
                // method still returns true.
                case mk0:
                    // 非 200 响应时同样激活发送权限
                    JWebSocketClientService.canSendInit = true;
                    break;
            }
            return true;
        }

        JSONObject result = JsonUtils.getJsonObject(jsonObject, "result");

        // Enum constants without a case here do nothing, and the method still returns true.
        switch (WSSendTypeEnum.valueOf(type)) {
            //发送授权消息后返回
            case auth:
                // On a successful auth reply the connected flag is set first, then queued messages
                // are flushed, then a heartbeat is sent.
                JWebSocketClientService.connected = true;
                JWebSocketClientService.flushPending();
                JWebSocketClientService.sendHeartbeat();
                break;
            case mk1:    //1分钟
            case mk5:    //5分钟
            case mk15:   //15分钟
            case mk30:   //30分钟
            case mk60:   //1小时
            case mkd1:   //日线
            case mk0:
                // The shared case label covers all seven tick types, so the name is checked again
                // to grant canSendInit only for mk0, as the error branch above also does.
                if (type.equals("mk0"))
                {
                    JWebSocketClientService.canSendInit = true;
                }
                if (result != null) {
                    // onRealtimeTick repeats this null check, and the enum is parsed again from
                    // the same type string.
                    onRealtimeTick(result, WSSendTypeEnum.valueOf(type));
                }
                break;
            case mk0l:   //分钟最新信息
            case mk1l:   //1分钟最新信息
            case mk5l:   //5分钟最新信息
            case mk15l:  //15分钟最新信息
            case mk30l:  //30分钟最新信息
            case mk60l:  //1小时最新信息
            case mkd1l:  //日线最新信息
            case mc3l:   //3秒 最新信息
            case mc5l:   //5秒 最新信息
            case mc15l:  //15秒 最新信息
            case mc30l:  //30秒 最新信息
            case mc60l:  //60秒 最新信息
                // All these types share one path; dispatchKlineUpdate chooses the builder from the
                // result's "usm" value, not from this type.
                if (result != null) {
                    dispatchKlineUpdate(result, WSSendTypeEnum.valueOf(type));
                }
                break;
            case server:
                if (result != null) {
                    // The whole result object is re-serialized to a JSON string and sent as the
                    // Tag value with the SERVER_IM bridge type.
                    Tag tag = new Tag();
                    tag.value = result.toJSONString();
                    DispatchThread.getInstance().sendTyped(BridgeDataType.SERVER_IM, tag);
                }
                break;
        }
        return true;
    }

    // ══════════════════════════════════════════════════════════════
    // 各分钟级 K 线数据构建
    // ══════════════════════════════════════════════════════════════

    /**
     * 构建 15 分钟 K 线数据。
     */
    public static KlineBatch buildKlines15(WSSendTypeEnum wsSendTypeEnum, JSONObject data, String productCode, String ts) {
        KlineBatch batch = new KlineBatch();
        List<KlineItem> items = new ArrayList<>();
        // p and d are dereferenced without a null check, so data must carry non-empty "p" and "d"
        // arrays. o, c, h and l are optional, but when present they are read at every index up to
        // lastIndex, so they must be at least that long.
        JSONArray p = JsonUtils.getJsonArray(data, "p"); //最新价格
        JSONArray d = JsonUtils.getJsonArray(data, "d");  //时间戳
        JSONArray o_json = JsonUtils.getJsonArray(data, "o");  //开
        JSONArray c_json = JsonUtils.getJsonArray(data, "c");  //收
        JSONArray h_json = JsonUtils.getJsonArray(data, "h");  //高
        JSONArray l_json = JsonUtils.getJsonArray(data, "l");  //低

        //处理渲染对象第0条数据
        KlineItem item0 = new KlineItem();
        item0.code = productCode;
        item0.setTs(ts);
        //渲染数据的实时价格p、时间d
        double p_temp = p.getDoubleValue(0);
        long d_temp = d.getLongValue(0);
        item0.setTime(d_temp);
        //实际时间戳 = d[i]的原始值 + 时间戳差值（手机时间戳 - 后端数据时间戳）
        long timeOffset = DateUtils.getCorrectedTime() / 1000 - d_temp;
        item0.setTime(d_temp + timeOffset);
        if (o_json != null && o_json.size() > 0) {
            item0.setOpen(o_json.getDoubleValue(0));
        }
        double close0 = 0d;
        if (c_json != null && c_json.size() > 0) {
            close0 = c_json.getDoubleValue(0);
            item0.setClose(close0);
        }
        // A zero latest price falls back to the close, and to 0 when there is no "c" array.
        if (p_temp == 0d) {
            item0.setPrice(close0);
        } else {
            item0.setPrice(p_temp);
        }
        if (h_json != null && h_json.size() > 0) {
            item0.setHigh(h_json.getDoubleValue(0));
        }
        if (l_json != null && l_json.size() > 0) {
            item0.setLow(l_json.getDoubleValue(0));
        }

        // time becomes the first d value that differs from item0's time. That is d[0] unless
        // timeOffset is 0. It anchors both the window test and the rewritten timestamps.
        long time = 0;
        // lastIndex：可供复用的K线下标
        int lastIndex = 0;
        // The scan stops at the first entry that is not positive or lies more than 60 * 15 below
        // time, and lastIndex keeps the last index before that. With d = [1000, 940, 880, 50], the
        // differences 0, 60, 120 and 950 give lastIndex 2.
        for (int i = 0; i < d.size(); i++) {
            long time_ = d.getLongValue(i);
            // When timeOffset is 0, index 0 still passes because time is then still 0. time then
            // becomes d[1], so the window is measured from d[1].
            if (time == 0 && item0.getTime() != time_) {
                time = time_;
            }
            if (time_ > 0 && item0.getTime() != time && time - time_ <= 60 * 15) {
                lastIndex = i; // 持续更新，循环结束时保留最后一个符合条件的下标
            } else {
                break;
            }
        }

        // Index 0 is skipped because it already became item0. Inserting each item at the front
        // reverses the order of d, so with d newest first the list runs oldest to newest.
        for (int i = 1; i <= lastIndex; i++) {
            KlineItem item = new KlineItem();
            item.code = productCode;
            item.setTs(ts);
            double p1 = p.getDoubleValue(i); //最新价格
            item.setTime(d.getLongValue(i));  //时间戳
            // Each of o, c, h and l is read only if its array is non-empty; otherwise that field
            // keeps its default.
            if (o_json != null && o_json.size() > 0) {
                item.setOpen(o_json.getDoubleValue(i)); //开
            }
            double close = 0d;
            if (c_json != null && c_json.size() > 0) {
                close = c_json.getDoubleValue(i);
                item.setClose(close); //收
            }
            if (p1 == 0d) {
                item.setPrice(close);
            } else {
                item.setPrice(p1);
            }
            if (h_json != null && h_json.size() > 0) {
                item.setHigh(h_json.getDoubleValue(i)); //高
            }
            if (l_json != null && l_json.size() > 0) {
                item.setLow(l_json.getDoubleValue(i)); //低
            }
            items.add(0, item);
        }
        //保证共60根曲线，不充满则生成插值data
        if (items.size() > 60) {
            while (items.size() > 60) {
                // Each pass drops every item whose position is a multiple of step. step =
                // ceil(size / (size - 60)) removes at most size - 60 items, so thinning never goes
                // below 60. For example, 90 items give step 3 and lose positions 0, 3, ..., 87,
                // leaving 60. 100 items give step 3 and leave 66, then step 11 removes 6 more.
                int step = (int) Math.ceil(items.size() / ((double) (items.size() - 60)));
                Iterator<KlineItem> it = items.iterator();
                int index = 0;
                while (it.hasNext()) {
                    it.next();
                    if (index % step == 0) {
                        it.remove();
                    }
                    index++;
                }
            }

            while (items.size() < 60) {
                int diff = 60 - items.size();
                int size = items.size();
                for (int i = 0, count = 1; i < size && diff >= count; i++) {
                    if (i > 0 && i < items.size()) {
                        KlineItem item = new KlineItem();
                        item.code = productCode;
                        item.setTs(ts);
                        item.setTime(items.get(i).getTime());
                        item.setOpen((items.get(i).getOpen() + items.get(i - 1).getOpen()) / 2);
                        item.setClose((items.get(i).getClose() + items.get(i - 1).getClose()) / 2);
                        item.setPrice((items.get(i).getPrice() + items.get(i - 1).getPrice()) / 2);
                        item.setHigh((items.get(i).getHigh() + items.get(i - 1).getHigh()) / 2);
                        item.setLow((items.get(i).getLow() + items.get(i - 1).getLow()) / 2);
                        items.add(i, item);
                        i++;
                        count++;
                    }
                }
            }
        } else if (items.size() < 60) {
            // seedItems first makes sure there are at least two items. The insertion below needs a
            // left neighbour (i > 0), so with zero or one item no pass would add anything and this
            // while loop would never end.
            seedItems(items, item0, productCode, ts);
            while (items.size() < 60) {
                // Each pass walks the first size positions of the growing list. It inserts the
                // midpoint of items[i-1] and items[i] before items[i], then skips past both. count
                // caps the insertions at diff, so the list never exceeds 60. For example, [A, B,
                // C, D] becomes [A, (A+B)/2, B, (B+C)/2, C, D] in one pass.
                int diff = 60 - items.size();
                int size = items.size();
                for (int i = 0, count = 1; i < size && diff >= count; i++) {
                    if (i > 0 && i < items.size()) {
                        KlineItem item = new KlineItem();
                        item.code = productCode;
                        item.setTs(ts);
                        // The midpoint copies its right neighbour's time. That value does not
                        // last, because the loop below rewrites the time of the first 60 items.
                        item.setTime(items.get(i).getTime());
                        item.setOpen((items.get(i).getOpen() + items.get(i - 1).getOpen()) / 2);
                        item.setClose((items.get(i).getClose() + items.get(i - 1).getClose()) / 2);
                        item.setPrice((items.get(i).getPrice() + items.get(i - 1).getPrice()) / 2);
                        item.setHigh((items.get(i).getHigh() + items.get(i - 1).getHigh()) / 2);
                        item.setLow((items.get(i).getLow() + items.get(i - 1).getLow()) / 2);
                        items.add(i, item);
                        i++;
                        count++;
                    }
                }
            }
        }

        // 为前60条数据重新编排时间
        for (int i = 0; i < 60; i++) {
            items.get(i).setTime(time - 60 * 15 + (i + 1) * 15 + timeOffset);
        }

        // mergeEntry must receive the newest built item before item0 is appended, since after the
        // add the last element would be item0 itself.
        JWebSocketClientService.mergeEntry(items.get(items.size() - 1), item0);
        // The result has 61 items: 60 normalized points plus item0 at index 60.
        items.add(item0);//放到第60个下标

        batch.items = items;
        return batch;
    }

    /**
     * 构建 60 分钟 K 线数据。
     */
    public static KlineBatch buildKlines60(WSSendTypeEnum wsSendTypeEnum, JSONObject data, String productCode, String ts) {
        // Unlike the other builders, this one builds no live item, does no thinning or
        // interpolation and keeps the times as sent. p and d must be present; o, c, h and l are
        // optional.
        JSONArray p = JsonUtils.getJsonArray(data, "p"); //最新价格
        JSONArray d = JsonUtils.getJsonArray(data, "d");  //时间戳
        JSONArray o_json = JsonUtils.getJsonArray(data, "o");  //开
        JSONArray c_json = JsonUtils.getJsonArray(data, "c");  //收
        JSONArray h_json = JsonUtils.getJsonArray(data, "h");  //高
        JSONArray l_json = JsonUtils.getJsonArray(data, "l");  //低

        List<KlineItem> items = new ArrayList<>();
        double p_temp, open, close, high, low;
        long time;

        //数据处理。从久到新，采集数据
        int start = d.size() > 61 ? d.size() - 61 : 0;// 最多取最后61条数据
        for (int i = start; i < d.size(); i++) {
            KlineItem item = new KlineItem();
            item.code = productCode;
            item.setTs(ts);
            p_temp = p.getDoubleValue(i);
            time = d.getLongValue(i);
            item.setTime(time);
            item.setTime(time); // 60m 无时间偏差
            close = 0d;
            if (o_json != null && o_json.size() > 0) {
                open = o_json.getDoubleValue(i);
                item.setOpen(open);
            }
            if (c_json != null && c_json.size() > 0) {
                close = c_json.getDoubleValue(i);
                item.setClose(close);
            }
            if (p_temp == 0d) {
                item.setPrice(close);
            } else {
                item.setPrice(p_temp);
            }
            if (h_json != null && h_json.size() > 0) {
                high = h_json.getDoubleValue(i);
                item.setHigh(high);
            }
            if (l_json != null && l_json.size() > 0) {
                low = l_json.getDoubleValue(i);
                item.setLow(low);
            }
            items.add(item);
        }

        KlineBatch batch = new KlineBatch();
        batch.items = items;
        return batch;
    }

    /**
     * 构建 30 分钟 K 线数据。
     */
    public static KlineBatch buildKlines30(WSSendTypeEnum wsSendTypeEnum, JSONObject data, String productCode, String ts) {
        // The steps are the same as in buildKlines15, with a window of 60 * 30 instead of 60 * 15.
        // The result is again 60 points plus item0.
        KlineBatch batch = new KlineBatch();
        List<KlineItem> items = new ArrayList<>();
        JSONArray p = JsonUtils.getJsonArray(data, "p"); //最新价格
        JSONArray d = JsonUtils.getJsonArray(data, "d");  //时间戳
        JSONArray o_json = JsonUtils.getJsonArray(data, "o");  //开
        JSONArray c_json = JsonUtils.getJsonArray(data, "c");  //收
        JSONArray h_json = JsonUtils.getJsonArray(data, "h");  //高
        JSONArray l_json = JsonUtils.getJsonArray(data, "l");  //低

        //处理渲染对象第0条数据
        KlineItem item0 = new KlineItem();
        item0.code = productCode;
        item0.setTs(ts);
        //渲染数据的实时价格p、时间d
        double p_temp = p.getDoubleValue(0);
        long d_temp = d.getLongValue(0);
        item0.setTime(d_temp);
        //实际时间戳 = d[i]的原始值 + 时间戳差值（手机时间戳 - 后端数据时间戳）
        long timeOffset = DateUtils.getCorrectedTime() / 1000 - d_temp;
        item0.setTime(d_temp + timeOffset);
        if (o_json != null && o_json.size() > 0) {
            item0.setOpen(o_json.getDoubleValue(0));
        }
        double close0 = 0d;
        if (c_json != null && c_json.size() > 0) {
            close0 = c_json.getDoubleValue(0);
            item0.setClose(close0);
        }
        if (p_temp == 0d) {
            item0.setPrice(close0);
        } else {
            item0.setPrice(p_temp);
        }
        if (h_json != null && h_json.size() > 0) {
            item0.setHigh(h_json.getDoubleValue(0));
        }
        if (l_json != null && l_json.size() > 0) {
            item0.setLow(l_json.getDoubleValue(0));
        }

        long time = 0;
        // lastIndex：可供复用的K线下标
        int lastIndex = 0;
        for (int i = 0; i < d.size(); i++) {
            long time_ = d.getLongValue(i);
            if (time == 0 && item0.getTime() != time_) {
                time = time_;
            }
            // Entries are kept while they are positive and lie no more than 60 * 30 below time.
            if (time_ > 0 && item0.getTime() != time && time - time_ <= 60 * 30) {
                lastIndex = i; // 持续更新，循环结束时保留最后一个符合条件的下标
            } else {
                break;
            }
        }

        for (int i = 1; i <= lastIndex; i++) {
            KlineItem item = new KlineItem();
            item.code = productCode;
            item.setTs(ts);
            double p1 = p.getDoubleValue(i); //最新价格
            item.setTime(d.getLongValue(i));  //时间戳
            if (o_json != null && o_json.size() > 0) {
                item.setOpen(o_json.getDoubleValue(i)); //开
            }
            double close = 0d;
            if (c_json != null && c_json.size() > 0) {
                close = c_json.getDoubleValue(i);
                item.setClose(close); //收
            }
            if (p1 == 0d) {
                item.setPrice(close);
            } else {
                item.setPrice(p1);
            }
            if (h_json != null && h_json.size() > 0) {
                item.setHigh(h_json.getDoubleValue(i)); //高
            }
            if (l_json != null && l_json.size() > 0) {
                item.setLow(l_json.getDoubleValue(i)); //低
            }
            items.add(0, item);
        }
        //保证共60根曲线，不充满则生成插值data
        if (items.size() > 60) {
            while (items.size() > 60) {
                int step = (int) Math.ceil(items.size() / ((double) (items.size() - 60)));
                Iterator<KlineItem> it = items.iterator();
                int index = 0;
                while (it.hasNext()) {
                    it.next();
                    if (index % step == 0) {
                        it.remove();
                    }
                    index++;
                }
            }

            while (items.size() < 60) {
                int diff = 60 - items.size();
                int size = items.size();
                for (int i = 0, count = 1; i < size && diff >= count; i++) {
                    if (i > 0 && i < items.size()) {
                        KlineItem item = new KlineItem();
                        item.code = productCode;
                        item.setTs(ts);
                        item.setTime(items.get(i).getTime());
                        item.setOpen((items.get(i).getOpen() + items.get(i - 1).getOpen()) / 2);
                        item.setClose((items.get(i).getClose() + items.get(i - 1).getClose()) / 2);
                        item.setPrice((items.get(i).getPrice() + items.get(i - 1).getPrice()) / 2);
                        item.setHigh((items.get(i).getHigh() + items.get(i - 1).getHigh()) / 2);
                        item.setLow((items.get(i).getLow() + items.get(i - 1).getLow()) / 2);
                        items.add(i, item);
                        i++;
                        count++;
                    }
                }
            }
        } else if (items.size() < 60) {
            seedItems(items, item0, productCode, ts);
            while (items.size() < 60) {
                int diff = 60 - items.size();
                int size = items.size();
                for (int i = 0, count = 1; i < size && diff >= count; i++) {
                    if (i > 0 && i < items.size()) {
                        KlineItem item = new KlineItem();
                        item.code = productCode;
                        item.setTs(ts);
                        item.setTime(items.get(i).getTime());
                        item.setOpen((items.get(i).getOpen() + items.get(i - 1).getOpen()) / 2);
                        item.setClose((items.get(i).getClose() + items.get(i - 1).getClose()) / 2);
                        item.setPrice((items.get(i).getPrice() + items.get(i - 1).getPrice()) / 2);
                        item.setHigh((items.get(i).getHigh() + items.get(i - 1).getHigh()) / 2);
                        item.setLow((items.get(i).getLow() + items.get(i - 1).getLow()) / 2);
                        items.add(i, item);
                        i++;
                        count++;
                    }
                }
            }
        }

        // 为前60条数据重新编排时间
        for (int i = 0; i < 60; i++) {
            // Spacing here is 30, so the 60 times span 1800 and end at time + timeOffset. With
            // time = 10000 and timeOffset = 5 they run 8235, 8265, ..., 10005.
            items.get(i).setTime(time - 60 * 30 + (i + 1) * 30 + timeOffset);
        }

        // As in buildKlines15, the merge must happen before item0 is appended.
        JWebSocketClientService.mergeEntry(items.get(items.size() - 1), item0);
        items.add(item0);//放到第60个下标

        batch.items = items;
        return batch;
    }

    /**
     * 构建 3 秒 K 线数据。
     */
    public static KlineBatch buildKlines3(WSSendTypeEnum wsSendTypeEnum, JSONObject data, String productCode, String ts) {
        // The steps are the same as in buildKlines15, with a window of 60 * 3. The target count
        // and spacing come from KlineConfig.KLINE_COUNT_3 and KLINE_STEP_3 instead of fixed
        // numbers.
        KlineBatch batch = new KlineBatch();
        List<KlineItem> items = new ArrayList<>();
        JSONArray p = JsonUtils.getJsonArray(data, "p"); //最新价格
        JSONArray d = JsonUtils.getJsonArray(data, "d");  //时间戳
        JSONArray o_json = JsonUtils.getJsonArray(data, "o");  //开
        JSONArray c_json = JsonUtils.getJsonArray(data, "c");  //收
        JSONArray h_json = JsonUtils.getJsonArray(data, "h");  //高
        JSONArray l_json = JsonUtils.getJsonArray(data, "l");  //低

        //处理渲染对象第0条数据
        KlineItem item0 = new KlineItem();
        item0.code = productCode;
        item0.setTs(ts);
        //渲染数据的实时价格p、时间d
        double p_temp = p.getDoubleValue(0);
        long d_temp = d.getLongValue(0);
        item0.setTime(d_temp);
        //实际时间戳 = d[i]的原始值 + 时间戳差值（手机时间戳 - 后端数据时间戳）
        long timeOffset = DateUtils.getCorrectedTime() / 1000 - d_temp;
        item0.setTime(d_temp + timeOffset);
        if (o_json != null && o_json.size() > 0) {
            item0.setOpen(o_json.getDoubleValue(0));
        }
        double close0 = 0d;
        if (c_json != null && c_json.size() > 0) {
            close0 = c_json.getDoubleValue(0);
            item0.setClose(close0);
        }
        if (p_temp == 0d) {
            item0.setPrice(close0);
        } else {
            item0.setPrice(p_temp);
        }
        if (h_json != null && h_json.size() > 0) {
            item0.setHigh(h_json.getDoubleValue(0));
        }
        if (l_json != null && l_json.size() > 0) {
            item0.setLow(l_json.getDoubleValue(0));
        }

        long time = 0;
        // lastIndex：可供复用的K线下标
        int lastIndex = 0;
        for (int i = 0; i < d.size(); i++) {
            long time_ = d.getLongValue(i);
            if (time == 0 && item0.getTime() != time_) {
                time = time_;
            }
            // Entries are kept while they are positive and lie no more than 60 * 3 below time.
            if (time_ > 0 && item0.getTime() != time && time - time_ <= 60 * 3) {
                lastIndex = i; // 持续更新，循环结束时保留最后一个符合条件的下标
            } else {
                break;
            }
        }

        for (int i = 1; i <= lastIndex; i++) {
            KlineItem item = new KlineItem();
            item.code = productCode;
            item.setTs(ts);
            double p1 = p.getDoubleValue(i); //最新价格
            item.setTime(d.getLongValue(i));  //时间戳
            if (o_json != null && o_json.size() > 0) {
                item.setOpen(o_json.getDoubleValue(i)); //开
            }
            double close = 0d;
            if (c_json != null && c_json.size() > 0) {
                close = c_json.getDoubleValue(i);
                item.setClose(close); //收
            }
            if (p1 == 0d) {
                item.setPrice(close);
            } else {
                item.setPrice(p1);
            }
            if (h_json != null && h_json.size() > 0) {
                item.setHigh(h_json.getDoubleValue(i)); //高
            }
            if (l_json != null && l_json.size() > 0) {
                item.setLow(l_json.getDoubleValue(i)); //低
            }
            items.add(0, item);
        }
        //保证共 KLINE_COUNT_3 根曲线，不充满则生成插值data
        if (items.size() > KlineConfig.KLINE_COUNT_3) {
            while (items.size() > KlineConfig.KLINE_COUNT_3) {
                // The step rule is the same as in buildKlines15 with KLINE_COUNT_3 in place of 60,
                // so a pass never removes more than the excess over KLINE_COUNT_3.
                int step = (int) Math.ceil(items.size() / ((double) (items.size() - KlineConfig.KLINE_COUNT_3)));
                Iterator<KlineItem> it = items.iterator();
                int index = 0;
                while (it.hasNext()) {
                    it.next();
                    if (index % step == 0) {
                        it.remove();
                    }
                    index++;
                }
            }

            while (items.size() < KlineConfig.KLINE_COUNT_3) {
                int diff = KlineConfig.KLINE_COUNT_3 - items.size();
                int size = items.size();
                for (int i = 0, count = 1; i < size && diff >= count; i++) {
                    if (i > 0 && i < items.size()) {
                        KlineItem item = new KlineItem();
                        item.code = productCode;
                        item.setTs(ts);
                        item.setTime(items.get(i).getTime());
                        item.setOpen((items.get(i).getOpen() + items.get(i - 1).getOpen()) / 2);
                        item.setClose((items.get(i).getClose() + items.get(i - 1).getClose()) / 2);
                        item.setPrice((items.get(i).getPrice() + items.get(i - 1).getPrice()) / 2);
                        item.setHigh((items.get(i).getHigh() + items.get(i - 1).getHigh()) / 2);
                        item.setLow((items.get(i).getLow() + items.get(i - 1).getLow()) / 2);
                        items.add(i, item);
                        i++;
                        count++;
                    }
                }
            }
        } else if (items.size() < KlineConfig.KLINE_COUNT_3) {
            seedItems(items, item0, productCode, ts);
            while (items.size() < KlineConfig.KLINE_COUNT_3) {
                int diff = KlineConfig.KLINE_COUNT_3 - items.size();
                int size = items.size();
                for (int i = 0, count = 1; i < size && diff >= count; i++) {
                    if (i > 0 && i < items.size()) {
                        KlineItem item = new KlineItem();
                        item.code = productCode;
                        item.setTs(ts);
                        item.setTime(items.get(i).getTime());
                        item.setOpen((items.get(i).getOpen() + items.get(i - 1).getOpen()) / 2);
                        item.setClose((items.get(i).getClose() + items.get(i - 1).getClose()) / 2);
                        item.setPrice((items.get(i).getPrice() + items.get(i - 1).getPrice()) / 2);
                        item.setHigh((items.get(i).getHigh() + items.get(i - 1).getHigh()) / 2);
                        item.setLow((items.get(i).getLow() + items.get(i - 1).getLow()) / 2);
                        items.add(i, item);
                        i++;
                        count++;
                    }
                }
            }
        }

        // 为前设定条数的数据重新编排时间
        for (int i = 0; i < KlineConfig.KLINE_COUNT_3; i++) {
            // Item i gets time - 180 + KLINE_STEP_3 * (i + 1) + timeOffset. Consecutive items are
            // therefore KLINE_STEP_3 apart, starting one step after time - 180 + timeOffset. Where
            // the last one lands relative to item0's time depends on KLINE_COUNT_3 * KLINE_STEP_3.
            items.get(i).setTime(time - 60 * 3 + KlineConfig.KLINE_STEP_3 * (i + 1) + timeOffset);
        }

        // Merge before item0 is appended, for the same reason as in buildKlines15.
        JWebSocketClientService.mergeEntry(items.get(items.size() - 1), item0);
        items.add(item0);//放到最后

        batch.items = items;
        return batch;
    }

    // ══════════════════════════════════════════════════════════════
    // 秒级 K 线数据构建
    // ══════════════════════════════════════════════════════════════

    /**
     * 构建 5 秒 K 线数据。
     */
    public static KlineBatch buildKlines5(WSSendTypeEnum wsSendTypeEnum, JSONObject data, String productCode, String ts) {
        // The steps are the same as in buildKlines3, with a window of 60 * 5 and with
        // KlineConfig.KLINE_COUNT_5 and KLINE_STEP_5 as count and spacing.
        KlineBatch batch = new KlineBatch();
        List<KlineItem> items = new ArrayList<>();
        JSONArray p = JsonUtils.getJsonArray(data, "p"); //最新价格
        JSONArray d = JsonUtils.getJsonArray(data, "d");  //时间戳
        JSONArray o_json = JsonUtils.getJsonArray(data, "o");  //开
        JSONArray c_json = JsonUtils.getJsonArray(data, "c");  //收
        JSONArray h_json = JsonUtils.getJsonArray(data, "h");  //高
        JSONArray l_json = JsonUtils.getJsonArray(data, "l");  //低

        //处理渲染对象第0条数据
        KlineItem item0 = new KlineItem();
        item0.code = productCode;
        item0.setTs(ts);
        //渲染数据的实时价格p、时间d
        double p_temp = p.getDoubleValue(0);
        long d_temp = d.getLongValue(0);
        item0.setTime(d_temp);
        //实际时间戳 = d[i]的原始值 + 时间戳差值（手机时间戳 - 后端数据时间戳）
        long timeOffset = DateUtils.getCorrectedTime() / 1000 - d_temp;
        item0.setTime(d_temp + timeOffset);
        if (o_json != null && o_json.size() > 0) {
            item0.setOpen(o_json.getDoubleValue(0));
        }
        double close0 = 0d;
        if (c_json != null && c_json.size() > 0) {
            close0 = c_json.getDoubleValue(0);
            item0.setClose(close0);
        }
        if (p_temp == 0d) {
            item0.setPrice(close0);
        } else {
            item0.setPrice(p_temp);
        }
        if (h_json != null && h_json.size() > 0) {
            item0.setHigh(h_json.getDoubleValue(0));
        }
        if (l_json != null && l_json.size() > 0) {
            item0.setLow(l_json.getDoubleValue(0));
        }

        long time = 0;
        // lastIndex：可供复用的K线下标
        int lastIndex = 0;
        for (int i = 0; i < d.size(); i++) {
            long time_ = d.getLongValue(i);
            if (time == 0 && item0.getTime() != time_) {
                time = time_;
            }
            // Entries are kept while they are positive and lie no more than 60 * 5 below time.
            if (time_ > 0 && item0.getTime() != time && time - time_ <= 60 * 5) {
                lastIndex = i; // 持续更新，循环结束时保留最后一个符合条件的下标
            } else {
                break;
            }
        }

        for (int i = 1; i <= lastIndex; i++) {
            KlineItem item = new KlineItem();
            item.code = productCode;
            item.setTs(ts);
            double p1 = p.getDoubleValue(i); //最新价格
            item.setTime(d.getLongValue(i));  //时间戳
            if (o_json != null && o_json.size() > 0) {
                item.setOpen(o_json.getDoubleValue(i)); //开
            }
            double close = 0d;
            if (c_json != null && c_json.size() > 0) {
                close = c_json.getDoubleValue(i);
                item.setClose(close); //收
            }
            if (p1 == 0d) {
                item.setPrice(close);
            } else {
                item.setPrice(p1);
            }
            if (h_json != null && h_json.size() > 0) {
                item.setHigh(h_json.getDoubleValue(i)); //高
            }
            if (l_json != null && l_json.size() > 0) {
                item.setLow(l_json.getDoubleValue(i)); //低
            }
            items.add(0, item);
        }
        //保证共 KLINE_COUNT_5 根曲线，不充满则生成插值data
        if (items.size() > KlineConfig.KLINE_COUNT_5) {
            while (items.size() > KlineConfig.KLINE_COUNT_5) {
                int step = (int) Math.ceil(items.size() / ((double) (items.size() - KlineConfig.KLINE_COUNT_5)));
                Iterator<KlineItem> it = items.iterator();
                int index = 0;
                while (it.hasNext()) {
                    it.next();
                    if (index % step == 0) {
                        it.remove();
                    }
                    index++;
                }
            }

            while (items.size() < KlineConfig.KLINE_COUNT_5) {
                int diff = KlineConfig.KLINE_COUNT_5 - items.size();
                int size = items.size();
                for (int i = 0, count = 1; i < size && diff >= count; i++) {
                    if (i > 0 && i < items.size()) {
                        KlineItem item = new KlineItem();
                        item.code = productCode;
                        item.setTs(ts);
                        item.setTime(items.get(i).getTime());
                        item.setOpen((items.get(i).getOpen() + items.get(i - 1).getOpen()) / 2);
                        item.setClose((items.get(i).getClose() + items.get(i - 1).getClose()) / 2);
                        item.setPrice((items.get(i).getPrice() + items.get(i - 1).getPrice()) / 2);
                        item.setHigh((items.get(i).getHigh() + items.get(i - 1).getHigh()) / 2);
                        item.setLow((items.get(i).getLow() + items.get(i - 1).getLow()) / 2);
                        items.add(i, item);
                        i++;
                        count++;
                    }
                }
            }
        } else if (items.size() < KlineConfig.KLINE_COUNT_5) {
            seedItems(items, item0, productCode, ts);
            while (items.size() < KlineConfig.KLINE_COUNT_5) {
                int diff = KlineConfig.KLINE_COUNT_5 - items.size();
                int size = items.size();
                for (int i = 0, count = 1; i < size && diff >= count; i++) {
                    if (i > 0 && i < items.size()) {
                        KlineItem item = new KlineItem();
                        item.code = productCode;
                        item.setTs(ts);
                        item.setTime(items.get(i).getTime());
                        item.setOpen((items.get(i).getOpen() + items.get(i - 1).getOpen()) / 2);
                        item.setClose((items.get(i).getClose() + items.get(i - 1).getClose()) / 2);
                        item.setPrice((items.get(i).getPrice() + items.get(i - 1).getPrice()) / 2);
                        item.setHigh((items.get(i).getHigh() + items.get(i - 1).getHigh()) / 2);
                        item.setLow((items.get(i).getLow() + items.get(i - 1).getLow()) / 2);
                        items.add(i, item);
                        i++;
                        count++;
                    }
                }
            }
        }

        // 为前设定条数的数据重新编排时间
        for (int i = 0; i < KlineConfig.KLINE_COUNT_5; i++) {
            // Times start at time - 300 + KLINE_STEP_5 + timeOffset and rise by KLINE_STEP_5 per
            // item.
            items.get(i).setTime(time - 60 * 5 + KlineConfig.KLINE_STEP_5 * (i + 1) + timeOffset);
        }

        JWebSocketClientService.mergeEntry(items.get(items.size() - 1), item0);
        items.add(item0);//放到最后

        batch.items = items;
        return batch;
    }

    // ══════════════════════════════════════════════════════════════
    // 实时 tick 推送
    // ══════════════════════════════════════════════════════════════

    /**
     * 数据不足两条时，以最近一条（或第0条渲染数据）补齐，保证插值可进行。
     */
    private static void seedItems(List<KlineItem> items, KlineItem item0, String productCode, String ts) {
        // Pads the list to two items by copying the last item, or item0 when the list is empty. A
        // list of zero or one item therefore ends as two equal points, and interpolation then
        // fills the target count with one repeated value. code and ts come from the arguments;
        // time, open, close, price, high and low are copied from the source.
        while (items.size() < 2) {
            KlineItem src = items.isEmpty() ? item0 : items.get(items.size() - 1);
            KlineItem item = new KlineItem();
            item.code = productCode;
            item.setTs(ts);
            item.setTime(src.getTime());
            item.setOpen(src.getOpen());
            item.setClose(src.getClose());
            item.setPrice(src.getPrice());
            item.setHigh(src.getHigh());
            item.setLow(src.getLow());
            items.add(item);
        }
    }

    /**
     * 处理实时 tick 推送（mk0/mk1/.../mkd1），构建 KlineItem 后交给 JWebSocketClientService。
     */
    public static void onRealtimeTick(JSONObject result, WSSendTypeEnum type) {
        // Builds one KlineItem from result.data and hands it to JWebSocketClientService.syncEntry;
        // a missing result or data returns without any call. pc and ts are read from result, and
        // the price fields from data.
        if (result == null) {
            return;
        }
        String pc = JsonUtils.getString(result, "pc");
        String ts = JsonUtils.getString(result, "ts");
        JSONObject data = JsonUtils.getJsonObject(result, "data");
        if (data == null) {
            return;
        }

        KlineItem item = new KlineItem();
        item.code = pc;
        // Missing fields default to 0, and a zero p takes the close instead, so p = 0 with c =
        // 12.5 gives a price of 12.5. The time is used as sent, with no timeOffset as in the batch
        // builders.
        double p = JsonUtils.getDoubleOrDefault(data, "p", 0d);
        item.setTime(JsonUtils.getLongOrDefault(data, "d", 0L));
        item.setOpen(JsonUtils.getDoubleOrDefault(data, "o", 0d));
        double close = JsonUtils.getDoubleOrDefault(data, "c", 0d);
        item.setClose(close);
        if (p == 0d) {
            item.setPrice(close);
        } else {
            item.setPrice(p);
        }
        item.setHigh(JsonUtils.getDoubleOrDefault(data, "h", 0d));
        item.setLow(JsonUtils.getDoubleOrDefault(data, "l", 0d));
        item.setDiff(JsonUtils.getDoubleOrDefault(data, "dif", 0d));
        item.setDiffRatio(JsonUtils.getDoubleOrDefault(data, "difr", 0d));
        item.setTs(ts);

        JWebSocketClientService.syncEntry(item);
    }

    // ══════════════════════════════════════════════════════════════
    // K 线最新推送（mk1l, mk5l, ..., mkd1l, mc3l, mc5l 等）
    // ══════════════════════════════════════════════════════════════

    /**
     * 处理多级别 K 线最新推送，按 usm 构建数据后通过事件下发。
     */
    public static void dispatchKlineUpdate(JSONObject result, WSSendTypeEnum type) {
        if (result == null) {
            return;
        }

        // A missing usm returns early. -1 doubles as the not-present marker, so an explicit usm of
        // -1 is dropped too.
        int cmd = JsonUtils.getIntegerOrDefault(result, "usm", -1);
        if (cmd == -1) {
            return;
        }

        String pc = JsonUtils.getString(result, "pc");
        String ts = JsonUtils.getString(result, "ts");
        JSONObject data = JsonUtils.getJsonObject(result, "data");

        // An absent or empty data object ends processing before any builder runs, so the builders
        // only ever see a non-empty object.
        if (data == null || data.size() <= 0) {
            return;
        }

        KlineBatch batch;
        // usm selects the builder: 3, 5, 15, 30 or 60. Any other value is dropped silently, and
        // the message type is passed to each builder unchanged.
        switch (cmd) {
            case 3:
                batch = buildKlines3(type, data, pc, ts);
                break;
            case 5:
                batch = buildKlines5(type, data, pc, ts);
                break;
            case 15:
                batch = buildKlines15(type, data, pc, ts);
                break;
            case 30:
                batch = buildKlines30(type, data, pc, ts);
                break;
            case 60:
                batch = buildKlines60(type, data, pc, ts);
                break;
            default:
                return;
        }

        // Batches with no items can only come from buildKlines60, because the other builders
        // always append item0; such batches are not posted.
        if (batch == null || batch.items == null || batch.items.size() < 1) {
            return;
        }

        // The batch travels as a JSON string under "data", next to the usm value under "type" and
        // the fixed value 169 under "nofince". EventBus receives the intent under event id 174.
        Intent intent = new Intent();
        intent.putExtra("nofince", 169);
        intent.putExtra("type", cmd);
        //序列化对象：KlineBatch
        intent.putExtra("data", JsonUtils.toJsonString(batch));
        EventBus.getDefault().postEventById(174, intent);
    }
}

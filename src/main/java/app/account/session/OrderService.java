/*
 * Static wrappers that each make one ApiRequests call for trade orders, payouts, recharges or the
 * account, parse the JSON result with ResponseParser and ResponseParser2, and return a Job. On
 * success a method sets output TRUE and puts the parsed object in the target. On failure it sets
 * output FALSE and puts a message in the target, often with the HTTP code as the extra. Side
 * effects happen before the Job is returned: balance changes through AppConfig.adjustBalance,
 * writes to the DAOs and file cache, and EventBus posts. Several methods read the local time
 * before the request and pass it to isSuccessSynced along with the result.
 */
package app.account.session;

import app.api.request.ApiRequests;
import app.api.request.HttpResult;
import app.config.AppConfig;
import app.data.dao.ConfigManager;
import app.data.dao.DemoRecordDao;
import app.data.dao.Int3Dao;
import app.data.dao.OrderNotificationStore;
import app.data.dao.SessionManager;
import app.data.dao.ValueDao;
import app.events.Job;
import app.events.dispatch.EventBus;
import app.analytics.EventNames;
import app.analytics.FirebaseTracker;
import app.http.model.RequestStats;
import app.http.model.ResourceInfo;
import app.http.response.ListResponse;
import app.http.response.PageInfo;
import app.http.response.ResultHeader;
import app.http.response.StatsResponse;
import app.http.response.TagGroups;
import app.http.response.ViewConfig;
import app.image.file.FileUtils;
import app.json.parse.ResponseParser;
import app.json.parse.ResponseParser2;
import app.model.Heartbeat;
import app.model.payment.Amount;
import app.model.payment.PaymentOrder;
import app.prefs.UserInfoPrefs;
import app.request.queue.QueueUtil;
import app.resources.ResourceUtils;
import app.state.AppState;
import app.trade.queue.OrderSubmitter;
import app.ui.system.OrderStatusText;
import app.util.storage.CryptoUtils;
import app.util.storage.JsonUtils;
import app.util.storage.NumberUtils;

import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.client.R;
import com.dorrinia.platform.tools.AppLogs;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static methods and no fields, so its calls share state only through the config, DAOs,
 * queues and event bus they touch.
 */
public class OrderService extends AccountVerifier {

    /**
     * Polls one trade order's state and parses it into a ResourceInfo. When parsing succeeds it
     * returns that order as the target, whatever its state, and may also credit the balance.
     */
    public static Job fetchOrderDetail(String orderId) {
        // The time is read before the request is sent and handed to isSuccessSynced with the
        // response.
        long localTimestamp = System.currentTimeMillis();
        Job job = new Job(Boolean.FALSE);
        HttpResult httpResult = ApiRequests.checkOrderState(orderId);
        if (httpResult.ok && httpResult.isSuccessSynced(localTimestamp)) {
            JSONObject jSONObject = httpResult.getResult();
            if (jSONObject != null) {
                ResourceInfo tradeOrder = new ResourceInfo();
                boolean parseOk = ResponseParser2.fillTradeOrder(tradeOrder, jSONObject);
                if(parseOk) {
                    // The balance is credited only for id 1, and the amount depends on state. For
                    // price 10 and fee 2, state 1 adds 12 and state 3 adds 10. Any other state
                    // changes nothing.
                    if (tradeOrder.id == 1) {
                        if (tradeOrder.state == 1) {
                            AppConfig.adjustBalance(tradeOrder.price + tradeOrder.fee);
                            // The queue entry is added only when the share-tips preference is off.
                            // It carries the same price plus fee sum that was credited, formatted
                            // by NumberUtils.formatTrimmed.
                            if(!UserInfoPrefs.isUserWinShareTips()){
                                QueueUtil.enqueue(4, NumberUtils.formatTrimmed( tradeOrder.price + tradeOrder.fee),false,false);
                            }
                        } else if (tradeOrder.state == 3) {
                            AppConfig.adjustBalance(tradeOrder.price);
                        }
                    }
                    job.setTarget(tradeOrder);
                    job.setOutput(Boolean.TRUE);
                    return job;
                }
            }
        }
        // Reached on transport failure, an unsuccessful response, a null result or a failed parse.
        // No target is set on this path, so the caller gets no message.
        job.setOutput(Boolean.FALSE);
        return job;
    }

    /**
     * Requests the order-out sign for an amount and pay type. On success the amount is taken from
     * the local balance and the server message becomes the target.
     */
    public static Job settleOrder(double price, int payType) {
        Job job = new Job(Boolean.FALSE);
        HttpResult httpResult = ApiRequests.getOrderOutSign(price, payType);
        if (httpResult.ok) {
            if (httpResult.isSuccess()) {
                JSONObject jSONObject = httpResult.getResult();
                if (jSONObject != null) {
                    // The returned ordid is stored with status -3 in Int3Dao, the same store
                    // fetchRecords later writes statuses into. It is also cached through
                    // ConfigManager in a form encoded for the current user.
                    String orderId = JsonUtils.getString(jSONObject, "ordid");
                    Int3Dao.saveOrderStatus(orderId, -3);
                    ConfigManager.setCachedUrl(CryptoUtils.encodeForCurrentUser(orderId, 1));
                }
                // Runs even when the result object is null, so a successful response always
                // deducts the amount. For example, price 50 gives adjustBalance(-50).
                AppConfig.adjustBalance(-price);
                job.setTarget(httpResult.getMsg());
                job.setOutput(Boolean.TRUE);
                return job;
            } else {
                // On a business failure the result is passed to ResponseParser.handleNothing
                // before the server message is returned.
                ResponseParser.handleNothing(httpResult);
                job.setTarget(httpResult.getMsg());
                job.setOutput(Boolean.FALSE);
                return job;
            }
        }
        // On transport failure the raw msg field is used rather than getMsg().
        job.setTarget(httpResult.msg);
        job.setOutput(Boolean.FALSE);
        return job;
    }

    /**
     * Fetches a page of trade orders. The "reckon" object becomes the header and the "list" array
     * becomes ResourceInfo items.
     */
    public static Job fetchOrders(Amount listRequest) {
        long localTimestamp = System.currentTimeMillis();
        Job job = new Job(Boolean.FALSE);
        HttpResult httpResult = ApiRequests.getTradeOrderList(listRequest);
        // A null result is checked here, unlike the single-order calls, and is reported as the
        // generic network-error string with no code.
        if (httpResult == null) {
            job.setTarget(ResourceUtils.getString(R.string.http_network_error));
            job.setOutput(Boolean.FALSE);
        } else if (httpResult.ok) {
            if (httpResult.isSuccessSynced(localTimestamp)) {
                try {
                    JSONObject jSONObject = httpResult.getResult();
                    if(jSONObject != null) {
                        StatsResponse list = new StatsResponse();
                        list.items = new ArrayList<>();
                        JSONObject statsCount = JsonUtils.getJsonObject(jSONObject, "reckon");
                        // The stats object goes through parseOrderConfig with true; its result is
                        // used as the list header unchecked.
                        Heartbeat indexInfo = ResponseParser.parseOrderConfig(statsCount, true);
                        list.header = indexInfo;
                        JSONArray jSONArray = JsonUtils.getJsonArray(jSONObject, "list");
                        // With no "list" array the call still succeeds, returning an empty item
                        // list.
                        if (jSONArray != null) {
                            for (int i = 0; i < jSONArray.size(); i++) {
                                ResourceInfo tradeOrder = new ResourceInfo();
                                JSONObject orderJson = JsonUtils.getJsonObjectAt(jSONArray,i);
                                boolean parsedOk = ResponseParser2.fillTradeOrder(tradeOrder, orderJson);
                                // Entries that fillTradeOrder rejects are dropped silently, so the
                                // item count can be below the array size. For example, five
                                // entries with one bad entry give four items.
                                if (parsedOk) {
                                    list.items.add(tradeOrder);
                                }
                            }
                        }
                        job.setTarget(list);
                        job.setOutput(Boolean.TRUE);
                        return job;
                    }
                }catch (Exception e){
                    // A parse exception is logged and falls through to the same generic error as a
                    // null result object, with the HTTP code as the extra.
                    AppLogs.c(e);
                }
                job.setTarget(ResourceUtils.getString(R.string.http_network_error));
                job.setExtra(httpResult.getCode());
                job.setOutput(Boolean.FALSE);
            } else {
                job.setOutput(Boolean.FALSE);
                job.setExtra(httpResult.getCode());
                job.setTarget(httpResult.getMsg());
            }
        } else {
            job.setOutput(Boolean.FALSE);
            job.setExtra(httpResult.getCode());
            job.setTarget(httpResult.msg);
        }
        return job;
    }

    /**
     * Loads the recharge catalogue. The one response is parsed three ways: the goods list goes in
     * the target, payment channels in the extra, and the callback filter in the input.
     */
    public static Job fetchCategories(String fileName, boolean forceRefresh) {
        Job job = new Job(Boolean.FALSE);
        HttpResult cloudResult = ApiRequests.getRechargeSkuList(forceRefresh);
        if (cloudResult.ok) {
            if (cloudResult.isSuccess()) {
                ArrayList<ResultHeader> list = ResponseParser2.parseRechargeGoodsList(cloudResult.getResult());
                ArrayList<PageInfo> bannerList = ResponseParser2.parsePaymentChannelList(cloudResult.getResult());
                TagGroups groupItem = ResponseParser2.parseCallbackFilter(cloudResult.getResult());
                // The raw response text is written to fileName as a cache only when the goods list
                // parsed. If the list is null or the write fails, the result is marked stale.
                // Output stays TRUE in both cases.
                if (list != null) {
                    boolean saveOk = FileUtils.writeText(fileName, cloudResult.msg);
                    if (!saveOk) {
                        cloudResult.markStale(true);
                    }
                } else {
                    cloudResult.markStale(true);
                }
                job.setTarget(list);
                job.setExtra(bannerList);
                job.setInput(groupItem);
                job.setOutput(Boolean.TRUE);
            } else {
                job.setTarget(cloudResult.getMsg());
                // A business failure sets the extra to FALSE.
                job.setExtra(Boolean.FALSE);
            }
        } else {
            job.setTarget(cloudResult.msg);
            // On transport failure the extra is TRUE except for code 304. For example, 500 gives
            // TRUE and 304 gives FALSE.
            job.setExtra(cloudResult.code != 304);
        }
        return job;
    }

    /**
     * Fetches the recharge log page, built the same way as fetchOrders, using fillRefundOrder into
     * RequestStats records. It also settles pending deposit notifications that have now succeeded.
     */
    public static Job fetchRechargeLogs(Amount listRequest) {
        long localTimestamp = System.currentTimeMillis();
        Job job = new Job(Boolean.FALSE);
        HttpResult httpResult = ApiRequests.getRechargeLogs(listRequest);
        if (httpResult == null) {
            job.setTarget(ResourceUtils.getString(R.string.http_network_error));
            job.setOutput(Boolean.FALSE);
        } else if (httpResult.ok) {
            if (httpResult.isSuccessSynced(localTimestamp)) {
                try {
                    JSONObject jSONObject = httpResult.getResult();
                    if(jSONObject != null) {
                        ListResponse list = new ListResponse();
                        list.items = new ArrayList<>();
                        JSONObject statsCount = JsonUtils.getJsonObject(jSONObject, "reckon");
                        Heartbeat indexInfo = ResponseParser.parseOrderConfig(statsCount, true);
                        list.header = indexInfo;
                        JSONArray jSONArray = JsonUtils.getJsonArray(jSONObject, "list");
                        if (jSONArray != null) {
                            // The pending keys are read once, before the loop, and reused for
                            // every record in the page.
                            List<String> pendingItems = OrderNotificationStore.getPendingKeys();
                            for (int i = 0; i < jSONArray.size(); i++) {
                                RequestStats payRecord = new RequestStats();
                                JSONObject orderJson = JsonUtils.getJsonObjectAt(jSONArray,i);
                                boolean parsedOk = ResponseParser2.fillRefundOrder(payRecord, orderJson);
                                if (parsedOk) {
                                    list.items.add(payRecord);
                                    if (pendingItems != null && pendingItems.size() > 0) {
                                        for (String str : pendingItems) {
                                            // A key matches only when it equals the record's
                                            // orderSn and OrderStatusText maps the record's kind
                                            // and status to exactly "Success". A null orderSn
                                            // never matches, because equals is called on the key.
                                            if (str.equals(payRecord.orderSn) && OrderStatusText.getStatusText(payRecord.kind, payRecord.status).equals("Success")) {
                                                int rate = OrderNotificationStore.getPendingCount(str);
                                                // Only a positive pending count triggers removal and
                                                // analytics. The count is sent as the rate, so a
                                                // count of 0 leaves the key stored and logs nothing.
                                                if (rate > 0) {
                                                    OrderNotificationStore.removePending(str);
                                                    FirebaseTracker.logEventWithUser(AppState.getApplication(), EventNames.depositUserSuccess);
                                                    FirebaseTracker.logRate(rate);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        job.setTarget(list);
                        job.setOutput(Boolean.TRUE);
                        return job;
                    }
                }catch (Exception e){
                    // Exceptions from parsing or from the notification handling are logged here.
                    // They discard the page and return the generic network error.
                    AppLogs.c(e);
                }
                job.setTarget(ResourceUtils.getString(R.string.http_network_error));
                job.setExtra(httpResult.getCode());
                job.setOutput(Boolean.FALSE);
            } else {
                job.setOutput(Boolean.FALSE);
                job.setExtra(httpResult.getCode());
                job.setTarget(httpResult.getMsg());
            }
        } else {
            job.setOutput(Boolean.FALSE);
            job.setExtra(httpResult.getCode());
            job.setTarget(httpResult.msg);
        }
        return job;
    }

    /**
     * Loads the account view. It falls back to the copy stored for the current userId on a 304, or
     * when local is true. Any path that yields a config saves it through AppConfig.saveViewConfig.
     */
    public static Job fetchAccountInfo(boolean local) {
        long localTimestamp = System.currentTimeMillis();
        HttpResult cloudResult = ApiRequests.getBaseAccounts();
        Job job = new Job(Boolean.FALSE);
        if (cloudResult.ok) {
            if (cloudResult.isSuccessSynced(localTimestamp)) {
                JSONObject json = cloudResult.getResult();
                if (cloudResult != null) {
                    // The parsed wallet is saved and announced only if
                    // SessionManager.updateViewConfig also accepts it with the raw JSON. Otherwise
                    // the result is marked stale and the method falls through to the error path.
                    ViewConfig viewConfig = ResponseParser2.parseWallet(json);
                    if (viewConfig != null && SessionManager.updateViewConfig(viewConfig, json)) {
                        AppConfig.saveViewConfig(viewConfig);
                        job.setOutput(Boolean.TRUE);
                        job.setTarget(viewConfig);
                        // Event 171 carries "nofince" set to 170. The same post is made from both
                        // 304 fallbacks but not from the local fallback at the end.
                        Intent newIntent = new Intent();
                        newIntent.putExtra("nofince", 170);
                        EventBus.getDefault().postEventById(171, newIntent);
                        return job;
                    }
                    cloudResult.markStale(true);
                } else {
                    cloudResult.markStale(true);
                }
            } else {
                // 304: not modified, fall back to the stored account data
                if (cloudResult.code == 304) {
                    // A not-modified answer is served from the stored view for the current userId.
                    // If nothing is stored, it is treated as a failure.
                    ViewConfig localConfig = SessionManager.getAccountView(String.valueOf(AppConfig.userId));
                    if (localConfig != null) {
                        AppConfig.saveViewConfig(localConfig);
                        job.setOutput(Boolean.TRUE);
                        job.setTarget(localConfig);
                        Intent newIntent = new Intent();
                        newIntent.putExtra("nofince", 170);
                        EventBus.getDefault().postEventById(171, newIntent);
                        return job;
                    }
                }
                cloudResult.markStale(true);
            }
            // Set before the local fallback, so a successful fallback replaces this message with
            // the stored config.
            job.setTarget(ResourceUtils.getString(R.string.accout_request_error));
        } else {
            // A 304 can also arrive as a transport-level failure, so the stored-view lookup is
            // repeated here.
            if (cloudResult.code == 304) {
                ViewConfig localConfig = SessionManager.getAccountView(String.valueOf(AppConfig.userId));
                if (localConfig != null) {
                    AppConfig.saveViewConfig(localConfig);
                    job.setOutput(Boolean.TRUE);
                    job.setTarget(localConfig);
                    Intent newIntent = new Intent();
                    newIntent.putExtra("nofince", 170);
                    EventBus.getDefault().postEventById(171, newIntent);
                    return job;
                }
            }
            job.setTarget(cloudResult.getMsg());
        }
        // When local is true, any failure path still returns output TRUE if a stored view exists,
        // though no event is posted. Without a stored view the earlier message stays as the
        // target.
        if (local) {
            ViewConfig localConfig = SessionManager.getAccountView(String.valueOf(AppConfig.userId));
            if (localConfig != null) {
                AppConfig.saveViewConfig(localConfig);
                job.setOutput(Boolean.TRUE);
                job.setTarget(localConfig);
            }
        }
        return job;
    }

    /**
     * Fetches the order-out sign list. It parses records with fillOrder and writes each record's
     * status into Int3Dao.
     */
    public static Job fetchRecords(Amount listRequest) {
        long localTimestamp = System.currentTimeMillis();
        Job job = new Job(Boolean.FALSE);
        HttpResult cloudResult = ApiRequests.getOrderOutSignList(listRequest);
        if (cloudResult == null) {
            job.setTarget(ResourceUtils.getString(R.string.http_network_error));
            job.setOutput(Boolean.FALSE);
        } else if (cloudResult.ok) {
            if (cloudResult.isSuccessSynced(localTimestamp)) {
                try {
                    JSONObject json = cloudResult.getResult();
                    if(json != null) {
                        ListResponse resourceList = new ListResponse();
                        resourceList.items = new ArrayList<>();
                        JSONObject statistics = JsonUtils.getJsonObject(json, "reckon");
                        Heartbeat indexInfo = ResponseParser.parseOrderConfig(statistics, true);
                        resourceList.header = indexInfo;
                        JSONArray resultArray = JsonUtils.getJsonArray(json, "list");
                        if (resultArray != null) {
                            for (int i = 0; i < resultArray.size(); i++) {
                                RequestStats requestStats = new RequestStats();
                                JSONObject orderJson = JsonUtils.getJsonObjectAt(resultArray,i);
                                boolean parsedOk = ResponseParser2.fillOrder(requestStats, orderJson);
                                if (parsedOk) {
                                    // Each parsed record overwrites the stored status for its
                                    // orderSn, including any -3 written by settleOrder for the
                                    // same key.
                                    Int3Dao.saveOrderStatus(requestStats.orderSn, requestStats.status);
                                    resourceList.items.add(requestStats);
                                }
                            }
                        }
                        job.setTarget(resourceList);
                        job.setOutput(Boolean.TRUE);
                        return job;
                    }
                }catch (Exception e){
                    // A logged exception discards any items parsed so far. Statuses already saved
                    // to Int3Dao before the failure stay written.
                    AppLogs.c(e);
                }
                job.setTarget(ResourceUtils.getString(R.string.http_network_error));
                job.setExtra(cloudResult.getCode());
                job.setOutput(Boolean.FALSE);
            } else {
                job.setOutput(Boolean.FALSE);
                job.setExtra(cloudResult.getCode());
                job.setTarget(cloudResult.getMsg());
            }
        } else {
            job.setOutput(Boolean.FALSE);
            job.setExtra(cloudResult.getCode());
            job.setTarget(cloudResult.msg);
        }
        return job;
    }

    /**
     * Checks a payout's state and stores payError and payCode against the order id in ValueDao
     * with type 1. checkPayOrderState does the same with type 2.
     */
    public static Job checkWithdrawState(String orderId) {
        Job job = new Job(Boolean.FALSE);
        HttpResult cloudResult = ApiRequests.getOrderOutSignState(orderId);
        if (!cloudResult.ok || !cloudResult.isSuccess()) {
            job.setOutput(Boolean.FALSE);
        } else {
            JSONObject resultObj = cloudResult.getResult();
            if (resultObj != null) {
                String payError = JsonUtils.getString(resultObj, "payError");
                // A missing payCode is stored as 0. Output is TRUE whenever a result object
                // exists, even if payError is empty or absent.
                ValueDao.saveValue(orderId, payError, JsonUtils.getIntegerOrDefault(resultObj, "payCode", 0), 1);
                job.setTarget(payError);
                job.setOutput(Boolean.TRUE);
                return job;
            } else {
                job.setOutput(Boolean.FALSE);
                return job;
            }
        }
        // Reached only when the request failed or was unsuccessful; no message is set.
        return job;
    }

    /**
     * Mirrors checkWithdrawState for pay orders, storing under type 2 so the two kinds of record
     * stay apart in ValueDao.
     */
    public static Job checkPayOrderState(String orderId) {
        Job job = new Job(Boolean.FALSE);
        HttpResult cloudResult = ApiRequests.getPayOrderState(orderId);
        if (!cloudResult.ok || !cloudResult.isSuccess()) {
            job.setOutput(Boolean.FALSE);
        } else {
            JSONObject resultObj = cloudResult.getResult();
            if (resultObj != null) {
                String payError = JsonUtils.getString(resultObj, "payError");
                ValueDao.saveValue(orderId, payError, JsonUtils.getIntegerOrDefault(resultObj, "payCode", 0), 2);
                job.setTarget(payError);
                job.setOutput(Boolean.TRUE);
                return job;
            } else {
                job.setOutput(Boolean.FALSE);
                return job;
            }
        }
        return job;
    }


    /**
     * Places a trade order. It merges the request fields with the server reply into a
     * ResourceInfo, deducts the price, saves and submits the order, then broadcasts it.
     */
    public static Job createTradeOrder(PaymentOrder purchaseRequest) {
        long localTimestamp = System.currentTimeMillis();
        Job job = new Job(Boolean.FALSE);
        HttpResult httpResult = ApiRequests.createTradeOrder(purchaseRequest);
        if (httpResult.ok) {
            if (httpResult.isSuccessSynced(localTimestamp)) {
                JSONObject result = httpResult.getResult();
                if (result != null) {
                    ResourceInfo tradeOrder = new ResourceInfo();
                    tradeOrder.author = purchaseRequest.ownerName;
                    tradeOrder.summary = purchaseRequest.getUnit();
                    // The server times ordSAt and ordEAt default to 0 when absent.
                    tradeOrder.size = JsonUtils.getLongOrDefault(result, "ordSAt", 0L);
                    tradeOrder.modified = JsonUtils.getLongOrDefault(result, "ordEAt", 0L);
                    tradeOrder.direction = purchaseRequest.getQuantity();
                    tradeOrder.price = purchaseRequest.getPrice();
                    // The profit rate and ordMoney fall back to the request's own profitRate and
                    // tax when the reply lacks them.
                    tradeOrder.ratePercent = JsonUtils.getDoubleOrDefault(result, "ordProfit", purchaseRequest.profitRate);
                    // Without an "ordid" the title becomes "0", which is also what the caller
                    // receives as the extra.
                    tradeOrder.title = String.valueOf(JsonUtils.getLongOrDefault(result, "ordid", 0L));
                    tradeOrder.size = tradeOrder.size;
                    // Converted by multiplying by 60 and truncating. For example, 1.5 gives 90 and
                    // 0.99 gives 59.
                    tradeOrder.duration = (int) (purchaseRequest.getDiscount() * 60.0);
                    tradeOrder.limitPrice = JsonUtils.getDoubleOrDefault(result, "ordMoney", purchaseRequest.getTax());
                    // The price is deducted locally only after the server accepted the order.
                    AppConfig.adjustBalance(-purchaseRequest.getPrice());
                    DemoRecordDao.saveRecord(tradeOrder);
                    OrderSubmitter.enqueue(tradeOrder, 1);
                    // The cover is set only after the record has been saved and enqueued, and
                    // before it is serialised into the event.
                    tradeOrder.cover = purchaseRequest.cover;
                    Intent newIntent = new Intent();
                    newIntent.putExtra("nofince", 174);
                    newIntent.putExtra("data", JsonUtils.toJsonString(tradeOrder));
                    // Event 175 carries "nofince" set to 174 and the order as JSON under "data".
                    EventBus.getDefault().postEventById(175, newIntent);
                    // The target is the original request, not the built order; the order id comes
                    // back in the extra.
                    job.setTarget(purchaseRequest);
                    job.setExtra(tradeOrder.title);
                    job.setOutput(Boolean.TRUE);
                    return job;
                }
            } else {
                job.setTarget(httpResult.getMsg());
            }
        } else {
            job.setTarget(httpResult.msg);
        }
        // Reached on transport failure, an unsuccessful response, or a successful response with a
        // null result. In the last case no message is set.
        job.setOutput(Boolean.FALSE);
        return job;
    }

}

/*
 * Settles or polls demo orders taken from OrderQueue, running on the queue's worker thread and
 * blocking it with SystemClock.sleep. process skips tasks less than a second old. It settles tasks
 * with status 2 against the latest cached market entry for the order's symbol, credits the demo
 * balance, saves the record, posts an event and removes the task. Other tasks go to processNew,
 * which fetches the order detail and, while it is missing or unfinished, hands over to
 * retryWithDelay's backoff of 1, 2, 3, 5 and 8 seconds. Results reach listeners as JSON on event
 * id 175.
 */
package app.trade.queue;

import app.account.session.OrderService;
import app.config.AppConfig;
import app.data.dao.DemoRecordDao;
import app.data.dao.DemoSettings;
import app.data.dao.SessionManager;
import app.events.Job;
import app.events.ResultListener;
import app.events.TaskRunner;
import app.events.dispatch.EventBus;
import app.http.model.ResourceInfo;
import app.holder.ConfigManager;
import app.market.chart.kline.entity.KlineItem;
import app.model.account.UserProfile;
import app.request.queue.QueueUtil;
import app.state.AppState;
import app.util.storage.DateUtils;
import app.util.storage.JsonUtils;
import app.util.storage.NumberUtils;
import app.websocket.WebSocketManager;

import android.content.Intent;
import android.os.SystemClock;

import com.dorrinia.core.websocket.JWebSocketClientService;
import com.dorrinia.core.websocket.dataUtil.WSSendTypeEnum;

public class OrderProcessor {

    /**
     * An order counts as finished when its id field is 1, the same value process writes when it
     * settles a task.
     */
    public static boolean isFinished(final ResourceInfo order) {
        return hasStateOne(order);
    }

    /**
     * Starts the backoff at the given delay; ob_id is passed through as the code used for the
     * follow-up QueueUtil entry.
     */
    public static void retry(final String orderId, final int delay, final String uid, final String ob_id) {
        retryWithDelay(orderId, delay, uid, ob_id);
    }



    /**
     * Reads the id field, not state; state is tested separately where it matters.
     */
    public static boolean hasStateOne(final ResourceInfo order) {
        return order.id == 1;
    }

    /**
     * Fetches the order detail once through a TaskRunner listener. A finished detail is posted;
     * otherwise it waits 1.5 seconds and enters retryWithDelay starting at 1 second.
     */
    public static void processNew(final OrderTask task) {
        TaskRunner dispatcher = new TaskRunner();
        dispatcher.setDefaultListener(new ResultListener() {
            @Override
            public void onResult(Job job) {
                // The job handed to the listener is replaced by a synchronous detail fetch keyed
                // by the order title, so the listener's own argument is never read.
                job = OrderService.fetchOrderDetail(task.order.title);
                // The job output is read as a success flag and the target must be a ResourceInfo;
                // if either test fails, the code takes the same retry path.
                if ((Boolean) job.getOutput()) {
                    if (job.getTarget() != null && job.getTarget() instanceof ResourceInfo) {
                        ResourceInfo order = (ResourceInfo) job.getTarget();
                        if (isFinished(order)) {
                            // The fetched detail takes the author of the queued order before it is
                            // serialized.
                            order.author = task.order.author;
                            // Only when the cache is invalid, the order's price does not exceed
                            // AppState's version code and its state is 1, the version flag is set
                            // and a QueueUtil entry tagged 6 is queued with the symbol.
                            if(!AppState.isCacheValid() && order.price <= AppState.getVersionCode() && order.state == 1) {
                                AppState.getInstance().versionUnknown = true;
                                QueueUtil.enqueue(6, task.order.summary, false, false);
                            }
                            // Listeners on event id 175 get the order as JSON under "data";
                            // "nofince" 170 marks this detail result, while the settlement
                            // broadcast uses 169.
                            Intent intent = new Intent();
                            intent.putExtra("nofince", 170);
                            intent.putExtra("data", JsonUtils.toJsonString(order));
                            EventBus.getDefault().postEventById(175, intent);
                        } else {
                            // Waits 1.5 seconds before the first retry, which then starts from the
                            // shortest backoff step.
                            SystemClock.sleep(1500);
                            retry(task.order.title, 1, task.order.author, task.order.summary);
                        }
                    } else {
                        SystemClock.sleep(1500);
                        retry(task.order.title, 1, task.order.author, task.order.summary);
                    }
                } else {
                    SystemClock.sleep(1500);
                    retry(task.order.title, 1, task.order.author, task.order.summary);
                }
            }
        });
        dispatcher.dispatchDefault();
        // The task leaves the queue by title once dispatchDefault returns, so the queue will not
        // process this order again; any further polling happens only inside retry.
        OrderQueue.removeByCode(task.order.title);
    }

    /**
     * Fetches the order detail and, until it is finished, retries recursively after sleeps of 1,
     * 2, 3, 5 and 8 seconds. Starting at delay 1, the fetches happen after 0, 1, 3, 6, 11 and 19
     * seconds, and the call with delay 0 is the last. A delay outside that sequence, 0 included,
     * fetches once and stops. The whole chain blocks the calling thread.
     */
    public static void retryWithDelay(final String orderId, final int delay, final String uid, final String code) {
        Job job = OrderService.fetchOrderDetail(orderId);
        if ((Boolean) job.getOutput()) {
            if (job.getTarget() != null && job.getTarget() instanceof ResourceInfo) {
                ResourceInfo order = (ResourceInfo) job.getTarget();
                // Uses the same finished test as processNew: the order is posted once and the
                // method returns without further retries.
                if (OrderProcessor.hasStateOne(order)) {
                    order.author = uid;
                    if(!AppState.isCacheValid() && order.price <= AppState.getVersionCode() && order.state == 1) {
                        AppState.getInstance().versionUnknown = true;
                        QueueUtil.enqueue(6, code, false, false);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("nofince", 170);
                    intent.putExtra("data", JsonUtils.toJsonString(order));
                    EventBus.getDefault().postEventById(175, intent);
                    return;
                }
            }
            // Reached when the fetch succeeded but returned no ResourceInfo or an unfinished
            // order; it backs off exactly like a failed fetch.
            if (delay > 0) {
                // 最后一次重试，之后不再延迟
                if (delay == 8) {
                    SystemClock.sleep(delay * 1000);
                    retryWithDelay(orderId, 0, uid, code);
                    return;
                }
                // Maps each delay to the next step, so 3 becomes 5; any other value maps to 0 and
                // the chain ends without sleeping.
                int nextDelay = (delay == 1 ? 2 : (delay == 2 ? 3 : (delay == 3 ? 5 : (delay == 5 ? 8 : 0))));
                if (nextDelay > 0) {
                    SystemClock.sleep(delay * 1000);
                    retryWithDelay(orderId, nextDelay, uid, code);
                }
            }
        } else {
            // A failed fetch follows the same schedule as an unfinished order.
            if (delay > 0) {
                if (delay == 8) {
                    SystemClock.sleep(delay * 1000);
                    retryWithDelay(orderId, 0, uid, code);
                    return;
                }
                int nextDelay = (delay == 1 ? 2 : (delay == 2 ? 3 : (delay == 3 ? 5 : (delay == 5 ? 8 : 0))));
                if (nextDelay > 0) {
                    SystemClock.sleep(delay * 1000);
                    retryWithDelay(orderId, nextDelay, uid, code);
                }
            }
        }
    }

    /**
     * 已成交状态的任务按行情最新价格结算订单，
     * 其余任务查询订单详情。
     */
    public static void process(final OrderTask task) {
        if (task == null) {
            return;
        }
        // enqueueTime is in seconds and the corrected time is divided by 1000, so a task waits at
        // least one whole second. With enqueueTime 100, a time of 100.9 s truncates to 100 and the
        // task keeps waiting; at 101 s it proceeds.
        if(task.enqueueTime + 1 > DateUtils.getCorrectedTime()/1000) {
            return;
        }
        if (task.isCompleted()) {
            KlineItem item = JWebSocketClientService.findSubEntry(task.order.summary);

            // With no cached price entry, a price request goes out over the websocket and the task
            // stays queued; OrderQueue's next wake-up tries again.
            if (item == null) {
                WebSocketManager.getInstance().sendMessage(WSSendTypeEnum.mk0, task.order.summary, -1);
                return;
            } else {
                if (Math.abs(item.getTime() - task.order.modified) > 5) {//时间差大于5秒，重新请求最新一条价格
                    //获取再次服务器数据并判断是否获取到数据
                    WebSocketManager.getInstance().sendMessage(WSSendTypeEnum.mk0, task.order.summary, -1);
                    // Blocks the worker for 3 seconds so the websocket reply can refresh the
                    // cached entry before it is read again.
                    SystemClock.sleep(3 * 1000);
                    item = JWebSocketClientService.findSubEntry(task.order.summary);
                    if (Math.abs(item.getTime() - task.order.modified) > 10) {//再次判断时间超过10秒，移除任务，结束处理。
                        // The task is dropped with no state change, balance credit or saved
                        // record.
                        OrderQueue.removeByCode(task.order.title);
                        return;
                    }
                }
                // For direction 2 the order wins when the limit price is above the market price;
                // any other direction wins when it is below. Equal prices settle as state 3.
                if (task.order.direction == 2) {
                    if (task.order.limitPrice > item.getPrice()) {//赢
                        task.order.state = 1;//赢时，state = 1，输时 state = 2，平 state = 3
                        // With stake price 100 and ratePercent 85, profit is 85 and the demo
                        // balance is credited 185, the stake plus the profit.
                        task.order.profit = task.order.price * (task.order.ratePercent / 100.0);
                        SessionManager.addToBalance("demo", task.order.price + task.order.ratePercent / 100.0 * task.order.price);
                        // 对于第一次点買、卖盈利时奖励
                        long last_demo_time = DemoSettings.getLastDemoTime();
                        long now_time = DateUtils.getCorrectedTime();
                        if (AppConfig.userId > 0) {
                            // 实体用户
                            UserProfile account_model = ConfigManager.getInstance().getUser(AppConfig.userId, false);
                            if (account_model != null && account_model.demoCount < 1) {
                                if (last_demo_time > 0) {
                                    if ((now_time - last_demo_time) > 24 * 60 * 60 * 1000) {
                                        QueueUtil.enqueue(3, NumberUtils.formatTrimmed(task.order.price + task.order.profit), false, false);
                                    }
                                } else {
                                    QueueUtil.enqueue(3, NumberUtils.formatTrimmed(task.order.price + task.order.profit), false, false);
                                }
                            }
                        } else {
                            // 本地 模拟用户
                            if (last_demo_time > 0) {
                                if ((now_time - last_demo_time) > 24 * 60 * 60 * 1000) {
                                    QueueUtil.enqueue(3, NumberUtils.formatTrimmed(task.order.price + task.order.profit), false, false);
                                }
                            } else {
                                QueueUtil.enqueue(3, NumberUtils.formatTrimmed(task.order.price + task.order.profit), false, false);
                            }
                        }
                    } else if (task.order.limitPrice < item.getPrice()) {
                        // A loss sets profit to 0 and leaves the demo balance unchanged.
                        task.order.state = 2;
                        task.order.profit = 0;
                    } else {
                        task.order.state = 3;
                        // A tie returns the stake: profit is set to the stake price and that
                        // amount is credited, so a price of 100 credits 100.
                        SessionManager.addToBalance("demo", task.order.profit = task.order.price);
                    }
                } else {
                    // Mirrors the branch above with the price comparison reversed; the payout,
                    // reward and tie rules are the same.
                    if (task.order.limitPrice < item.getPrice()) {//赢
                        task.order.state = 1;//赢时，state = 1，输时 state = 2，平 state = 3
                        task.order.profit = task.order.ratePercent / 100.0 * task.order.price;
                        SessionManager.addToBalance("demo", task.order.price + task.order.ratePercent / 100.0 * task.order.price);
                        // 对于第一次點買、卖盈利时奖励
                        long last_demo_time = DemoSettings.getLastDemoTime();
                        long now_time = DateUtils.getCorrectedTime();
                        if (AppConfig.userId > 0) {
                            // 实体用户
                            UserProfile account_model = ConfigManager.getInstance().getUser(AppConfig.userId, false);
                            if (account_model != null && account_model.demoCount < 1) {
                                if (last_demo_time > 0) {
                                    if ((now_time - last_demo_time) > 24 * 60 * 60 * 1000) {
                                        QueueUtil.enqueue(3, NumberUtils.formatTrimmed(task.order.price + task.order.profit), false, false);
                                    }
                                } else {
                                    QueueUtil.enqueue(3, NumberUtils.formatTrimmed(task.order.price + task.order.profit), false, false);
                                }
                            }
                        } else {
                            // 本地 模拟用户
                            if (last_demo_time > 0) {
                                if ((now_time - last_demo_time) > 24 * 60 * 60 * 1000) {
                                    QueueUtil.enqueue(3, NumberUtils.formatTrimmed(task.order.price + task.order.profit), false, false);
                                }
                            } else {
                                QueueUtil.enqueue(3, NumberUtils.formatTrimmed(task.order.price + task.order.profit), false, false);
                            }
                        }
                    } else if (task.order.limitPrice > item.getPrice()) {
                        task.order.state = 2;
                        task.order.profit = 0;
                    } else {
                        task.order.state = 3;
                        SessionManager.addToBalance("demo", task.order.profit = task.order.price);
                    }
                }
                // id 1 is the marker that isFinished and hasStateOne test for.
                task.order.id = 1;
                // The settlement price is stored on the order before DemoRecordDao saves it and
                // the JSON is broadcast with "nofince" 169.
                task.order.currentPrice = item.getPrice();
                DemoRecordDao.updateRecord(task.order);
                Intent intent = new Intent();
                intent.putExtra("nofince", 169);
                intent.putExtra("data", JsonUtils.toJsonString(task.order));
                EventBus.getDefault().postEventById(175, intent);
                // Removal by title is the last step, so a task that throws before this point stays
                // queued and is processed again on the next wake-up.
                OrderQueue.removeByCode(task.order.title);
            }
        } else {
            // Any status other than 2 takes the detail-polling path.
            processNew(task);
        }
    }
}

/*
 * Parses each tag's JSON value, reads its integer type and optional result object, and acts on
 * known types. These cover order notices, account bans and KYC updates, popups, forced logouts,
 * reload requests and broadcasts. The handlers work through data stores, the task dispatcher, the
 * request queues and the event bus, which takes numeric event ids. handleResponse returns
 * handleCode's value, and every path returns false, so callers always get false.
 */
package app.response;

import android.content.Context;
import android.content.Intent;

import app.analytics.EventNames;
import app.analytics.FirebaseTracker;
import app.api.request.LoginManager2;
import app.config.AppConfig;
import app.data.dao.AccountDao;
import app.data.dao.Int3Dao;
import app.data.dao.OrderNotificationStore;
import app.data.dao.ProfileDao;
import app.data.dao.UserTable;
import app.events.dispatch.EventBus;
import app.model.PopupInfo;
import app.model.account.KycStatus;
import app.model.tag.Tag;
import app.request.RequestFactory;
import app.request.RequestManager2;
import app.request.queue.QueueUtil;
import app.state.AppState;
import app.task.queue.TaskDispatcher;
import app.text.tag.AppLinks;
import app.ui.system.DialogUtils;
import app.ui.system.OrderStatusText;
import app.util.storage.JsonUtils;
import app.util.storage.StringUtils;

import com.alibaba.fastjson.JSONObject;
import com.dorrinia.core.tools.TextTagContext.ServerTag;

/**
 * Handles server messages carried by tags.
 */
public class ResponseHandler {

    /**
     * Parses the tag content and handles it by its type.
     */
    public static boolean handleResponse(final Tag tag) {
        // tag must be non-null; when parseJsonObject yields null, nothing is dispatched and the
        // result is false.
        JSONObject jsonObject = JsonUtils.parseJsonObject(tag.value);

        if (jsonObject != null) {
            JSONObject result = JsonUtils.getJsonObject(jsonObject, "result");
            // A missing type becomes 0, which falls to the default case.
            int type = JsonUtils.getIntegerOrDefault(jsonObject, "type", 0);

            // A missing result object is passed on as null, and each case decides whether to test
            // it.
            if (result != null) {
                return handleCode(tag, type, result);
            } else {
                return handleCode(tag, type, null);
            }
        }

        return false;
    }

    /**
     * Acts on a message according to its type code.
     */
    public static boolean handleCode(Tag tag, int type, JSONObject result) {
        // Only 100064 and 100060 skip their work when result is null; the other cases read from it
        // directly.
        switch (type) {
            case 100006: {
                //订单状态通知
                String orderSn = JsonUtils.getString(result, "orderSn");
                // Acts only when the notice names an order.
                if (!StringUtils.isEmpty(orderSn)) {
                    int statusCode = JsonUtils.getIntegerOrDefault(result, "status", 0);

                    // Category 1 runs the success bookkeeping. A positive pending count is removed
                    // for the order and logged to analytics with the count, then a type-2 task
                    // runs and the deposit counter goes up.
                    if (OrderStatusText.getStatusCategory(statusCode) == 1) {

                        int nofinceCount = OrderNotificationStore.getPendingCount(orderSn);
                        if (nofinceCount > 0 && null != AppState.getApplication()) {
                            OrderNotificationStore.removePending(orderSn);

                            // 记录有效用户入金
                            FirebaseTracker.logEventWithUser(AppState.getApplication(), EventNames.depositUserSuccess);

                            FirebaseTracker.logRate(nofinceCount);
                        }

                        TaskDispatcher.dispatchNow(2, true);

                        //有效充值次数+1
                        UserTable.incrementCounter();
                    }

                    // Event 171 is posted for every named order, whatever its status, with type 2;
                    // case 100058 posts the same event with type 1.
                    String orderMsg = JsonUtils.getString(result, "msg");

                    // 最新充值订单
                    Intent intent = new Intent();
                    intent.putExtra("data", orderSn);
                    intent.putExtra("type", 2);
                    intent.putExtra("resultMsg", orderMsg);
                    intent.putExtra("status", statusCode);
                    intent.putExtra("nofince", 174);

                    EventBus.getDefault().postEventById(171, intent);
                }
                break;
            }

            case 100010: {
                // Skipped when AppConfig.userId is not positive.
                if (AppConfig.userId > 0) {
                    TaskDispatcher.dispatchNow(2, true);
                }
                return false;
            }

            case 100048: {
                //账号被禁
                int userStatus = JsonUtils.getIntegerOrDefault(result, "userStatus", -2);
                AccountDao.updateLevel(userStatus);
                UserTable.setStatus(userStatus);

                // Status 0 clears the session and dispatches open_login with the context held in
                // AppState's payload, then returns before any KYC parsing.
                if (userStatus == 0) {
                    DialogUtils.showToast(AppState.getApplication(), "Your account has been violated and has been banned by the system");

                    LoginManager2.clearSession();
                    Context context = (Context) (AppState.getInstance().payload);
                    AppLinks.dispatchTag(context, ServerTag.open_login, null);
                    return false;
                }

                // Any other status parses KYC fields from the same result and, only if parseKyc
                // accepts them, saves them and posts event 170.
                KycStatus kyc = new KycStatus();
                if (kyc.parseKyc(result)) {
                    //通知保存库KYC相关更新
                    ProfileDao.saveProfileChanges(kyc);
                    Intent intent = new Intent();
                    intent.putExtra("nofince", 172); // the wallet re-reads the KYC state, as after TaskDispatcher's KYC sync
                    EventBus.getDefault().postEventById(170, intent);
                }
                break;
            }

            case 100064: {
                //弹层消息
                if (result != null) {
                    PopupInfo popupInfo = new PopupInfo();
                    popupInfo.parseJson(result);
                    // The parsed popup goes into queue type 5.
                    QueueUtil.enqueue(5, popupInfo, false, false);
                }
                return false;
            }

            case 100057: {
                //提示显式消息
                String msg = JsonUtils.getString(result, "msg");
                if (!StringUtils.isEmpty(msg)) {
                    DialogUtils.showToast(AppState.getApplication(), msg);
                }
                // The session is cleared even when msg is empty; only the toast depends on it.
                LoginManager2.clearSession();
                Context context = (Context) (AppState.getInstance().payload);
                AppLinks.dispatchTag(context, ServerTag.open_login, null);
                return false;
            }

            case 100058: {
                //订单状态变化
                String orderSn = JsonUtils.getString(result, "orderSn");
                if (!StringUtils.isEmpty(orderSn)) {
                    int statusCode = JsonUtils.getIntegerOrDefault(result, "status", 0);

                    int statusState = OrderStatusText.getStatusCategory(statusCode);

                    //最后一次记录的值
                    int current_status = Int3Dao.getOrderStatus(orderSn);

                    String orderMsg = JsonUtils.getString(result, "msg");

                    // A notice repeating the stored status is ignored, so each change is handled
                    // once. For example, with 3 stored, receiving 3 does nothing, while receiving
                    // 5 updates the store and posts event 171.
                    if (statusCode != current_status) {

                        // Category 1 bumps the secondary counter and enqueues 1 under queue type
                        // 2. Category 0 runs a type-2 task and enqueues 0. Any other category only
                        // records the status and posts.
                        if (statusState == 1) {
                            UserTable.incrementSecondaryCounter();

                            QueueUtil.enqueue(2, 1, false, false);
                        } else if (statusState == 0) {
                            TaskDispatcher.dispatchNow(2, true);
                            QueueUtil.enqueue(2, 0, false, false);
                        }

                        //写入此次状态
                        Int3Dao.updateOrderStatus(orderSn, statusCode);

                        // 最新充值订单
                        Intent intent = new Intent();
                        intent.putExtra("data", orderSn);
                        intent.putExtra("type", 1);
                        intent.putExtra("status", statusCode);
                        intent.putExtra("nofince", 174);

                        EventBus.getDefault().postEventById(171, intent);

                    }
                }
                return false;
            }

            // Posts event 174 with no user check, unlike 100062, which also queues a load request
            // first.
            case 100059: {
                Intent intent = new Intent();
                intent.putExtra("nofince", 170);
                EventBus.getDefault().postEventById(174, intent);
                return false;
            }

            case 100060: {
                if (result != null) {
                    // The whole result object goes to the task dispatcher as its payload.
                    TaskDispatcher.dispatchWithPayload(4, false, false, true, false, result);
                }
                return false;
            }

            case 100061: {
                if (AppConfig.userId > 0) {
                    // Queues a load request only and broadcasts nothing, unlike 100062.
                    RequestManager2.getInstance().addRequest(RequestFactory.newLoadRequest());
                }
                return false;
            }

            case 100062: {
                if (AppConfig.userId > 0) {
                    RequestManager2.getInstance().addRequest(RequestFactory.newLoadRequest());

                    Intent intent = new Intent();
                    intent.putExtra("nofince", 170);

                    EventBus.getDefault().postEventById(174, intent);
                }
                return false;
            }

            default:
                return false;
        }

        return false;
    }
}

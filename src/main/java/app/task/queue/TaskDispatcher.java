package app.task.queue;

import app.account.session.AccountSessionApi;
import app.account.session.AppConfigSync;
import app.account.session.OrderService;
import app.api.request.ApiRequests;
import app.config.AppConfig;
import app.events.Job;
import app.events.dispatch.EventBus;
import app.state.AppState;
import app.ui.system.login.LoginGuard;
import app.util.storage.DateUtils;
import app.util.storage.JsonUtils;
import app.util.storage.StringUtils;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.dorrinia.core.platform.BRExt;

public class TaskDispatcher {
    public static void sendLoginIntent() {
        Intent intent = new Intent(BRExt.APP_SERVICE_NAME);
        intent.putExtra("nofince", 171);
        intent.putExtra("talks", new int[]{1, 4, 2, 3, 5, 6});
        intent.putExtra("wait", false);
        intent.putExtra("timer", 20000L);
        BRExt.sendAuthBroadcast(AppState.getApplication(), intent);
    }

    public static void dispatch(int type, boolean immediate, boolean priority) {
        dispatchTask(type, true, immediate, priority, false);
    }

    public static void dispatchNow(int type, boolean priority) {
        dispatchLater(type, priority, false);
    }

    public static void dispatchLater(int type, boolean priority, boolean single) {
        dispatchTask(type, false, false, priority, single);
    }

    public static void dispatchTask(int type, boolean ensure, boolean immediate, boolean priority, boolean single) {
        if (ensure && !immediate) {
            long lastRun = TaskFactory.getLastRunTime(type);
            if (DateUtils.getCorrectedTime() < lastRun) return;
        }
        TaskEntry task = TaskFactory.createTask(type);
        if (single && immediate) {
            task.maxAttempts = 1;
        }
        TaskQueue.getInstance().schedule(task, priority);
    }

    public static void dispatchWithPayload(int type, boolean ensure, boolean immediate, boolean priority, boolean single, Object payload) {
        if (ensure && !immediate) {
            long lastRun = TaskFactory.getLastRunTime(type);
            if (DateUtils.getCorrectedTime() < lastRun) return;
        }
        TaskEntry task = TaskFactory.createTask(type);
        task.payload = payload;
        if (single && immediate) {
            task.maxAttempts = 1;
        }
        TaskQueue.getInstance().schedule(task, priority);
    }

    public static void dispatchAll(int[] flags) {
        for (int flag : flags) {
            switch (flag) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    dispatch(flag, false, false);
                    break;
            }
        }
    }

    public static boolean runTask(TaskEntry entry) {
        int nofince = 304;
        switch (entry.type) {
            case 1:
                if (AppConfig.userId > 0) {
                    Job focFetch = AccountSessionApi.getUserInfo(AppConfig.userId, false);
                    if ((Boolean) focFetch.getOutput()) return true;
                    if (focFetch.getExtra() != null && focFetch.getExtra().equals(nofince)) {
                        return true;
                    }
                }
                return false;
            case 2:
                return AppConfig.userId > 0 && (Boolean) OrderService.fetchAccountInfo(false).getOutput();
            case 3:
                if (AppConfig.userId > 0) {
                    Job noitice = AccountSessionApi.refreshSession();
                    if ((Boolean) noitice.getOutput()) {
                        Intent noticeIntent = new Intent();
                        noticeIntent.putExtra("nofince", 172);
                        EventBus.getDefault().postEventById(170, noticeIntent);
                        return true;
                    }
                    if (noitice.getExtra() != null && noitice.getExtra().equals(nofince)) {
                        Intent noticeIntent = new Intent();
                        noticeIntent.putExtra("nofince", 172);
                        EventBus.getDefault().postEventById(170, noticeIntent);
                        return true;
                    }
                }
                return false;
            case 4:
                if (entry.payload != null && entry.payload instanceof JSONObject) {
                    JSONObject talks = (JSONObject) entry.payload;
                    String data = JsonUtils.getString(talks, "url");
                    String sign = JsonUtils.getString(talks, "sign");
                    if (!StringUtils.isEmpty(data) && !StringUtils.isEmpty(sign)){
                        ApiRequests.postJsonBody(data,sign,JsonUtils.getJsonObject(talks, "params"));
                    }
                }
                return true;
            case 5:
                LoginGuard.showGuard();
                return true;
            case 6:
                return AppConfig.userId > 0 && (Boolean) AppConfigSync.fetchModels().getOutput();
        }
        return true;
    }
}

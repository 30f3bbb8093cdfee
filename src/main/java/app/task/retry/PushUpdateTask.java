package app.task.retry;

import app.account.session.AppConfigSync;
import app.config.AppConfig;
import app.push.PushTokenStore;
import app.request.KeyedRequest;

import android.os.SystemClock;
import android.text.TextUtils;

public class PushUpdateTask extends KeyedRequest {

    @Override
    public void run() {
        if (AppConfig.isReady()) {
            syncUserPush();
        } else {
            SystemClock.sleep(10000);
            syncUserPush();
        }
    }

    public final void syncUserPush() {
        String current = PushTokenStore.getSpushToken();
        String outdated = PushTokenStore.getBindToken(false);
        if (!TextUtils.isEmpty(outdated) && !outdated.equals(current)) {
            if ((Boolean) AppConfigSync.updatePushInfo(1, outdated).getOutput()) {
                PushTokenStore.saveSpushToken(outdated);
            }
        }
    }

    @Override
    public String getPrefix() {
        return "userPushUpdate";
    }
}

package app.task.retry;

import app.account.session.AppConfigSync;
import app.request.KeyedRequest;

import android.os.SystemClock;

public class ConnectRetryLong extends KeyedRequest {
    public int failCount = 0;
    public int maxRetries = 3;
    public int retryIndex = 0;

    @Override
    public void run() {
        if (checkDone()) return;
        SystemClock.sleep(retryIndex * retryIndex * 1000 + 1000);
        if (retryIndex < maxRetries) {
            retryIndex++;
            run();
        }
    }

    public final boolean checkDone() {
        if ((Boolean) AppConfigSync.syncAppConfigFull(false).getOutput()) {
            return true;
        }
        failCount++;
        return false;
    }
}

package app.feature;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the started activities (registered by ApplicationBase); isEnabled() tells whether the app is in the foreground.
 */
public class FeatureSwitch implements Application.ActivityLifecycleCallbacks {

    private static int started;

    public static boolean isEnabled() {
        return started > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0) started--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

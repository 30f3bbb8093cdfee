package app.lifecycle;

import app.base.runtime.ActivityStackBase;
import app.ui.base.BaseTrackedController;
import app.util.storage.OrderedHashMap;

import android.app.Activity;

import com.dorrinia.core.uiBase.activity.BaseActivity;
import com.dorrinia.platform.ui.SuperActivity;

import java.util.Map;

public class ActivityStack extends ActivityStackBase {
    public static OrderedHashMap<Integer, Object> activityStack;

    public static void init() {
        if (ActivityStackBase.instance == null) {
            instance = new ActivityStack();
        }
    }

    @Override
    public void finishAll(boolean logout) {
        OrderedHashMap<Integer, Object> as = null;
        try {
            synchronized (activityStack) {
                if (activityStack.size() > 0) {
                    as = activityStack;
                    activityStack = new OrderedHashMap<>();
                }
            }
        } catch (Exception ex) {
        }

        try {
            if (as != null) {
                for (Map.Entry<Integer, Object> entry : as.entries()) {
                    try {

                        if (entry.getValue() instanceof BaseActivity) {
                            SuperActivity activity = (BaseActivity) entry.getValue();
                            if (logout || !activity.firstActivity) {
                                activity.finish();
                            } else {
                                activityStack.putWithResult(entry.getKey(), entry.getValue());
                            }
                            continue;
                        }
                        if (entry.getValue() instanceof Activity) {
                            ((Activity) entry.getValue()).finish();
                            continue;
                        }
                        // entries that are not activities move into the new stack
                        activityStack.putWithResult(entry.getKey(), entry.getValue());
                    } catch (Exception ex) {
                    }
                }
                as.clear();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void push(Object argAct) {

        if (activityStack == null)
            activityStack = new OrderedHashMap<Integer, Object>();
        if (argAct == null)
            return;
        activityStack.putWithResult(argAct.hashCode(), argAct);
    }

    @Override
    public Object getTopActivity() {
        if (activityStack == null) {
            return null;
        }
        return activityStack.getLastValue();
    }

    @Override
    public void finishTop() {
        if (activityStack == null)
            return;
        if (activityStack.size() > 1) {
            Object lastAct = activityStack.removeAt(activityStack.size() - 1);
            if (lastAct instanceof BaseActivity) {
                ((BaseActivity) lastAct).finish();
            } else if (lastAct instanceof Activity) {
                ((Activity) lastAct).finish();
            } else if (lastAct instanceof BaseTrackedController) {
                ((BaseTrackedController) lastAct).getActivity().finish();
            }
        }
    }

    @Override
    public Boolean contains(Object argAct) {
        if (argAct != null && activityStack != null) {
            boolean ret = null != activityStack.remove(argAct.hashCode());
            if (ret)
                return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }
}

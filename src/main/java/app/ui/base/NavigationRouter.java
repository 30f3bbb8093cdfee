/*
 * Routes navigation to pages identified by ViewType. A concrete subclass supplies the intents,
 * activity objects and request and result codes, and this base starts the activities. The single
 * router lives in the static instance field, which getInstance casts back.
 */
package app.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorrinia.core.uiBase.ViewType;
import com.dorrinia.core.uiBase.activity.EntityActivity;

/**
 * 【触及模块：B a s e】
 * 【意义：内部导航路由根基】
 *
 */
public abstract class NavigationRouter {

    /**
     * Typed as Object, so getInstance returns null until a router is stored and throws
     * ClassCastException if a non-router object is stored.
     */
    public static Object instance;

    public static NavigationRouter getInstance() {
        return (NavigationRouter) instance;
    }

    public abstract int getRequestCode(ViewType viewId);

    public abstract int getResultCode(ViewType viewId);

    public abstract Intent buildIntent(ViewType viewId, Context context, Intent args);

    public abstract Object buildActivity(ViewType viewId, EntityActivity activity, Intent args);

    public void startView(ViewType viewId, Context context, Intent args) {
        if (context != null) {
            Intent intent = buildIntent(viewId, context, args);
            // If context is not an Activity, Android requires the built intent to carry
            // FLAG_ACTIVITY_NEW_TASK, and adding it falls to buildIntent.
            context.startActivity(intent);
        }
    }

    public void startViewForResult(ViewType viewId, Activity activity, Intent args, int requestCode) {
        if (activity != null) {
            Intent intent = buildIntent(viewId, activity, args);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public void startActivityForResult(Class controllerClass, final Activity activity, Intent intent, final int requestCode) {
        if (activity != null) {
            if (intent == null) {
                intent = new Intent();
            }
            // setClass replaces any component already on the caller's intent and changes that
            // intent object itself.
            intent.setClass(activity, controllerClass);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}

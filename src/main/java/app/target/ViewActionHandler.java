package app.target;

import android.content.Context;

import com.dorrinia.core.uiBase.ViewClassType;

/**
 * Handler for the actions of a view class.
 */
public interface ViewActionHandler {

    boolean canHandle(Object key, ViewClassType type);

    void setEnabledState(boolean enabledState);

    Class<?> getViewClass(ViewClassType type);

    void onItemAction(Context ctx, int index, Object item);

    void onHide(Context context, Object extraData);

    void onShow(Context context, Object extraData);

    void onStatusChange(Context ctx, int target);

    void onInit(Context ctx, Object item);

    void onBind(Context ctx, Object extraData);

    void onRelease();

    int getLayoutId();

    void onRefresh(Context context, Object extraData);
}

/*
 * Hosts an ordered list of BasePage views inside one AppCompatActivity and forwards lifecycle,
 * key, activity-result and posting calls to them. Each lifecycle override records the activity
 * state in ActivityIsRuning, and pages whose status is Hidden are skipped for pause, restart,
 * resume, stop and multi-page results. setContentViewByIndex and setContentViewByTag make one page
 * the window content, call onRunning on it and call onHidden on the others. finish calls onFinish
 * on the pages but keeps them in the list, while onDestroy disposes them, clears the list and
 * unregisters the subscriber that registerEvent stored. A tap outside the focused EditText hides
 * the soft keyboard.
 */
package com.dorrinia.platform.ui;

import app.base.runtime.ActivityStackBase;
import app.device.PermissionRequester;
import app.ui.base.NavigationRouter;
import app.ui.system.StatusBarUtils;
import app.events.dispatch.EventBus;
import app.events.dispatch.SubscriberRegistry;
import app.resources.ResourceUtils;
import app.pager.BasePage;
import lib.common.platform.util.share.ShareManager;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.app.client.R;
import com.dorrinia.core.uiBase.ViewType;
import com.dorrinia.platform.enums.ActivityStatus;
import com.dorrinia.platform.tools.AppLogs;

import java.util.ArrayList;

public class SuperActivity extends AppCompatActivity {
    public static final String ViewCreateKey = "ViewType";

    public static final int DestroyCode = -888;

    public PermissionRequester m_requestPermession = null;

    public ShareManager m_shareManager = null;

    public SuperActivity() {
        // Initial capacity of 2 only sizes the backing array; the list grows as pages are added.
        m_SuperViewList = new ArrayList<BasePage>(2);
    }

    /**
     * Order matters: index lookups, the single-page result path and the fallback in post and
     * postDelayed all use position 0 as the first page.
     */
    public ArrayList<BasePage> m_SuperViewList;

    public Boolean firstActivity = false;

    /**
     * Set by the first finish call so that any later call returns at once.
     */
    public boolean onFinishStatus = false;

    /**
     * 订阅事件过滤器对象
     */
    public SubscriberRegistry m_eventPipTask = null;

    /**
     * 记录 Activity的运行状态
     */
    public ActivityStatus ActivityIsRuning = ActivityStatus.Create;

    /**
     * 主线程 Handler
     */
    public android.os.Handler m_handler = null;

    /**
     * 隐藏系统标题栏<br />
     *
     * @param activity
     */
    public static void hideSystemTitleBar(AppCompatActivity activity) {
        // A null activity is ignored; requestWindowFeature must run before any content is set, so
        // call this before setContentView.
        if (activity != null) {
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            StatusBarUtils.setDefaultStatusBar(activity);
        }
    }

    /**
     * 保存自定义View<br />
     * Save Custom View<br />
     */
    public boolean addBaseView(BasePage baseView) {
        // Duplicates are allowed and ArrayList.add always returns true.
        return m_SuperViewList.add(baseView);
    }

    /**
     * 绑定权限管理类<br />
     * Binding Permission Manager<br />
     */
    public void bindPermissionManager(PermissionRequester permission) {
        m_requestPermession = permission;
    }

    /**
     * 绑定分享处理模块<br />
     * Binding Sharing Processing Module<br />
     */
    public void bindShareManager(ShareManager shareManager) {
        m_shareManager = shareManager;
    }

    /**
     * 检查当前的Activity 是否是关闭状态<br />
     * Check if current Activity is off<br />
     */
    public boolean checkActivityIsKill() {
        // Paused and Stoped are not counted as killed here; checkActivityIsStop also counts
        // Stoped.
        return (ActivityIsRuning == ActivityStatus.Killed
                || ActivityIsRuning == ActivityStatus.Finish);
    }

    public boolean checkActivityIsStop() {
        return (ActivityIsRuning == ActivityStatus.Killed
                || ActivityIsRuning == ActivityStatus.Stoped
                || ActivityIsRuning == ActivityStatus.Finish);
    }

    /**
     * 判断点击位置是否在输入框之外，决定是否隐藏软键盘
     *
     * @param v MotionEvent.ACTION_DOWN 时的 View
     * @param event 点击事件
     */
    private boolean isHideInput(View v, MotionEvent event) {
        // Nothing is focused, so there is no keyboard to hide.
        if (null == v) {
            return false;
        }
        // Only a focused EditText can trigger hiding; any other focused view returns false.
        if (v instanceof EditText) {
            int[] leftTop = { 0, 0 };
            v.getLocationInWindow(leftTop);// 获取输入框当前的location位置
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a tap exactly on an edge counts as outside; e.g. left
            // 100 and width 200 give right 300, so x 350 returns true and x 300 also returns true.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     *
     * @param token
     */
    private void HideSoftInput(IBinder token) {
        // A null token does nothing.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) this
                    .getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 生成一个软键盘隐藏的监听，处理隐藏实现
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 实现了软键盘隐藏的方法
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // May be null; isHideInput returns false in that case, so v is only used when it is a
            // non-null EditText.
            View v = getCurrentFocus();
            if (isHideInput(v, ev)) {
                HideSoftInput(v.getWindowToken());
                // 解除当前的UI组件的焦点
                v.clearFocus();
            }
        }
        // The event is always passed on, so the tap still reaches the view under it after the
        // keyboard is hidden.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 调用统一的关闭方法<br />
     * Call a unified shutdown method<br />
     *
     * @see Activity#finish()
     */
    @Override
    public void finish() {
        // Guards against re-entry so pages get onFinish once.
        if (this.onFinishStatus) {
            return;
        }
        this.onFinishStatus = true;
        ActivityIsRuning = ActivityStatus.Finish;
        // false calls onFinish on each page without disposing or clearing them; onDestroy later
        // disposes the same pages.
        finishAllBaseView(false);
        super.finish();
    }

    /**
     * 关闭所有的View<br />
     * Close all Views<br />
     */
    public void finishAllBaseView() {
        // true disposes every page and then empties the list.
        finishAllBaseView(true);
    }

    /**
     * 按顺序返回索引<br />
     *
     * @param index
     */
    public BasePage getBaseView(int index) {
        // An out-of-range index returns null instead of throwing.
        if (index >= 0 && index < m_SuperViewList.size()) {
            return m_SuperViewList.get(index);
        }
        return null;
    }

    /**
     * 获取 Handler <br />
     * 主要用于和系统进行交互调用 <br />
     */
    public android.os.Handler getHandler() {
        // Created lazily on the main looper, so posted runnables run on the UI thread.
        if (m_handler == null) {
            m_handler = new android.os.Handler(getMainLooper());
        }
        return m_handler;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        boolean goback = false;
        // With exactly one page it receives the result whatever its status, unless the request
        // code is 10010 with a permission manager bound or 2377 with a share manager bound.
        if (m_SuperViewList.size() == 1 && !(m_requestPermession != null && 10010 == requestCode)
                && !(m_shareManager != null && 2377 == requestCode)) {
            m_SuperViewList.get(0).onActivityResult(requestCode, resultCode,
                    intent);
        } else {
            // 分享处理界面函数
            if (2377 == requestCode && m_shareManager != null) {
                // Returns at once, so super.onActivityResult is not called for this code.
                m_shareManager.onActivityResult(
                        requestCode, resultCode, intent);
                return;
            }
            if (m_requestPermession != null
                    && 10010 == requestCode) {
                m_requestPermession.onActivityResult(requestCode, resultCode, intent);
            } else {
                // goback stays true only if no page is non-hidden; e.g. two pages both Hidden, or
                // an empty list, send the result to super.onActivityResult.
                goback = true;
                for (BasePage item : m_SuperViewList) {
                    if (item.status != ActivityStatus.Hidden) {
                        item.onActivityResult(requestCode, resultCode, intent);
                        goback = false;
                    }
                }
            }
        }

        if (goback) {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * 权限请求结果交给绑定的权限管理类<br />
     * Hands the permission answer to the bound Permission Manager<br />
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super runs first, then the bound manager's runtime request gets the answer; nothing is
        // forwarded if either is null.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (m_requestPermession != null && m_requestPermession.runtimeRequest != null) {
            m_requestPermession.runtimeRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void adapterViewFitsSystems(View mainView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (mainView != null && mainView.getFitsSystemWindows()) {
                if (mainView == null) {
                    return;
                }
                // Each call adds the status bar height to the existing top padding; e.g. top 10
                // with a 63 px bar gives 73, and a second call gives 136.
                int statusBar = StatusBarUtils.getStatusBarHeight(this);
                if (statusBar > 0) {
                    mainView.setPadding(mainView.getPaddingLeft(), mainView.getPaddingTop() + statusBar,
                            mainView.getPaddingRight(), mainView.getPaddingBottom());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Set before the pages are disposed so checkActivityIsKill is true while they tear down.
        ActivityIsRuning = ActivityStatus.Killed;
        finishAllBaseView();
        unRegisterEvent();
        ActivityStackBase.getInstance().contains(this);

        // An exception from super.onDestroy is logged and not rethrown.
        try {
            super.onDestroy();
        } catch (Exception ex) {
            AppLogs.printException(ex);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Boolean back = false;
        // Every running page gets the key even after one consumes it; if any returns true, the
        // event is consumed and super is skipped.
        for (BasePage baseView : m_SuperViewList) {
            if ((baseView.status == ActivityStatus.Runing)) {
                if (baseView.onKeyDown(keyCode, event)) {
                    back = true;
                }
            }
        }
        if (back) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // The state is set before super, and pages are paused after it.
        ActivityIsRuning = ActivityStatus.Paused;
        super.onPause();
        try {
            // An exception in one page stops the loop, so later pages miss onPause; it is only
            // logged.
            for (BasePage item : m_SuperViewList) {
                if (item.status != ActivityStatus.Hidden) {
                    item.onPause();
                }
            }
        } catch (Exception ex) {
            AppLogs.printException(ex);
        }
    }

    @Override
    public void onRestart() {
        // Pages get onRunning here; the system then calls onResume, so non-hidden pages also get
        // onResume.
        ActivityIsRuning = ActivityStatus.Runing;
        super.onRestart();
        try {
            for (BasePage item : m_SuperViewList) {
                if (item.status != ActivityStatus.Hidden) {
                    item.onRunning();
                }
            }
        } catch (Exception ex) {
            AppLogs.printException(ex);
        }
    }

    @Override
    public void onResume() {
        // Pages are resumed before super.onResume, the reverse of onPause.
        ActivityIsRuning = ActivityStatus.Runing;
        try {
            for (BasePage item : m_SuperViewList) {
                if (item.status != ActivityStatus.Hidden) {
                    item.onResume();
                }
            }
        } catch (Exception ex) {
            AppLogs.printException(ex);
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        // Pages are stopped before super.onStop.
        ActivityIsRuning = ActivityStatus.Stoped;
        try {
            for (BasePage item : m_SuperViewList) {
                if (item.status != ActivityStatus.Hidden) {
                    item.onStop();
                }
            }
        } catch (Exception ex) {
            AppLogs.printException(ex);
        }
        super.onStop();
    }

    /**
     * 异步添加执行函数<br />
     *
     * @param run
     */
    public boolean post(Runnable run) {
        FrameLayout currentView = null;
        try {
            if (m_SuperViewList.size() > 0) {
                // If several pages are Runing, the last one in the list wins; with none running,
                // the first page's container is used.
                for (BasePage item : m_SuperViewList) {
                    if (item.status == ActivityStatus.Runing) {
                        currentView = item.getContainer();
                    }
                }
                if (currentView == null) {
                    currentView = m_SuperViewList.get(0).getContainer();
                }
                // A null container throws inside the try, so the exception is logged and false is
                // returned.
                return currentView.post(run);
            } else {
                // Without pages, the decor view's handler is used when the view is attached;
                // otherwise the lazily created main-looper handler takes the runnable.
                View systemView = super.getWindow().getDecorView();
                if (systemView != null) {
                    Handler handler = systemView.getHandler();
                    if (handler != null) {
                        return handler.post(run);
                    }
                }
                return getHandler().post(run);
            }
        } catch (Exception ex) {
            AppLogs.printException(ex);
        }
        return false;
    }

    /**
     * 执行延迟函数<br />
     * Delay Function<br />
     */
    public boolean postDelayed(Runnable run, long delayMillis) {
        // Picks the target exactly as post does, but delays the runnable by delayMillis.
        FrameLayout currentView = null;
        try {
            if (m_SuperViewList.size() > 0) {
                for (BasePage item : m_SuperViewList) {
                    if (item.status == ActivityStatus.Runing) {
                        currentView = item.getContainer();
                    }
                }
                if (currentView == null) {
                    currentView = m_SuperViewList.get(0).getContainer();
                }
                return currentView.postDelayed(run,
                        delayMillis);
            } else {
                View systemView = super.getWindow().getDecorView();
                if (systemView != null) {
                    Handler handler = systemView.getHandler();
                    if (handler != null) {
                        return handler.postDelayed(run, delayMillis);
                    }
                }
                return getHandler().postDelayed(run, delayMillis);
            }
        } catch (Exception ex) {
            AppLogs.printException(ex);
        }
        return false;
    }

    /**
     * Only the first registry is kept and registered; later calls are ignored until
     * unRegisterEvent clears the field.
     */
    public synchronized void registerEvent(SubscriberRegistry pipTask) {
        if (m_eventPipTask == null) {
            m_eventPipTask = pipTask;
            EventBus.getDefault().registerSubscribers(m_eventPipTask);
        }
    }

    public boolean removeBaseView(BasePage baseView) {
        // Removes the first equal entry only and returns false if it is absent.
        return m_SuperViewList.remove(baseView);
    }

    /**
     * 设置 Activity 的样式 <br />
     *
     * @param value 是否第一个界面
     */
    public void setActivityType(boolean value) {
        // Only stored; nothing in this class reads it.
        firstActivity = value;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    /**
     * 选择一个VIew并隐藏其他所有View<br />
     * Select a View and hide all other Views<br />
     *
     * @param index
     */
    public void setContentViewByIndex(int index) {
        // An out-of-range index does nothing; e.g. index 1 of 3 pages hides pages 0 and 2 and
        // shows page 1.
        if (index >= 0 && index < m_SuperViewList.size()) {
            for (int i = 0; i < m_SuperViewList.size(); i++) {
                if (i == index) {
                    this.setContentView(m_SuperViewList.get(i).getContainer());
                    m_SuperViewList.get(i).onRunning();
                } else {
                    m_SuperViewList.get(i).onHidden();
                }
            }
        }
    }

    /**
     * 选择一个VIew并隐藏其他所有View<br />
     * Select a View and hide all other Views<br />
     */
    public void setContentViewByTag(String tagName) {
        // Pages are matched by getTitle; if several match, each gets onRunning and the last match
        // stays as the content view.
        if (tagName != null && tagName != "" && m_SuperViewList.size() > 0) {
            for (BasePage baseView : m_SuperViewList) {
                if (tagName.equals(baseView.getTitle())) {
                    this.setContentView(baseView.getContainer());
                    baseView.onRunning();
                } else {
                    baseView.onHidden();
                }
            }
        }
    }

    /**
     * 强制View背景不能为NULL <br />
     * @param baseView 当前需要处理View
     */
    public void setDefaultActivityBackground(BasePage baseView) {
        // Only fills a missing background and leaves an existing one untouched.
        if (baseView != null) {
            View content = baseView.getChildView();
            if (content != null && content.getBackground() == null){
                content.setBackgroundColor(ResourceUtils.getColor(R.color.window_background));
            }
        }
    }



    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setFitsSystemWindows(View mainView, boolean flag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (mainView != null) {
                    mainView.setFitsSystemWindows(flag);
                }
            }
        }
    }

    public void setFullScreen(boolean value) {
        if (value) {
            // Using FLAG_FULLSCREEN as both value and mask changes only that flag.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void setSysStatusBar(boolean value) {
        if (value) {
            // Adds or clears only the translucent status flag and leaves the other window flags as
            // they are.
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 显示一个Activity<br />
     * Show an Activity<br />
     */
    public void startActivity(ViewType activType, Intent intent) {
        // Navigation is delegated to NavigationRouter with this activity as the caller.
        NavigationRouter.getInstance().startView(activType,this, intent);
    }

    /**
     * 和onActivityResult 配合使用<br />
     *
     */
    public void startActivityForResult(ViewType activType, Intent intent, int requestCode) {
        // The result comes back through onActivityResult with this requestCode.
        NavigationRouter.getInstance().startViewForResult(activType, this ,intent, requestCode);
    }

    public synchronized void unRegisterEvent() {
        // Clearing the field lets registerEvent accept a new registry afterwards.
        if (m_eventPipTask != null) {
            EventBus.getDefault().unregisterSubscribers(m_eventPipTask);
            m_eventPipTask = null;
        }
    }

    /**
     * 调用所以View的销毁函数<br />
     * Called all View destruction functions<br />
     *
     */
    public void finishAllBaseView(boolean recycle) {
        // An exception from one page stops the loop and also skips clear, so the remaining pages
        // stay in the list.
        try {
            for (BasePage baseView : m_SuperViewList) {
                if (recycle) {
                    baseView.onDispose();
                } else {
                    baseView.onFinish();
                }
            }
            if (recycle) {
                m_SuperViewList.clear();
            }
        } catch (Exception ex) {
            AppLogs.printException(ex);
        }
    }

    public BasePage getBaseView(String pageTag) {
        // Returns the first page whose title matches, whereas setContentViewByTag leaves the last
        // match shown.
        if (pageTag != null && pageTag != "" && m_SuperViewList.size() > 0) {
            for (BasePage baseView : m_SuperViewList) {
                if (pageTag.equals(baseView.getTitle())) {
                    return baseView;
                }
            }
        }
        return null;
    }
}

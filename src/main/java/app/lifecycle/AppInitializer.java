package app.lifecycle;

import app.account.session.AppConfigSync;
import app.core.AppSettings;
import app.core.CrashHandler;
import app.events.IntCallback;
import app.pages.PageDispatcher;
import app.state.AppState;
import app.ui.base.ScreenUtil;
import app.ui.dialog.SelectDialog;
import app.ui.nav.NavigationHandler;

import app.config.AppHostHolder;
import app.base.runtime.ActivityStackBase;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.app.client.ApplicationBase;
import com.app.client.R;
import com.app.client.platform.GloadReceiver;
import com.app.client.ui.MainTabUI;
import com.dorrinia.core.model.overt.ClientShieldInfo;
import com.dorrinia.core.platform.BRExt;
import com.dorrinia.platform.enums.DialogPick;
import com.dorrinia.platform.enums.DialogType;
import com.dorrinia.platform.tools.AppLogs;

public class AppInitializer {
    public static ApplicationBase app;

    public static ClientShieldInfo shieldInfo;

    public static boolean debugMode;

    public static boolean loggedIn, initialized;

    public static MainTabUI mainTab;


    public static void registerCrashHandler() {
        try {
            if (!AppState.isDebug()) {
                CrashHandler.getInstance().register(app.getApplicationContext());
            }
        } catch (Exception ex) {

        }
    }

    public static void initStacks() {

        PageDispatcher.init();

        ActivityStack.init();
    }

    public static void setApp(ApplicationBase c) {
        app = c;
    }

    public static void registerReceivers() {
        app.stateReceiver = new GloadReceiver();

        IntentFilter filter = new IntentFilter();
        filter.setPriority(Integer.MAX_VALUE);
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_MEDIA_NOFS);
        filter.addDataScheme("file");
        filter.addDataScheme("package");
        app.registerReceiver(app.stateReceiver, filter);

        app.mediaReceiver = new GloadReceiver();
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.setPriority(Integer.MAX_VALUE);
        screenFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        screenFilter.addAction(BRExt.GLOAD_RECEIVER_NAME);
        app.registerReceiver(app.mediaReceiver, screenFilter);

        registerCrashHandler();
    }

    public static synchronized ClientShieldInfo getShieldInfo() {
        if (shieldInfo == null) {
            shieldInfo = AppConfigSync.parseShieldInfo(null, true, 0);
            if (shieldInfo == null)
                shieldInfo = new ClientShieldInfo();
        }
        return shieldInfo;
    }

    public static void init(ApplicationBase c) {
        if(app == null) {
            setApp(c);
        }

        AppState.getInstance().init(c, new NavigationHandler());

        AppState.getInstance().setListener(new AppSettings());

        debugMode = AppState.getInstance().listener.debugMode;

        AppState.getInstance().setDebugMode(debugMode, null);

        AppHostHolder.sdkVersion = Build.VERSION.SDK_INT;

        AppState.lastKey = "sampleapp";

        AppState.appName = "sampleapp";

        ScreenUtil.updateScreenMetrics(app);

        AppLogs.init();

    }

    public static void showDefaultDialog(Context context) {
        showDialog(context, null);
    }

    public static void showDialog(Context context, IntCallback intCallback) {
        SelectDialog dialog = new SelectDialog(context);
        dialog.setTitle(R.string.session_expired);
        dialog.setMessageRes(R.string.restart_app);
        dialog.setCancelable(true);
        dialog.applyDialogType(DialogType.ok_cancel, (action, sc, event, tag) -> {
            if (action.equals(DialogPick.ok)) {
                ActivityStackBase.getInstance().finishAll(true);
                app.exit();
            } else {
                if (intCallback != null)
                    intCallback.onInt(0, action);
            }
        });
        dialog.show();
    }
}

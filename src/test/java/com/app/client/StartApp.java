package com.app.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.kline.QuoteTestSupport;

import com.app.client.ui.MainTabUI;
import com.dorrinia.core.websocket.JWebSocketClientService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/**
 * The README's start command, {@code mvn -q -B test -Dtest=StartApp}: the app in its host. Robolectric (its application
 * is the manifest's ApplicationBase) starts the manifest's launcher activity against the stand-in server, and this
 * prints what the first screens show: the splash, then the main tabs. Not one of the tests (surefire runs *Test).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** The host's part of a launch: it binds the services the app asks for and creates the launcher activity. */
    public static ActivityController<? extends Activity> launch() throws Exception {
        StubServer.shared();
        MainTabUI.LastCurrtryIndex = -1; // a new process: no tab chosen yet (an earlier test in this JVM may have switched)
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, JWebSocketClientService.class),
                Robolectric.setupService(JWebSocketClientService.class).onBind(null));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class),
                launcher).create();
    }

    /** Brings the launched activity to the front and runs the main looper until the start-up page hands over. */
    public static MainTabUI showTabs(ActivityController<? extends Activity> launched) throws InterruptedException {
        MainTabUI main = (MainTabUI) launched.start().postCreate(null).resume().visible().get();
        QuoteTestSupport.waitFor("the main tabs", 30000, () -> !main.m_mainSplashStatus);
        return main;
    }

    @Test
    public void start() throws Exception {
        ActivityController<? extends Activity> launched = launch();
        print("splash: " + page((MainTabUI) launched.get()), launched.get().getWindow().getDecorView());
        MainTabUI main = showTabs(launched);
        long settled = System.currentTimeMillis() + 2000; // the tab's products and first quotes come in
        QuoteTestSupport.waitFor("the trade tab", 5000, () -> System.currentTimeMillis() > settled);
        print("main tabs, shown: " + page(main), main.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            print("over it: " + dialog.getClass().getSimpleName(), dialog.getWindow().getDecorView());
        }
    }

    static String page(MainTabUI main) {
        return main.m_tabHost.pages.get(main.m_tabHost.getCurrentIndex()).getPage().getClass().getSimpleName();
    }

    /** Prints the texts the user sees on the screen, one a line. */
    static void print(String screen, View window) {
        System.out.println("== " + screen);
        printTexts(window);
    }

    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}

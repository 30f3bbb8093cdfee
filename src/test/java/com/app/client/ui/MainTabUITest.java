package com.app.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.FrameLayout;

import app.config.AppConfig;
import app.login.base.StartupPage;
import app.permission.dialog.PermissionDialog;
import app.pager.PageEntry;
import app.prefs.AppInfoPrefs;
import app.ui.home.AccountFragment;
import app.ui.home.DealsTabFragment;
import app.ui.home.MainTradeUI;
import app.ui.home.WalletPage;
import app.ui.home.WebViewFragment;

import com.app.client.R;
import com.app.client.StartApp;
import com.app.client.ui.activity.UiRegisiterGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/** The start as the host runs it: the launcher MainTabUI, its start-up page, then the five main tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainTabUITest {

    /** The page the tab host shows in its container. */
    static Object shown(MainTabUI main) {
        PageEntry entry = main.m_tabHost.pages.get(main.m_tabHost.getCurrentIndex());
        assertSame(entry.getPage().getContainer(), ((FrameLayout) main.findViewById(R.id.realtabcontent)).getChildAt(0));
        return entry.getPage();
    }

    @Test
    public void theSplashSyncsTheConfigurationFromTheServerThenTheFiveTabsShowTheTradeTab() throws Exception {
        ActivityController<? extends Activity> launched = StartApp.launch();
        MainTabUI main = (MainTabUI) launched.get();
        assertTrue(shown(main) instanceof StartupPage);
        assertEquals(0, AppInfoPrefs.getCoreDataStatus());

        StartApp.showTabs(launched);
        assertEquals(2, AppInfoPrefs.getCoreDataStatus());   // core/main synced just now
        assertTrue(AppInfoPrefs.getWsDynamicLink().contains(StubServer.shared().wsUrl()));
        List<Class<?>> tabs = new ArrayList<>();
        for (PageEntry entry : main.m_tabHost.pages) tabs.add(entry.getPageClass());
        assertEquals(Arrays.asList(WebViewFragment.class, AccountFragment.class, MainTradeUI.class,
                DealsTabFragment.class, WalletPage.class), tabs);
        assertTrue(shown(main) instanceof MainTradeUI);
        assertEquals(2, main.m_tabBar.selectedIndex);
        int asking = 0; // the first launch asks for the permissions once
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog instanceof PermissionDialog && dialog.isShowing()) asking++;
        assertEquals(1, asking);
    }

    @Test
    public void theTabBarSwitchesTabsAndItsWalletTabAsksASignedOutUserToLogIn() throws Exception {
        AppConfig.userId = 0;
        MainTabUI main = StartApp.showTabs(StartApp.launch());

        main.m_tabBar.tab3Container.performClick();
        assertTrue(shown(main) instanceof DealsTabFragment);
        assertEquals(3, main.m_tabBar.selectedIndex);

        main.m_tabBar.tab4Container.performClick();
        assertTrue(shown(main) instanceof DealsTabFragment);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(UiRegisiterGroup.class.getName(), login.getComponent().getClassName());

        main.m_tabBar.tab2Container.performClick();
        assertTrue(shown(main) instanceof MainTradeUI);
        assertEquals(2, main.m_tabBar.selectedIndex);
        assertFalse(main.isFinishing());
    }
}

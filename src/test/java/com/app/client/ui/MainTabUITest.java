package com.app.client.ui;

import static app.ui.kline.QuoteTestSupport.assertShown;
import static app.ui.kline.QuoteTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import app.config.AppConfig;
import app.dialog.share.DialogsTest;
import app.dialog.share.GuideDialog;
import app.login.base.StartupPage;
import app.login.phone.TaskGuideActivity;
import app.pager.PageEntry;
import app.permission.dialog.PermissionDialog;
import app.prefs.AppInfoPrefs;
import app.request.RequestManager2;
import app.ui.home.AccountFragment;
import app.ui.home.DealsTabFragment;
import app.ui.home.MainTradeUI;
import app.ui.home.WalletPage;
import app.ui.home.WebViewFragment;
import app.ui.kline.QuoteTestSupport;
import app.ui.login.LoginPage;

import com.app.client.R;
import com.app.client.StartApp;
import com.app.client.ui.activity.UiRegisiterGroup;
import com.app.client.ui.activity.UiShowData;
import com.app.client.ui.widget.MainBarMenu;
import com.dorrinia.core.uiBase.ViewType;
import com.dorrinia.platform.ui.SuperActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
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
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // 1080x1920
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

        // what a person sees and can tap: the tab bar and the trade screen's controls, in their first state
        MainBarMenu bar = main.m_tabBar;
        assertShown(bar.tab0Container, bar.tab1Container, bar.tab2Container, bar.tab3Container, bar.tab4Container,
                bar.tab0Label, bar.tab1Label, bar.tab2Label, bar.tab3Label, bar.tab4Label,
                bar.tab0Icon, bar.tab1Icon, bar.tab2Icon, bar.tab3Icon, bar.tab4Icon);
        MainTradeUI trade = (MainTradeUI) shown(main);
        QuoteTestSupport.waitFor("the products", 10000, () -> trade.amountText.getText().length() > 0);
        assertShown(trade.demoIcon, trade.depositText, trade.productSelector, trade.amountMinusLayout, trade.amountText,
                trade.amountPlusIcon, trade.periodMinusLayout, trade.durationText, trade.periodPlusIcon,
                trade.upButton, trade.downButton);
        int asking = 0; // the first launch asks for the permissions once
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog instanceof PermissionDialog && dialog.isShowing()) asking++;
        assertEquals(1, asking);
    }

    /** Skip is the countdown intro's (main_layout, message 5), not the splash's: a tap during the first launch's sync
     *  sent a second message 8, so two mainStarts and two PermissionDialogs. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theFirstLaunchsSplashOffersNoSkipWhileTheConfigurationSyncs() throws Exception {
        MainTabUI main;
        synchronized (RequestManager2.class) { // the sync's reply waits here, before its message 8: the sync is in flight
            main = (MainTabUI) StartApp.launch().start().postCreate(null).resume().visible().get();
            StartupPage splash = (StartupPage) shown(main);
            assertShown(splash.hintText);
            assertFalse(splash.skipLayout.isShown() && splash.skipLayout.getWidth() > 0 && splash.skipLayout.getHeight() > 0);
        }
        QuoteTestSupport.waitFor("the main tabs", 30000, () -> !main.m_mainSplashStatus);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theTabBarSwitchesTabsAndItsWalletTabAsksASignedOutUserToLogIn() throws Exception {
        AppConfig.userId = 0;
        MainTabUI main = StartApp.showTabs(StartApp.launch());

        tap(main.m_tabBar.tab1Container);
        AccountFragment help = (AccountFragment) shown(main);
        assertShown(help.tabOne, help.tabTwo, help.tabThree, help.iconOne, help.iconTwo, help.iconThree,
                help.labelOne, help.labelTwo, help.labelThree);
        tap(help.tabOne);
        assertShown(help.notifyButton);

        tap(main.m_tabBar.tab3Container);
        assertTrue(shown(main) instanceof DealsTabFragment);
        assertEquals(3, main.m_tabBar.selectedIndex);

        tap(main.m_tabBar.tab4Container);
        assertTrue(shown(main) instanceof DealsTabFragment);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(UiRegisiterGroup.class.getName(), login.getComponent().getClassName());
        UiRegisiterGroup group = Robolectric.buildActivity(UiRegisiterGroup.class, login).setup().get();
        LoginPage page = (LoginPage) group.m_tabHost.pages.get(0).getPage();
        assertShown(page.findViewById(R.id.close), page.googleLayout, page.agreeLinkTextView,
                page.privacyLinkTextView, page.findViewById(R.id.tv_login_label), page.findViewById(R.id.sendCode));
        // the banner's white texts stand on a dark ground
        TextView title = (TextView) ((android.view.ViewGroup) page.adBanner.pager.getChildAt(0)).getChildAt(0);
        assertShown(title);
        assertNotEquals(title.getCurrentTextColor(), ((ColorDrawable) page.adBanner.getBackground()).getColor());
        group.finish();

        tap(main.m_tabBar.tab2Container);
        assertTrue(shown(main) instanceof MainTradeUI);
        assertEquals(2, main.m_tabBar.selectedIndex);
        assertFalse(main.isFinishing());
    }

    /** The first start's permission explainer, once the permissions are granted, offers the guide; its picture tutorial runs its nine steps. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theFirstStartOffersThePictureGuideWhoseNineStepsRun() throws Exception {
        MainTabUI main = StartApp.showTabs(StartApp.launch());
        TextView close = ((PermissionDialog) ShadowDialog.getLatestDialog()).titleView; // the dialog's one control, with the close art
        assertEquals(R.drawable.ico_close, shadowOf(close.getCompoundDrawables()[2]).getCreatedFromResId());
        tap(close);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length]; // all PackageManager.PERMISSION_GRANTED (0)
        shadowOf(main).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted));

        GuideDialog offer = (GuideDialog) ShadowDialog.getLatestDialog();
        assertShown(offer.pictureButton, offer.videoButton, offer.closeButton);
        DialogsTest.assertOnWhiteCard(offer.rootLayout);
        tap(offer.pictureButton);
        Intent started;
        do {
            started = shadowOf(main).getNextStartedActivity();
        } while (!ViewType.VGuide.name().equals(started.getStringExtra(SuperActivity.ViewCreateKey)));
        TaskGuideActivity guide = (TaskGuideActivity) Robolectric.buildActivity(UiShowData.class, started).setup().get().GetMainView();
        assertShown(guide.tipsBubble.contentText, guide.nextButtonLayout, guide.increaseText, guide.doneText);
        TextView next = (TextView) guide.nextButtonLayout.getChildAt(0); // Continue
        assertReadable(guide, next, guide.increaseText, guide.doneText);
        for (int step = 2; step <= 9; step++) {
            tap(guide.nextButtonLayout);
            assertEquals(step, guide.stage);
            assertShown(guide.tipsBubble.contentText);
            if (step == 4) {
                assertReadable(guide, next, guide.increaseText, guide.doneText);
                Rect card = new Rect(), panel = new Rect(); // the amount panel the step is about lies clear of the tips card
                guide.tipsBubble.arrowLayout.getGlobalVisibleRect(card);
                guide.startPanel.getGlobalVisibleRect(panel);
                assertFalse("the tips card covers the amount panel", Rect.intersects(card, panel));
            }
        }
        assertReadable(guide, next, guide.increaseText, guide.doneText, guide.closeText);
        tap(guide.closeText);
        assertTrue(guide.getActivity().isFinishing());
    }

    /** The tips bubble lies above the guide's dim, its text dark on its white box; the step's controls, drawn on the dim, read on it. */
    private static void assertReadable(TaskGuideActivity guide, TextView... controls) {
        int dim = guide.rootLayout.indexOfChild(guide.guideView);
        assertTrue("the tips bubble lies under the dim", guide.rootLayout.indexOfChild(guide.tipsBubble) > dim);
        assertEquals(Color.WHITE, guide.tipsBubble.arrowLayout.paint.getColor());
        assertTrue(ColorUtils.calculateContrast(guide.tipsBubble.contentText.getCurrentTextColor(), Color.WHITE) >= 4.5);
        int dimmed = ColorUtils.compositeColors(guide.guideView.bgColor, Color.WHITE); // the dim over the lightest ground
        for (TextView text : controls) {
            assertShown(text);
            View layer = text.getParent() == guide.rootLayout ? text : (View) text.getParent();
            assertTrue(text.getText() + " lies under the dim", guide.rootLayout.indexOfChild(layer) > dim);
            assertTrue(text.getText() + " does not read on the dim", ColorUtils.calculateContrast(text.getCurrentTextColor(), dimmed) >= 4.5);
        }
    }
}

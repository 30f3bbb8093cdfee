package app.ui.misc;

import static app.ui.kline.QuoteTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import app.dialog.share.UpgradeDialog;
import app.ui.base.NavigationRouter;
import app.ui.compose.AboutPage;
import app.ui.compose.SettingsPage;
import app.ui.dialog.IconLoader;
import app.ui.dialog.SelectDialog;
import app.ui.kline.QuoteTestSupport;

import com.app.client.R;
import com.app.client.ui.activity.UiShowData;
import com.app.client.ui.widget.layout.SettingListView;
import com.dorrinia.core.uiBase.ViewType;
import com.dorrinia.platform.tools.MediaManager;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.shared(); // the app's pages and stacks are set up by ApplicationBase
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.setUpgrade(0, "", "", "");
        server.setUpgradeMarket(1);
    }

    /** Opens the page, presses its update row and waits (50 ms steps) for the check's answer: the dialog shown. */
    private Dialog check(ViewType page, int row, SettingListView[] list) throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationRouter.getInstance().startView(page, from, null);
        UiShowData shown = Robolectric.buildActivity(UiShowData.class, shadowOf(from).getNextStartedActivity()).setup().get();
        Object view = shown.GetMainView();
        list[0] = view instanceof SettingsPage ? ((SettingsPage) view).list : ((AboutPage) view).list;
        ShadowDialog.reset();
        tap(list[0].itemMap.get(row).contentRow);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = 0; i < 300 && dialogs.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, dialogs.size());
        return dialogs.get(0);
    }

    @Test
    public void settingsAndAboutShowTheUpgradeDialogOnlyWhenTheServerOffersANewerVersion() throws Exception {
        ViewType[] pages = {ViewType.VSetting, ViewType.VAboutMe};
        int[] rows = {3, 4};
        SettingListView[] list = new SettingListView[1];
        for (int i = 0; i < pages.length; i++) {
            server.setUpgrade(0, "", "", "");
            Dialog none = check(pages[i], rows[i], list);
            assertTrue(none instanceof IconLoader);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.set_app_nonew_version),
                    ((IconLoader) none).messageView.getText().toString());

            server.setUpgrade(1, "2.0.0", server.baseUrl() + "/app.apk", "Faster charts");
            Dialog offer = check(pages[i], rows[i], list);
            assertTrue(pages[i] + ": " + offer, offer instanceof UpgradeDialog);
            assertEquals("Faster charts", ((UpgradeDialog) offer).descText.getText().toString());
            assertEquals(server.baseUrl() + "/app.apk", ((UpgradeDialog) offer).info.m_downUrl);
            assertEquals("2.0.0", list[0].itemMap.get(rows[i]).contextView.getText().toString());
        }
    }

    /** Offers the version downloaded from the path, and presses the update button of the dialog Settings shows. */
    private void update(String path) throws InterruptedException {
        server.setUpgrade(1, "2.0.0", server.baseUrl() + path, "Faster charts");
        tap(((UpgradeDialog) check(ViewType.VSetting, 3, new SettingListView[1])).laterButton);
    }

    @Test
    public void anInAppDownloadGoesToTheSystemInstallerAndAFailedOneSaysSo() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // a device with its storage mounted
        MediaManager.init();
        server.setUpgradeMarket(0);
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];

        update("/app.apk");
        QuoteTestSupport.waitFor("the installer", 10000, () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        Uri apk = started[0].getData();   // a content Uri of the app's file provider for the downloaded file
        assertEquals(app.getPackageName() + ".fileprovider", apk.getAuthority());
        assertEquals(100 * 1024, new File(app.getExternalFilesDir(null), apk.getLastPathSegment()).length());
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertTrue(!(shown instanceof SelectDialog));

        update("/no-such.apk");
        QuoteTestSupport.waitFor("the failure", 10000, () -> ShadowDialog.getLatestDialog() instanceof SelectDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.check_download_failed),
                ((SelectDialog) ShadowDialog.getLatestDialog()).messageText.getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        for (Dialog shown : ShadowDialog.getShownDialogs()) {   // the error toast closes by itself
            if (shown instanceof IconLoader) QuoteTestSupport.waitFor("the toast to close", 5000, () -> !shown.isShowing());
        }
    }
}

package app.recharge.page;

import static app.ui.kline.QuoteTestSupport.assertShown;
import static app.ui.kline.QuoteTestSupport.tap;

import android.content.Intent;
import android.view.View;

import app.http.model.RequestStats;
import app.http.response.StatusCodes;
import app.ui.base.IntentFactory;
import app.ui.compose.AboutPage;
import app.ui.compose.SettingsPage;
import app.ui.home.DealsTabFragment;
import app.util.storage.JsonUtils;

import com.app.client.R;
import com.app.client.ui.MainTabUI;
import com.app.client.ui.activity.UiShowData;
import com.dorrinia.core.uiBase.ViewType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Laid out on a 1080x1920 screen in their first state, the pages show every control their code listens on with a size
 * and a text or art.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ScreenControlsTest {

    @After
    public void signOut() throws InterruptedException {
        StubUser.signOut();
    }

    /** The page's views with these ids. */
    private static View[] views(ViewType type, Intent args, int... ids) {
        UiShowData shown = StubUser.open(type, args);
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) views[i] = shown.findViewById(ids[i]);
        return views;
    }

    @Test
    public void theAccountKycAndWalletPagesShowTheirControls() throws Exception {
        StubUser.signIn();
        assertShown(views(ViewType.VUserEdit, null, R.id.bar_back_iv));
        assertShown(views(ViewType.VUpdateAge, null, R.id.imgBack, R.id.btnConfirm));
        assertShown(views(ViewType.VUserUpdateCard, null, R.id.imgBack, R.id.share_app_in, R.id.tabPan, R.id.tabAadhaar,
                R.id.calendarView, R.id.layDate, R.id.btnSubmit));
        assertShown(views(ViewType.VUserUpdateHeader, null, R.id.id_back, R.id.pick_button, R.id.next_btn));
        assertShown(views(ViewType.VWithdraw, null, R.id.goBackButton, R.id.depositEntryButton));
        assertShown(views(ViewType.VUserWithdraw, IntentFactory.newTypeIntent(StatusCodes.STATUS_FAIL), R.id.ivBack,
                R.id.ivSdkStartIcon, R.id.btnEmptyAccount, R.id.btnConfirm)); // Modify shows once an account is saved
        assertShown(views(ViewType.VUserUpdateWithdrawInfo, IntentFactory.newTypeIntent(StatusCodes.STATUS_OK), // hints name the payout fields
                R.id.account_input, R.id.account_confirm));
        assertShown(views(ViewType.VUserUpdateWithdrawInfo, IntentFactory.newTypeIntent(StatusCodes.STATUS_RETRY),
                R.id.upi_input, R.id.upi_confirm));
        assertShown(views(ViewType.VUserUpdateWithdrawInfo, IntentFactory.newTypeIntent(StatusCodes.STATUS_FAIL),
                R.id.ifsc_input, R.id.ifsc_code_input, R.id.bank_name_input));
        assertShown(views(ViewType.VUserDeposit, new Intent().putExtra("nofince", 0), R.id.backImgId, R.id.reloadImg,
                R.id.backImg, R.id.forwardImg));
        assertShown(views(ViewType.VUserWDHistory, null, R.id.backImgId, R.id.query_time));
        RequestStats row = new RequestStats(); // a deposit row of the records list
        row.orderSn = "D1";
        row.payMoney = 500;
        assertShown(views(ViewType.VWalletHistoryDetail, new Intent().putExtra("data", JsonUtils.toJsonString(row)),
                R.id.goBackButton, R.id.chatLayout, R.id.clipboardLayout));
    }

    @Test
    public void theSettingsAboutAndHelpPagesAndTheDealsTabShowTheirControls() throws Exception {
        SettingsPage settings = (SettingsPage) StubUser.open(ViewType.VSetting, null).GetMainView();
        assertShown(settings.findViewById(R.id.titlebar_arrow), settings.toggleSwitch, settings.list.itemMap.get(1).contentRow);
        AboutPage about = (AboutPage) StubUser.open(ViewType.VAboutMe, null).GetMainView();
        assertShown(about.findViewById(R.id.titlebar_arrow), about.list.itemMap.get(3).contentRow);
        assertShown(views(ViewType.VReadData, IntentFactory.newNoFinceIntent(1), R.id.nav_title_bar_left_feild));

        MainTabUI.LastCurrtryIndex = -1;
        MainTabUI main = Robolectric.buildActivity(MainTabUI.class, new Intent().putExtra("type", 1)).setup().get(); // past the splash
        tap(main.m_tabBar.tab3Container);
        assertShown(((DealsTabFragment) main.m_tabHost.pages.get(3).getPage()).depositButton);
    }
}

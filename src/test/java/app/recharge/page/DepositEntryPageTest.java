package app.recharge.page;

import static app.ui.kline.QuoteTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.base.runtime.ActivityStackBase;
import app.config.AppConfig;
import app.data.dao.ProfileDao;
import app.lifecycle.ActivityStack;
import app.model.account.KycStatus;
import app.ui.base.NavigationRouter;
import app.util.storage.CacheManager;

import com.app.client.R;
import com.app.client.ui.activity.UiShowData;
import com.dorrinia.core.uiBase.ViewType;
import com.dorrinia.platform.ui.SuperActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DepositEntryPageTest {

    @Before
    public void startFramework() {
        ActivityStackBase.instance = null;
        ActivityStack.init();
        AppConfig.userId = 1001;
    }

    @After
    public void logOut() {
        AppConfig.userId = 0;
        CacheManager.releaseCaches();
    }

    /** VWithdraw (WalletPage before the first trade) shows DepositEntryPage; its deposit button passes the KYC gate. */
    private String depositButtonOpens() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationRouter.getInstance().startView(ViewType.VWithdraw, from, null);
        UiShowData shown = Robolectric.buildActivity(UiShowData.class, shadowOf(from).getNextStartedActivity()).setup().get();
        assertTrue(shown.GetMainView() instanceof DepositEntryPage);
        tap(shown.findViewById(R.id.depositEntryButton));
        Intent next = shadowOf(shown).getNextStartedActivity();
        assertEquals(UiShowData.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra(SuperActivity.ViewCreateKey);
    }

    @Test
    public void aUserWithoutVerifiedKycIsSentToPhoneBindingFirst() {
        assertEquals("VUserBindPhone", depositButtonOpens());
    }

    @Test
    public void aVerifiedUserGoesStraightToDeposit() {
        KycStatus kyc = new KycStatus();
        kyc.userId = 1001;
        kyc.idCardStatus = 1;
        kyc.panNumber = "ABCDE1234F";
        ProfileDao.saveProfile(1001, kyc);
        assertEquals("VDeposit", depositButtonOpens());
    }
}

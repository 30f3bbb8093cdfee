package app.kyc.verify;

import static app.ui.kline.QuoteTestSupport.tap;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import app.account.session.AppConfigSync;
import app.config.AppConfig;
import app.data.dao.ProfileDao;
import app.http.response.StatusCodes;
import app.ui.base.IntentFactory;
import app.ui.picker.DatePickerDialog;

import com.app.client.R;
import com.app.client.ui.widget.layout.SettingListView;
import com.dorrinia.core.uiBase.ViewType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileViewTest extends KycPageTest {

    @Test
    public void theSavedPayoutAccountIsShownInTheProfile() throws Exception {
        PayoutDetailsFragment payout = open(ViewType.VUserUpdateWithdrawInfo, IntentFactory.newTypeIntent(StatusCodes.STATUS_RETRY));
        ((EditText) payout.findViewById(R.id.upi_input)).setText("kyc@upi");
        ((EditText) payout.findViewById(R.id.upi_confirm)).setText("kyc@upi");
        tap(payout.findViewById(R.id.btn_update));
        waitFor(() -> payout.getActivity().isFinishing());
        // the KYC sync the payout page starts stores the account the profile reads when it opens
        waitFor(() -> ProfileDao.loadProfile(AppConfig.userId) != null && "kyc@upi".equals(ProfileDao.loadProfile(AppConfig.userId).upiAccount));

        AppConfigSync.fetchModels();   // the withdraw methods the app loads at start
        ProfileView profile = open(ViewType.VUserEdit, null);
        SettingListView security = (SettingListView) profile.findViewById(R.id.userinfo_list2);
        waitFor(() -> app.getString(R.string.complete).equals(security.itemMap.get(6).contextView.getText().toString()));
        assertEquals(app.getString(R.string.plz_select), security.itemMap.get(7).contextView.getText().toString());
    }

    /** The gender row's choices are the values the code sends as sex (1 male, 2 female): the pick reads back the same. */
    @Test
    public void theGenderPickedIsSavedAndReadBackTheSame() throws Exception {
        ProfileView profile = open(ViewType.VUserEdit, null);
        SettingListView basic = (SettingListView) profile.findViewById(R.id.userinfo_list);
        tap(basic.itemMap.get(2).contentRow);
        tap(((DatePickerDialog) ShadowDialog.getLatestDialog()).confirmButton); // the first choice
        waitFor(() -> app.getString(R.string.update_success).equals(toast()));
        assertEquals(app.getString(R.string.male), basic.itemMap.get(2).contextView.getText().toString());

        ProfileView again = open(ViewType.VUserEdit, null);
        SettingListView reread = (SettingListView) again.findViewById(R.id.userinfo_list);
        assertEquals(app.getString(R.string.male), reread.itemMap.get(2).contextView.getText().toString());
    }
}

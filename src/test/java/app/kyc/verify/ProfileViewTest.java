package app.kyc.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import app.account.session.AppConfigSync;
import app.config.AppConfig;
import app.data.dao.ProfileDao;
import app.http.response.StatusCodes;
import app.ui.base.IntentFactory;

import com.app.client.R;
import com.app.client.ui.activity.UiShowData;
import com.app.client.ui.widget.layout.SettingListView;
import com.dorrinia.core.uiBase.ViewType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileViewTest extends KycPageTest {

    @Test
    public void theSavedPayoutAccountIsShownInTheProfile() throws Exception {
        PayoutDetailsFragment payout = open(ViewType.VUserUpdateWithdrawInfo, IntentFactory.newTypeIntent(StatusCodes.STATUS_RETRY));
        ((EditText) payout.findViewById(R.id.upi_input)).setText("kyc@upi");
        ((EditText) payout.findViewById(R.id.upi_confirm)).setText("kyc@upi");
        payout.findViewById(R.id.btn_update).performClick();
        waitFor(() -> payout.getActivity().isFinishing());
        // the KYC sync the payout page starts stores the account the profile reads when it opens
        waitFor(() -> ProfileDao.loadProfile(AppConfig.userId) != null && "kyc@upi".equals(ProfileDao.loadProfile(AppConfig.userId).upiAccount));

        AppConfigSync.fetchModels();   // the withdraw methods the app loads at start
        ProfileView profile = open(ViewType.VUserEdit, null);
        SettingListView security = (SettingListView) profile.findViewById(R.id.userinfo_list2);
        waitFor(() -> app.getString(R.string.complete).equals(security.itemMap.get(6).contextView.getText().toString()));
        assertEquals(app.getString(R.string.plz_select), security.itemMap.get(7).contextView.getText().toString());
    }

    @Test
    public void tappingTheAvatarOpensThePhotoPageForIt() {
        ProfileView profile = open(ViewType.VUserEdit, null);
        View avatar = profile.findViewById(R.id.profile_image);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(avatar.isShown() && avatar.getWidth() > 0 && avatar.getHeight() > 0);

        avatar.performClick();
        Intent next = shadowOf(profile.getActivity()).getNextStartedActivity();
        assertEquals(ViewType.VUserUpdateHeader.name(), next.getStringExtra("ViewType"));
        assertTrue(Robolectric.buildActivity(UiShowData.class, next).setup().get().GetMainView() instanceof PhotoPickPage);
    }
}

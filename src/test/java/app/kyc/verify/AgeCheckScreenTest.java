package app.kyc.verify;

import static app.ui.kline.QuoteTestSupport.tap;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import app.account.session.AccountSessionApi;
import app.config.AppConfig;
import app.model.account.UserProfile;
import app.ui.picker.ActionPanel;

import com.app.client.R;
import com.app.client.ui.widget.layout.SettingListView;
import com.dorrinia.core.uiBase.ViewType;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AgeCheckScreenTest extends KycPageTest {

    @Test
    public void aBirthdayPickedIsShownAsAnAgeAndSavedOnTheServer() throws Exception {
        AgeCheckScreen page = open(ViewType.VUpdateAge, null);
        SettingListView list = (SettingListView) page.findViewById(R.id.lstCountry);
        tap(list.itemMap.get(1).contentRow);
        ActionPanel picker = (ActionPanel) ShadowDialog.getLatestDialog();
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -30);
        birth.add(Calendar.DAY_OF_MONTH, -1);
        picker.setDate(birth);
        tap(picker.confirmButton);

        String picked = String.format("%02d/%02d/%d", birth.get(Calendar.DAY_OF_MONTH), birth.get(Calendar.MONTH) + 1, birth.get(Calendar.YEAR));
        assertEquals(picked, ((TextView) page.findViewById(R.id.txtDate)).getText().toString());
        assertEquals("30", list.itemMap.get(1).contextView.getText().toString());

        tap(page.findViewById(R.id.btnConfirm));
        waitFor(() -> page.getActivity().isFinishing());
        assertEquals(app.getString(R.string.s0935), toast());
        // the date is what the app keeps: the ID form's date field and the profile's Birthday row show it
        IdDocumentScreen card = open(ViewType.VUserUpdateCard, null);
        assertEquals(picked, ((TextView) card.findViewById(R.id.calendarView)).getText().toString());
        ProfileView profile = open(ViewType.VUserEdit, null);
        assertEquals(picked, ((SettingListView) profile.findViewById(R.id.userinfo_list)).itemMap.get(3).contextView.getText().toString());
        UserProfile onServer = (UserProfile) AccountSessionApi.getUserDetail(AppConfig.userId).getTarget();
        assertEquals(picked, onServer.birthday);
    }
}

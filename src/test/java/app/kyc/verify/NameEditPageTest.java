package app.kyc.verify;

import static app.ui.kline.QuoteTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import app.account.session.AccountSessionApi;
import app.config.AppConfig;
import app.data.dao.UserTable;
import app.model.account.UserProfile;

import com.app.client.R;
import com.dorrinia.core.uiBase.ViewType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NameEditPageTest extends KycPageTest {

    private NameEditPage typeName(String name) {
        NameEditPage page = open(ViewType.VUserUpdateName, null);
        ((EditText) page.findViewById(R.id.message_input)).setText(name);
        tap(page.findViewById(R.id.title_right));
        return page;
    }

    @Test
    public void aNewNameIsSavedOnTheServerAndKept() throws Exception {
        NameEditPage page = typeName("  Ravi K  ");
        waitFor(() -> page.getActivity().isFinishing());
        assertEquals(app.getString(R.string.message_alert_206), toast());
        assertEquals("Ravi K", UserTable.getName());
        UserProfile onServer = (UserProfile) AccountSessionApi.getUserDetail(AppConfig.userId).getTarget();
        assertEquals("Ravi K", onServer.nickname);
    }

    @Test
    public void anEmptyOrOneLetterNameIsRefused() throws Exception {
        NameEditPage page = typeName("\u00A0 ");
        assertEquals(app.getString(R.string.message_alert_222), toast());
        ((EditText) page.findViewById(R.id.message_input)).setText("R");
        tap(page.findViewById(R.id.title_right));
        assertEquals(app.getString(R.string.message_alert_218), toast());
        assertFalse(page.getActivity().isFinishing());
    }
}

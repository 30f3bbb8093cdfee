package app.kyc.verify;

import static app.ui.kline.QuoteTestSupport.tap;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import app.account.session.AccountSessionApi;
import app.config.AppConfig;
import app.http.response.StatusCodes;
import app.login.base.BaseDialogActivity;
import app.model.account.UserProfile;
import app.ui.base.IntentFactory;
import app.ui.picker.ActionPanel;
import app.ui.picker.DatePickerDialog;

import com.app.client.R;
import com.dorrinia.core.uiBase.ViewType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The ID document and the payout account, each saved on its page and shown back when the page opens again. */
@RunWith(RobolectricTestRunner.class)
public class PayoutDetailsFragmentTest extends KycPageTest {

    private static EditText field(BaseDialogActivity page, int id) {
        return (EditText) page.findViewById(id);
    }

    @Test
    public void anIdDocumentAndAPayoutAccountAreSavedAndShownBack() throws Exception {
        IdDocumentScreen card = open(ViewType.VUserUpdateCard, null);
        field(card, R.id.edtName).setText("Kyc Tester");
        field(card, R.id.edtCode).setText("abcde1234f");
        tap(card.findViewById(R.id.calendarView));
        tap(((ActionPanel) ShadowDialog.getLatestDialog()).confirmButton);
        tap(card.findViewById(R.id.layDate));
        tap(((DatePickerDialog) ShadowDialog.getLatestDialog()).confirmButton);
        String state = ((TextView) card.findViewById(R.id.refTxt)).getText().toString();
        tap(card.findViewById(R.id.btnSubmit));
        waitFor(() -> card.getActivity().isFinishing());
        assertEquals(app.getString(R.string.s0935), toast());
        assertEquals(state, ((UserProfile) AccountSessionApi.getUserDetail(AppConfig.userId).getTarget()).address);

        PayoutDetailsFragment payout = open(ViewType.VUserUpdateWithdrawInfo, IntentFactory.newTypeIntent(StatusCodes.STATUS_RETRY));
        field(payout, R.id.upi_input).setText("kyc@upi");
        field(payout, R.id.upi_confirm).setText("kyc@upi");
        tap(payout.findViewById(R.id.btn_update));
        waitFor(() -> payout.getActivity().isFinishing());

        PayoutDetailsFragment again = open(ViewType.VUserUpdateWithdrawInfo, IntentFactory.newTypeIntent(StatusCodes.STATUS_RETRY));
        waitFor(() -> "kyc@upi".equals(field(again, R.id.upi_input).getText().toString()));
        assertEquals("Kyc Tester", ((TextView) again.findViewById(R.id.user_holder_name)).getText().toString());
        IdDocumentScreen cardAgain = open(ViewType.VUserUpdateCard, null);
        assertEquals("ABCDE1234F", field(cardAgain, R.id.edtCode).getText().toString());
        assertEquals(app.getString(R.string.under_review_label), ((TextView) cardAgain.findViewById(R.id.btnSubmit)).getText().toString());
    }

    @Test
    public void aPayoutAccountThatDoesNotMatchItsConfirmationIsRefused() throws Exception {
        PayoutDetailsFragment payout = open(ViewType.VUserUpdateWithdrawInfo, IntentFactory.newTypeIntent(StatusCodes.STATUS_OK));
        field(payout, R.id.account_input).setText("1234567890");
        field(payout, R.id.account_confirm).setText("1234567891");
        tap(payout.findViewById(R.id.btn_update));
        assertEquals(app.getString(R.string.pay_title_err_not_match), toast());
        assertEquals(true, payout.findViewById(R.id.btn_update).isEnabled());
    }
}

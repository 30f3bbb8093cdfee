package app.kyc.verify;

import static app.ui.kline.QuoteTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import app.api.request.ApiRequests;
import app.api.request.HttpResult;

import com.app.client.R;
import com.dorrinia.core.uiBase.ViewType;
import com.dorrinia.platform.ui.SuperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtpViewTest extends KycPageTest {

    private static final String PHONE = "9876543210";

    private OtpView sendCode() throws InterruptedException {
        OtpView page = open(ViewType.VUserBindPhone, null);
        ((EditText) page.findViewById(R.id.phone_et)).setText(PHONE);
        tap(page.findViewById(R.id.send_code_tv));
        waitFor(() -> server.lastOtp(PHONE) != null && !page.findViewById(R.id.send_code_tv).isEnabled()
                && ((android.widget.TextView) page.findViewById(R.id.send_code_tv)).getText().toString().endsWith("s"));
        return page;
    }

    @Test
    public void aPhoneIsBoundWithTheOtpTheServerIssued() throws Exception {
        OtpView page = sendCode();
        ((EditText) page.findViewById(R.id.code_et)).setText(server.lastOtp(PHONE));
        tap(page.findViewById(R.id.commit_tv));
        waitFor(() -> page.getActivity().isFinishing());

        Intent next = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(ViewType.VDeposit.name(), next.getStringExtra(SuperActivity.ViewCreateKey));
        HttpResult safe = ApiRequests.getUserSafeAuth();
        assertEquals(PHONE, safe.getResult().getString("bindPhone"));
    }

    @Test
    public void aWrongOtpIsRefusedWithTheServersMessage() throws Exception {
        OtpView page = sendCode();
        String issued = server.lastOtp(PHONE);
        ((EditText) page.findViewById(R.id.code_et)).setText(issued.equals("000000") ? "111111" : "000000");
        String before = toast();
        tap(page.findViewById(R.id.commit_tv));
        assertEquals("Invalid OTP, please try again", nextToast(before));
        assertTrue(page.findViewById(R.id.commit_tv).isEnabled());
        assertFalse(page.getActivity().isFinishing());
        assertEquals(issued, server.lastOtp(PHONE));   // still unused
    }

    @Test
    public void anEmptyPhoneOrAShortCodeIsRefusedBeforeAnyRequest() throws Exception {
        OtpView page = open(ViewType.VUserBindPhone, null);
        tap(page.findViewById(R.id.send_code_tv));
        assertEquals(app.getString(R.string.phone_empty), toast());
        assertTrue(page.findViewById(R.id.send_code_tv).isEnabled());

        ((EditText) page.findViewById(R.id.phone_et)).setText("9000000001");
        ((EditText) page.findViewById(R.id.code_et)).setText("123");
        tap(page.findViewById(R.id.commit_tv));
        assertEquals(app.getString(R.string.code_len, 6), toast());
        assertTrue(page.findViewById(R.id.commit_tv).isEnabled());
        assertEquals(null, server.lastOtp("9000000001"));
    }
}

package app.dialog.share;

import static app.ui.kline.QuoteTestSupport.assertShown;
import static app.ui.kline.QuoteTestSupport.tap;
import static app.ui.kline.QuoteTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import app.account.session.AppConfigSync;
import app.state.AppState;

import com.app.client.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // 1080x1920
public class ShareDialogTest {

    private static final String LINK = "https://share.example/?inv=ABC";
    private Activity activity;
    private ShareDialog dialog;

    @Before
    public void setUp() {
        AppState.getInstance().init(RuntimeEnvironment.getApplication(), null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new ShareDialog(activity);
        dialog.setMessage(LINK);
        dialog.show();
    }

    @Test
    public void shareHandsTheLinkToTheShareIntent() {
        assertShown(dialog.closeButton, dialog.whatsappButton, dialog.shareButton, dialog.copyButton);
        DialogsTest.assertOnWhiteCard(dialog.rootView);
        tap(dialog.shareButton);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(LINK, share.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void copyPutsTheLinkOnTheClipboard() {
        tap(dialog.copyButton);

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, clipboard.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void whatsAppMissingSharesNothing() {
        tap(dialog.whatsappButton);

        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertFalse(dialog.isShowing());
    }

    /** WhatsApp gets the text of the server's share config with the link put in its {setUrl} mark. */
    @Test
    public void whatsAppGetsTheServersShareTextWithTheLink() throws Exception {
        StubServer.shared();
        assertEquals(Boolean.TRUE, AppConfigSync.fetchSettings().getOutput()); // the start-up page's share-config request
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        AppState.getInstance().payload = activity; // the screen on top, as MainTabUI sets it
        tap(dialog.whatsappButton);
        waitFor("the WhatsApp share", 10000, () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        String text = shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(LINK + "\n"));
        AppState.getInstance().payload = null;
    }

    /** The win-share card (InviteDialog, mode 2) shares through WhatsApp or closes on its second button. */
    @Test
    public void theWinShareCardClosesOnItsSecondButton() {
        dialog.cancel();
        InviteDialog invite = new InviteDialog(activity);
        invite.setData("80", 2);
        invite.show();
        assertShown(invite.actionButton, invite.secondaryButton, invite.amountView);
        DialogsTest.assertOnWhiteCard(invite.root);
        tap(invite.secondaryButton);
        assertFalse(invite.isShowing());
    }
}

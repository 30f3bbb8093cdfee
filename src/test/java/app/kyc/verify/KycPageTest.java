package app.kyc.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.account.session.AccountSessionApi;
import app.base.runtime.ActivityStackBase;
import app.config.AppConfig;
import app.feature.FeatureSwitch;
import app.lifecycle.ActivityStack;
import app.model.payment.SignInRequest;
import app.pages.PageDispatcher;
import app.ui.base.NavigationRouter;
import app.ui.dialog.IconLoader;

import com.app.client.ui.activity.UiShowData;
import com.dorrinia.core.uiBase.ViewType;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/** A user signed in on the stand-in server (and synced), and the KYC pages opened the way the app opens them. */
public abstract class KycPageTest {

    protected static StubServer server;
    protected static Application app;

    @Before
    public void signIn() throws Exception {
        server = StubServer.shared();
        app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(new FeatureSwitch());
        PageDispatcher.init();
        ActivityStackBase.instance = null;
        ActivityStack.init();
        SignInRequest request = new SignInRequest();
        request.begin();
        request.openId = "kyc-" + System.nanoTime();
        request.email = request.openId + "@example.com";
        request.fullName = "Kyc Tester";
        request.valCode = "fb-token";
        assertEquals(Boolean.TRUE, AccountSessionApi.finishSignIn(request).getOutput());
        assertTrue(AppConfig.userId > 0);
        AccountSessionApi.getUserDetail(AppConfig.userId);   // the user sync the app runs after login
    }

    /** Opens the screen through NavigationRouter and returns its page. */
    @SuppressWarnings("unchecked")
    protected static <T> T open(ViewType type, Intent args) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationRouter.getInstance().startView(type, from, args);
        Intent intent = shadowOf(from).getNextStartedActivity();
        UiShowData shown = Robolectric.buildActivity(UiShowData.class, intent).setup().get();
        return (T) shown.GetMainView();
    }

    /** Lets the page's background work and its hand-back to the UI thread run until done holds (10 s at most). */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The message of the latest toast the app showed (DialogUtils.showToast), or null. */
    protected static String toast() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof IconLoader ? ((IconLoader) dialog).messageView.getText().toString() : null;
    }

    /** Waits for a toast with a message other than the one shown before. */
    protected static String nextToast(String before) throws InterruptedException {
        waitFor(() -> toast() != null && !toast().equals(before) && ShadowDialog.getLatestDialog().isShowing());
        return toast();
    }
}

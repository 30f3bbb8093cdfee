package app.device;

import static app.ui.kline.QuoteTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import app.base.runtime.ActivityStackBase;
import app.lifecycle.ActivityStack;
import app.pages.PageDispatcher;
import app.state.AppState;
import app.target.ViewActionHandler;
import app.ui.base.NavigationRouter;
import app.ui.dialog.SelectDialog;

import com.app.client.ui.activity.UiShowData;
import com.dorrinia.core.uiBase.ViewType;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {

    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    private final List<Integer> results = new ArrayList<>();
    private UiShowData activity;

    @Before
    public void openScreen() {
        // the app's connector (NavigationHandler) only gives dialogs their logo here: no logo
        ViewActionHandler connector = (ViewActionHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ViewActionHandler.class}, (proxy, method, args) -> 0);
        AppState.getInstance().init(RuntimeEnvironment.getApplication(), connector);
        PageDispatcher.init();
        ActivityStackBase.instance = null;
        ActivityStack.init();
        activity = Robolectric.buildActivity(UiShowData.class, NavigationRouter.getInstance()
                .buildIntent(ViewType.TESTVIEW, RuntimeEnvironment.getApplication(), null)).setup().get();
    }

    private void requestPhoneState() {
        PermissionRequester.create(activity).requestPhoneState()
                .setCallback((result, o1, o2, o3) -> results.add(result)).requestPermissions();
    }

    /** The system's answer, delivered the way the platform hands it to the activity. */
    private void answer(int grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (grant == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grant});
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, data);
    }

    @Test
    public void aGrantIsReported() {
        requestPhoneState();
        assertEquals(PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(List.of(1), results);
    }

    @Test
    public void aPermissionAlreadyGrantedIsReportedWithoutAsking() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        requestPhoneState();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(List.of(1), results);
    }

    /** The user said no; the system will ask again (show) or not (no longer asks: "don't ask again"). */
    private void deny(boolean systemAsksAgain) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(PHONE, systemAsksAgain);
        answer(PackageManager.PERMISSION_DENIED);
    }

    @Test
    public void aDenialThenCancelInTheRationaleIsReported() {
        requestPhoneState();
        deny(true);
        assertEquals(List.of(), results);

        SelectDialog rationale = (SelectDialog) ShadowDialog.getLatestDialog();
        tap(rationale.cancelLayout);
        assertEquals(List.of(0), results);
    }

    @Test
    public void theRationaleAsksAgain() {
        requestPhoneState();
        deny(true);

        tap(((SelectDialog) ShadowDialog.getLatestDialog()).okLayout);
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(List.of(1), results);
    }

    @Test
    public void whenTheSystemNoLongerAsksTheAppSettingsOpenAndTheirReturnIsChecked() {
        requestPhoneState();
        deny(false);

        tap(((SelectDialog) ShadowDialog.getLatestDialog()).okLayout);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(List.of(), results);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        tap(((SelectDialog) ShadowDialog.getLatestDialog()).okLayout);
        assertEquals(List.of(1), results);
    }
}

package app.referrer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import app.prefs.AppInfoPrefs;
import app.state.AppState;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerHelperTest {

	/** The Play Store's referrer service as the install-referrer library binds to it. */
	private static void installPlayStore(Application app, final String referrer) {
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		store.versionCode = 80837300;
		shadowOf(app.getPackageManager()).installPackage(store);
		ResolveInfo resolve = new ResolveInfo();
		resolve.serviceInfo = new ServiceInfo();
		resolve.serviceInfo.packageName = "com.android.vending";
		resolve.serviceInfo.name = "com.google.android.finsky.externalreferrer.GetInstallReferrerService";
		ComponentName component = new ComponentName(resolve.serviceInfo.packageName, resolve.serviceInfo.name);
		Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(component);
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, resolve);
		shadowOf(app).setComponentNameAndServiceForBindService(component, new IGetInstallReferrerService.Stub() {
			@Override
			public Bundle c(Bundle request) {
				Bundle answer = new Bundle();
				answer.putString("install_referrer", referrer);
				return answer;
			}
		});
	}

	@Test
	public void playStoreReferrerIsStoredAsEncodedJsonOfItsParameters() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppState.getInstance().init(app, null);
		installPlayStore(app, "utm_source=google-play&utm_medium=organic&broken");

		InstallReferrerHelper.getInstance().connect(app);
		shadowOf(Looper.getMainLooper()).idle();

		String stored = AppInfoPrefs.getInstallReferrer();
		JSONObject params = new JSONObject(new String(Base64.decode(stored, Base64.NO_WRAP), "UTF-8"));
		assertEquals("google-play", params.getString("utm_source"));
		assertEquals("organic", params.getString("utm_medium"));
		assertEquals(2, params.length());
	}
}

package app.login.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import app.api.request.ApiRequests;
import app.base.runtime.ActivityStackBase;
import app.lifecycle.ActivityStack;
import app.ui.base.IntentFactory;
import app.ui.base.NavigationRouter;

import com.app.client.R;
import com.app.client.ui.activity.UiShowData;
import com.dorrinia.core.uiBase.ViewType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebPageFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.shared();
        ActivityStackBase.instance = null;
        ActivityStack.init();
    }

    /** The web view of the page that the activity started last. */
    private WebView startedWebView(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        UiShowData shown = Robolectric.buildActivity(UiShowData.class, intent).setup().get();
        return shown.findViewById(R.id.activity_main_webView);
    }

    private String openedUrl(int kind) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationRouter.getInstance().startView(ViewType.VReadData, from, IntentFactory.newNoFinceIntent(kind));
        return shadowOf(startedWebView(from)).getLastLoadedUrl();
    }

    @Test
    public void eachPageKindOpensItsUrl() {
        String[] paths = {null, "/webs/help/help.php?wapSid=", "/webs/help/contact.php?wapSid=",
                "/webs/tradeapp/help/FAQ.html?wapSid=", null, null, "/webs/tradeapp/help/youtuhelp.html?wapSid=",
                "/webs/user/vipStatuses.php?wapSid="};
        for (int kind = 1; kind <= 7; kind++) {
            String url = openedUrl(kind);
            if (paths[kind] != null) {
                assertTrue(kind + ": " + url, url.startsWith(server.baseUrl() + paths[kind]));
            }
        }
        assertEquals(ApiRequests.getTermsUrl(), openedUrl(4));
        assertEquals(ApiRequests.getPrivacyUrl(), openedUrl(5));
    }

    @Test
    public void aGivenUrlOpensAsItIs() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationRouter.getInstance().startView(ViewType.VReadData, from,
                IntentFactory.newWebIntent("Promo", server.baseUrl() + "/promo.html", null));
        assertEquals(server.baseUrl() + "/promo.html", shadowOf(startedWebView(from)).getLastLoadedUrl());
    }

    @Test
    public void anAppLinkFollowedInThePageOpensItsScreen() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationRouter.getInstance().startView(ViewType.VReadData, from, IntentFactory.newNoFinceIntent(1));
        WebView help = startedWebView(from);
        String helpUrl = shadowOf(help).getLastLoadedUrl();
        String promo = server.baseUrl() + "/promo.html?id=7";

        assertTrue(shadowOf(help).getWebViewClient().shouldOverrideUrlLoading(help,
                "tradingking://open_url?title=Promo&url=" + Uri.encode(promo)));
        assertEquals(helpUrl, shadowOf(help).getLastLoadedUrl());
        assertEquals(promo, shadowOf(startedWebView((Activity) help.getContext())).getLastLoadedUrl());
    }
}

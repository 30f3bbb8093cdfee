package app.login.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import app.api.request.ApiRequests;
import app.base.runtime.ActivityStackBase;
import app.http.js.JsCallback;
import app.lifecycle.ActivityStack;
import app.model.media.MediaItem;
import app.ui.base.IntentFactory;
import app.ui.base.NavigationRouter;
import app.ui.home.WebViewFragment;
import app.ui.kline.QuoteTestSupport;

import com.app.client.R;
import com.app.client.StartApp;
import com.app.client.ui.MainTabUI;
import com.app.client.ui.activity.UiShowData;
import com.dorrinia.core.uiBase.ViewType;

import java.io.File;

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

    /** A built-in page shows its back, forward and refresh bar, and retries from its error page. */
    @Test
    public void aBuiltInPageShowsItsBarAndRetriesFromItsErrorPage() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationRouter.getInstance().startView(ViewType.VReadData, from, IntentFactory.newNoFinceIntent(1));
        WebView help = startedWebView(from);
        Activity page = (Activity) help.getContext();
        String helpUrl = shadowOf(help).getLastLoadedUrl();
        QuoteTestSupport.assertShown(page.findViewById(R.id.activity_main_back), page.findViewById(R.id.activity_main_forward),
                page.findViewById(R.id.activity_main_refresh));

        // the error page's "Try again" link, resolved against the page's about:blank
        shadowOf(help).getWebViewClient().onReceivedError(help, -2, "", helpUrl);
        assertTrue(shadowOf(help).getWebViewClient().shouldOverrideUrlLoading(help, "about:blank?reset"));
        assertEquals(helpUrl, shadowOf(help).getLastLoadedUrl());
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
                "tradingking://open_url?title=Promo&url=" + Uri.encode(promo) + "&cfg=" + Uri.encode("{\"navBar\":0}")));
        assertEquals(helpUrl, shadowOf(help).getLastLoadedUrl());
        WebView opened = startedWebView((Activity) help.getContext());
        assertEquals(promo, shadowOf(opened).getLastLoadedUrl());
        // the link's page style: no navigation bar
        assertEquals(View.GONE, ((Activity) opened.getContext()).findViewById(R.id.nav_title_bar_layout).getVisibility());
    }

    @Test
    public void aPictureTappedInTheWebTabOpensTheViewerWhichLoadsThePictureSwipedTo() throws Exception {
        MainTabUI main = StartApp.showTabs(StartApp.launch());
        QuoteTestSupport.tap(main.m_tabBar.tab0Container);
        WebView page = ((WebViewFragment) main.m_tabHost.pages.get(0).getPage()).webView.webView;
        String picture = server.baseUrl() + "/apps/api.php?apiMethod=core/getImageIdentifyCode&key=";
        // the page lists its pictures to the app, then the user taps the first one
        ((JsCallback) shadowOf(page).getJavascriptInterface("tradekingHelper"))
                .jsCallBack("getImageList", "[\"" + picture + "a\",\"" + picture + "b\"]");
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "tradingking://open_photo?url=" + Uri.encode(picture + "a")));

        UiShowData shown = Robolectric.buildActivity(UiShowData.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        ImagePreviewActivity viewer = (ImagePreviewActivity) shown.GetMainView();
        assertEquals(2, viewer.pickLayout.getCount());
        viewer.pickLayout.viewPager.setCurrentItem(1);
        MediaItem second = viewer.pickLayout.getItem(1);
        QuoteTestSupport.waitFor("the second picture", 10000, () -> second.loaded);
        assertEquals(View.GONE, viewer.pickLayout.tipView.getVisibility());   // no "Original picture not available"
        assertTrue(new File(second.localPath).length() > 0);

        QuoteTestSupport.tap(viewer.pickLayout.closeButton);
        assertTrue(shown.isFinishing());
    }
}

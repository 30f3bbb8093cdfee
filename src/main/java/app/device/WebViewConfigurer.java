package app.device;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Settings shared by the app's web pages (payment, help and content pages): storage, cookies and mixed content.
 */
public class WebViewConfigurer {

    public static WebViewConfigurer instance;

    public static synchronized WebViewConfigurer getInstance() {
        if (instance == null) {
            instance = new WebViewConfigurer();
        }
        return instance;
    }

    public void configure(WebView webView, Context context) {
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }
}

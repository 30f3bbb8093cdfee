/*
 * Hosts a WebView and an EmptyDataLayout placeholder in one frame. The placeholder is linked so
 * that showing it hides the page and hiding it shows the page. init configures the WebView,
 * installs the internal webViewClient and exposes createJsBridge's object to page script. When a
 * page finishes without error, the placeholder is hidden. 500 ms later the page's image list is
 * parsed into imageUrls and passed to jsBridge. Link clicks go first to handleServerTag, which
 * opens photo links by their index in imageUrls. The internal client's callbacks also forward to
 * externalClient when one is set.
 */
package com.app.client.ui.widget;

import app.device.WebViewConfigurer;
import app.events.IntCallback;
import app.http.js.JsBridge;
import app.http.js.JsCallback;
import app.prefs.AppInfoPrefs;
import app.target.SizeCallback;
import app.text.tag.AppLinks;
import app.ui.base.IntentFactory;
import app.ui.base.ScreenUtil;
import app.util.storage.JsonUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dorrinia.core.tools.TextTagContext.ServerTag;
import com.dorrinia.platform.tools.AppLogs;

import java.util.ArrayList;
import java.util.List;

public class ContentWebVew extends FrameLayout {

    public WebVewAutoLayout webView;
    public EmptyDataLayout emptyLayout;
    public JsCallback jsCallback;
    public IntCallback simpleCallback = null;
    public JsBridge jsBridge = null;
    public ArrayList<String> imageUrls;
    /**
     * Order matters in onPageFinished. The login check runs only until pageLoaded is set. The
     * pageError return comes before the placeholder is hidden, because WebView still calls
     * onPageFinished after a failed load and the error screen must stay up.
     */
    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            if (!pageLoaded) {
                if (checkPageUrl(url)) {
                    AppInfoPrefs.clearFirstLogin(getContext());
                }
            }
            if (pageError) return;
            scheduleImageListQuery();

            emptyLayout.setVisibility(View.GONE);

            if (simpleCallback != null) {
                simpleCallback.onInt(1, null);
            }
            // A set external client replaces the default handling rather than adding to it.
            if (externalClient != null) {
                externalClient.onPageFinished(view, url);
            } else {
                super.onPageFinished(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (externalClient != null) {
                externalClient.onPageStarted(view, url, favicon);
            } else {
                super.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // This flag stays true until loadUrl2 or a tap on the placeholder clears it.
            pageError = true;
            if (externalClient != null) {
                externalClient.onReceivedError(view, errorCode, description, failingUrl);
            }
            // State 1 shows the network icon and message. If an earlier successful load already
            // hid the placeholder, showState returns without showing anything.
            emptyLayout.showState(1, true);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            // The handler is cancelled before forwarding, so the load is refused whether or not an
            // external client is set.
            handler.cancel();

            if (externalClient != null) {
                externalClient.onReceivedSslError(view, handler, error);
            } else {
                super.onReceivedSslError(view, handler, error);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading url itself. App tags are handled in
            // place. With openUrl set, the link goes to the external-browser tag with an empty
            // title. Only otherwise does the external client or the default decide.
            if (handleServerTag(url)) {

            } else if (openUrl) {
                AppLinks.dispatchTag(getContext(), ServerTag.open_browser, IntentFactory.newTitledUrlIntent(url, ""));
            } else {
                if (externalClient != null) {
                    return externalClient.shouldOverrideUrlLoading(view, url);
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
            return true;
        }
    };
    public WebViewClient externalClient = null;
    /**
     * When true, photo links open an image viewer. When false, the photo url is only passed to
     * jsBridge.setName.
     */
    public boolean autoImageShow = true;
    public String url = "";
    public boolean pageError = false;
    /**
     * A value above 0 selects the image-list intent for photo links instead of the plain
     * image-view intent.
     */
    public long itemId = 0;
    public boolean openUrl = false;
    public boolean pageLoaded = false;

    public ContentWebVew(Context context) {
        super(context);
        init();
    }

    public ContentWebVew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public void init() {
        webView = new WebVewAutoLayout(getContext());
        ViewGroup.LayoutParams webViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webViewParams);
        // The WebView is hidden here directly. The placeholder is already VISIBLE by default, so
        // its setVisibility override below returns before touching the attached view.
        webView.setVisibility(View.GONE);

        addView(webView);
        emptyLayout = new EmptyDataLayout(getContext());
        ViewGroup.LayoutParams emptyParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        emptyLayout.setMinimumHeight(ScreenUtil.scaleInt(150));
        emptyLayout.setLayoutParams(emptyParams);
        emptyLayout.setAttachedView(webView);
        // Moves the placeholder from its initial -1 to the blank state 0.
        emptyLayout.reset();
        emptyLayout.setVisibility(View.VISIBLE);
        addView(emptyLayout);


        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setBlockNetworkImage(false);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLoadsImagesAutomatically(false);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSetting.setAllowFileAccess(true);
        webSetting.setUseWideViewPort(true);
        WebViewConfigurer.getInstance().configure(webView, getContext());
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportZoom(true);
        webSetting.setLoadsImagesAutomatically(true);
        if (Build.VERSION.SDK_INT >= 19) {
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        // This overrides the SDK-dependent choice just made, so SINGLE_COLUMN applies on every
        // version.
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });


        jsCallback = createJsBridge();
        // Page script reaches jsCallBack(fun, s) on this object under the name tradekingHelper.
        webView.addJavascriptInterface(jsCallback, "tradekingHelper");

        // When this runs from the constructors, url still holds its empty initial value, so pages
        // are normally loaded through loadUrl2.
        if (!TextUtils.isEmpty(url)) {
            pageError = false;
            webView.loadUrl(url);
        }

        // The placeholder stores this listener and forwards taps only when its state is not 0.
        // Retry therefore works from the error screen but not from the blank one.
        emptyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pageError = false;
                webView.reload();
            }
        });

    }

    public final JsCallback createJsBridge() {
        // Only "getImageList" is handled, with s parsed as a JSON array of strings. A parse
        // failure or an empty array leaves imageUrls unchanged, possibly null, and that value
        // still goes to setNames. Called from page script, this runs on a WebView background
        // thread; from scheduleImageListQuery it runs on the UI thread.
        return new JsCallback() {
            @JavascriptInterface
            @Override
            public void jsCallBack(String fun, String s) {
                switch (fun) {
                    case "getImageList":
                        if (jsBridge != null) {
                            List<String> urls = null;
                            if (s != null) {
                                try {
                                    urls = JsonUtils.parseArrayAs(s.toString(), String.class);
                                } catch (Exception e) {
                                    AppLogs.logException(e);
                                }
                            }
                            if (urls != null && urls.size() > 0) {
                                imageUrls = new ArrayList<String>(urls.size());
                                imageUrls.addAll(urls);
                            }
                            jsBridge.setNames(imageUrls);
                        }
                        break;
                }
            }
        };
    }

    public void destroyWebView() {
        if (Build.VERSION.SDK_INT >= 19) {
            // Asks the page to run its stopLoad() before teardown. After destroy() the WebView
            // must not be used.
            webView.evaluateJavascript("javascript:stopLoad()", null);
        } else {
            webView.loadUrl("javascript:stopLoad()");
        }

        webView.removeAllViews();
        webView.destroy();
    }

    public WebView getWebView() {
        return webView;
    }

    public final boolean handleServerTag(String url) {
        // Returns false when no bridge is set or the url resolves to NONE, letting
        // shouldOverrideUrlLoading fall through. Any other tag is consumed. resolveLink fills it
        // with extras, and a photo link's "url" extra is looked up in imageUrls. If no match is
        // found, no viewer opens but the link is still consumed.
        if (jsBridge != null) {
            Intent it = new Intent();
            ServerTag tag = AppLinks.resolveLink(url, it);
            if (tag.equals(ServerTag.open_photo)) {
                if (autoImageShow) {
                    int index = indexOfImage(it.getStringExtra("url"));
                    if (index > -1) {
                        if (itemId > 0) {
                            AppLinks.dispatchTag(getContext(), ServerTag.open_photo, IntentFactory.newImageListIntent(imageUrls, index, itemId, 3, 0L));
                        } else {
                            AppLinks.dispatchTag(getContext(), ServerTag.open_photo, IntentFactory.newImageViewIntent(imageUrls, index, 0L));
                        }
                    }
                } else {
                    jsBridge.setName(it.getStringExtra("url"));
                }
            } else if (tag.name().equals("NONE")) {
                return false;
            } else {
                AppLinks.handleLink(getContext(), url, true, true, null);
            }
            return true;
        }
        return false;
    }


    public final int indexOfImage(String url) {
        // Matching is by substring and the first hit wins. A photo url of .../a.jpg?w=100 matches
        // the entry .../a.jpg. url must be non-null when the list has entries.
        if (imageUrls != null) {
            for (int i = 0; i < imageUrls.size(); i++) {
                if (url.contains(imageUrls.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void setListener(JsBridge jsBridge) {
        // The size listener is registered only while no bridge is set. It reads the jsBridge field
        // on each event, so a replacement bridge receives sizes without registering again.
        if (this.jsBridge == null) {
            webView.setSizeChannelListener(new SizeCallback() {
                @Override
                public void onSizeReady(int w, int h, int width, int height) {
                    if (ContentWebVew.this.jsBridge != null) {
                        ContentWebVew.this.jsBridge.onSizeReady(w, h, width, height);
                    }
                }
            });
        }
        this.jsBridge = jsBridge;
    }

    /**
     * @return 页面是否正确
     */
    public boolean checkPageUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The assignment records pageLoaded and returns true. Any non-empty url not containing
            // the login address counts as loaded.
            if (!url.contains("https://portal.example/home/Login")) {
                return pageLoaded = true;
            }
        }
        return false;
    }

    public void loadUrl2(String url) {
        pageError = false;
        this.url = url;
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    public final void scheduleImageListQuery() {

        // Runs 500 ms after the page finishes. On API 19+, the getImageList() result is fed into
        // the same jsCallBack path. On older versions passiveGetImageList() runs with no result
        // read here.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= 19) {
                    webView.evaluateJavascript("javascript:getImageList()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if (jsCallback != null) {
                                jsCallback.jsCallBack("getImageList", value);
                            }
                        }
                    });
                } else {
                    webView.loadUrl("javascript:passiveGetImageList()");
                }
            }
        }, 500);

    }

    public void setWebViewClient(WebViewClient client) {
        this.externalClient = client;
    }

    public void setAutoImageShow(boolean autoImageShow) {
        this.autoImageShow = autoImageShow;
    }

    /**
     * An overload of View.setId taking a long. It only sets itemId and leaves the view's id
     * unchanged.
     */
    public void setId(long id) {
        this.itemId = id;
    }

    public void setOpenUrl(boolean openUrl) {
        this.openUrl = openUrl;
    }

    public void setSimpleCallBack(IntCallback callBack) {
        this.simpleCallback = callBack;
    }


}

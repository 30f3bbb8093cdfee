/*
 * Shows a web page inside a screen controller and styles its title bar around it. onLoad reads
 * intent extras to pick one of three sources: a URL passed by the caller (type 0), a fixed server
 * page (types 1–7) whose URL comes from ApiRequests, or raw HTML from the "urlcontent" extra. A
 * JSON "cfg" extra can optionally restyle the nav bar. URL loads go through loadUrl, which checks
 * connectivity first, and then loadUri, which shows progress and sets the title. When a page
 * reaches 100%, the chrome client updates the title and sends message 10 to the handler, which
 * reads a title color from the page through JavaScript and applies it with applyNavStyle. The view
 * client handles every link click itself: mail links, the error page's retry link and app links,
 * and otherwise it loads the link through loadUrl.
 */
package app.login.phone;

import com.app.client.R;
import app.ui.system.StatusBarUtils;
import app.events.IntCallback;
import app.util.storage.JsonUtils;
import app.util.storage.StringUtils;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Method;

import com.alibaba.fastjson.JSONObject;
import com.app.client.ui.widget.MyProcessBar;
import com.app.client.ui.widget.PercentProcessBar;
import com.dorrinia.core.tools.TextTagContext.ServerTag;
import com.dorrinia.core.uiBase.activity.EntityActivity;
import com.dorrinia.platform.tools.AppLogs;

import app.ui.base.BaseTrackedController;
import app.ui.base.ScreenUtil;
import app.http.js.JsCallback;
import app.api.request.ApiRequests;
import app.device.WebViewConfigurer;
import app.ui.system.DialogUtils;
import app.text.tag.AppLinks;
import app.net.http.NetworkUtils;
import app.color.ColorParser;
import app.resources.ResourceUtils;

public class WebPageFragment extends BaseTrackedController {

	/**
	 * Selects the page to open: 0 means the URL and title come from the intent, and 1 to 7 are the
	 * fixed pages in loadPageByType.
	 */
	private int pageType = 0;
	private View closeButton = null;
	private TextView titleView;
	private String defaultTitle = "";
	private WebView webView = null;
	private String url = null;
	private RelativeLayout rootLayout;
	private RelativeLayout toolbarLayout = null;
	private MyProcessBar loadingBar;
	private PercentProcessBar percentBar;
	/**
	 * When this is false and pageTitle is non-empty, updateTitle shows pageTitle instead of
	 * defaultTitle; every branch of loadPageByType sets it to false.
	 */
	private boolean useUrlTitle = true;
	private boolean showRefBar = false;
	private ImageView refreshButton = null;
	private ImageView backButton = null;
	private ImageView forwardButton = null;
	/**
	 * Holds the last document title shorter than 20 characters, as reported by onReceivedTitle.
	 */
	private String pageTitle = "";
	/**
	 * Gates both the JavaScript bridge registration and the title-color read in readTitleColor.
	 */
	private boolean jsEnabled = false;
	private JsCallback jsCallback = null;

	private IntCallback linkCallback = new IntCallback() {

		@Override
		public void onInt(int result, Object data) {
			if (result == 0) {
				if (data != null) {
					if (data instanceof ServerTag) {
					}
				}
			}
		}
	};

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the controller. Message 10 triggers the title-color read, and message 1 loads the URL
	 * carried in msg.obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				webView.loadUrl(msg.obj.toString());
				break;
			case 10:
				postReadTitleColor(WebPageFragment.this);
				break;
			}
		}
	};

	public WebPageFragment(EntityActivity baseActivity) {
		super(baseActivity);
	}

	@Override
	public void onLoad(Object data) {
		inflateLayout(R.layout.activity_webpageview_layout);
		if (getIntent() != null) {
			// A missing extra defaults to 1 (the help page), so a caller must pass 0 explicitly to
			// load its own URL.
			pageType = getIntent().getIntExtra("nofince", 1);
		}
		getIntent().getIntExtra("type", 0);
		// Only type 0 takes its title and URL from the intent; the other types assign both inside
		// loadPageByType.
		if (pageType == 0) {
			defaultTitle = getIntent().getStringExtra("urlTitle");
			url = getIntent().getStringExtra("url");
		}
		initViews();
		bindClickListeners();
		setWebClients();

		String content = getIntent().getStringExtra("urlcontent");
		String cfg = getIntent().getStringExtra("cfg");
		// Keys missing from cfg default to 1, so the nav bar stays visible and showRefBar becomes
		// true. showRefBar only matters in the HTML branch, because loadPageByType sets it to true
		// itself.
		if (!StringUtils.isEmpty(cfg)) {
			JSONObject json = JsonUtils.parseJsonObject(cfg);
			int navBar = JsonUtils.getIntegerOrDefault(json, "navBar", 1);
			findViewById(R.id.nav_title_bar_layout).setVisibility(
					navBar == 1 ? View.VISIBLE : View.GONE);
			int refBar = JsonUtils.getIntegerOrDefault(json, "refBar", 1);
			showRefBar = refBar == 1;
			String bkColor = JsonUtils.getString(json, "navBg");
			// A color of 0 means "not given", and applyNavStyle then keeps the layout's
			// background. Because 0 equals Color.TRANSPARENT, a fully transparent value from cfg
			// is treated the same way.
			int color = 0;
			if (!StringUtils.isEmpty(bkColor)) {
				color = Color.parseColor(bkColor);
			}
			String textColor = JsonUtils.getString(json, "navt");
			int tc = 0;
			if (!StringUtils.isEmpty(textColor)) {
				tc = Color.parseColor(textColor);
			}
			applyNavStyle(color, tc);
		}
		// With no HTML content the page comes from pageType; otherwise the HTML is shown with the
		// bridge on and the toolbar set by cfg.
		if (StringUtils.isEmpty(content)) {
			loadPageByType();
		} else {
			defaultTitle = getIntent().getStringExtra("urlTitle");
			titleView.setText(defaultTitle);
			jsEnabled = true;
			if (jsEnabled) {
				registerJsInterface();
			}
			setToolbarVisible(showRefBar);
			loadHtmlContent(content);
		}
	}

	/**
	 * Stores the URL first, so a later reloadWebView can retry it even when this load stops early
	 * for being offline.
	 */
	private void loadUrl(final String uri) {
		url = uri;
		// When offline, shows an inline error page whose "Try again" link is caught by
		// shouldOverrideUrlLoading, together with the network dialog.
		if (!NetworkUtils.isConnected()) {
			showWebView();
			showErrorPage();
			DialogUtils.showNetworkDialog(getBaseActivity());
			return;
		}
		Uri parse = Uri.parse(uri);
		loadUri(parse);
	}

	/**
	 * The title is chosen in priority order: the mini_title query parameter, then pageTitle (only
	 * when useUrlTitle is false), then defaultTitle. For example, a URL with the query
	 * mini_title=Fees shows "Fees". The isHierarchical check is needed because getQueryParameter
	 * throws on opaque URIs.
	 */
	private void updateTitle(Uri uri) {
		String miniTitle = null;
		if (uri != null && uri.isHierarchical()) {
			miniTitle = uri.getQueryParameter("mini_title");
		}
		if (StringUtils.isEmpty(miniTitle)) {
			if (!useUrlTitle && !StringUtils.isEmpty(pageTitle)) {
				titleView.setText(pageTitle);
			} else {
				titleView.setText(defaultTitle);
			}
		} else {
			titleView.setText(miniTitle);
		}
	}

	/**
	 * Every case sets the same three flags, loads its URL and then sets defaultTitle. applyConfig
	 * then writes defaultTitle to the title view, replacing whatever loadUri's updateTitle had
	 * shown.
	 */
	private void loadPageByType() {
		switch (pageType) {
		case 0: {// URL

			showRefBar = true;
			jsEnabled = true;
			useUrlTitle = false;
			loadUrl(url);

			// For a caller URL with no title, the title falls back to a string resource.
			if (StringUtils.isEmpty(defaultTitle)) {
				defaultTitle = ResourceUtils.getString(R.string.portfolio_education);
			}
			applyConfig();
			break;
		}
		case 1:
			showRefBar = true;
			jsEnabled = true;
			useUrlTitle = false;

			url = ApiRequests.getHelpUrl();
			loadUrl(url);
			defaultTitle = "Help";
			applyConfig();
			break;
		case 2:
			showRefBar = true;
			jsEnabled = true;
			useUrlTitle = false;

			url = ApiRequests.getContactUrl();
			loadUrl(url);
			defaultTitle = "Contact Us";
			applyConfig();
			break;

		case 3:
			showRefBar = true;
			jsEnabled = true;
			useUrlTitle = false;

			url = ApiRequests.getFaqUrl();
			loadUrl(url);
			defaultTitle = "FAQ";
			applyConfig();
			break;
		case 4:
			showRefBar = true;
			jsEnabled = true;
			useUrlTitle = false;

			url = ApiRequests.getTermsUrl();
			loadUrl(url);
			defaultTitle = "Terms and Conditions";
			applyConfig();
			break;
		case 5:
			showRefBar = true;
			jsEnabled = true;
			useUrlTitle = false;

			url = ApiRequests.getPrivacyUrl();
			loadUrl(url);
			defaultTitle = "Privacy Policy";
			applyConfig();
			break;
		case 6:
			showRefBar = true;
			jsEnabled = true;
			useUrlTitle = false;

			url = ApiRequests.getYoutuHelpUrl();
			loadUrl(url);
			defaultTitle = "Video Tutorial";
			applyConfig();
			break;
		case 7:
			showRefBar = true;
			jsEnabled = true;
			useUrlTitle = false;

			url = ApiRequests.getVipStatusUrl();
			loadUrl(url);
			defaultTitle = "Vip Statuses";
			applyConfig();
			break;
		}
	}

	private void loadUri(final Uri selectedItem) {
		if (selectedItem == null) {
			return;
		}

		showLoadingProgress();

		updateTitle(selectedItem);
		webView.loadUrl(selectedItem.toString());

	}

	/**
	 * The background changes only for a nonzero color. On a white bar the title text is a dark
	 * resource color, and on any other bar it is white; in both cases a nonzero textColor
	 * overrides the default. postApplyNavStyle passes Color.TRANSPARENT (0) as textColor, so
	 * page-supplied colors always use these defaults.
	 */
	private void applyNavStyle(int color, int textColor) {

		if (color != 0) {
			findViewById(R.id.nav_title_bar_layout)
					.setBackgroundColor(color);
		}
		if (color == Color.WHITE) {
			if (textColor == 0) {
				titleView.setTextColor(ResourceUtils.getColor(R.color.app_titlebar_dark));
			} else {
				titleView.setTextColor(textColor);
			}
			((ImageView) findViewById(R.id.ico_titlebar_left))
					.setImageResource(R.drawable.ico_titlebar_back);
		} else {
			if (textColor == 0) {
				titleView.setTextColor(Color.WHITE);
			} else {
				titleView.setTextColor(textColor);
			}
			((ImageView) findViewById(R.id.ico_titlebar_left))
					.setImageResource(R.drawable.ico_titlebar_back);
		}

		// The status bar receives the same color value, including 0 when none was given.
		StatusBarUtils.setStatusBarColor(getBaseActivity(), color, 0);
	}

	/**
	 * Called when a load completes, when it fails and when offline; it hides both progress bars.
	 */
	public void showWebView() {
		webView.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.GONE);
		percentBar.setVisibility(View.GONE);
	}

	public void showLoadingProgress() {
		// Resets the bar to 0 so a new load does not start at the previous load's percentage.
		percentBar.setPercent(0);
		percentBar.setVisibility(View.VISIBLE);
	}

	private void loadHtmlContent(String htmlCode) {
		// The base font size scales with the user's font setting and is truncated to an int; for
		// example, a scaledDensity of 3.0 gives 48px.
		int size = (int) (ScreenUtil.scaledDensity * 16);
		StringBuilder sb = new StringBuilder();
		sb.append(
				"<html><head><meta http-equiv='Content-Type' content='text/html;charset=utf-8'/></head><m_body style=\"font-size:")
				.append(size).append("px\">")
				.append(htmlCode).append("</m_body></html>");
		webView.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8",
				null);
	}

	/**
	 * The retry link's href is "?reset", so the URL the WebView reports on click ends with
	 * "?reset", which shouldOverrideUrlLoading turns into reloadWebView.
	 */
	private void showErrorPage() {
		StringBuilder sb = new StringBuilder();
		sb.append("<html><head>").append(
				"<meta http-equiv='Content-Type' content='text/html;charset="
						+ "utf-8" + "'/>").append("</head><m_body>")
				.append("Loading failed, ")
				.append("<a href='?reset'>Try again</a>")
				.append("</m_body></html>");
		sb.append("");
		webView.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8",
				null);
	}

	/**
	 * When online, the failure is reported as a refresh timeout; when offline, the network dialog
	 * is shown instead.
	 */
	public void showErrorToast() {
		boolean connected = NetworkUtils.isConnected();
		if (connected) {
			DialogUtils.showMessageById(getBaseActivity(), R.string.str_common_sys_refresh_timeout);
		} else
			DialogUtils.showNetworkDialog(getBaseActivity());
	}

	/**
	 * Reads the value of the page element with id jtyPageTitleColor. On API 19 and later,
	 * evaluateJavascript returns the result JSON-encoded, so a string arrives wrapped in quotes.
	 * Before API 19, the script calls the registered bridge directly. Both paths end in
	 * jsCallback.jsCallBack, which does nothing unless registerJsInterface has run.
	 */
	private void readTitleColor() {
		if (jsEnabled) {
			try {
				if (Build.VERSION.SDK_INT >= 19) {
					webView.evaluateJavascript(
							"javascript:document.getElementById('jtyPageTitleColor').value;",
							new ValueCallback<String>() {
								@Override
								public void onReceiveValue(String value) {
									if (jsCallback != null) {
										jsCallback.jsCallBack(
												"jtyPageTitleColor", value);
									}
								}
							});
				} else {
					webView.loadUrl("javascript:window."
							+ "tradekingHelper"
							+ ".jsCallBack('jtyPageTitleColor',document.getElementById('jtyPageTitleColor').value);");

				}
			} catch (Exception e) {
				AppLogs.c(e);
			}
		}
	}

	/**
	 * The key is mapped to an int before acting, and only "jtyPageTitleColor" does anything. An
	 * empty value, or a color that parses to transparent, is ignored.
	 */
	private JsCallback createJsCallback() {
		return new JsCallback() {
			@JavascriptInterface
			@Override
			public void jsCallBack(String key, String value) {
				int hash = 0;
				switch (key) {
				case "jtyPageTitleColor":
					hash = 1;
					break;
				}
				switch (hash) {
				case 1: {
					if (!TextUtils.isEmpty(value)) {
						int c = ColorParser.parseColor(stripQuotes(value), Color.TRANSPARENT);
						if (c != Color.TRANSPARENT) {
							// JavascriptInterface methods run on a WebView background thread, so
							// the nav restyle is posted to the handler rather than touching views
							// here.
							handler.post(() -> postApplyNavStyle(WebPageFragment.this, c,
									Color.TRANSPARENT));
						}
					}
				}
				}
			}
		};
	}

	private final void setWebClients() {
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100%, the title is refreshed from the current URL's query, and the
				// title-color read is delayed 100 ms through message 10.
				if (newProgress >= 100) {
					showWebView();
					if (!StringUtils.isEmpty(view.getUrl())) {
						Uri parse = Uri.parse(view.getUrl());
						postSetTitle(WebPageFragment.this, parse);
						handler.sendEmptyMessageDelayed(10, 100);
					}
				} else {
					percentBar.setPercent(newProgress);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Titles of 20 or more characters are ignored, which keeps the previous pageTitle.
				// Passing a null Uri makes updateTitle skip the mini_title lookup.
				if (title.length() < 20) {
					pageTitle = title;
				}
				postSetTitle(WebPageFragment.this, null);
				super.onReceivedTitle(view, title);
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				showWebView();
				postShowError(WebPageFragment.this);
				showErrorToast();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Mail links have the form "mato::X", where the text after the first "::" becomes
				// the single recipient. For example, "mato::X::Y" gives recipient X.
				if (!StringUtils.isEmpty(url) && url.contains("mato::")) {
					String[] emailurl = url.split("::");
					if (emailurl.length > 1) {
						Intent email = new Intent(android.content.Intent.ACTION_SEND);
						email.setType("message/rfc822");
						email.putExtra(android.content.Intent.EXTRA_EMAIL,
								new String[] { emailurl[1] });
						startActivity(Intent.createChooser(email, "Select email application."));
						return true;
					}
				}
				if (url != null && url.endsWith("?reset")) {

					postReload(WebPageFragment.this);
					return true;
				}

				// App links get the first chance to handle the click; a true result means the app
				// took it.
				if (AppLinks.handleLink(getBaseActivity(), url, true, true, linkCallback)) {
					return true;
				}

				if (!NetworkUtils.isConnected()) {
					DialogUtils.showNetworkDialog(getBaseActivity());
					return true;
				}
				// Every path returns true, so the WebView never navigates by itself. Normal links
				// are reloaded through loadUrl to get the connectivity check, progress bar and
				// title update.
				if (!StringUtils.isEmpty(url)) {
					try {
						postLoadUrl(WebPageFragment.this, url);
					} catch (Exception ee) {
					}
				}
				return true;
			}
		});

	}

	private void setToolbarVisible(boolean visible) {
		toolbarLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Registers the bridge under the same name used by the pre-API-19 script in readTitleColor.
	 * Both applyConfig and the HTML branch of onLoad call this method.
	 */
	private void registerJsInterface() {
		if (jsEnabled) {
			jsCallback = createJsCallback();
			webView.addJavascriptInterface(jsCallback, "tradekingHelper");
		}
	}

	/**
	 * Strips one leading and one trailing character when the string contains a quote; for example,
	 * "\"#336699\"" becomes "#336699".
	 */
	public String stripQuotes(String value) {
		if (value.indexOf("\"") > -1) {
			value = value.substring(1);
		}
		if (value.lastIndexOf("\"") > -1) {
			value = value.substring(0, value.length() - 1);
		}
		return value;
	}

	public void applyConfig() {
		titleView.setText(defaultTitle);
		if (jsEnabled) {
			registerJsInterface();
		}
		if (showRefBar) {
			setToolbarVisible(true);
		}
	}

	/**
	 * Must run before any other method that touches these views; onLoad calls it before setting
	 * the clients and loading.
	 */
	private final void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.activity_main_root);
		toolbarLayout = (RelativeLayout) findViewById(R.id.activity_main_toolbar);
		refreshButton = (ImageView) findViewById(R.id.activity_main_refresh);
		closeButton = findViewById(R.id.nav_title_bar_left_feild);
		titleView = (TextView) findViewById(R.id.nav_title_bar_title);
		backButton = (ImageView) findViewById(R.id.activity_main_back);
		forwardButton = (ImageView) findViewById(R.id.activity_main_forward);
		loadingBar = (MyProcessBar) findViewById(R.id.activity_main_pBar);
		percentBar = (PercentProcessBar) findViewById(R.id.activity_main_pBar2);
		// Shows the bar without its percentage label.
		percentBar.setPercentVisibility(false);
		webView = (WebView) findViewById(R.id.activity_main_webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// 允许运行JS
		// 1.从默认缓存获取
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAllowFileAccess(true);
		webSettings.setUseWideViewPort(true);
		WebViewConfigurer.getInstance().configure(webView, getBaseActivity());
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setScrollBarStyle(
				WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		webView.getSettings().setSupportMultipleWindows(false);
		webView.requestFocus(View.FOCUS_DOWN);
	}

	/**
	 * A single listener serves four views and dispatches on the view id. Back and forward show
	 * progress only when the history allows the move.
	 */
	private final void bindClickListeners() {
		android.view.View.OnClickListener l = new android.view.View.OnClickListener() {
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.nav_title_bar_left_feild:
					getBaseActivity().finish();
					break;
				case R.id.activity_main_back:
					if (webView != null) {
						if (webView.canGoBack()) {
							showLoadingProgress();
							webView.goBack();
						}
					}
					break;
				case R.id.activity_main_forward:
					if (webView != null) {
						if (webView.canGoForward()) {
							showLoadingProgress();
							webView.goForward();
						}
					}
					break;
				case R.id.activity_main_refresh:
					postReload(WebPageFragment.this);
					break;
				}
			}
		};
		closeButton.setOnClickListener(l);
		refreshButton.setOnClickListener(l);
		backButton.setOnClickListener(l);
		forwardButton.setOnClickListener(l);
	}

	/**
	 * If nothing has been loaded yet (the WebView has no URL), this goes through the full loadUrl
	 * path with the stored url; otherwise it reloads in place. Any exception is logged instead of
	 * thrown.
	 */
	private void reloadWebView() {
		try {
			if (webView == null)
				return;
			if (!NetworkUtils.isConnected()) {
				DialogUtils.showNetworkDialog(getBaseActivity());
				return;
			}
			if (StringUtils.isEmpty(webView.getUrl())) {
				loadUrl(url);
			} else {
				showLoadingProgress();
				webView.reload();
				webView.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
			AppLogs.c(ex);
		}
	}

	@Override
	public void onPause() {
		try {
			if (webView != null) {
				// WebView.onPause is looked up by reflection, and failures are swallowed so the
				// controller's own pause still runs.
				Method m = webView.getClass().getMethod("onPause");
				m.invoke(webView);
			}
		} catch (Exception ee) {
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onRunning() {
		try {
			if (webView != null) {
				Method m = webView.getClass().getMethod("onResume");
				m.invoke(webView);
			}
		} catch (Exception ee) {
		}
		super.onRunning();
	}

	@Override
	public void onDispose() {
		try {
			// The view is detached from its parent before destroy; errors are ignored so disposal
			// cannot throw.
			rootLayout.removeView(webView);
			webView.destroy();
		} catch (Exception ee) {
		}
	}

	@Override
	public void onFinish() {
		try {
			webView.stopLoading();
		} catch (Exception ee) {
		}
		super.onFinish();
	}

	/**
	 * These static helpers call the instance methods directly on the caller's thread. The inner
	 * client and callback classes call them with WebPageFragment.this.
	 */
	private static void postReload(WebPageFragment pageFragment) {
		pageFragment.reloadWebView();
	}

	private static void postSetTitle(WebPageFragment pageFragment, Uri uri) {
		pageFragment.updateTitle(uri);
	}

	private static void postShowError(WebPageFragment pageFragment) {
		pageFragment.showErrorPage();
	}

	private static void postLoadUrl(WebPageFragment pageFragment, String url) {
		pageFragment.loadUrl(url);
	}

	private static void postReadTitleColor(WebPageFragment pageFragment) {
		pageFragment.readTitleColor();
	}

	private static void postApplyNavStyle(WebPageFragment pageFragment,
			int color, int textColor) {
		pageFragment.applyNavStyle(color, textColor);
	}
}

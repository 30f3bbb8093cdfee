/*
 * Shows a recharge web page in a WebView and ends the screen with result 111 once a payment result
 * arrives. onLoad checks login, reads the launch mode, URL, title and order number from the
 * intent, then configures the WebView, loads the page and subscribes to events. A result can
 * arrive two ways: the page navigates to a callback_recharge link, handled by handlePayResult, or
 * event 171 brings a "nofince" 174, type 2 status for the matching order number.
 * paymentResultHandled makes sure only the first result that gets handled is acted on. After each
 * full load, a delayed handler message reads the page's title color through JavaScript and applies
 * it to the header and status bar.
 */
package app.recharge.page;

import app.dialog.share.RechargeResultDialog;
import app.dialog.share.ThreeTextDialog;
import app.data.dao.UserTable;
import app.ui.base.BaseTrackedController;
import app.ui.system.StatusBarUtils;
import app.ui.system.DialogUtils;
import app.ui.system.OrderStatusText;
import app.text.tag.AppLinks;
import app.analytics.FirebaseTracker;
import app.config.AppConfig;
import app.events.IntCallback;
import app.events.dispatch.EventBus;
import app.events.dispatch.Subscriber;
import app.events.dispatch.SubscriberRegistry;
import app.color.ColorParser;
import app.device.WebViewConfigurer;
import app.http.js.JsCallback;
import app.http.model.RequestStats;
import app.net.http.NetworkUtils;
import app.resources.ResourceUtils;
import app.task.queue.TaskDispatcher;
import app.util.storage.CryptoUtils;
import app.util.storage.DateUtils;
import app.util.storage.JsonUtils;
import app.util.storage.StringUtils;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.client.R;
import com.app.client.ui.widget.MyProcessBar;
import com.app.client.ui.widget.PercentProcessBar;
import com.dorrinia.core.tools.TextTagContext.ServerTag;
import com.dorrinia.core.uiBase.activity.EntityActivity;
import com.dorrinia.platform.tools.AppLogs;

import java.lang.reflect.Method;

public class RechargeWebPage extends BaseTrackedController
{
	private static final int MSG_LOAD_URL = 1;
	private static final int MSG_READ_TITLE_COLOR = 10;
	private static final int LAUNCH_FROM_URL = 0;
	/**
	 * Taken from the "nofince" extra with a default of 1; only value 0 reads a URL and title from
	 * the intent and loads them.
	 */
	public int launchMode = LAUNCH_FROM_URL;
	/**
	 * When true, refreshTitleViews hides the bottom bar.
	 */
	public boolean showBottom = false;
	public JsCallback jsCallback = null;
	/**
	 * Gates both registering the JS bridge and reading the title color; loadInitialPage sets it in
	 * URL mode.
	 */
	public boolean useJsApi = false;

	public LinearLayout contentLayout;
	public View quitBtn = null;
	public RelativeLayout bottomBar = null;
	public ImageView refreshBtn = null;
	public ImageView backBtn = null;
	public ImageView forwardBtn = null;
	public TextView reloadBtn;
	public String urlTitle = "";
	public RelativeLayout webContainer;
	public WebView webView = null;
	public MyProcessBar loadingProgressBar;
	public PercentProcessBar pageProgressBar;
	// loads a queued url or reads the page title color once loading has finished
	public Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// msg.obj must be non-null; its string form is what gets loaded.
				case MSG_LOAD_URL:
					webView.loadUrl(msg.obj.toString());
					break;
				case MSG_READ_TITLE_COLOR:
					readTitleColor();
					break;
				default:
					break;
			}
		}
	};
	public String targetUrl = null;
	/**
	 * The intent's orderSn after CryptoUtils.encodeForCurrentUser; incoming status events must
	 * carry this exact value in "data" to count as this payment's result.
	 */
	public String paymentOrderSn;
	/**
	 * Set after the first payment result is handled; both result paths check it, so later
	 * callbacks or events do nothing.
	 */
	public boolean paymentResultHandled = false;
	public TextView titleText;
	public String pageTitle;
	/**
	 * Handed to AppLinks.dispatchTagAction for every server tag other than NONE and
	 * callback_recharge.
	 */
	public IntCallback resultCallback = new IntCallback()
	{
		@Override
		public void onInt(int r, Object obj)
		{
			if(r == 0 && obj != null && obj instanceof ServerTag)
			{
			}
		}
	};

	public RechargeWebPage(EntityActivity view)
	{
		super(view);
	}

	public final void findViews()
	{
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		reloadBtn = (TextView) findViewById(R.id.reloadBtn);

		webContainer = (RelativeLayout) findViewById(R.id.webcontainer);
		bottomBar = (RelativeLayout) findViewById(R.id.bottomBarId);
		refreshBtn = (ImageView) findViewById(R.id.reloadImg);
		quitBtn = findViewById(R.id.backImgId);
		titleText = (TextView) findViewById(R.id.viewTitle);
		backBtn = (ImageView) findViewById(R.id.backImg);
		forwardBtn = (ImageView) findViewById(R.id.forwardImg);

		loadingProgressBar = (MyProcessBar) findViewById(R.id.loadingProgressBar);
		// Only pageProgressBar shows load progress; this bar stays hidden.
		loadingProgressBar.setVisibility(View.GONE);
		pageProgressBar = (PercentProcessBar) findViewById(R.id.pageProgressBar);
		pageProgressBar.setPercentVisibility(false);

		webView = (WebView) findViewById(R.id.webpage);
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.LOW);
		WebSettings webSettings = webView.getSettings();
		// JavaScript must be on for both the tradekingHelper bridge and evaluateJavascript in
		// readTitleColor.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAllowFileAccess(true);
		webSettings.setUseWideViewPort(true);
		WebViewConfigurer.getInstance().configure(webView, getBaseActivity());
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); 
		webView.getSettings().setSupportMultipleWindows(false);
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoad(Object data)
	{
		// Without login the screen closes before any layout is inflated, so no views or listeners
		// exist.
		if (requireLogin(1) == false)
		{
			getBaseActivity().finish();
			return;
		}

		inflateLayout(R.layout.purchase_web_view_layout2);

		if (getIntent() != null)
			launchMode = getIntent().getIntExtra("nofince", 1);

		getIntent().getIntExtra("type", 0);
		if (launchMode == LAUNCH_FROM_URL)
		{
			urlTitle = getIntent().getStringExtra("urlTitle");
			targetUrl = getIntent().getStringExtra("url");
		}
		String sn = getIntent().getStringExtra("orderSn");
		// Encoded here so it can be compared directly with the order number in status events.
		paymentOrderSn = CryptoUtils.encodeForCurrentUser(sn, 1);
		// Views must be found first, since the listeners, web clients and first load all use them.
		findViews();
		bindClickListeners();
		setWebClients();
		loadInitialPage();
		registerResultReceiver();
	}

	@Override
	public void onFinish()
	{
		try
		{
			// Stops any load in progress before the base controller finishes; an exception here is
			// ignored.
			webView.stopLoading();
		}
		catch(Exception e){}
		
		super.onFinish();
	}

	@Override
	public void onDispose()
	{
		try
		{
			// The WebView is taken out of its container before destroy.
			webContainer.removeView(webView);
			webView.destroy();
		}
		catch (Exception e)
		{}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key opens a quit confirmation instead of going back in the web history. Only a
		// dialog result of 1 closes the screen, and returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			ThreeTextDialog quitDialog = new ThreeTextDialog(getContext());
			quitDialog.setResultListener(new IntCallback() {
				
				@Override
				public void onInt(int type, Object data) {
					if(type == 1) 
					{
						getBaseActivity().setResult(111, null);
						getBaseActivity().finish();
					}
				}
			});
			quitDialog.setTexts("", "Quit", "Confirm to give up recharge？");
			quitDialog.show();
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}

	public final void bindClickListeners()
	{
		View.OnClickListener clickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{
					case R.id.backImgId:
					{
						// quit
						ThreeTextDialog quitDialog = new ThreeTextDialog(getContext());
						quitDialog.setResultListener(new IntCallback() {
							
							@Override
							public void onInt(int type, Object data) {
								if(type == 1) 
								{
									getBaseActivity().setResult(111, null);
									getBaseActivity().finish();
								}
							}
						});
						quitDialog.setTexts("", "Quit", "Confirm to give up recharge？");
						quitDialog.show();
						break;
					}
					case R.id.reloadImg:
					{
						reloadPage();
						break;
					}
					case R.id.forwardImg:
					{
						if (webView != null && webView.canGoForward())
						{
							// Progress is reset to 0 and shown before history navigation;
							// onProgressChanged hides it again at 100.
							showProgress();
							webView.goForward();
						}
						break;
					}
					case R.id.backImg:
					{
						if (webView != null && webView.canGoBack())
						{
							showProgress();
							webView.goBack();
						}
						break;
					}
					case R.id.reloadBtn:
					{
						reloadPage();
						break;
					}
					default:
					{
						break;
					}
				}
			}
		};
		quitBtn.setOnClickListener(clickListener);
		refreshBtn.setOnClickListener(clickListener);
		backBtn.setOnClickListener(clickListener);
		forwardBtn.setOnClickListener(clickListener);
		reloadBtn.setOnClickListener(clickListener);
	}

	@Override
	public void onPause()
	{
		try
		{
			if (webView != null)
			{
				// WebView's onPause is called by reflection; a failure is ignored, and the base
				// onPause still runs afterwards.
				Method method = webView.getClass().getMethod("onPause");
				method.invoke(webView);
			}
		}
		catch (Exception e)
		{}

		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onRunning()
	{
		try
		{
			if (webView != null)
			{
				// Resumes the WebView before the base onRunning, the mirror of onPause.
				Method method = webView.getClass().getMethod("onResume");
				method.invoke(webView);
			}
		}
		catch (Exception e)
		{}
		super.onRunning();
	}

	public void refreshTitleViews()
	{
		titleText.setText(urlTitle);
		if (useJsApi)
			registerJsInterface();
		if (showBottom)
			setBottomBarVisible(false);
	}

	public final void registerJsInterface()
	{
		if (useJsApi)
		{
			jsCallback = createJsBridge();
			webView.addJavascriptInterface(jsCallback, "tradekingHelper");
		}
	}

	public final void reloadPage()
	{
		try
		{
			if (webView != null)
			{
				// When offline, only the network dialog appears and the error layout stays
				// visible.
				if (NetworkUtils.isConnected() == false)
				{
					DialogUtils.showNetworkDialog(getBaseActivity());
					return;
				}

				contentLayout.setVisibility(View.GONE);
				// An empty WebView URL means nothing has loaded yet, so targetUrl is loaded from
				// scratch; otherwise the current page is reloaded.
				if (StringUtils.isEmpty(webView.getUrl()))
				{
					loadUrl(targetUrl);
				}
				else
				{
					showProgress();
					webView.reload();
					webView.setVisibility(View.VISIBLE);
				}
			}
		}
		catch (Exception e)
		{
			AppLogs.c(e);
		}
	}

	public final void setWebClients()
	{
		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				// At 100 the WebView is shown and the progress bars are hidden. The title color
				// read is posted 100 ms later and only when the page has a URL.
				if (newProgress >= 100)
				{
					showWebView();
					if (!StringUtils.isEmpty(view.getUrl()))
					{
						Uri.parse(view.getUrl());
						messageHandler.sendEmptyMessageDelayed(MSG_READ_TITLE_COLOR, 100);
					}
				}
				else
				{
					pageProgressBar.setPercent(newProgress);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title)
			{
				// Only titles shorter than 20 characters are stored; a 25-character title leaves
				// pageTitle as it was.
				if (title.length() < 20)
				{
					pageTitle = title;
				}

				super.onReceivedTitle(view, title);
			}
		});

		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				// Any load error shows the content layout with the reload button, plus a dialog
				// that depends on connectivity.
				showWebView();
				showContentLayout();
				showErrorDialog();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Every URL returns true, so the WebView never navigates by itself: result links,
				// app links and plain URLs are all handled here.
				Uri uri = Uri.parse(url);
				Intent intent = AppLinks.parseQueryIntent(uri);

				ServerTag tag = AppLinks.parseServerTag(uri.getHost());

				if (tag.equals(ServerTag.callback_recharge))// result callback from the recharge page
				{
					// A repeated result link after the first one handled is swallowed.
					if (paymentResultHandled)
						return true;
					handlePayResult(intent);
					return true;
				}
				if (tag.equals(ServerTag.NONE) == false)
				{
					AppLinks.dispatchTagAction(getContext(), tag, intent, resultCallback);
					return true;
				}

				if (NetworkUtils.isConnected() == false)
				{
					DialogUtils.showNetworkDialog(getBaseActivity());
					return true;
				}

				if (!StringUtils.isEmpty(url))
				{
					try
					{
						// Goes through loadUrl, so targetUrl tracks the latest URL and
						// connectivity is checked again.
						loadUrl(url);
					}
					catch (Exception e)
					{}
				}

				return true;
			}
		});
	}

	public final void loadInitialPage()
	{
		if (launchMode == LAUNCH_FROM_URL)
		{
			// Both flags are set before loading, so later progress callbacks can read the title
			// color.
			showBottom = true;
			useJsApi = true;
			loadUrl(targetUrl);
			if (StringUtils.isEmpty(urlTitle))
				urlTitle = ResourceUtils.getString(R.string.news_sending);
			refreshTitleViews();
		}
	}

	public final void loadUrl(String url)
	{
		// Stored even when offline, so reloadPage can retry this URL later.
		targetUrl = url;
		if (!NetworkUtils.isConnected())
		{
			showWebView();
			showContentLayout();
			DialogUtils.showNetworkDialog(getBaseActivity());
		}
		else
		{
			loadUri(Uri.parse(url));
		}
	}

	public final void showContentLayout()
	{
		contentLayout.setVisibility(View.VISIBLE);
	}

	public final void loadUri(Uri uri)
	{
		if (uri == null)
		{
			return;
		}

		showProgress();
		webView.loadUrl(uri.toString());
	}

	public final void setBottomBarVisible(boolean b)
	{
		bottomBar.setVisibility(b ? View.VISIBLE : View.GONE);
	}

	public void showWebView()
	{
		webView.setVisibility(View.VISIBLE);
		loadingProgressBar.setVisibility(View.GONE);
		pageProgressBar.setVisibility(View.GONE);
	}

	public void showProgress()
	{
		pageProgressBar.setPercent(0);
		pageProgressBar.setVisibility(View.VISIBLE);
	}

	public final void applyThemeColor(int color, int type)
	{
		// A color of 0 means "not parsed" and leaves the header background alone, but the status
		// bar call below still gets the value.
		if (color != 0)
			findViewById(R.id.hostTopLayout).setBackgroundColor(color);
		// On a white header, type 0 uses the deep font color so the title stays readable; on any
		// other color, type 0 uses a white title. Any other type makes the title the header color
		// itself. For example, "#FFFFFF" gives Color.WHITE and so deep title text.
		if (color == Color.WHITE)
		{
			if (type == 0)
			{
				titleText.setTextColor(ResourceUtils.getColor(R.color.font_color_deep));
			}
			else
				titleText.setTextColor(color);

			((ImageView) findViewById(R.id.backImgId)).setImageResource(R.drawable.selector_news_back);
		}
		else
		{
			if (type == 0)
			{
				titleText.setTextColor(Color.WHITE);
			}
			else
				titleText.setTextColor(color);

			((ImageView) findViewById(R.id.backImgId)).setImageResource(R.drawable.selector_news_back);
		}

		StatusBarUtils.setStatusBarColor(getBaseActivity(), color, 0);
	}

	public void showErrorDialog()
	{
		if (NetworkUtils.isConnected())
		{
			DialogUtils.showMessageById(getBaseActivity(), R.string.access_error);
		}
		else
		{
			DialogUtils.showNetworkDialog(getBaseActivity());
		}
	}

	public final void handlePayResult(Intent dataIntent)
	{
		if (dataIntent != null)
		{
			try
			{

				String result = dataIntent.getStringExtra("status");
				// An empty status returns without setting paymentResultHandled, so a later link or
				// event can still deliver a result.
				if (StringUtils.isEmpty(result) == false)
				{
					String alertMsg = dataIntent.getStringExtra("msg");
					String addMoney = dataIntent.getStringExtra("addMoney");
					String ord = dataIntent.getStringExtra("ord");

					if (result.equals("ok"))
					{
						// addMoney that is missing or unparsable becomes 0; for example "50" gives
						// 50, which is logged and saved, and also posts a "nofince" 170 event.
						int money = StringUtils.toIntegerOr(addMoney, 0);
						FirebaseTracker.logRate(money);
						if(money>0) {
							AppConfig.saveRechargeAmount(money);
							//充值成功广播
							Intent broadIntent = new Intent();
							broadIntent.putExtra("nofince", 170);
							EventBus.getDefault().postEventById(
									171, broadIntent);
						}

						//query immediately
						TaskDispatcher.dispatchNow(2, true);
						UserTable.incrementCounter();
						RequestStats item = null;
						// Builds a kind-2, status-1 record whose start time is in seconds
						// (milliseconds / 1000). With "nofince" 172, RechargeTabPage puts it at
						// the top of its list instead of refreshing.
						if(StringUtils.isEmpty(ord)==false) {
							item = new RequestStats();
							item.orderSn = ord;
							item.kind = 2;
							item.totalMoney = money;
							item.startTime = DateUtils.getCorrectedTime() / 1000L;
							item.status = 1;
						}
						Intent broadIntent = new Intent();
						broadIntent.putExtra("nofince", 172);
						if(item!=null)
						broadIntent.putExtra("dataStr", JsonUtils.toJsonString(item));
						//充值成功广播
						EventBus.getDefault().postEventById(
								171, broadIntent);
						// Any result from the dialog ends the screen with result 111.
						RechargeResultDialog dialog = new RechargeResultDialog(getBaseActivity());
						dialog.showResult(1, alertMsg);
						dialog.setResultListener(new IntCallback()
						{
							@Override
							public void onInt(int type, Object data)
							{
								getBaseActivity().setResult(111, null);
								getBaseActivity().finish();
							}
						});
						dialog.show();
					}
					else if (result.equals("fail"))
					{
						RechargeResultDialog dialog = new RechargeResultDialog(getBaseActivity());
						dialog.showResult(0,alertMsg);
						dialog.setResultListener(new IntCallback()
						{
							@Override
							public void onInt(int type, Object data)
							{
								getBaseActivity().setResult(111, null);
								getBaseActivity().finish();
							}
						});
						dialog.show();
					}
					else
					{
						// Any status other than "ok" or "fail" closes the screen at once with no
						// dialog.
						getBaseActivity().setResult(111, null);
						getBaseActivity().finish();
					}

					// Set only after the branch completes; an exception before this line leaves it
					// false.
					paymentResultHandled = true;
				}
			}
			catch (Exception e)
			{}
		}
	}

	public final void registerResultReceiver()
	{
		SubscriberRegistry subscriber = new SubscriberRegistry();
		subscriber.subscribe(171, new Subscriber() {
			@Override
			public void onEvent(Integer code, Object data1, Object data2) {
				if (data1 instanceof Intent) {
					Intent intent = (Intent) data1;
					int noficeId = intent.getIntExtra("nofince", -1);
					int type = intent.getIntExtra("type",0);
					// Only "nofince" 174 with type 2 is handled here; other events on id 171 pass
					// through.
					if (noficeId == 174 && type==2)
					{
						if (paymentResultHandled)
							return;

						String orderSn = intent.getStringExtra("data");
						String msg = intent.getStringExtra("resultMsg");
						int status = intent.getIntExtra("status",0);
						if(StringUtils.isEmpty(orderSn)==false
								&& orderSn.equals(paymentOrderSn)) {
							// The status code goes to text, and "Success" or "Failed" picks the
							// dialog; any other text closes the screen at once.
							String result = OrderStatusText.getGenericStatusText(status);
							if (result.equals("Success")) {
								RechargeResultDialog dialog = new RechargeResultDialog(getBaseActivity());
								dialog.showResult(1,msg);
								dialog.setResultListener(new IntCallback() {
									@Override
									public void onInt(int type, Object data) {
										getBaseActivity().setResult(111, null);
										getBaseActivity().finish();
									}
								});
								dialog.show();

							} else if (result.equals("Failed")) {
								RechargeResultDialog dialog = new RechargeResultDialog(getBaseActivity());
								dialog.showResult(0,msg);
								dialog.setResultListener(new IntCallback() {
									@Override
									public void onInt(int type, Object data) {
										getBaseActivity().setResult(111, null);
										getBaseActivity().finish();
									}
								});
								dialog.show();
							} else {
								getBaseActivity().setResult(111, null);
								getBaseActivity().finish();
							}
							paymentResultHandled = true;
						}
					}

				}
			}
		});

		subscribe(subscriber);
	}

	public final JsCallback createJsBridge()
	{
		return new JsCallback()
		{
			@Override
			@JavascriptInterface
			public void jsCallBack(String dataType, String data)
			{
				int dataId = -1;
				// Only "jtyPageTitleColor" maps to an id (0); any other data type leaves -1 and is
				// ignored.
				switch(dataType) {
					case "jtyPageTitleColor":{
						dataId = 0;
					}
					break;
				}
				switch (dataId)
				{
					case 0:
					{
						if (!TextUtils.isEmpty(data))
						{
							data = stripQuotes(data);
							// A parse result of 0 means no usable color, so the theme stays
							// unchanged.
							int color = ColorParser.parseColor(data, 0);
							if (color != 0)
								applyThemeColor(color, 0);
						}
					}
					break;
				}
			}
		};
	}

	public final void readTitleColor()
	{
		if (useJsApi)
		{
			try
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				{
					// evaluateJavascript returns the value JSON-encoded, so a string arrives
					// wrapped in quotes, which stripQuotes removes. It is forwarded through the
					// jsCallback field, which is set only after registerJsInterface has run.
					webView.evaluateJavascript("javascript:document.getElementById('jtyPageTitleColor').value;", new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String value) {
							JsCallback jsCallback = RechargeWebPage.this.jsCallback;
							if(jsCallback !=null)
								jsCallback.jsCallBack("jtyPageTitleColor",value);
						}
					});
				}
				else
				{
					// Older API levels have no evaluateJavascript, so the value is pushed through
					// the tradekingHelper bridge instead.
					webView.loadUrl("javascript:window.tradekingHelper.jsCallBack('jtyPageTitleColor',document.getElementById('jtyPageTitleColor').value);");
				}
			}
			catch (Exception e)
			{
				AppLogs.c(e);
			}
		}
	}

	public String stripQuotes(String data) {
		// If a quote appears anywhere, the first character is dropped, and if a quote then
		// remains, so is the last. For example "\"#1E88E5\"" becomes "#1E88E5", and a string with
		// no quotes is returned unchanged.
		if (data.indexOf("\"") > -1) {
			data = data.substring(1);
		}

		if (data.lastIndexOf("\"") > -1) {
			data = data.substring(0, data.length() - 1);
		}
		return data;
	}
}

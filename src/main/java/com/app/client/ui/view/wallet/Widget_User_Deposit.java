package com.app.client.ui.view.wallet;

import app.api.request.ApiRequests;
import app.device.WebViewConfigurer;
import app.events.QuadCallback;
import app.http.response.TagGroups;
import app.ui.system.OrderStatusText;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.List;

/**
 * RechargeActivity's payment widget (layout id payWidget): opens the server's payment page for the chosen
 * goods/amount and gateway, and reports to its listener 1 paid (msg), 2 failed (msg), 4 pay button usable again,
 * 5 pending (msg) - by the result URLs of the server's filter and by the order status push (event 171/174).
 */
public class Widget_User_Deposit extends FrameLayout {
    public TagGroups depositMatchUrl;
    public QuadCallback listener;
    public WebView webView;
    public ProgressBar progressBar;
    public boolean paying = false;
    public String orderSn; // the order the page was opened for, from the payment flow's "ord" (as callback_recharge carries it)

    public Widget_User_Deposit(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setDepositMatchUrl(TagGroups filter) {
        depositMatchUrl = filter;
    }

    public void setListener(QuadCallback callback) {
        listener = callback;
    }

    public boolean isPaying() {
        return paying;
    }

    public void showProgress() {
        progressBar.setVisibility(VISIBLE);
    }

    public void stopProgress() {
        progressBar.setVisibility(GONE);
    }

    public void startDeposit(long goodsId, int amount, int payType, int payTypeId) {
        if (webView == null) {
            webView = new WebView(getContext());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            if (getContext() instanceof Activity) {
                WebViewConfigurer.getInstance().configure(webView, (Activity) getContext());
            }
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    Uri uri = Uri.parse(url);
                    if (uri.isHierarchical() && uri.getQueryParameter("ord") != null) {
                        orderSn = uri.getQueryParameter("ord");
                    }
                    matchResultUrl(url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    paying = false;
                    stopProgress();
                    report(4, description);
                }
            });
            addView(webView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        paying = true;
        orderSn = null;
        showProgress();
        webView.loadUrl(ApiRequests.getRechargeSubmitUrl(goodsId, amount, payType, payTypeId));
    }

    /** A page of the payment flow started: the filter's ok / fail / processing URLs end or hold the payment. */
    public final void matchResultUrl(String url) {
        if (!paying || depositMatchUrl == null || url == null) {
            return;
        }
        if (matches(depositMatchUrl.tagList, url)) {
            paying = false;
            report(1, depositMatchUrl.tagTitle);
        } else if (matches(depositMatchUrl.categoryList, url)) {
            paying = false;
            report(2, depositMatchUrl.categoryTitle);
        } else if (matches(depositMatchUrl.keywordList, url)) {
            report(5, depositMatchUrl.keywordTitle);
        }
    }

    public static boolean matches(List<String> prefixes, String url) {
        if (prefixes != null) {
            for (String prefix : prefixes) {
                if (prefix != null && !prefix.isEmpty() && url.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Server push 174 of a deposit order (type 2): the status of this page's own order settles the payment in progress. */
    public void onPaymentIntent(Intent intent) {
        if (!paying || intent.getIntExtra("type", 0) != 2 || !TextUtils.equals(orderSn, intent.getStringExtra("data"))) {
            return;
        }
        String status = OrderStatusText.getGenericStatusText(intent.getIntExtra("status", 0));
        if ("Success".equals(status)) {
            paying = false;
            report(1, intent.getStringExtra("resultMsg"));
        } else if ("Failed".equals(status)) {
            paying = false;
            report(2, intent.getStringExtra("resultMsg"));
        }
    }

    public final void report(int index, String msg) {
        if (listener != null) {
            listener.onQuad(index, msg, null, null);
        }
    }

    public void release() {
        listener = null;
        paying = false;
        if (webView != null) {
            removeView(webView);
            webView.destroy();
            webView = null;
        }
    }
}

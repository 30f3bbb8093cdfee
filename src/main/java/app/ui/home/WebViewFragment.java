/*
 * Shows a single web view that loads the about URL into container2; the view is created on each
 * onLoad and destroyed in onDispose.
 */
package app.ui.home;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.api.request.ApiRequests;
import app.events.IntCallback;
import app.http.js.JsBridge;
import app.ui.base.BaseTrackedController;

import com.app.client.R;
import com.app.client.ui.widget.ContentWebVew;
import com.dorrinia.core.uiBase.activity.BaseActivity;

public class WebViewFragment extends BaseTrackedController {

    /**
     * Handed to the web view only when initWebView runs, so it must be assigned before onLoad; a
     * later assignment does not reach the view.
     */
    public IntCallback simpleCallBack = null;

    public LinearLayout container2;
    public ContentWebVew webView;

    public WebViewFragment(BaseActivity activity) {
        super(activity);
    }

    public final void initWebView() {

        container2 = findViewById(R.id.container2);

        webView = new ContentWebVew(getBaseActivity());
        webView.setOpenUrl(true);

        // -1 is MATCH_PARENT, so the web view fills container2.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, -1);
        webView.setLayoutParams(lp);
        container2.addView(webView);
        webView.setSimpleCallBack(simpleCallBack);

        webView.setListener(new JsBridge() {
            @Override
            public void onSizeReady(int countDown, int sessionDuration, int absentDuration, int daysDiff) {
                // No action needed
            }
        });

        webView.loadUrl2(ApiRequests.getAboutUrl());
    }

    @Override
    public void onLoad(Object param) {
        inflateLayout(R.layout.fragment_account3);
        initWebView();
    }

    @Override
    public void onDispose() {
        super.onDispose();
        if (webView != null) {
            webView.destroyWebView();
        }
    }
}

package com.app.client.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import app.http.js.JsBridge;
import app.http.js.JsCallback;
import app.state.AppState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentWebVewTest {

    private ContentWebVew view;
    private final List<Object> received = new ArrayList<>();

    @Before
    public void setUp() {
        AppState.getInstance().init(RuntimeEnvironment.getApplication(), null);
        view = new ContentWebVew(RuntimeEnvironment.getApplication());
        view.setListener(new JsBridge() {
            @Override
            public void setNames(ArrayList<String> arr) {
                received.add(arr);
            }

            @Override
            public void onSizeReady(int w, int h, int width, int height) {
                received.add(width + "x" + height);
            }
        });
    }

    @Test
    public void pageCallReachesTheBridgeHandler() {
        JsCallback page = (JsCallback) shadowOf(view.webView).getJavascriptInterface("tradekingHelper");
        page.jsCallBack("getImageList", "[\"https://img/a.png\",\"https://img/b.png\"]");

        assertEquals(Arrays.asList(Arrays.asList("https://img/a.png", "https://img/b.png")), received);
    }

    @Test
    public void unknownCallIsIgnored() {
        JsCallback page = (JsCallback) shadowOf(view.webView).getJavascriptInterface("tradekingHelper");
        page.jsCallBack("closePage", "");

        assertEquals(0, received.size());
        assertNull(view.imageUrls);
    }

    @Test
    public void resizeReachesTheBridgeAndTheBaseBridgeIgnoresIt() {
        view.webView.setVisibility(View.VISIBLE);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.webView.layoutListener.onGlobalLayout();
        assertEquals(Arrays.asList("300x200"), received);

        new JsBridge().onSizeReady(1, 1, 1, 1);
    }
}

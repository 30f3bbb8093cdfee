package app.ui.compose;

import static app.ui.kline.QuoteTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.base.runtime.ActivityStackBase;
import app.lifecycle.ActivityStack;
import app.text.tag.AppLinks;

import com.app.client.R;
import com.app.client.ui.activity.UiShowData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackPageTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.shared();
        ActivityStackBase.instance = null;
        ActivityStack.init();
    }

    /** Opens the form the way a server link does, presses submit and waits (50 ms steps) for the page to close. */
    private UiShowData submit(String content, int waitSteps) throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AppLinks.handleLink(from, "tradingking://open_freeback?type=2&source=test&key=k&content=" + content, true, true, null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        UiShowData shown = Robolectric.buildActivity(UiShowData.class, intent).setup().get();
        assertTrue(shown.GetMainView() instanceof FeedbackPage);
        tap(shown.findViewById(R.id.feedback_submit));
        for (int i = 0; i < waitSteps && !shown.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shown;
    }

    @Test
    public void filledFeedbackReachesTheServer() throws Exception {
        int before = server.feedbackContents().size();
        UiShowData shown = submit("deposit+not+credited", 300);

        assertTrue(shown.isFinishing());
        assertEquals(before + 1, server.feedbackContents().size());
        assertEquals("deposit not credited", server.feedbackContents().get(before));
    }

    @Test
    public void emptyFeedbackIsRefused() throws Exception {
        int before = server.feedbackContents().size();
        UiShowData shown = submit("", 60);

        assertFalse(shown.isFinishing());
        assertEquals(before, server.feedbackContents().size());
    }
}

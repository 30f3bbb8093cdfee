package app.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import app.base.runtime.ActivityStackBase;
import app.chat.ChatHelper;
import app.lifecycle.ActivityStack;
import app.ui.base.NavigationRouter;
import app.ui.compose.PlaceholderPage;

import com.app.client.ui.activity.UiShowData;
import com.dorrinia.core.uiBase.ViewType;
import com.dorrinia.platform.enums.ActivityStatus;
import com.freshchat.consumer.sdk.Freshchat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageDispatcherTest {

    @Before
    public void startFramework() {
        ActivityStackBase.instance = null;
        ActivityStack.init();
    }

    private Intent startedBy(ViewType type) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationRouter.getInstance().startView(type, from, null);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void startViewOpensUiShowDataShowingTheViewTypesPage() {
        Intent intent = startedBy(ViewType.TESTVIEW);
        assertEquals(UiShowData.class.getName(), intent.getComponent().getClassName());

        UiShowData shown = Robolectric.buildActivity(UiShowData.class, intent).setup().get();
        PlaceholderPage page = (PlaceholderPage) shown.GetMainView();
        ViewGroup content = shown.findViewById(android.R.id.content);
        assertSame(page.getContainer(), content.getChildAt(0));
        assertEquals(1, page.getContainer().getChildCount());
        assertEquals(ActivityStatus.Runing, page.status);
        assertEquals("TESTVIEW", page.pageName);
    }

    @Test
    public void aViewTypeWithoutPageClosesItsHost() {
        UiShowData shown = Robolectric.buildActivity(UiShowData.class, startedBy(ViewType.NONE)).setup().get();
        assertTrue(shown.isFinishing());
    }

    @Test
    public void customerSupportOpensTheSupportChatAndClosesItsHost() {
        ChatHelper.init(RuntimeEnvironment.getApplication(), "app-id", "app-key");
        int shown = Freshchat.conversationsShown;
        UiShowData host = Robolectric.buildActivity(UiShowData.class, startedBy(ViewType.VCustomerSupport)).setup().get();
        assertEquals(shown + 1, Freshchat.conversationsShown);
        assertTrue(host.isFinishing());
    }
}

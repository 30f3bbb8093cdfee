package app.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.widget.FrameLayout;

import app.base.runtime.ActivityStackBase;
import app.lifecycle.ActivityStack;
import app.pages.PageDispatcher;
import app.state.AppState;
import app.ui.base.NavigationRouter;
import app.ui.compose.PlaceholderPage;

import com.app.client.ui.activity.UiShowData;
import com.dorrinia.core.uiBase.ViewType;
import com.dorrinia.platform.enums.ActivityStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageManagerTest {

    @Test
    public void showPageBuildsEachPageOnceAndSwapsItIntoTheContainer() {
        AppState.getInstance().init(RuntimeEnvironment.getApplication(), null);
        PageDispatcher.init();
        ActivityStackBase.instance = null;
        ActivityStack.init();
        UiShowData activity = Robolectric.buildActivity(UiShowData.class, NavigationRouter.getInstance()
                .buildIntent(ViewType.TESTVIEW, RuntimeEnvironment.getApplication(), null)).setup().get();

        PageManager pages = new PageManager(activity);
        FrameLayout container = new FrameLayout(activity);
        pages.setContainer(container);
        pages.addPage(pages.createPage("main_0").setPageClass(PlaceholderPage.class));
        pages.addPage(pages.createPage("main_1").setPageClass(PlaceholderPage.class));

        pages.showPage(0);
        BasePage first = pages.pages.get(0).getPage();
        assertSame(first.getContainer(), container.getChildAt(0));
        assertEquals(1, first.getContainer().getChildCount());

        pages.showPage(1);
        BasePage second = pages.pages.get(1).getPage();
        assertNotSame(first, second);
        assertEquals(1, container.getChildCount());
        assertSame(second.getContainer(), container.getChildAt(0));
        assertEquals(ActivityStatus.Paused, first.status);
        assertEquals(ActivityStatus.Runing, second.status);

        pages.showPage(0);
        assertSame(first, pages.pages.get(0).getPage());
        assertSame(first.getContainer(), container.getChildAt(0));
    }
}

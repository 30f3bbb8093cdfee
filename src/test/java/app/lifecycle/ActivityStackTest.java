package app.lifecycle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.base.runtime.ActivityStackBase;
import app.pages.PageDispatcher;
import app.state.AppState;
import app.ui.base.NavigationRouter;

import com.app.client.ui.activity.UiShowData;
import com.dorrinia.core.uiBase.ViewType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityStackTest {

    @Before
    public void startFramework() {
        AppState.getInstance().init(RuntimeEnvironment.getApplication(), null);
        PageDispatcher.init();
        ActivityStackBase.instance = null;
        ActivityStack.activityStack = null;
        ActivityStack.init();
    }

    private ActivityController<UiShowData> open() {
        Intent intent = NavigationRouter.getInstance().buildIntent(ViewType.TESTVIEW, RuntimeEnvironment.getApplication(), null);
        return Robolectric.buildActivity(UiShowData.class, intent).setup();
    }

    @Test
    public void openedActivitiesArePushedAndTheTopOneFinishes() {
        UiShowData first = open().get();
        UiShowData second = open().get();
        assertSame(second, ActivityStackBase.getInstance().getTopActivity());

        ActivityStackBase.getInstance().finishTop();
        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing());
        assertSame(first, ActivityStackBase.getInstance().getTopActivity());
    }

    @Test
    public void theOnlyActivityIsNotFinishedByFinishTop() {
        UiShowData only = open().get();
        ActivityStackBase.getInstance().finishTop();
        assertFalse(only.isFinishing());
    }

    @Test
    public void aDestroyedActivityLeavesTheStack() {
        UiShowData first = open().get();
        open().pause().stop().destroy();
        assertSame(first, ActivityStackBase.getInstance().getTopActivity());
    }

    @Test
    public void finishAllKeepsTheFirstActivityUnlessLoggingOut() {
        UiShowData first = open().get();
        first.setActivityType(true);
        UiShowData second = open().get();

        ActivityStackBase.getInstance().finishAll(false);
        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing());
        assertSame(first, ActivityStackBase.getInstance().getTopActivity());

        ActivityStackBase.getInstance().finishAll(true);
        assertTrue(first.isFinishing());
        assertNull(ActivityStackBase.getInstance().getTopActivity());
    }
}

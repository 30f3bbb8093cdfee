package app.dialog.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.events.IntCallback;
import app.model.PopupInfo;
import app.pages.PageDispatcher;
import app.state.AppState;

import com.app.client.R;
import com.dorrinia.core.model.overt.ClientUpgrateInfo;
import com.dorrinia.core.uiBase.ViewType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private Activity activity;

    @Before
    public void setUp() {
        AppState.getInstance().init(RuntimeEnvironment.getApplication(), null);
        PageDispatcher.init();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void upgradeButtonsCallBackWithTheOffer() {
        final List<Object[]> calls = new ArrayList<>();
        ClientUpgrateInfo info = new ClientUpgrateInfo();
        UpgradeDialog dialog = new UpgradeDialog(activity).setListener(new IntCallback() {
            @Override
            public void onInt(int which, Object data) {
                calls.add(new Object[]{which, data});
            }
        });
        dialog.setInfo(info);
        dialog.show();

        dialog.laterButton.performClick();
        dialog.detailButton.performClick();
        dialog.closeButton.performClick();

        assertEquals(3, calls.size());
        assertEquals(1, calls.get(0)[0]);
        assertEquals(3, calls.get(1)[0]);
        assertEquals(2, calls.get(2)[0]);
        for (Object[] call : calls) assertEquals(info, call[1]);
    }

    private PopupInfo popup(String button, String link) {
        PopupInfo info = new PopupInfo();
        info.type = 1;
        info.msg = "Server notice";
        info.btnName = button;
        info.btnTag = link;
        return info;
    }

    @Test
    public void noticeButtonOpensTheLinkTheServerSentAndCloses() {
        NoticeDialog dialog = new NoticeDialog(activity);
        dialog.showInfo(popup("Tell us", "open_freeback?type=2&source=popup&key=k1&content=hello"));
        dialog.show();
        assertEquals(View.VISIBLE, dialog.actionText.getVisibility());
        assertEquals("Server notice", dialog.titleText.getText().toString());

        dialog.contentLayout.findViewById(R.id.promote_confirm).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewType.VFreeBack.name(), started.getStringExtra("ViewType"));
        assertEquals("2", started.getStringExtra("m_type"));
        assertEquals("popup", started.getStringExtra("m_source"));
        assertEquals("k1", started.getStringExtra("m_key"));
        assertEquals("hello", started.getStringExtra("m_content"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noticeWithoutLinkHasNoButtonAndClosesOnTheCross() {
        NoticeDialog dialog = new NoticeDialog(activity);
        dialog.showInfo(popup("Open", ""));
        dialog.show();
        assertEquals(View.GONE, dialog.actionText.getVisibility());

        dialog.closeIcon.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withdrawResultBannerClosesByItself() {
        WithdrawStatusDialog dialog = new WithdrawStatusDialog(activity);
        dialog.showStatus(1);
        dialog.show();
        assertEquals("Withdrawal Successful", dialog.titleText.getText().toString());
        assertTrue(dialog.isShowing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void autoDismissNoticeClosesAfterItsWait() {
        AutoDismissNoticeDialog dialog = new AutoDismissNoticeDialog(activity);
        PopupInfo info = popup("", "");
        info.type = 2;
        info.waitSeconds = 2;
        dialog.showInfo(info);
        dialog.show();
        assertTrue(dialog.isShowing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void promotionWithNoneLeftClosesAtOnce() {
        PromotionDialog dialog = new PromotionDialog(activity);
        dialog.setPromoteType("BTC");
        dialog.show();

        assertFalse(dialog.isShowing());
    }
}

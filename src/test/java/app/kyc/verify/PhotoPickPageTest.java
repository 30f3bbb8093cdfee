package app.kyc.verify;

import static app.ui.kline.QuoteTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.account.session.AccountSessionApi;
import app.config.AppConfig;
import app.data.dao.UserTable;
import app.model.account.UserProfile;

import com.app.client.R;
import com.app.client.ui.activity.ImageSelect.ImageSelectGridActivity;
import com.app.client.ui.activity.ImageSelect.PhotoStore;
import com.dorrinia.core.uiBase.ViewType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickPageTest extends KycPageTest {

    @Test
    public void anAvatarPickedAndCroppedIsUploadedAndSet() throws Exception {
        PhotoStore.install(app);
        PhotoPickPage page = open(ViewType.VUserUpdateHeader, null);
        tap(page.findViewById(R.id.pick_button));
        Intent gridIntent = shadowOf(page.getActivity()).getNextStartedActivityForResult().intent;
        ImageSelectGridActivity grid = PhotoStore.pickAndCrop(gridIntent);
        shadowOf(page.getActivity()).receiveResult(gridIntent, shadowOf(grid).getResultCode(), new Intent());
        assertTrue(page.hasImage);

        tap(page.findViewById(R.id.next_btn));
        waitFor(() -> page.getActivity().isFinishing());
        UserProfile onServer = (UserProfile) AccountSessionApi.getUserDetail(AppConfig.userId).getTarget();
        assertTrue(onServer.avatarUrl, onServer.avatarUrl.contains("/uploads/"));
        assertEquals(onServer.avatarUrl, UserTable.getAvatarUrl(AppConfig.userId));   // the avatar column
    }

    @Test
    public void withoutAPickedPhotoNothingIsUploaded() throws Exception {
        PhotoPickPage page = open(ViewType.VUserUpdateHeader, null);
        tap(page.findViewById(R.id.next_btn));
        assertEquals(app.getString(R.string.message_alert_166), toast());
        assertTrue(page.getActivity().isFinishing());
    }
}

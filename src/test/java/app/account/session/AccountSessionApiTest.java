package app.account.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.config.AppConfig;
import app.data.dao.UserTable;
import app.events.Job;
import app.model.account.UserProfile;
import app.model.payment.PaymentStatus;
import app.model.payment.SignInRequest;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/** Signed API calls through ApiRequests/ApiRequest against the stand-in server (host from the app.api.host setting). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AccountSessionApiTest extends StandInServerTest {
    private long signIn(String openId, String name) {
        SignInRequest request = new SignInRequest();
        request.reset();
        request.begin();
        request.openId = openId;
        request.fullName = name;
        request.valCode = "facebook-token";
        Job job = AccountSessionApi.finishSignIn(request);
        assertTrue(String.valueOf(job.getTarget()), (Boolean) job.getOutput());
        return server.userId(openId);
    }

    @Test
    public void signInReachesTheServerAndTheProfileReplyIsParsedAndStored() {
        long uid = signIn("fb-1001", "Asha");
        assertTrue(uid > 0);
        assertEquals(uid, AppConfig.userId);

        Job job = AccountSessionApi.getUserInfo(uid, false);
        assertTrue(String.valueOf(job.getTarget()), (Boolean) job.getOutput());
        UserProfile profile = (UserProfile) job.getTarget();
        assertEquals(uid, profile.userId);
        assertEquals("Asha", profile.nickname);
        assertEquals("Asha", UserTable.findRecord(uid).nickname);
    }

    @Test
    public void avatarIsUploadedToTheSlotTheServerGaveAndCommitted() throws Exception {
        long uid = signIn("fb-1004", "Kiran");
        PaymentStatus request = new PaymentStatus();
        request.setStatusCode(1);
        assertTrue((Boolean) AccountSessionApi.setAvatar(request).getOutput());
        assertTrue(request.isValid());

        File file = File.createTempFile("avatar", ".jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4, 5, 6, 7});
        request.setImagePath(file.getPath());
        Job upload = AccountVerifier.uploadFile(request, null);
        assertTrue(String.valueOf(upload.getTarget()), (Boolean) upload.getOutput());
        assertEquals(7, request.size);

        request.setStatusCode(2);
        assertTrue((Boolean) AccountSessionApi.setAvatar(request).getOutput());
        assertEquals(request.url, UserTable.getAvatarUrl(uid));
    }
}

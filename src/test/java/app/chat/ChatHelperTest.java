package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.freshchat.consumer.sdk.Freshchat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatHelperTest {

	@Test
	public void chatStartsOnlyWithCredentialsThenIdentifiesTheUserAndSendsOrderInfo() {
		Context context = RuntimeEnvironment.getApplication();
		ChatHelper.init(context, "", "key");
		ChatHelper.sendMessage("ignored", "OrdInfo", context);
		assertFalse(ChatHelper.isEnabled());
		assertTrue(Freshchat.sentMessages.isEmpty());

		ChatHelper.init(context, "app-id", "app-key");
		ChatHelper.identifyUser(context, 42, "name", "mail", 1, 2, 3, 4, 0, 5);
		ChatHelper.sendMessage("order 9", "OrdInfo", context);

		Freshchat chat = Freshchat.getInstance(context);
		assertEquals("app-id", chat.config.appId);
		assertEquals("msdk.in.freshchat.com", chat.config.domain);
		assertEquals("BO_42", chat.externalId);
		assertEquals("BO_42", chat.getUser().firstName);
		assertEquals("3", chat.userProperties.get("UserModel"));
		assertEquals("4", chat.userProperties.get("Channel"));
		assertEquals("order 9", Freshchat.sentMessages.get(0).message);
		assertEquals("OrdInfo", Freshchat.sentMessages.get(0).tag);
	}
}

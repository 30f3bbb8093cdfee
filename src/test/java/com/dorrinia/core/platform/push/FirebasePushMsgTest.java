package com.dorrinia.core.platform.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import app.chat.ChatHelper;
import app.config.AppConfig;
import app.push.PushTokenStore;
import app.state.AppState;

import com.freshchat.consumer.sdk.Freshchat;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FirebasePushMsgTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		StubServer.shared();
		app = RuntimeEnvironment.getApplication();
		AppState.getInstance().init(app, null);
	}

	@After
	public void tearDown() {
		AppConfig.userId = 0;
		AppConfig.sessionActive = false;
	}

	private static Intent push(String source) {
		return new Intent(FirebaseMessagingService.MESSAGING_EVENT).putExtra("source", source).putExtra("body", "hi");
	}

	@Test
	public void chatPushesGoToTheChatOnceItRunsAndOtherPushesDoNot() {
		ChatHelper.enabled = false;
		Freshchat.handledPushes.clear();
		Robolectric.buildService(FirebasePushMsg.class, push("freshchat")).create().startCommand(0, 1);
		assertTrue(Freshchat.handledPushes.isEmpty());

		ChatHelper.init(app, "app-id", "app-key");
		Robolectric.buildService(FirebasePushMsg.class, push("freshchat")).create().startCommand(0, 2);
		Robolectric.buildService(FirebasePushMsg.class, push("server")).create().startCommand(0, 3);
		assertEquals(1, Freshchat.handledPushes.size());
		assertEquals("hi", Freshchat.handledPushes.get(0).getData().get("body"));
	}

	@Test
	public void newPushTokenIsStoredSentToTheServerAndKeptAsTheUsersServerToken() throws Exception {
		AppConfig.userId = 31;
		AppConfig.sessionActive = true;
		FirebasePushMsg service = Robolectric.buildService(FirebasePushMsg.class).create().get();
		service.onNewToken("fcm-token-1");

		assertEquals("fcm-token-1", PushTokenStore.getBindToken(false));
		assertEquals("1#fcm-token-1", PushTokenStore.getBindToken(true));
		long end = System.currentTimeMillis() + 10000;
		while (!"fcm-token-1".equals(PushTokenStore.getSpushToken()) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals("fcm-token-1", PushTokenStore.getSpushToken());
	}
}

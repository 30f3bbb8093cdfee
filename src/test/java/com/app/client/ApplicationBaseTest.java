package com.app.client;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.lifecycle.AppInitializer;

import com.app.client.platform.GloadReceiver;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ApplicationBaseTest {

    @Test
    public void theHostCreatesTheManifestsApplicationAndItsOnCreateRunsThrough() {
        ApplicationBase app = (ApplicationBase) RuntimeEnvironment.getApplication();
        assertSame(app, AppInitializer.app);
        boolean receiverRegistered = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            receiverRegistered |= wrapper.getBroadcastReceiver() instanceof GloadReceiver;
        }
        assertTrue(receiverRegistered);
        assertTrue(FirebaseMessaging.getInstance().autoInitEnabled);   // one of its last steps: push set up
    }
}

package com.app.client;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.lifecycle.AppInitializer;

import com.app.client.platform.GloadReceiver;
import com.dorrinia.platform.tools.MediaManager;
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

    /** The system scans the storage only while it is mounted, so the app keeps its files there meanwhile. */
    @Test
    public void aMediaScanLeavesTheStorageMounted() {
        Application app = RuntimeEnvironment.getApplication();
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (!(wrapper.getBroadcastReceiver() instanceof GloadReceiver)) continue;
            for (String action : new String[] {Intent.ACTION_MEDIA_MOUNTED, Intent.ACTION_MEDIA_SCANNER_STARTED, Intent.ACTION_MEDIA_SCANNER_FINISHED}) {
                wrapper.getBroadcastReceiver().onReceive(app, new Intent(action));
            }
        }
        assertTrue(MediaManager.hasExternalStorage());
    }
}

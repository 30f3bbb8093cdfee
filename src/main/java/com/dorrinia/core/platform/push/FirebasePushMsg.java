/*
 * Receives Firebase Cloud Messaging callbacks. Each incoming message is handed to the chat helper
 * with the application context, and each refreshed token is stored for binding.
 */
package com.dorrinia.core.platform.push;

import app.chat.ChatHelper;
import app.push.PushTokenStore;
import app.state.AppState;
import app.util.storage.StringUtils;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebasePushMsg extends FirebaseMessagingService
{
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage)
    {
        ChatHelper.handlePush(AppState.getApplication(), remoteMessage);
    }

    @Override
    public void onNewToken(@NonNull String token)
    {
        super.onNewToken(token);

        // Empty tokens are skipped, so no blank token is saved.
        if (!StringUtils.isEmpty(token))
        {
            PushTokenStore.saveBindToken(true, token);
        }
    }
}

// Stand-in for the Freshchat SDK's Freshchat entry point (Freshchat is not served by the registry).
// There is no chat server: it keeps what the app hands it (config, user, properties, push token, sent
// messages, chat pushes, how often the conversations were asked for), so it can be read back.
// A push counts as a chat push when its data says source=freshchat (this stand-in's own marker).
package com.freshchat.consumer.sdk;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Freshchat {

    private static Freshchat instance;

    public static FreshchatImageLoader imageLoader;
    public static final List<FreshchatMessage> sentMessages = new ArrayList<>();
    public static final List<RemoteMessage> handledPushes = new ArrayList<>();
    public static int conversationsShown;

    public FreshchatConfig config;
    public FreshchatUser user = new FreshchatUser();
    public final Map<String, String> userProperties = new HashMap<>();
    public String externalId;
    public String restoreId;
    public String pushToken;

    public static synchronized Freshchat getInstance(Context context) {
        if (instance == null) {
            instance = new Freshchat();
        }
        return instance;
    }

    public static void setImageLoader(FreshchatImageLoader loader) {
        imageLoader = loader;
    }

    public void init(FreshchatConfig config) {
        this.config = config;
    }

    public FreshchatUser getUser() {
        return user;
    }

    public void setUser(FreshchatUser user) {
        this.user = user;
    }

    public void setUserProperty(String key, String value) {
        userProperties.put(key, value);
    }

    public void identifyUser(String externalId, String restoreId) {
        this.externalId = externalId;
        this.restoreId = restoreId;
    }

    public void setPushRegistrationToken(String token) {
        pushToken = token;
    }

    public static void sendMessage(Context context, FreshchatMessage message) {
        sentMessages.add(message);
    }

    public static boolean isFreshchatNotification(Object message) {
        return message instanceof RemoteMessage
                && "freshchat".equals(((RemoteMessage) message).getData().get("source"));
    }

    public static void handleFcmMessage(Context context, Object message) {
        handledPushes.add((RemoteMessage) message);
    }

    public static void showConversations(Context context) {
        conversationsShown++;
    }
}

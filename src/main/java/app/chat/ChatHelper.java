package app.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatConfig;
import com.freshchat.consumer.sdk.FreshchatImageLoader;
import com.freshchat.consumer.sdk.FreshchatImageLoaderRequest;
import com.freshchat.consumer.sdk.FreshchatMessage;
import com.freshchat.consumer.sdk.FreshchatUser;

public class ChatHelper {

    public static boolean enabled;
        
    public static void init(Context context, String appId, String appKey) {
        if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty())
            return;

        Freshchat.setImageLoader(new FreshchatImageLoader() {
            @Override
            public void load(FreshchatImageLoaderRequest request, ImageView imageView) {
            }

            @Override
            public Bitmap get(FreshchatImageLoaderRequest request) {
                return null;

            }

            @Override
            public void fetch(FreshchatImageLoaderRequest request) {
            }
        });

        FreshchatConfig freshchatConfig = new FreshchatConfig(appId, appKey);
        freshchatConfig.setDomain("msdk.in.freshchat.com");
        freshchatConfig.setCameraCaptureEnabled(false);
        freshchatConfig.setGallerySelectionEnabled(true);
        freshchatConfig.setResponseExpectationEnabled(true);
        Freshchat.getInstance(context).init(freshchatConfig);
        enabled = true;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void identifyUser(Context context, long uid, String mno, String email, int type, int plat, int modelId, int ctrId, double chr, int appId) {
        try {
            if (!isEnabled())
                return;

            if (uid > 0) {
                FreshchatUser cu = Freshchat.getInstance(context).getUser();
                cu.setFirstName("BO_" + uid);
                Freshchat.getInstance(context).setUserProperty("UserModel", "" + modelId);
                Freshchat.getInstance(context).setUserProperty("Channel", "" + ctrId);
                Freshchat.getInstance(context).setUserProperty("AppPlatform", "BO");
                Freshchat.getInstance(context).setUser(cu);
                Freshchat.getInstance(context).identifyUser("BO_" + uid, null);
            }
        } catch (Exception ex) {}
    }

    public static void sendMessage(String message, String tag, Context context) {
        if (!isEnabled())
            return;
        Freshchat.sendMessage(context, new FreshchatMessage().setMessage(message).setTag(tag));
    }

    public static void handlePush(Context context, Object data) {
        if (!isEnabled())
            return;
        if (Freshchat.isFreshchatNotification(data)) {
            Freshchat.handleFcmMessage(context, data);
        }
    }

    public static void setPushToken(Context context, String token) {
        if (!isEnabled())
            return;
        Freshchat.getInstance(context).setPushRegistrationToken(token);
        Freshchat.showConversations(context);
    }
}

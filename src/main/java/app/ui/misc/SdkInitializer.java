package app.ui.misc;

import app.chat.ChatHelper;
import app.config.AppConfig;
import app.data.dao.ConfigManager;
import app.data.dao.ProfileDao;
import app.data.dao.UserTable;
import app.http.response.ViewConfig;
import app.model.account.UserProfile;
import app.state.AppState;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

public class SdkInitializer {

	public static boolean initialized = false;

	/** 初始化会话SDK */
	public static synchronized void init(Context mContext) {
		UserProfile userMeta = null;

		try {
			if (initialized == false) {
				userMeta = UserTable.findDetailedRecord(AppConfig.userId);

				String showId = ProfileDao.getCurrentProfileName();

				if (null != userMeta) {
					initialized = true;
					double size = 0;
					ViewConfig viewConfig = AppConfig.getViewConfig(false);
					if (null != viewConfig) {
						size = viewConfig.density;
					}
					ChatHelper.identifyUser(mContext, AppConfig.userId, userMeta.nickname, showId, userMeta.type, userMeta.gender, userMeta.type,
							AppConfig.getAppVersion(), size, userMeta.limit == null ? 0 : userMeta.limit.vipLevel);
				}

			}
		} catch (Exception e) {

		}

	}

	public static void reportToken(Context context) {
		if (!ChatHelper.isEnabled()) {
			String appId = ConfigManager.getChatKey();// 获取SDK配置信息
			String appKey = ConfigManager.getChatSecret();
			AppState app = AppState.getInstance();
			ChatHelper.init((Context) app.payload, appId, appKey);// 初始化
		}

		if (ConfigManager.isSectionEnabled()) {
			String token = FirebaseInstanceId.getInstance().getToken();
			ChatHelper.setPushToken(context, token);
		}
	}

}

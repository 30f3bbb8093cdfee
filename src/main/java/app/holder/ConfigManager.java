package app.holder;

import app.model.account.UserCache;
import app.state.AppState;

/**
 * The Config Information.
 */
public class ConfigManager extends UserCache {
    public static ConfigManager getInstance() {
        if (AppState.getInstance().settings == null) {
            AppState.getInstance().settings = new ConfigManager();
        }
        return AppState.getInstance().settings;
    }
}

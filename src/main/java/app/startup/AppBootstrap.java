package app.startup;

import app.image.target.ImageLoaderUtils;
import app.state.AppState;

/**
 * Startup items.
 */
public class AppBootstrap {

    /**
     * Initial config for app.
     */
    public static void startAppInit() {
        prepareNothing();
        ImageLoaderUtils.clearGlideMemory(AppState.getApplication());
    }

    public static void prepareNothing() {
    }

}

package app.analytics;

/**
 * 【触及模块：A n a l y t i c s】
 * 统计上报开关，始终开启
 */
public class FeatureFlags {

    /**
     * Only init, initFacebook and the page-name checks consult this. The log methods ignore it.
     */
    public static boolean isEnabled(){
        return true;
    }
}

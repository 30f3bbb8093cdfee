/*
 * Keeps process-wide state in a lazily created singleton: the Application and view handler set by
 * init, the debug flag, and cached values such as version code, install time, time-zone offset and
 * parsed shield info. The static accessors all go through getInstance, so init must run before
 * getApplication or getVersionName can return anything useful. The cache check depends on
 * getVersionCode having run first, because only that call can set versionUnknown.
 */
package app.state;

import android.app.Application;
import android.content.pm.PackageInfo;

import app.holder.ConfigManager;
import app.json.parse.ShieldParser;
import app.target.ViewActionHandler;
import app.util.storage.DateUtils;
import app.util.storage.StringUtils;

import app.base.AppBaseConfig;

import com.dorrinia.core.model.overt.ClientShieldInfo;

/**
 * Global application state
 *
 * Held as a lazily created singleton, see getInstance().
 */

public class AppState {

    public static  String defaultKey = "demoapp";

    public Application application;

    public static String lastKey;
    public static String appName;
    public static long cacheTimestamp = 0;

    public static AppState instance;

    public ConfigManager settings = null;

    public boolean debug = false;

    public Object payload;

    public ViewActionHandler connector = null;

    public AppBaseConfig listener = null;

    public static String timeZoneOffset;
    public static ClientShieldInfo shieldInfo;

    public int versionCode = 0;
    public boolean versionUnknown = false;
    public long installTime = -1;

    public AppState(){

    }

    /**
     * Creates the instance on first use, and later calls return that same object.
     */
    public static AppState getInstance(){
        if(instance == null){
            instance = new AppState();
        }
        return instance;
    }

    public static Application getApplication(){
        return getInstance().application;
    }

    public static boolean isDebug(){
        return getInstance().debug;
    }

    public static int getVersionCode(){
        // Zero marks an unloaded value. A stored -1 sets versionUnknown and leaves versionCode at
        // 0, so every later call reads the store again.
        if(getInstance().versionCode == 0){
            int vc = app.data.dao.ConfigManager.getStoredVersionCode();
            if(vc == -1){
                getInstance().versionUnknown = true;
            }
            else{
                getInstance().versionCode = vc;
            }
        }
        return getInstance().versionCode;
    }

    public static String getVersionName(){

        String name = "";

        try {
            // Any failure, including the null application before init, is swallowed and yields an
            // empty name.
            PackageInfo pInfo = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
            name = pInfo.versionName;
        } catch (Exception e) {

        }

        return name;
    }

    //Returns false when the stored time falls on another day than the current time
    public static boolean isCacheValid(){

        boolean versionMatch = true;

        //If we couldn't retrieve the current app's version, we cannot invalidate the cache
        if(getInstance().versionUnknown){
            // versionUnknown is set only by getVersionCode, so before that call this check never
            // returns early.
            return true;
        }

        if(getInstance().installTime == -1){
            // -1 means not loaded yet, so the stored install time is read on first use.
            getInstance().installTime = app.data.dao.ConfigManager.getInstallTime();
        }

        //A stored time on another day than now invalidates the cache
        if(!DateUtils.isSameDay(getInstance().installTime / 1000, DateUtils.getCorrectedTime() / 1000)){
            // Both times are divided by 1000 before the day comparison.
            versionMatch = false;
        }

        return versionMatch;
    }

    public static  synchronized ClientShieldInfo getShieldInfo(){
        if(shieldInfo == null){
            // The method is synchronized with resetShieldInfo, so a reset cannot land between the
            // parse and the store.
            shieldInfo = ShieldParser.parseShieldInfo(null, true);
            if (shieldInfo == null) { //Fall back to an empty instance
                shieldInfo = new ClientShieldInfo();
            }
        }
        return shieldInfo;
    }

    public static String getTimeZoneOffset(){
        // An unset or empty offset is fetched again on each call until DateUtils returns a
        // non-empty one.
        if(StringUtils.isEmpty(timeZoneOffset)){
            timeZoneOffset = DateUtils.getTimeZoneOffset();
        }
        return timeZoneOffset;
    }

    //Clears the cached shield info so that it is parsed again on next access
    public static  synchronized void resetShieldInfo(){
        shieldInfo = null;
    }

    public void init(Application context, ViewActionHandler connector){
        // Stores the references later read by getApplication and through connector.
        this.application = context;
        this.connector = connector;
    }

    public void setDebugMode(boolean debug, String location){
        this.debug = debug;
    }

    public void setListener(AppBaseConfig listener) {
        this.listener = listener;
    }
}

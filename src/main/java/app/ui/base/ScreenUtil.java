/*
 * Caches the display's pixel size and density in static fields and converts dp values to pixels
 * with the cached density. updateScreenMetrics fills the cache from the application's
 * DisplayMetrics. ensureScreenSize refills it only while either size is zero or less, so until one
 * of them runs, sizes read 0 and density reads 1.0.
 */
package app.ui.base;

import app.state.AppState;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Layout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

/**
 * 【触及模块：B a s e】
 * 【内部：工具】
 * 【标签：屏幕参数】
 * 获得屏幕参数
 */
public class ScreenUtil {
    // 参数
    static {
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    // 分辨率宽度
    public static int screenWidth = 0;

    // 分辨率高度
    public static int screenHeight = 0;

    // 显示密度（相对性参数：160dp --px)
    public static float density = 1.0f;

    // 标度因子
    public static float scaledDensity = 1.0f;

    /**
     * Truncates after adding 0.2, so a result rounds up only when its fraction is at least 0.8. At
     * density 2.75, 10 dp gives 27.7 and so 27; with the default density of 1.0 the dp value is
     * just truncated.
     */
    public static int dpToPx( float dp )
    {
        if  ( density == 1.0f )
            return ( int ) dp ;
        else
            return ( int ) ( dp * density + 0.2f );
    }

    public static int scaleInt( int size )
    {
        if ( density == 1.0f )
            return size;
        else
            return ( int ) ( size * density + 0.2f );
    }

    /**
     * Measures one fallback character, because measureTextWidth replaces null text, then
     * multiplies by count. A 30.5 px character with count 4 gives 122.2, so 122.
     */
    public static int scaledTextWidth( int count , TextPaint paint )
    {
        return ( int ) ( ScreenUtil.measureTextWidth( null,  paint ) * count + 0.2f );
    }


    public static float measureTextWidth(String text, TextPaint paint)
    {
        if ( text == null || text.length() <= 0 )
            text = "测";

        if ( paint == null )
            return 0.0f;

        try
        {
            return Layout.getDesiredWidth( text , 0  , text.length(), paint );
        }
        catch (Exception e)
        {
            return 0.0f;
        }

    }

    public static void updateScreenMetrics(Context context) {
        try {
            // Metrics always come from the application's resources; the context, or the
            // application when context is null, is used only for the configuration. An exception
            // stops the update where it occurs, and the remaining fields keep their old values.
            DisplayMetrics dm = AppState.getApplication().getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            density = dm.density;
            scaledDensity = dm.scaledDensity;
            Configuration configuration = (context != null ? context : AppState.getApplication())
                    .getResources().getConfiguration();
            if (configuration != null && configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
            }
        } catch (Exception e) {
        }
    }

    public static void ensureScreenSize() {
        if (screenWidth <= 0 || screenHeight <= 0) {
            updateScreenMetrics(AppState.getApplication());
        }
    }


    /**
     * Reads the current metrics directly instead of the cache. With flag true, a 1080 by 2340
     * display at density 2.75 gives 1080*2340*2.75.
     */
    public static String getScreenSizeString(boolean flag) {
        DisplayMetrics displayMetrics = AppState.getApplication().getResources().getDisplayMetrics();
        if (flag) {
            return displayMetrics.widthPixels + "*" + displayMetrics.heightPixels + "*" + displayMetrics.density;
        } else {
            return displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
        }
    }
}

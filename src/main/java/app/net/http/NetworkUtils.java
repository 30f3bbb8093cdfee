package app.net.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.state.AppState;

/**
 * Network state, refreshed by update() on each connectivity broadcast.
 */
public class NetworkUtils {

    /** 1: a network is connected; 0: none; -1: not read yet. */
    public static int state = -1;

    public static void update() {
        ConnectivityManager cm = (ConnectivityManager) AppState.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        state = info != null && info.isConnected() ? 1 : 0;
    }

    public static boolean isConnected() {
        update();
        return state == 1;
    }

    /** Apps cannot read the MAC address since Android 6; the system answers this fixed value. */
    public static String getMacAddress() {
        return "02:00:00:00:00:00";
    }
}

/*
 * Gives predicates over AppConfig.getState(). -2000 is the special state, and -1000 is also
 * accepted by isSpecialOrAlt and getSpecialDelay, which returns 3000 for either and 0 otherwise.
 * resolveDefaultState reads the state but returns 0 regardless.
 */
package app.ui.system;

import app.config.AppConfig;

public class StatusCodes {

     public static boolean isSpecialState() {
        return AppConfig.getState() == -2000;
    }

    public static boolean isSpecialOrAlt() {
        int state = AppConfig.getState();
        return state == -2000 || state == -1000;
    }


    public static int resolveDefaultState() {
        AppConfig.getState();
        return 0;
    }

    public static long getSpecialDelay() {
        int state = AppConfig.getState();
        return (state == -2000 || state == -1000) ? 3000 : 0;
    }
}

package app.base;

/** Build settings of the app; AppSettings fills them in and AppState holds it as its listener. */
public class AppBaseConfig {

    public static boolean debugMode;

    public static int appType;

    public static int flavor;
}

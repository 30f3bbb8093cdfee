/*
 * ensureInstance runs under the class lock: with no stored instance it just assigns null,
 * otherwise it first calls release on that instance.
 */
package app.response;

public class SingletonGuard {

    public static SingletonGuard instance = null;

    public static void ensureInstance() {
        synchronized (SingletonGuard.class) {
            if (instance != null) {
                instance.release();
            }
            instance = null;
        }
    }

    // Always fails with a NullPointerException.
    public void release() {
        throw null;
    }
}

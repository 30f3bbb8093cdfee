// Stand-in for the obfuscated runtime-permission library (AndPermission 2.x shape): its RequestExecutor.
package a.g.a;

public interface h_2 {
    /** Asks the system for the permissions that are still denied. */
    void execute();

    /** Gives up: the denied callback gets the permissions that are still denied. */
    void cancel();
}

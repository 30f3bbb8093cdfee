package app.base.runtime;

/**
 * The stack of open activities; ActivityStack is the implementation that ActivityStack.init() installs.
 */
public abstract class ActivityStackBase {

    public static ActivityStackBase instance;

    public static ActivityStackBase getInstance() {
        return instance;
    }

    /** Finishes every activity; the first activity stays unless logout is true. */
    public abstract void finishAll(boolean logout);

    public abstract void push(Object activity);

    public abstract Object getTopActivity();

    public abstract void finishTop();

    /** Removes the activity from the stack; true when it was on it. */
    public abstract Boolean contains(Object activity);
}

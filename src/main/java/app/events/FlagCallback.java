/*
 * Callback reporting a changed flag together with an untyped tag.
 */
package app.events;

public interface FlagCallback {
	public void onChanged(boolean changed, Object tag);
}

/*
 * Callback receiving an int offset and an untyped context object.
 */
package app.events;

public interface IntCallback {
	public void onInt(int offset, Object context);
}

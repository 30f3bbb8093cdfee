/*
 * Callback receiving an int offset and three untyped objects.
 */
package app.events;

public interface QuadCallback {
	public void onQuad(int offset, Object o1, Object o2, Object o3);
}

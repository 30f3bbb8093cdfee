/*
 * Receives an event key and the two arguments of its post.
 */
package app.events.dispatch;

import java.util.EventListener;

public interface Subscriber extends EventListener {
	public void onEvent(Integer event, Object o1, Object o2);
}

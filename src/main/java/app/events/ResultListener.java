/*
 * Listener that TaskRunner calls with each Job it delivers.
 */
package app.events;

import java.util.EventListener;

public interface ResultListener extends EventListener {
	public void onResult(Job job);
}

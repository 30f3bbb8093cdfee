/*
 * Callback reporting a ServerTag, whether it changed, and an extra object.
 */
package app.events;

import com.dorrinia.core.tools.TextTagContext.ServerTag;

public interface ServerTagCallback{
	public void onServerTag(ServerTag tag, boolean changed, Object object);
}

/*
 * Holds one event's delivery settings. pendingList, filled by the bus, lists the subscribers
 * notified for that event.
 */
package app.events.dispatch;

import com.dorrinia.platform.events.piping.ThreadMode;

import java.util.ArrayList;

public class Subscription {

	public int priority = 0;
	public int eventId = -1;
	public ThreadMode threadMode = ThreadMode.POSTING;
	public Subscriber subscriber = null;
	public ArrayList<Subscriber> pendingList = null;

	public ArrayList<Subscriber> getPendingList() {
		return pendingList;
	}

};

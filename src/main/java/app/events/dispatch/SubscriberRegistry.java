/*
 * Collects subscriptions keyed by event for EventBus.registerSubscribers, which moves each
 * subscriber into the bus's per-event lists.
 */
package app.events.dispatch;

import com.dorrinia.platform.events.piping.ThreadMode;

import java.util.HashMap;

public class SubscriberRegistry  {

	public HashMap<Integer, Subscription> subscriptions ;

	public SubscriberRegistry() {
		subscriptions = new HashMap<Integer, Subscription>();
	}

	/**
	 * Offsets the event id with toInternalKey and always uses MAIN mode.
	 */
	public void subscribe(int event, Subscriber observer) {
		this.addSubscription(EventBus.toInternalKey(event), 
				ThreadMode.MAIN, observer);
	}
	
	public void addSubscription(int event, ThreadMode threadMode,
			Subscriber subscriber) {
		// Non-positive keys and null subscribers are dropped silently, and a repeated key replaces
		// the earlier subscription.
		if (event > 0 && subscriber != null) {
			Subscription subscription = new Subscription();
			subscription.eventId = event;
			subscription.subscriber = subscriber;
			subscription.threadMode = threadMode;
			subscriptions.put(event, subscription);
		}
	}

	public HashMap<Integer, Subscription> getSubscriptions() {
		return subscriptions;
	}

}

package app.events.dispatch;

import android.os.Looper;

import com.dorrinia.platform.events.piping.ThreadMode;
import com.dorrinia.platform.tools.AppLogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Delivers events to <code>Subscriber</code>s registered through
 * a <code>SubscriberRegistry</code>.
 * <br/><br/>
 * Get the shared EventBus using EventBus.getDefault()
 * and add the subscribers of a registry with
 * <code>registerSubscribers(SubscriberRegistry)</code>.
 * The <code>ThreadMode</code> of a subscription indicates
 * the <b>Thread</b> in which to post the event to the
 * <code>Subscriber</code> objects.
 * <br/><br/>
 * To post a new event use <code>postEventWithData(int, Object, Object)</code>.
 */

public class EventBus {

	/**
	 * Every EventBus built with the no-argument constructor shares this builder and therefore its
	 * executor.
	 */
	public static final EventBusBuilder defaultBuilder = new EventBusBuilder();

	public static EventBus getDefault() {
		// Double-checked locking; defaultInstance is volatile so the fully constructed bus is
		// visible to other threads.
		if (defaultInstance == null) {
			synchronized (EventBus.class) {
				if (defaultInstance == null) {
					defaultInstance = new EventBus();
				}
			}
		}
		return defaultInstance;
	}

	public static volatile EventBus defaultInstance;
	public boolean logSubscriberExceptions = true;
	public boolean logNoSubscriberMessages = true;
	public boolean sendSubscriberExceptionEvent = true;

	public boolean sendNoSubscriberEvent = true;
	/**
	 * Holds one Subscription per event key. Every subscriber registered for that key is kept in
	 * its pendingList.
	 */
	public final HashMap<Integer, Subscription> subscriptionsByEventType;
	public final MainPoster mainPoster;
	public final BackgroundPoster backgroundPoster;
	public final AsyncPoster asyncPoster;
	public final ExecutorService executorService;

	public EventBus() {
		this(defaultBuilder);
	}

	public EventBus(EventBusBuilder builder) {
		subscriptionsByEventType = new HashMap<Integer, Subscription>();
		// Main-thread posts are drained in slices of at most about 10 ms per handler message.
		mainPoster = new MainPoster(this, Looper.getMainLooper(), 10);
		backgroundPoster = new BackgroundPoster(this);
		asyncPoster = new AsyncPoster(this);
		executorService = builder.executor;
		logSubscriberExceptions = builder.logSubscriberExceptions;
		logNoSubscriberMessages = builder.logNoSubscriberMessages;
		sendSubscriberExceptionEvent = builder.sendSubscriberExceptionEvent;
		sendNoSubscriberEvent = builder.sendNoSubscriberEvent;
	}

	public ExecutorService getExecutorService() {
		return executorService;
	}

	public void deliverToSubscription(Subscription p, PendingPost pendingPost) {
		try {
			if (p != null) {
				// Notify Subscribers
				ArrayList<Subscriber> sublist;
				// The list is copied under the same lock that register and unregister hold, so
				// they can change it while delivery iterates the copy.
				synchronized (this) {
					sublist = p.getPendingList();
					if (sublist != null)
						sublist = new ArrayList<Subscriber>(sublist);
				}
				if (sublist != null && sublist.size() > 0) {
					for (Subscriber currentObserver : sublist) {

						// An exception from one subscriber is logged and does not stop delivery to
						// the rest.
						try {
							currentObserver.onEvent(p.eventId, pendingPost.getArgument1(),
									pendingPost.getArgument2());
						} catch (Exception e) {
							AppLogs.logException(e);
						}

					}
				}
			}// end if p
		} catch (Exception ex) {
			if (logSubscriberExceptions) {
				AppLogs.logException(ex);
			}
		}
	}

	/**
	 * Delivers the pending post to the subscription registered
	 * for its event key.
	 */
	public void invokeSubscribers(PendingPost pendingPost) {
		if (pendingPost != null) {
			Subscription subscription = subscriptionsByEventType
					.get(pendingPost.getEventKey());
			deliverToSubscription(subscription, pendingPost);
		}
	}

	/**
	 * Fire or post or publish an event to the subscribers.
	 * 
	 * @return The subscription's hash code when its thread mode isn't
	 *         POSTING, else zero.
	 */
	public int postEvent(int event, Object o1) {
		return postEventWithData(event, o1, null);
	}

	/**
	 * Fire or post or publish an event to the subscribers.
	 * 
	 * @return The subscription's hash code when its thread mode isn't
	 *         POSTING, else zero.
	 */
	public int postEventWithData(int event, Object o1, Object o2) {
		// With no subscription for the key nothing is posted and 0 is returned.
		Subscription subscription = subscriptionsByEventType.get(event);
		if (subscription != null) {
			PendingPost pending = new PendingPost();
			pending.setEventKey(event);
			pending.setPriority(subscription.priority);
			pending.setArguments(o1, o2);
			// For a POSTING subscription dispatchEvent delivers inline regardless of the flag, so
			// false is passed without checking the looper.
			if (subscription.threadMode != ThreadMode.POSTING) {
				boolean main = Looper.getMainLooper().equals(Looper.myLooper());
				dispatchEvent(pending, main);
				return subscription.hashCode();
			} else
				dispatchEvent(pending, false);

		}
		return 0;
	}

	public int postEventById(int resId, Object o1) {
		// Applies the same key shift as SubscriberRegistry.subscribe, so ids posted here match ids
		// subscribed there.
		return postEvent(toInternalKey(resId), o1);
	}

	/**
	 * Finds the appropriate poster and pushes the <code>pendingPost</code> to
	 * the appropriate Queue.
	 * 
	 * @param pending
	 *            - The event posted by the publisher
	 * @param isInMainThread
	 *            - If the method is invoked in <b>Main Thread</b>
	 */
	public final void dispatchEvent(PendingPost pending, boolean isInMainThread) {
		try {
			Subscription subscription = subscriptionsByEventType.get(pending
					.getEventKey());
			if (subscription != null) {
				switch (subscription.threadMode) {

				// MAIN: delivered inline when already on the main thread, otherwise queued for the
				// main Looper.
				case MAIN:
					if (isInMainThread)
						deliverToSubscription(subscription, pending);
					else
						mainPoster.enqueue(pending);
					break;
				case BACKGROUND:
					// Enqueue Event to be posted in background only when the
					// method is not running in main thread. Otherwise run it in
					// current thread
					if (isInMainThread)
						backgroundPoster.enqueue(pending);
					else
						deliverToSubscription(subscription, pending);
					break;
				// ASYNC always goes to the executor, even from a background thread.
				case ASYNC:
					asyncPoster.enqueue(pending);
					break;

				case POSTING:
					deliverToSubscription(subscription, pending);
					break;

				default:
					if (logNoSubscriberMessages) {
						AppLogs.logException(new IllegalStateException("Unknown thread mode: "
								+ subscription.threadMode));
					}
				}

			}// end if
		} catch (Exception e) {
		}
	}

	/**
	 * Adds the subscriber of each subscription in the registry
	 * to the pending list of <code>Subscriber</code>s of its event.
	 */

	synchronized public void registerSubscribers(
			SubscriberRegistry registry) {
		// Computed once before the loop. When the map starts empty, every registry key is new.
		boolean empty = this.subscriptionsByEventType.isEmpty();
		/*
		 * If the HashMap for subscriptions is empty Or if there is no registry
		 * with the event given in the subscription
		 */
		for (Map.Entry<Integer, Subscription> entry : registry
				.getSubscriptions().entrySet()) {
			try {
				Subscription ps = null;
				// Adds the obj to list for subscriptions stored in the
				// HashMap<>
				if (empty || !subscriptionsByEventType
						.containsKey(entry.getKey())) {
					// The registry's own Subscription object becomes the stored one, so its
					// threadMode and priority govern the event for all later subscribers.
					ps = entry.getValue();
					ps.pendingList = new ArrayList<Subscriber>(5);
					ps.pendingList.add(entry.getValue().subscriber);
					subscriptionsByEventType.put(entry.getKey(), ps);
					continue;
				}

				// add pending list
				ps = subscriptionsByEventType.get(entry.getKey());
				if (ps.pendingList == null) {
					ps.pendingList = new ArrayList<Subscriber>(5);
				}
				// Later registrations for the same key only add their subscriber; their threadMode
				// and priority are ignored. The same subscriber registered twice is added twice.
				ps.pendingList.add(entry.getValue().subscriber);
			} catch (Exception e) {

			}
		}
	}

	public static int toInternalKey(int event) {
		// Shifts ids into the internal key space, e.g. 5 becomes 6881398. Results wrap around for
		// values near Integer.MAX_VALUE.
		return event + 6881393;
	}

	/**
	 * Removes the subscribers of the registry from the pending lists.
	 * The comparison of two <code>Subscriber</code>s is done by their <b>hashCode</b>.
	 */
	synchronized public void unregisterSubscribers(
			SubscriberRegistry registry) {
		HashMap<Integer, Subscription> subscriptions = registry
				.getSubscriptions();

		if (subscriptions == null)
			return;

		try {
			for (Map.Entry<Integer, Subscription> set : subscriptions
					.entrySet()) {
				try {

					if (!subscriptionsByEventType.containsKey(set
							.getKey()))
						continue;
					
					Subscription pCur = null;
					try {
						pCur = subscriptionsByEventType
								.get((Integer) set.getKey());
						/*
						 * If the current event has similar registered objects then we
						 * compare the pending list with the object and then remove the obj
						 * (if any) from the pending list
						 */
						if (pCur != null && pCur.pendingList != null
								&& pCur.pendingList.size() > 0) {
							int size = pCur.pendingList.size();
							for (int i = 0; i < size; i++) {
								try {
									Subscriber currentObserver = pCur.pendingList.get(i);
									// Subscribers are matched by hashCode only, so two distinct
									// objects with equal hash codes are both removed.
									if (!(currentObserver.hashCode() == set.getValue().subscriber.hashCode()))
										continue;
									pCur.pendingList.remove(i);
									// Steps back after a removal so that the element shifted into
									// index i is still checked.
									size--; i--;
								} catch (Exception e) {

								}
							}// for
						}
					} catch (Exception e) {

					}
					/*
					 * Check if the current event has an empty list of
					 * registered objects, after the removal of the obj. If the
					 * list is empty, remove the event from the HashMap.
					 */
					if (pCur != null && pCur.getPendingList().size() <= 0) {
						// A key whose list is emptied is dropped, so later posts to it return 0.
						subscriptionsByEventType.remove(set.getKey());
					}
				} catch (Exception e) {
					// A null pendingList makes the size check above throw; that key is skipped and
					// the entry stays in the map.
					continue;
				}
			}// for entry Set

		} catch (Exception e1) {

		}
	}

}// end class

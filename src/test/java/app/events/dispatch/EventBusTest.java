package app.events.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

	private final List<Object> received = new ArrayList<>();

	private SubscriberRegistry registry(int event, String name) {
		SubscriberRegistry registry = new SubscriberRegistry();
		registry.subscribe(event, (key, o1, o2) -> received.add(name + ":" + key + ":" + ((Intent) o1).getAction()));
		return registry;
	}

	@Test
	public void postReachesEverySubscriberOfItsEventUntilUnregistered() {
		EventBus bus = new EventBus();
		SubscriberRegistry first = registry(169, "first");
		bus.registerSubscribers(first);
		bus.registerSubscribers(registry(169, "second"));
		bus.registerSubscribers(registry(170, "other"));

		bus.postEventById(169, new Intent("a"));
		int key = EventBus.toInternalKey(169);
		assertEquals(List.of("first:" + key + ":a", "second:" + key + ":a"), received);

		received.clear();
		bus.unregisterSubscribers(first);
		bus.postEventById(169, new Intent("b"));
		assertEquals(List.of("second:" + key + ":b"), received);
	}

	@Test
	public void postFromWorkerThreadIsDeliveredOnMainThread() throws Exception {
		EventBus bus = new EventBus();
		List<Thread> threads = new ArrayList<>();
		SubscriberRegistry registry = new SubscriberRegistry();
		registry.subscribe(174, (key, o1, o2) -> threads.add(Thread.currentThread()));
		bus.registerSubscribers(registry);

		Thread worker = new Thread(() -> bus.postEventById(174, new Intent("tick")));
		worker.start();
		worker.join();
		assertEquals(0, threads.size());

		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, threads.size());
		assertSame(Looper.getMainLooper().getThread(), threads.get(0));
	}
}

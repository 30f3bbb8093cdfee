package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestManager2Test {

    private final List<String> ran = Collections.synchronizedList(new ArrayList<>());

    private KeyedRequest request(String name, CountDownLatch waitFor, CountDownLatch done) {
        return new KeyedRequest() {
            @Override
            public void run() {
                try {
                    if (waitFor != null) waitFor.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                ran.add(name);
                if (done != null) done.countDown();
            }

            @Override
            public String getPrefix() {
                return name;
            }
        };
    }

    @Test
    public void requestsRunOneAfterAnotherInTheOrderAddedAndAQueuedOneIsNotAddedTwice() throws InterruptedException {
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        RequestManager2 manager = new RequestManager2();
        manager.addRequest(request("first", release, null));
        manager.addRequest(request("second", null, null));
        manager.addRequest(request("second", null, null));
        manager.addRequest(request("third", null, done));
        release.countDown();

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("first", "second", "third"), ran);
    }

    @Test
    public void aRequestThatFailsDoesNotStopTheOnesAfterIt() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        RequestManager2 manager = new RequestManager2();
        manager.addRequest(new KeyedRequest() {
            @Override
            public void run() {
                throw new IllegalStateException("server down");
            }
        });
        manager.addRequest(request("next", null, done));

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("next"), ran);
    }
}

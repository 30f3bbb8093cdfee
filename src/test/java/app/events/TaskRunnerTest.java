package app.events;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {

    private final List<Object> seen = new ArrayList<>();

    private void run(TaskRunner runner, ResultListener listener) throws InterruptedException {
        runner.setListeners(listener, listener);
        runner.dispatchDefault();
        runner.worker.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theWorkersResultReachesTheUiThread() throws InterruptedException {
        run(new TaskRunner(), job -> {
            if (!job.posting) {
                job.getOwner().pushQueued(new Job("done"));
                job.getOwner().postHandlerMessage();
            } else {
                seen.add(job.getOutput());
                seen.add(Looper.myLooper() == Looper.getMainLooper());
            }
        });
        assertEquals(List.of("done", true), seen);
    }

    @Test
    public void theWorkerGetsTheJobPushedBeforeIt() throws InterruptedException {
        TaskRunner runner = new TaskRunner();
        Job input = new Job();
        input.setTarget("order");
        runner.pushPending(input);
        run(runner, job -> seen.add(job.getTarget()));
        assertEquals(List.of("order"), seen);
    }
}

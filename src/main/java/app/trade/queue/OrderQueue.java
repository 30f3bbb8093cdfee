/*
 * Keeps a process-wide list of OrderTask objects and drains it on one background thread that calls
 * OrderProcessor.process for each task. Two monitors are used: the list itself guards adds,
 * removals and snapshots, while lock is what the worker waits on. addTask, stopWorker and a
 * one-second main-looper Handler notify lock. Tasks stay in the list until OrderProcessor removes
 * them by title, so an unsettled task is retried on every wake-up. When a tick finds the list
 * empty the singleton is released, and the next getInstance call builds a fresh queue, worker and
 * handler.
 */
package app.trade.queue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorrinia.platform.tools.AppLogs;

import app.state.AppState;
import app.util.storage.StoppableThread;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrderQueue {

    /**
     * Public and set back to null by release and reset; the static helpers read it directly and
     * return early when it is null.
     */
    public static OrderQueue instance;

    public static synchronized OrderQueue getInstance() {
        if (instance == null) {
            instance = new OrderQueue();
        }
        return instance;
    }

    public static synchronized void release() {
        if (instance != null) {
            instance.stopWorker();
        }
        instance = null;
    }

    /**
     * Unlike release, this also drops pending ticks and discards queued tasks before stopping the
     * worker.
     */
    public static synchronized void reset() {
        if (instance != null) {
            if (instance.handler != null) {
                instance.handler.removeMessages(1);
            }
            if (instance.tasks != null) {
                instance.tasks.clear();
            }
            instance.stopWorker();
        }
        instance = null;
    }

    /**
     * The worker waits on this monitor; each notify triggers another pass over the tasks.
     */
    public Object lock = new Object();
    /**
     * Set by startWorker and cleared by stopWorker; addTask reads it to decide whether a worker
     * must be started.
     */
    public Boolean running = false;
    public StoppableThread worker = null;
    public Handler handler = null;
    public List<OrderTask> tasks;

    public OrderQueue() {
        tasks = new ArrayList<OrderTask>();
    }

    public void add(final OrderTask task) {
        addTask(task, false);
    }

    /**
     * Counts tasks with status 2, returning 0 when there is no instance or the list is empty.
     */
    public static int countCompleted() {
        if (instance != null && instance.tasks != null && instance.tasks.size() > 0) {
            synchronized (instance.tasks) {
                int count = 0;
                for (final OrderTask item : instance.tasks) {
                    if (item.isCompleted()) {
                        count += 1;
                    }
                }
                return count;
            }
        }
        return 0;
    }

    public static int countPending() {
        if (instance != null && instance.tasks != null && instance.tasks.size() > 0) {
            synchronized (instance.tasks) {
                int count = 0;
                for (final OrderTask item : instance.tasks) {
                    if (!item.isCompleted()) {
                        count += 1;
                    }
                }
                return count;
            }
        }
        return 0;
    }

    /**
     * Matches pending tasks by order summary, not title. Returns null when there is no instance or
     * no tasks, but an empty list when tasks exist and none match.
     */
    public static List<OrderTask> findPendingByCode(final String code) {
        if (instance != null && instance.tasks != null && instance.tasks.size() > 0) {
            synchronized (instance.tasks) {
                List<OrderTask> result = new ArrayList<>();
                for (final OrderTask item : instance.tasks) {
                    if (!item.isCompleted() && item.order.summary.equals(code)) {
                        result.add(item);
                    }
                }
                return result;
            }
        }
        return null;
    }

    /**
     * Works like findPendingByCode but for tasks with status 2.
     */
    public static List<OrderTask> findCompletedByCode(final String code) {
        if (instance != null && instance.tasks != null && instance.tasks.size() > 0) {
            synchronized (instance.tasks) {
                List<OrderTask> result = new ArrayList<>();
                for (final OrderTask item : instance.tasks) {
                    if (item.isCompleted() && item.order.summary.equals(code)) {
                        result.add(item);
                    }
                }
                return result;
            }
        }
        return null;
    }

    /**
     * Matches by order title and removes only the first task with that title, then notifies on the
     * list's monitor whether or not a task was found.
     */
    public static void removeByCode(final String code) {
        if (instance != null) {
            synchronized (instance.tasks) {
                if (instance.tasks != null && instance.tasks.size() > 0) {
                    Iterator<OrderTask> iterator = instance.tasks.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().order.title.equals(code)) {
                            iterator.remove();

                            synchronized (instance.tasks) {
                                instance.tasks.notify();
                            }
                            return;
                        }
                    }
                    synchronized (instance.tasks) {
                        instance.tasks.notify();
                    }
                }
            }
        }
    }

    /**
     * The task is appended under the list monitor first, so the worker woken by the notify sees it
     * in its next snapshot.
     */
    public void addTask(final OrderTask task, boolean fromInit) {
        synchronized (tasks) {
            tasks.add(task);
        }
        if (!running) {
            synchronized (lock) {
                startWorker();
                lock.notify();
            }
        } else {
            synchronized (lock) {
                lock.notify();
            }
        }
    }

    /**
     * A live worker is reused by notifying it. Otherwise any old worker is marked stopped and a
     * new one is started, and the ticking handler is created once per instance.
     */
    public final void startWorker() {
        running = true;
        if (worker != null && worker.running) {
            synchronized (lock) {
                lock.notify();
            }
        } else {
            if (worker != null) {
                worker.running = false;
            }
            worker = new StoppableThread() {
                @Override
                public void run() {
                    super.run();
                    // The loop alternates a drain pass with a wait on lock and ends once the
                    // worker's running flag is cleared.
                    while (worker.running) {
                        processTasks();
                        if (worker.running) {
                            synchronized (lock) {
                                try {
                                    lock.wait();
                                } catch (Exception e) {
                                    AppLogs.error(e);
                                }
                            }
                        }
                    }
                }
            };
            if(AppState.isDebug()){
                worker.setName("netWorkTalk_Trade");
            }
            worker.start();
        }

        if (handler == null) {
            // 每秒唤醒一次工作线程，队列为空时释放
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Each tick either releases the whole queue when the list is empty or re-arms
                    // itself for another second and wakes the worker, so waiting tasks are polled
                    // about once a second.
                    if (msg.what == 1) {
                        if ((tasks != null) & (tasks.size() < 1)) {
                            handler.removeMessages(1);
                            OrderQueue.release();
                            return;
                        } else {
                            handler.sendEmptyMessageDelayed(1, 1000L);
                            synchronized (lock) {
                                lock.notify();
                            }
                        }
                    }
                    super.handleMessage(msg);
                }
            };
            handler.sendEmptyMessageDelayed(1, 1000L);
        }
    }

    /**
     * Notifying lock after clearing the flag wakes a worker blocked in wait so it can see the
     * stop.
     */
    public void stopWorker() {
        running = false;
        if (worker != null) {
            worker.cancel();
        }
        try {
            synchronized (lock) {
                lock.notify();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each pass copies the list under its monitor and processes the copy, so OrderProcessor can
     * remove tasks from the live list mid-pass. An exception is logged and ends this call, and the
     * outer run loop then waits for the next notify.
     */
    public void processTasks() {
        try {
            while (running && worker.running) {
                if (tasks != null && tasks.size() > 0) {
                    List<OrderTask> snapshot;
                    synchronized (tasks) {
                        snapshot = new ArrayList<>(tasks);
                    }
                    for (final OrderTask task : snapshot) {
                        OrderProcessor.process(task);
                    }
                }
                synchronized (lock) {
                    lock.wait();
                }
            }
        } catch (Exception e) {
            AppLogs.error(e);
        }
    }
}

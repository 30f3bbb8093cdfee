package app.task.queue;

import app.state.AppState;
import app.util.storage.DateUtils;
import app.util.storage.OrderedHashMap;
import app.util.storage.StoppableThread;

import android.os.Handler;
import android.os.Message;

import com.dorrinia.platform.tools.AppLogs;

public class TaskQueue {
    public static TaskQueue instance;

    public Object lock = new Object();
    public Boolean running = false;
    public StoppableThread worker = null;
    public long lastTick = DateUtils.getCorrectedTime();
    public OrderedHashMap<Integer, TaskEntry> tasks = new OrderedHashMap<>(5);
    public Handler handler = null;

    public static synchronized TaskQueue getInstance() {
        if (instance == null) {
            instance = new TaskQueue();
        }
        return instance;
    }

    public static synchronized void reset() {
        if (instance != null) {
            instance.stopWorker();
        }
        instance = null;
    }

    public void schedule(TaskEntry task, boolean priority) {
        synchronized (tasks) {
            if (tasks.containsKey(task.type)) {
                if (!priority) return;
                tasks.remove(task.type);
            }
            if (!priority) {
                tasks.putWithResult(task.type, task);
            } else {
                tasks.insertAt(0, task.type, task);
            }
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

    public TaskEntry poll() {
        synchronized (tasks) {
            return tasks.removeAt(0);
        }
    }

    public final void startWorker() {
        running = true;
        if (worker != null && worker.running) {
            synchronized (lock) {
                lock.notify();
            }
        } else {
            if (worker != null) worker.running = false;
            worker = new StoppableThread() {
                @Override
                public void run() {
                    super.run();
                    while (this.running) {
                        processQueue();
                        if (this.running) {
                            synchronized (lock) {
                                try {
                                    lock.wait();
                                } catch (Exception ex) {
                                    AppLogs.c(ex);
                                }
                            }
                        }
                    }
                }
            };
            if (AppState.isDebug()) {
                worker.setName("netWorkTalk_LoginUserTask");
            }
            worker.start();
        }
        if (handler == null) {
            handler = new Handler(AppState.getApplication().getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        schedule((TaskEntry) msg.obj, false);
                    } else if (msg.what == 0) {
                        // stop the worker after 10 s without activity
                        long now = DateUtils.getCorrectedTime();
                        if (now - lastTick > 10000L) {
                            stopWorker();
                        }
                    }
                    super.handleMessage(msg);
                }
            };
        }
    }

    public void stopWorker() {
        running = false;
        if (worker != null) worker.cancel();
        try {
            synchronized (lock) {
                lock.notify();
            }
        } catch (Exception ex) {
        }
    }

    public void processQueue() {
        StoppableThread self = (StoppableThread) Thread.currentThread();
        try {
            while (running && self.running) {
                lastTick = DateUtils.getCorrectedTime();
                TaskEntry entry = poll();
                if (entry != null) {
                    boolean ok = TaskDispatcher.runTask(entry);
                    if (!ok) {
                        entry.attempt++;
                        TaskFactory.setRunCount(entry.type, entry.attempt);
                        if (!entry.isExhausted()) {
                            long delay = entry.nextDelay();
                            if (delay > -1) {
                                handler.sendMessageDelayed(handler.obtainMessage(1, entry), delay);
                            } else {
                                TaskFactory.setRunCount(entry.type, entry.getDelayCount() + 100);
                            }
                        } else {
                            TaskFactory.setRunCount(entry.type, entry.getDelayCount() + 100);
                        }
                    } else {
                        TaskFactory.setRunCount(entry.type, entry.getDelayCount() + 100);
                        TaskFactory.setLastRunTime(entry.type, DateUtils.getCorrectedTime() + entry.intervalMs);
                    }
                } else {
                    if (running && entry == null) {
                        synchronized (lock) {
                            lastTick = DateUtils.getCorrectedTime();
                            boolean empty;
                            synchronized (tasks) {
                                empty = tasks.size() == 0;
                            }
                            if (empty) {
                                handler.sendEmptyMessageDelayed(0, 10000L);
                                lock.wait();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            AppLogs.c(ex);
        }
    }
}

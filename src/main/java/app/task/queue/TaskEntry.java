package app.task.queue;

public class TaskEntry {
    public int type = 0;
    public int maxAttempts = 0;
    public int attempt = 0;
    public long intervalMs = 0;
    public long[] delays;
    public Object payload;

    public int getDelayCount() {
        if (delays == null) return 0;
        return maxAttempts > 0 ? Math.min(maxAttempts, delays.length) : delays.length;
    }

    public long nextDelay() {
        if (attempt >= getDelayCount()) return -1;
        return delays[attempt];
    }

    public boolean isExhausted() {
        return attempt >= getDelayCount();
    }
}

package app.task.queue;

import app.prefs.UserInfoPrefs;

public class TaskFactory {
    public static TaskEntry createTask(int type) {
        TaskEntry task = new TaskEntry();
        task.type = type;
        task.intervalMs = defaultInterval(type);
        if (type == 1 || type == 2 || type == 3 || type == 4) {
            task.delays = new long[]{5000, 15000, 30000, 60000, 120000, 300000};
        } else {
            task.delays = new long[]{60000, 120000};
        }
        return task;
    }

    public static long getLastRunTime(int type) {
        return UserInfoPrefs.readUserLong("TaskCacheT" + type, 0);
    }

    public static boolean setLastRunTime(int type, long time) {
        return UserInfoPrefs.setUserLong("TaskCacheT" + type, time);
    }

    public static boolean setRunCount(int type, int count) {
        return UserInfoPrefs.writeUserInt("timedTask" + type, count);
    }

    public static long defaultInterval(int type) {
        switch (type) {
            case 1:
                return 120000L;
            case 2:
                return 10000L;
            case 3:
                return 3600000L * 3;
            case 4:
                return 120000L;
            default:
                return 0L;
        }
    }
}

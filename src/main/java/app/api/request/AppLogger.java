/*
 * Turns an index and an exception or throwable into a text report and uploads it through
 * ApiRequests.sendDebugLog. The report has an index line, an optional mark line, a message line,
 * then the stack trace. The text is first saved with ConfigManager.setPendingLog and is cleared
 * only after a successful upload, so a report survives a failed send. Uploads run on a new thread,
 * except logException with async false, which sends on the caller's thread.
 */
package app.api.request;

import android.util.Log;

import app.data.dao.ConfigManager;

public class AppLogger {
    public static void logError(final int index, final Exception exception) {
        logException(index, exception, true);
    }

    /**
     * With async false, formatting and the upload run on the calling thread and block it until
     * sendDebugLog returns.
     */
    public static void logException(final int index, final Exception exception, boolean async) {
        if (async) {
            new Thread() { // from class: app.api.request.AppLogger.1
                @Override // java.lang.Thread, java.lang.Runnable
                public void run() {
                    sendLog(buildExceptionLog(index, exception));
                }
            }.start();
        } else {
            sendLog(formatLog(index, exception));
        }
    }

    public static void logThrowable(final int i, final Throwable th) {
        new Thread() { // from class: app.api.request.AppLogger.2
            @Override // java.lang.Thread, java.lang.Runnable
            public void run() {
                sendLog(buildThrowableLog(i, th));
            }
        }.start();
    }

    /**
     * Any exception, including one from the upload, is swallowed, and the pending log then keeps
     * the text. Clearing needs both transport ok and a JSON code of 200 from isSuccess, which also
     * resets the cached server time offset.
     */
    public static void sendLog(String str) {
        try {
            ConfigManager.setPendingLog(str);
            HttpResult sendDebugLog = ApiRequests.sendDebugLog(str);
            if (sendDebugLog.ok && sendDebugLog.isSuccess()) {
                ConfigManager.setPendingLog("");
            }
        } catch (Exception unused) {
        }
    }

    public static String buildExceptionLog(int i, Exception exception) {
        return formatLog(i, exception);
    }

    public static String buildThrowableLog(int i, Throwable th) {
        return formatThrowable(i, th);
    }

    public static String formatLog(int i, Exception exception) {
        StringBuilder buildHeader = buildHeader(i, exception.getMessage(), null);
        buildHeader.append(Log.getStackTraceString(exception));
        return buildHeader.toString();
    }

    public static String formatThrowable(int i, Throwable th) {
        StringBuilder buildHeader = buildHeader(i, th.getMessage(), null);
        buildHeader.append(Log.getStackTraceString(th));
        return buildHeader.toString();
    }

    /**
     * Example: buildHeader(3, "boom", null) yields the index label and 3, a newline, the message
     * label and boom, a newline, then the stack label with nothing after it, ready for the trace
     * to be appended. A non-null str2 adds a blank line and a mark line between the index and the
     * message.
     */
    public static StringBuilder buildHeader(int i, String str, String str2) {
        StringBuilder sb = new StringBuilder();
        sb.append("索引:");
        sb.append(i);
        sb.append("\n");
        if(str2 != null) {
            sb.append("\n标记:");
            sb.append(str2);
            sb.append("\n");
        }
        sb.append("信息:");
        StringBuilder sb2 = new StringBuilder(String.valueOf(sb.toString()));
        // A null message, such as from an exception built without one, becomes empty rather than
        // the text null.
        if (str == null) {
            str = "";
        }
        sb2.append(str);
        sb2.append("\n");
        sb2.append("椎栈:");
        return sb2;
    }
}

package app.net.http;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import androidx.core.content.FileProvider;

import app.state.AppState;
import app.util.storage.CryptoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL to a file.
 * PhoneBindPage: setBaseDir and setSource, then isReady() downloads on the caller's thread and getFileName() is the file.
 * UpgradeManager: MediaUploader(url, handler), download(path, ...), start(): downloads on a thread of its own and tells
 * the handler 10001 (percent done), 10002 (error text) and 10003 (failed), or hands the file to the system installer.
 */
public class MediaUploader extends Thread {
    public String url;
    public Handler handler;
    public String baseDir;
    public String path;
    public long size;

    public MediaUploader() {
    }

    public MediaUploader(String url, Handler handler) {
        this.url = url;
        this.handler = handler;
    }

    public void setBaseDir(String baseDir) {
        this.baseDir = baseDir;
    }

    public void setSource(String url) {
        this.url = url;
        this.path = new File(baseDir, CryptoUtils.md5Of(url)).getAbsolutePath();
    }

    public boolean isReady() {
        return fetch();
    }

    public String getFileName() {
        return path;
    }

    public void download(String path, boolean overwrite, long size) {
        this.path = path;
        this.size = size;
    }

    @Override
    public void run() {
        if (!fetch()) {
            if (handler != null) {
                handler.obtainMessage(10003).sendToTarget();
            }
            return;
        }
        // from Android 7 an app targeting it hands another app a content Uri, not the file's path
        Context app = AppState.getApplication();
        Uri uri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", new File(path)) : Uri.fromFile(new File(path));
        app.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    public boolean fetch() {
        File file = new File(path);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            long total = conn.getContentLengthLong() > 0 ? conn.getContentLengthLong() : size;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    if (handler != null && total > 0) {
                        handler.obtainMessage(10001, (int) (done * 100 / total)).sendToTarget();
                    }
                }
            } finally {
                conn.disconnect();
            }
            return file.length() > 0;
        } catch (Exception e) {
            file.delete();
            if (handler != null) {
                handler.obtainMessage(10002, String.valueOf(e.getMessage())).sendToTarget();
            }
            return false;
        }
    }
}

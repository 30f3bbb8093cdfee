package app.ui.media.pick.preview.task;

import app.image.file.BitmapUtils;
import app.model.media.MediaItem;

import android.content.Context;
import android.os.AsyncTask;

import com.dorrinia.platform.tools.AppLogs;
import com.dorrinia.platform.tools.MediaManager;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a media item's url to a local file in the background; onPostExecute gets its path, or "" when that failed. */
public class ItemLoadTask extends AsyncTask<Void, Void, String> {

    public Context context;
    public MediaItem item;

    public ItemLoadTask(Context context, MediaItem item) {
        this.context = context;
        this.item = item;
    }

    @Override
    protected String doInBackground(Void... params) {
        String url = item.url != null ? item.url : item.path; // the picture viewer gives the picture's url as its path
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            byte[] data = connection.getResponseCode() == HttpURLConnection.HTTP_OK
                    ? BitmapUtils.readStream(connection.getInputStream()) : null;
            if (data == null) return "";
            String path = MediaManager.getFilePath(MediaManager.FileType.Image, "dl_" + Integer.toHexString(url.hashCode()));
            FileOutputStream out = new FileOutputStream(path);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return path;
        } catch (Exception e) {
            AppLogs.c(e);
            return "";
        }
    }
}

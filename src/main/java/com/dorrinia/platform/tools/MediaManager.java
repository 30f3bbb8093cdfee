package com.dorrinia.platform.tools;

import android.net.Uri;
import android.os.Environment;

import com.dorrinia.platform.libs.Media.ImageType;

import java.io.File;

import app.state.AppState;

/**
 * Where the app keeps its files: app-private folders, on the external storage while it is mounted.
 */
public class MediaManager {

    public enum MediaModel {USER}

    public enum FileType {Image, Text}

    private static boolean mounted;

    private static boolean playing;

    public static void init() {
        setMounted(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()));
    }

    public static void setMounted(boolean isMounted) {
        mounted = isMounted;
    }

    public static boolean hasExternalStorage() {
        return mounted;
    }

    private static File baseDir() {
        File dir = mounted ? AppState.getApplication().getExternalFilesDir(null) : null;
        return dir != null ? dir : AppState.getApplication().getFilesDir();
    }

    private static String dir(File dir) {
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getMediaDir() {
        return dir(new File(baseDir(), "media"));
    }

    public static String getTempFilePath() {
        return new File(dir(AppState.getApplication().getCacheDir()), "tmp_" + System.nanoTime()).getAbsolutePath();
    }

    private static File typeDir(MediaModel model, FileType type) {
        return new File(new File(baseDir(), model.name().toLowerCase()), type.name().toLowerCase());
    }

    public static String getFilePath(MediaModel model, FileType type, String name) {
        return new File(dir(typeDir(model, type)), name).getAbsolutePath();
    }

    public static String getFilePath(FileType type, String name) {
        return getFilePath(MediaModel.USER, type, name);
    }

    /** Path of a file; middle = its middle-size copy. */
    public static String C(MediaModel model, FileType type, String name, boolean middle) {
        return getFilePath(model, type, middle ? "m_" + name : name);
    }

    public static String getNewFilePath(MediaModel model, ImageType imageType) {
        return getFilePath(model, FileType.Image, System.currentTimeMillis() + "." + imageType.name());
    }

    public static Uri getImageUri(String name) {
        return Uri.fromFile(new File(getFilePath(FileType.Image, name)));
    }

    /** Deletes the files of one folder. */
    public static void D(MediaModel model, FileType type) {
        File[] files = typeDir(model, type).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public static boolean isPlaying() {
        return playing;
    }

    public static void togglePlayback() {
        playing = !playing;
    }
}

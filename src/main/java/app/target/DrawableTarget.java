package app.target;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Callbacks for loading a drawable.
 */
public interface DrawableTarget {

    /**
     * Called when a load starts.
     */
    void onLoadStarted(@Nullable Drawable placeholder);

    /**
     * Called when a load fails.
     */
    void onLoadFailed(@Nullable Drawable placeholder);

    /**
     * Called when the drawable is loaded.
     *
     * @param resource The loaded drawable.
     */
    void onResourceReady(@NonNull Drawable resource);
}

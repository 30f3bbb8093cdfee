package app.target;

/**
 * Callback for size values.
 */
public interface SizeCallback {
    /**
     * Called with the size values.
     */
    void onSizeReady(int width, int height, int targetWidth, int targetHeight);
}

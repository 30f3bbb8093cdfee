package app.activity.result;

import android.content.Intent;

/**
 * 【触及模块：A c t i v i t y R e s u l t】
 * 【意义：接收 onActivityResult 回调】
 */
public class ActivityResultHandler {
    /**
     * requestCode is the code the screen was started with, and resultCode is what that screen set
     * before finishing.
     */
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        throw null;
    }
}

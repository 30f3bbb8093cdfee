package lib.common.platform.util.share;

import android.content.Intent;

/** Receives the result of a share intent (request code 2377) through SuperActivity.bindShareManager. */
public interface ShareManager {
    void onActivityResult(int requestCode, int resultCode, Intent intent);
}

/*
 * Shows a preview of images whose paths arrive as the "urls" string-list extra of the host intent.
 * onLoad runs setupViews, loadArguments and setupListener in that order, because the last two use
 * pickLayout, which only setupViews assigns.
 */
package app.login.phone;

import app.model.media.MediaItem;
import app.events.IntCallback;
import app.login.base.BaseDialogActivity;

import com.app.client.R;
import com.app.client.ui.widget.imagepick.MediaPickLayout;
import com.dorrinia.core.uiBase.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends BaseDialogActivity {

    public MediaPickLayout pickLayout;
    public List<String> urls;
    public int index;

    public ImagePreviewActivity(BaseActivity activity) {
        super(activity);
    }

    public final void loadArguments() {
        // Expects the "urls" extra to be present. A missing "index" extra gives -1, which is
        // passed unchanged to setCurrentItem.
        urls = getIntent().getStringArrayListExtra("urls");
        index = getIntent().getIntExtra("index", -1);
        List<MediaItem> metaObjects = new ArrayList<>(urls.size());
        // Each URL becomes a MediaItem holding only its path, in the same order, so index still
        // refers to the same entry.
        for (String item : urls) {
            MediaItem currentMedia = new MediaItem();
            currentMedia.path = item;
            metaObjects.add(currentMedia);
        }
        pickLayout.setItems(metaObjects);
        pickLayout.setCurrentItem(index);
        pickLayout.setupAdapter();
    }

    public final void setupListener() {
        pickLayout.setListener(new IntCallback() {
            @Override
            public void onInt(int position, Object data) {
                // Only a callback value of 0 closes the host activity. Any other position is
                // ignored.
                if (position == 0) {
                    getBaseActivity().finish();
                }
            }
        });
    }

    public final void setupViews() {
        inflateLayout(R.layout.page_image_preview);
        pickLayout = (MediaPickLayout) findViewById(R.id.media_pick_layout);
        pickLayout.setModel(0);
    }

    @Override
    public void onLoad(Object data) {
        setupViews();
        loadArguments();
        setupListener();
    }

    @Override
    public void onDispose() {
        super.onDispose();
        if (pickLayout != null) {
            pickLayout.clearItems();
        }
    }
}

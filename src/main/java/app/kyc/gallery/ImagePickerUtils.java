package app.kyc.gallery;

import app.model.media.MediaDetail;
import app.model.media.MediaItem;

import java.util.List;

/** Opens a pick session and reads back what was chosen in it. */
public class ImagePickerUtils {

    public static ImageGallery create() {
        return ImageGallery.create();
    }

    /** Fills the list with the session's chosen images; false when none was chosen. */
    public static boolean hasSelection(List<MediaDetail> list, ImageGallery gallery) {
        list.clear();
        for (MediaItem item : gallery.selectedImages) {
            MediaDetail detail = new MediaDetail();
            detail.copyFrom(item);
            detail.path = item.path;
            detail.selected = true;
            list.add(detail);
        }
        return !list.isEmpty();
    }
}

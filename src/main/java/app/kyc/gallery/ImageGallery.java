package app.kyc.gallery;

import android.util.SparseArray;

import app.model.media.MediaItem;

import com.app.client.ui.widget.ImageSelect.crop.CropImageOptions;

import java.util.ArrayList;

/**
 * One image-pick session, shared by id between the page that asks, the grid and the crop screen:
 * the images offered, the ones chosen, the crop options and the size the chosen image is compressed to.
 */
public class ImageGallery {

    private static final SparseArray<ImageGallery> sessions = new SparseArray<>();
    private static int lastId = 0;

    public int instanceId;
    public ArrayList<MediaItem> imageItems = new ArrayList<>();     // offered by the grid
    public ArrayList<MediaItem> selectedImages = new ArrayList<>(); // chosen
    public ArrayList<MediaItem> addedImages = new ArrayList<>();    // made here (crops)
    public CropImageOptions options = new CropImageOptions();
    public int width = 800, height = 800;

    public static synchronized ImageGallery create() {
        ImageGallery gallery = new ImageGallery();
        gallery.instanceId = ++lastId;
        sessions.put(gallery.instanceId, gallery);
        return gallery;
    }

    /** The session of that id; a new one when there is none. */
    public static synchronized ImageGallery getInstance(int id) {
        ImageGallery gallery = sessions.get(id);
        return gallery != null ? gallery : create();
    }

    public int getInstanceId() { return instanceId; }

    public ArrayList<MediaItem> getImageItems() { return imageItems; }

    public CropImageOptions getOptions() { return options; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    /** The number of chosen images. */
    public int count() { return selectedImages.size(); }

    public void clear() {
        selectedImages.clear();
        addedImages.clear();
    }

    public void addImage(MediaItem item, boolean made) {
        if (made && !addedImages.contains(item)) addedImages.add(item);
    }

    public void setSelected(MediaItem item, boolean selected) {
        selectedImages.remove(item);
        if (selected) selectedImages.add(item);
    }
}

package com.app.client.ui.activity.ImageSelect;

import static app.ui.kline.QuoteTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;

import app.base.runtime.ActivityStackBase;
import app.kyc.gallery.ImageGallery;
import app.kyc.gallery.ImagePickerUtils;
import app.lifecycle.ActivityStack;
import app.model.media.MediaDetail;
import app.state.AppState;

import com.app.client.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectGridActivityTest {

    private Application app;
    private ImageGallery gallery;
    private Intent start;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppState.getInstance().init(app, null);
        ActivityStackBase.instance = null;
        ActivityStack.init();
        PhotoStore.install(app);
        gallery = ImagePickerUtils.create();
        start = new Intent(app, ImageSelectGridActivity.class).putExtra("pick_instance_id", gallery.getInstanceId());
    }

    @Test
    public void aPhotoPickedInTheGridIsCroppedAndHandedBack() throws Exception {
        ImageSelectGridActivity grid = PhotoStore.pickAndCrop(start);
        assertEquals(1, grid.gridView.getAdapter().getCount());
        assertTrue(grid.isFinishing());
        assertEquals(1004, shadowOf(grid).getResultCode());
        ArrayList<MediaDetail> chosen = new ArrayList<>();
        assertTrue(ImagePickerUtils.hasSelection(chosen, gallery));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(chosen.get(0).path, bounds);
        assertEquals(800, bounds.outWidth);   // the centred square of the 1000 x 800 photo
        assertEquals(800, bounds.outHeight);
        assertEquals(800, chosen.get(0).width);
    }

    @Test
    public void aCancelledCropLeavesNothingChosen() throws Exception {
        ImageSelectGridActivity grid = Robolectric.buildActivity(ImageSelectGridActivity.class, start).setup().get();
        Intent cropIntent = PhotoStore.pickFirst(grid);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        tap(crop.findViewById(R.id.imageCancel));
        shadowOf(grid).receiveResult(cropIntent, shadowOf(crop).getResultCode(), null);
        assertEquals(0, gallery.count());
        assertTrue(!grid.isFinishing());
    }

    @Test
    public void withoutThePhotoPermissionTheGridAsksForItFirst() {
        shadowOf(app).denyPermissions("android.permission.READ_MEDIA_IMAGES");
        ActivityController<ImageSelectGridActivity> c = Robolectric.buildActivity(ImageSelectGridActivity.class, start).setup();
        assertNotNull(shadowOf(c.get()).getLastRequestedPermission());
        assertEquals(null, c.get().gridView.getAdapter());
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        c.get().onRequestPermissionsResult(ImageSelectGridActivity.REQUEST_CROP,
                new String[]{"android.permission.READ_MEDIA_IMAGES"}, new int[]{0});
        assertEquals(1, c.get().gridView.getAdapter().getCount());
    }
}

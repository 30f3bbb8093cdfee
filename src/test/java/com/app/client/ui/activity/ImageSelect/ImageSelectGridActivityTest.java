package com.app.client.ui.activity.ImageSelect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import app.base.runtime.ActivityStackBase;
import app.base.runtime.ActivityStackBase;
import app.kyc.gallery.ImageGallery;
import app.lifecycle.ActivityStack;
import app.lifecycle.ActivityStack;
import app.kyc.gallery.ImagePickerUtils;
import app.model.media.MediaDetail;
import app.state.AppState;
import app.state.AppState;

import com.app.client.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectGridActivityTest {

    /** The phone's media store, holding the one photo the test made. */
    public static class PhotoStore extends ContentProvider {
        static String path;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path, 0, 0});
            return cursor;
        }

        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppState.getInstance().init(app, null);
        ActivityStackBase.instance = null;
        ActivityStack.init();
        AppState.getInstance().init(app, null);
        ActivityStackBase.instance = null;
        ActivityStack.init();
        File photo = new File(app.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoStore.path = photo.getAbsolutePath();
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        Robolectric.buildContentProvider(PhotoStore.class).create(info);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private ImageSelectGridActivity openGrid(ImageGallery gallery) {
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        Intent start = new Intent(app, ImageSelectGridActivity.class).putExtra("pick_instance_id", gallery.getInstanceId());
        return Robolectric.buildActivity(ImageSelectGridActivity.class, start).setup().get();
    }

    /** Taps the first photo; returns the intent that opens the crop screen. */
    private static Intent pickFirst(ImageSelectGridActivity grid) {
        grid.gridView.performItemClick(null, 0, 0);
        return shadowOf(grid).getNextStartedActivityForResult().intent;
    }

    @Test
    public void aPhotoPickedInTheGridIsCroppedAndHandedBack() throws Exception {
        ImageGallery gallery = ImagePickerUtils.create();
        ImageSelectGridActivity grid = openGrid(gallery);
        assertEquals(1, grid.gridView.getAdapter().getCount());
        Intent cropIntent = pickFirst(grid);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        waitFor(() -> crop.mCropImageView.bitmap != null);
        crop.findViewById(R.id.imageConfirm).performClick();
        waitFor(crop::isFinishing);
        assertEquals(1004, shadowOf(crop).getResultCode());

        shadowOf(grid).receiveResult(cropIntent, 1004, new Intent());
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
        ImageGallery gallery = ImagePickerUtils.create();
        ImageSelectGridActivity grid = openGrid(gallery);
        Intent cropIntent = pickFirst(grid);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        crop.findViewById(R.id.imageCancel).performClick();
        shadowOf(grid).receiveResult(cropIntent, shadowOf(crop).getResultCode(), null);
        assertEquals(0, gallery.count());
        assertTrue(!grid.isFinishing());
    }

    @Test
    public void withoutThePhotoPermissionTheGridAsksForItFirst() {
        ImageGallery gallery = ImagePickerUtils.create();
        Intent start = new Intent(app, ImageSelectGridActivity.class).putExtra("pick_instance_id", gallery.getInstanceId());
        ActivityController<ImageSelectGridActivity> c = Robolectric.buildActivity(ImageSelectGridActivity.class, start).setup();
        assertNotNull(shadowOf(c.get()).getLastRequestedPermission());
        assertEquals(null, c.get().gridView.getAdapter());
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        c.get().onRequestPermissionsResult(ImageSelectGridActivity.REQUEST_CROP,
                new String[]{"android.permission.READ_MEDIA_IMAGES"}, new int[]{0});
        assertEquals(1, c.get().gridView.getAdapter().getCount());
    }
}

package com.app.client.ui.activity.ImageSelect;

import static app.ui.kline.QuoteTestSupport.tap;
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
import android.net.Uri;
import android.os.Looper;

import com.app.client.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** The phone's media store for tests: one 1000 x 800 photo; and the user's steps through the grid and the crop screen. */
public class PhotoStore extends ContentProvider {
    static String path;

    public static void install(Application app) throws Exception {
        File photo = new File(app.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        path = photo.getAbsolutePath();
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        Robolectric.buildContentProvider(PhotoStore.class).create(info);
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Taps the first photo; returns the intent that opens the crop screen. */
    static Intent pickFirst(ImageSelectGridActivity grid) {
        grid.gridView.performItemClick(null, 0, 0);
        return shadowOf(grid).getNextStartedActivityForResult().intent;
    }

    /** Opens the grid the intent asks for, picks the photo and confirms the crop; returns the grid, done. */
    public static ImageSelectGridActivity pickAndCrop(Intent gridIntent) throws Exception {
        ImageSelectGridActivity grid = Robolectric.buildActivity(ImageSelectGridActivity.class, gridIntent).setup().get();
        Intent cropIntent = pickFirst(grid);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        waitFor(() -> crop.mCropImageView.bitmap != null);
        tap(crop.findViewById(R.id.imageConfirm));
        waitFor(crop::isFinishing);
        shadowOf(grid).receiveResult(cropIntent, shadowOf(crop).getResultCode(), new Intent());
        return grid;
    }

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

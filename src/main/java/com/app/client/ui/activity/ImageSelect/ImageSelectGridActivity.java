package com.app.client.ui.activity.ImageSelect;

import app.kyc.gallery.ImageGallery;
import app.model.media.MediaItem;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.app.client.ui.widget.ImageSelect.loader.GlideImageLoader;

/**
 * The phone's images in a grid (newest first). Picking one selects it in the pick session (extra
 * "pick_instance_id") and opens CropImageActivity on it; a finished crop ends the grid with result 1004.
 */
public class ImageSelectGridActivity extends ImageSelectBaseActivity {

    public static final int REQUEST_CROP = 1003, RESULT_PICKED = 1004;

    public ImageGallery imagePicker;
    public GridView gridView;
    public GlideImageLoader imageLoader = new GlideImageLoader();
    public String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
            : Manifest.permission.READ_EXTERNAL_STORAGE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePicker = ImageGallery.getInstance(getIntent().getIntExtra("pick_instance_id", 0));
        gridView = new GridView(this);
        gridView.setNumColumns(3);
        setContentView(gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MediaItem item = imagePicker.getImageItems().get(position);
                imagePicker.setSelected(item, true);
                Intent intent = new Intent(ImageSelectGridActivity.this, CropImageActivity.class);
                intent.putExtra("pick_instance_id", imagePicker.getInstanceId());
                intent.putExtra("index", position);
                startActivityForResult(intent, REQUEST_CROP);
            }
        });
        if (checkPermission(permission)) {
            loadImages();
        } else {
            requestPermissions(new String[]{permission}, REQUEST_CROP);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CROP && checkPermission(permission)) {
            loadImages();
        }
    }

    /** Reads the images from the media store into the session and shows them. */
    public void loadImages() {
        imagePicker.getImageItems().clear();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MediaItem item = new MediaItem();
                item.setImage();
                item.path = cursor.getString(0);
                item.width = cursor.getInt(1);
                item.height = cursor.getInt(2);
                if (item.width <= 0 || item.height <= 0) {
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    o.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(item.path, o);
                    item.width = o.outWidth;
                    item.height = o.outHeight;
                }
                imagePicker.getImageItems().add(item);
            }
            cursor.close();
        }
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() { return imagePicker.getImageItems().size(); }

            @Override
            public Object getItem(int position) { return imagePicker.getImageItems().get(position); }

            @Override
            public long getItemId(int position) { return position; }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                int side = parent.getWidth() / 3;
                view.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, Math.max(side, 1)));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageLoader.displayImage(ImageSelectGridActivity.this, imagePicker.getImageItems().get(position).path, view, side, side);
                return view;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CROP && resultCode == RESULT_PICKED) {
            setResult(RESULT_PICKED, new Intent());
            finish();
        } else if (requestCode == REQUEST_CROP) {
            imagePicker.clear();
        }
    }
}

package app.image.file.gif;

import android.graphics.Bitmap;

/**
 * One decoded frame of a GIF.
 */
public class GifFrame {
	public Bitmap bitmap;

	public GifFrame(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}

package app.image.file.gif;

import android.graphics.BitmapFactory;

/**
 * Decodes a GIF file; the app only shows its first frame (FaceImageGetter), which BitmapFactory decodes.
 */
public class GifDecoder {
	public boolean loopForever = false;
	public String source;
	public GifFrame firstFrame;

	public void setSource(String path) {
		source = path;
		firstFrame = null;
	}

	public void decode() {
		firstFrame = new GifFrame(BitmapFactory.decodeFile(source));
	}

	public GifFrame getFrame(int index) {
		return index == 0 ? firstFrame : null;
	}
}

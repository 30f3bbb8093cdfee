/*
 * Supplies drawables for the img tags that the face utilities put into HTML, so Html.fromHtml can
 * show face codes as pictures. A source such as "default1A" loses its seven-character prefix and
 * is sorted into a group by code index. Group 2 is decoded from a GIF file, using only the first
 * frame, and group 0 comes from the default face set. Every other group, any failed lookup and any
 * exception end in the face_default resource. The GIF decoder is created on first use and reused
 * by later calls on the same instance.
 */
package app.face;

import android.graphics.drawable.Drawable;
import android.text.Html;

import app.image.file.BitmapUtils;
import app.image.file.Size;
import app.image.file.gif.GifDecoder;
import app.image.file.gif.GifFrame;
import app.resources.ResourceUtils;
import app.ui.base.ScreenUtil;

import com.app.client.R;
import com.app.client.tools.face.FaceType;
import com.dorrinia.platform.tools.AppLogs;

public class FaceImageGetter implements Html.ImageGetter {
	/**
	 * Created on the first GIF lookup and then reused; it is set to loop, and its source is
	 * replaced on each call.
	 */
	public GifDecoder gifDecoder = null;
	public boolean useGif = true;
	public Size defaultSize = new Size(ScreenUtil.scaleInt(16), ScreenUtil.scaleInt(16));
	public Size largeSize = new Size(ScreenUtil.scaleInt(100), ScreenUtil.scaleInt(100));
	/**
	 * Stays 0 unless a caller sets it; toSpanned only rewraps face spans with this value when it
	 * is above 0.
	 */
	public int size = 0;

	public int getSize(boolean scale2Half) {
		return scale2Half ? ScreenUtil.scaleInt(size) : size;
	}

	public void setSize(int width, int height) {
		largeSize.width = ScreenUtil.scaleInt(width);
		largeSize.height = ScreenUtil.scaleInt(height);
	}

	public FaceImageGetter() {
	}

	public FaceImageGetter(boolean useGif) {
		this.useGif = useGif;
	}

	@Override
	public Drawable getDrawable(String img) {
		try {
			if (img.indexOf("default") >= 0) {
				// substring(7) drops the "default" prefix that faceTag adds, leaving the
				// two-character code.
				int groupIndex = FaceUtil.faceGroupIndex(img.substring(7));
				switch (groupIndex) {
					case 2: {
						if (this.useGif) {
							String filePath = FaceUtil.getFaceUrl(FaceType.DefaultFace, img.substring(7), false);
							if (filePath != null) {
								if (this.gifDecoder == null) {
									this.gifDecoder = new GifDecoder();
									this.gifDecoder.loopForever = true;
								}

								this.gifDecoder.setSource(filePath);
								this.gifDecoder.decode();
								GifFrame frame = this.gifDecoder.getFrame(0);
								Drawable drawable = null;

								if (frame != null && !BitmapUtils.isInvalid(frame.bitmap)) {
									drawable = BitmapUtils.toDrawable(frame.bitmap);
								}

								if (drawable != null) {
									// Bounds are two pixels larger than largeSize, e.g. 102 by 102
									// for a largeSize of 100 by 100.
									drawable.setBounds(0, 0, this.largeSize.width + 2, this.largeSize.height + 2);
									return drawable;
								}
							}
						}
						break;
					}

					case 0:{
						Drawable drawable = FaceUtil.getFaceDrawableByKey(FaceUtil.faceKey(FaceType.DefaultFace, groupIndex), img.substring(7));
						if (drawable != null) {
							drawable.setBounds(0, 0, defaultSize.width, defaultSize.height);
							return drawable;
						}
						break;
					}
					default:
						break;
				}
			}
		} catch (Exception e) {
			// After logging, control falls through to the fallback resource.
			AppLogs.c(e);
		}

		// fallback drawable resource
		return ResourceUtils.getDrawable(R.drawable.face_default);
	}
}

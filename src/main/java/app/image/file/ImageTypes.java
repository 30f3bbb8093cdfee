/*
 * Classifies image paths by their extension, taken through FileUtils.getExtension and compared
 * case-insensitively, and tests MIME strings.
 */
package app.image.file;

import android.text.TextUtils;

import com.dorrinia.platform.libs.Media.ImageType;

public class ImageTypes {
	
	/**
	 * Matches "image/" anywhere in the string, so "image/png" gives true; null gives false.
	 */
	public static boolean isImageMime(String path) {
		return path != null && path.indexOf("image/") >= 0;
	}
	
	/**
	 * An empty path or an unrecognised extension gives null.
	 */
	public static ImageType getImageType(String path) {
		if (TextUtils.isEmpty(path)) return null;
		ImageType image = null;
		String extension = FileUtils.getExtension(path).toLowerCase();
		if (extension.equalsIgnoreCase(ImageType.jpg.name())) image = ImageType.jpg;
		else if (extension.equalsIgnoreCase(ImageType.png.name())) image = ImageType.png;
		else if (extension.equalsIgnoreCase(ImageType.jpeg.name())) image = ImageType.jpeg;
		else if (extension.equalsIgnoreCase(ImageType.gif.name())) image = ImageType.gif;
		else if (extension.equalsIgnoreCase(ImageType.webp.name())) image = ImageType.webp;
		return image;
	}
	
	public static boolean isPng(String path) {
		if (TextUtils.isEmpty(path)) return false;
		String extension = FileUtils.getExtension(path);
		return ImageType.png.name().equalsIgnoreCase(extension);
	}
}

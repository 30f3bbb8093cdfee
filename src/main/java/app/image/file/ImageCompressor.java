/*
 * Decodes one image file, subsamples it while decoding, rotates it to match its EXIF orientation,
 * scales it toward a target size, then re-encodes it as JPEG or PNG, optionally under a byte
 * budget, and writes the bytes to a file. The intended order is setSource (path, type, exif,
 * loaded), then setLimits, setTargetSize or setMaxBytes, then process or processImage. State stays
 * on the instance between calls, and reset clears most of it for reuse. processImage stores and
 * returns mode: -1 for failure, 0 when nothing was written (GIFs, or images needing no change),
 * and 1 when a file was written.
 */
package app.image.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.dorrinia.platform.libs.Media.ImageType;
import com.dorrinia.platform.tools.AppLogs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class ImageCompressor {
	
	public String path;
	public File file;
	
	public ExifInterface exif;
	/**
	 * Source dimensions from the bounds-only decode; calculateSampleSize rounds them up to even
	 * values.
	 */
	public int width, height;
	
	/**
	 * A value of zero or less leaves that side unconstrained; when both are unset, sampling and
	 * scaling switch to the aspect-ratio rules.
	 */
	public int targetWidth = 0, targetHeight = 0;
	/**
	 * A positive value starts the loop in processImage that lowers quality until the encoded bytes
	 * fit.
	 */
	public int maxBytes = 0;
	public int mode = 0;
	public boolean loaded = false;
	public ImageType type = ImageType.jpg;
	
	public ImageCompressor() {
		
	}

	/**
	 * Runs with flag 0, which writes to this.file or to a new UUID-named file at quality 95, or
	 * steps quality down by 10 when a budget is set.
	 */
	public int process() {
		return this.processImage(0, 0);
	}
	
	/**
	 * The maxBytes parameter acts as a flag, separate from the field. Any non-zero value forces
	 * re-encoding; 1 also decodes as RGB_565 and overwrites the source path. compressionLevel is
	 * the quality step when a budget is set, and otherwise the amount taken off 100.
	 */
	public int processImage(int maxBytes, int compressionLevel) {
		if (!this.loaded) {
			this.mode = -1;
			return this.mode;
		}
		else {
			this.mode = 0;
			if (this.type == ImageType.gif) {
				this.mode = 0;
			}
			else {
				Bitmap bitmap = null;
				// bitmap that still gets released when leaving
				Bitmap pendingBitmap = null;
				try {
					BitmapFactory.Options bmOptions = new BitmapFactory.Options();
					// The bounds-only decode fills outWidth and outHeight without allocating
					// pixels.
					bmOptions.inJustDecodeBounds = true;
					bmOptions.inSampleSize = 1;
					BitmapFactory.decodeFile(this.path, bmOptions);
					
					this.width = bmOptions.outWidth;
					this.height = bmOptions.outHeight;

					bmOptions.inJustDecodeBounds = false;
					// Must follow the bounds pass, because it reads, and rewrites, width and
					// height.
					int sampleSize = calculateSampleSize();
					bmOptions.inSampleSize = sampleSize;
					if (maxBytes == 1) bmOptions.inPreferredConfig = Bitmap.Config.RGB_565;
					bitmap = BitmapFactory.decodeFile(this.path, bmOptions);
					// Tracks whichever bitmap is still live so the finally block can recycle it if
					// an exception cuts the work short.
					pendingBitmap = bitmap;
					
					if (bitmap != null) {
						
						int rotation = getExifRotation();
						Matrix rotateMatrix = new Matrix();
				        rotateMatrix.postRotate(rotation);
				        // A scale of 0 means no scaling; it is computed from the sampled,
				        // unrotated dimensions.
				        float scale = getScale(bitmap.getWidth(), bitmap.getHeight());
						
						Bitmap oldBm = bitmap;
						bitmap = rotateAndScale(bitmap, rotation, scale);
						// The source is recycled only when rotateAndScale returned a different
						// bitmap, so the one still in use is kept.
						if (oldBm != bitmap) BitmapUtils.recycleBitmap(oldBm);
						
						pendingBitmap = bitmap;
					}
					
					if (bitmap == null || BitmapUtils.isInvalid(bitmap)) {
						this.mode = -1;
					}
					else {
						// Re-encodes when a flag or budget is set, when sampling happened, or when
						// the result outgrows the source bounds. A 90° rotation of a 4000x3000
						// image gives 3000x4000, whose height exceeds 3000. Otherwise the source
						// file is left alone and mode becomes 0.
						if (maxBytes != 0 || this.maxBytes > 0 || bmOptions.inSampleSize != 1 || bitmap.getWidth() > this.width || bitmap.getHeight() > this.height) {
							
							Bitmap.CompressFormat format = getCompressFormat();
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							
							int quality = 0;
							// With flag 0, quality drops 100, 90, ... until the bytes fit or
							// quality reaches 0, and the encode at 0 is kept even if it is still
							// too large. With a non-zero flag it drops by compressionLevel, and
							// once the step is at least the remaining quality it encodes once more
							// and stops; level 30 gives 70, 40, 10, then a final encode at 10.
							if (this.maxBytes > 0) {
								quality = 100;
								bitmap.compress(format, 100, stream);
								while ((maxBytes != 0 || quality > 0) && stream.toByteArray().length > this.maxBytes) {
									stream.reset();
									if (maxBytes == 0) quality -= 10;
									else {
										if (compressionLevel >= quality) {
											bitmap.compress(format, quality, stream);
											break;
										}
										quality -= compressionLevel;
									}
									bitmap.compress(format, quality, stream);
								}
							}
							else {
								// Without a budget, quality is 95 for flag 0, otherwise 100 minus
								// compressionLevel, so level 20 gives 80.
								if (maxBytes == 0) quality = 95;
								else quality = 100 - compressionLevel;
								bitmap.compress(format, quality, stream);
							}
							// Pixels are no longer needed once the stream holds the encoding; the
							// later isInvalid check keeps the bitmap from being recycled twice.
							bitmap.recycle();
							if (maxBytes == 0) {
								// Keeps a destination given through setFile; otherwise creates a
								// UUID name with the type's extension in getOutputPath.
								if (this.file == null) createOutputFile();
							}
							else if (maxBytes == 1) {
								// Flag 1 writes the output over the source file.
								this.file = new File(this.path);
								if (!this.file.exists()) this.file.mkdir();
							}
							FileOutputStream output = new FileOutputStream(this.file);
							output.write(stream.toByteArray());
							output.flush();
							output.close();
							stream.close();
							try {
								if (!BitmapUtils.isInvalid(bitmap)) BitmapUtils.recycleBitmap(bitmap);
								pendingBitmap = null;
							} catch (Exception e) {
								AppLogs.c(e);
							}
							this.mode = 1;
						}
						else {
							try {
								BitmapUtils.recycleBitmap(bitmap);
							} catch (Exception e) {
								AppLogs.c(e);
							}
							pendingBitmap = null;
							this.mode = 0;
						}
					}
				} catch (Exception e) {
					AppLogs.c(e);
					this.mode = -1;
				} finally {
					try {
						if (!BitmapUtils.isInvalid(pendingBitmap)) BitmapUtils.recycleBitmap(pendingBitmap);
					} catch (Exception e) {
						AppLogs.c(e);
					}
				}
			}
			return this.mode;
		}
	}
	
	/**
	 * Chooses the decoder subsampling. With no targets set, a 4000x3000 image (ratio 0.75, long
	 * side 4000) gives 2, and 1920x1080 (ratio exactly 0.5625) gives 1920/1280 = 1. Below ratio
	 * 0.5 the result is ceil(longSide*ratio/1280), and a long side of exactly 4990 falls through
	 * to longSide/1280, giving 3. With a target, the factor is about the side divided by the
	 * target, so width 4000 and target 1000 give 4; with both targets, landscape or square images
	 * use width and portrait images use height.
	 */
	public final int calculateSampleSize() {
		// Odd sizes are rounded up, for example 1001 to 1002, and written back to the fields that
		// processImage later compares the result against.
		this.width = this.width % 2 == 1 ? this.width + 1 : this.width;
		this.height = this.height % 2 == 1 ? this.height + 1 : this.height;
		
		int inSampleSize = 1;
		boolean performGiantScaling = this.targetWidth <= 0 && this.targetHeight <= 0;
		if (performGiantScaling) {
			int longSide = Math.max(this.width, this.height);
			int shortSide = Math.min(this.width, this.height);

			float scale = ((float) shortSide / longSide);
			
			if (scale <= 1 && scale > 0.5625) {
			
				if (longSide < 1664) {
					inSampleSize = 1;
				}
				else if (longSide >= 1664 && longSide < 4990) {
					inSampleSize = 2;
				}
				else if (longSide > 4990 && longSide < 10240) {
					inSampleSize = 4;
				}
				else {
					inSampleSize = longSide / 1280;
					if (inSampleSize == 0) inSampleSize = 1;
				}
			
			} else if (scale <= 0.5625 && scale > 0.5) {
				inSampleSize = longSide / 1280;
				inSampleSize = inSampleSize == 0 ? 1 : inSampleSize;
			} else {
				return (int) Math.ceil(longSide / (1280.0 / scale));
			}
		}
		else {
			if (this.targetWidth > 0 && this.targetHeight <= 0) {
				if (this.width <= this.targetWidth) return 1;
				else {
					float s = (float) this.targetWidth / this.width;
					int factor = (int) (this.width * s);
					inSampleSize = this.width / factor;
				}
			}
			else if (this.targetHeight > 0 && this.targetWidth <= 0) {
				if (this.height <= this.targetHeight) {
					return 1;
				}
				else {
					float s = (float) this.targetHeight / this.height;
					int factor = (int) (this.height * s);
					inSampleSize = this.height / factor;
				}
			}
			else {
				if (this.width <= this.targetWidth && this.height <= this.targetHeight) return 1;
				else {
					if (this.width >= this.height) {
						float s = (float) this.targetWidth / this.width;
						int factor = (int) (this.width * s);
						inSampleSize = this.width / factor;
					}
					else {
						float s = (float) this.targetHeight / this.height;
						int factor = (int) (this.height * s);
						inSampleSize = this.height / factor;
					}
				}
			}
		}
		inSampleSize = inSampleSize > 0 ? inSampleSize : 1;
		return inSampleSize;
	}
	
	public void createOutputFile() {
		this.setFile(FileUtils.getOutputPath(UUID.randomUUID().toString() + "." + this.type.name()));
	}
	
	public void deleteFile() {
		if (this.file != null) FileUtils.deleteFile(this.file.toString());
	}
	
	/**
	 * The format follows the source extension: only .png gives PNG, and every other type is
	 * encoded as JPEG.
	 */
	public final Bitmap.CompressFormat getCompressFormat() {
		if (ImageTypes.isPng(this.path)) return Bitmap.CompressFormat.PNG;
		return Bitmap.CompressFormat.JPEG;
	}
	
	/**
	 * Maps the EXIF orientation to clockwise degrees; a missing tag or a mirrored orientation
	 * gives 0.
	 */
	public final int getExifRotation() {
		if (this.exif == null) return 0;
		int rotate = 0;
		int o = this.exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
		switch (o) {
        case ExifInterface.ORIENTATION_ROTATE_90:
            rotate = 90;
            break;
        case ExifInterface.ORIENTATION_ROTATE_180:
            rotate = 180;
            break;
        case ExifInterface.ORIENTATION_ROTATE_270:
            rotate = 270;
            break;
		}
		return rotate;
	}
	
	/**
	 * Returns 0, meaning no scaling, when no target is set or the bitmap already fits. Otherwise
	 * it returns the factor that fits the constrained side; target width 1000 and a 2000x1500
	 * bitmap give 0.5. With both targets, portrait bitmaps use the height ratio.
	 */
	public final float getScale(int width, int height) {
		boolean performGiantScaling = this.targetWidth <= 0 && this.targetHeight <= 0;
		if (performGiantScaling) return 0;
		float scale = 0;
		
		if (this.targetWidth > 0 && this.targetHeight <= 0) {
			if (width <= this.targetWidth) {
				return 0;
			}
			else {
				float s = (float) this.targetWidth / width;
				scale = s;
			}
		}
		else if (this.targetHeight > 0 && this.targetWidth <= 0) {
			if (height <= this.targetHeight) {
				return 0;
			}
			else {
				float s = (float) this.targetHeight / height;
				scale = s;
			}
		}
		else {
			if (width <= this.targetWidth && height <= this.targetHeight) return 0;
			else {
				if (width < height) {
					float s = (float) this.targetHeight / height;
					scale = s;
				}
				else {
					float s = (float) this.targetWidth / width;
					scale = s;
				}
			}
		}
		return scale;
	}
	
	public String getPath() {
		if (this.file == null) return "";
		return this.file.toString();
	}
	
	public File getFile() {
		return this.file;
	}
	
	public final Bitmap rotateAndScale(Bitmap bitmap, int rotation, float scale) {
		Bitmap scaled = null;
		if (bitmap != null) {
			scaled = transformBitmap(bitmap, rotation, scale, new Matrix());
		}
		return scaled;
	}
	
	/**
	 * Rotation is applied before scaling, and -1 skips rotation. Filtering is on for smoother
	 * resampling, and an exception gives null, which processImage turns into mode -1.
	 */
	public final Bitmap transformBitmap(Bitmap scaledBitmap, int degrees, float scale, Matrix m) {
		if (scaledBitmap != null) {
			try {
			    if (degrees != -1) {
			        m.postRotate(degrees);
			    }
			    if (scale > 0) {
			        m.postScale(scale, scale);
			    }
				scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(),
			            scaledBitmap.getHeight(), m, true);
			} catch (Exception e) {
				AppLogs.c(e);
				scaledBitmap = null;
			}
		}
		return scaledBitmap;
	}

	/**
	 * Leaves type unchanged until the next setSource.
	 */
	public void reset() {
		this.exif = null;
		this.path = null;
		this.file = null;
		this.width = 0;
		this.height = 0;
		this.targetWidth = 0; this.targetHeight = 0;
		this.maxBytes = 0;
		this.mode = 0;
		this.loaded = false;
	}
	
	/**
	 * A null limits object leaves the current targets and budget as they are.
	 */
	public void setLimits(ImageLimits limits) {
		if (limits != null) {
			this.targetWidth = limits.width;
			this.targetHeight = limits.height;
			this.maxBytes = limits.maxBytes;
		}
	}
	
	public void setMaxBytes(int maxBytes) {
		this.maxBytes = maxBytes;
	}
	
	public void setTargetSize(int targetWidth, int targetHeight) {
		this.targetWidth = targetWidth;
		this.targetHeight = targetHeight;
	}
	
	public void setFile(String file) {
		this.file = new File(file);
	}
	
	/**
	 * The type comes from the extension alone, and jpeg is normalised to jpg so output names end
	 * in .jpg. If EXIF cannot be read, exif stays null and rotation is 0. An unknown extension
	 * sets type to null and loaded to false, so processImage returns -1.
	 */
	public boolean setSource(String path) {
		ImageType imageType = ImageTypes.getImageType(path);
		this.type = imageType;
		if (imageType != null) {
			if (this.type.equals(ImageType.jpeg)) this.type = ImageType.jpg;
			this.path = path;
			try {
				this.exif = new ExifInterface(this.path);
			} catch (Exception e) {
				this.exif = null;
			}
			this.loaded = true;
			return true;
		}
		else {
			this.loaded = false;
			return false;
		}
	}
}

/*
 * Turns a width code into a square-sized URL for user header images. buildImageUrl picks a size
 * type from the code, and applySize then appends that size to the source URL, or returns the URL
 * unchanged for raw.
 */
package com.dorrinia.core.tools.ImageLoader;

import app.image.target.ImageSizeProvider;
import app.ui.system.SizedNames;

public class UserHeaderImageSize extends ImageSizeProvider<UserHeaderImageSize.ImageSizeType>
{
	public UserHeaderImageSize()
	{
	}

	public ImageSizeType sizeTypeFor(int width, int maxImageSize)
	{
		// Width is a code, not pixels: 0 gives 80, 2 gives 350, -1 and 3 give the raw URL, and any
		// other value, for example 1, gives 180.
		switch (width)
		{
			case 0:
				return ImageSizeType.size_80;
			case 2:
				return ImageSizeType.size_350;
			case -1:
			case 3:
				return ImageSizeType.raw;
			default:
				return ImageSizeType.size_180;
		}
	}

	public String buildImageUrl(int width, String srcImageUrl)
	{
		ImageSizeType type = sizeTypeFor(width, getMaxImageSize());

		String targetUri = applySize(type, srcImageUrl);

		return targetUri;
	}

	public String applySize(ImageSizeType size, String srcImageUrl)
	{
		switch (size)
		{
			case size_80:

				return SizedNames.appendSquareSize(srcImageUrl, 80);

			case size_350:

				return SizedNames.appendSquareSize(srcImageUrl, 350);

			case raw:

				return srcImageUrl;

			default:

				return SizedNames.appendSquareSize(srcImageUrl, 180);

		}
	}

	public enum ImageSizeType
	{
		size_80,
		size_180,
		size_350,
		raw
	}
}

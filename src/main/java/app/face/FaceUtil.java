/*
 * Converts between bracketed face codes such as [1A] in plain text and inline face images in
 * Android text. replaceFaceCodes turns known codes into img tags whose src is "default" plus the
 * code. toSpanned parses that HTML with an image getter and re-anchors the resulting image spans,
 * and the apply and set methods put the result into a TextView. toCodedText runs the reverse path.
 * Bitmaps come from app assets or media paths, are decoded at screen density and kept in the
 * shared bitmapCache, and face sets live in the static faceSets map, filled on the first
 * getFaceSet call.
 */
package app.face;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.LruCache;
import android.widget.TextView;

import app.image.file.BitmapUtils;
import app.state.AppState;
import app.text.tag.ServerTagHandler;
import app.util.storage.StringUtils;

import com.app.client.tools.face.FaceType;
import com.dorrinia.platform.tools.AppLogs;
import com.dorrinia.platform.tools.MediaManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceUtil {
	/**
	 * Matches one or more word characters, plus or minus signs inside square brackets; group 1 is
	 * the code without brackets, e.g. "1A" from "[1A]".
	 */
	public static final Pattern facePattern = Pattern.compile("\\[([-+\\w]+)\\]");

	static {
		// compiled but never used
		Pattern.compile("\\[/g:([-+\\w]+)\\]");
	}

	/**
	 * Keyed by face set key; getFaceSet adds the default set the first time it runs, so read it
	 * through getFaceSet rather than directly.
	 */
	public static LinkedHashMap<String, FaceSet> faceSets = new LinkedHashMap<>(4);
	/**
	 * Shared getter that toSpanned creates lazily and uses when a caller passes none.
	 */
	public static FaceImageGetter imageGetter;

	/**
	 * The cache has no sizeOf override, so its capacity of 1024 counts bitmaps, not bytes. Asset
	 * faces and server faces share it and are both keyed by face key.
	 */
	public static LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(1024) {
		@Override
		public void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
			if (oldValue != newValue && !evicted) { // an evicted face may still be shown
				oldValue.recycle();
			}
		}
	};

	/**
	 * Construct label
	 */
	public static String faceTag(FaceType faceType, String code) {
		// Only default faces produce an img tag. The "default" prefix is the seven characters that
		// toFaceCode strips off again.
		switch (faceType) {
			case DefaultFace: {
				return imgTag("default" + code);
			}

			default: {
				return "";
			}
		}
	}

	public static String toFaceCode(String faceFlag) {
		// For example, "default1A" gives substring(7) = "1A" and returns "[1A]". A src without
		// "default" gives "", which toCodedText treats as no face and leaves the tag in place.
		if (faceFlag.indexOf("default") >= 0) {
			return "[" + faceFlag.substring(7) + "]";
		}

		return "";
	}

	/**
	 * Set by getFaceSet once it has added the default face set.
	 */
	public static boolean initialized = false;

	/**
	 * Replace face codes with img tags
	 *
	 * @param faceSetKey    the face set key
	 * @param source        Text source
	 * @param convertToHTML whether the newline code \n is replaced with the HTML line break tag
	 * @param faceStub      not used
	 */
	public static String replaceFaceCodes(String faceSetKey, String source, boolean convertToHTML, FaceStub faceStub) {
		// Null source gives an empty string. Newlines are converted before matching, so the br
		// tags survive the later fromHtml call.
		if (source == null) return "";
		if (convertToHTML) {
			source = source.replace("\n", "<br />");
		}

		try {
			FaceSet faceSet = getFaceSet(faceSetKey);
			Matcher facePatternMatcher = facePattern.matcher(source);
			// Codes already handled are skipped because String.replace below swaps every
			// occurrence of a code at once.
			ArrayList<String> foundedFaces = new ArrayList<>(10);
			// The matcher keeps scanning the original text even though source is reassigned, so
			// inserted img tags are never matched again.
			while (facePatternMatcher.find()) {
				if (foundedFaces.contains(facePatternMatcher.group(1))) continue;
				foundedFaces.add(facePatternMatcher.group(1));
				// With no face set for the key, the code's own group picks the set. For example,
				// "1A" has index 46, which is group 0, so the set is looked up under "default0".
				if (faceSet == null) {
					FaceSet groupFaceSet = getFaceSet(faceKey(FaceType.DefaultFace, faceGroupIndex(facePatternMatcher.group(1))));
					if (groupFaceSet != null && groupFaceSet.containsFace(facePatternMatcher.group(1))) {
						// "[1A]" becomes <img src="default1A">. Codes that the chosen set does not
						// contain stay as literal text.
						source = source.replace("[" + facePatternMatcher.group(1) + "]", faceTag(FaceType.DefaultFace, facePatternMatcher.group(1)));
					}
				} else {
					if (faceSet.containsFace(facePatternMatcher.group(1))) {
						source = source.replace("[" + facePatternMatcher.group(1) + "]", faceTag(FaceType.DefaultFace, facePatternMatcher.group(1)));
					}
				}
			}
		} catch (Exception ex) {
			// Any failure returns whatever replacements were already made.
			AppLogs.c(ex);
		}

		return source;
	}

	public static String imgTag(String faceCode) {
		return "<img src=\"" + faceCode + "\">";
	}

	public static void resizeFaceSpans(Spanned cs, float size, boolean useDp) {
		// Only a SpannableStringBuilder can be edited in place; any other Spanned is left
		// unchanged.
		if (cs instanceof SpannableStringBuilder) {
			SpannableStringBuilder sb = (SpannableStringBuilder) cs;
			// The span array is read once before the loop, so the spans added below are not
			// visited again.
			ImageSpan[] spans = sb.getSpans(0, cs.length(), ImageSpan.class);
			for (ImageSpan span : spans) {
				int start = cs.getSpanStart(span);
				int end = cs.getSpanEnd(span);
				Drawable d = span.getDrawable();
				// Each span is replaced by a baseline-aligned FaceImageSpan over the same drawable
				// and range, carrying the vertical offset from size.
				FaceImageSpan fis = new FaceImageSpan(d, ImageSpan.ALIGN_BASELINE);
				fis.setYOffset(size, useDp);
				sb.setSpan(fis, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				sb.removeSpan(span);
			}
		}
	}

	public static String getFaceUrl(FaceType faceType, String code, boolean getMiddlePhoto) {
		switch (faceType) {
			case DefaultFace: {
				// Indices 0 to 560 are served from bundled assets. Higher ones, and all server
				// faces, go through MediaManager.C with a name built from the code.
				int index = codeToIndex(code);
				if (index > -1) {
					if (index <= 560) {
						return "emoji/" + code + ".png";
					} else {
						return MediaManager.C(MediaManager.MediaModel.USER, MediaManager.FileType.Image, "emoji" + code + ".png", getMiddlePhoto);
					}
				}

				return "";
			}

			case ServerGifFace:
			case ServerFace: {
				return MediaManager.C(MediaManager.MediaModel.USER, MediaManager.FileType.Image, "face" + code + ".png", getMiddlePhoto);
			}

			default:
				return "";
		}
	}

	public static Drawable loadAssetFace(String faceKey) {
		Bitmap b = bitmapCache.get(faceKey);
		if (b == null) {
			InputStream is;
			try {
				Resources res = AppState.getApplication().getResources();
				BitmapFactory.Options options = new BitmapFactory.Options();
				// With inDensity 240 the decoder scales the asset to the screen density. On a 480
				// dpi screen a 32-pixel face decodes to 64 pixels.
				options.inDensity = 240;
				options.inScreenDensity = res.getDisplayMetrics().densityDpi;
				options.inTargetDensity = res.getDisplayMetrics().densityDpi;

				is = AppState.getApplication().getAssets().open(getFaceUrl(FaceType.DefaultFace, faceKey, false));
				// A bitmap that fails to decode is not cached, so the next call tries again.
				b = BitmapFactory.decodeStream(is, new Rect(), options);
				if (b != null) {
					bitmapCache.put(faceKey, b);
				}
			} catch (IOException ex) {
				AppLogs.c(ex);
			}
		}

		if (b != null) {
			// Each call wraps the cached bitmap in a new BitmapDrawable, so callers can set bounds
			// independently.
			return new BitmapDrawable(AppState.getApplication().getResources(), b);
		} else {
			return null;
		}
	}

	/**
	 * Get the group of a face code
	 *
	 * @param emojiCode face code
	 * @return 0 to 4, or -1 if the code belongs to no group
	 */
	public static int faceGroupIndex(String emojiCode) {
		int emojiCodeIndex = codeToIndex(emojiCode);
		if (emojiCodeIndex <= -1) {
			return -1;
		}

		// Ranges by index: up to 400 gives 0, 401 to 480 gives 1, 482 to 560 gives 2, 562 to 929
		// gives 3, 931 to 1296 gives 4; any other index gives -1.
		if (emojiCodeIndex <= 400) {
			return 0;
		}
		if (emojiCodeIndex > 400 && emojiCodeIndex <= 480) {
			return 1;
		}
		if (emojiCodeIndex > 481 && emojiCodeIndex <= 560) {
			return 2;
		}
		if (emojiCodeIndex > 561 && emojiCodeIndex <= 929) {
			return 3;
		}
		if (emojiCodeIndex > 930 && emojiCodeIndex <= 1296) {
			return 4;
		}

		return -1;
	}

	public static String toCodedText(Spanned spanned) {
		String html;
		if (android.os.Build.VERSION.SDK_INT >= 24) {
			html = Html.toHtml(spanned);
		} else {
			html = Html.toHtml(spanned);
		}
		// Newlines are removed so that img tags split across lines still match the pattern below.
		html = html.replace("\n", "");
		try {
			Pattern p = Pattern.compile("<img src=\"([-+\\w]+)\">");
			Matcher matcher = p.matcher(html);
			while (matcher.find()) {
				// Each face img tag is turned back into its bracketed code, e.g. src "default1A"
				// back to "[1A]".
				String faceCode = toFaceCode(matcher.group(1));
				if (!faceCode.equals(""))
					html = html.replace(imgTag(matcher.group(1)), faceCode);
			}
		} catch (Exception ex) {
			AppLogs.c(ex);
		}

		if (android.os.Build.VERSION.SDK_INT >= 24) {
			// Converting back through fromHtml turns the remaining HTML into plain text, which is
			// then passed to StringUtils.trimNewlines.
			return StringUtils.trimNewlines(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT).toString(), 1);
		} else {
			return StringUtils.trimNewlines(Html.fromHtml(html).toString(), 1);
		}
	}

	/**
	 * Get faceSet
	 */
	public static FaceSet getFaceSet(String faceSetKey) {
		if (!initialized) {
			// The default set is always created first, whatever key was asked for.
			FaceSet defaultFaceSet = new FaceSet(FaceType.DefaultFace, 0);
			faceSets.put(defaultFaceSet.getCode(), defaultFaceSet);
			initialized = true;
		}

		if (faceSets.containsKey(faceSetKey)) {
			return faceSets.get(faceSetKey);
		}

		return null;
	}

	/**
	 * Get facial key<br>
	 * <br>
	 * {faceType, index} <br>
	 */
	public static String faceKey(FaceType type, int index) {
		switch (type) {
			case DefaultFace:
				return "default" + index;

			case ServerFace:
				return "server" + index;

			case ServerGifFace:
				return "serverGif" + index;

			default:
				return "";
		}
	}

	/**
	 * Get facial picture
	 */
	public static Drawable getFaceDrawable(FaceSet faceSet, String faceKey) {
		// Returns null for a null set or a face the set does not contain, so callers never load
		// unknown keys.
		if (faceSet == null || !faceSet.containsFace(faceKey)) {
			return null;
		}

		Drawable drawable = null;
		switch (faceSet.faceType) {
			case DefaultFace:
				drawable = loadAssetFace(faceKey);
				break;

			case ServerFace:
				drawable = loadServerFace(faceKey);
				break;

			// GIF faces have no loader here and yield null.
			case ServerGifFace:
			default:
				break;
		}
		return drawable;
	}

	/**
	 * Get facial images
	 */
	public static Drawable getFaceDrawableByKey(String faceSetKey, String emojiKey) {
		return getFaceDrawable(getFaceSet(faceSetKey), emojiKey);
	}

	/**
	 * Calculate facial code index <br>
	 * <br>
	 * Rule: two base-36 digits (0-9, A-Z), or -1 <br>
	 */
	public static int codeToIndex(String code) {
		// Worked example: "1A" gives '1' to 1 and 'A' (65) minus 7 to 58, minus '0' to 10, so
		// 1*36+10 = 46. "ZZ" gives 35*36+35 = 1295, the largest value.
		if (code == null || code.length() != 2) return -1;
		int c1 = code.charAt(0);
		int c2 = code.charAt(1);
		if (c1 < '0' || c1 > 'Z' || c2 < '0' || c2 > 'Z') {
			return -1;
		}
		if (c1 >= ':' && c1 <= '@' && c2 >= ':' && c2 <= '@') {
			return -1;
		}
		// Subtracting 7 closes the gap between '9' and 'A' so that 'A' follows '9' as digit 10.
		if (c1 > '@') {
			c1 -= 7;
		}
		c1 -= '0';
		if (c2 > '@') {
			c2 -= 7;
		}
		c2 -= '0';
		return c1 * 36 + c2;
	}

	/**
	 * Load server face
	 */
	public static Drawable loadServerFace(String faceKey) {
		Bitmap b = bitmapCache.get(faceKey);
		if (b == null) {
			try {
				Resources res = AppState.getApplication().getResources();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inDensity = 240;
				options.inScreenDensity = res.getDisplayMetrics().densityDpi;
				options.inTargetDensity = res.getDisplayMetrics().densityDpi;

				// Server faces ask MediaManager.C for the middle-size file by passing true.
				String path = getFaceUrl(FaceType.ServerFace, faceKey, true);
				if (path != null) {
					b = BitmapUtils.decodeFileWithOptions(path, options);
					if (b != null) {
						bitmapCache.put(faceKey, b);
					}
				}
			} catch (Exception ex) {
				AppLogs.c(ex);
			}
		}

		if (b != null) {
			return new BitmapDrawable(AppState.getApplication().getResources(), b);
		} else {
			return null;
		}
	}

	/**
	 * Replaces face codes and converts the text to Spanned
	 *
	 * @param source           Text source
	 * @param convertNewLineBR Whether to replace \n with a br tag
	 */
	@TargetApi(24)
	public static Spanned toSpanned(String faceSetKey, String source, boolean convertNewLineBR, FaceImageGetter imageGetter,
									FaceStub faceStub, ServerTagHandler serverTagHandler) {
		// A caller-supplied getter wins; otherwise the shared one is used.
		if (imageGetter == null) {
			if (FaceUtil.imageGetter == null)
				FaceUtil.imageGetter = new FaceImageGetter();
			imageGetter = FaceUtil.imageGetter;
		}
		Spanned spanned;
		if (android.os.Build.VERSION.SDK_INT >= 24) {
			spanned = Html.fromHtml(replaceFaceCodes(faceSetKey, source, convertNewLineBR, faceStub),
					Html.FROM_HTML_MODE_COMPACT, imageGetter, serverTagHandler);
		} else {
			spanned = Html.fromHtml(replaceFaceCodes(faceSetKey, source, convertNewLineBR, faceStub), imageGetter, serverTagHandler);
		}

		// Only a getter that reports a positive size triggers re-anchoring, with the offset read
		// in dp.
		if (imageGetter.getSize(false) > 0) {
			FaceUtil.resizeFaceSpans(spanned, imageGetter.getSize(false), true);
		}
		return spanned;
	}


	public static void setFaceTextWithSpacing(TextView textView, String text) {
		if (textView == null || text == null) return;
		// A fresh getter is used so its size reflects only this text.
		FaceImageGetter imageGetter = new FaceImageGetter();
		Spanned spanned = toSpanned(FaceUtil.faceKey(FaceType.DefaultFace, 0), text, true, imageGetter, null, null);
		if (imageGetter.getSize(false) <= 0 && (textView.getLineSpacingExtra() > 0 || textView.getLineSpacingMultiplier() > 1)) {
			float spacingExtra = textView.getLineSpacingExtra();
			if (textView.getLineSpacingMultiplier() > 1) {
				// getFontMetrics(null) returns the font's recommended line spacing. With extra 4,
				// spacing 20, text size 16 and multiplier 1.5, the offset is 4 + 4*1.5/3 = 6
				// pixels.
				spacingExtra += (textView.getPaint().getFontMetrics(null) -
						textView.getPaint().getTextSize())
						* textView.getLineSpacingMultiplier() / 3;
			}
			FaceUtil.resizeFaceSpans(spanned, spacingExtra, false);
		}
		textView.setText(spanned);
	}

	/**
	 * Set facial text and make links clickable
	 */
	public static void setFaceTextClickable(String faceSetKey, TextView textView, String text, FaceImageGetter imageGetter, ServerTagHandler serverTagHandler) {
		if (textView == null) return;
		applyFaceText(faceSetKey, textView, text, imageGetter, serverTagHandler);
		// LinkMovementMethod is needed for link spans produced by the tag handler to respond to
		// taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Set facial text method
	 */
	public static void setFaceText(TextView textView, String text) {
		if (textView == null || text == null) return;
		// Uses the default face set key "default0" with no getter or tag handler.
		applyFaceText(faceKey(FaceType.DefaultFace, 0), textView, text, null, null);
	}

	public static void applyFaceText(String faceSetKey, TextView textView, String text,
									  FaceImageGetter faceImageGetter, ServerTagHandler linkTagHandler) {
		if (textView == null || text == null) return;
		if (faceImageGetter == null) {
			faceImageGetter = new FaceImageGetter();
		}
		Spanned spanned = toSpanned(faceSetKey, text, true, faceImageGetter, null, linkTagHandler);
		// When the getter gives no size, faces are offset by the view's line spacing extra in
		// pixels.
		if (faceImageGetter.getSize(false) <= 0) {
			FaceUtil.resizeFaceSpans(spanned, textView.getLineSpacingExtra(), false);
		}
		textView.setText(spanned);

	}
}

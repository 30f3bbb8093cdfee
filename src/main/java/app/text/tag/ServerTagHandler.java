/*
 * Html.TagHandler that turns each element named after the app scheme into a LinkSpan over its
 * enclosed text and colours that text. The opening call records the output offset in linkStart,
 * and the closing call reads the link attribute, builds the span over that range and picks a
 * colour. The colour comes from the per-tag map first, then the element's color attribute, then a
 * resource colour. Attributes are read by reflection from the XMLReader's fields on each call.
 */
package app.text.tag;

import app.color.ColorParser;
import app.events.ServerTagCallback;
import app.resources.ResourceUtils;
import app.util.storage.StringUtils;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.app.client.R;
import com.dorrinia.core.tools.TextTagContext.ServerTag;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.XMLReader;

/**
 * ServerTagHandler - Custom HTML tag handler for the app's link tag.
 *
 * Reads the tag's attributes and turns the enclosed text into a clickable
 * {@link LinkSpan}, coloured by the tag's registered colour or its "color" attribute.
 */
public class ServerTagHandler implements Html.TagHandler {
	public int linkStart = 0;
	public int linkEnd = 0;
	// Color.WHITE is -1 and doubles as "not set yet"
	public int defaultColor = Color.WHITE;
	public Context context;
	public HashMap<String, String> attributes = new HashMap<String, String>();
	/**
	 * Per-tag colour overrides, created lazily by putTagColor; null means no overrides.
	 */
	public HashMap<ServerTag, Integer> tagColors = null;
	public ServerTagCallback listener = null;

	/**
	 * Tags whose spans are routed to listener; when null, or when it lacks a span's tag, the span
	 * dispatches through AppLinks instead.
	 */
	public ArrayList tags = null;

	public ServerTagHandler(Context context) {
		this.context = context;
	}


	/**
	 * An absent attribute reads as an empty string rather than null.
	 */
	public final String getAttribute(String s){
		if (attributes.containsKey(s))
		{
			return attributes.get(s);
		}
		return "";
	}

	public final int getTagColor(ServerTag tag) {
		if (tagColors == null) return Color.WHITE;
		if (tagColors.containsKey(tag)) return tagColors.get(tag);
		return Color.WHITE;
	}

	// Reads the pending element's attributes from the parser's private fields
	public final void readAttributes(XMLReader parser) {
		// Each attribute spans five slots in data, with the key at offset 1 and the value at
		// offset 4; with length 2 the pairs are data[1]/data[4] and data[6]/data[9]. A failure
		// before the copy leaves the previous attributes in place.
		try {
			Field f = parser.getClass().getDeclaredField("theNewElement");
			f.setAccessible(true);
			Object o = f.get(parser);
			Field attsf = o.getClass().getDeclaredField("theAtts");
			attsf.setAccessible(true);
			Object a = attsf.get(o);
			f = a.getClass().getDeclaredField("data");
			f.setAccessible(true);
			String[] data = (String[]) f.get(a);
			f = a.getClass().getDeclaredField("length");
			f.setAccessible(true);
			int l = (Integer) f.get(a);
			attributes.clear();
			for (int i = 0; i < l; i++) {
				attributes.put(data[i*5 + 1], data[i*5 + 4]);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Only spans whose tag appears in tags are configured with the listener and forceInternal
	 * false.
	 */
	public LinkSpan newLinkSpan(String link) {
		LinkSpan span = new LinkSpan(context);
		span.parseLink(link);
		if (listener != null) {
			switch(span.tag) {
			default:
				if (tags != null && tags.contains(span.tag)) span.configure(false, listener);
				break;
			}
		}
		return span;
	}


	public void setListener(ServerTagCallback listener) {
		this.listener = listener;
	}




	/**
	 * White cannot be stored because it marks "not set", so passing it removes the tag's override.
	 */
	public void putTagColor(ServerTag tag, int color) {
		if (tagColors == null) tagColors = new HashMap<ServerTag, Integer>();
		if (color == Color.WHITE) {
			tagColors.remove(tag);
		} else {
			tagColors.put(tag, color);
		}
	}

	@Override
	public void handleTag(boolean opening,
			String tag, Editable output, XMLReader xmlReader) {
		// The name match is case-insensitive; other tags are ignored here.
		if (tag.equalsIgnoreCase(AppLinks.getAppSchemeName())) {
			readAttributes(xmlReader);
			if (opening) {
				linkStart = output.length();
			} else {
				linkEnd = output.length();
				LinkSpan span = newLinkSpan(getAttribute("link"));
				span.setSourceText(output.subSequence(linkStart, linkEnd));
				output.setSpan(span, linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The resource colour is resolved on the first closed link and then kept in
				// defaultColor.
				if (defaultColor == Color.WHITE) defaultColor = ResourceUtils.getColor(R.color.red_text_color);
				int color = defaultColor;
				int overrideColor = getTagColor(span.tag);
				// The color attribute is consulted only when no override is registered, with
				// defaultColor passed as the parser's fallback.
				if (overrideColor != Color.WHITE) {
					color = overrideColor;
				} else {
					switch (span.tag) {
					default:
						String strColor = getAttribute("color");
						if (!StringUtils.isEmpty(strColor)) color = ColorParser.parseColor(strColor, defaultColor);
						break;
					}
				}
				output.setSpan(new ForegroundColorSpan(color), linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}
}

/*
 * A clickable text span that keeps the tag and query extras of an app-scheme link. When tapped, it
 * hands them to its click listener if one is set, and otherwise dispatches the tag through
 * AppLinks.
 */
package app.text.tag;

import app.events.ServerTagCallback;

import android.content.Context;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dorrinia.core.tools.TextTagContext.ServerTag;

/**
 * LinkSpan - Clickable span for an app-scheme link.
 *
 * Holds the link's parsed tag and query extras and dispatches the tag's
 * action when tapped.
 */
public class LinkSpan extends ClickableSpan {
	public Context context = null;
	public ServerTag tag = ServerTag.NONE;
	public Uri uri = null;
	public Object extra = null;
	public boolean forceInternal = false;
	public boolean hideUnderline = true;
	public ServerTagCallback clickListener = null;

	public LinkSpan(Context context) {
		super();
		this.context = context;
	}

	/**
	 * A link without the scheme gets the prefix first, so "host?x=1" parses with host as the tag.
	 * The method returns false and resets the tag to NONE only if parsing throws, and extra stays
	 * null when the link has no query.
	 */
	public boolean parseLink(String link) {
		try {
			if (!AppLinks.isAppLink(link)) {
				link = AppLinks.getSchemePrefix() + link;
			}
			this.uri = Uri.parse(link);
			this.tag = AppLinks.parseServerTag(uri.getHost());
			this.extra = AppLinks.parseQueryIntent(uri);
			return true;
		} catch (Exception e) {
			this.tag = ServerTag.NONE;
		}
		return false;
	}

	public void configure(boolean forceInternal, ServerTagCallback listener) {
		this.forceInternal = forceInternal;
		this.clickListener = listener;
	}

	@Override
	public void onClick(View view) {
		if (this.clickListener != null) {
			// The listener receives the forceInternal flag set by configure; the AppLinks path
			// ignores that flag.
			this.clickListener.onServerTag(tag, forceInternal, extra);
		} else {
			AppLinks.dispatchTag(context, tag, extra);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setColor(ds.linkColor);
		if (hideUnderline) {
			ds.setUnderlineText(false);
		}
	}

	public void setSourceText(CharSequence s) {

	}
}

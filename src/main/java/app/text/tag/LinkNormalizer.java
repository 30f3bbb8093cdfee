package app.text.tag;

import android.text.TextUtils;

/**
 * LinkNormalizer - Link normalization utility.
 *
 * Prefixes the app's link scheme to a link that does not carry it yet.
 */
public class LinkNormalizer {
	/**
	 * Null or empty gives "". A link carrying neither scheme gets getSchemePrefix() in front, so
	 * its first segment is parsed as the host.
	 */
	public static String normalize(String link) {
		try {
			if (TextUtils.isEmpty(link)) return "";
			if (!AppLinks.isAppLink(link)) {
				return AppLinks.getSchemePrefix() + link;
			} else {
				return link;				
			}
		} catch (Exception e) {}
		return "";
	}
}

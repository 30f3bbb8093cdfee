/*
 * Turns links under the app's scheme into a ServerTag and an Intent of query extras, then runs the
 * action bound to that tag. handleLink and resolveLink check the scheme with isAppLink, parse the
 * URI, take the tag from its host, and build the extras through parseQueryKeys and
 * parseQueryIntent. dispatchTagAction switches on the tag's ordinal, so the declaration order of
 * the ServerTag constants decides which action runs. Several tags go through applyTagEffect, which
 * turns the tag into an action code with getActionCode, reports it to the AppState connector and
 * then finishes the activity stack.
 */
package app.text.tag;

import app.base.runtime.ActivityStackBase;
import app.analytics.FirebaseTracker;
import app.analytics.EventNames;
import app.events.IntCallback;
import app.events.dispatch.EventBus;
import app.prefs.AppInfoPrefs;
import app.state.AppState;
import app.ui.base.IntentFactory;
import app.ui.base.NavigationRouter;
import app.util.storage.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dorrinia.core.tools.TextTagContext.ServerTag;
import com.dorrinia.core.uiBase.ViewClassType;
import com.dorrinia.core.uiBase.ViewType;
import com.dorrinia.platform.tools.AppLogs;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * AppLinks - Handler for the app's link scheme.
 *
 * Parses app-scheme links into a {@link ServerTag} plus query extras and
 * dispatches the action that belongs to the tag.
 */
public class AppLinks {
	/**
	 * For ordinal 30, getActionCode starts its delayed background post before the connector hears
	 * of the change, and the stack is finished only after the connector call returns.
	 */
	public static void applyTagEffect(Context context, ServerTag tag) {
		int iAction = getActionCode(tag);
		AppState.getInstance().connector.onStatusChange(context, iAction);
		ActivityStackBase.getInstance().finishAll(false);
	}


	/**
	 * Matches the host to a constant by exact, case-sensitive name; valueOf's
	 * IllegalArgumentException is swallowed, so a host such as "foo" with no matching constant
	 * gives NONE, as do null and empty input.
	 */
	public static ServerTag parseServerTag(String tag) {
		if (tag == null || "".equals(tag)) return ServerTag.NONE;
		ServerTag retTag = ServerTag.NONE;
		try {
			retTag = ServerTag.valueOf(ServerTag.class, tag);
		} catch (IllegalArgumentException e) {}
		return retTag;
	}


	/**
	 * Returns true for any link under the app scheme, even when parsing or the action fails, and
	 * false only for null or foreign links; the action runs only when nav is true and the host
	 * names a tag other than NONE.
	 */
	public static boolean handleLink(Context context, String link, boolean nav, boolean needsAuth, IntCallback callback) {
		if (link == null) return false;
		if (isAppLink(link)) {
			try {
				Uri uri = Uri.parse(link);
				// Null when the link has no query, in which case the action receives a null extra.
				Intent intent = parseQueryIntent(uri);
				if (nav) {
					ServerTag tag = parseServerTag(uri.getHost());
					if (!tag.equals(ServerTag.NONE)) {
						dispatchTagAction(context, tag, intent, callback);
					}
				}
			} catch (Exception e) {}
			return true;
		}
		return false;
	}

	/**
	 * Entry without a callback; LinkSpan uses it when no click listener is set.
	 */
	public static void dispatchTag(Context context, ServerTag tag, Object extra) {
		dispatchTagAction(context, tag, extra, null);
	}

	/**
	 * Unlisted ordinals fall to default and do nothing. The callback, when given, receives 0 and
	 * the tag after every branch that completes, including branches whose exception was caught
	 * inside them.
	 */
	public static void dispatchTagAction(Context context, ServerTag tag, Object extra, IntCallback callback) {
		// Actions are keyed by the tag's ordinal
		switch (tag.ordinal()) {
		case 3: {
			// A non-Intent extra is replaced by null before the gallery view starts.
			Intent intent = (extra instanceof Intent) ? (Intent) extra : null;
			NavigationRouter.getInstance().startViewForResult(ViewType.AGALLERY, (Activity)context, intent, 176);
			break;
		}
		case 4: {
			ActivityStackBase.getInstance().finishTop();
			break;
		}
		case 7:
		case 8: {
			Intent intent = (extra instanceof Intent) ? (Intent) extra : null;
			// The group's view class is started only when the connector reports that the current
			// top activity cannot handle that class type.
			if (!AppState.getInstance().connector.canHandle(ActivityStackBase.getInstance().getTopActivity(), ViewClassType.UiRegisiterGroup)){
			    NavigationRouter.getInstance().startActivityForResult(AppState.getInstance().connector.getViewClass(ViewClassType.UiRegisiterGroup)
					, (Activity)context, intent, 0);
			}
			break;
		}
		case 9: {
			NavigationRouter.getInstance().startView(ViewType.VReadData, context, IntentFactory.newNoFinceIntent(1));
			break;
		}
		case 10: {
			Intent intent = (extra instanceof Intent) ? (Intent) extra : null;
			NavigationRouter.getInstance().startViewForResult(ViewType.AGALLERY, (Activity)context, intent, 176);
			break;
		}
		case 11:
        	{
        		// The four string extras are copied into a new message intent; any extra the link
        		// lacked is passed on as null.
        		if (extra != null && extra instanceof Intent) {
        			Intent intent = (Intent) extra;
					String type = intent.getStringExtra("type");
					String source = intent.getStringExtra("source");
					String key = intent.getStringExtra("key");
					String content = intent.getStringExtra("content");
					NavigationRouter.getInstance().startView(ViewType.VFreeBack, context, IntentFactory.newMessageIntent(type,source,key,content));
				}
        	}
        	break;
		case 12:
			{
				try {
					if (extra != null) {
						Intent intentExtra = (extra instanceof Intent) ? (Intent) extra : null;
						String url = intentExtra.getStringExtra("url");
						String urlContent = intentExtra.getStringExtra("urlcontent");
						String cfg = intentExtra.getStringExtra("cfg");
						String menu = intentExtra.getStringExtra("menu");
						// The title, url and urlcontent extras build the web intent; cfg and menu
						// are then added on top, null when the link lacked them.
						Intent intent = IntentFactory.newWebIntent(intentExtra.getStringExtra("title"),url,urlContent);
						intent.putExtra("cfg", cfg);
						intent.putExtra("menu", menu);

						NavigationRouter.getInstance().startView(ViewType.VReadData, context, intent);
					}
				} catch (Exception ex) {}
			}
        	break;
		case 13: {
			try {
				String url = "";
				int close = 0;
				// extra may be an Intent carrying url and close, or a bare String used as the URL;
				// any other type leaves url empty and nothing opens.
				if (extra != null) {
					Intent intentExtra = null;
					if (extra instanceof Intent) {
						intentExtra = (Intent) extra;
					}

					if (intentExtra != null) {
						url = intentExtra.getStringExtra("url");
						close = intentExtra.getIntExtra("close", 0);
					} else if (extra instanceof String) {
						url = (String) extra;
					}
				}

				if (!TextUtils.isEmpty(url)) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri uri = Uri.parse(url);
					intent.setData(uri);
					context.startActivity(intent);
					// Only close == 1 finishes the top activity after the external view is
					// launched; any other value leaves it open.
					if (close == 1) {
						ActivityStackBase.getInstance().finishTop();
					}
				}
			} catch (Exception ex) {}
			break;
		}
		case 20: {
			if (extra != null && extra instanceof Intent) {
				Intent intent = (Intent) extra;
				
			}
			break;
		}
		 // These ordinals only apply the status effect; 28 does the same and then also posts event
		 // 173.
		 case 25:
		 case 26:
		 case 27:
				 applyTagEffect(context, tag);
				 break;
		 case 28:
		{
			applyTagEffect(context, tag);
			Intent intent =new Intent();
			intent.putExtra("nofince",168);
			intent.putExtra("type",0);
			EventBus.getDefault().postEventById(173,intent);
			break;
		}
		case 29:
		case 30:
				 applyTagEffect(context, tag);
				 break;
		case 39:{
			NavigationRouter.getInstance().startView(ViewType.VReadData, context, IntentFactory.newNoFinceIntent(2));
			break;
		}
		case 44: {
			try {
				FirebaseTracker.logEventWithUser(context, EventNames.btnClickContactUs);
				// Starts from the stored help URL; an Intent extra replaces it with its url extra
				// even when that is null, a String extra replaces it outright, and an empty result
				// opens nothing.
				String url = AppInfoPrefs.getWhatsAppHelpUrl();

				if (extra != null) {
					Intent intentExtra = null;
					if (extra instanceof Intent) {
						intentExtra = (Intent) extra;
					}

					if (intentExtra != null) {
						url = intentExtra.getStringExtra("url");
					} else if (extra instanceof String) {
						url = (String) extra;
					}
				}

				if (!TextUtils.isEmpty(url)) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri uri = Uri.parse(url);
					intent.setData(uri);
					context.startActivity(intent);
				}
			} catch (Exception ex) {}
			break;
		}
		case 45: {
			if (extra != null) {
				try {
					Intent intentExtra = null;
					if (extra instanceof Intent) {
						intentExtra = (Intent) extra;
					}

					StringUtils.toIntegerOr(intentExtra.getStringExtra("code"), -1).intValue();
					String msg = intentExtra.getStringExtra("msg");
					String status = intentExtra.getStringExtra("status");
				} catch (Exception ex) {}
			}
			break;
		}
		default: 
			break;
		} 
		if (callback != null) {
			callback.onInt(0, tag);
		}
	}

	/**
	 * Accepts two prefixes, the fixed scheme name plus "://" and the scheme in AppState.lastKey
	 * plus "://"; a null link throws, so callers check for null first.
	 */
	public static boolean isAppLink(String link) {
		if (link.startsWith(getSchemePrefix())) {
			return true;
		}
		if (link.startsWith(getLinkScheme() + "://")) {
			return true;
		}
		return false;
	}


	/**
	 * Unlike handleLink, this only resolves the tag and merges query extras into the caller's
	 * intent, running no action; a null intent skips the merge and any parse failure yields NONE.
	 */
	public static ServerTag resolveLink(String link, Intent intent) {
		if (link == null) return ServerTag.NONE;
		if (isAppLink(link)) {
			try {
				Uri uri = Uri.parse(link);
				if (intent != null) {
					Intent extra = parseQueryIntent(uri);
					if (extra != null) intent.putExtras(extra);
				}
				return parseServerTag(uri.getHost());
			} catch (Exception e) {}
		}
		return ServerTag.NONE;
	}

	public static String getLinkScheme() {
		return AppState.lastKey;
	}
	
	/**
	 * Returns null rather than an empty Intent when there are no keys or parsing throws;
	 * getQueryParameter yields the first decoded value, so a repeated key keeps only its first
	 * value.
	 */
	public static Intent parseQueryIntent(Uri uri) {
		Intent intent = null;
		try {
			Set<String> keys = parseQueryKeys(uri);
			if (keys != null && keys.size() > 0) {
				Intent extras = new Intent();
				for (String k : keys) {
					String value = uri.getQueryParameter(k);
					extras.putExtra(k, value);
				}
				intent = extras;
			}			
		} catch (Exception ex) { AppLogs.logException(ex); }
		return intent;
	}

	/**
	 * Walks the encoded query one &-separated segment at a time, taking the text before = (or the
	 * whole segment) as a decoded name. For "a=1&b&a=2" the set holds a, b in first-seen order. A
	 * trailing & ends the loop, "a=1&&b" adds an empty name, and an empty query adds one empty
	 * name because the do-while runs once.
	 */
	public static Set<String> parseQueryKeys(Uri uri) {
        String query = uri.getEncodedQuery();
        if (query == null) {
            return Collections.emptySet();
        }

        Set<String> names = new LinkedHashSet<String>();
        int start = 0;
        do {
            int nextAmpersand = query.indexOf('&', start);
            int end = nextAmpersand != -1 ? nextAmpersand : query.length();

            // The = search scans past this segment, so an = found beyond end is clamped to end and
            // the segment counts as a bare name, as with b in "b&c=1".
            int separator = query.indexOf('=', start);
            if (separator > end || separator == -1) {
                separator = end;
            }

            String name = query.substring(start, separator);
            names.add(Uri.decode(name));

            // Move past the ampersand to the next parameter.
            start = end + 1;
        } while (start < query.length());

        return Collections.unmodifiableSet(names);
    }
	
	public static String getSchemePrefix() {
		return getAppSchemeName() + "://";
	}

	public static String getAppSchemeName() {
		return "tradingking";
	}

	/**
	 * Returns -1 for NONE and for any unlisted ordinal; otherwise 1, 2 or 4 by ordinal, e.g. 25
	 * gives 4 and 26 gives 2. Ordinal 30 also starts a thread that sleeps 50 ms and then posts
	 * event 170, without blocking the caller.
	 */
	public static int getActionCode(ServerTag tag) {
		int iAction = -1;
		if (tag.equals(ServerTag.NONE)) return iAction;
		switch(tag.ordinal()) {
			case 15:
			case 16:
				iAction = 2;
				break;
			case 25:
				iAction = 4;
				break;
			case 26:
			case 28:
				iAction = 2;
				break;
			case 27:
			case 29:
				iAction = 2;
				break;
			case 30: {
				new Thread(new Runnable() {
					@Override
					public void run() {
						SystemClock.sleep(50);
						Intent intent =new Intent();
						intent.putExtra("nofince",177);
						EventBus.getDefault().postEventById(170,intent);
					}
				}).start();
				iAction = 1;
				break;
			}
			default: break;
		}
		return iAction;
	}

	
	
}

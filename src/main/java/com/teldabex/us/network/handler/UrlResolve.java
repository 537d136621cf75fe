/*
 * Static helpers for URLs. They pull a return URL or query params out of a URL, strip queries,
 * trim a command prefix, and route http(s) or memeboxus links to screens through NavigationUtil.
 * Query strings become Bundles whose values are URL-decoded strings.
 */
package com.teldabex.us.network.handler;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.teldabex.us.common.BoxLog;
import com.teldabex.us.common.utility.NavigationUtil;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

public class UrlResolve {

	private static String TAG = "UrlResolve";

	/**
	 * Static, so a single value is shared across the process; the shown code only reads and sets
	 * it.
	 */
	private static boolean live = true;

	public static boolean isLive() {
		return live;
	}

	public static void setLive(boolean live) {
		UrlResolve.live = live;
	}
	
	
	/**
	 * Gives null when returnUrl is absent or when parsing throws, for example on a null url, since
	 * Uri.parse throws on null.
	 */
	public static String redirectUrlAfterLogin(String url){
		String redirectUrl = null;
		try {
			Uri uri = Uri.parse(url);
			redirectUrl = uri.getQueryParameter("returnUrl");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return redirectUrl;
	}

	public static void parseUriAndLaunchView(Context context, Uri uri, Bundle extraData) {
		Bundle bundleBody = new Bundle();
		Bundle queryParmas = getBundleFromUri(uri);
		if (queryParmas != null) {
			bundleBody.putAll(queryParmas);
		}

		uri.toString();

		if (uri.getScheme().startsWith("http")) {
			// web link: /{type}/{id}
			List<String> segments = uri.getPathSegments();
			// Links with fewer than two segments or an unknown type open nothing.
			if (segments.size() > 1) {
				BoxLog.e("segments 0  : " + segments.get(0));
				BoxLog.e("segments 1  : " + segments.get(1));
				if ("product".equals(segments.get(0))) {
					NavigationUtil.goProduct(context, Integer.valueOf(segments.get(1)).intValue());
				} else if ("category".equals(segments.get(0))) {
					NavigationUtil.goCategory(context, Integer.valueOf(segments.get(1)), "Category");
				} else if ("campaign".equals(segments.get(0))) {
					Bundle bundle = new Bundle();
					bundle.putInt("campaignId", Integer.valueOf(segments.get(1)));
					NavigationUtil.goCampagin(context, bundle);
				} else if ("video".equals(segments.get(0))) {
					Bundle bundle = new Bundle();
					bundle.putString("videoId", segments.get(1));
					NavigationUtil.goVideoModuleActivity(context, bundle);
				}
			}
		} else if (uri.getScheme().startsWith("memeboxus")) {
			// app scheme: memeboxus://{type}/{id}
			if ("products".equals(uri.getAuthority())) {
				NavigationUtil.goProduct(context, Integer.valueOf(uri.getLastPathSegment()).intValue());
			} else if ("categories".equals(uri.getAuthority())) {
				NavigationUtil.goCategory(context, Integer.valueOf(uri.getLastPathSegment()), "Category");
			} else if ("campaigns".equals(uri.getAuthority())) {
				Bundle bundle = new Bundle();
				bundle.putInt("campaignId", Integer.valueOf(uri.getLastPathSegment()));
				NavigationUtil.goCampagin(context, bundle);
			} else if ("videos".equals(uri.getAuthority())) {
				Bundle bundle = new Bundle();
				bundle.putString("videoId", uri.getLastPathSegment());
				NavigationUtil.goVideoModuleActivity(context, bundle);
			}
		}
	}

	/**
	 * A null map gives a null Bundle; otherwise each entry is copied as a string.
	 */
	public static Bundle getBundleFromMap(Map<String, String> map) {
		Bundle b = null;
		if (map == null) {
			return b;
		}

		b = new Bundle();
		for (String key : map.keySet()) {
			b.putString(key, map.get(key));
		}
		return b;
	}

	public static Bundle getBundleFromUrlString(String url) {

		String str = null;
		int idx = url.indexOf("?");

		// A '?' at index 0 or no '?' at all leaves str null, which gives a null Bundle. For
		// example, "a?x=1" yields "x=1".
		if (idx > 0) {
			str = url.substring(idx + 1);
		}

		return getBundleFromQuery(str);
	}

	public static Bundle getBundleFromUri(Uri uri) {
		return getBundleFromQuery(uri.getQuery());
	}

	/**
	 * Only pieces that split into exactly two parts are kept. "a=1&b=x%20y&c" gives a="1" and b="x
	 * y"; "k=" and "k=a=b" are dropped. The result is null when no pair qualifies.
	 */
	private static Bundle getBundleFromQuery(String queryParams) {
		Bundle b = null;
		if (queryParams != null) {
			String[] params = queryParams.split("&");
			for (int i = 0; i < params.length; i++) {
				String p[] = params[i].split("=");
				if (p.length == 2) {
					if (b == null) {
						b = new Bundle();
					}
					b.putString(p[0], URLDecoder.decode(p[1]));
				}
			}

		}

		return b;
	}

	public static String stripQuery(String url) {
		int idx = url.indexOf("?");
		String str;
		// A '?' at index 0 is not treated as a query, so the url comes back whole.
		if (idx > 0) {
			str = url.substring(0, idx);
		} else {
			str = url;
		}

		return str;
	}

	public static String convertCommand(String cmmd) {
		String converted = cmmd.replace("matt://teldabex/", "");
		converted = converted.replace("matt://", "");
		return converted;
	}

	/**
	 * Returns the same Uri it was given.
	 */
	public static Uri convertUri(Uri uri) {
		uri.toString();
		return uri;
	}

}

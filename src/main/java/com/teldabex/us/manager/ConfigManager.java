/*
 * Loads three kinds of server data with GET requests (app config, general config and the category
 * tree) and reports each result by sendNotification with a string key, setting a matching loaded
 * flag. General config and categories are saved through SettingManager, and the getters rebuild
 * objects from those saved strings rather than from the last response. Besides this, it holds two
 * Bundles and a Uri as one-shot slots: the save methods fill them, and the fetch methods return
 * them and clear them. It also records whether a quoted coupon code was put on the clipboard.
 */
package com.teldabex.us.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.common.Config;
import com.teldabex.us.common.utility.DataUtil;
import com.teldabex.us.data.config.CategoryItem;
import com.teldabex.us.data.config.ServiceNotice;
import com.teldabex.us.data.config.SystemInfo;
import com.teldabex.us.data.config.UpdateInfo;
import com.teldabex.us.network.ApiPath;
import com.teldabex.us.network.IResponseHandler;
import com.teldabex.us.network.NetworkParams;
import com.teldabex.us.network.NetworkRequest;
import com.teldabex.us.network.NetworkSession;
import com.teldabex.us.nexus.Nexus;

import java.io.StringReader;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Config manager
 */
public class ConfigManager extends BaseManager {

	private static final String TAG = ConfigManager.class.getSimpleName();

	/**
	 * Check category loaded
	 */
	private boolean isCategoryLoaded = false;
	/**
	 * Check config loaded
	 */
	private boolean isConfigLoaded = false;
	/**
	 * Check app config loaded
	 */
	private boolean isAppConfigLoaded = false;
	/**
	 * Config object model
	 */
	private Config mConfig;
	/**
	 * System information
	 */
	private SystemInfo system;
	/**
	 * Service notice
	 */
	private ServiceNotice notice;
	/**
	 * Update version information
	 */
	private UpdateInfo update;
	/**
	 * Config variables
	 */
	private Map<String, String> variables;
	/**
	 * Category
	 */
	private List<CategoryItem> categories;


	/**
	 * These three slots are one-shot: each fetch method returns the held value and then sets it to
	 * null, so a second fetch returns null until the slot is saved again.
	 */
	private Bundle keepingData;
	private Bundle keepingLocalData;
	private Uri keepingActionUri;

	/**
	 * Check if coupon is already copied
	 */
	private boolean isCoponCodeCopied = false;

	/**
	 * Constructor
	 *
	 * @param context Context
	 */
	public ConfigManager(Context context) {
		super(context);
		init();
	}

	/**
	 * Get config manager instance
	 *
	 * @return Config manager
	 */
	public static ConfigManager get() {
		return Nexus.getInstance().fetch(
				ConfigManager.class);
	}

	/**
	 * Initialize
	 */
	private void init() {
		// Parses the category JSON saved by an earlier loadCategories, so SettingManager.get()
		// must already return an instance when this manager is built.
		categories = CategoryItem.parse(SettingManager.get().getCategories());
	}

	/**
	 * Load app configuration data
	 */
	public void loadAppConfigData() {

		NetworkParams params = new NetworkParams();
		params.put("os", "android");

		NetworkRequest request = new NetworkRequest.NetworkRequestBuilder(
				NetworkSession.getSession(), ApiPath.APP_CONFIG)
				.setHttpMethod(Request.Method.GET).setParams(params)
				.setResponseHandler(new IResponseHandler() {

					@Override
					public void onResponse(String response) {
						BoxLog.e("loadAppConfigData : " + response);

						try {
							JSONObject data = new JSONObject(response);
							// isAppConfigLoaded becomes true only when the body parses as a JSON
							// object; after a JSONException the flag keeps whatever value it had
							// before.
							parseAppConfig(data);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Sent after a parse failure too, so listeners check isAppConfigLoaded.
						sendNotification("noti/app_config/data/loaded", this);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						isAppConfigLoaded = false;
						BoxLog.e("loadAppConfigData : " + isAppConfigLoaded);
						sendNotification("noti/app_config/data/failed", this);
					}
				}).build();

		request.execute();
	}

	/**
	 * Parse app configuration data
	 *
	 * @param data
	 */
	private void parseAppConfig(JSONObject data) {

		if (data == null)
			return;

		Gson gson = new Gson();

		// The update info is replaced only when an "Update" object is present. If the key is
		// missing, the flag is still set to true while getUpdate keeps returning the earlier
		// value, or null.
		JSONObject updateObj = data.optJSONObject("Update");

		if (updateObj != null) {
			update = gson.fromJson(updateObj.toString(), UpdateInfo.class);
		}

		isAppConfigLoaded = true;

	}

	/**
	 * Check if app configuration loaded
	 *
	 * @return {@code true} if loaded
	 */
	public boolean isAppConfigLoaded() {

		return isAppConfigLoaded;
	}

	/**
	 * Load configuration data
	 */
	public void loadConfigData() {
		NetworkRequest request = new NetworkRequest.NetworkRequestBuilder(
				NetworkSession.getSession(), ApiPath.CONFIG)
				.setHttpMethod(Request.Method.GET)
				.setResponseHandler(new IResponseHandler() {

					@Override
					public void onResponse(String response) {
						BoxLog.e("loadConfigData : " + response);
						Gson gson = new Gson();

						JsonReader reader = new JsonReader(new StringReader(
								response));
						// Lenient mode lets Gson accept loosely formed JSON. A null result, such
						// as from an empty body, and a JsonParseException both go to the failure
						// branch below.
						reader.setLenient(true);
						Config configData = null;
						try {
							configData = gson.fromJson(reader,
									new TypeToken<Config>() {
									}.getType());
						} catch (JsonParseException e) {
							e.printStackTrace();
						}
						if (configData == null) {
							isConfigLoaded = false;
							// Both failure paths use this key with a trailing slash, so listeners
							// must register the exact same string.
							sendNotification("noti/config/failed/", this);
							return;
						}

						// Runs before caching, so the in-memory copy and the saved JSON both carry
						// the free-shipping change.
						configData.setFreeShipping();
						mConfig = configData;
						// Saved so that getConfigData and getStripeKey can rebuild the config
						// later from storage.
						SettingManager.get().saveConfigData(
								gson.toJson(configData));

						isConfigLoaded = true;
						sendNotification("noti/config/loaded", this);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						isConfigLoaded = false;
						sendNotification("noti/config/failed/", this);
					}
				}).build();
		request.execute();
	}

	/**
	 * Get config data loaded
	 *
	 * @return {@code true} if loaded
	 */
	public boolean isConfigLoaded() {

		return isConfigLoaded;
	}

	/**
	 * Get stripe key
	 *
	 * @return Stripe key string
	 */
	public String getStripeKey() {

		// Falls back to the saved config when nothing is in memory. This needs a prior successful
		// loadConfigData, because getConfigData returns null when nothing is saved.
		if (mConfig == null)
			mConfig = getConfigData();

		return mConfig.getStripeKey();
	}

	/**
	 * Get update information
	 *
	 * @return Update information
	 */
	public UpdateInfo getUpdate() {

		return update;
	}

	/**
	 * Load all categories
	 */
	public void loadCategories() {
		NetworkRequest request = new NetworkRequest.NetworkRequestBuilder(
				NetworkSession.getSession(), ApiPath.CATEGORIES)
				.setHttpMethod(Request.Method.GET)
				.setResponseHandler(new IResponseHandler() {

					@Override
					public void onResponse(String response) {

						BoxLog.e("loadCategories : " + response);

						// The raw body is saved without parsing; it is parsed only later, each
						// time getCategories is called.
						SettingManager.get().saveCategories(response);

						isCategoryLoaded = true;
						sendNotification("noti/categories/loaded", this);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						isCategoryLoaded = false;
						BoxLog.e("loadCategories : " + isCategoryLoaded);
						sendNotification("noti/categories/failed", this);

					}
				}).build();
		request.execute();
	}

	/**
	 * Get configuration data
	 *
	 * @return Config data
	 */
	public Config getConfigData() {
		// Parses the saved JSON again on every call, so callers get a new Config object each time;
		// this returns null when nothing is saved.
		String response = SettingManager.get().getConfigData();

		if (!TextUtils.isEmpty(response)) {
			Gson gson = new Gson();
			return gson.fromJson(response, new TypeToken<Config>() {
			}.getType());
		} else {
			return null;
		}
	}

	/**
	 * Get all categories
	 *
	 * @return Category list
	 */
	public List<CategoryItem> getCategories() {
		String response = SettingManager.get().getCategories();
		if (!TextUtils.isEmpty(response)) {
			// Parses again on every call, so the result always reflects the most recent saved
			// category response.
			return CategoryItem.parse(response);
		} else {
			return null;
		}
	}

	/**
	 * Find category by provided category id
	 *
	 * @param categoryId Category id
	 * @return Category item
	 */
	public CategoryItem findCategoryItemById(int categoryId) {
		CategoryItem item = null;
		List<CategoryItem> categoryList = getCategories();
		if (categoryList == null || categoryList.size() == 0) {
			return null;
		}
		// Returns null when there is no saved list or it is empty; otherwise it searches the whole
		// tree, including nested subcategories.
		item = findCategory(categoryList, categoryId);
		return item;
	}

	/**
	 * Find category from category list matching category id
	 *
	 * @param categoryId Category id
	 * @return Category item
	 */
	private CategoryItem findCategory(List<CategoryItem> categoryList,
									  int categoryId) {
		// Depth-first search: each item is checked, then its subcategories are searched before the
		// next sibling. With duplicate ids the first one in this order wins. For example, in [A(1,
		// subs [C(5)]), B(5)], searching for 5 returns C.
		Iterator<CategoryItem> itr = categoryList.iterator();
		CategoryItem item;
		while (itr.hasNext()) {
			item = itr.next();
			if (item.getId() == categoryId) {
				return item;
			} else {
				if (item.getSubCategories() != null) {
					item = findCategory(item.getSubCategories(), categoryId);
					if (item != null) {
						return item;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Check if all categories loaded
	 *
	 * @return {@code true} if loaded
	 */
	public boolean isCategoryLoaded() {

		return isCategoryLoaded;
	}

	public void saveKeepingData(Bundle data) {
		keepingData = data;
	}

	public void saveKeepingActionUri(Uri uri) {
		// Needs a non-null uri, because toString is called on it before it is stored.
		BoxLog.e("keepingActionUri : " + uri.toString());
		keepingActionUri = uri;
	}

	public void copyCouponCodeToClippboard(String couponCode) {

		if (!TextUtils.isEmpty(couponCode)) {
			BoxLog.e("message : " + couponCode);
			// Captures everything between the first quote character and the last one, because .+
			// is greedy; the two quote characters may be ' or " and need not match. "Use 'SAVE10'
			// now" gives SAVE10, while "'A' or 'B'" gives A' or 'B.
			String patternString = "[\"\'](.+)[\"\']";

			Pattern pattern = Pattern.compile(patternString);
			Matcher matcher = pattern.matcher(couponCode);

			if (matcher.find()) {
				DataUtil.copyString(getContext(), matcher.group(1), false);
				// Set only when a quoted part is found; once set, it stays true until
				// setCoponCodeCopied(false) is called.
				isCoponCodeCopied = true;
			}
		}

	}

	public boolean isCoponCodeCopied() {

		return isCoponCodeCopied;
	}

	public void setCoponCodeCopied(boolean bCopied) {
		isCoponCodeCopied = bCopied;
	}

	public void saveKeepingActionUri(String uri) {
		// Empty input leaves the previously held Uri in place. A parse exception is logged and
		// also leaves the old value.
		if (!TextUtils.isEmpty(uri)) {
			try {
				Uri keepingUri = Uri.parse(uri);
				BoxLog.e("keepingActionUri : " + keepingUri.toString());
				keepingActionUri = keepingUri;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public Uri fetchKeepingActionUri() {
		BoxLog.d(TAG, "keepingActionUri:" + keepingActionUri);

		if (keepingActionUri == null)
			return null;

		Uri action = keepingActionUri;
		// Cleared before returning, so the action is handed out only once.
		keepingActionUri = null;

		return action;
	}

	public Bundle fetchKeepingData() {

		if (keepingData == null)
			return null;

		BoxLog.d(TAG, "keepingActionUri:" + keepingData);
		// Returns a clone and clears the slot, so later changes to the held Bundle cannot reach
		// the caller's copy, and the next fetch returns null.
		Bundle bundle = (Bundle) keepingData.clone();
		keepingData = null;

		return bundle;
	}

	public void saveKeepingLocalData(Bundle data) {
		this.keepingLocalData = data;
	}

	public Bundle fetchKeepingLocalData() {

		if (keepingLocalData == null)
			return null;

		BoxLog.d(TAG, "keepingActionUri:" + keepingLocalData);
		Bundle bundle = (Bundle) keepingLocalData.clone();
		keepingLocalData = null;

		return bundle;
	}

}

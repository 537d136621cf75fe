package com.teldabex.us.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.network.ApiPath;
import com.teldabex.us.network.IResponseHandler;
import com.teldabex.us.network.NetworkRequest;
import com.teldabex.us.network.NetworkSession;
import com.teldabex.us.network.handler.ApiHandler;
import com.teldabex.us.nexus.Nexus;
import com.teldabex.us.wishlist.WishList;
import com.teldabex.us.wishlist.WishListItem;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Favorites manager
 */
public class FavoritesManager extends BaseManager {

	/**
	 * Class name of this object instance
	 */
	private static final String TAG = FavoritesManager.class.getSimpleName();

	/**
	 * Wish list api handler
	 */
	private ApiHandler<List<WishList>> getWishListApi;
	/**
	 * Add wish list api handler
	 */
	private ApiHandler<List<WishList>> addWishListApi;
	/**
	 * Delete wish list api handler
	 */
	private ApiHandler<List<WishList>> deleteWishListApi;
	/**
	 * Wish list
	 */
	private List<WishList> wishListList;

	/**
	 * Wish list callback
	 */
	public interface WishListCallback {
		void onResult();
	}

	/**
	 * Get favorites manager instance
	 *
	 * @return Favorites manager
	 */
	public static FavoritesManager get() {
		return Nexus.getInstance().fetch(FavoritesManager.class);
	}

	/**
	 * Constructor
	 *
	 * @param context Context in use
	 */
	public FavoritesManager(Context context) {
		super(context);
	}

	/**
	 * Request wish list and store to client
	 *
	 */
	public void requestWishList() {
		NetworkRequest request = new NetworkRequest.NetworkRequestBuilder(
				NetworkSession.getSession(), ApiPath.WISH_LIST)
				.setHttpMethod(Request.Method.GET)
				.setResponseHandler(new IResponseHandler() {
					@Override
					public void onResponse(String response) {
						BoxLog.e("requestWishList : " + response);
						Gson gson = new Gson();
						// Gson returns null for an empty body, leaving wishListList null;
						// getWishListCount reports 0 in that case.
						wishListList = gson.fromJson(response,
								new TypeToken<List<WishList>>() {
								}.getType());
						sendNotification("noti/wish_list/loaded",
								wishListList);
					}

					@Override
					public void onErrorResponse(VolleyError error) {

						// Failures only show a toast and send no notification, so listeners
						// waiting for "noti/wish_list/loaded" get nothing.
						Toast.makeText(getContext(), errorHandler(error),
								Toast.LENGTH_LONG).show();

					}
				}).build();
		request.execute();
	}

	/**
	 * Get wish list
	 *
	 * @return Loaded wish list
	 */
	public List<WishList> getWishList() {
		return wishListList;
	}

	public int getWishListCount() {
		return wishListList == null ? 0 : wishListList.size();
	}

	/**
	 * Get wish list id
	 *
	 * @return Id of wish list
	 */
	public int getWishListId() {
		// Only the first list is used; -1 means no list has been loaded yet.
		if (wishListList != null && wishListList.size() > 0) {
			return wishListList.get(0).getId();
		}
		return -1;
	}

	/**
	 * Check if wish list is added
	 *
	 * @param productId Product id
	 * @return {@code true} if wish list is added
	 */
	public boolean isWishListAdded(int productId) {
		List<WishListItem> itemList;
		if (wishListList != null && wishListList.size() > 0) {
			// Only items in the first list are checked, and entries with a null item or product
			// are skipped.
			itemList = wishListList.get(0).getItems();
			if (itemList != null) {
				for (WishListItem list : itemList) {
					if (list != null && list.getProduct() != null
							&& list.getProduct().getId() == productId) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Delete wish list via network
	 *
	 * @param itemId Id of item to be deleted
	 */
	public void deleteWishList(int wishListId, int itemId) {
		NetworkRequest request = new NetworkRequest.NetworkRequestBuilder(
				NetworkSession.getSession(), String.format(
						ApiPath.DELETE_WISH_LIST, wishListId, itemId))
				.setHttpMethod(Request.Method.DELETE)
				.setResponseHandler(new IResponseHandler() {
					@Override
					public void onResponse(String response) {
						BoxLog.e("deleteWishList : " + response);
						Gson gson = new Gson();
						// The delete and add responses return the whole list, which replaces the
						// cached one.
						wishListList = gson.fromJson(response,
								new TypeToken<List<WishList>>() {
								}.getType());
						sendNotification("noti/wish_list/deleted",
								wishListList);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(getContext(), errorHandler(error),
								Toast.LENGTH_LONG).show();
					}
				}).build();
		request.execute();
	}

	/**
	 * Add wish list
	 *
	 * @param wishListId Id of wish list
	 * @param productId  Id of product
	 */
	public void addWishList(int wishListId, int productId) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("ProductId", productId);
			if (wishListId < 0) {
				// JSONObject.put with a null value removes the key, so the body omits WishlistId
				// entirely, e.g. {"ProductId":12}.
				jsonObj.put("WishlistId", null);
			} else {
				jsonObj.put("WishlistId", wishListId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BoxLog.w("addWishList : " + jsonObj.toString());
		NetworkRequest request = new NetworkRequest.NetworkRequestBuilder(
				NetworkSession.getSession(), ApiPath.WISH_LIST)
				.setHttpMethod(Request.Method.POST)
				.setContentType("application/json")
				.setJSONOparam(jsonObj.toString())
				.setResponseHandler(new IResponseHandler() {
					@Override
					public void onResponse(String response) {
						BoxLog.e("addWishList : " + response);
						Gson gson = new Gson();
						wishListList = gson.fromJson(response,
								new TypeToken<List<WishList>>() {
								}.getType());
						sendNotification("noti/wish_list/added",
								wishListList);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(getContext(), errorHandler(error),
								Toast.LENGTH_LONG).show();
					}
				}).build();
		request.execute();
	}

	/**
	 * Common error handler
	 *
	 * @param error error data
	 * @return Error string
	 */
	private String errorHandler(VolleyError error) {
		// Used for all three requests. It falls back to the generic message when there is no
		// response, the body is not JSON, or "Error" is missing or empty (optString returns "").
		NetworkResponse response = error.networkResponse;
		String errorString = null;

		if (response != null) {
			String body;

			try {
				body = new String(response.data, "UTF-8");
				JSONObject errorObject = new JSONObject(body);
				errorString = errorObject.optString("Error");

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (TextUtils.isEmpty(errorString)) {
			errorString = "Network Error : Please try it later";
		}

		return errorString;
	}
}

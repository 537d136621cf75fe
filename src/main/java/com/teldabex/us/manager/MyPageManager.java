/*
 * Sends the account-page server calls (loyalty, order history and detail, address delete, verify,
 * save and default, newsletter, account update) and reports each outcome by posting a named
 * notification through sendNotification. The three GET calls go through ApiHandler objects built
 * once in the constructor, with this manager as their receive listener. Every other call builds a
 * one-off NetworkRequest on the current NetworkSession and executes it at once. Calls that report
 * only a status use a header callback for success and statusOnError for failure, so listeners get
 * a status code under the same name either way.
 */
package com.teldabex.us.manager;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.mypage.Address;
import com.teldabex.us.mypage.Loyalty;
import com.teldabex.us.mypage.order.Order;
import com.teldabex.us.mypage.order.OrderDetail;
import com.teldabex.us.network.ApiPath;
import com.teldabex.us.network.IResponseHandler;
import com.teldabex.us.network.NetworkRequest;
import com.teldabex.us.network.NetworkSession;
import com.teldabex.us.network.handler.ApiDataParser;
import com.teldabex.us.network.handler.ApiHandler;
import com.teldabex.us.nexus.Nexus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPageManager extends BaseManager {

	private static final String TAG = MyPageManager.class.getSimpleName();

	/**
	 * These handlers are created once and reused for every request. Each one parses the reply into
	 * its type parameter through ApiDataParser. Their last constructor argument has the same
	 * "noti/..." form as the names passed to sendNotification.
	 */
	private ApiHandler<Loyalty> loyalty;
	private ApiHandler<List<Order>> orderList;
	private ApiHandler<OrderDetail> orderDetail;
	private ApiHandler<Address> verfyAddress;

	/**
	 * Returns the instance that Nexus.getInstance().fetch supplies for this class; it does not
	 * construct a new one.
	 */
	public static MyPageManager get() {
		return Nexus.getInstance().fetch(MyPageManager.class);
	}

	public MyPageManager(Context context) {
		super(context);
		loyalty = new ApiHandler<Loyalty>(
				ApiPath.LOYALTY,
				new ApiDataParser("", new TypeToken<Loyalty>(){}.getType()),
				Request.Method.GET,
				"noti/user/loyalty/loaded");
		loyalty.setOnReceiveListener(this);
		
		orderList = new ApiHandler<List<Order>>(
				ApiPath.ORDER_LIST,
				new ApiDataParser("", new TypeToken<List<Order>>(){}.getType()),
				Request.Method.GET,
				"noti/user/order/list"
				);
		orderList.setOnReceiveListener(this);
		
		// The path starts as null because it depends on the order. requestOrderHistoryDetail sets
		// it before every request.
		orderDetail= new ApiHandler<OrderDetail>(
				null,
				new ApiDataParser("", new TypeToken<OrderDetail>(){}.getType()),
				Request.Method.GET,
				"noti/user/order/detail"
				);
		orderDetail.setOnReceiveListener(this);
	}
	
	public void requestLoyalty() {
		loyalty.request();
	}
	
	public void requestOrderHisorty() {
		orderList.request();
	}
	
	public void requestOrderHistoryDetail(int orderId) {
		// ORDER_HISTORY is a format string, and the order id is put into it. For example, orderId
		// 42 fills its placeholder with "42". The shared handler keeps this path until the next
		// detail call replaces it.
		orderDetail.setPath(String.format(ApiPath.ORDER_HISTORY, orderId));
		orderDetail.request();
	}

	/**
	 * delete selected address
	 * @param addressId - given address id to delete
	 */
	public void deleteAddress(int addressId) {
		// The result of the delete is reported only as the HTTP status code.
		NetworkRequest request = new NetworkRequest
		.NetworkRequestBuilder(NetworkSession.getSession(),
				String.format(ApiPath.UPDATE_ADDRESS, addressId))
		.setHttpMethod(Request.Method.DELETE)
		.setHeaderCallBack(new NetworkRequest.HeaderCallback() {

			// Success posts the raw status, for example 200 or 204. Failure posts through
			// statusOnError under the same name, with 0 when there was no response.
			@Override
			public void onComplete(NetworkResponse networkResponse) {
				BoxLog.e("delete Address : " + networkResponse.statusCode);
				sendNotification("noti/address/delete", networkResponse.statusCode);
			}
		})
		.setResponseHandler(statusOnError("noti/address/delete"))
		.build();

		request.execute();
	}
	
	public void verifyAddress(String address1, String address2, String zip5, String city, String state) {
		JSONObject jsonObj = new JSONObject();

		try {
			// Android's JSONObject.put removes the key when the value is null. So a null address2
			// leaves Address2 out of the body instead of sending a null.
			jsonObj.put("Address1", address1);
			jsonObj.put("Address2", address2);
			jsonObj.put("City", city);
			jsonObj.put("Zip5", zip5);
			jsonObj.put("State", state);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		NetworkRequest request = new NetworkRequest
		.NetworkRequestBuilder(NetworkSession.getSession(),
				ApiPath.VERIFY_ADDRESS)
		.setHttpMethod(Request.Method.POST)
		.setContentType("application/json")
		.setJSONOparam(jsonObj.toString())
		.setResponseHandler(new IResponseHandler() {

			@Override
			public void onResponse(String response) {
				BoxLog.e("response : " + response);
				// The whole body is mapped onto Address with Gson. An empty body gives a null
				// result.
				Address result = new Gson().fromJson(response, new TypeToken<Address>(){}.getType());
				sendNotification("noti/address/verify", result);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				BoxLog.e("error : " + error.getMessage());
				String responseString = error.networkResponse == null ? null : new String(error.networkResponse.data);
				// On failure the data argument is null and the VolleyError goes as a third
				// argument. Listeners on this name can tell failure from success by that argument.
				sendNotification("noti/address/verify", null, error);
			}
		})
		.build();

		request.execute();

	}
	
	/**
	 * 
	 * @param address
	 * @param address2
	 * @param zip5
	 * @param city
	 * @param state
	 * @param name - full name
	 * @param data - verified address; if not null, its properties are sent too
	 * @param businessName - sent only if not empty
	 */
	public void saveAddress(String address, String address2, String zip5, String city, String state, String name, Address data, String businessName) {
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("FullName", name);
			jsonObj.put("Address1", address);
			jsonObj.put("Address2", address2);
			jsonObj.put("City", city);
			jsonObj.put("State", state);
			// zip5 must not be null. trim() would throw NullPointerException, which the
			// JSONException catch does not handle.
			jsonObj.put("Zip5", zip5.trim());
			// set verified data if verification success.
			if (data != null) {
				// This applies only when verification returned an Address. Its getZip4() must be
				// non-null for the same trim reason. Its phone, country code and verified flag are
				// copied as is.
				jsonObj.put("Zip4", data.getZip4().trim());
				jsonObj.put("CountryCode", data.getCountryCode());
				jsonObj.put("PhoneNumber", data.getPhoneNumber());
				jsonObj.put("IsVerified", data.isVerified());
			}

			// TextUtils.isEmpty is true for both null and "". In either case the BusinessName key
			// is left out entirely.
			if (!TextUtils.isEmpty(businessName)) {
				jsonObj.put("BusinessName", businessName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		BoxLog.i("saveAddress : " + jsonObj.toString());
		
		NetworkRequest request = new NetworkRequest
		.NetworkRequestBuilder(NetworkSession.getSession(),
				ApiPath.SAVE_ADDRESS)
		.setHttpMethod(Request.Method.POST)
		.setContentType("application/json")
		.setJSONOparam(jsonObj.toString())
		.setResponseHandler(new IResponseHandler() {

			@Override
			public void onResponse(String response) {
				BoxLog.e("response : " + response);
				// The saved address is returned to listeners as an Address parsed from the reply.
				// On an error they get null plus the VolleyError, the same pattern as
				// verifyAddress.
				Address result = new Gson().fromJson(response, new TypeToken<Address>(){}.getType());
				sendNotification("noti/address/save", result);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				BoxLog.e("error : " + error.getMessage());
				String responseString = error.networkResponse == null ? null : new String(error.networkResponse.data);
				sendNotification("noti/address/save", null, error);
			}
		})
		.build();

		request.execute();
	}

	/**
	 * update given address id for default shipping address.
	 * @param addressId - given address id.
	 */
	public void updateDefaultAddress(int addressId) {
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("DefaultShippingId", addressId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The progress indicator is shown before the request goes out. The success header callback
		// posts the matching hide just before the update status.
		sendNotification("noti/progress/show");
		NetworkRequest request = new NetworkRequest
		.NetworkRequestBuilder(NetworkSession.getSession(),
				ApiPath.SAVE_DEFAULT_ADDRESS)
		.setHttpMethod(Request.Method.PUT)
		.setContentType("application/json")
		.setJSONOparam(jsonObj.toString())
		.setHeaderCallBack(new NetworkRequest.HeaderCallback() {
			@Override
			public void onComplete(NetworkResponse networkResponse) {
				sendNotification("noti/progress/hide");
				sendNotification("noti/address/default/update", networkResponse.statusCode);
			}
		})
		.setResponseHandler(statusOnError("noti/address/default/update"))
		.build();

		request.execute();
	}

	/**
	 * update newsletter subscribe or not.
	 * @param status - true or false.
	 */
	public void subscribeNewsletter(boolean status) {


		NetworkRequest request = new NetworkRequest
		.NetworkRequestBuilder(NetworkSession.getSession(),
				String.format(ApiPath.NEWSLETTER_SUBSCRIBE, status ? 1 : 0))
		.setHttpMethod(Request.Method.POST)
		.setContentType("application/json")
		.setResponseHandler(new IResponseHandler() {

			// The body is ignored because success is posted by the header callback below. On
			// failure the status is posted under the same name, or 0 when there is no network
			// response.
			@Override
			public void onResponse(String response) {
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				sendNotification("noti/subscribe/newsletter", error.networkResponse == null ? 0 : error.networkResponse.statusCode);
			}
		})
		.setHeaderCallBack(new NetworkRequest.HeaderCallback() {
			@Override
			public void onComplete(NetworkResponse networkResponse) {

				sendNotification("noti/subscribe/newsletter", networkResponse.statusCode);
			}
		})
		.build();

		request.execute();


	}

	/**
	 * update account information  
	 * @param firstName
	 * @param lastName
	 * @param email
	 * @param birthday
	 * @param password - hashed with the current and the new email
	 */

	public void updateAccount(String firstName, String lastName, String email, String birthday, String password) {

		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("FirstName", firstName);
			jsonObj.put("LastName", lastName);
			jsonObj.put("Email", email);
			jsonObj.put("Birthday", birthday);
			// The old hash pairs the password with the email the session currently holds. The new
			// hash pairs the same password with the submitted email. The server therefore gets
			// both forms when the email changes.
			jsonObj.put("OldPasswordHash", NetworkSession.buildPasswordHash(getSession().getUserEmail(), password));
			jsonObj.put("NewPasswordHash", NetworkSession.buildPasswordHash(email, password));
			// The password version is read from NetworkSession.getSession(), while the current
			// email above comes from getSession().
			jsonObj.put("PWVersion", NetworkSession.getSession().getPasswordVersion());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		NetworkRequest request = new NetworkRequest
		.NetworkRequestBuilder(NetworkSession.getSession(),
				ApiPath.ACCOUNT_UPDATE)
		.setHttpMethod(Request.Method.PUT)
		.setContentType("application/json")
		.setJSONOparam(jsonObj.toString())
		.setHeaderCallBack(new NetworkRequest.HeaderCallback() {

			@Override
			public void onComplete(NetworkResponse networkResponse) {

				BoxLog.e(networkResponse.statusCode);
				// Unlike the other status calls, this one posts the whole NetworkResponse rather
				// than just its status code. That lets listeners read headers or body as well.
				sendNotification("noti/edit/personal",networkResponse);
			}
		})
		.setResponseHandler(new IResponseHandler() {
			@Override
			public void onResponse(String response) {
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// error.networkResponse can be null, for example on a timeout. In that case
				// listeners on noti/edit/personal receive null rather than a response.
				sendNotification("noti/edit/personal", error.networkResponse);
			}
		})
		.build();


		request.execute();


	}


	/** Posts a failed call's status (0 without a response) under the name its success posts. */
	private IResponseHandler statusOnError(final String name) {
		return new IResponseHandler() {
			@Override
			public void onResponse(String response) {
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// A timeout or connection failure has no networkResponse, so listeners receive 0.
				// Otherwise they receive the server's error status, for example 400.
				sendNotification(name, error.networkResponse == null ? 0 : error.networkResponse.statusCode);
			}
		};
	}

	interface CallbackUpdateAccount {
		public void onResult(int code);
	}
}

/*
 * Sends the checkout network calls: fetching a Braintree client token, placing an order, saving a
 * shipping address phone number and deleting a saved card. Token and phone results go to caller
 * callbacks, while order and card-deletion results are posted as Nexus notifications whose body is
 * the parsed or raw result on success or the Volley NetworkResponse on failure. processCheckout
 * assembles the order JSON, picking payment detail fields by payment method.
 */
package com.teldabex.us.manager;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldabex.us.cart.CartItem;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.mypage.order.OrderDetail;
import com.teldabex.us.network.ApiPath;
import com.teldabex.us.network.IResponseHandler;
import com.teldabex.us.network.NetworkRequest;
import com.teldabex.us.network.NetworkSession;
import com.teldabex.us.nexus.Nexus;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Use this manager for checkout related actions
 * </p>
 */

public class CheckoutManager extends BaseManager {

    /**
     * Receives the Braintree token; it is called only on success.
     */
    public interface TokenCallback {
        public void onResult(String token);
    }

    public interface PhoneNumberCallback {
        public void onResult(boolean success, String message);
    }

    public CheckoutManager(Context context) {
        super(context);

    }

    public static CheckoutManager get() {
        return Nexus.getInstance().fetch(CheckoutManager.class);
    }

    /**
     * The raw response body is passed to cb as the token; on failure cb is not called, the status
     * code is logged when present and a toast is shown.
     */
    public void getBrainTreeToken(final TokenCallback cb) {
        NetworkRequest request = new NetworkRequest.NetworkRequestBuilder(NetworkSession.getSession(),
                ApiPath.GET_BRAINTREE_TOKEN).setHttpMethod(Method.GET)
                .setResponseHandler(new IResponseHandler() {

                    @Override
                    public void onResponse(String result) {

                        if (cb != null) {
                            cb.onResult(result);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        if (volleyError.networkResponse != null) {
                            BoxLog.e(volleyError.networkResponse.statusCode);
                        }

                        Toast.makeText(getContext(), "Error happend during getting BrainTree call", Toast.LENGTH_SHORT).show();

                    }
                }).build();

        request.execute();
    }

    /**
     * Posts noti/payment/complete with an OrderDetail on success or the failure's NetworkResponse,
     * which can be null, so listeners must tell the two apart by type. cartItemList must not be
     * null: the loop would throw outside the JSONException catch.
     */
    public void processCheckout(String paymentMethod, boolean saveCreditCard, String token, int creditCardId, int shippingAddressId, int rewardpointSpent, List<CartItem> cartItemList, int shippingOptionId) {

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("PaymentMethod", paymentMethod);

            if (!"free".equals(paymentMethod)) {
                // since free doesn't require payment details
                JSONObject paymentDetails = new JSONObject();

                // For stripe, a positive creditCardId wins: creditCardId 12 gives PaymentDetails
                // {CreditCardID: 12}, while 0 sends the token and the save flag instead. Any other
                // non-free method except braintree_paypal sends an empty PaymentDetails object.
                if ("stripe".equals(paymentMethod)) {
                    if (creditCardId > 0) {
                        // For the case, using saved Credit Card (Order -> Saved Credit Card)
                        paymentDetails.put("CreditCardID", creditCardId);
                    }else{ 
                        // For the case, using instant Credit Card (Order -> + Credit Card)
                        paymentDetails.put("Token", token);
                        paymentDetails.put("SaveCreditCard", saveCreditCard);
                    }
                } else if ("braintree_paypal".equals(paymentMethod)) {
                    paymentDetails.put("Token", token);
                }
                jsonObj.put("PaymentDetails", paymentDetails);
            }

            JSONArray cartArray = new JSONArray();
            // Only the id, type and quantity of each cart item are sent.
            for (CartItem cartItem : cartItemList) {
                JSONObject cartObject = new JSONObject();
                cartObject.put("ProductId", cartItem.getProductId());
                cartObject.put("ProductType", cartItem.getProductType());
                cartObject.put("Quantity", cartItem.getQuantity());
                cartArray.put(cartObject);
            }

            jsonObj.put("Cart", cartArray);

            jsonObj.put("ShippingAddressId", shippingAddressId);
            jsonObj.put("ShippingOptionID", shippingOptionId);
            jsonObj.put("RewardpointsSpent", rewardpointSpent);
            // These three fields mark every order as coming from the Android app client.
            jsonObj.put("IsApp", true);
            jsonObj.put("Platform", "android_app");
            jsonObj.put("OS", "android");

        } catch (JSONException e) {
            // A JSONException is only printed; the request still goes out with the fields added
            // before it.
            e.printStackTrace();
        }

        // payment tokens are kept out of the log
        BoxLog.e("checkout payment method : " + jsonObj.optString("PaymentMethod"));

        NetworkRequest request = new NetworkRequest.NetworkRequestBuilder(NetworkSession.getSession(), ApiPath.ORDER)
                .setHttpMethod(Method.POST).setContentType("application/json").setJSONOparam(jsonObj.toString())
                .setHeaderCallBack(new NetworkRequest.HeaderCallback() {

                    // The header callback only logs the status code; the outcome is handled in the
                    // response handler.
                    @Override
                    public void onComplete(NetworkResponse response) {

                        BoxLog.e("onComplete : " + response.statusCode);

                    }
                }).setResponseHandler(new IResponseHandler() {

                    @Override
                    public void onResponse(String result) {

                        BoxLog.e("onResponse : " + result);

                        Gson gson = new Gson();
                        // The TypeToken yields the plain OrderDetail class type, so this parses
                        // the body into one OrderDetail.
                        OrderDetail order = gson.fromJson(result, new TypeToken<OrderDetail>() {
                        }.getType());

                        sendNotification("noti/payment/complete", order);

                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        // networkResponse is null when no HTTP response arrived, such as on a
                        // timeout, and is posted as is.
                        sendNotification("noti/payment/complete", volleyError.networkResponse);

                    }
                }).build();

        request.execute();
    }


    /**
     * Sends a PUT to the address path formatted with shippingAddressId, with PhoneNumber as the
     * only field. callback may be null; on success it gets true and no message, on failure false
     * with the raw error body decoded as UTF-8, or null when no response arrived.
     */
    public void savePhoneNumber(int shippingAddressId, String phone, final PhoneNumberCallback callback) {


        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("PhoneNumber", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkRequest request = new NetworkRequest.NetworkRequestBuilder(NetworkSession.getSession(),
                String.format(ApiPath.UPDATE_ADDRESS, shippingAddressId)).setHttpMethod(Method.PUT)
                .setJSONOparam(jsonObj.toString()).setContentType("application/json")
                .setResponseHandler(new IResponseHandler() {

                    @Override
                    public void onResponse(String result) {

                        BoxLog.e("response : " + result);

                        if (callback != null) {
                            callback.onResult(true, null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (callback != null) {
                            try {
                                String result = volleyError.networkResponse != null
                                        ? new String(volleyError.networkResponse.data, "UTF-8") : null;
                                BoxLog.e("error : " + result);
                                callback.onResult(false, result);
                            } catch (UnsupportedEncodingException e) {
                                // UTF-8 is supported on every Java platform, so this branch does
                                // not run in practice; if it did, callback would not be called.
                                e.printStackTrace();
                            }

                        }
                    }
                }).build();

        request.execute();

    }

    /**
     * Posts "noti/card/delete" with the response text, or with the NetworkResponse of a failure.
     */
    public void deleteCard(int cardId) {
        // The card id is filled into the DELETE_CARD path, and the request has no body.
        NetworkRequest request = new NetworkRequest.NetworkRequestBuilder(NetworkSession.getSession(),
                String.format(ApiPath.DELETE_CARD, cardId)).setHttpMethod(Method.DELETE)
                .setResponseHandler(new IResponseHandler() {

                    @Override
                    public void onResponse(String result) {
                        sendNotification("noti/card/delete", result);
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        sendNotification("noti/card/delete", volleyError.networkResponse);

                    }
                }).build();
        request.execute();
    }

}

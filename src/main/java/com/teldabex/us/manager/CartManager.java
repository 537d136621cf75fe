package com.teldabex.us.manager;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldabex.us.R;
import com.teldabex.us.cart.CartDiscountAndPoints;
import com.teldabex.us.cart.CartItem;
import com.teldabex.us.network.ApiPath;
import com.teldabex.us.network.IResponseHandler;
import com.teldabex.us.network.NetworkParams;
import com.teldabex.us.network.NetworkRequest;
import com.teldabex.us.network.NetworkSession;
import com.teldabex.us.nexus.Nexus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Use this manager for cart related actions
 * </p>
 */

public class CartManager extends BaseManager {

    public interface DiscountCallback {
        void onResult(Object result);
    }

    /** The cart as last answered; every answer refills this one list, so screens holding it redraw the new contents. */
    private final List<CartItem> cart = new ArrayList<>();

    /** A discount asked for while the cart loads waits for it, so checkout totals the loaded cart. */
    private boolean cartLoading;
    private Runnable afterCart;

    /**
     * Only forwards the context; no behaviour beyond BaseManager.
     */
    public CartManager(Context context) {
        super(context);
       
    }

    public static CartManager get() {
        return Nexus.getInstance().fetch(CartManager.class);
    }

    public void loadCart() {
        cartLoading = true;
        send(Request.Method.GET, ApiPath.GET_CART_ITEM, null, "noti/cart/loaded", 0);
    }

    /** Sets the product's quantity in the cart (the server takes it as the new quantity). */
    public void updateCartItem(int productId, int quantity) {
        JSONObject json = new JSONObject();
        try {
            json.put("ProductId", productId).put("Quantity", quantity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(Request.Method.POST, ApiPath.ADD_CART_ITEM, json.toString(), "noti/cart/modified", 0);
    }

    /** Adds one unit of the product: the cart is read first, since the server sets quantities outright. */
    public void addCartItem(int productId) {
        send(Request.Method.GET, ApiPath.GET_CART_ITEM, null, "noti/cart/added", productId);
    }

    public void deleteCartItem(int productId) {
        send(Request.Method.DELETE, String.format(ApiPath.DELETE_CART_ITEM, productId), null, "noti/cart/deleted", 0);
    }

    /** Posts the cart under name, or (failure) a null body with the error message as sender. */
    private void send(int method, String path, String json, final String name, final int addProductId) {
        NetworkRequest.NetworkRequestBuilder builder = new NetworkRequest.NetworkRequestBuilder(NetworkSession.getSession(), path).setHttpMethod(method);
        if (json != null) {
            builder.setContentType("application/json").setJSONOparam(json);
        }
        builder.setResponseHandler(new IResponseHandler() {
            @Override
            public void onResponse(String response) {
                List<CartItem> items = new Gson().fromJson(response, new TypeToken<List<CartItem>>() {}.getType());
                cart.clear();
                cart.addAll(items);
                if (addProductId > 0) {
                    int quantity = 1;
                    for (CartItem item : cart) {
                        if (item.getProductId() == addProductId) quantity += item.getQuantity();
                    }
                    JSONObject add = new JSONObject();
                    try {
                        add.put("ProductId", addProductId).put("Quantity", quantity);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    send(Request.Method.POST, ApiPath.ADD_CART_ITEM, add.toString(), name, 0);
                } else {
                    sendNotification(name, cart);
                }
                cartLoaded(name);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                sendNotification(name, null, errorMessage(error));
                cartLoaded(name);
            }
        }).build().execute();
    }

    private void cartLoaded(String name) {
        if ("noti/cart/loaded".equals(name)) {
            cartLoading = false;
            Runnable next = afterCart;
            afterCart = null;
            if (next != null) {
                next.run();
            }
        }
    }

    /**
     * Asks for the cart's discount and points with the coupon code (null: none) and shipping option; callback gets
     * CartDiscountAndPoints, or null on failure.
     */
    public void loadDiscountAndPoints(String couponCode, int shippingOptionId, int rewardpointsSpent, DiscountCallback callback) {
        NetworkParams params = new NetworkParams();
        params.put("CouponCode", couponCode);
        params.put("ShippingOptionID", shippingOptionId);
        params.put("RewardpointsSpent", rewardpointsSpent);
        discount(Request.Method.GET, ApiPath.CART_DISCOUNT_AND_POINTS, params, callback);
    }

    /** Removes the coupon from the cart; callback gets the NetworkResponse (204), or null on failure. */
    public void deleteCoupon(int couponId, DiscountCallback callback) {
        discount(Request.Method.DELETE, ApiPath.CART_DISCOUNT_AND_POINTS + "/" + couponId, null, callback);
    }

    private void discount(final int method, final String path, final NetworkParams params, final DiscountCallback callback) {
        if (cartLoading) {
            afterCart = new Runnable() {
                @Override
                public void run() {
                    discount(method, path, params, callback);
                }
            };
            return;
        }
        final NetworkResponse[] status = new NetworkResponse[1];
        new NetworkRequest.NetworkRequestBuilder(NetworkSession.getSession(), path).setHttpMethod(method).setParams(params)
                .setHeaderCallBack(new NetworkRequest.HeaderCallback() {
                    @Override
                    public void onComplete(NetworkResponse response) {
                        status[0] = response;
                    }
                }).setResponseHandler(new IResponseHandler() {
                    @Override
                    public void onResponse(String response) {
                        callback.onResult(TextUtils.isEmpty(response) ? status[0] : new Gson().fromJson(response, CartDiscountAndPoints.class));
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onResult(null);
                    }
                }).build().execute();
    }

    /** The server's {"Error": message}, else the app's generic one. */
    private String errorMessage(VolleyError error) {
        try {
            return new JSONObject(new String(error.networkResponse.data, "UTF-8")).getString("Error");
        } catch (Exception e) {
            return getContext().getString(R.string.response_error_msg_refresh);
        }
    }
}

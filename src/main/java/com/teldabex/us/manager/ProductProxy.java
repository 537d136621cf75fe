/*
 * Fetches home, product, category, review and account data from the server and publishes each
 * result as a named notification instead of returning it. Home, detail, video, review, seller,
 * category and campaign data go through ApiHandler objects built once in the constructor. Those
 * handlers report back through this object's own listener methods, either directly or through a
 * wrapping listener. Handlers whose data depends on an id have their path rewritten just before
 * each request. The other calls build a fresh NetworkRequest each time, parse the body with Gson
 * or org.json inside its callbacks, and send the result, often paired with the product or category
 * id. Only the home contents and the hard-coded list keep loaded flags, and their getters return
 * null until the flag is set.
 */
package com.teldabex.us.manager;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldabex.us.R;
import com.teldabex.us.campaign.Campaign;
import com.teldabex.us.category.Benefit;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.common.video.ProductVideo;
import com.teldabex.us.data.config.CategoryItem;
import com.teldabex.us.data.config.SystemInfo;
import com.teldabex.us.home.MainDataContent;
import com.teldabex.us.network.ApiPath;
import com.teldabex.us.network.IResponseHandler;
import com.teldabex.us.network.NetworkRequest;
import com.teldabex.us.network.NetworkSession;
import com.teldabex.us.network.handler.ApiDataParser;
import com.teldabex.us.network.handler.ApiHandler;
import com.teldabex.us.nexus.Nexus;
import com.teldabex.us.product.AmazonItem;
import com.teldabex.us.product.MinimumProduct;
import com.teldabex.us.product.Product;
import com.teldabex.us.product.ReviewAnalysis;
import com.teldabex.us.product.Seller;
import com.teldabex.us.video.VideoTabData;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductProxy extends BaseManager
{
    private static final String    TAG = ProductProxy.class.getSimpleName();
    public static final long EXPIRE_TIME = 600000l;   /** Product Expiration : 10Min */

    /**
     * 1000 * 30 gives 30 000, which is 30 seconds when read as milliseconds; it is passed as an
     * extra constructor argument only to the home and hard-coded list handlers.
     */
    private static final int CACHE_PERIOD_SHORT  = 1000 * 30;

    /**
     * No listener is attached to this handler in the constructor; loadMainContents installs one on
     * every call.
     */
    private ApiHandler<MainDataContent> mainContents;
    private ApiHandler<List<MinimumProduct>> mHardCodedList;
    private ApiHandler<VideoTabData> mVideoModule;
    private ApiHandler<Product> mProductDetail;
    private ApiHandler<AmazonItem> mAmazon;
    private ApiHandler<List<ProductVideo>> mVideoInfo;
    private ApiHandler<ReviewAnalysis> mReviewAnalysis;

    private ApiHandler<CategoryItem> mCategoryInfo;
    private ApiHandler<Campaign> mCampaign;
    private ApiHandler<List<Seller>> mSellerApiHandler;

    private long timestamp = 0;
    /**
     * Both flags start false and are only ever set to true, by the wrapping listeners in the two
     * load methods; no code shown here resets them.
     */
    private boolean isMainContentloaded = false;
    private boolean isHardCodedLoaded = false;

    public ProductProxy(Context context)
    {
        super(context);

        // Each parser gets an anonymous TypeToken subclass so that the full generic type, such as
        // List<MinimumProduct>, survives Java's type erasure and Gson can build the right objects;
        // the "noti/..." string names the notification tied to that handler.
        mainContents = new ApiHandler<MainDataContent>(ApiPath.HOME, new ApiDataParser("",
                new TypeToken<MainDataContent>() {
                }.getType()), Request.Method.GET, "noti/main/loaded", CACHE_PERIOD_SHORT);

        mHardCodedList = new ApiHandler<List<MinimumProduct>>(ApiPath.CATEGORY_HARDCODE_POPULAR_ITEMS, new ApiDataParser("",
                new TypeToken<List<MinimumProduct>>() {
                }.getType()), Request.Method.GET, "noti/hard/code", CACHE_PERIOD_SHORT);
        mHardCodedList.setOnReceiveListener(this);

        mVideoModule = new ApiHandler<VideoTabData>(ApiPath.VIDEO_MODULE_DATA, new ApiDataParser("", new TypeToken<VideoTabData>() {
        }.getType()), Request.Method.GET, "noti/video/module/loaded");
        mVideoModule.setOnReceiveListener(this);

        // These three handlers start with a null path; loadProduct, loadVideoData and
        // loadReviewData set the real path before each request.
        mProductDetail = new ApiHandler<Product>(null, new ApiDataParser("", new TypeToken<Product>() {
        }.getType()), Request.Method.GET, "noti/product/loaded");
        mProductDetail.setOnReceiveListener(this);

        mVideoInfo = new ApiHandler<List<ProductVideo>>(null, new ApiDataParser("", new TypeToken<List<ProductVideo>>() {
        }.getType()), Request.Method.GET, "noti/youtube/video/loaded");
        mVideoInfo.setOnReceiveListener(this);

        mReviewAnalysis = new ApiHandler<ReviewAnalysis>(null, new ApiDataParser("", new TypeToken<ReviewAnalysis>() {
        }.getType()), Request.Method.GET, "noti/review/analysis/loaded");
        mReviewAnalysis.setOnReceiveListener(this);

        // These handlers start with an empty path, which loadCategoryInfo, loadCampaign and
        // loadSellers replace with a formatted one before requesting.
        mCategoryInfo = new ApiHandler<CategoryItem>("", new ApiDataParser("", new TypeToken<CategoryItem>() {
        }.getType()), Request.Method.GET, "noti/category/info/loaded");
        mCategoryInfo.setOnReceiveListener(this);

        mCampaign = new ApiHandler<Campaign>("", new ApiDataParser("", new TypeToken<Campaign>() {
        }.getType()), Request.Method.GET, "noti/campaign/loaded");
        mCampaign.setOnReceiveListener(this);

        mSellerApiHandler = new ApiHandler<List<Seller>>("", new ApiDataParser("", new TypeToken<List<Seller>>() {
        }.getType()), Request.Method.GET, "noti/sellers/loaded");
        mSellerApiHandler.setOnReceiveListener(this);
    }

    public static ProductProxy get()
    {
        return Nexus.getInstance().fetch(ProductProxy.class);
    }

    public boolean isMainContentsLoaded() {
        return isMainContentloaded;
    }

    /**
     * This returns null until the first reply to loadMainContents, so callers should check
     * isMainContentsLoaded or handle null.
     */
    public MainDataContent getMainContents()
    {
        if(isMainContentloaded)
            return (MainDataContent)mainContents.getData();
        else
            return null;
    }
    /**
     * Every call replaces the handler's listener with a new wrapper. The wrapper passes requests
     * straight through to this object and marks the contents as loaded when a reply comes in.
     */
    public void loadMainContents()
    {
        mainContents.setOnReceiveListener(new ApiHandler.OnStatusListener() {
            @Override
            public void onRequest(ApiHandler<?> data) {
                ProductProxy.this.onRequest(data);
            }

            @Override
            public void onServiceInfo(SystemInfo systemInfo) {
            }

            @Override
            public void onReceive(String command, Object data, Throwable error) {
                // The flag is set before forwarding, so code reached from the forwarded onReceive
                // already finds getMainContents returning data. It is set on any reply, including
                // one that carries an error.
                isMainContentloaded = true;
                ProductProxy.this.onReceive(command, data, error);
            }
        });
        mainContents.requestForce();
    }

    public List<MinimumProduct> getHardCodedContents()
    {
        if(isHardCodedLoaded)
            return (List<MinimumProduct>)mHardCodedList.getData();
        else
            return null;
    }
    /**
     * This replaces the plain listener attached in the constructor with a wrapper that marks the
     * list as loaded before forwarding each reply.
     */
    public void loadHadrdCodeContents()
    {
        mHardCodedList.setOnReceiveListener(new ApiHandler.OnStatusListener()
        {
            @Override
            public void onRequest(ApiHandler<?> data)
            {
                ProductProxy.this.onRequest(data);
            }

            @Override
            public void onReceive(String command, Object data, Throwable error)
            {
                isHardCodedLoaded = true;
                ProductProxy.this.onReceive(command, data, error);
            }

            @Override
            public void onServiceInfo(SystemInfo systemInfo) { }
        });
        mHardCodedList.requestForce();
    }

    public boolean isHardCodedLoaded() {
        return isHardCodedLoaded;
    }

    /**
     * One handler serves every product: each call overwrites its path, e.g. id 42 formatted into
     * ApiPath.PRODUCTS. The reply goes out on the handler's single notification key, and no
     * product id is added here.
     */
    public void loadProduct(int productId)
    {
        mProductDetail.setPath(String.format(ApiPath.PRODUCTS, productId));
        mProductDetail.request();
    }

    /**
     * The shared video handler has its path overwritten for this product before requesting, in the
     * same way as loadProduct.
     */
    public void loadVideoData(int productId)
    {
        mVideoInfo.setPath(String.format(ApiPath.YOUTUBE_VIDEO_DATA, productId));
        mVideoInfo.request();
    }

    public void loadVideoModule(){
        mVideoModule.request();
    }

    /**
     * Success parses the body as a JSON array of Benefit with Gson and publishes the list. The
     * error handler below reports failures on the same key.
     */
    public void loadBenfits()
    {
        NetworkRequest request = new NetworkRequest.NetworkRequestBuilder(NetworkSession.getSession(), ApiPath.BENEFITS)
                .setHttpMethod(Request.Method.GET)
                .setResponseHandler(new IResponseHandler() {
                    @Override
                    public void onResponse(String response) {
                        BoxLog.e("loadBenfits: " + response);
                        Gson gson = new Gson();
                        List<Benefit> benefitList = gson.fromJson(response, new TypeToken<List<Benefit>>(){}.getType());
                        // This key carries either a List<Benefit> or, from the error path, a
                        // String message, so listeners must check the payload's type.
                        sendNotification("noti/benefits/loaded", benefitList);
                    }

                    // An HTTP response with status 400 or above sends its "error" field. Failures
                    // with no network response, and error bodies that are not a JSON object, send
                    // the generic error message on the same key.
                    public void onErrorResponse(VolleyError error) {
                        NetworkResponse response = error.networkResponse;
                        if (response != null) {
                            BoxLog.e("status code : " + response.statusCode);
                            // A response with a status below 400 sends no notification at all.
                            if (response.statusCode >= 400) {
                                try {
                                    JSONObject jsonObject = new JSONObject(new String(response.data, "UTF-8"));
                                    // optString returns an empty string when the body has no
                                    // "error" field, so listeners can receive an empty message.
                                    sendNotification("noti/benefits/loaded", jsonObject.optString("error"));
                                } catch (UnsupportedEncodingException e) {
                                    // Decoding as UTF-8 is not expected to fail, but if it did no
                                    // notification would be sent.
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    sendNotification("noti/benefits/loaded", getContext().getString(R.string.response_error_msg_refresh));
                                }
                            }
                        } else {
                            sendNotification("noti/benefits/loaded", getContext().getString(R.string.response_error_msg_refresh));
                        }
                    }
                })
                .build();
        request.execute();
    }

    public void loadReviewData(int productId){
        mReviewAnalysis.setPath(String.format(ApiPath.PRODUCT_REVIEW_ANALYSIS, productId));
        mReviewAnalysis.request();
    }

    public void loadSellers(int productId){
        mSellerApiHandler.setPath(String.format(ApiPath.PRODUCT_SELLERS, productId));
        mSellerApiHandler.request();
    }

    /**
     * Success publishes the parsed JSON object together with productId. An HTTP error of 400 or
     * above publishes the error body's JSON object on the same key. The header callback only logs
     * the status code.
     */
    public void loadAmazonASIN(final int productId) {
        NetworkRequest request = new NetworkRequest.NetworkRequestBuilder(NetworkSession.getSession(), String.format(ApiPath.AMAZON_ASIN, productId))
                .setHttpMethod(Request.Method.GET)
                .setHeaderCallBack(new NetworkRequest.HeaderCallback() {
                    @Override
                    public void onComplete(NetworkResponse response) {
                        if (response != null)
                            BoxLog.e("HeaderCallback : " + response.statusCode);
                    }
                })
                .setResponseHandler(new IResponseHandler() {
                    @Override
                    public void onResponse(String response) {
                        BoxLog.e("ASIN: " + response);
                        // A body that is not a JSON object is only logged, and listeners get no
                        // notification.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            sendNotification("noti/amazon/asin/loaded", jsonObject, productId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    public void onErrorResponse(VolleyError error) {
                        // When no network response came back, nothing is sent, unlike
                        // loadAmazonData, which sends an empty object in that case.
                        NetworkResponse response = error.networkResponse;
                        if (response != null) {
                            BoxLog.e("status code : " + response.statusCode);
                            if (response.statusCode >= 400) {
                                try {
                                    JSONObject jsonObject = new JSONObject(new String(response.data, "UTF-8"));
                                    sendNotification("noti/amazon/asin/loaded", jsonObject, productId);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                })
                .build();
        request.execute();
    }

    /**
     * The request path is built from the ASIN, while productId is only passed through with the
     * result so listeners can match it to their product.
     */
    public void loadAmazonData(String asin, final int productId) {
        NetworkRequest request = new NetworkRequest.NetworkRequestBuilder(NetworkSession.getSession(), String.format(ApiPath.AMAZON_API_ASIN, asin))
                .setHttpMethod(Request.Method.GET)
                .setHeaderCallBack(new NetworkRequest.HeaderCallback() {
                    @Override
                    public void onComplete(NetworkResponse response) {
                        if (response != null)
                            BoxLog.e("HeaderCallback : " + response.statusCode);
                    }
                })
                .setResponseHandler(new IResponseHandler() {
                    @Override
                    public void onResponse(String response) {
                        BoxLog.e("loadAmazonData: " + response);
                        Gson gson = new Gson();
                        AmazonItem amazonItem = gson.fromJson(response, new TypeToken<AmazonItem>(){}.getType());
                        sendNotification("noti/amazon/loaded", amazonItem, productId);
                    }

                    // On success the payload is an AmazonItem, but here it is a JSONObject, so
                    // listeners of "noti/amazon/loaded" must check the type.
                    public void onErrorResponse(VolleyError error) {
                        NetworkResponse response = error.networkResponse;
                        if (response != null) {
                            BoxLog.e("status code : " + response.statusCode);
                            if (response.statusCode >= 400) {
                                try {
                                    JSONObject jsonObject = new JSONObject(new String(response.data, "UTF-8"));
                                    sendNotification("noti/amazon/loaded", jsonObject, productId);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // With no network response, an empty JSONObject is sent so listeners
                            // still receive a reply for this productId.
                            sendNotification("noti/amazon/loaded", new JSONObject(), productId);
                        }
                    }

                })
                .build();
        request.execute();
    }

    /**
     * Posts a JSON review body, with fixed ProductType and ReviewType values, to the write-review
     * path for productId.
     */
    public void writeReview(String contents, float ratingPoint, final int productId, String title) {
        JSONObject  jsonObj = new JSONObject();
        try {
            jsonObj.put("ProductId", productId);
            jsonObj.put("Title", title);
            jsonObj.put("Description", contents);
            // The float rating is widened to double. org.json rejects NaN or infinite values with
            // a JSONException, so a NaN rating also leaves ProductType and ReviewType out, and the
            // request below is still sent with the partial body.
            jsonObj.put("Rating", ratingPoint);
            jsonObj.put("ProductType", "product_entity");
            jsonObj.put("ReviewType", "product_overall");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Listeners receive the raw NetworkResponse with the product id rather than a parsed body;
        // a failure sends the error's response, which is null when no answer came.
        NetworkRequest request = new NetworkRequest.NetworkRequestBuilder(NetworkSession.getSession(), String.format(ApiPath.WRITE_REVIEW, productId))
                .setHttpMethod(Request.Method.POST)
                .setContentType("application/json")
                .setJSONOparam(jsonObj.toString())
                .setHeaderCallBack(new NetworkRequest.HeaderCallback() {
                    @Override
                    public void onComplete(NetworkResponse response) {
                        BoxLog.e("response.statusCode : " + response.statusCode);
                        // The success notification is sent from here, with the raw response and
                        // productId, rather than from onResponse.
                        sendNotification("noti/review/written", response, productId);
                    }
                })
                .setResponseHandler(new IResponseHandler() {
                    // The body is ignored; the header callback above has already published the
                    // response.
                    @Override
                    public void onResponse(String response) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        sendNotification("noti/review/written", error.networkResponse, productId);
                    }
                })
                .build();
        request.execute();
    }

    /**
     * The email is sent as the raw request body. Listeners get the raw NetworkResponse, from the
     * header callback or from the error's response, and no id is attached.
     */
    public void findPassword(String email)
    {
        NetworkRequest request = new NetworkRequest.NetworkRequestBuilder(NetworkSession.getSession(), ApiPath.RESET_PASSWORD_LINK)
                .setHttpMethod(Request.Method.POST)
                .setRawString(email)
                .setHeaderCallBack(new NetworkRequest.HeaderCallback() {
                    @Override
                    public void onComplete(NetworkResponse response) {
                        sendNotification("noti/find/password", response);
                    }
                })
                .setResponseHandler(new IResponseHandler() {
                    @Override
                    public void onResponse(String response) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        sendNotification("noti/find/password", error.networkResponse);
                    }
                })
                .build();
        request.execute();
    }

    public void loadCategoryBySkinType(final int categoryId){
        // Negative category ids stand for skin types
        String skinType="";
        // Only -20 to -23 are mapped. For example, -21 becomes "dry" in the CATEGORY_BY_SKINTYPE
        // path. Any other id leaves skinType empty and still sends the request.
        switch (categoryId){
            case -20:
                skinType="oily";
                break;
            case -21:
                skinType="dry";
                break;
            case -22:
                skinType="normal";
                break;
            case -23:
                skinType="combination";
                break;
        }
        NetworkRequest request = new NetworkRequest.NetworkRequestBuilder(NetworkSession.getSession(), String.format(ApiPath.CATEGORY_BY_SKINTYPE, skinType))
                .setHttpMethod(Request.Method.GET)
                .setResponseHandler(new IResponseHandler() {
                    @Override
                    public void onResponse(String response) {
                        BoxLog.e("response : " + response);
                        Gson gson = new Gson();
                        List<MinimumProduct> minimumProductList = gson.fromJson(response, new TypeToken<List<MinimumProduct>>() {
                        }.getType());
                        // The result carries the original negative categoryId, so listeners tell
                        // skin-type lists apart from category lists by that id.
                        sendNotification("noti/category/loaded", minimumProductList, categoryId);
                    }



                    public void onErrorResponse(VolleyError error) {
                        // Failures send the VolleyError object itself on the same key as the
                        // product list.
                        sendNotification("noti/category/loaded", error, categoryId);
                    }
                })
                .build();
        request.execute();
    }

    /**
     * The reply uses the same key and id position as loadCategoryBySkinType and
     * loadBenefitsProducts, so listeners tell these results apart only by the id.
     */
    public void loadCategoryProducts(final int categoryId) {

        NetworkRequest request = new NetworkRequest.NetworkRequestBuilder(NetworkSession.getSession(), String.format(ApiPath.CATEGORY_ITEMS, categoryId))
                .setHttpMethod(Request.Method.GET)
                .setResponseHandler(new IResponseHandler() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        List<MinimumProduct> minimumProductList = gson.fromJson(response, new TypeToken<List<MinimumProduct>>() {
                        }.getType());
                        sendNotification("noti/category/loaded", minimumProductList, categoryId);
                    }



                    public void onErrorResponse(VolleyError error) {
                        sendNotification("noti/category/loaded", error, categoryId);
                    }
                })
                .build();
        request.execute();
    }

    /**
     * Benefit ids go out on "noti/category/loaded" in the same slot as category ids, so a benefit
     * id equal to a category id cannot be told apart by the listener.
     */
    public void loadBenefitsProducts(final int benefitId) {

        NetworkRequest request = new NetworkRequest.NetworkRequestBuilder(NetworkSession.getSession(), String.format(ApiPath.CATEGORY_BENEFIT_ITEMS, benefitId))
                .setHttpMethod(Request.Method.GET)
                .setResponseHandler(new IResponseHandler() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        List<MinimumProduct> minimumProductList = gson.fromJson(response, new TypeToken<List<MinimumProduct>>() {
                        }.getType());
                        sendNotification("noti/category/loaded", minimumProductList, benefitId);
                    }



                    public void onErrorResponse(VolleyError error) {
                        sendNotification("noti/category/loaded", error, benefitId);
                    }
                })
                .build();
        request.execute();
    }

    /**
     * The shared handler's path is overwritten with this id before each request.
     */
    public void loadCategoryInfo(int id){
        mCategoryInfo.setPath(String.format(ApiPath.CATEGORIE_INFO, id));
        mCategoryInfo.request();
    }

    /**
     * Like loadCategoryInfo, this rewrites the one shared campaign handler's path before
     * requesting.
     */
    public void loadCampaign(int id ){
        mCampaign.setPath(String.format(ApiPath.CAMPAIGN, id));
        mCampaign.request();
    }

    /**
     * Reports an outcome as a success flag, a message and the id the outcome belongs to.
     */
    public interface Callback {
        void onResult(boolean isSuccess, String message, int id);
    }
}

package com.teldabex.us.common.analytics;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.common.Price;
import com.teldabex.us.mypage.order.OrderDetail;

import java.util.ArrayList;

/**
 * Static wrapper around one shared Google Analytics tracker. Every send method goes through
 * statTracker, which only makeTracker creates.
 */
public class TrackerUtil {
    private static final String PROPERTY_ID = "UA-00000000-0";

    /** Analytics for Native Order Ecommerce 정보호출를 위함.(Native result) */
    private static ArrayList<String> orderIds;

    protected static Tracker statTracker = null;

    private static final String CURRENCY_CODE = "USD";
    private static String currentScreenName = null;

    /**
     * tracker를 만든다.
     * <p>
     * tracker가 null이면 무조건 한번은 만들어지기 때문에 다른 곳에서 따로 생성을 조절할 필요 없음.
     * 이곳에서만 생성함.
     */
    public static void makeTracker(Context context) {

        // Creation happens once. Later calls, even with another Context, change nothing. orderIds
        // stays null until the first call.
        if (statTracker == null) {
            statTracker = GoogleAnalytics.getInstance(context).newTracker(PROPERTY_ID);
            // Advertising ID collection is switched on only here, at creation time.
            statTracker.enableAdvertisingIdCollection(true);
            orderIds = new ArrayList<String>();
        }
    }

    /**
     * 화면 이름을 입력받은 값으로 세팅한다.
     * 설정한 화면은 확인을 위해 로그에 남긴다.
     * <p/>
     * statTracker가 null이면 아무러 처리도 안함.
     */
    public static void sendView(String viewName) {
        sendViewByUri(viewName, null);
    }

    /**
     * 화면 이름을 입력받은 값으로 세팅한다.
     * 설정한 화면은 확인을 위해 로그에 남긴다.
     * <p/>
     * statTracker가 null이면 아무러 처리도 안함.
     * Web Link를 통해서 들어온 경우는 Uri 값이 들어온다.
     */
    public static void sendViewByUri(String viewName, String url) {
        if (statTracker != null) {
            BoxLog.i("sendView", viewName + (url != null ? "[" + url + "]" : ""));
            // The screen name is set on the tracker itself, so every later hit sent through it
            // carries this name until the next sendView.
            statTracker.setScreenName(viewName);

            // Campaign parameters parsed from the link URL are attached to this one view hit only.
            if (url != null) {
                statTracker.send(new HitBuilders.AppViewBuilder()
                        .setCampaignParamsFromUrl(url)
                        .build());
            } else {
            statTracker.send(new HitBuilders.AppViewBuilder().build());
            }

            // The name is remembered only when a hit was sent. It becomes the default event
            // category for sendEvent(action, label, value). Before any view it is null, which
            // turns into "none".
            currentScreenName = viewName;

        }
    }

    /**
     * 아래 있는 sendEvent() 함수를 그대로 호출
     *
     * @param action view를 구분하기 위한 값.
     */
    public static void sendEvent(String action) {
        sendEvent(action, null);
    }

    /**
     * 아래 있는 sendEvent() 함수를 그대로 호출
     *
     * @param action view를 구분하기 위한 값.
     */
    public static void sendEvent(String action, String label) {
        // Here the second String is the label. In the three-String overload the second String is
        // the category.
        sendEvent(action, label, 0);
    }

    /**
     * 아래 있는 sendEvent() 함수를 그대로 호출
     *
     * @param action view를 구분하기 위한 값.
     */
    public static void sendEvent(String action, long value) {
        sendEvent(action, null, value);
    }

    /**
     * 아래 있는 sendEvent() 함수를 그대로 호출
     *
     * @param action view를 구분하기 위한 값.
     */
    public static void sendEvent(String action, String label, long value) {
        // The category is the last screen name sent, not a caller value.
        sendEvent(action, currentScreenName, label, value);
    }

    /**
     * 아래 있는 sendEvent() 함수를 그대로 호출
     *
     * @param action view를 구분하기 위한 값.
     */
    public static void sendEvent(String action, String category, String label) {
        sendEvent(action, category, label, 0);
    }

    /**
     * 아래 있는 sendEvent() 함수를 그대로 호출
     *
     * @param action view를 구분하기 위한 값.
     */
    public static void sendEvent(String action, String category, String label, long value) {
        sendEvent(action, category, label, value, false);
    }

    /**
     * 사용자의 특정 액션(클릭, 스크롤..등)을 구분하기 위함.
     *
     * @param action    view를 구분하기 위한 값.
     * @param category  카테고리값 (화면위치 or grouping을 하고 싶을 때)
     * @param label     구분하기 위한 띄어쓰기가 없는 문자열
     * @param value     특별한 데이터
     *                  <p/>
     *                  (statTracker가 null이면 아무러 처리도 안함.)
     */
    public static void sendEvent(String action, String category, String label, long value, boolean nonInteraction) {
        // Nothing is sent or logged until makeTracker has run.
        if (statTracker != null) {
            HitBuilders.EventBuilder builder;

            BoxLog.i("sendEvent", action + ":" + label);

            builder = new HitBuilders.EventBuilder();

            // A null category becomes "none", so every event carries a category.
            if (category != null) builder.setCategory(category);
            else builder.setCategory("none");

            builder.setAction(action);

            if (label != null) builder.setLabel(label);
            // A value of 0 is treated as absent, so a real zero is never reported. Negative values
            // are sent.
            if (value != 0) builder.setValue(value);

            // When true, this event does not count as user interaction for the session.
            builder.setNonInteraction(nonInteraction);

            statTracker.send(builder.build());
        }
    }

    /**
     * Sends one purchase hit with the order totals, then one hit per order item under the same
     * transaction id. If the totals fail to parse, no hit is sent. An item that fails to parse
     * ends the loop, but hits already sent for earlier items stay sent.
     */
    public static void sendNativeEnhancedCommerceResult(OrderDetail result){
        try {
            HitBuilders.ScreenViewBuilder builder;
            ProductAction productAction = new ProductAction("purchase");
            builder = new HitBuilders.ScreenViewBuilder();

            productAction.setTransactionId(String.valueOf(result.getId()));
            double value = Double.parseDouble(Price.getMoneyWithoutDollarSign(result.getGrandTotal()).replace(",", ""));
            productAction.setTransactionRevenue(value);
            double vat = Double.parseDouble(Price.getMoneyWithoutDollarSign(result.getTaxAmount()).replace(",", ""));
            productAction.setTransactionTax(vat);

            builder.setProductAction(productAction);

            BoxLog.i("Native transaction : " + builder.build().toString());

            BoxLog.i("sendEnhancedCommerceEvent : purchase : " + result.getId());
            statTracker.send(builder.build());

            sendNativeEnhancedCommerceItemResult(result);
        }catch(NumberFormatException e){
            e.printStackTrace();
        }
    }

    private static void sendNativeEnhancedCommerceItemResult(OrderDetail result) {
        // Each item goes out in its own hit, carrying its own purchase action and the order id. An
        // order with no items sends only the totals hit.
        for(OrderDetail.OrderItem orderItem: result.getOrderItems()) {

            HitBuilders.ScreenViewBuilder builder;
            ProductAction productAction = new ProductAction("purchase");
            builder = new HitBuilders.ScreenViewBuilder();
            productAction.setTransactionId(String.valueOf(result.getId()));

            double value = Double.parseDouble(Price.getMoneyWithoutDollarSign(orderItem.getSkuPrice()).replace(",", ""));

            Product product = new Product()
                    .setName(orderItem.getProductName())
                    .setId(String.valueOf(orderItem.getProductId()))
                    .setPrice(value)
                    .setQuantity(orderItem.getQty())
                    .setBrand(orderItem.getBrandName());

            builder.addProduct(product);
            builder.setProductAction(productAction);
            statTracker.send(builder.build());

            BoxLog.i("Native items : " + builder.build().toString());
        }
    }

    /**
     * Reads Measurement Protocol style query keys: pa action, ti transaction id, tr revenue, tt
     * tax. Example: "?pa=purchase&ti=1001&tr=25.99&tt=2.08" sends revenue 25.99 and tax 2.08. Only
     * "purchase" is handled. Other actions send nothing.
     */
    public static void sendEnhancedCommerceResult(String transactionUrl) {
        try {
            HitBuilders.ScreenViewBuilder builder;
            Uri uri = Uri.parse(transactionUrl);

            if (!TextUtils.isEmpty(uri.getQueryParameter("pa")) && !TextUtils.isEmpty(uri.getQueryParameter("ti"))) {
                String action = uri.getQueryParameter("pa");
                String id = uri.getQueryParameter("ti");

                    if ("purchase".equals(action)) {
                        ProductAction productAction = new ProductAction("purchase");
                        builder = new HitBuilders.ScreenViewBuilder();

                        productAction.setTransactionId(id);
                        // Revenue and tax are parsed before anything is sent, so a non-numeric
                        // value sends no hit at all.
                        double revenue = Double.parseDouble(uri.getQueryParameter("tr"));
                        productAction.setTransactionRevenue(revenue);
                        double tax = Double.parseDouble(uri.getQueryParameter("tt"));
                        productAction.setTransactionTax(tax);

                        builder.setProductAction(productAction);

                        BoxLog.i("sendEnhancedCommerceEvent : purchase : " + id + " : " + action);
                        statTracker.send(builder.build());

                        sendEnhancedCommerceItemResult(uri, id);

                    }
            }
        }catch(NumberFormatException e){
            e.printStackTrace();
        }catch(NullPointerException e){
            e.printStackTrace();
        }
    }

    private static void sendEnhancedCommerceItemResult(Uri uri, String id) {
        // Items are read as pr1, pr2 and so on, stopping at the first index whose id is missing.
        // With pr1 and pr3 only, just pr1 is sent. An id equal to "0" or "false" also ends the
        // loop, because it reads as a boolean false.
        for (int i = 1; uri.getBooleanQueryParameter("pr" + i + "id", false); i++) {
            // Failures are caught per item, so a bad price or quantity skips only that item.
            try {
                HitBuilders.ScreenViewBuilder builder;
                ProductAction productAction = new ProductAction("purchase");
                builder = new HitBuilders.ScreenViewBuilder();
                productAction.setTransactionId(id);

                double price = Double.parseDouble(uri.getQueryParameter("pr" + i + "pr"));
                int productQty = Integer.valueOf(uri.getQueryParameter("pr" + i + "qt"));

                Product product = new Product()
                        .setName(uri.getQueryParameter("pr" + i + "nm"))
                        .setId(uri.getQueryParameter("pr" + i + "id"))
                        .setPrice(price)
                        .setQuantity(productQty)
                        .setBrand(uri.getQueryParameter("pr" + i + "br"));

                builder.addProduct(product);
                builder.setProductAction(productAction);
                statTracker.send(builder.build());

                BoxLog.e("builder.build() : " + builder.build().toString());

                BoxLog.i("sendEnhancedCommerceEvent : purchase : " + id + " : " + uri.getQueryParameter("pr" + i + "nm"));
            }catch(Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * The action string is used directly as the product action name and must not be null. A
     * product is attached only when id is non-empty.
     */
    public static void sendEnhancedCommerceEvent(String action, String id){
       HitBuilders.ScreenViewBuilder builder;
       ProductAction productAction = new ProductAction(action);
       builder = new HitBuilders.ScreenViewBuilder();
       if (!TextUtils.isEmpty(id)) {
           Product product = new Product().setId(id);
           builder.addProduct(product);
        }

        if(action.equals("checkout")){
        }

        BoxLog.i("sendEnhancedCommerceEvent", "event : " + action);
        builder.setProductAction(productAction);

        statTracker.send(builder.build());
    }

    /**
     * App 의 성능 체크를 위함.
     *
     * @param action    - view를 구분하기 위한 값.
     * @param category  - 카테고리값 (화면위치 or grouping을 하고 싶을 때)
     * @param value     - 시간(ms)
     *                  (statTracker가 null이면 아무러 처리도 안함.)
     */
    public static void sendAppSpeed(String action, String category, long value) {
        // An empty label is never set on the hit.
        sendAppSpeed(action, category, "", value);
    }

    /**
     * App 의 성능 체크를 위함.
     *
     * @param action    - view를 구분하기 위한 값.
     * @param category  - 카테고리값 (화면위치 or grouping을 하고 싶을 때)
     * @param label     - category의 자세한 설명
     * @param value     - 시간(ms)
     *                  (statTracker가 null이면 아무러 처리도 안함.)
     */
    public static void sendAppSpeed(String action, String category, String label, long value) {
        BoxLog.i("sendAppSpeed", category + " : " + action + " : " + label + " : " + value);
        // Negative timings are dropped. Zero is sent, unlike event values.
        if(value >= 0) {
            try {
                HitBuilders.TimingBuilder builder = null;

                builder = new HitBuilders.TimingBuilder();

                if (TextUtils.isEmpty(category)) builder.setCategory("none");
                else builder.setCategory(category);

                // The action goes into the timing variable field, not the label.
                if (!TextUtils.isEmpty(action)) builder.setVariable(action);

                if (!TextUtils.isEmpty(label)) builder.setLabel(label);
                builder.setValue(value); // 성능을 체크할 시간.
                // A tracker that was never created, or any builder failure, is caught here and
                // only logged.
                statTracker.send(builder.build());
            } catch (Exception e) {
                BoxLog.d("TrackerUtil_sendAppSpeed", "error");
                e.printStackTrace();
            }
        }
    }

}

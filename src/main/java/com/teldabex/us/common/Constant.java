/*
 * Shared constants: the CDN base URL, row view types, animation durations, product availability
 * codes, image size and path segments, category filter names, and the bundle keys and values for
 * push and local notification data.
 */
package com.teldabex.us.common;

public class Constant {

    public static final String CDN_URL = "https://cdn.example";

    /**
     * The distinct values 0, 1 and 2 tell header, data and footer rows apart.
     */
    public static final int HEADER_TYPE = 0;
    public static final int DATA_TYPE = 1;
    public static final int FOOTER_TYPE = 2;

    public static final long ANIMATION_LONG_DURATION = 600;
    public static final long ANIMATION_SHORT_DURATION = 300;

    public static final String PRODUCT_AVAILABILITY_IN_STOCK = "in_stock";
    public static final String PRODUCT_AVAILABILITY_LIMITED = "limited_availability";
    public static final String PRODUCT_AVAILABILITY_OUT_OF_STOCK = "out_of_stock";
    /**
     * The pre-order status uses the code info_tag, so code should match on this constant rather
     * than on a guessed literal.
     */
    public static final String PRODUCT_AVAILABILITY_PRE_ORDER = "info_tag";
    public static final String PRODUCT_AVAILABILITY_MANUAL_OUT_OF_STOCK = "manual_out_of_stock";

    /**
     * Size segments end with a slash so that they join directly in front of a file name.
     */
    public static final String IMAGE_LARGE_SIZE = "lg/";
    public static final String IMAGE_MED_SIZE = "med/";
    public static final String IMAGE_SMALL_SIZE = "sml/";
    public static final String IMAGE_DIR_PRODUCT = "/images/products/";

    public static final String IMAGE_SMALL_ORIGINAL = "original/";

    public static final String CATEGORY_FILTER_COUNTRY = "country";
    public static final String CATEGORY_FILTER_STARS = "stars";

    public static final String GCM_ACTION                = "com.teldabex.us.GCM_ACTION";
    public static final String GCM_SENDER_ID             = "YOUR_GCM_SENDER_ID";
    public static final String GCM_DATA                  = "gcm_data";
    public static final String GCM_DATA_TITLE            = "title";
    public static final String GCM_DATA_MESSAGE          = "msg";
    /**
     * LaunchWithUriCommand reads url from the kept local data to build its launch Uri.
     */
    public static final String GCM_DATA_URL              = "url";
    public static final String GCM_DATA_TITLE_IMAGE      = "bigImageUrl";
    public static final String GCM_DATA_TIME_STAMP       = "timestamp";

    /**
     * Data bundle key and value
     */
    public static final String GCM_TYPE = "gcm_type";
    public static final String GCM_TYPE_MESSAGE = "message";

    public static final String FCM_DATA = "fcm_data";
    /**
     * LaunchWithUriCommand reads click_action from the kept FCM data to build its launch Uri.
     */
    public static final String FCM_CLICK_ACTION = "click_action";
    public static final String FCM_MESSAGE_BODY = "body";

    public static final String LOCAL_DATA = "local_data";

    /**
     * INCOME_TYPE is a bundle key whose values are the three INCOME_TYPE_ strings below.
     */
    public static final String INCOME_TYPE = "income_type";
    public static final String INCOME_TYPE_NOTI_BAR = "noti_bar";
    public static final String INCOME_TYPE_NOTI_POPUP = "noti_popup";
    public static final String INCOME_TYPE_EXT = "external";
}

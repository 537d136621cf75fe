/*
 * Holds the relative paths of the REST endpoints, each built from a v1 or v2 version prefix. Many
 * carry %d or %s placeholders for ids or keys that String.format can fill before use, and the rest
 * are complete as written.
 */
package com.teldabex.us.network;

public class ApiPath {
    /**
     * The prefixes are not final, but each constant below concatenates them once at class
     * initialization, so reassigning a prefix later leaves every built path unchanged.
     */
    public static String apiPathV1 = "/api/v1";
    public static String apiPathV2 = "/api/v2";
    /**
     * Prefixes are joined without a separator, so each suffix starts with its own slash, and
     * CONFIG is /api/v1/config.
     */
    public static final String CONFIG = apiPathV1 + "/config";
    public static final String APP_CONFIG = apiPathV1 + "/app_config";
    public static final String REGISTER_DEVICE = apiPathV1 + "/app/register_device";
    public static final String UNREGISTER_DEVICE = apiPathV1 + "/app/unregister_device";
    public static final String AUTH_USER = apiPathV1 + "/auth/user";
    public static final String SIGNUP = apiPathV1 + "/auth/signup";
    public static final String TOKEN = apiPathV1 + "/auth/token";
    public static final String GUEST_TOKEN = apiPathV1 + "/auth/guest_token";
    public static final String SEND_RESET_PASSWORD_LINK = ApiPath.apiPathV1 + "/auth/send_reset_password_link";
    public static final String RESET_PASSWORD = ApiPath.apiPathV1 + "/auth/reset_password";
    public static final String CSRF = apiPathV1 + "/csrf";
    public static final String RESET_PASSWORD_LINK = apiPathV1 + "/auth/send_reset_password_link";
    /**
     * Each placeholder takes one argument, so String.format(DELETE_CARD, 7) yields
     * /api/v1/auth/card/7.
     */
    public static final String DELETE_CARD = apiPathV1 + "/auth/card/%d";
    /**
     * This path is on v2 and ends in a slash, whereas the per-id info path below is on v1.
     */
    public static final String CATEGORIES = apiPathV2 + "/categories/";
    public static final String CATEGORIE_INFO = apiPathV1 + "/categories/%d";
    public static final String CAMPAIGN = apiPathV2 + "/campaigns/%d";
    public static final String PRODUCTS = apiPathV1 + "/products/%d";
    public static final String HOME = apiPathV2 + "/views/home";
    public static final String CATEGORY_PRODUCT = apiPathV1 + "/products/";
    /**
     * String.format(CATEGORY_ITEMS, 5) gives /api/v2/categories/5/items/.
     */
    public static final String CATEGORY_ITEMS = apiPathV2 + "/categories/%d/items/";
    public static final String CATEGORY_BENEFIT_ITEMS = apiPathV2 + "/categories/items/benefit/%d";
    public static final String CATEGORY_HARDCODE_POPULAR_ITEMS = apiPathV2 + "/categories/1268/items/";
    /**
     * %s accepts any value's string form, while passing a String to a %d path makes String.format
     * throw IllegalFormatConversionException.
     */
    public static final String CATEGORY_BY_SKINTYPE = apiPathV2 + "/categories/items/skin_type/%s";
    public static final String YOUTUBE_VIDEO_DATA = apiPathV1 + "/video/products/%d";
    public static final String VIDEO_MODULE_DATA = apiPathV2 + "/video/";
    public static final String AMAZON_ASIN = apiPathV1 + "/products/%d/asin";
    public static final String AMAZON_API_ASIN = apiPathV1 + "/products/amazonapi/asin/%s";
    public static final String CATEGORY_MINIMUM_PRODUCT = apiPathV1 + "/categories/%d/items_detailed/";
    public static final String ELASTIC_SEARCH = apiPathV2 + "/search/search";
    public static final String WRITE_REVIEW = apiPathV1 + "/products/%d/reviews/";
    public static final String LOYALTY = apiPathV1+"/loyalty/";
    public static final String ORDER_LIST = apiPathV1 + "/orders/";
    public static final String ORDER_HISTORY = apiPathV1 + "/orders/%d";
    public static final String VERIFY_ADDRESS = apiPathV1 + "/orders/validate_address";
    public static final String SAVE_ADDRESS = apiPathV1 + "/orders/address";
    public static final String UPDATE_ADDRESS = apiPathV1 + "/orders/address/%d";
    /**
     * The order collection is on v2, while the listing, history and address paths above stay on
     * v1.
     */
    public static final String ORDER = apiPathV2 + "/orders/";
    public static final String SAVE_DEFAULT_ADDRESS = apiPathV1+"/auth/update_default_shipping";
    public static final String NEWSLETTER_SUBSCRIBE = apiPathV1 + "/newsletter_subscribe/%d";
    public static final String GET_BRAINTREE_TOKEN = apiPathV1 + "/orders/braintree/client_token";

    public static final String WISH_LIST = apiPathV1 + "/wishlist/";
    /**
     * Arguments fill in order, so String.format(DELETE_WISH_LIST, 3, 9) gives
     * /api/v1/wishlist/3/product/9.
     */
    public static final String DELETE_WISH_LIST = apiPathV1 + "/wishlist/%d/product/%d";
    /**
     * GET_CART_ITEM and ADD_CART_ITEM hold the same path string.
     */
    public static final String GET_CART_ITEM = apiPathV2 + "/cart_items/";
    public static final String ADD_CART_ITEM = apiPathV2 + "/cart_items/";
    public static final String DELETE_CART_ITEM = apiPathV2 + "/cart_items/%d";
    public static final String CART_DISCOUNT_AND_POINTS = apiPathV2 + "/cart_items/discount_and_points";
    public static final String ACCOUNT_UPDATE = apiPathV2 + "/auth/update_user";
    public static final String PRODUCT_REVIEW_ANALYSIS = apiPathV1 +"/products/%d/review_analysis/";
    public static final String PRODUCT_SELLERS = apiPathV1 + "/products/%d/sellers";
    public static final String BENEFITS = apiPathV1 + "/benefits/";
}

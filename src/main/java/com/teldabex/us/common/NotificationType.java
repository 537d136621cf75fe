/*
 * Holds the string keys that name app events, such as content loads, failures, session changes and
 * progress toggles, so the code that posts an event and the code that listens for it share one
 * value. Each key is a compile-time constant string, which lets it appear as an annotation
 * argument, as in WebFragment's @Listener(NotificationType.SESSION_CHANGED). Values follow a
 * slash-separated "noti/..." path form.
 */
package com.teldabex.us.common;

public class NotificationType {
	
	/**
	 * Keys for main, product, wish list, category, search and video loading.
	 */
	public static final String READY = "noti/ready";
	public static final String MAIN_CONTENTS_LOADED = "noti/main/loaded";
	public static final String HARDCODE_CONTENTS_LOADED = "noti/hard/code";
	public static final String PRODUCT_LOADED = "noti/product/loaded";
	public static final String FAVORITES_LOADED = "noti/wish_list/loaded";
	public static final String FAVORITES_ADDED = "noti/wish_list/added";
	public static final String FAVORITES_DELETED = "noti/wish_list/deleted";
	public static final String CATEGORIES_LOADED = "noti/categories/loaded";
	public static final String CATEGORIES_FAILED = "noti/categories/failed";
	public static final String SEARCH_LOADED = "noti/search/loaded";
	public static final String SEARCH_AUTO_COMPLETE_LOADED = "noti/search/auto/complete";
	public static final String CATEGORY_PRODUCT_LOADED = "noti/category/loaded";
	public static final String YOUTUBE_VIDEO_LOADED = "noti/youtube/video/loaded";
	/**
	 * Keys for order history list and detail results.
	 */
	public static final String ORDER_HISTORY_LIST = "noti/user/order/list";
	public static final String ORDER_HISTORY_DETAIL = "noti/user/order/detail";
	/**
	 * Keys for address verification and address changes.
	 */
	public static final String ADDRESS_VERIFY = "noti/address/verify";
	public static final String ADDRESS_SAVE = "noti/address/save";
	public static final String ADDRESS_DELETE = "noti/address/delete";
	public static final String ADDRESS_DEFAULT_UPDATE = "noti/address/default/update";
	public static final String ADDRESS_UPDATE = "noti/address/update";
	/**
	 * Key for a newly issued session id.
	 */
	public static final String NEW_SESSION_ID = "noti/session/new";

	/**
	 * Keys for account, review and session events. SESSION_CHANGED is the one WebFragment listens
	 * for to reload its page.
	 */
	public static final String LOGIN_FAIL = "noti/login/failed";
	public static final String REVIEW_WRITE = "noti/review/written";
	public static final String REVIEWS_LOADED = "noti/reviews/loaded";
	public static final String EDIT_PERSONAL_INFO = "noti/edit/personal";
	public static final String BENEFITS_LOADED = "noti/benefits/loaded";
	public static final String LOYALTY_LOADED = "noti/user/loyalty/loaded";
	public static final String SUBSCRIBE_NEWSLETTER = "noti/subscribe/newsletter";
	public static final String SESSION_CHANGED = "noti/session/changed";
	public static final String SESSION_FAILED = "noti/session/failed";

	/**
	 * Keys for the checkout flow.
	 */
	public static final String CSRF_LOADED = "noti/csrf/loaded";
	public static final String CHECKOUT_CARD_ADD = "noti/checkout/card/add";
	public static final String CHECKOUT_COUPON_DISABLED = "noti/payment/coupon/disabled";
	public static final String CHECKOUT_COMPLETE = "noti/payment/complete";

	/**
	 * Keys for seller and external item lookups.
	 */
	public static final String SELLERS_LOADED = "noti/sellers/loaded";
	public static final String AMAZON_ITEM_LOADED = "noti/amazon/loaded";
	public static final String AMAZON_ASIN_LOADED = "noti/amazon/asin/loaded";

	/**
	 * Keys for review analysis, password recovery, network failure and category info.
	 */
	public static final String REVIEW_ANALYSIS_LOADED = "noti/review/analysis/loaded";
	public static final String FIND_PASSWORD = "noti/find/password";
	public static final String NETWORK_FAIL = "noti/network/fail";
	public static final String CATEGORY_INFO_LOADED = "noti/category/info/loaded";
	
	/**
	 * Keys for configuration and generic data results; success and failure come in separate keys.
	 */
	public static final String CONFIG_LOADED = "noti/config/loaded";
	public static final String CONFIG_FAILED = "noti/config/failed/";
	public static final String VIDEO_MODULE_LOADED = "noti/video/module/loaded";
	public static final String CONFIG_DATA_LOADED = "noti/config/data/loaded";
	public static final String DATA_SUCCESS = "noti/data/success";
	public static final String DATA_FAIL = "noti/data/fail";

	/**
	 * Keys for app configuration success and failure.
	 */
	public static final String APP_CONFIG_DATA_LOADED = "noti/app_config/data/loaded";
	public static final String APP_CONFIG_DATA_FAILED = "noti/app_config/data/failed";

	public static final String CAMPAIGN_LOADED = "noti/campaign/loaded";
	/**
	 * Paired keys to show or hide a progress indicator, plus campaign and login error events.
	 */
	public static final String PROGRESS_SHOW = "noti/progress/show";
	public static final String PROGRESS_HIDE = "noti/progress/hide";
	public static final String LOGIN_ERROR_PASSWORD_VERSION = "noti/error/password/version";
}

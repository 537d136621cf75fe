package com.teldabex.us.nexus;

/**
 * In which thread is notification will be called.
 * 
 */
public enum ThreadMode {

	/**
	 * Notification will be called in the same thread that posted the
	 * notification.
	 */
	Consistent,

	/** Notification will be called on the main thread. */
	Main,

	/**
	 * Notification will be called in background thread if posted from main
	 * thread. Otherwise the notification is called on the posting thread.
	 */
	Background,

	/**
	 * Notification will be called in one of background threads in a
	 * thread-pool.
	 */
	Async
}

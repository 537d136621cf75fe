/*
 * Displays an image URL, such as a GIF, inside a WebView by wrapping it in a minimal HTML page.
 * setURL stores the URL, builds the markup, installs an empty client and loads the page 100 ms
 * later.
 */
package com.teldabex.us.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class GifWebView extends WebView {

	private Context mContext = null;
	private String  mUrl = null;
	private String  mDataUrl = null;
	private boolean isFullScreen = false;

	public GifWebView(Context context) { 
		super(context);
		mContext = context;

		init();
	}

	@SuppressLint({ "ResourceAsColor", "SetJavaScriptEnabled" })
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void init() {
		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);

	}

	private void setScript() {
		// The URL is HTML-escaped before it goes into the src attribute. Zero margins and a width
		// of 100% make the image fill the view's width.
		mDataUrl = "<body style=\"margin: 0; padding: 0\"><img width=\"100%\" src=\""+ TextUtils.htmlEncode(mUrl) +"\" /></body>";

	}

	public void release() {
		
		mContext = null;
	}

	public void setURL(String url) {
		mUrl = url;
		setScript();
		setWebViewClient(new GifWebViewClient());

		// The Handler binds to the calling thread's Looper, so setURL must be called from a thread
		// that has one, such as the UI thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				loadDataWithBaseURL(null, mDataUrl, null, null, null);
			}
		}, 100);
	}

	public class GifWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		}
	}

}

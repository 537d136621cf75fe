/*
 * Hosts a WebContainerView that loads the "url" argument once the base fragment calls onReady,
 * posting the "post" argument when one is present. A SESSION_CHANGED notification sets a flag, and
 * the next onResume reloads the same page the same way. Back navigation stays inside the web view
 * until it reaches the starting url.
 */
package com.teldabex.us.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.teldabex.us.nexus.annotation.Listener;
import com.teldabex.us.nexus.interfaces.INotification;
import com.teldabex.us.view.WebContainerView;

public class WebFragment extends ContentFragment implements WebContainerView.OnUrlOverrideListener {
	private static final String TAG = "WebFragment";
	
	private WebContainerView webviewContainer;
	private String url;
	private String postData;
	private boolean isSessionChange = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			url = getArguments().getString("url");
			// containsKey keeps postData null when no "post" argument was given, which selects
			// loadUrl over postUrl.
			postData = getArguments().containsKey("post") ? getArguments().getString("post") : null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		webviewContainer = new WebContainerView(getActivity());
		webviewContainer.requestFocus();
		webviewContainer.setOnUrlOverrideListener(this);
		return webviewContainer;
	}
	
	@Override
	public void onReady() {
		super.onReady();
		if (postData != null)
			webviewContainer.postUrl(url, postData);
		else 
			webviewContainer.loadUrl(url);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads only after a session change, then clears the flag so later resumes do not
		// reload.
		if (isSessionChange == true) {
			if (postData != null)
				webviewContainer.postUrl(url, postData);
			else 
				webviewContainer.loadUrl(url);
			
			isSessionChange = false;
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		if (webviewContainer != null) {
			webviewContainer.pauseWebView();
			webviewContainer.hideCustomView();
		}
	}
	
	@Override
	public void onDestroy() {
		BoxLog.d(TAG, "onDestory"+ url);
		super.onDestroy();
		if (webviewContainer != null) {
			webviewContainer.hideCustomView();
			webviewContainer = null;
		}
	}

	@Override
	public boolean canGoBack() {
		// At the starting page this reports false even if the web view has history, leaving back
		// navigation to the host.
		if (url.equalsIgnoreCase(webviewContainer.getWebView().getOriginalUrl())) {
			return false;
		} else {
			return webviewContainer.getWebView().canGoBack();
		}
	}
	
	@Override
	public void goBack() {
		// An open custom view is closed first, before any page history is used.
		if (webviewContainer.inCustomView()) {
			BoxLog.d(TAG, "inCustomView");
			webviewContainer.hideCustomView();
		} else {
			webviewContainer.getWebView().goBack();
		}
	}
	

	@Override
	public WebContainerView.UrlOverrideType onOverrideUrl(WebView view, String url) {
		// Returns NONE for every url.
		return WebContainerView.UrlOverrideType.NONE;
	}
	
	@Listener(NotificationType.SESSION_CHANGED)
	public void sessionChangedListenr(INotification notification) {
		isSessionChange = true;
	}
}

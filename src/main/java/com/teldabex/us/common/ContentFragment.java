/*
 * Base for the fragments hosted by ContentActivity and ContainerActivity: overriding canGoBack to
 * return true makes the host call goBack instead of popping the back stack. A progressView that is
 * still showing is dismissed in onStop, and a RecyclerView scroll listener is held for the host to
 * read back.
 */
package com.teldabex.us.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.teldabex.us.base.BaseFragment;
import com.teldabex.us.view.ProgressView;

public class ContentFragment extends BaseFragment {
	
	protected ProgressView progressView;
	private RecyclerView.OnScrollListener mScrollListener = null;
	
	/**
	 * Fragment가 BackKey를 직접 처리할 경우 재정의한다.
	 * @return Fragment가 직접 뒤로 갈 수 있을 경우 true
	 */
	public boolean canGoBack() {
		return false;
	}

	/**
	 * canGoBack()이 true일 때 BackKey 처리를 한다.
	 */
	public void goBack() {
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	protected boolean isShowingProgress() {
		return (progressView != null && progressView.isShowing());
	}
	
	@Override
	public void onStop() {
		super.onStop();
				
		try {
			// The dismissal is guarded so that a failure while closing the progress view is only
			// printed and does not break onStop.
			if (isShowingProgress())
				progressView.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public View getScrollTargetView() {
		return null;
	}
	
	public void setOnScrollListener(RecyclerView.OnScrollListener l){
		mScrollListener = l;
	}
	
	public RecyclerView.OnScrollListener getOnScrollListener() {
		return mScrollListener;
	}
}

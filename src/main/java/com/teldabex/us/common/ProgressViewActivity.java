/*
 * Base activity that shows one ProgressView during loading and hides it when the user presses back
 * or the activity stops.
 */
package com.teldabex.us.common;

import com.teldabex.us.base.BaseActivity;
import com.teldabex.us.view.ProgressView;

public class ProgressViewActivity extends BaseActivity {

	private ProgressView progressView;
	
	public void showProgressBar() {
		BoxLog.i(getActivityName(), "showProgressBar");
		// The check prevents a second view from stacking on one that is already showing.
		if (!isShowingProgress()) {
			try {
				progressView = new ProgressView(ProgressViewActivity.this);
				progressView.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStop() {
		hideProgressBar();
		super.onStop();
	}
	
	protected boolean isShowingProgress() {
		return progressView != null && progressView.isShowing();
	}
	
	@Override
	public void onBackPressed() {
		hideProgressBar();
		super.onBackPressed();
	}
	
	protected void hideProgressBar() {
		if (isShowingProgress()) {
			progressView.dismiss();
		}
		// Cleared even when nothing was showing, so the next show builds a fresh view.
		progressView = null;
	}
	
	
}

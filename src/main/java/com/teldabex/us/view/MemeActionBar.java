/*
 * Custom action bar that toggles view visibility to switch between a logo and a title, between
 * search and setting buttons, and between a default layout and a search layout. Its views are
 * found once in init, and the clickable ones share this class as their listener. onClick routes by
 * view id to campaign, search or settings screens. setTitle always returns the bar to default
 * mode, which also shows the back icon again.
 */
package com.teldabex.us.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldabex.us.R;
import com.teldabex.us.common.utility.DataUtil;
import com.teldabex.us.common.utility.NavigationUtil;

public class MemeActionBar extends RelativeLayout implements View.OnClickListener {

	public static final int ACTIONBAR_MODE_EMPTY = -1;
	public static final int ACTIONBAR_MODE_LOGO_SEARCH = 0;
	public static final int ACTIONBAR_MODE_TITLE_SETTING = 1;
	public static final int ACTIONBAR_MODE_BACK_TITLE = 2;
	public static final int ACTIONBAR_MODE_TITLE = 3;
	public static final int ACTIONBAR_MODE_LOGO = 4;
	public static final int ACTIONBAR_MODE_SETTING = 5;

	private ImageView mBackIcon = null;
	private ImageView mLogoIcon = null;
	private ImageView mSearchButton = null;
	private ImageView mSettingButton = null;
	private LinearLayout mTitleNImageLayout = null;
	private TextView mTitleText = null;

	private View bottomLine;

	/**
	 * Holds the last value passed to setHomeAsUp. showLogo and setTitle change the same views
	 * without updating it.
	 */
	private boolean mIsHome = false;

	private RelativeLayout mDefaultMode;
	private RelativeLayout mSearchMode;

	private int mMode = -1;

	public MemeActionBar(Context context) {
		super(context);
		init();
	}

	public MemeActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.actionbar_main, this, true);

		mTitleNImageLayout = (LinearLayout)findViewById(R.id.title_image_layout);
		mTitleText = (TextView)findViewById(R.id.title_text);

		mBackIcon = (ImageView)findViewById(R.id.back_image);
		mBackIcon.setOnClickListener(this);
		mLogoIcon = (ImageView)findViewById(R.id.logo);
		mLogoIcon.setOnClickListener(this);
		mSearchButton = (ImageView)findViewById(R.id.actionbar_search_btn);
		mSearchButton.setOnClickListener(this);
		mSettingButton = (ImageView)findViewById(R.id.actionbar_setting_btn);
		mSettingButton.setOnClickListener(this);

		bottomLine = findViewById(R.id.bottom_line);

		mDefaultMode = (RelativeLayout)findViewById(R.id.default_mode);
		mSearchMode = (RelativeLayout)findViewById(R.id.search_mode);
		mSearchMode.setOnClickListener(this);
	}

	/**
	 * true shows the title block and hides the logo; false does the reverse.
	 */
	public void setHomeAsUp(boolean isUp) {
		mIsHome = isUp;
		if (mIsHome) {
			mTitleNImageLayout.setVisibility(VISIBLE);
			mLogoIcon.setVisibility(GONE);
		}
		else {
			mTitleNImageLayout.setVisibility(GONE);
			mLogoIcon.setVisibility(VISIBLE);
		}
	}

	public boolean isHomeAsUp() {
		return mIsHome;
	}

	/**
	 * Returns the logo's visibility constant as an int, so compare it with View.VISIBLE rather
	 * than treating it as a flag.
	 */
	public int isLogoShow() {
		return mLogoIcon.getVisibility();
	}

	/**
	 * The inverse of setHomeAsUp: true shows the logo and hides the title block.
	 */
	public void showLogo(boolean isShow) {
		mTitleNImageLayout.setVisibility(isShow ? GONE : VISIBLE);
		mLogoIcon.setVisibility(isShow ? VISIBLE : GONE);
	}

	/**
	 * A null or empty title falls back to the logo; otherwise the title replaces the logo.
	 */
	public void setTitle(String title) {
		if (TextUtils.isEmpty(title)) {
			mTitleNImageLayout.setVisibility(GONE);
			mTitleText.setVisibility(GONE);
			mLogoIcon.setVisibility(VISIBLE);
		}
		else {
			mTitleNImageLayout.setVisibility(VISIBLE);
			mTitleText.setText(title);
			mTitleText.setVisibility(VISIBLE);
			mLogoIcon.setVisibility(GONE);
			// Only this exact title gets a leading drawable with 4dp padding and bold text. Any
			// other title clears the drawable and resets the weight, so a reused bar does not keep
			// that styling.
			if ("MemeBeauty Channel".equals(title)) {
				mTitleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.memebeauty, 0, 0, 0);
				mTitleText.setCompoundDrawablePadding(DataUtil.dpToPx(getContext(), 4));
				mTitleText.setTypeface(null, Typeface.BOLD);
			}
			else {
				mTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				mTitleText.setTypeface(null, Typeface.NORMAL);
			}

		}

		// Every title change leaves search mode and shows the back icon.
		setDefaultMode();
	}

	/**
	 * true hides the back icon; the title text is not affected.
	 */
	public void showOnlyText(boolean onlyText) {
		mBackIcon.setVisibility(onlyText ? GONE : VISIBLE);
	}

	public void showSearch() {
		mSearchButton.setVisibility(VISIBLE);
		mSettingButton.setVisibility(GONE);
	}

	public void showSetting() {
		mSearchButton.setVisibility(GONE);
		mSettingButton.setVisibility(VISIBLE);
	}

	/**
	 * Hides the default layout. The search layout itself is clickable and opens search.
	 */
	public void setSearchMode() {
		mDefaultMode.setVisibility(GONE);
		mSearchMode.setVisibility(VISIBLE);
	}

	public void setDefaultMode() {
		mDefaultMode.setVisibility(VISIBLE);
		mSearchMode.setVisibility(GONE);
		showOnlyText(false);
	}

	public void disableIcons() {
		mSearchButton.setVisibility(GONE);
		mSettingButton.setVisibility(GONE);
	}

	public void showBottomeLine(boolean show) {
		bottomLine.setVisibility(show ? VISIBLE : GONE);
	}

	public String getTitle() {
		return mTitleText.getText().toString();
	}

	public TextView getTitleView() {
		return mTitleText;
	}

	/**
	 * Resolves the string resource and then takes the same path as setTitle(String).
	 */
	public void setTitle(int resID) {
		setTitle(getResources().getString(resID));
	}

	public ImageView getBackIcon() {
		return mBackIcon;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.logo:
				Bundle bundle = new Bundle();
				// The logo always opens campaign 28, with no name or title in the bundle.
				bundle.putInt("campaignId", 28);
				NavigationUtil.goCampagin(getContext(), bundle);
				break;
				
			// The search button and the search-mode layout both open search with an empty bundle.
			case R.id.actionbar_search_btn:
			case R.id.search_mode:
				NavigationUtil.goSearch(getContext(), new Bundle());
				break;
				
			case R.id.actionbar_setting_btn:
				NavigationUtil.goSetting(getContext(), new Bundle());
				break;
				
			default:
				break;
		}
	}

}

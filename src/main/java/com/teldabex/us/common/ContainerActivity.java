/*
 * Hosts one ContentFragment that is created by reflection from the class name stored under
 * "fragment_name" in the launching intent's "fragment_data" bundle, and passes that same bundle to
 * it as arguments. onCreate reads the bundle, builds a custom action bar, and adds the fragment to
 * layout_content only when that slot is empty. The header shows the bundle's "fragment_title" as
 * text when present and an image otherwise. The left button finishes the activity, the cart button
 * opens CartActivity, and activity results are forwarded to the fragment in layout_content.
 */
package com.teldabex.us.common;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldabex.us.R;
import com.teldabex.us.cart.CartActivity;

public class ContainerActivity extends ProgressViewActivity implements View.OnClickListener {
	private String mFragmentName;
	private ImageView mLeftButton;
	private ImageView mRightButton;
	private ImageView mSearchButton;
	private ImageView mTitleImage;
	private TextView mTitleText;
	/**
	 * Bundle read from the intent's "fragment_data" extra; it is used both as the fragment's
	 * arguments and as the source of the header title.
	 */
	private Bundle mBundle;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		BoxLog.e("Container onActivityResult");
		// Results for requests started through the activity reach the fragment only by this
		// forwarding to whatever currently occupies layout_content.
		final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_content);
		if (fragment != null) {
			BoxLog.e("onActivityResult");
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		// init must run first, because setHeader inside initToolbar and initFragment both read
		// mBundle and mFragmentName; the launching intent must carry a "fragment_data" bundle.
		init();
		initToolbar();
		setActionBar();	
		// After a recreation the fragment manager restores the previous fragment into
		// layout_content, so a new one is created only when the slot is empty; otherwise a second
		// instance would replace the restored one.
		if (getSupportFragmentManager().findFragmentById(R.id.layout_content) == null) {
			initFragment();
		}
	}
	
	private void init() {
		this.mBundle = getIntent().getBundleExtra("fragment_data");
		this.mFragmentName = mBundle.getString("fragment_name");
		BoxLog.w("mFragmentName : " + mFragmentName);
	}
	
	private void initFragment() {
		Class<?> cls;
		try {
			// The named class needs a public no-argument constructor and must be a
			// ContentFragment; lookup or instantiation failures are only printed, which leaves
			// layout_content empty.
			cls = Class.forName(mFragmentName);
			final ContentFragment fragment = (ContentFragment)cls.newInstance();
			fragment.setArguments(mBundle);
			final FragmentManager fm = getSupportFragmentManager();
			final FragmentTransaction transaction = fm.beginTransaction();
			transaction.replace(R.id.layout_content, fragment);
			// Committing while allowing state loss lets the replace go through even after the
			// activity state has been saved, but then it may not survive a later restore.
			transaction.commitAllowingStateLoss();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	private void setActionBar() {
	}
	
	private void initToolbar() {
		final Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        toolBar.setContentInsetsAbsolute(0, 0);
        if (toolBar != null) {
        	setSupportActionBar(toolBar);
        	initActionBar();
        }
	}
	
	private void initActionBar() {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		final View customBar = getLayoutInflater().inflate(R.layout.actionbar_container, null);
		// The buttons and title views looked up next live inside this custom view, so the lookups
		// only find them after setCustomView has attached it.
		actionBar.setCustomView(customBar);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		mLeftButton = (ImageView) findViewById(R.id.container_left);
		mTitleImage = (ImageView) findViewById(R.id.container_title_img);
		mTitleText = (TextView) findViewById(R.id.container_title_text);
		mRightButton = (ImageView) findViewById(R.id.actionbar_cart_btn);
		mSearchButton = (ImageView) findViewById(R.id.actionbar_search_btn);
		mLeftButton.setOnClickListener(this);
		mRightButton.setOnClickListener(this);
		mSearchButton.setOnClickListener(this);
		// The bottom divider is shown only below Lollipop (API 21) and hidden from API 21 on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			findViewById(R.id.bottom_line).setVisibility(View.GONE);
		} else {
			findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
		}
		setHeader();
	}
	
	private void setHeader() {
		if (!TextUtils.isEmpty(mFragmentName)) {
			BoxLog.i("ContainerActivity", mFragmentName);
		}
		if (mBundle != null) {
			String titleText = mBundle.getString("fragment_title");
			// With a title, the text replaces the title image and the cart button becomes
			// INVISIBLE, so it still takes its space. Without a title, the image shows and the
			// cart button keeps its layout visibility.
			if (!TextUtils.isEmpty(titleText)) {
				mTitleText.setVisibility(View.VISIBLE);
				mTitleText.setText(titleText);
				mTitleImage.setVisibility(View.GONE);
				mRightButton.setVisibility(View.INVISIBLE);
			} else {
				mTitleText.setVisibility(View.GONE);
				mTitleImage.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onReady() {
		super.onReady();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Clicks on the search button do nothing here.
		switch (v.getId()) {
		case R.id.container_left :
			finish();
			break;
		case R.id.actionbar_cart_btn :
			// The cart screen is started on top, so this activity stays in the task underneath it.
			startActivity(new Intent(this, CartActivity.class));
			break;
		}
	}
	
}

/*
 * Shows sign-up and login as two swipeable pages under a sliding tab strip, and reports a
 * login_view screen on each resume. A private pager adapter builds each page's fragment once and
 * stores it in a position-keyed map. The page-change listener reads that same map to focus the
 * sign-up page when it is selected. The map is created in init before initView wires the pager,
 * tabs and listener.
 */
package com.teldabex.us.auth;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.teldabex.us.R;
import com.teldabex.us.auth.login.LoginFragment;
import com.teldabex.us.auth.signup.SignupFragment;
import com.teldabex.us.base.BaseActivity;
import com.teldabex.us.common.analytics.TrackerUtil;
import com.teldabex.us.view.SwipeViewPager;
import com.teldabex.us.view.widget.SlidingTabLayout;

import java.util.HashMap;
import java.util.Map;

public class LoginSignupActivity extends BaseActivity implements View.OnClickListener {
    
    private SwipeViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;
    private LoginPagerAdapter mAdapter;

    /**
     * Caches one fragment per page position, with 0 for sign-up and 1 for login, so getItem and
     * the page listener see the same instances for this activity object.
     */
    private Map<Integer, Fragment> mFragmentMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_signup);
        // init must run before initView, because the adapter's getItem and the page listener both
        // read mFragmentMap.
        init();
        initView();
    }

    private void init() {
        mFragmentMap = new HashMap<>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackerUtil.sendView("login_view");
    }

    private void initView() {
        mViewPager = (SwipeViewPager) findViewById(R.id.pager_layout);
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);

        mSlidingTabLayout.setCustomTabView(R.layout.view_tab_label, R.id.tab_label);
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setDividerColors(android.R.color.transparent);    // Disable the Divider.
        mSlidingTabLayout.setBottomBorderColors(getResources().getColor(R.color.box_pink));

        // On the single call from onCreate, mAdapter is still null, so a new adapter bound to the
        // support fragment manager is created.
        if (mAdapter == null) {
            mAdapter = new LoginPagerAdapter(getSupportFragmentManager());
        } else {
            mAdapter.notifyDataSetChanged();
        }
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the sign-up page reacts. The cast holds because getItem stores a
                // SignupFragment at position 0, and if that page was never built the map has no
                // entry and nothing happens.
                if (position == 0) {
                    if (mFragmentMap.get(position) != null) {
                        SignupFragment fragment = (SignupFragment)mFragmentMap.get(position);
                        fragment.setFocus();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Bound after the adapter is set, so the tab strip can take both page titles from it.
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {}

    /**
     * Serves exactly two pages chosen by position: 0 is sign-up and any other index is login.
     */
    private class LoginPagerAdapter extends FragmentPagerAdapter {

        public LoginPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence sequence;
            if (position == 0) {
                sequence = getResources().getString(R.string.sign_up);
            } else {
                sequence = getResources().getString(R.string.login);
            }
            return sequence;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            Bundle args = new Bundle();
            // Builds a fragment only on the first request for a position and returns the cached
            // one after that; for example, two getItem(1) calls yield the same LoginFragment. The
            // args Bundle passed in is always empty.
            if (mFragmentMap.get(position) == null) {
                if (position == 0) {
                    fragment = SignupFragment.newInstance(args);
                } else {
                    fragment = LoginFragment.newInstance(args);
                }
                mFragmentMap.put(position, fragment);
            }
            return mFragmentMap.get(position);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}

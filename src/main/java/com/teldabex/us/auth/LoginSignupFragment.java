/*
 * Presents sign-up and login as two swipeable pages inside a fragment that also serves as a tab in
 * FragmentTabHostView. The constructor creates a position-keyed fragment cache that outlives any
 * one view. Each onCreateView inflates a new pager and tab strip, attaches the single kept
 * adapter, and adds a listener that focuses the sign-up page when it is selected. The TabContent
 * methods give the tab host fixed resources and this fragment's tag. Scroll receivers are ignored.
 */
package com.teldabex.us.auth;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldabex.us.R;
import com.teldabex.us.auth.login.LoginFragment;
import com.teldabex.us.auth.signup.SignupFragment;
import com.teldabex.us.common.ContentFragment;
import com.teldabex.us.common.analytics.TrackerUtil;
import com.teldabex.us.view.SwipeViewPager;
import com.teldabex.us.view.widget.FragmentTabHostView;
import com.teldabex.us.view.widget.SlidingTabLayout;

import java.util.HashMap;
import java.util.Map;

public class LoginSignupFragment extends ContentFragment implements FragmentTabHostView.TabContent {

    public static final String FRAGMENT_TAG_ID = "login_signup";

    private SwipeViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;
    private LoginPagerAdapter mAdapter;
    /**
     * Created in the constructor, so it exists before the first onCreateView and survives view
     * recreation, keeping the page fragments by position.
     */
    private Map<Integer, Fragment> mFragmentMap;

    public LoginSignupFragment() {
        mFragmentMap = new HashMap<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackerUtil.sendView("login_signup");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each call inflates a fresh layout, so the pager and tab fields are replaced whenever the
        // view is recreated.
        View view = inflater.inflate(R.layout.fragment_login_signup, container, false);
        mViewPager = (SwipeViewPager) view.findViewById(R.id.pager_layout);
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.tab_layout);
        mSlidingTabLayout.setCustomTabView(R.layout.view_tab_label, R.id.tab_label);
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setDividerColors(android.R.color.transparent);    // Disable the Divider.

        mSlidingTabLayout.setBottomBorderColors(getResources().getColor(R.color.box_pink));

        // The adapter lives as long as this instance. The first call builds it on the child
        // fragment manager, so the pages nest under this fragment. Later calls refresh the
        // existing adapter and attach it to the newly inflated pager.
        if (mAdapter == null) {
            mAdapter = new LoginPagerAdapter(getChildFragmentManager());
        } else {
            mAdapter.notifyDataSetChanged();
        }
        mViewPager.setAdapter(mAdapter);
        // Added to the pager just inflated, so each created view carries exactly one listener.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only position 0 reacts. The cast holds because getItem stores a SignupFragment
                // there, and a missing entry means that page was never built, so nothing happens.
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
        // Bound after setAdapter, so the strip reads its two titles from the adapter.
        mSlidingTabLayout.setViewPager(mViewPager);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    // Initialization Method
    private void init() {
    }

    /**
     * The tab label is the login string, even though the tab holds both the sign-up and login
     * pages.
     */
    @Override
    public int getStringResource() {
        return R.string.login;
    }

    @Override
    public int getContainerViewID() {
        return R.id.login_signup_layout;
    }

    @Override
    public int getIconResource() {
        return R.drawable.bottom_navigation_profile_tab_image;
    }

    @Override
    public String getTagId() {
        return FRAGMENT_TAG_ID;
    }

    /**
     * Returns this fragment itself, not whichever page is showing in the pager.
     */
    @Override
    public ContentFragment getShownFragment() {
        return this;
    }

    /**
     * The given receiver is dropped, so tab scroll events never reach this fragment.
     */
    @Override
    public void setTabScrollReceiver(FragmentTabHostView.TabScrollReceiver l) { /* NOT USABLE */ }

    /**
     * Same two-page scheme as the activity's adapter: position 0 gives the sign-up title and
     * fragment, and any other position gives login.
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
            // Creates the page fragment only when the shared map has no entry for the position.
            // Repeat requests, including those after view recreation, return the cached instance.
            // Each new fragment gets an empty Bundle.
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

/*
 * Shows the profile tab in one of two modes: a sign-up/login pager when the session is not logged
 * in, or a favorites/about-me pager with the user's name when it is. onCreateView binds and styles
 * the views. onActivityCreated reads the login state through init and builds the matching pager.
 * The session-changed listener makes the same switch at runtime, unbinding both tab strips before
 * building the new pager. The two inner adapters cache their child fragments in per-position maps
 * held by this fragment, so a position returns the same instance while the map lives.
 */
package com.teldabex.us.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldabex.us.R;
import com.teldabex.us.auth.login.LoginFragment;
import com.teldabex.us.auth.signup.SignupFragment;
import com.teldabex.us.common.ContentFragment;
import com.teldabex.us.manager.SessionManager;
import com.teldabex.us.mypage.MypageFragment;
import com.teldabex.us.nexus.annotation.Listener;
import com.teldabex.us.nexus.interfaces.INotification;
import com.teldabex.us.view.SwipeViewPager;
import com.teldabex.us.view.widget.FragmentTabHostView;
import com.teldabex.us.view.widget.SlidingTabLayout;
import com.teldabex.us.wishlist.FavoriteFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Also serves as tab content for FragmentTabHostView, which gets this tab's label, icon, container
 * id and tag from the overrides below.
 */
public class ProfileFragment extends ContentFragment implements FragmentTabHostView.TabContent {

    public static final String FRAGMENT_TAG_ID = "profile";

    private SwipeViewPager mLoginViewPager;
    private LoginPagerAdapter mLoginAdapter;
    /**
     * Sign-up and login fragments by pager position (0 sign-up, 1 login).
     * LoginPagerAdapter.getItem fills it lazily, and the page-change listener reads it to focus
     * the sign-up page.
     */
    private Map<Integer, Fragment> mLoginFragmentMap;

    private SwipeViewPager mMypageViewPager;
    private MypageAdapter mMypageAdapter;

    private SlidingTabLayout mLoginTabLayout;
    private SlidingTabLayout mMypageTabLayout;

    /**
     * Favorites and about-me fragments by pager position (0 favorites, 1 about me), filled lazily
     * by MypageAdapter.getItem.
     */
    private Map<Integer, Fragment> mMyPageFragmentMap;

    private LinearLayout mProfileNameLayout;

    /**
     * Last login state read from the session; it decides which pager is visible and which page
     * titles the adapters return.
     */
    private boolean isLoggedIn;

    /**
     * Kept so setLoginAdapter can detach the previous listener before adding a new one, leaving a
     * single listener after repeated rebuilds.
     */
    private ViewPager.OnPageChangeListener mLoginPageChangeListener;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only binds and styles views here; choosing the mode waits for onActivityCreated, because
        // changeView reads the name view through getView(), which is set only after this method
        // returns.
        View v = inflater.inflate(R.layout.fragment_profile, container, false);

        mLoginViewPager = (SwipeViewPager) v.findViewById(R.id.login_pager_layout);
        mMypageViewPager = (SwipeViewPager) v.findViewById(R.id.mypage_pager_layout);

        // The login tabs are spread evenly across the width, while the mypage tabs below keep
        // their natural widths.
        mLoginTabLayout = (SlidingTabLayout) v.findViewById(R.id.login_tab_layout);
        mLoginTabLayout.setCustomTabView(R.layout.view_tab_label, R.id.tab_label);
        mLoginTabLayout.setDividerColors(android.R.color.transparent);
        mLoginTabLayout.setDistributeEvenly(true);
        mMypageViewPager.setPagingEnabled(true);
        mLoginTabLayout.setBottomBorderColors(getResources().getColor(R.color.abby_gray_bg));

        mMypageTabLayout = (SlidingTabLayout) v.findViewById(R.id.mypage_tab_layout);
        mMypageTabLayout.setCustomTabView(R.layout.view_tab_label, R.id.tab_label);
        mMypageTabLayout.setDividerColors(android.R.color.transparent);
        mMypageTabLayout.setDistributeEvenly(false);
        mMypageTabLayout.setBottomBorderColors(getResources().getColor(R.color.abby_gray_bg));

        mProfileNameLayout = (LinearLayout) v.findViewById(R.id.profile_name_layout);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // init must run before either adapter is built: it creates the fragment maps the adapters
        // write into and sets isLoggedIn, which picks the branch below.
        init();

        if(isLoggedIn) {
            setMypageAdater();
        } else {
            setLoginAdapter();
        }
    }

    /**
     * Resets both fragment caches and adapter references, then reads the session's login state and
     * updates visibility to match.
     */
    private void init() {
        mLoginFragmentMap = new HashMap<>();
        mMyPageFragmentMap = new HashMap<>();

        mLoginAdapter = null;
        mMypageAdapter = null;

        isLoggedIn = getSession().isLogined();
        changeView();
    }

    /**
     * Unbinds both tab strips and drops both adapter references, so the strip of the mode being
     * left stops tracking its pager before the other mode's adapter is built.
     */
    private void clearAdapter() {
        mLoginAdapter = null;
        mLoginTabLayout.setViewPager(null);
        mMypageAdapter = null;
        mMypageTabLayout.setViewPager(null);
    }

    /**
     * Toggles the two tab/pager pairs so exactly one mode is visible; the name row shows only when
     * logged in.
     */
    private void changeView() {
        if (isLoggedIn) {
            mLoginTabLayout.setVisibility(View.GONE);
            mLoginViewPager.setVisibility(View.GONE);
            mMypageTabLayout.setVisibility(View.VISIBLE);
            mMypageViewPager.setVisibility(View.VISIBLE);
            mProfileNameLayout.setVisibility(View.VISIBLE);

            // The header joins first and last names with one space, e.g. Ann and Lee give "Ann
            // Lee".
            String firstName = SessionManager.get().getUserFirstName();
            String lastName = SessionManager.get().getUserLastName();
            ((TextView) getView().findViewById(R.id.top_name)).setText(firstName + " " + lastName);
        } else {
            mLoginTabLayout.setVisibility(View.VISIBLE);
            mLoginViewPager.setVisibility(View.VISIBLE);
            mMypageTabLayout.setVisibility(View.GONE);
            mMypageViewPager.setVisibility(View.GONE);
            mProfileNameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on a session change such as login or logout: reread the state, swap visibility, unbind
     * the tab strips, then build the pager for the new state. The fragment maps are not cleared
     * here, so a rebuilt adapter hands back fragments cached earlier for those positions.
     */
    @Listener("noti/session/changed")
    public void loginCompleteLoadedListener(INotification notification) {
        isLoggedIn = getSession().isLogined();
        changeView();

        clearAdapter();
        if (isLoggedIn) {
            setMypageAdater();
        } else {
            setLoginAdapter();
        }
    }

    /**
     * Refreshes the header name after user details load, replacing the text changeView set from
     * the session; the fragment's view must exist when this runs.
     */
    @Listener("noti/user/loaded")
    public void userInfoComplete(INotification notification) {
        String firstName = SessionManager.get().getUserFirstName();
        String lastName = SessionManager.get().getUserLastName();
        ((TextView) getView().findViewById(R.id.top_name)).setText(firstName + " " + lastName);
    }


    /**
     * Uses the child fragment manager so the sign-up and login pages belong to this fragment
     * rather than to the activity.
     */
    private void setLoginAdapter() {
        mLoginAdapter = new LoginPagerAdapter(getChildFragmentManager());
        mLoginViewPager.setAdapter(mLoginAdapter);

        if (mLoginPageChangeListener != null) {
            mLoginViewPager.removeOnPageChangeListener(mLoginPageChangeListener);
        }
        mLoginViewPager.addOnPageChangeListener(mLoginPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Focuses the sign-up form when its page is selected. The cast holds because
                // LoginPagerAdapter stores a SignupFragment at position 0, and the null check
                // skips the call until that page has been created.
                if (!isLoggedIn && position == 0 && mLoginFragmentMap.get(position) != null) {
                    ((SignupFragment) mLoginFragmentMap.get(position)).setFocus();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The tab strip is bound after the adapter is set, so it can build its tabs from the
        // adapter's two page titles.
        mLoginTabLayout.setViewPager(mLoginViewPager);
    }

    /**
     * Builds the favorites/about-me pager on the child fragment manager and binds its tab strip to
     * it.
     */
    private void setMypageAdater() {
        mMypageAdapter = new MypageAdapter(getChildFragmentManager());
        mMypageViewPager.setAdapter(mMypageAdapter);

        mMypageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mMypageTabLayout.setViewPager(mMypageViewPager);
    }

    /**
     * Label resource the tab host shows for this tab.
     */
    @Override
    public int getStringResource() {
        return R.string.me;
    }

    @Override
    public int getContainerViewID() {
        return R.id.layout_profile_fragment;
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
     * This tab shows itself directly as its content fragment.
     */
    @Override
    public ContentFragment getShownFragment() {
        return this;
    }

    @Override
    public void setTabScrollReceiver(FragmentTabHostView.TabScrollReceiver l) {

    }



    /**
     * Serves favorites at position 0 and about me at position 1, creating each once and reusing it
     * from mMyPageFragmentMap.
     */
    private class MypageAdapter extends FragmentPagerAdapter {

        public MypageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the current login state: favorites/about me when logged in, sign
            // up/login otherwise. This adapter is created only in the logged-in branches.
            return isLoggedIn ? (position == 0 ? getResources().getString(R.string.mypage_favorites) : getResources().getString(R.string.mypage_about_me)) : (position == 0 ? getResources().getString(R.string.sign_up) : getResources().getString(R.string.login));
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            // Checks the cache first so repeated calls for a position return the same fragment;
            // the empty bundle passed to newInstance carries no arguments.
            if(mMyPageFragmentMap.get(position) == null) {
                Fragment fragment = position == 0 ? FavoriteFragment.newInstance(bundle) : MypageFragment.newInstance(bundle);
                mMyPageFragmentMap.put(position, fragment);
            }

            return mMyPageFragmentMap.get(position);
        }

        @Override
        public int getCount() {
            // Two fixed pages, matching the two fragment kinds that getItem creates.
            return 2;
        }
    }


    /**
     * Serves sign-up at position 0 and login at position 1, cached in mLoginFragmentMap; the
     * page-change listener relies on that position-0 mapping.
     */
    private class LoginPagerAdapter extends FragmentPagerAdapter {

        public LoginPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return isLoggedIn ? (position == 0 ? getResources().getString(R.string.mypage_favorites) : getResources().getString(R.string.mypage_about_me)) : (position == 0 ? getResources().getString(R.string.sign_up) : getResources().getString(R.string.login));
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            // Same create-once pattern as MypageAdapter, writing into the map that onPageSelected
            // reads.
            if(mLoginFragmentMap.get(position) == null) {
                Fragment fragment = position == 0 ? SignupFragment.newInstance(bundle) : LoginFragment.newInstance(bundle);
                mLoginFragmentMap.put(position, fragment);
            }

            return mLoginFragmentMap.get(position);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}

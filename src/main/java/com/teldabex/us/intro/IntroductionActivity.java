/*
 * Runs a three-page introduction pager that is shown before the main screen. onCreate loads the
 * start-button fade, looks up the views, builds one indicator dot per page and attaches the
 * adapter, with the activity itself listening for page changes. Each page change logs an event,
 * moves the selected dot and, on the last page, swaps the skip label for the start button. Either
 * button writes a preference, opens the main screen and finishes the activity.
 */
package com.teldabex.us.intro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldabex.us.R;
import com.teldabex.us.base.BaseActivity;
import com.teldabex.us.common.analytics.TrackerUtil;
import com.teldabex.us.common.utility.DataUtil;
import com.teldabex.us.common.utility.NavigationUtil;
import com.teldabex.us.common.utility.PreferencesUtility;

public class IntroductionActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    int currentPosition;
    private ImageView from_down;
    private ImageView from_left;
    private ImageView from_right;
    private ImageView from_up;
    float from_upY;
    private ViewPager mViewPager;
    private LinearLayout mIndicator;
    private IntroductionPageAdapter mPagerAdapter;
    private TextView mStart;
    private TextView mSkip;
    /**
     * Page count shared by the indicator loop and the adapter. The last-page checks in
     * onPageSelected and getItem use the literal 2, so they must change together with this value.
     */
    private final int INTRO_PAGE_CNT = 3;
    private boolean closeFlag = false;

    private Animation mStartAnimation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_introduction);
        // Order matters: the views must be found before the indicator and pager use mIndicator and
        // mViewPager, and the animation must exist before the first page change starts it.
        init();
        initView();
        initIndicator();
        initPager();
    }



    private void init() {
        // Loaded once and reused each time the last page is selected.
        mStartAnimation = AnimationUtils.loadAnimation(this, R.anim.intro_button_alpha);
        mStartAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Keeps the start button visible once the fade finishes; onPageSelected has
                // already made it visible before starting the fade.
                mStart.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.introduction_pager);
        mIndicator = (LinearLayout) findViewById(R.id.pager_indicator);
        mStart = (TextView) findViewById(R.id.sub_text);
        mSkip = (TextView) findViewById(R.id.skip);
        mSkip.setOnClickListener(skipListener);
        // Both buttons share one listener, which tells them apart by view id.
        mStart.setOnClickListener(skipListener);
    }

    private void initIndicator() {
        if (mIndicator != null) {
            for (int i = 0; i < INTRO_PAGE_CNT; ++i) {
                ImageView iv = new ImageView(this);
                // The selector drawable draws each dot by its selected state, so setSelected alone
                // switches the highlight.
                iv.setImageDrawable(getResources().getDrawable(R.drawable.selector_intro_indicator));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each dot gets a 9dp right margin, including the last one.
                lp.setMargins(0, 0, DataUtil.dpToPx(this, 9), 0);
                iv.setLayoutParams(lp);

                // The pager opens on page 0 without a call to onPageSelected, so the first dot is
                // preselected here.
                if (i == 0) {
                    iv.setSelected(true);
                }

                mIndicator.addView(iv);
            }
        }
    }

    private void initPager() {
        // Only the first call creates and wires the adapter; a later call just asks the existing
        // adapter to refresh its pages.
        if (mPagerAdapter == null) {
            mPagerAdapter = new IntroductionPageAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(mPagerAdapter);
            mViewPager.addOnPageChangeListener(this);
            // false keeps the normal drawing order; the transformer is the activity's own
            // transformPage.
            mViewPager.setPageTransformer(false, this);
        } else {
            mPagerAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public void onPageSelected(int position) {

        TrackerUtil.sendEvent("introduction paging : " + position);

        // Moves the highlight to the dot with the same index; for example, position 1 selects the
        // second dot and clears the other two.
        changeIndicator(mIndicator, position);

        // last page shows the start button instead of skip
        if (position == 2) {
            // Made visible before the animation starts so the fade can be seen; leaving the last
            // page hides it again with GONE.
            mStart.setVisibility(View.VISIBLE);
            mStart.startAnimation(mStartAnimation);
            mSkip.setVisibility(View.GONE);
        } else {
            mStart.setVisibility(View.GONE);
            mSkip.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {

    }

    private void changeIndicator(LinearLayout parent, int position) {
        // Every child is cast to ImageView, so the indicator container must hold only the dots
        // built in initIndicator.
        for (int i = 0; i < parent.getChildCount(); ++i) {
            ImageView iv = (ImageView) parent.getChildAt(i);
            if (i == position) {
                iv.setSelected(true);
            } else {
                iv.setSelected(false);
            }
        }
    }

    private View.OnClickListener skipListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.skip) {
                TrackerUtil.sendEvent("click_skip");
            } else if (v.getId() == R.id.sub_text) {
                TrackerUtil.sendEvent("click_start");
            }

            // Stores false under the introduction_page key, whichever of the two buttons was
            // pressed.
            PreferencesUtility.putBoolean(IntroductionActivity.this, "introduction_page", false);
            NavigationUtil.showMain(IntroductionActivity.this, null);

            // Finishing removes the introduction from the task, so going back from the main screen
            // does not return here.
            finish();
        }
    };

    @Override
    public void transformPage(View page, float position) {

    }

    /**
     * Supplies one fragment per page, and each fragment receives its index under the position key.
     */
    private class IntroductionPageAdapter extends FragmentPagerAdapter {
        private IntroductionPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            Fragment f;

            // Pages 0 and 1 use IntroFragment; page 2 uses IntroLastFragment.
            if (position != 2) {
                f = IntroFragment.newInstance(bundle);
            } else {
                f = IntroLastFragment.newInstance(bundle);
            }

            return f;
        }

        @Override
        public int getCount() {
            return INTRO_PAGE_CNT;
        }
    }


}

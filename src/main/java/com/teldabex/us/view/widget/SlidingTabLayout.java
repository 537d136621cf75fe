/*
 * Keeps a horizontal row of tabs in step with a ViewPager. setViewPager registers a page listener
 * and builds one tab per adapter page through populateTabStrip. The listener then passes each
 * scroll position and selection to the inner TabStrip, which stores the selected index and
 * fraction and redraws. It also passes them to scrollToTab, which scrolls the row so the active
 * tab sits near the left edge. The tab layout, text view id and even distribution are read only
 * while the tabs are built, so they must be set before setViewPager. The colour arrays can change
 * at any time and only trigger a redraw.
 */
package com.teldabex.us.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable strip of tabs bound to a ViewPager: one tab per page titled by getPageTitle, a tap
 * selects the page, and the selected tab (with its bottom border) follows the pager.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private static final int TITLE_OFFSET_DIPS = 24;

    private final TabStrip mTabStrip;
    private final int mTitleOffset;

    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private boolean mDistributeEvenly;

    private ViewPager mViewPager;
    private final PageListener mPageListener = new PageListener();

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the strip to the full width when the tabs are narrower, which
        // the equal weights of setDistributeEvenly need in order to share space.
        setFillViewport(true);
        // Converted once to pixels; at density 2 this is 48 px.
        mTitleOffset = dp(TITLE_OFFSET_DIPS);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Each tab is inflated from layoutResId and its title goes into the TextView textViewId.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    public void setDividerColors(int... colors) {
        mTabStrip.mDividerColors = colors;
        mTabStrip.invalidate();
    }

    /**
     * Colours of the line under the selected tab, repeated by tab position.
     */
    public void setBottomBorderColors(int... colors) {
        mTabStrip.mBottomBorderColors = colors;
        mTabStrip.invalidate();
    }

    /**
     * Builds the tabs from the pager's adapter; null only removes the tabs and unbinds.
     */
    public void setViewPager(ViewPager viewPager) {
        // The listener comes off the earlier pager first, so it can no longer move this strip.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mTabStrip.removeAllViews();
        // The selection is reset before any new tabs exist, so onDraw never reads a stale index
        // from the old tabs.
        mTabStrip.onPageChanged(0, 0f);
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mPageListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = mViewPager.getAdapter();
        int current = mViewPager.getCurrentItem();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
            TextView titleView = (TextView) tabView.findViewById(mTabViewTextViewId);
            if (mDistributeEvenly) {
                // Inflating with mTabStrip as the parent gives LinearLayout params, so the cast
                // holds. Zero width with weight 1 splits the row equally between tabs.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }
            titleView.setText(adapter.getPageTitle(i));
            // A final copy for the click listener, since the loop variable changes.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            tabView.setSelected(i == current);
            mTabStrip.addView(tabView);
        }
        // Places the border under the current page at once, without waiting for a scroll callback.
        mTabStrip.onPageChanged(current, 0f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mViewPager != null) {
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        // Indexes with no tab, such as before the tabs are built, are ignored.
        if (tabIndex < 0 || tabIndex >= mTabStrip.getChildCount()) {
            return;
        }
        int targetScrollX = mTabStrip.getChildAt(tabIndex).getLeft() + positionOffset;
        // The first tab at rest is left flush with the start. Any other tab stops mTitleOffset
        // short. For example, tab 2 with left 300 and offset 48 scrolls to 252.
        if (tabIndex > 0 || positionOffset > 0) {
            targetScrollX -= mTitleOffset;
        }
        scrollTo(targetScrollX, 0);
    }

    /**
     * Rounds to the nearest pixel; 24 dp at density 1.5 gives 36.5, which becomes 36.
     */
    private int dp(int dips) {
        return (int) (dips * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Scroll reports for pages without a tab, such as a pager with more pages than tabs,
            // are dropped.
            if (position < 0 || position >= mTabStrip.getChildCount()) {
                return;
            }
            mTabStrip.onPageChanged(position, positionOffset);
            // The fraction becomes pixels of the current tab, so 0.5 of a 200 px tab scrolls 100
            // px further and the row moves smoothly.
            scrollToTab(position, (int) (positionOffset * mTabStrip.getChildAt(position).getWidth()));
        }

        @Override
        public void onPageSelected(int position) {
            // Only when the pager is idle is the border snapped here. While dragging or settling,
            // onPageScrolled positions it.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            // The selected state of every tab is updated whether or not the pager is idle.
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                mTabStrip.getChildAt(i).setSelected(i == position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Remembered so that onPageSelected knows whether a scroll is in progress.
            mScrollState = state;
        }
    }

    /**
     * Row of tab views that draws the selected tab's bottom border and the dividers between tabs.
     */
    private static class TabStrip extends LinearLayout {
        private static final int BORDER_THICKNESS_DIPS = 3;
        private static final int DIVIDER_THICKNESS_DIPS = 1;
        private static final float DIVIDER_HEIGHT = 0.5f;

        private final Paint mPaint = new Paint();
        private final int mBorderThickness;
        private final int mDividerThickness;
        private int[] mDividerColors;
        private int[] mBottomBorderColors;
        private int mSelectedPosition;
        private float mSelectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw when it has no background; this makes the border and
            // dividers draw.
            setWillNotDraw(false);
            float density = getResources().getDisplayMetrics().density;
            // The border is rounded to the nearest pixel. The divider is truncated but kept at
            // least 1 px, so density 0.75 still gives 1 px.
            mBorderThickness = (int) (BORDER_THICKNESS_DIPS * density + 0.5f);
            mDividerThickness = Math.max(1, (int) (DIVIDER_THICKNESS_DIPS * density));
        }

        void onPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();
            int childCount = getChildCount();

            // No border is drawn without tabs or colours, or when the stored index is past the
            // last tab.
            if (childCount > 0 && mSelectedPosition < childCount && mBottomBorderColors != null && mBottomBorderColors.length > 0) {
                View selected = getChildAt(mSelectedPosition);
                float left = selected.getLeft();
                float right = selected.getRight();
                // Colours repeat by position; with 2 colours, tab 3 uses colour 1.
                int color = mBottomBorderColors[mSelectedPosition % mBottomBorderColors.length];
                // While sliding, the edges are interpolated towards the next tab. At offset 0.25,
                // tab 0 (0–100) and tab 1 (100–220) give left 25 and right 130.
                if (mSelectionOffset > 0f && mSelectedPosition < childCount - 1) {
                    View next = getChildAt(mSelectedPosition + 1);
                    left = mSelectionOffset * next.getLeft() + (1f - mSelectionOffset) * left;
                    right = mSelectionOffset * next.getRight() + (1f - mSelectionOffset) * right;
                }
                mPaint.setColor(color);
                canvas.drawRect(left, height - mBorderThickness, right, height, mPaint);
            }

            if (mDividerColors != null && mDividerColors.length > 0) {
                // Dividers are half the height and centred; a height of 40 gives a 20 px line
                // starting at 10.
                int dividerHeight = (int) (height * DIVIDER_HEIGHT);
                int top = (height - dividerHeight) / 2;
                // Only the gaps between tabs get a divider, so n tabs get n − 1.
                for (int i = 0; i < childCount - 1; i++) {
                    int x = getChildAt(i).getRight();
                    mPaint.setColor(mDividerColors[i % mDividerColors.length]);
                    canvas.drawRect(x, top, x + mDividerThickness, top + dividerHeight, mPaint);
                }
            }
        }
    }
}

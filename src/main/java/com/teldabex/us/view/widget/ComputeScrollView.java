/*
 * A NestedScrollView that reports scrolling to two optional listeners from computeScroll. The
 * scroll listener is called on every computeScroll pass. The bottom listener is called when the
 * last child's bottom edge lines up exactly with the visible bottom. Both listeners are stored by
 * their setters, and a null listener means that callback is skipped.
 */
package com.teldabex.us.view.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

public class ComputeScrollView extends NestedScrollView {

    private OnScrollEventListener mSrcollEventListener = null;
    private OnBottomReachedListener mBottomEventListener = null;

    public ComputeScrollView(Context context) {
        super(context);
    }

    public ComputeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComputeScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollEventListener(OnScrollEventListener scrollEventListener){
        mSrcollEventListener = scrollEventListener;
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        mBottomEventListener = onBottomReachedListener;
    }

    @Override
    public void computeScroll() {
        // The super call runs first, so any fling in progress has already moved scrollY before the
        // checks below read it.
        super.computeScroll();
        if (mSrcollEventListener != null) {
            // This runs on every computeScroll call, not only when the scroll position has
            // actually changed.
            mSrcollEventListener.isScrolled();
        }

        // Skips the bottom check while there is no child. For example, a child bottom of 2000, a height of 800 and
        // scrollY 1200 give diff 0. computeScroll runs on every frame, so onBottomReached can fire
        // repeatedly while resting at the bottom.
        View view = getChildAt(getChildCount() - 1);
        if (view == null) {
            return;
        }
        int diff = (view.getBottom() - (getHeight() + getScrollY()));
        // Only an exact match counts. A positive diff means content is still hidden below the
        // view, and any other nonzero value is ignored.
        if (diff == 0) {
            if (mBottomEventListener != null) {
                mBottomEventListener.onBottomReached();
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public interface OnScrollEventListener {
        public void isScrolled();
    }

    public interface OnBottomReachedListener{
        public void onBottomReached();
    }
}

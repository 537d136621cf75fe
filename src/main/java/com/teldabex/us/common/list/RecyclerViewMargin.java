package com.teldabex.us.common.list;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item margins in pixels, given top, right, bottom, left, then the list orientation. The leading
 * margin (left when horizontal, top when vertical) goes only on the first item, so items are
 * separated by one margin, not two.
 */
public class RecyclerViewMargin extends RecyclerView.ItemDecoration {

    private final int mTop;
    private final int mRight;
    private final int mBottom;
    private final int mLeft;
    private final int mOrientation;

    public RecyclerViewMargin(int top, int right, int bottom, int left, int orientation) {
        mTop = top;
        mRight = right;
        mBottom = bottom;
        mLeft = left;
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        boolean first = parent.getChildAdapterPosition(view) == 0;
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(first ? mLeft : 0, mTop, mRight, mBottom);
        } else {
            outRect.set(mLeft, first ? mTop : 0, mRight, mBottom);
        }
    }
}

package com.teldabex.us.mypage;

import android.content.Context;

/**
 * Divider between list rows, drawn with the theme's android.R.attr.listDivider. Orientation is
 * 0 for horizontal and 1 for vertical lists.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}

package com.teldabex.us.common.list;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * The GridLayoutManager the app's grids are built with.
 */
public class ScrollableGridLayoutManager extends GridLayoutManager {

    public ScrollableGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}

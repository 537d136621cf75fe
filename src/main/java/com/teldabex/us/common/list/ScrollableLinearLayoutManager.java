package com.teldabex.us.common.list;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The LinearLayoutManager the app's lists are built with.
 */
public class ScrollableLinearLayoutManager extends LinearLayoutManager {

    public ScrollableLinearLayoutManager(Context context) {
        super(context);
    }
}

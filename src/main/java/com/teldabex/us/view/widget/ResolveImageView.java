package com.teldabex.us.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView used as the target of the shared image loader and in layouts.
 */
public class ResolveImageView extends ImageView {

    public ResolveImageView(Context context) {
        super(context);
    }

    public ResolveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * A RelativeLayout subclass that adds nothing beyond its single context-only constructor.
 */
package com.teldabex.us.checkout;

import android.content.Context;
import android.widget.RelativeLayout;

public class CheckoutCardView extends RelativeLayout {
    public CheckoutCardView(Context context) {
        super(context);
    }
}

package com.teldabex.us.manager;

import android.content.Context;

/**
 * <p>
 * Use this manager for cart related actions
 * </p>
 */

public class CartManager extends BaseManager {

    /**
     * Only forwards the context; no behaviour beyond BaseManager.
     */
    public CartManager(Context context) {
        super(context);
       
    }
}

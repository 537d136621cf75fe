package com.teldabex.us.manager;

import android.content.Context;

/**
 * Root of the managers; holds the Context they work with.
 */
public class Manager {
    private final Context context;

    public Manager(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}

/*
 * Callback for a nested menu item click, passing the item's action URI.
 */
package com.teldabex.us.leftmenu;

public interface LeftDepthMenuEventListener {

    void onItemDepthClick(String actionUri);
}

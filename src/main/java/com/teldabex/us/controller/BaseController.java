/*
 * A base class for notification controllers. Every call looks up a shared manager in the Nexus
 * singleton registry instead of caching it, and getActivity gives a checked way to reach the
 * hosting activity.
 */
package com.teldabex.us.controller;

import com.teldabex.us.base.BaseActivity;
import com.teldabex.us.manager.ConfigManager;
import com.teldabex.us.manager.ProductProxy;
import com.teldabex.us.manager.SessionManager;
import com.teldabex.us.nexus.Nexus;
import com.teldabex.us.nexus.interfaces.INotification;

public class BaseController {

  protected ConfigManager getConfig() {
    return Nexus.getInstance().fetch(ConfigManager.class);
  }

  protected SessionManager getSession() {
    return Nexus.getInstance().fetch(SessionManager.class);
  }

  protected ProductProxy getProduct() {
    return Nexus.getInstance().fetch(ProductProxy.class);
  }

  /**
   * Returns null when the note's context is not a BaseActivity, so callers must check for null.
   */
  protected BaseActivity getActivity(INotification note) {
    return (note.getContext() instanceof BaseActivity) ? (BaseActivity) note.getContext() : null;
  }

}

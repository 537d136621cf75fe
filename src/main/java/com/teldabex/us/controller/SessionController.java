/*
 * Reacts to session-change notifications. After a login it reloads the wish list, and on every
 * change it requests the user data again.
 */
package com.teldabex.us.controller;

import com.teldabex.us.common.BoxLog;
import com.teldabex.us.manager.FavoritesManager;
import com.teldabex.us.manager.SessionManager;
import com.teldabex.us.nexus.annotation.Executer;
import com.teldabex.us.nexus.interfaces.INotification;

public class SessionController extends BaseController {

  public static final String SIGNUP_RESULT = "signup/result";

  /**
   * The wish list is requested only when a user is logged in; requestUser runs whether or not
   * anyone is logged in.
   */
  @Executer("noti/session/changed") public void sessionChanged(INotification note) {
    BoxLog.e("sessionChanged : " + getSession().isLogined());

    if (getSession().isLogined()) {
      FavoritesManager.get().requestWishList();
    }

    SessionManager.get().requestUser();
  }

}

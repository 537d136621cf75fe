/*
 * Handles application-level notifications sent through the Nexus dispatcher; each
 * Executer-annotated method runs when a note with its key arrives. Startup starts loading session,
 * category, main content and config data, skipping any part that is already loaded. The other
 * handlers route deep-link URIs, exit the app, or hand unsupported and external URIs to the
 * platform.
 */
package com.teldabex.us.controller;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.teldabex.us.common.BoxLog;
import com.teldabex.us.common.utility.AppUtility;
import com.teldabex.us.network.handler.UrlResolve;
import com.teldabex.us.nexus.annotation.Executer;
import com.teldabex.us.nexus.interfaces.INotification;

public class ApplicationController extends BaseController {


  private static final String TAG = "ApplicationController";

  public static final String START_UP = "start_up";

  public static final String URI_PARSE = "uri/parse";

  public static final String EXIT = "exit";

  public static final String UNSUPPORTED = "unsupported";

  public static final String EXTERNAL_URL = "externalUrl";

  /**
   * Each loader runs only while its loaded flag is false, so a repeated START_UP note triggers
   * only the loads that have not finished yet.
   */
  @Executer(START_UP) public void startUp(INotification note) {
    BoxLog.i(TAG, START_UP);

    // A guest token is requested only when no user is logged in and no guest token is held yet.
    if (!getSession().isLogined() && TextUtils.isEmpty(getSession().getGuestToken())) {
      getSession().requestGuestToken();
    }

    if (!getConfig().isCategoryLoaded()) {
      getConfig().loadCategories();
    }

    if (!getProduct().isMainContentsLoaded()) {
      getProduct().loadMainContents();
    }

    if (!getConfig().isConfigLoaded()) {
      getConfig().loadConfigData();
    }

    if (!getConfig().isAppConfigLoaded()) {
      getConfig().loadAppConfigData();
    }

  }
  // Deeplink delegate receiver
  @Executer(URI_PARSE) public void parseUri(INotification note) {
    // A note with a null body is ignored.
    if (note.getBody() != null) {
      Uri uri = null;
      // The body may be a Uri, or any object whose toString result is parsed as one.
      if (note.getBody() instanceof Uri) {
        uri = (Uri) note.getBody();
      } else {
        uri = Uri.parse(note.getBody().toString());
      }

      UrlResolve.parseUriAndLaunchView(note.getContext(), uri, note.getInfo());
    }
  }

  @Executer(EXIT) public void exit(INotification note) {
    // The note's context must be an Activity; any other context makes this cast throw
    // ClassCastException.
    Activity act = (Activity) note.getContext();
    AppUtility.exitApplication(act);
  }

  @Executer(UNSUPPORTED) public void unsupported(INotification note) {
    // The body must be a Uri or null; a null body ends up as a no-op in excuteExternal.
    excuteExternal(note.getContext(), (Uri) note.getBody());
  }

  @Executer(EXTERNAL_URL) public void extenalUrl(INotification note) {
    excuteExternal(note.getContext(), (Uri) note.getBody());
  }

  /**
   * Shared by the unsupported and externalUrl handlers; a null uri is silently skipped.
   */
  private void excuteExternal(Context ctx, Uri uri) {
    if (uri != null) {
      AppUtility.executeExternalUri(ctx, uri);
    }
  }


}

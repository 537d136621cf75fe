/*
 * Has the same entry points as the push manager but does no work: registDevice and
 * getTokenAsyncTask have empty bodies, and checkPlayServices returns true without looking at the
 * activity.
 */
package com.teldabex.us.manager;

import android.app.Activity;
import android.content.Context;

import com.teldabex.us.nexus.Nexus;

public class GCMManager extends BaseManager {

	public static final int REQUEST_GOOGLE_PLAY_SERVICES = 1985;

	private static final String TAG = GCMManager.class.getSimpleName();

	private boolean doingRegist = false;

	public GCMManager(Context context) {
		super(context);
	}

	public static GCMManager get() {
		return Nexus.getInstance().fetch(GCMManager.class);
	}

	public void registDevice() {

	}

	public boolean checkPlayServices(Activity act) {

		return true;
	}

	private void getTokenAsyncTask(final Context context) {

	}
}

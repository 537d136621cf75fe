/*
 * Base for commands run through Nexus. execute logs the notification's name and keeps the
 * notification so that later calls can cancel it or post new notifications in its context. execute
 * must therefore run before setCancel or any sendNotification, because both read the kept
 * notification.
 */
package com.teldabex.us.command;

import android.os.Bundle;

import com.teldabex.us.base.BaseActivity;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.nexus.Nexus;
import com.teldabex.us.nexus.interfaces.ICommand;
import com.teldabex.us.nexus.interfaces.INotification;
import com.teldabex.us.nexus.subscription.Notification;

public class BaseCommand implements ICommand {
	
	/**
	 * Set only by execute and null until then.
	 */
	private INotification currentNotification;

	@Override
	public void execute(INotification notification) {
		BoxLog.i(getClass().getSimpleName(), notification.getName());
		currentNotification = notification;
	}

	/**
	 * Passing false leaves the notification's cancel state unchanged; only true is forwarded.
	 */
	public void setCancel(boolean cancel) {
		if (cancel)
			currentNotification.setCanceled(cancel);
	}

    /**
     * The new notification reuses the current one's context, and the shorter overloads pass null
     * for the arguments they omit.
     */
    protected void sendNotification(String notificationName, Object body, Object sender, Bundle parameters) {
        Nexus.getInstance().post(new Notification(currentNotification.getContext(), notificationName, body, sender, parameters));
    };

    protected void sendNotification(String notificationName, Object body, Object sender) {
        sendNotification(notificationName, body, sender, null);
    };

    protected void sendNotification(String notificationName, Object body) {
        sendNotification(notificationName, body, null, null);
    };

    protected void sendNotification(String notificationName) {
        sendNotification(notificationName, null, null, null);
    };

	/**
	 * Returns null when the context is not a BaseActivity.
	 */
	public BaseActivity getActivity(INotification notification) {
		return notification.getContext() instanceof BaseActivity ? (BaseActivity) notification.getContext() : null;
	}
}

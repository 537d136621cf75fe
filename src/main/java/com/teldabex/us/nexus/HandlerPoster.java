/*
 * Delivers queued notifications on the given Looper's thread and caps the time spent in each
 * handleMessage call. enqueue adds a pending post and sends a message only when no drain is
 * active. handleMessage polls posts and hands them to Nexus.notifySubscriber, then reposts itself
 * once the time budget is spent. handlerActive, set under this object's lock, records whether a
 * drain message is pending.
 */
package com.teldabex.us.nexus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.teldabex.us.nexus.interfaces.INotification;
import com.teldabex.us.nexus.interfaces.ISubscriber;

final class HandlerPoster extends Handler {
	private final Nexus nexus;
	private final int maxMillisInsideHandleMessage;
	private final PendingPostQueue queue;
	private boolean handlerActive;

	HandlerPoster(Nexus nexus, Looper looper, int maxMillisInsideHandleMessage) {
		super(looper);
		this.nexus = nexus;
		this.maxMillisInsideHandleMessage = maxMillisInsideHandleMessage;
		queue = new PendingPostQueue();
	}

	void enqueue(ISubscriber pSubscriber, INotification pNotification) {
		PendingPost pendingPost = PendingPost.obtainPendingPost(pSubscriber, pNotification);
		synchronized (this) {
			queue.enqueue(pendingPost);
			// Only the first post after the handler went idle sends a message.
			if (!handlerActive) {
				handlerActive = true;
				if (!sendMessage(obtainMessage())) {
					throw new NexusException("Could not send handler message");
				}
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		boolean rescheduled = false;
		try {
			long started = SystemClock.uptimeMillis();
			while (true) {
				PendingPost pendingPost = queue.poll();
				if (pendingPost == null) {
					// Rechecking under enqueue's lock means a post added after the first poll is
					// not left without a message.
					synchronized (this) {
						// Check again, this time in synchronized
						pendingPost = queue.poll();
						if (pendingPost == null) {
							handlerActive = false;
							return;
						}
					}
				}
				nexus.notifySubscriber(pendingPost);
				long timeInMethod = SystemClock.uptimeMillis() - started;
				if (timeInMethod >= maxMillisInsideHandleMessage) {
					if (!sendMessage(obtainMessage())) {
						throw new NexusException("Could not send handler message");
					}
					rescheduled = true;
					return;
				}
			}
		} finally {
			handlerActive = rescheduled;
		}
	}
}

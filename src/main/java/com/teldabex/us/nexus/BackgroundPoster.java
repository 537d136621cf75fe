/*
 * enqueue adds a pooled PendingPost and starts run on the executor only when no run is active;
 * executorRunning tracks this under this object's lock. run hands each post to
 * Nexus.notifySubscriber in order, waits up to one second for more, and exits once the queue stays
 * empty.
 */
package com.teldabex.us.nexus;

import com.teldabex.us.common.BoxLog;
import com.teldabex.us.nexus.interfaces.INotification;
import com.teldabex.us.nexus.interfaces.ISubscriber;

/**
 * Delivers queued posts one after another on a single pool thread of Nexus.executorService.
 */
final class BackgroundPoster implements Runnable {
	private final PendingPostQueue queue;
	private final Nexus nexus;
	private volatile boolean executorRunning;

	BackgroundPoster(Nexus nexus) {
		this.nexus = nexus;
		queue = new PendingPostQueue();
	}

	void enqueue(ISubscriber pSubscriber, INotification pNotification) {
		PendingPost pendingPost = PendingPost.obtainPendingPost(pSubscriber, pNotification);
		synchronized (this) {
			queue.enqueue(pendingPost);
			if (!executorRunning) {
				executorRunning = true;
				Nexus.executorService.execute(this);
			}
		}
	}

	@Override
	public void run() {
		try {
			while (true) {
				PendingPost pendingPost = queue.poll(1000);
				if (pendingPost == null) {
					synchronized (this) {
						// Polling again under the lock closes the gap where enqueue adds a post
						// after the timed wait but still sees executorRunning as true, so it
						// starts no new run.
						pendingPost = queue.poll();
						if (pendingPost == null) {
							executorRunning = false;
							return;
						}
					}
				}
				nexus.notifySubscriber(pendingPost);
			}
		} catch (InterruptedException e) {
			BoxLog.w("Nexus", Thread.currentThread().getName() + " was interrupted");
		} finally {
			// Cleared on interrupt too, so the next enqueue can start a new run.
			executorRunning = false;
		}
	}
}

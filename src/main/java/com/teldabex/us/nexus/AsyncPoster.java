package com.teldabex.us.nexus;

import com.teldabex.us.nexus.interfaces.INotification;
import com.teldabex.us.nexus.interfaces.ISubscriber;

/**
 * Delivers each post on its own run of Nexus.executorService, so posts may run in parallel.
 */
final class AsyncPoster implements Runnable {
	private final PendingPostQueue queue;
	private final Nexus nexus;

	AsyncPoster(Nexus nexus) {
		this.nexus = nexus;
		queue = new PendingPostQueue();
	}

	void enqueue(ISubscriber pSubscriber, INotification pNotification) {
		PendingPost pendingPost = PendingPost.obtainPendingPost(pSubscriber, pNotification);
		queue.enqueue(pendingPost);
		Nexus.executorService.execute(this);
	}

	@Override
	public void run() {
		nexus.notifySubscriber(queue.poll());
	}
}

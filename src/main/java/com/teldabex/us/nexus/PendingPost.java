/*
 * obtainPendingPost takes the last pooled instance and refills it, or creates one when the pool is
 * empty. releasePendingPost clears all three references and returns the instance to the pool. The
 * static pool is shared across threads and guarded by its own lock.
 */
package com.teldabex.us.nexus;

import com.teldabex.us.nexus.interfaces.INotification;
import com.teldabex.us.nexus.interfaces.ISubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * A queued delivery of one notification to one subscriber. Released posts are kept in a pool for
 * reuse.
 */
final class PendingPost {
	private final static List<PendingPost> pendingPostPool = new ArrayList<PendingPost>();

	INotification notification;
	ISubscriber subscriber;
	PendingPost next;

	private PendingPost(ISubscriber subscriber, INotification notification) {
		this.subscriber = subscriber;
		this.notification = notification;
	}

	static PendingPost obtainPendingPost(ISubscriber subscriber, INotification notification) {
		synchronized (pendingPostPool) {
			int size = pendingPostPool.size();
			if (size > 0) {
				PendingPost pendingPost = pendingPostPool.remove(size - 1);
				pendingPost.subscriber = subscriber;
				pendingPost.notification = notification;
				// next is reset so a reused post cannot link into an old queue chain.
				pendingPost.next = null;
				return pendingPost;
			}
		}
		return new PendingPost(subscriber, notification);
	}

	static void releasePendingPost(PendingPost pendingPost) {
		// Cleared before pooling so a pooled post keeps no notification or subscriber reachable.
		pendingPost.notification = null;
		pendingPost.subscriber = null;
		pendingPost.next = null;
		synchronized (pendingPostPool) {
			// The pool holds at most 10000 posts; any post released beyond that is left to the
			// garbage collector.
			if (pendingPostPool.size() < 10000) {
				pendingPostPool.add(pendingPost);
			}
		}
	}
}

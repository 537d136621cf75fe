/*
 * Delivery target for notifications, with a thread mode and an equality test used to find it when
 * removing.
 */
package com.teldabex.us.nexus.interfaces;

import com.teldabex.us.nexus.ThreadMode;

public interface ISubscriber {
    ThreadMode  getThreadMode();
    void        setThreadMode(ThreadMode threadMode);

    boolean     isSameForRemove(Object object);

    void        notifySubscriber(INotification notification) throws Exception;
}

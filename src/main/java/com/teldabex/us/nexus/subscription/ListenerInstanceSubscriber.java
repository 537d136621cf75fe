package com.teldabex.us.nexus.subscription;

import com.teldabex.us.nexus.interfaces.IListener;
import com.teldabex.us.nexus.interfaces.INotification;

public class ListenerInstanceSubscriber extends Subscriber {
    /**
     * This owner object is the removal key; the listener itself is never compared.
     */
    private Object mediatorObject;
    private IListener listener;

    public ListenerInstanceSubscriber(Object mediatorObject, IListener listener) {
        this.mediatorObject = mediatorObject;
        this.listener = listener;
        // Reads @Threader from onNotification declared on the listener's own class; the default is
        // Main.
        setThreadMode(findThreadMode(listener));
    }

    @Override
    public void notifySubscriber(INotification notification) throws Exception {
        listener.onNotification(notification);
    }

    @Override
    public boolean isSameForRemove(Object mediatorObject) {
        return this.mediatorObject.equals(mediatorObject);
    }

    @Override
    public String toString() {
        return listener != null ? listener.toString() : super.toString();
    }

    public Object getMediatorObject() {
        return mediatorObject;
    }
}

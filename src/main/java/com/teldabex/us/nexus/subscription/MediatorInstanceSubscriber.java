package com.teldabex.us.nexus.subscription;

import com.teldabex.us.common.BoxLog;
import com.teldabex.us.nexus.ThreadMode;
import com.teldabex.us.nexus.interfaces.INotification;

import java.lang.reflect.Method;

public class MediatorInstanceSubscriber extends Subscriber {
    private Object mediatorObject;
    private Method method;
    public MediatorInstanceSubscriber(Object mediatorObject, Method method) {
        this.mediatorObject = mediatorObject;
        this.method = method;
        setThreadMode(findThreadMode(method, ThreadMode.Main));
    }

    @Override
    public void notifySubscriber(INotification notification) throws Exception {
        // Logs the target mediator on every delivery.
        BoxLog.d(mediatorObject);
        method.invoke(mediatorObject, notification);
    }

    @Override
    public boolean isSameForRemove(Object mediatorObject) {
        return this.mediatorObject.equals(mediatorObject);
    }

    @Override
    public String toString() {
        return mediatorObject.getClass().getSimpleName() + "::" + method.getName();
    }
}

/*
 * Delivers notifications by creating a new controller instance and reflectively calling one chosen
 * method on it. The thread mode comes from @Threader on that method and falls back to Consistent.
 * Removal compares against the controller class, so every subscriber registered for that class
 * matches.
 */
package com.teldabex.us.nexus.subscription;

import com.teldabex.us.nexus.ThreadMode;
import com.teldabex.us.nexus.interfaces.INotification;

import java.lang.reflect.Method;

public class ControllerClassSubscriber extends Subscriber {
    private Class<?> controllerClass;
    private Method method;

    public ControllerClassSubscriber(Class<?> controllerClass, Method method) {
        this.controllerClass = controllerClass;
        this.method = method;
        setThreadMode(findThreadMode(method, ThreadMode.Consistent));
    }

    @Override
    public void notifySubscriber(INotification notification) throws Exception {
        Object controller = controllerClass.newInstance();
        method.invoke(controller, notification);
    }

    @Override
    public boolean isSameForRemove(Object object) {
        return controllerClass.equals(object);
    }

    @Override
    public String toString() {
        return method != null ? method.getName() : super.toString();
    }
}

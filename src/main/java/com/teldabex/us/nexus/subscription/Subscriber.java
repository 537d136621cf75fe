/*
 * Base for all subscriber kinds. It stores the thread mode and resolves it from a @Threader
 * annotation on the method that will receive notifications. Subclasses call findThreadMode in
 * their constructors, passing the method and their own default. The field starts as Consistent,
 * and the constructors then overwrite it.
 */
package com.teldabex.us.nexus.subscription;

import com.teldabex.us.nexus.ThreadMode;
import com.teldabex.us.nexus.annotation.Threader;
import com.teldabex.us.nexus.interfaces.ICommand;
import com.teldabex.us.nexus.interfaces.IListener;
import com.teldabex.us.nexus.interfaces.INotification;
import com.teldabex.us.nexus.interfaces.ISubscriber;

import java.lang.reflect.Method;

abstract class Subscriber implements ISubscriber {
   private ThreadMode threadMode = ThreadMode.Consistent;

    @Override
    public ThreadMode getThreadMode() {
        return threadMode;
    }

    @Override
    public void setThreadMode(ThreadMode threadMode) {
        this.threadMode = threadMode;
    }

    protected ThreadMode findThreadMode(Method method, ThreadMode defaultThread) {
        ThreadMode mode = defaultThread;
        if (method != null) {
            Threader annotation = method.getAnnotation(Threader.class);
            if (annotation != null) {
                mode = annotation.value();
            }
        }

        return mode;
    }

    /**
     * Looks up only the public execute(INotification) method; if it is missing, the error is
     * printed and the default Consistent is used.
     */
    protected ThreadMode findThreadMode(Class<? extends ICommand> commandClass) {
        Method method = null;
        try {
            method = commandClass.getMethod("execute", INotification.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        return findThreadMode(method, ThreadMode.Consistent);
    }

    protected ThreadMode findThreadMode(IListener listener) {
        Method method = null;
        try {
            // getDeclaredMethod searches only the listener's own class, so an onNotification
            // inherited from a superclass is not found, and the mode falls back to Main.
            method = listener.getClass().getDeclaredMethod("onNotification", INotification.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        return findThreadMode(method, ThreadMode.Main);
    }
}

/*
 * Delivers each notification to a brand-new instance of an ICommand class, so commands hold no
 * state between notifications. Its thread mode comes from @Threader on the public execute method
 * and defaults to Consistent. Removal matches by the class object itself.
 */
package com.teldabex.us.nexus.subscription;

import com.teldabex.us.nexus.interfaces.ICommand;
import com.teldabex.us.nexus.interfaces.INotification;

public class CommandClassSubscriber extends Subscriber {
    private Class<? extends ICommand> commandClass;

    public CommandClassSubscriber(Class<? extends ICommand> commandClass) {
        this.commandClass = commandClass;
        setThreadMode(findThreadMode(commandClass));
    }

    @Override
    public void notifySubscriber(INotification notification) throws Exception {
        ICommand cmd = commandClass.newInstance();
        cmd.execute(notification);
    }

    @Override
    public boolean isSameForRemove(Object object) {
        return commandClass.equals(object);
    }

    @Override
    public String toString() {
        return commandClass != null ? commandClass.getSimpleName() : super.toString();
    }
}

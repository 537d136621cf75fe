/*
 * Command contract: execute runs once per notification delivered to it.
 */
package com.teldabex.us.nexus.interfaces;

public interface ICommand {
    void execute(INotification notification);
}

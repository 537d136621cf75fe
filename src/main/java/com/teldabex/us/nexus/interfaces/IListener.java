/*
 * Callback contract for objects that receive notifications directly.
 */
package com.teldabex.us.nexus.interfaces;

public interface IListener {
    void onNotification(INotification notification);
}

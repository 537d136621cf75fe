/*
 * Message handed to subscribers, carrying a name, body, sender, Android context and an extra
 * Bundle, plus a cancel flag.
 */
package com.teldabex.us.nexus.interfaces;

import android.content.Context;
import android.os.Bundle;

public interface INotification {
    Object getBody();
    Context getContext();
    Bundle getInfo();
    String getName();
    Object getSender();
    void setSender(Object object);

    boolean isCanceled();
    void setCanceled(boolean canceled);

    String toActionUri();
}

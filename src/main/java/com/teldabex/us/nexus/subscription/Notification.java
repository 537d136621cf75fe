/*
 * Concrete INotification holding a name, body, sender, context, extra Bundle and a cancel flag,
 * built through a chain of constructors that each add one field. It can turn itself into a
 * URI-style string and can be written to an Android Parcel, though only part of its state travels
 * that way. Every public constructor also records its context in a shared static field.
 */
package com.teldabex.us.nexus.subscription;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.teldabex.us.nexus.interfaces.INotification;

public class Notification implements INotification, Parcelable {
    /**
     * Shared across all instances and threads; it holds whichever context was passed to the most
     * recent public constructor, including a null one.
     */
    private static Context lastContext;

    private String name;
    private Object body;
    private Object sender;
    private Context context;
    private Bundle info;
    private boolean canceled;

    public Notification(Context context, String name, Object body, Object sender, Bundle info) {
        this(context, name, body, sender);
        this.info = info;
    }

    public Notification(Context context, String name, Object body, Object sender) {
        this(context, name, body);
        this.sender = sender;
    }

    public Notification(Context context, String name, Object body) {
        this(context, name);
        this.body = body;
    }

    public Notification(Context context, String name) {
        // Every constructor chain ends here, so each new Notification replaces lastContext.
        lastContext = context;
        this.context = context;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Object getSender() {
        return sender;
    }

    @Override
    public void setSender(Object object) {
        this.sender = object;
    }

    @Override
    public Object getBody() {
        return body;
    }

    @Override
    public Bundle getInfo() {
        return info;
    }

    /**
     * Builds the string from the name plus a query taken from a Bundle body; any other body type
     * is left out.
     */
    @Override
    public String toActionUri() {
        String param = "";
        // A name that already contains a scheme separator is used as is; otherwise a fixed scheme
        // prefix is added in front.
        if (!name.contains("://")) {
            param = "matt://";
        }
        param += name;
        // Example: a Bundle body holding a=1 and b=2 adds "?a=1&b=2", with key order following the
        // bundle's keySet; an empty Bundle adds only "?".
        if(getBody() instanceof Bundle){
            Bundle bundle = (Bundle)getBody();
            param+="?";
            boolean first = true;
            for (String key : bundle.keySet()) {
                if (!first) param+="&";
                first = false;
                param+=key+"="+bundle.get(key).toString();
            }
        }

        return param;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(getClass().getSimpleName());
        sb.append(" ").append(name);
        if (body != null) sb.append(";body=").append(body.toString());
        if (context != null) sb.append(";context=").append(context.toString());
        if (sender != null) sb.append(";sender=").append(sender.toString());
        if (info != null) sb.append(";info=").append(info.toString());

        return sb.toString();
    }

    public static Context getLastContext() {
        return lastContext;
    }

    /*Parcelable*/
    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel in) {
            return new Notification(in);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        if (body == null) {
            dest.writeString("");
        } else {
            dest.writeString(body.toString());
        }
        dest.writeBundle(info);
    }

    /**
     * After a round trip the body is always a String (an empty one if it was null), context and
     * sender are null, canceled is false, and lastContext is left unchanged.
     */
    private Notification(Parcel in) {
        name = in.readString();
        body = in.readString();
        info = in.readBundle();
    }
}

// Stand-in for the Facebook SDK, which these machines lack: only the members the app calls.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/** Keeps whether the app is active and every purchase logged, as "amount currency". */
public class AppEventsLogger {
    private static boolean appActive;
    private static final List<String> purchases = new ArrayList<>();

    public static void activateApp(Application application) {
        appActive = true;
    }

    public static void deactivateApp(Application application) {
        appActive = false;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        synchronized (purchases) {
            purchases.add(amount + " " + currency.getCurrencyCode());
        }
    }
}

// Stand-in for the Google Analytics SDK, which these machines lack: only the members the app calls.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

/**
 * Keys are full names like "transactionId", while the real ProductAction uses parameters such as
 * "&ti".
 */
public class ProductAction {
    private final Map<String, String> values = new HashMap<>();

    public ProductAction(String action) {
        values.put("productAction", action);
    }

    public ProductAction setTransactionId(String id) {
        values.put("transactionId", id);
        return this;
    }

    public ProductAction setTransactionRevenue(double revenue) {
        values.put("transactionRevenue", String.valueOf(revenue));
        return this;
    }

    public ProductAction setTransactionTax(double tax) {
        values.put("transactionTax", String.valueOf(tax));
        return this;
    }

    public Map<String, String> getValues() {
        return values;
    }
}

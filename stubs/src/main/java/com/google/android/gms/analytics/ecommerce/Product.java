// Stand-in for the Google Analytics SDK, which these machines lack: only the members the app calls.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

/**
 * Keys are full names such as "name", while the real Product stores short codes like "nm".
 */
public class Product {
    private final Map<String, String> values = new HashMap<>();

    public Product setId(String id) {
        values.put("id", id);
        return this;
    }

    public Product setName(String name) {
        values.put("name", name);
        return this;
    }

    public Product setBrand(String brand) {
        values.put("brand", brand);
        return this;
    }

    public Product setPrice(double price) {
        values.put("price", String.valueOf(price));
        return this;
    }

    public Product setQuantity(int quantity) {
        values.put("quantity", String.valueOf(quantity));
        return this;
    }

    public Map<String, String> getValues() {
        return values;
    }
}

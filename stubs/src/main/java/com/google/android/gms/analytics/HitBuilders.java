// Stand-in for the Google Analytics SDK, which these machines lack: only the members the app calls.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Each setter puts its value into the hit under the setter's name; hitType tells the kind. */
public class HitBuilders {

    /**
     * Keys here are plain names such as "hitType" and "category", while the real builders emit
     * Measurement Protocol parameters such as "&t" and "&ec".
     */
    static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> hit = new HashMap<>();

        HitBuilder(String hitType) {
            hit.put("hitType", hitType);
        }

        @SuppressWarnings("unchecked")
        T set(String key, Object value) {
            hit.put(key, String.valueOf(value));
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }

    public static class AppViewBuilder extends HitBuilder<AppViewBuilder> {
        public AppViewBuilder() {
            super("screenview");
        }

        /**
         * The URL is stored whole under "campaignUrl", while the real builder parses its utm_
         * parameters into separate campaign fields.
         */
        public AppViewBuilder setCampaignParamsFromUrl(String url) {
            return set("campaignUrl", url);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        private final List<Product> products = new ArrayList<>();
        private ProductAction productAction;

        public ScreenViewBuilder() {
            super("screenview");
        }

        public ScreenViewBuilder addProduct(Product product) {
            products.add(product);
            return this;
        }

        public ScreenViewBuilder setProductAction(ProductAction action) {
            productAction = action;
            return this;
        }

        @Override
        public Map<String, String> build() {
            Map<String, String> hit = super.build();
            if (productAction != null) {
                hit.putAll(productAction.getValues());
            }
            for (int i = 0; i < products.size(); i++) {
                for (Map.Entry<String, String> e : products.get(i).getValues().entrySet()) {
                    hit.put("product" + (i + 1) + "." + e.getKey(), e.getValue());
                }
            }
            return hit;
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            return set("category", category);
        }

        public EventBuilder setAction(String action) {
            return set("action", action);
        }

        public EventBuilder setLabel(String label) {
            return set("label", label);
        }

        public EventBuilder setValue(long value) {
            return set("value", value);
        }

        public EventBuilder setNonInteraction(boolean nonInteraction) {
            return set("nonInteraction", nonInteraction);
        }
    }

    public static class TimingBuilder extends HitBuilder<TimingBuilder> {
        public TimingBuilder() {
            super("timing");
        }

        public TimingBuilder setCategory(String category) {
            return set("category", category);
        }

        public TimingBuilder setVariable(String variable) {
            return set("variable", variable);
        }

        public TimingBuilder setLabel(String label) {
            return set("label", label);
        }

        public TimingBuilder setValue(long value) {
            return set("value", value);
        }
    }
}

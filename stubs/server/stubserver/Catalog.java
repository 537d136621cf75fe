// Local replacement of the store server, which can't be had here: the catalogue answers, computed from the seed.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class Catalog {
    /** Seed keys that only the server reads; they are left out of the product answers. */
    private static final List<String> SERVER_KEYS = Arrays.asList("CategoryIds", "SkinTypes", "BenefitIds", "RelatedIds", "Sellers", "KeywordDefs", "ASIN", "AmazonPrice");
    private static final List<String> BRIEF_KEYS = Arrays.asList("Id", "Sku", "Name", "Brands", "Images", "Price", "SpecialPrice", "IsActive", "Availability", "MaxCartQuantity", "IsFinalSale", "Source");

    private final JsonObject seed;

    Catalog(JsonObject seed) {
        this.seed = seed;
    }

    static int i(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static boolean b(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    /** The array under key, created empty when missing. */
    static JsonArray a(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonArray()) {
            o.add(key, e = new JsonArray());
        }
        return e.getAsJsonArray();
    }

    /** The object under key, created empty when missing. */
    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonObject()) {
            o.add(key, e = new JsonObject());
        }
        return e.getAsJsonObject();
    }

    static JsonObject find(JsonArray arr, String key, long id) {
        for (JsonElement e : arr) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsLong() == id) {
                return o;
            }
        }
        return null;
    }

    static boolean contains(JsonArray arr, String value) {
        for (JsonElement e : arr) {
            if (e.getAsString().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    JsonObject product(int id) {
        return find(a(seed, "Products"), "Id", id);
    }

    static int price(JsonObject p) {
        int special = i(p, "SpecialPrice"), price = i(p, "Price");
        return special > 0 && special < price ? special : price;
    }

    static boolean soldOut(JsonObject p) {
        String availability = s(p, "Availability");
        return !b(p, "IsActive") || "out_of_stock".equals(availability) || "manual_out_of_stock".equals(availability);
    }

    static String brand(JsonObject p) {
        JsonArray brands = a(p, "Brands");
        return brands.size() == 0 ? "" : s(brands.get(0).getAsJsonObject(), "Name");
    }

    static String image(JsonObject p) {
        JsonArray images = a(p, "Images");
        return images.size() == 0 ? "" : s(images.get(0).getAsJsonObject(), "OriginalMd5");
    }

    static JsonObject summary(JsonObject p) {
        JsonArray reviews = a(p, "Reviews");
        int sum = 0;
        for (JsonElement e : reviews) {
            sum += i(e.getAsJsonObject(), "Rating");
        }
        JsonObject o = new JsonObject();
        o.addProperty("Count", reviews.size());
        o.addProperty("Rating", reviews.size() == 0 ? 0f : Math.round(sum * 10f / reviews.size()) / 10f);
        return o;
    }

    /** MinimumProduct; AmazonPrice (which the category price filter reads) falls back to the price. */
    static JsonObject minimum(JsonObject p) {
        JsonObject summary = summary(p), m = new JsonObject();
        m.addProperty("Id", i(p, "Id"));
        m.addProperty("Name", s(p, "Name"));
        m.addProperty("Brand", brand(p));
        m.addProperty("Price", price(p));
        m.addProperty("AmazonPrice", p.has("AmazonPrice") ? i(p, "AmazonPrice") : price(p));
        m.addProperty("ASIN", s(p, "ASIN"));
        m.addProperty("ReviewCount", i(summary, "Count"));
        m.add("Rating", summary.get("Rating"));
        m.addProperty("ImgURL", image(p));
        m.addProperty("Source", s(p, "Source"));
        return m;
    }

    /** The product fields a cart line and a related product need. */
    static JsonObject brief(JsonObject p) {
        JsonObject o = new JsonObject();
        for (String key : BRIEF_KEYS) {
            if (p.has(key)) {
                o.add(key, p.get(key).deepCopy());
            }
        }
        o.add("ReviewSummary", summary(p));
        return o;
    }

    JsonObject detail(JsonObject p) {
        JsonObject d = p.deepCopy();
        for (String key : SERVER_KEYS) {
            d.remove(key);
        }
        List<JsonObject> reviews = list(a(p, "Reviews"));
        reviews.sort((x, y) -> s(y, "CreatedAt").compareTo(s(x, "CreatedAt")));
        d.add("Reviews", array(reviews));
        d.add("ReviewSummary", summary(p));
        d.add("ReviewKeywords", keywords(p));
        JsonArray related = new JsonArray();
        for (JsonElement id : a(p, "RelatedIds")) {
            JsonObject r = product(id.getAsInt());
            if (r != null) {
                related.add(brief(r));
            }
        }
        d.add("RelatedProducts", related);
        return d;
    }

    /** Each keyword's reviews are those whose title or text holds the keyword or one of its aliases. */
    static JsonArray keywords(JsonObject p) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a(p, "KeywordDefs")) {
            JsonObject def = e.getAsJsonObject();
            List<String> terms = new ArrayList<>();
            terms.add(s(def, "ReviewKeyword").toLowerCase(Locale.ROOT));
            for (String alias : s(def, "Alias").split(",")) {
                if (!alias.trim().isEmpty()) {
                    terms.add(alias.trim().toLowerCase(Locale.ROOT));
                }
            }
            JsonObject all = country(), us = country(), kr = country(), cn = country();
            for (JsonElement re : a(p, "Reviews")) {
                JsonObject r = re.getAsJsonObject();
                String text = (s(r, "Title") + " " + s(r, "Description")).toLowerCase(Locale.ROOT);
                if (terms.stream().anyMatch(text::contains)) {
                    String c = s(r, "Country");
                    count(all, r);
                    count("US".equals(c) ? us : "Korea".equals(c) ? kr : "C".equals(c) ? cn : null, r);
                }
            }
            JsonObject k = def.deepCopy(), detail = new JsonObject();
            k.addProperty("Frequency", i(all, "Frequency"));
            detail.add("All", all);
            detail.add("USReviewIDs", us);
            detail.add("KRReviewIDs", kr);
            detail.add("CNReviewIDs", cn);
            k.add("ReviewKeywordDetail", detail);
            out.add(k);
        }
        return out;
    }

    private static JsonObject country() {
        JsonObject o = new JsonObject();
        o.addProperty("Frequency", 0);
        o.add("ReviewIDs", new JsonArray());
        return o;
    }

    private static void count(JsonObject c, JsonObject review) {
        if (c != null) {
            c.addProperty("Frequency", i(c, "Frequency") + 1);
            c.getAsJsonArray("ReviewIDs").add(i(review, "Id"));
        }
    }

    static JsonObject analysis(JsonObject p, int wishlistCount) {
        Map<String, Integer> countries = new LinkedHashMap<>();
        int[] stars = new int[6];
        for (JsonElement e : a(p, "Reviews")) {
            JsonObject r = e.getAsJsonObject();
            countries.merge(s(r, "Country"), 1, Integer::sum);
            stars[Math.max(1, Math.min(5, i(r, "Rating")))]++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("ProductId", i(p, "Id"));
        o.add("ReviewSummary", summary(p));
        JsonArray countrySummary = new JsonArray();
        for (Map.Entry<String, Integer> c : countries.entrySet()) {
            JsonObject cs = new JsonObject();
            cs.addProperty("Source", "US".equals(c.getKey()) ? "teldabex" : "partner");
            cs.addProperty("Country", c.getKey());
            cs.addProperty("Count", c.getValue());
            countrySummary.add(cs);
        }
        o.add("CountrySummary", countrySummary);
        JsonArray starSummary = new JsonArray();
        for (int star = 5; star >= 1; star--) {
            JsonObject ss = new JsonObject();
            ss.addProperty("Stars", star);
            ss.addProperty("Count", stars[star]);
            starSummary.add(ss);
        }
        o.add("StarSummary", starSummary);
        JsonArray pros = new JsonArray(), cons = new JsonArray();
        List<JsonObject> found = list(keywords(p));
        found.sort((x, y) -> i(y, "Frequency") - i(x, "Frequency"));
        for (JsonObject k : found) {
            if (i(k, "Frequency") > 0) {
                JsonObject kw = new JsonObject();
                kw.addProperty("Keyword", s(k, "ReviewKeyword"));
                kw.addProperty("Count", i(k, "Frequency"));
                (b(k, "IsPositive") ? pros : cons).add(kw);
            }
        }
        JsonArray keywordsSummary = new JsonArray();
        if (pros.size() + cons.size() > 0) {
            keywordsSummary.add(named("pro", pros));
            keywordsSummary.add(named("cons", cons));
        }
        o.add("KeywordsSummary", keywordsSummary);
        JsonObject wish = new JsonObject();
        wish.addProperty("WishlistCount", wishlistCount);
        o.add("WishlistSummary", wish);
        return o;
    }

    private static JsonObject named(String name, JsonArray keywords) {
        JsonObject o = new JsonObject();
        o.addProperty("Name", name);
        o.add("Keyword", keywords);
        return o;
    }

    JsonObject category(int id) {
        return findCategory(a(seed, "Categories"), id);
    }

    private static JsonObject findCategory(JsonArray list, int id) {
        for (JsonElement e : list) {
            JsonObject c = e.getAsJsonObject(), found = i(c, "Id") == id ? c : findCategory(a(c, "SubCategories"), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void ids(JsonObject c, Set<Integer> out) {
        out.add(i(c, "Id"));
        for (JsonElement e : a(c, "SubCategories")) {
            ids(e.getAsJsonObject(), out);
        }
    }

    /** A category's products with those of its sub-categories; the popular one holds the most reviewed. Null: no such category. */
    JsonArray categoryItems(int id) {
        JsonObject popular = obj(seed, "Popular");
        if (i(popular, "Id") == id) {
            List<JsonObject> products = list(minimums(p -> true));
            products.sort((x, y) -> i(y, "ReviewCount") - i(x, "ReviewCount"));
            return array(products.subList(0, Math.min(products.size(), i(popular, "Size"))));
        }
        JsonObject c = category(id);
        if (c == null) {
            return null;
        }
        Set<Integer> ids = new HashSet<>();
        ids(c, ids);
        return minimums(p -> {
            for (JsonElement e : a(p, "CategoryIds")) {
                if (ids.contains(e.getAsInt())) {
                    return true;
                }
            }
            return false;
        });
    }

    JsonArray skinTypeItems(String type) {
        return contains(a(seed, "SkinTypes"), type) ? minimums(p -> contains(a(p, "SkinTypes"), type)) : null;
    }

    JsonArray benefitItems(int id) {
        return find(a(seed, "Benefits"), "Id", id) == null ? null : minimums(p -> hasId(a(p, "BenefitIds"), id));
    }

    private static boolean hasId(JsonArray ids, int id) {
        for (JsonElement e : ids) {
            if (e.getAsInt() == id) {
                return true;
            }
        }
        return false;
    }

    private JsonArray minimums(Predicate<JsonObject> filter) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a(seed, "Products")) {
            JsonObject p = e.getAsJsonObject();
            if (b(p, "IsActive") && filter.test(p)) {
                out.add(minimum(p));
            }
        }
        return out;
    }

    /** Products whose name and brand hold every word of the query; autocomplete answers ElasticProducts. */
    JsonArray search(String query, boolean autocomplete) {
        String[] terms = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        JsonArray found = query.trim().isEmpty() ? new JsonArray()
                : minimums(p -> Arrays.stream(terms).allMatch((s(p, "Name") + " " + brand(p)).toLowerCase(Locale.ROOT)::contains));
        if (!autocomplete) {
            return found;
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : found) {
            JsonObject m = e.getAsJsonObject(), source = new JsonObject(), hit = new JsonObject();
            source.addProperty("brands", s(m, "Brand"));
            source.addProperty("id", i(m, "Id"));
            source.addProperty("sml_img_url", String.format(s(seed, "SmallImageUrl"), s(m, "ImgURL")));
            source.addProperty("name", s(m, "Name"));
            hit.addProperty("_id", i(m, "Id"));
            hit.add("_source", source);
            out.add(hit);
        }
        return out;
    }

    private JsonObject video(String youtubeId) {
        for (JsonElement e : a(seed, "Videos")) {
            if (youtubeId.equals(s(e.getAsJsonObject(), "YoutubeId"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Video / VideoV2, with its products and tags. */
    private JsonObject videoAnswer(JsonObject v) {
        JsonObject o = new JsonObject();
        for (String key : Arrays.asList("ChannelId", "ChannelTitle", "Description", "ImgURL", "IsActive", "Title", "YoutubeId")) {
            o.add(key, v.get(key));
        }
        JsonArray products = new JsonArray(), tags = new JsonArray();
        for (JsonElement id : a(v, "ProductIds")) {
            JsonObject p = product(id.getAsInt());
            if (p != null && b(p, "IsActive")) {
                products.add(minimum(p));
            }
        }
        for (JsonElement id : a(v, "TagIds")) {
            JsonObject tag = find(a(seed, "VideoTags"), "Id", id.getAsInt());
            if (tag != null) {
                tags.add(tag);
            }
        }
        o.add("Products", products);
        o.add("Tags", tags);
        return o;
    }

    private JsonArray videos(JsonArray youtubeIds) {
        JsonArray out = new JsonArray();
        for (JsonElement id : youtubeIds) {
            JsonObject v = video(id.getAsString());
            if (v != null && b(v, "IsActive")) {
                out.add(videoAnswer(v));
            }
        }
        return out;
    }

    JsonObject videoTab() {
        JsonObject o = new JsonObject();
        JsonArray modules = new JsonArray();
        for (JsonElement e : a(seed, "VideoModules")) {
            JsonObject m = e.getAsJsonObject(), module = new JsonObject();
            module.addProperty("Title", s(m, "Title"));
            module.addProperty("Id", i(m, "Id"));
            module.add("Videos", videos(a(m, "VideoIds")));
            modules.add(module);
        }
        o.add("Tags", a(seed, "VideoTags"));
        o.add("Modules", modules);
        return o;
    }

    JsonArray productVideos(int productId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a(seed, "Videos")) {
            JsonObject v = e.getAsJsonObject();
            if (hasId(a(v, "ProductIds"), productId)) {
                JsonObject o = new JsonObject();
                for (String key : Arrays.asList("ChannelId", "Description", "ImgURL", "IsActive", "Title", "YoutubeId")) {
                    o.add(key, v.get(key));
                }
                o.addProperty("ProductId", productId);
                out.add(o);
            }
        }
        return out;
    }

    JsonObject home() {
        JsonObject h = obj(seed, "Home"), o = new JsonObject();
        o.add("Banners", a(h, "Banners"));
        JsonArray strips = new JsonArray();
        for (JsonElement e : a(h, "Categories")) {
            JsonObject strip = e.getAsJsonObject().deepCopy();
            JsonArray items = categoryItems(i(strip, "Id"));
            List<JsonObject> shown = list(items == null ? new JsonArray() : items);
            strip.add("Items", array(shown.subList(0, Math.min(shown.size(), i(h, "StripSize")))));
            strips.add(strip);
        }
        o.add("Categories", strips);
        o.add("SubBanners", obj(h, "SubBanners"));
        JsonObject vm = obj(h, "VideoModule"), module = new JsonObject();
        JsonArray videos = videos(a(vm, "VideoIds")), tags = new JsonArray();
        for (JsonElement tag : a(seed, "VideoTags")) {
            for (JsonElement v : videos) {
                if (a(v.getAsJsonObject(), "Tags").contains(tag) && !tags.contains(tag)) {
                    tags.add(tag);
                }
            }
        }
        module.addProperty("Id", i(vm, "Id"));
        module.addProperty("Title", s(vm, "Title"));
        module.add("Tags", tags);
        module.add("Videos", videos);
        o.add("VideoModule", module);
        return o;
    }

    /** The campaign with each block's product (ProductInfo) and category products (CategoryItems). */
    JsonObject campaign(int id) {
        JsonObject c = find(a(seed, "Campaigns"), "Id", id);
        if (c == null) {
            return null;
        }
        c = c.deepCopy();
        for (JsonElement e : a(c, "Blocks")) {
            JsonObject block = e.getAsJsonObject();
            JsonObject p = product(i(block, "ProductID"));
            if (p != null) {
                block.add("ProductInfo", minimum(p));
            }
            JsonArray items = i(block, "CategoryID") == 0 ? null : categoryItems(i(block, "CategoryID"));
            if (items != null) {
                block.add("CategoryItems", items);
            }
        }
        return c;
    }

    /** The seller offering an ASIN at its Amazon price, or null (no such ASIN, or no Amazon price: no offer). */
    JsonObject amazonItem(String asin) {
        for (JsonElement e : a(seed, "Products")) {
            JsonObject p = e.getAsJsonObject();
            if (!asin.isEmpty() && asin.equals(s(p, "ASIN")) && p.has("AmazonPrice")) {
                JsonObject o = new JsonObject();
                o.addProperty("ASIN", asin);
                o.addProperty("ListPrice", String.valueOf(i(p, "AmazonPrice")));
                return o;
            }
        }
        return null;
    }

    static List<JsonObject> list(JsonArray arr) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }
}

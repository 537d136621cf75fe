// Local replacement of the store server, which can't be had here: HTTPS on 127.0.0.1, answers computed from the seed and what clients send.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static stubserver.Catalog.a;
import static stubserver.Catalog.b;
import static stubserver.Catalog.find;
import static stubserver.Catalog.i;
import static stubserver.Catalog.obj;
import static stubserver.Catalog.s;

public class StoreServer {
    /** The billing stand-in: false (the default) declines every charge. Only tests set it. */
    public static volatile boolean paid;

    private static final String JSON = "application/json; charset=utf-8";
    private static final String[] ADDRESS_TEXT = {"FullName", "Address1", "Address2", "City", "State", "Zip5", "Zip4", "CountryCode", "PhoneNumber", "BusinessName"};

    private final JsonObject seed;
    private final Catalog catalog;
    private final Object lock = new Object();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Set<String> guests = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private int seq = 10000;
    private HttpsServer server;
    private ExecutorService executor;
    private int port;

    public StoreServer(Path seedFile) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement u : a(seed, "Users")) {
            prepare(u.getAsJsonObject());
        }
        catalog = new Catalog(seed);
    }

    /** The live data: the seed plus everything clients have stored. Tests may read and change it. */
    public JsonObject seed() {
        return seed;
    }

    public int port() {
        return port;
    }

    public int start(Path keyStore, String password) throws Exception {
        return start(0, keyStore, password);
    }

    /** Serves on 127.0.0.1:port (0 = a free port) with the PKCS12 key store; returns the port. */
    public synchronized int start(int port, Path keyStore, String password) throws Exception {
        char[] pass = password.toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            store.load(in, pass);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 16);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(3);
        server.setExecutor(executor);
        server.start();
        this.port = server.getAddress().getPort();
        return this.port;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Res res;
        try {
            Req r = new Req(exchange);
            synchronized (lock) {
                res = route(r);
            }
        } catch (Fail f) {
            res = new Res(f.status, f.body.toString(), JSON);
        } catch (RuntimeException e) {
            res = new Res(500, error("Error", "Server error: " + e), JSON);
        }
        byte[] body = res.body.getBytes(StandardCharsets.UTF_8);
        Headers headers = exchange.getResponseHeaders();
        headers.set("Content-Type", res.type);
        res.headers.forEach(headers::set);
        exchange.sendResponseHeaders(res.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }

    private Res route(Req r) {
        // start-up
        if (r.is("GET", "/api/v1/auth/guest_token")) {
            String token = "guest-" + (guests.size() + 1);
            guests.add(token);
            return ok(new JsonPrimitive(token));
        }
        if (r.is("GET", "/api/v2/categories")) return ok(a(seed, "Categories"));
        if (r.is("GET", "/api/v2/views/home")) return ok(catalog.home());
        if (r.is("GET", "/api/v1/config")) return ok(config());
        if (r.is("GET", "/api/v1/app_config")) {
            JsonElement app = obj(seed, "AppConfig").get(r.q.getOrDefault("os", "android"));
            return ok(app == null ? new JsonObject() : app);
        }
        // browse
        if (r.is("GET", "/api/v2/video")) return ok(catalog.videoTab());
        if (r.is("GET", "/api/v2/categories/(\\d{1,9})/items")) return ok(found(catalog.categoryItems(r.n(1)), "Category not found"));
        if (r.is("GET", "/api/v2/categories/items/skin_type/(\\w+)")) return ok(found(catalog.skinTypeItems(r.g[1]), "Unknown skin type"));
        if (r.is("GET", "/api/v1/benefits")) return ok(a(seed, "Benefits"));
        if (r.is("GET", "/api/v2/categories/items/benefit/(\\d{1,9})")) return ok(found(catalog.benefitItems(r.n(1)), "Benefit not found"));
        if (r.is("GET", "/api/v2/campaigns/(\\d{1,9})")) return ok(found(catalog.campaign(r.n(1)), "Campaign not found"));
        if (r.is("GET", "/api/v1/categories/(\\d{1,9})")) return ok(found(catalog.category(r.n(1)), "Category not found"));
        if (r.is("GET", "/api/v1/video/products/(\\d{1,9})")) return ok(catalog.productVideos(i(product(r.n(1)), "Id")));
        // product
        if (r.is("GET", "/api/v1/products/(\\d{1,9})")) return ok(catalog.detail(product(r.n(1))));
        if (r.is("GET", "/api/v1/products/(\\d{1,9})/review_analysis")) {
            JsonObject p = product(r.n(1));
            return ok(Catalog.analysis(p, wishlistCount(i(p, "Id"))));
        }
        if (r.is("GET", "/api/v1/products/(\\d{1,9})/sellers")) return ok(a(product(r.n(1)), "Sellers"));
        if (r.is("GET", "/api/v1/products/(\\d{1,9})/asin")) {
            JsonObject p = product(r.n(1));
            if (s(p, "ASIN").isEmpty()) throw new Fail(404, "error", "No Amazon listing for this product");
            JsonObject o = new JsonObject();
            o.addProperty("ASIN", s(p, "ASIN"));
            o.addProperty("error", "");
            return ok(o);
        }
        if (r.is("GET", "/api/v1/products/amazonapi/asin/(\\w+)")) {
            JsonObject item = catalog.amazonItem(r.g[1]);
            if (item == null) throw new Fail(404, "error", "Item not found");
            return ok(item);
        }
        if (r.is("POST", "/api/v1/products/(\\d{1,9})/reviews")) return writeReview(r);
        if (r.is("GET", "/api/v2/search/search")) {
            return ok(catalog.search(r.q.getOrDefault("query", ""), "true".equals(r.q.get("autocomplete"))));
        }
        if (r.is("GET", "/api/v1/wishlist")) return ok(wishlists(user(r)));
        if (r.is("POST", "/api/v1/wishlist")) return addToWishlist(r);
        if (r.is("DELETE", "/api/v1/wishlist/(\\d{1,9})/product/(\\d{1,9})")) return removeFromWishlist(r);
        // account
        if (r.is("GET", "/api/v1/auth/token")) return login(r);
        if (r.is("POST", "/api/v1/auth/signup")) return signup(r);
        if (r.is("POST", "/api/v1/auth/send_reset_password_link")) return resetLink(r);
        if (r.is("GET", "/api/v1/auth/user")) {
            Res res = ok(userAnswer(user(r)));
            res.headers.put("X-Csrf-Token", UUID.randomUUID().toString());
            res.headers.put("Set-Cookie", "_gorilla_csrf=" + UUID.randomUUID() + "; Path=/; HttpOnly");
            return res;
        }
        if (r.is("GET", "/api/v1/loyalty")) return ok(loyalty(user(r)));
        if (r.is("POST", "/api/v1/newsletter_subscribe/([01])")) {
            JsonObject u = user(r), o = new JsonObject();
            u.addProperty("NewsletterStatus", "1".equals(r.g[1]));
            o.addProperty("NewsletterStatus", b(u, "NewsletterStatus"));
            return ok(o);
        }
        if (r.is("PUT", "/api/v2/auth/update_user")) return updateUser(r);
        if (r.is("GET", "/api/v1/orders")) return ok(orders(user(r)));
        if (r.is("GET", "/api/v1/orders/(\\d{1,9})")) return ok(found(find(a(user(r), "Orders"), "Id", r.n(1)), "Order not found"));
        if (r.is("POST", "/api/v1/orders/validate_address")) return validateAddress(r);
        if (r.is("POST", "/api/v1/orders/address")) return saveAddress(r);
        if (r.is("PUT", "/api/v1/orders/address/(\\d{1,9})")) return updateAddress(r);
        if (r.is("DELETE", "/api/v1/orders/address/(\\d{1,9})")) {
            JsonArray addresses = a(user(r), "Addresses");
            addresses.remove(found(find(addresses, "Id", r.n(1)), "Address not found"));
            return noContent();
        }
        if (r.is("PUT", "/api/v1/auth/update_default_shipping")) {
            JsonArray addresses = a(user(r), "Addresses");
            JsonObject chosen = found(find(addresses, "Id", i(r.json(), "DefaultShippingId")), "Address not found");
            for (JsonElement e : addresses) {
                e.getAsJsonObject().addProperty("IsDefaultShipping", e == chosen);
            }
            return ok(chosen);
        }
        if (r.is("DELETE", "/api/v1/auth/card/(\\d{1,9})")) {
            JsonArray cards = a(user(r), "CreditCards");
            cards.remove(found(find(cards, "Id", r.n(1)), "Card not found"));
            return noContent();
        }
        // cart and checkout
        if (r.is("GET", "/api/v2/cart_items")) return ok(cart(holder(r)));
        if (r.is("POST", "/api/v2/cart_items")) return setCartItem(r);
        if (r.is("GET", "/api/v2/cart_items/discount_and_points") || r.is("POST", "/api/v2/cart_items/discount_and_points")) return discountAndPoints(r);
        if (r.is("DELETE", "/api/v2/cart_items/discount_and_points/(\\d{1,9})")) {
            JsonObject h = holder(r);
            if (!h.has("CartCoupon") || i(h, "CartCoupon") != r.n(1)) throw new Fail(404, "Coupon is not in the cart");
            h.remove("CartCoupon");
            return noContent();
        }
        if (r.is("DELETE", "/api/v2/cart_items/(\\d{1,9})")) {
            JsonObject h = holder(r);
            a(h, "Cart").remove(found(find(a(h, "Cart"), "ProductId", r.n(1)), "Product is not in the cart"));
            h.addProperty("CartVersion", i(h, "CartVersion") + 1);
            return ok(cart(h));
        }
        if (r.is("GET", "/api/v1/orders/braintree/client_token")) {
            user(r);
            return new Res(200, "bt_client_" + ++seq, "text/plain; charset=utf-8");
        }
        if (r.is("POST", "/api/v2/orders")) return placeOrder(r);
        // push
        if (r.is("PUT", "/api/v1/app/register_device")) {
            JsonObject j = r.json(), device = new JsonObject();
            if (s(j, "Token").isEmpty()) throw new Fail(400, "Token is required");
            removeDevices(s(j, "Token"), null);
            device.addProperty("Token", s(j, "Token"));
            device.addProperty("Platform", s(j, "Platform"));
            device.addProperty("Owner", owner(r));
            device.addProperty("UpdatedAt", now());
            a(seed, "Devices").add(device);
            return ok(device);
        }
        if (r.is("DELETE", "/api/v1/app/unregister_device")) {
            String token = s(r.json(), "Token");
            removeDevices(token.isEmpty() ? null : token, token.isEmpty() ? owner(r) : null);
            return noContent();
        }
        throw new Fail(404, "Not found");
    }

    // identity

    private JsonObject sessionUser(Req r) {
        Integer id = sessions.get(r.token);
        return id == null ? null : find(a(seed, "Users"), "Id", id);
    }

    private JsonObject user(Req r) {
        JsonObject u = sessionUser(r);
        if (u == null) throw new Fail(401, "Please log in");
        return u;
    }

    /** Who holds the cart: the logged-in user, else the guest token's own cart. */
    private JsonObject holder(Req r) {
        JsonObject u = sessionUser(r);
        if (u != null) return u;
        if (!guests.contains(r.token)) throw new Fail(401, "No session");
        return obj(obj(seed, "GuestCarts"), r.token);
    }

    private String owner(Req r) {
        JsonObject u = sessionUser(r);
        return u != null ? s(u, "Email") : guests.contains(r.token) ? r.token : "";
    }

    private JsonObject userByEmail(String email) {
        for (JsonElement e : a(seed, "Users")) {
            if (s(e.getAsJsonObject(), "Email").equalsIgnoreCase(email == null ? "" : email.trim())) return e.getAsJsonObject();
        }
        return null;
    }

    private static void prepare(JsonObject u) {
        if (u.has("Password")) {
            u.addProperty("PasswordHash", hash(s(u, "Email"), s(u, "Password")));
            u.remove("Password");
        }
        for (String key : new String[]{"Addresses", "CreditCards", "Cart", "Orders"}) {
            a(u, key);
        }
    }

    /** As NetworkSession.buildPasswordHash: Base64(SHA-256(lower(email) + ":" + password)). */
    static String hash(String email, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((email.toLowerCase() + ":" + password).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Res login(Req r) {
        JsonObject u = userByEmail(r.q.get("email"));
        if (u == null) throw new Fail(401, "We can not find an account with that email address");
        String password = r.q.getOrDefault("password", "");
        if ("0".equals(r.q.get("password_version"))) {
            if (!hash(s(u, "Email"), password).equals(s(u, "PasswordHash"))) throw new Fail(401, "Wrong password");
            u.addProperty("PasswordVersion", 1);
        } else if (i(u, "PasswordVersion") == 0) {
            throw new Fail(409, "Password version is out of date");
        } else if (!password.equals(s(u, "PasswordHash"))) {
            throw new Fail(401, "Wrong password");
        }
        JsonObject guestCarts = obj(seed, "GuestCarts");
        String guest = r.q.getOrDefault("guest_token", "");
        if (guestCarts.has(guest)) {
            for (JsonElement e : a(guestCarts.remove(guest).getAsJsonObject(), "Cart")) {
                JsonObject line = e.getAsJsonObject(), mine = find(a(u, "Cart"), "ProductId", i(line, "ProductId"));
                if (mine == null) a(u, "Cart").add(line);
                else mine.addProperty("Quantity", i(mine, "Quantity") + i(line, "Quantity"));
            }
            u.addProperty("CartVersion", i(u, "CartVersion") + 1);
        }
        byte[] signature = new byte[16];
        random.nextBytes(signature);
        String claims = "{\"sub\":" + i(u, "Id") + ",\"jti\":" + ++seq + "}";
        Base64.Encoder url = Base64.getUrlEncoder().withoutPadding();
        String token = "eyJhbGciOiJIUzI1NiIsInR5cCI6IkpXVCJ9." + url.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + "." + url.encodeToString(signature);
        sessions.put(token, i(u, "Id"));
        return ok(new JsonPrimitive(token));
    }

    private Res signup(Req r) {
        JsonObject j = r.json(), u = new JsonObject();
        String email = s(j, "email").trim();
        if (!email.contains("@") || s(j, "password").isEmpty()) throw new Fail(400, "An email address and a password are required");
        if (userByEmail(email) != null) throw new Fail(409, "This email address is already in use");
        u.addProperty("Id", ++seq);
        u.addProperty("Email", email);
        u.addProperty("FirstName", s(j, "firstname").trim());
        u.addProperty("LastName", s(j, "lastname").trim());
        u.addProperty("PasswordHash", s(j, "password"));
        u.addProperty("PasswordVersion", 1);
        u.addProperty("RewardpointBalance", 0);
        u.addProperty("NewsletterStatus", false);
        prepare(u);
        a(seed, "Users").add(u);
        return ok(userAnswer(u));
    }

    private Res resetLink(Req r) {
        String email = r.body.trim().replace("\"", "");
        if (email.startsWith("email=")) email = Req.decode(email.substring(6));
        JsonObject u = userByEmail(email);
        if (u == null) throw new Fail(404, "We can not find an account with that email address");
        u.addProperty("ResetLinksSent", i(u, "ResetLinksSent") + 1);
        return ok(new JsonObject());
    }

    private JsonObject userAnswer(JsonObject u) {
        JsonObject o = new JsonObject(), config = obj(seed, "Config");
        for (String key : new String[]{"Email", "FirstName", "LastName", "Birthday"}) {
            if (u.has(key)) o.add(key, u.get(key));
        }
        o.addProperty("StripeKey", s(config, "StripeKey"));
        o.addProperty("BraintreeKey", s(config, "BraintreeKey"));
        o.addProperty("Guest", false);
        o.add("CreditCards", a(u, "CreditCards"));
        o.add("Addresses", a(u, "Addresses"));
        o.addProperty("RewardpointBalance", i(u, "RewardpointBalance"));
        return o;
    }

    private Res updateUser(Req r) {
        JsonObject u = user(r), j = r.json();
        if (!s(j, "NewPasswordHash").isEmpty() && !s(j, "OldPasswordHash").equals(s(u, "PasswordHash"))) {
            throw new Fail(403, "Your current password is not correct");
        }
        String email = s(j, "Email").trim();
        JsonObject other = userByEmail(email);
        if (other != null && other != u) throw new Fail(409, "This email address is already in use");
        String birthday = s(j, "Birthday").trim();
        Matcher date = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2}).*").matcher(birthday);
        if (!birthday.isEmpty() && !date.matches()) throw new Fail(400, "Please enter a valid birthday");
        if (!email.isEmpty()) u.addProperty("Email", email);
        if (j.has("FirstName")) u.addProperty("FirstName", s(j, "FirstName").trim());
        if (j.has("LastName")) u.addProperty("LastName", s(j, "LastName").trim());
        if (!birthday.isEmpty()) {
            u.addProperty("Birthday", String.format(Locale.ROOT, "%s-%02d-%02dT00:00:00Z", date.group(1), Integer.parseInt(date.group(2)), Integer.parseInt(date.group(3))));
        }
        if (!s(j, "NewPasswordHash").isEmpty()) {
            u.addProperty("PasswordHash", s(j, "NewPasswordHash"));
            u.addProperty("PasswordVersion", 1);
        }
        return ok(userAnswer(u));
    }

    // account data

    private JsonObject loyalty(JsonObject u) {
        JsonObject tier = tier(u), o = new JsonObject();
        o.addProperty("Status", s(tier, "Status"));
        o.addProperty("SpendingYear", String.valueOf(Instant.now().atZone(ZoneOffset.UTC).getYear()));
        o.addProperty("SpendingAmount", spending(u));
        o.addProperty("Points", i(u, "RewardpointBalance"));
        o.addProperty("Money", i(u, "RewardpointBalance") * i(obj(seed, "Config"), "CentsPerPoint"));
        o.addProperty("RewardpointsEarning", i(tier, "RewardpointsEarning"));
        o.addProperty("NewsletterStatus", b(u, "NewsletterStatus"));
        return o;
    }

    /** The highest loyalty tier the user's spending this year reaches (the first tier for no user). */
    private JsonObject tier(JsonObject u) {
        int spending = u == null ? 0 : spending(u);
        JsonObject tier = new JsonObject();
        for (JsonElement e : a(seed, "LoyaltyTiers")) {
            if (spending >= i(e.getAsJsonObject(), "MinSpending")) tier = e.getAsJsonObject();
        }
        return tier;
    }

    /** What the user's orders of this year came to. */
    private static int spending(JsonObject u) {
        String year = String.valueOf(Instant.now().atZone(ZoneOffset.UTC).getYear());
        int spending = 0;
        for (JsonElement e : a(u, "Orders")) {
            if (s(e.getAsJsonObject(), "CreatedAt").startsWith(year)) spending += i(e.getAsJsonObject(), "GrandTotal");
        }
        return spending;
    }

    /** Points earned on what is paid for the goods, at the user's tier percentage. */
    private int pointsEarned(JsonObject u, int paidForGoods) {
        int centsPerPoint = Math.max(1, i(obj(seed, "Config"), "CentsPerPoint"));
        return Math.max(0, paidForGoods) * i(tier(u), "RewardpointsEarning") / 100 / centsPerPoint;
    }

    private JsonArray orders(JsonObject u) {
        JsonArray out = new JsonArray();
        List<JsonObject> all = Catalog.list(a(u, "Orders"));
        all.sort((x, y) -> s(y, "CreatedAt").compareTo(s(x, "CreatedAt")));
        for (JsonObject d : all) {
            JsonObject o = new JsonObject();
            for (String key : new String[]{"Id", "CreatedAt", "UpdatedAt", "Subtotal", "GrandTotal", "Status", "ShippingAddressID", "ConfirmationID", "Carrier", "TrackingNumber"}) {
                o.add(key, d.get(key));
            }
            JsonArray items = a(d, "OrderItems");
            String first = items.size() == 0 ? "" : s(items.get(0).getAsJsonObject(), "ProductName");
            o.addProperty("Nickname", items.size() > 1 ? first + " and " + (items.size() - 1) + " more" : first);
            out.add(o);
        }
        return out;
    }

    private JsonArray wishlists(JsonObject u) {
        JsonArray out = new JsonArray();
        JsonObject list = u.has("Wishlist") ? u.getAsJsonObject("Wishlist") : null;
        if (list == null) return out;
        JsonObject o = new JsonObject();
        JsonArray items = new JsonArray();
        for (JsonElement e : a(list, "Items")) {
            JsonObject p = catalog.product(i(e.getAsJsonObject(), "ProductId")), item = new JsonObject();
            if (p == null) continue;
            item.addProperty("CreatedAt", s(e.getAsJsonObject(), "CreatedAt"));
            item.add("Item", Catalog.minimum(p));
            items.add(item);
        }
        o.addProperty("Id", i(list, "Id"));
        o.add("Items", items);
        out.add(o);
        return out;
    }

    private int wishlistCount(int productId) {
        int count = 0;
        for (JsonElement e : a(seed, "Users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.has("Wishlist") && find(a(u.getAsJsonObject("Wishlist"), "Items"), "ProductId", productId) != null) count++;
        }
        return count;
    }

    private Res addToWishlist(Req r) {
        JsonObject u = user(r), j = r.json();
        JsonObject p = catalog.product(i(j, "ProductId"));
        if (p == null) throw new Fail(404, "Product not found");
        JsonObject list = u.has("Wishlist") ? u.getAsJsonObject("Wishlist") : null;
        if (j.has("WishlistId") && (list == null || i(list, "Id") != i(j, "WishlistId"))) throw new Fail(404, "Wish list not found");
        if (list == null) {
            list = new JsonObject();
            list.addProperty("Id", ++seq);
            u.add("Wishlist", list);
        }
        if (find(a(list, "Items"), "ProductId", i(p, "Id")) == null) {
            JsonObject item = new JsonObject();
            item.addProperty("ProductId", i(p, "Id"));
            item.addProperty("CreatedAt", now());
            a(list, "Items").add(item);
        }
        return ok(wishlists(u));
    }

    private Res removeFromWishlist(Req r) {
        JsonObject u = user(r);
        JsonObject list = u.has("Wishlist") ? u.getAsJsonObject("Wishlist") : null;
        if (list == null || i(list, "Id") != r.n(1)) throw new Fail(404, "Wish list not found");
        JsonObject item = find(a(list, "Items"), "ProductId", r.n(2));
        if (item == null) throw new Fail(404, "This product is not in your wish list");
        a(list, "Items").remove(item);
        return ok(wishlists(u));
    }

    private Res writeReview(Req r) {
        JsonObject u = user(r), p = product(r.n(1)), j = r.json(), review = new JsonObject();
        if (s(j, "Title").trim().isEmpty() || s(j, "Description").trim().isEmpty()) throw new Fail(400, "A title and a review are required");
        float rating = j.has("Rating") ? j.get("Rating").getAsFloat() : 5;
        String now = now();
        review.addProperty("Id", ++seq);
        review.addProperty("CreatedAt", now);
        review.addProperty("PublishedAt", now);
        review.addProperty("Country", "US");
        review.addProperty("ReviewType", s(j, "ReviewType").isEmpty() ? "product_overall" : s(j, "ReviewType"));
        review.addProperty("Rating", Math.max(1, Math.min(5, Math.round(rating))));
        review.addProperty("Title", s(j, "Title").trim());
        review.addProperty("Firstname", s(u, "FirstName"));
        review.addProperty("Description", s(j, "Description").trim());
        review.addProperty("DescriptionOriginal", "");
        review.addProperty("ReviewStatus", "approved");
        review.add("Images", new JsonArray());
        a(p, "Reviews").add(review);
        return new Res(201, review.toString(), JSON);
    }

    // addresses

    private Res validateAddress(Req r) {
        JsonObject j = r.json(), directory = obj(seed, "AddressDirectory");
        String street = street(s(j, "Address1"), obj(directory, "Suffixes"));
        for (JsonElement e : a(directory, "Addresses")) {
            JsonObject known = e.getAsJsonObject();
            boolean sameTown = s(j, "City").trim().equalsIgnoreCase(s(known, "City")) && s(j, "State").trim().equalsIgnoreCase(s(known, "State"));
            if (street.equals(s(known, "Street")) && (s(j, "Zip5").trim().equals(s(known, "Zip5")) || sameTown)) {
                JsonObject o = new JsonObject();
                o.addProperty("Address1", s(j, "Address2").trim().toUpperCase(Locale.ROOT));
                o.addProperty("Address2", s(known, "Street"));
                for (String key : new String[]{"City", "State", "Zip5", "Zip4"}) {
                    o.add(key, known.get(key));
                }
                o.addProperty("CountryCode", "US");
                o.addProperty("PhoneNumber", "");
                o.addProperty("IsVerified", true);
                return ok(o);
            }
        }
        throw new Fail(404, "We could not find this address");
    }

    /** USPS style: upper case, no punctuation, single spaces, short suffixes ("1 Market Street" → "1 MARKET ST"). */
    private static String street(String raw, JsonObject suffixes) {
        StringBuilder out = new StringBuilder();
        for (String word : raw.toUpperCase(Locale.ROOT).replaceAll("[.,#]", " ").trim().split("\\s+")) {
            out.append(out.length() == 0 ? "" : " ").append(suffixes.has(word) ? s(suffixes, word) : word);
        }
        return out.toString();
    }

    private Res saveAddress(Req r) {
        JsonObject u = user(r), j = r.json(), address = new JsonObject();
        for (String key : new String[]{"FullName", "Address1", "City", "State", "Zip5"}) {
            if (s(j, key).trim().isEmpty()) throw new Fail(400, key + " is required");
        }
        address.addProperty("Id", ++seq);
        for (String key : ADDRESS_TEXT) {
            address.addProperty(key, s(j, key).trim());
        }
        if (s(address, "CountryCode").isEmpty()) address.addProperty("CountryCode", "US");
        address.addProperty("IsVerified", b(j, "IsVerified"));
        address.addProperty("IsDefaultShipping", a(u, "Addresses").size() == 0);
        a(u, "Addresses").add(address);
        return ok(address);
    }

    private Res updateAddress(Req r) {
        JsonObject u = user(r), j = r.json();
        JsonObject address = found(find(a(u, "Addresses"), "Id", r.n(1)), "Address not found");
        if (j.has("PhoneNumber") && s(j, "PhoneNumber").replaceAll("\\D", "").length() != 10) throw new Fail(400, "Please enter a valid phone number");
        for (String key : ADDRESS_TEXT) {
            if (j.has(key)) address.addProperty(key, s(j, key).trim());
        }
        return ok(address);
    }

    // cart and checkout

    private JsonArray cart(JsonObject holder) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a(holder, "Cart")) {
            JsonObject p = catalog.product(i(e.getAsJsonObject(), "ProductId"));
            if (p == null) continue;
            JsonObject line = e.getAsJsonObject().deepCopy();
            line.add("Details", Catalog.brief(p));
            out.add(line);
        }
        return out;
    }

    private int subtotal(JsonObject holder) {
        int sum = 0;
        for (JsonElement e : a(holder, "Cart")) {
            JsonObject p = catalog.product(i(e.getAsJsonObject(), "ProductId"));
            if (p != null) sum += Catalog.price(p) * i(e.getAsJsonObject(), "Quantity");
        }
        return sum;
    }

    /** Sets the product's quantity in the cart (0 or less removes it) and answers the cart. */
    private Res setCartItem(Req r) {
        JsonObject h = holder(r), j = r.json();
        JsonObject p = product(i(j, "ProductId"));
        JsonObject line = find(a(h, "Cart"), "ProductId", i(p, "Id"));
        int quantity = i(j, "Quantity"), max = i(p, "MaxCartQuantity");
        if (quantity > (line == null ? 0 : i(line, "Quantity")) && Catalog.soldOut(p)) throw new Fail(409, s(p, "Name") + " is sold out");
        if (max > 0 && quantity > max) throw new Fail(400, "You can buy up to " + max + " of this item");
        if (quantity <= 0) {
            if (line != null) a(h, "Cart").remove(line);
        } else if (line == null) {
            line = new JsonObject();
            line.addProperty("ProductId", i(p, "Id"));
            line.addProperty("ProductType", s(j, "ProductType").isEmpty() ? "product_entity" : s(j, "ProductType"));
            line.addProperty("Quantity", quantity);
            a(h, "Cart").add(line);
        } else {
            line.addProperty("Quantity", quantity);
        }
        h.addProperty("CartVersion", i(h, "CartVersion") + 1);
        return ok(cart(h));
    }

    private JsonObject coupon(String code, int subtotal) {
        for (JsonElement e : a(seed, "Coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (s(c, "Code").equalsIgnoreCase(code.trim()) && subtotal >= i(c, "MinSubtotal")) return c;
        }
        return null;
    }

    private static int discount(JsonObject coupon, int subtotal) {
        return coupon == null ? 0 : Math.min(subtotal, i(coupon, "Amount") + subtotal * i(coupon, "Percent") / 100);
    }

    /** The coupon sent (none: no coupon) becomes the cart's; answers CartDiscountAndPoints. */
    private Res discountAndPoints(Req r) {
        JsonObject h = holder(r), o = new JsonObject();
        int subtotal = subtotal(h);
        String code = r.param("CouponCode");
        JsonObject c = code.isEmpty() ? null : coupon(code, subtotal);
        if (c == null) h.remove("CartCoupon");
        else h.addProperty("CartCoupon", i(c, "ID"));
        JsonObject option = find(a(obj(seed, "Config"), "ShippingOptions"), "ID", number(r.param("ShippingOptionID")));
        int discount = discount(c, subtotal);
        int spent = number(r.param("RewardpointsSpent")) * i(obj(seed, "Config"), "CentsPerPoint");
        o.addProperty("CartVersion", i(h, "CartVersion"));
        o.addProperty("PointsEarned", pointsEarned(sessionUser(r), subtotal - discount - spent));
        o.addProperty("FreeShipping", b(c, "FreeShipping") && (option == null || b(option, "CanBeFree")));
        o.addProperty("Discount", discount);
        if (c != null) {
            JsonObject coupon = new JsonObject();
            coupon.addProperty("ID", i(c, "ID"));
            coupon.addProperty("Code", s(c, "Code"));
            o.add("Coupon", coupon);
        }
        return ok(o);
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private int tax(int amount, String zip) {
        int zip5 = number(zip.length() >= 5 ? zip.substring(0, 5) : "");
        for (JsonElement e : a(seed, "TaxRates")) {
            JsonObject rate = e.getAsJsonObject();
            if (zip5 >= i(rate, "ZipFrom") && zip5 <= i(rate, "ZipTo")) return (int) Math.floor(amount * (i(rate, "Rate") / 10000.0));
        }
        return 0;
    }

    /** Charges through the billing stand-in; paid, the cart becomes an order (OrderDetail). */
    private Res placeOrder(Req r) {
        JsonObject u = user(r), j = r.json(), config = obj(seed, "Config");
        JsonArray lines = a(j, "Cart");
        if (lines.size() == 0) throw new Fail(400, "Your cart is empty");
        JsonObject address = find(a(u, "Addresses"), "Id", i(j, "ShippingAddressId"));
        if (address == null) throw new Fail(400, "Please select a shipping address");
        int subtotal = 0;
        for (JsonElement e : lines) {
            JsonObject p = product(i(e.getAsJsonObject(), "ProductId"));
            if (Catalog.soldOut(p)) throw new Fail(409, s(p, "Name") + " is sold out");
            if (i(e.getAsJsonObject(), "Quantity") <= 0) throw new Fail(400, "Invalid quantity");
            subtotal += Catalog.price(p) * i(e.getAsJsonObject(), "Quantity");
        }
        JsonObject c = find(a(seed, "Coupons"), "ID", i(u, "CartCoupon"));
        if (c != null && subtotal < i(c, "MinSubtotal")) c = null;
        int discount = discount(c, subtotal);
        JsonObject option = find(a(config, "ShippingOptions"), "ID", i(j, "ShippingOptionID"));
        if (option == null || subtotal - discount < i(option, "MinPrice") || subtotal - discount > i(option, "MaxPrice")) throw new Fail(400, "Please select the shipping option");
        int shipping = b(c, "FreeShipping") && b(option, "CanBeFree") ? 0 : i(option, "ShippingCharge");
        int tax = tax(subtotal - discount, s(address, "Zip5"));
        int spent = i(j, "RewardpointsSpent"), centsPerPoint = i(config, "CentsPerPoint");
        if (spent < 0 || spent > i(u, "RewardpointBalance")) throw new Fail(400, "You don't have enough MemePoints");
        int beforePoints = subtotal + shipping + tax - discount;
        int pointsCents = Math.min(spent * centsPerPoint, Math.max(0, beforePoints));
        int total = beforePoints - pointsCents;
        String method = s(j, "PaymentMethod");
        JsonObject details = j.has("PaymentDetails") && j.get("PaymentDetails").isJsonObject() ? j.getAsJsonObject("PaymentDetails") : new JsonObject();
        if (total > 0) {
            JsonObject card = null;
            if ("stripe".equals(method) && i(details, "CreditCardID") > 0) {
                card = find(a(u, "CreditCards"), "Id", i(details, "CreditCardID"));
                if (card == null || !s(card, "DeletedAt").isEmpty()) throw new Fail(409, "No linked credit card");
            } else if (!"stripe".equals(method) && !"braintree_paypal".equals(method)) {
                throw new Fail(400, "Please select a payment method");
            } else if (s(details, "Token").isEmpty()) {
                throw new Fail(400, "The payment token is missing");
            }
            if (!paid) throw new Fail(402, "braintree_paypal".equals(method) ? "Your PayPal payment was declined." : "Your card was declined.");
            if (card == null && "stripe".equals(method) && b(details, "SaveCreditCard")) a(u, "CreditCards").add(card(s(details, "Token")));
        } else if (!"free".equals(method) && !"stripe".equals(method) && !"braintree_paypal".equals(method)) {
            throw new Fail(400, "Please select a payment method");
        }
        int earned = pointsEarned(u, subtotal - discount - pointsCents);
        JsonObject order = new JsonObject();
        int id = ++seq;
        String now = now();
        order.addProperty("Id", id);
        order.addProperty("CreatedAt", now);
        order.addProperty("UpdatedAt", now);
        order.addProperty("Subtotal", subtotal);
        order.addProperty("DiscountAmount", discount);
        order.addProperty("TaxAmount", tax);
        order.addProperty("ShippingAmount", shipping);
        order.addProperty("GrandTotal", total);
        order.addProperty("RewardpointSpent", spent);
        order.addProperty("RewardpointEarned", earned);
        order.addProperty("Status", "processing");
        order.addProperty("ShippingAddressID", i(address, "Id"));
        order.addProperty("PaymentMethod", total > 0 ? method : "free");
        order.addProperty("ConfirmationID", 7000000L + id);
        order.addProperty("Carrier", "");
        order.addProperty("TrackingNumber", "");
        order.addProperty("AppliedCouponIds", c == null ? "" : String.valueOf(i(c, "ID")));
        order.add("Returns", new JsonArray());
        JsonArray items = new JsonArray();
        int[] left = {discount, spent, earned, tax, shipping};
        for (int k = 0; k < lines.size(); k++) {
            JsonObject line = lines.get(k).getAsJsonObject(), p = product(i(line, "ProductId")), item = new JsonObject();
            int quantity = i(line, "Quantity"), base = Catalog.price(p) * quantity;
            int[] share = new int[left.length];
            int[] whole = {discount, spent, earned, tax, shipping};
            for (int f = 0; f < share.length; f++) {
                share[f] = k == lines.size() - 1 ? left[f] : (int) ((long) whole[f] * base / subtotal);
                left[f] -= share[f];
            }
            item.addProperty("ProductId", i(p, "Id"));
            item.addProperty("ProductName", s(p, "Name"));
            item.addProperty("BrandName", Catalog.brand(p));
            item.addProperty("SkuPrice", Catalog.price(p));
            item.addProperty("Qty", quantity);
            item.addProperty("DiscountAmount", share[0]);
            item.addProperty("RewardpointSpent", share[1]);
            item.addProperty("RewardpointEarned", share[2]);
            item.addProperty("TaxAmount", share[3]);
            item.addProperty("ShippingAmount", share[4]);
            item.addProperty("BaseSubtotal", base);
            item.addProperty("BaseTotal", base);
            item.addProperty("Total", base - share[0] - share[1] * centsPerPoint + share[3] + share[4]);
            item.addProperty("Status", "processing");
            item.addProperty("FinalSale", b(p, "IsFinalSale"));
            item.addProperty("ReaturnReason", "");
            items.add(item);
        }
        order.add("OrderItems", items);
        a(u, "Orders").add(order);
        u.add("Cart", new JsonArray());
        u.remove("CartCoupon");
        u.addProperty("CartVersion", i(u, "CartVersion") + 1);
        u.addProperty("RewardpointBalance", i(u, "RewardpointBalance") - spent + earned);
        return ok(order);
    }

    /** A saved card from the payment stand-in's token; a token like tok_visa_4242_12_2030 gives its brand, digits and expiry. */
    private JsonObject card(String token) {
        JsonObject card = new JsonObject();
        Matcher m = Pattern.compile("tok_([a-z]+)_(\\d{4})_(\\d{1,2})_(\\d{2,4})").matcher(token);
        Matcher digits = Pattern.compile("(\\d{4})\\D*$").matcher(token);
        boolean full = m.matches();
        card.addProperty("Id", ++seq);
        card.addProperty("Type", full ? Character.toUpperCase(m.group(1).charAt(0)) + m.group(1).substring(1) : "Card");
        card.addProperty("LastFour", full ? number(m.group(2)) : digits.find() ? number(digits.group(1)) : 0);
        card.addProperty("ExpMonth", full ? number(m.group(3)) : 0);
        card.addProperty("ExpYear", full ? number(m.group(4)) : 0);
        card.addProperty("QuickCheckout", true);
        card.addProperty("DeletedAt", "");
        card.addProperty("TokenId", token);
        return card;
    }

    // misc

    private JsonObject config() {
        JsonObject config = obj(seed, "Config").deepCopy();
        JsonElement banner = config.get("TopBanner");
        if (banner != null && banner.isJsonObject() && b(banner.getAsJsonObject(), "IsActive")) banner.getAsJsonObject().remove("IsActive");
        else config.remove("TopBanner");
        return config;
    }

    /**
     * Removes the devices with this token, or (token null: Volley sends no DELETE body) those registered by this owner
     * but the newest of several, as the app unregisters its old token while it registers the new one, in either order.
     */
    private void removeDevices(String token, String owner) {
        JsonArray devices = a(seed, "Devices");
        int mine = 0;
        for (JsonElement d : devices) if (token == null && owner.equals(s(d.getAsJsonObject(), "Owner"))) mine++;
        for (int k = devices.size() - 1; k >= 0; k--) {
            JsonObject d = devices.get(k).getAsJsonObject();
            if (token == null && mine > 1 && owner.equals(s(d, "Owner"))) mine = 0;
            else if (token != null ? token.equals(s(d, "Token")) : owner.equals(s(d, "Owner"))) devices.remove(k);
        }
    }

    private JsonObject product(int id) {
        return found(catalog.product(id), "Product not found");
    }

    private static <T> T found(T value, String message) {
        if (value == null) throw new Fail(404, message);
        return value;
    }

    private static String now() {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC).format(Instant.now());
    }

    private static String error(String key, String message) {
        JsonObject o = new JsonObject();
        o.addProperty(key, message);
        return o.toString();
    }

    private static Res ok(JsonElement body) {
        return new Res(200, body.toString(), JSON);
    }

    private static Res noContent() {
        return new Res(204, "", JSON);
    }

    /** A refusal: the status with {"Error": message} (or another key, as the caller reads it). */
    static final class Fail extends RuntimeException {
        final int status;
        final JsonObject body = new JsonObject();

        Fail(int status, String message) {
            this(status, "Error", message);
        }

        Fail(int status, String key, String message) {
            super(message, null, false, false);
            this.status = status;
            body.addProperty(key, message);
        }
    }

    static final class Res {
        final int status;
        final String body, type;
        final Map<String, String> headers = new LinkedHashMap<>();

        Res(int status, String body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    static final class Req {
        final String method, path, body, token;
        final Map<String, String> q = new HashMap<>();
        String[] g = new String[0];

        Req(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            String p = exchange.getRequestURI().getPath();
            path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            try (InputStream in = exchange.getRequestBody()) {
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            }
            body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            token = auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : "";
        }

        static String decode(String text) {
            try {
                return URLDecoder.decode(text, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return text;
            }
        }

        boolean is(String m, String regex) {
            Matcher matcher = Pattern.compile(regex).matcher(path);
            if (!method.equals(m) || !matcher.matches()) return false;
            g = new String[matcher.groupCount() + 1];
            for (int k = 0; k < g.length; k++) g[k] = matcher.group(k);
            return true;
        }

        int n(int group) {
            return Integer.parseInt(g[group]);
        }

        JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(body);
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (JsonParseException e) {
                return new JsonObject();
            }
        }

        /** A value from the JSON body, else from the query. */
        String param(String key) {
            JsonObject j = json();
            return j.has(key) && !j.get(key).isJsonNull() ? j.get(key).getAsString() : q.getOrDefault(key, "");
        }
    }
}

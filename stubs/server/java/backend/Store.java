// Part of the backend stand-in: its in-memory state, seeded from seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {

    static final class Courier {
        int userId;
        String username;
        String password;
        String realname;
        String role;
        String region;
        int leaderId;
        List<Integer> brands = new ArrayList<>();
        List<Integer> stores = new ArrayList<>();
        transient List<String> permissions = new ArrayList<>();
        transient String loginTime;
        transient String lat;
        transient String lng;
    }

    static final class Order {
        final JsonObject o;
        Integer courier;
        final int store;

        Order(JsonObject o, Integer courier, int store) {
            this.o = o;
            this.courier = courier;
            this.store = store;
        }

        String get(String key) {
            return str(o, key);
        }

        void set(String key, String value) {
            o.addProperty(key, value);
        }
    }

    /** A 1x1 PNG, the bytes behind the seeded health-card photos. */
    private static final byte[] PIXEL = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    final Map<Integer, Courier> couriers = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final List<JsonObject> brands = new ArrayList<>();
    final List<JsonObject> stores = new ArrayList<>();
    final List<JsonObject> shops = new ArrayList<>();
    final JsonArray regions;
    final List<Order> orders = new ArrayList<>();
    final List<JsonObject> messages = new ArrayList<>();
    final List<JsonObject> healthCards = new ArrayList<>();
    final List<JsonObject> statistics = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> photoReports = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    final String baseUrl;
    int nextId = 100;

    Store(String baseUrl) {
        this.baseUrl = baseUrl;
        JsonObject seed;
        try (Reader in = new InputStreamReader(
                Store.class.getClassLoader().getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed.json not readable", e);
        }
        Gson gson = new Gson();
        Map<String, List<String>> roles = gson.fromJson(seed.get("roles"),
                new TypeToken<Map<String, List<String>>>() { }.getType());
        for (JsonElement e : seed.getAsJsonArray("couriers")) {
            Courier c = gson.fromJson(e, Courier.class);
            c.permissions = roles.get(c.role);
            couriers.put(c.userId, c);
        }
        regions = seed.getAsJsonArray("regions");
        addAll(brands, seed, "brands");
        addAll(stores, seed, "stores");
        addAll(shops, seed, "shops");
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            orders.add(order(e.getAsJsonObject(), now));
        }
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            m.addProperty("creTime", now - m.remove("minutesAgo").getAsLong() * 60000L);
            messages.add(m);
        }
        for (JsonElement e : seed.getAsJsonArray("healthCards")) {
            JsonObject card = e.getAsJsonObject();
            for (String key : new String[]{"chcFrontPhoto", "chcBackPhoto"}) {
                String path = str(card, key);
                files.put(path, PIXEL);
                card.addProperty(key, baseUrl + path);
            }
            healthCards.add(card);
        }
        for (JsonElement e : seed.getAsJsonArray("statistics")) {
            JsonObject row = e.getAsJsonObject();
            row.addProperty("date", day(now - row.remove("daysAgo").getAsLong() * 86400000L));
            statistics.add(row);
        }
    }

    private static void addAll(List<JsonObject> to, JsonObject seed, String key) {
        for (JsonElement e : seed.getAsJsonArray(key)) {
            to.add(e.getAsJsonObject());
        }
    }

    /** Fills what a seeded order leaves out from its store, its brand and its courier. */
    private Order order(JsonObject o, long now) {
        int storeId = o.remove("store").getAsInt();
        JsonElement c = o.remove("courier");
        Integer courierId = c == null ? null : c.getAsInt();
        JsonObject store = byId(stores, "id", storeId);
        JsonObject brand = byId(brands, "brandId", num(store, "brandId"));
        o.addProperty("fiBrandId", num(store, "brandId"));
        o.addProperty("fiArea", str(store, "city"));
        o.addProperty("fiDistrict", str(brand, "brandName") + "(" + str(store, "name") + ")");
        o.addProperty("brandPrefix", str(brand, "brandPrefix"));
        o.addProperty("brandDesc", str(brand, "brandDesc"));
        JsonObject shopPlace = new JsonObject();
        shopPlace.addProperty("address", str(store, "address"));
        shopPlace.addProperty("latitude", str(store, "latitude"));
        shopPlace.addProperty("longitude", str(store, "longitude"));
        o.add("sysElemeId", shopPlace);
        o.addProperty("fiInserttime", time(now + o.remove("insertAt").getAsLong() * 60000L));
        o.addProperty("fiStartDeliverytime", time(now + o.remove("deliverAt").getAsLong() * 60000L));
        o.addProperty("fiUsername", courierId == null ? "" : couriers.get(courierId).realname);
        for (String key : new String[]{"fiStatus", "fiState", "fiNote", "fiDetail", "fiTidView",
                "fiBuyStoreId", "fiHurry", "fiTradefrom", "book"}) {
            if (!o.has(key)) {
                o.addProperty(key, "");
            }
        }
        if (!o.has("activityList")) {
            o.add("activityList", new JsonArray());
        }
        if (!o.has("newTradesInfo")) {
            JsonObject info = new JsonObject();
            for (String key : new String[]{"infoShopActAmt", "infoHongbaoByShopAmt", "infoPaltformServiceAmt",
                    "infoSoftwareServiceAmt", "infoCustomerServiceOperateAmt"}) {
                info.addProperty(key, "0.00");
            }
            info.addProperty("infoExpectedtoAccountAmt", str(o, "fiRealAmt"));
            o.add("newTradesInfo", info);
        }
        return new Order(o, courierId, storeId);
    }

    Courier byToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : couriers.get(id);
    }

    Courier byMobile(String mobile) {
        for (Courier c : couriers.values()) {
            if (c.username.equals(mobile)) {
                return c;
            }
        }
        return null;
    }

    Order orderById(int fiId) {
        for (Order o : orders) {
            if (num(o.o, "fiId") == fiId) {
                return o;
            }
        }
        return null;
    }

    Order orderByTid(String fiTid) {
        for (Order o : orders) {
            if (o.get("fiTid").equals(fiTid)) {
                return o;
            }
        }
        return null;
    }

    JsonObject healthCard(int userId) {
        for (JsonObject card : healthCards) {
            if (num(card, "chcUserId") == userId) {
                return card;
            }
        }
        return null;
    }

    static JsonObject byId(List<JsonObject> list, String key, int id) {
        for (JsonObject o : list) {
            if (num(o, key) == id) {
                return o;
            }
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonObject o, String key) {
        return o.get(key).getAsInt();
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }
}

/*
 * Stand-in server: data routes (stand-in for the app's remote server): logins, SMS, cities, customers,
 * buildings, transaction steps, charts, dynamics' likes, app version. State: seed.json (s.db); every
 * "time" in it is moved by (now - seedTime) at start. Codes: 1000 bad parameter, 1001 wrong password,
 * 1002 no such user, 1003 too soon (with "time": minutes to wait), 1004 step not allowed in this status.
 */
package com.quanoto.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final class DataRoutes {
    private static final long DAY = 86400000L;
    private static final AtomicInteger IDS = new AtomicInteger(1000);
    private static final Map<String, String> FIRST = Map.of("new", "100", "used", "200", "leased", "300");
    private static final Map<String, String> FILED = Map.of("new", "103", "used", "200", "leased", "300");
    private static final Map<String, String> LOOKING = Map.of("new", "106", "used", "202", "leased", "302");
    private static final Map<String, String> EBP = Map.of("decoration", "1", "furniture", "2", "appliances", "3", "housekeeping", "4");

    static void register(StandInServer s) {
        JsonObject db = s.db;
        shift(db, System.currentTimeMillis() - db.get("seedTime").getAsLong());
        JsonArray users = db.getAsJsonArray("users"), customers = db.getAsJsonArray("customers");
        JsonArray buildings = db.getAsJsonArray("buildings");

        s.route("/user/login", p -> {
            JsonObject u = find(users, "tel", p.get("tel"));
            if (u == null) {
                return err(1002);
            }
            if (!str(u, "password").equals(p.get("password")) || p.containsKey("roleId") && !str(u, "roleId").equals(p.get("roleId"))) {
                return err(1001);
            }
            JsonObject info = u.deepCopy();
            info.remove("password");
            return StandInServer.ok(info);
        });
        s.route("/user/findPassword", p -> {
            JsonObject u = find(users, "tel", p.get("tel"));
            if (u == null || p.containsKey("roleId") && !str(u, "roleId").equals(p.get("roleId"))) {
                return err(1002);
            }
            if (p.get("password") == null || p.get("password").length() < 6) {
                return err(1000);
            }
            u.addProperty("password", p.get("password"));
            return StandInServer.ok(null);
        });
        s.route("/user/bindDeviceToken", p -> {
            if (find(users, "userId", p.get("userId")) == null) {
                return err(1002);
            }
            if (p.get("deviceToken") == null || p.get("deviceToken").isEmpty()) {
                return err(1000);
            }
            object(db, "deviceTokens").addProperty(p.get("userId"), p.get("deviceToken"));
            return StandInServer.ok(null);
        });
        s.route("/user/deviceToken", p -> StandInServer.ok(object(db, "deviceTokens").get(String.valueOf(p.get("userId")))));
        s.route("/user/houseOwner", p -> {
            JsonObject b = find(buildings, "buildingId", p.get("housingId"));
            JsonObject u = b == null ? null : find(users, "userId", str(b, "publisherId"));
            if (u == null) {
                return err(1002);
            }
            JsonObject o = new JsonObject();
            o.addProperty("publisherId", str(u, "userId"));
            o.addProperty("publisherName", str(u, "name"));
            o.addProperty("publisherTel", str(u, "tel"));
            o.addProperty("publisherRoleId", str(u, "roleId"));
            return StandInServer.ok(o);
        });
        s.route("/user/charts", p -> {
            List<String> counted = "2".equals(p.get("type")) ? List.of("106", "202", "302") : List.of("103");
            long from = System.currentTimeMillis() - 30 * DAY;
            Map<String, Integer> counts = new HashMap<String, Integer>();
            for (JsonElement c : customers) {
                for (JsonElement t : c.getAsJsonObject().getAsJsonArray("transcations")) {
                    for (JsonElement l : t.getAsJsonObject().getAsJsonArray("logJson")) {
                        if (counted.contains(str(l.getAsJsonObject(), "status")) && Long.parseLong(str(l.getAsJsonObject(), "time")) >= from) {
                            counts.merge(str(c.getAsJsonObject(), "goldenHousekeeperId"), 1, Integer::sum);
                        }
                    }
                }
            }
            List<Map.Entry<String, Integer>> ranked = new ArrayList<Map.Entry<String, Integer>>(counts.entrySet());
            ranked.sort((a, b) -> b.getValue() - a.getValue());
            List<JsonElement> rows = new ArrayList<JsonElement>();
            for (Map.Entry<String, Integer> e : ranked) {
                rows.add(chartRow(find(users, "userId", e.getKey()), String.valueOf(rows.size() + 1), e.getValue()));
            }
            JsonArray out = new JsonArray();
            out.add(chartRow(find(users, "userId", p.get("userId")), null, counts.getOrDefault(p.get("userId"), 0)));
            out.addAll(page(rows, p));
            return StandInServer.ok(out);
        });

        s.route("/sms/send", p -> {
            if (p.get("tel") == null || p.get("content") == null) {
                return err(1000);
            }
            sms(db, p.get("tel"), p.get("content"));
            return StandInServer.ok(null);
        });
        s.route("/sms/sent", p -> StandInServer.ok(db.get("smsSent")));

        s.route("/base/cityList", p -> {
            JsonArray hot = new JsonArray();
            for (JsonElement c : db.getAsJsonArray("cities")) {
                if (c.getAsJsonObject().get("hot").getAsBoolean()) {
                    hot.add(c);
                }
            }
            JsonObject o = new JsonObject();
            o.add("cities", db.get("cities"));
            o.add("hotCities", hot);
            return StandInServer.ok(o);
        });
        s.route("/base/propertyTypes", p -> StandInServer.ok(db.get("propertyTypes")));
        s.route("/app/version", p -> {
            JsonElement v = db.getAsJsonObject("versions").get(String.valueOf(p.get("app")));
            return v == null ? err(1000) : StandInServer.ok(v);
        });
        s.route("/app/download", p -> {
            JsonObject v = db.getAsJsonObject("versions").getAsJsonObject(String.valueOf(p.get("app")));
            byte[] head = (p.get("app") + " " + str(v, "versionName") + " update package (stand-in)\n").getBytes(StandardCharsets.UTF_8);
            byte[] file = new byte[v.get("fileSize").getAsInt()];
            for (int i = 0; i < file.length; i++) {
                file[i] = head[i % head.length];
            }
            return file;
        });

        s.route("/customer/list", p -> {
            List<JsonElement> rows = new ArrayList<JsonElement>();
            for (JsonElement e : customers) {
                JsonObject c = e.getAsJsonObject();
                if (String.valueOf(p.get("goldenId")).equals(str(c, "goldenHousekeeperId")) && String.valueOf(p.get("type")).equals(str(c, "type"))
                        && matches(p.get("key"), str(c, "customerName"), c.get("customerTels").toString())) {
                    rows.add(0, c);
                }
            }
            return StandInServer.ok(page(rows, p));
        });
        s.route("/customer/ebpOrders", p -> {
            List<JsonElement> rows = new ArrayList<JsonElement>();
            for (JsonElement e : db.getAsJsonArray("ebpOrders")) {
                JsonObject o = e.getAsJsonObject();
                if (String.valueOf(p.get("goldenId")).equals(str(o, "goldenHousekeeperId")) && String.valueOf(p.get("orderType")).equals(str(o, "orderType"))
                        && matches(p.get("key"), str(o, "userName"), str(o, "userTel"))) {
                    rows.add(0, o);
                }
            }
            return StandInServer.ok(page(rows, p));
        });
        s.route("/customer/insert", p -> {
            JsonObject in = JsonParser.parseString(String.valueOf(p.get("customer"))).getAsJsonObject();
            String keeper = str(in, "goldenHousekeeperId"), type = str(in, "type");
            JsonArray tels = in.getAsJsonArray("tel");
            if (find(users, "userId", keeper) == null) {
                return err(1002);
            }
            if (type == null || tels == null || tels.isEmpty()) {
                return err(1000);
            }
            for (JsonElement t : tels) {
                if (!String.valueOf(str(t.getAsJsonObject(), "phone")).matches("1\\d{10}")) {
                    return err(1000);
                }
            }
            JsonObject intent = in.has("intention") ? in.getAsJsonObject("intention") : new JsonObject();
            JsonObject c = new JsonObject();
            c.addProperty("customerId", "c" + IDS.incrementAndGet());
            c.addProperty("goldenHousekeeperId", keeper);
            c.addProperty("customerName", str(in, "name"));
            c.addProperty("gender", str(in, "gender"));
            c.addProperty("type", type);
            c.addProperty("source", "app");
            c.add("customerTels", tels);
            c.addProperty("purchaseIntention", str(intent, "price") + "," + str(intent, "area") + "," + str(intent, "apartmentType"));
            c.add("transcations", new JsonArray());
            if (FIRST.containsKey(type)) {
                List<String> ids = new ArrayList<String>();
                if (in.has("buildingHousingIds")) {
                    for (JsonElement b : in.getAsJsonArray("buildingHousingIds")) {
                        String id = str(b.getAsJsonObject(), "id");
                        if (find(buildings, "buildingId", id) != null && !ids.contains(id)) {
                            ids.add(id);
                        }
                    }
                }
                if (ids.isEmpty()) {
                    ids.add(null);
                }
                for (String id : ids) {
                    transaction(c, type, id, id == null ? "0" : FIRST.get(type), buildings);
                }
            } else if (EBP.containsKey(type)) {
                JsonObject o = new JsonObject();
                o.addProperty("orderId", "e" + IDS.incrementAndGet());
                o.addProperty("goldenHousekeeperId", keeper);
                o.addProperty("orderType", EBP.get(type));
                o.addProperty("userName", str(in, "name"));
                o.addProperty("userTel", str(tels.get(0).getAsJsonObject(), "phone"));
                o.addProperty("orderContent", str(c, "purchaseIntention").replace("null", "").replaceAll("^,+|,+$", ""));
                o.addProperty("userAddress", str(intent, "area"));
                o.addProperty("comment", "");
                db.getAsJsonArray("ebpOrders").add(o);
            }
            customers.add(c);
            return StandInServer.ok(str(c, "customerId"));
        });

        s.route("/house/buildingList", p -> {
            JsonObject customer = find(customers, "customerId", p.get("customerId"));
            String cityId = p.get("cityId");
            List<JsonElement> rows = new ArrayList<JsonElement>();
            for (JsonElement e : buildings) {
                JsonObject b = e.getAsJsonObject();
                if (str(b, "type").equals(p.get("customerType")) && (cityId == null || cityId.isEmpty() || cityId.equals(str(b, "cityId")))
                        && matches(p.get("key"), str(b, "buildingName"), null)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("buildingID", str(b, "buildingId"));
                    o.addProperty("buildingName", str(b, "buildingName"));
                    o.addProperty("relation", customer != null && find(customer.getAsJsonArray("transcations"), "buildingHousingId", str(b, "buildingId")) != null ? "1" : "0");
                    rows.add(o);
                }
            }
            return StandInServer.ok(page(rows, p));
        });
        s.route("/house/simpleInfo", p -> {
            if ("apartment".equals(p.get("type"))) {
                JsonObject a = find(db.getAsJsonArray("apartments"), "apartmentId", p.get("id"));
                return a == null ? err(1000) : StandInServer.ok(a);
            }
            JsonObject b = find(buildings, "buildingId", p.get("id"));
            if (b == null) {
                return err(1000);
            }
            JsonObject o = b.deepCopy();
            o.addProperty("housingId", str(b, "buildingId"));
            o.addProperty("title", str(b, "buildingName"));
            return StandInServer.ok(o);
        });
        s.route("/projectManager/info", p -> {
            JsonObject b = find(buildings, "buildingId", p.get("buildingId"));
            JsonObject u = b == null ? null : find(users, "userId", str(b, "projectManagerId"));
            if (u == null) {
                return err(1002);
            }
            JsonObject o = new JsonObject();
            o.addProperty("projectManagerId", str(u, "userId"));
            o.addProperty("projectManagerName", str(u, "name"));
            o.addProperty("mobile", str(u, "tel"));
            o.addProperty("face", str(u, "face"));
            o.addProperty("buildingId", str(b, "buildingId"));
            return StandInServer.ok(o);
        });

        step(s, customers, buildings, "/transaction/filing", Map.of("100", "103", "101", "103"));
        step(s, customers, buildings, "/transaction/visitConfirm", Map.of("202", "203", "302", "303"));
        step(s, customers, buildings, "/transaction/determined", Map.of("203", "204", "205", "204"));
        s.route("/transaction/reSendReservationNumber", p -> {
            JsonObject[] ct = transaction(customers, p.get("transactionId"));
            if (ct == null) {
                return err(1000);
            }
            if (!"102".equals(str(ct[1], "status"))) {
                return err(1004);
            }
            JsonObject tel = ct[0].getAsJsonArray("customerTels").get(0).getAsJsonObject();
            sms(db, str(tel, "phone"), "【金管家】您的预约号为" + str(ct[1], "transcationId") + "，看房时请出示。");
            return StandInServer.ok(str(ct[0], "customerId"));
        });
        s.route("/transaction/looking", p -> {
            JsonObject[] ct = transaction(customers, p.get("transactionId"));
            if (ct == null) {
                return err(1000);
            }
            JsonObject c = ct[0], t = ct[1];
            if (!List.of("103", "104", "106", "200", "202", "300", "302").contains(str(t, "status"))) {
                return err(1004);
            }
            long now = System.currentTimeMillis(), interval = db.get("lookingIntervalMinutes").getAsLong() * 60000;
            Map<String, Object> a = StandInServer.ok(str(c, "customerId"));
            if (t.has("lastLooking") && now - t.get("lastLooking").getAsLong() < interval) {
                a.put("code", 1003);
                a.put("time", String.valueOf((t.get("lastLooking").getAsLong() + interval - now + 59999) / 60000));
                return a;
            }
            t.addProperty("lastLooking", now);
            move(t, LOOKING.get(str(t, "type")), buildings);
            JsonObject b = find(buildings, "buildingId", str(t, "buildingHousingId"));
            a.put("projectManagerID", b == null ? null : str(b, "projectManagerId"));
            a.put("customerID", str(c, "customerId"));
            a.put("time", "0");
            return a;
        });
        s.route("/transaction/createOrder", p -> {
            JsonObject[] ct = transaction(customers, p.get("transactionId"));
            if (ct == null || p.get("price") == null || p.get("price").isEmpty() || p.get("paidCommission") == null || p.get("paidCommission").isEmpty()) {
                return err(1000);
            }
            String to = Map.of("204", "206", "303", "304").get(str(ct[1], "status"));
            if (to == null) {
                return err(1004);
            }
            move(ct[1], to, buildings);
            JsonObject o = new JsonObject();
            p.forEach(o::addProperty);
            o.addProperty("orderNumber", "JGJ" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + IDS.incrementAndGet());
            db.getAsJsonArray("orders").add(o);
            return StandInServer.ok(str(o, "orderNumber"));
        });
        s.route("/transaction/addFilingBuilding", p -> {
            JsonObject c = find(customers, "customerId", p.get("customerId"));
            String type = p.get("customerType"), id = p.get("buildingId");
            JsonObject b = find(buildings, "buildingId", id);
            if (c == null || !FILED.containsKey(type) || b == null) {
                return err(1000);
            }
            JsonArray txs = c.getAsJsonArray("transcations");
            JsonObject t = find(txs, "buildingHousingId", id);
            if (t == null && (t = find(txs, "status", "0")) != null) {
                t.addProperty("buildingHousingId", id);
                for (JsonElement l : t.getAsJsonArray("logJson")) {
                    l.getAsJsonObject().addProperty("title", str(b, "buildingName"));
                }
                move(t, FILED.get(type), buildings);
            } else if (t == null) {
                t = transaction(c, type, id, FILED.get(type), buildings);
            }
            return StandInServer.ok(str(t, "transcationId"));
        });

        s.route("/dynamic/clickGood", p -> {
            JsonObject d = find(db.getAsJsonArray("dynamics"), "id", p.get("dynamicId"));
            if (d == null || p.get("userId") == null) {
                return err(1000);
            }
            JsonArray praises = d.getAsJsonArray("praises");
            if (find(praises, "userId", p.get("userId")) == null) {
                JsonObject praise = new JsonObject();
                praise.addProperty("userId", p.get("userId"));
                praise.addProperty("userName", p.get("userName"));
                JsonArray now = new JsonArray();
                now.add(praise);
                now.addAll(praises);
                d.add("praises", now);
            }
            return StandInServer.ok(null);
        });
        s.route("/dynamic/cancelPraise", p -> {
            JsonObject d = find(db.getAsJsonArray("dynamics"), "id", p.get("dynamicId"));
            if (d == null) {
                return err(1000);
            }
            d.getAsJsonArray("praises").remove(find(d.getAsJsonArray("praises"), "userId", p.get("userId")));
            return StandInServer.ok(null);
        });
    }

    private static void step(StandInServer s, JsonArray customers, JsonArray buildings, String path, Map<String, String> moves) {
        s.route(path, p -> {
            JsonObject[] ct = transaction(customers, p.get("transactionId"));
            if (ct == null) {
                return err(1000);
            }
            String to = moves.get(str(ct[1], "status"));
            if (to == null) {
                return err(1004);
            }
            move(ct[1], to, buildings);
            return StandInServer.ok(str(ct[0], "customerId"));
        });
    }

    /** {customer, transaction} of the transaction id, or null. */
    private static JsonObject[] transaction(JsonArray customers, String id) {
        for (JsonElement c : customers) {
            JsonObject t = find(c.getAsJsonObject().getAsJsonArray("transcations"), "transcationId", id);
            if (t != null) {
                return new JsonObject[] {c.getAsJsonObject(), t};
            }
        }
        return null;
    }

    private static JsonObject transaction(JsonObject c, String type, String buildingId, String status, JsonArray buildings) {
        JsonObject t = new JsonObject();
        t.addProperty("transcationId", "t" + IDS.incrementAndGet());
        t.addProperty("type", type);
        t.addProperty("buildingHousingId", buildingId);
        t.add("logJson", new JsonArray());
        move(t, status, buildings);
        c.getAsJsonArray("transcations").add(t);
        return t;
    }

    /** Sets the status and logs it (title: the building's name). */
    private static void move(JsonObject t, String status, JsonArray buildings) {
        JsonObject b = find(buildings, "buildingId", str(t, "buildingHousingId"));
        t.addProperty("status", status);
        JsonObject log = new JsonObject();
        log.addProperty("title", b == null ? null : str(b, "buildingName"));
        log.addProperty("time", String.valueOf(System.currentTimeMillis()));
        log.addProperty("status", status);
        t.getAsJsonArray("logJson").add(log);
    }

    private static JsonObject chartRow(JsonObject u, String rank, int count) {
        JsonObject o = new JsonObject();
        o.addProperty("rank", rank);
        o.addProperty("goldenHousekeeperId", u == null ? null : str(u, "userId"));
        o.addProperty("goldenHousekeeperName", u == null ? null : str(u, "name"));
        o.addProperty("header", u == null ? null : str(u, "face"));
        o.addProperty("count", String.valueOf(count));
        return o;
    }

    private static void sms(JsonObject db, String tel, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("tel", tel);
        m.addProperty("content", content);
        m.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        db.getAsJsonArray("smsSent").add(m);
    }

    /** An empty key matches all; else the name or the phones contain it. */
    private static boolean matches(String key, String name, String phones) {
        return key == null || key.isEmpty() || name != null && name.contains(key) || phones != null && phones.contains(key);
    }

    /** Rows [startIndex, startIndex + count), startIndex a 0-based offset. */
    static JsonArray page(List<JsonElement> rows, Map<String, String> p) {
        int start = Math.max(0, num(p.get("startIndex"), 0)), count = num(p.get("count"), 20);
        JsonArray out = new JsonArray();
        for (int i = start; i < rows.size() && i < start + count; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    static int num(String s, int dflt) {
        return s != null && s.matches("-?\\d{1,9}") ? Integer.parseInt(s) : dflt;
    }

    static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static JsonObject object(JsonObject db, String name) {
        if (!db.has(name)) {
            db.add(name, new JsonObject());
        }
        return db.getAsJsonObject(name);
    }

    private static Map<String, Object> err(int code) {
        return StandInServer.answer(code, null);
    }

    private static void shift(JsonElement e, long by) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                shift(x, by);
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                if (x.getKey().equals("time") && x.getValue().isJsonPrimitive()) {
                    x.setValue(new JsonPrimitive(String.valueOf(x.getValue().getAsLong() + by)));
                } else {
                    shift(x.getValue(), by);
                }
            }
        }
    }
}

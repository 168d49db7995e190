/*
 * Stand-in server: page routes (stand-in for the remote server's page side): a customer's details, dynamics,
 * same-district and same-price house lists for the app's asset pages, and the house and picture pages the
 * house screens open (/app/*.html). Lists answer {"list": [...], "total": n}, paged by startIndex/count.
 */
package com.quanoto.standin;

import static com.quanoto.standin.DataRoutes.find;
import static com.quanoto.standin.DataRoutes.num;
import static com.quanoto.standin.DataRoutes.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class PageRoutes {
    static void register(StandInServer s) {
        JsonObject db = s.db;
        JsonArray buildings = db.getAsJsonArray("buildings");

        s.route("/customer/details", p -> {
            JsonObject c = find(db.getAsJsonArray("customers"), "customerId", p.get("customerId"));
            if (c == null) {
                return StandInServer.answer(1000, null);
            }
            List<JsonElement> rows = new ArrayList<JsonElement>();
            for (JsonElement e : c.getAsJsonArray("transcations")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                JsonObject b = find(buildings, "buildingId", str(t, "buildingHousingId"));
                if (String.valueOf(p.get("type")).equals(str(t, "type"))) {
                    t.addProperty("title", b == null ? null : str(b, "buildingName"));
                    rows.add(0, t);
                }
            }
            JsonObject o = list(rows, p);
            JsonObject customer = c.deepCopy();
            customer.remove("transcations");
            o.add("customer", customer);
            return StandInServer.ok(o);
        });
        s.route("/dynamic/list", p -> {
            // the city asked, else the keeper's own
            JsonObject city = find(db.getAsJsonArray("cities"), "cityId", p.get("cityId"));
            JsonObject keeper = find(db.getAsJsonArray("users"), "userId", p.get("goldenHousekeeperId"));
            String name = city != null ? str(city, "cityName") : keeper != null ? str(keeper, "cityName") : null, key = p.get("key");
            return StandInServer.ok(dynamics(db, d -> (name == null || name.equals(str(d, "cityName")))
                    && (key == null || str(d, "content").contains(key) || str(d, "buildingName").contains(key)), p));
        });
        s.route("/dynamic/building", p -> StandInServer.ok(dynamics(db, d -> str(d, "buildingId").equals(p.get("buildingId")), p)));
        s.route("/house/districtList", p -> StandInServer.ok(houses(buildings, p, b -> str(b, "districtId").equals(p.get("districtId")))));
        s.route("/house/amountList", p -> {
            // same price: same city, within price% of the given house's price (the seed keeps no distances)
            JsonObject h = find(buildings, "buildingId", p.get("housingId"));
            double at = h == null ? 0 : price(h), within = num(p.get("price"), 20) / 100.0;
            return StandInServer.ok(houses(buildings, p, b -> h != null && b != h && str(b, "cityId").equals(str(h, "cityId"))
                    && Math.abs(price(b) - at) <= at * within));
        });

        s.route("/app/newHouse.html", p -> {
            JsonObject b = find(buildings, "buildingId", p.get("id"));
            if (b == null) {
                return page(null, "");
            }
            String id = str(b, "buildingId"), name = str(b, "buildingName");
            StringBuilder h = head(b, name, pictures(b), event("Large_Picture", "buildingId", id, "title", name));
            h.append("<p>").append(link("楼盘动态", event("Building_Dynamic", "buildingId", id, "title", name))).append("</p><h3>户型</h3>");
            apartments(db, h, id, null);
            h.append("<h3>同区域楼盘</h3>");
            for (JsonElement e : buildings) {
                JsonObject o = e.getAsJsonObject();
                if (o != b && "new".equals(str(o, "type")) && str(o, "districtId").equals(str(b, "districtId"))) {
                    h.append("<p>").append(link(str(o, "buildingName"), event("Building_Project", "buildingId", str(o, "buildingId"),
                            "title", str(o, "buildingName")))).append(' ').append(esc(str(o, "price"))).append("</p>");
                }
            }
            return page(name, h);
        });
        s.route("/app/newApartment.html", p -> {
            JsonObject a = find(db.getAsJsonArray("apartments"), "apartmentId", p.get("id"));
            if (a == null) {
                return page(null, "");
            }
            JsonObject b = find(buildings, "buildingId", str(a, "buildingId"));
            String id = str(a, "apartmentId"), title = str(a, "title");
            StringBuilder h = head(a, title, List.of(str(a, "apartmentMap")), event("Large_Picture", "buildingId", id, "title", title));
            if (b != null) {
                h.append("<p>所属楼盘 ").append(link(str(b, "buildingName"), event("Building_Project", "buildingId", str(b, "buildingId"),
                        "title", str(b, "buildingName")))).append("</p><h3>其他户型</h3>");
                apartments(db, h, str(b, "buildingId"), id);
            }
            return page(title, h);
        });
        house(s, buildings, "/app/secondHouse.html", "二手房");
        house(s, buildings, "/app/rentalHouse.html", "租房");
        s.route("/app/browsePictures.html", p -> {
            JsonObject b = find(buildings, "buildingId", p.get("id"));
            if (b == null) {
                return page(null, "");
            }
            List<String> maps = pictures(b);
            for (JsonElement e : db.getAsJsonArray("apartments")) {
                if (str(b, "buildingId").equals(str(e.getAsJsonObject(), "buildingId"))) {
                    maps.add(str(e.getAsJsonObject(), "apartmentMap"));
                }
            }
            return page(str(b, "buildingName"), gallery(new StringBuilder(), maps, null));
        });
        s.route("/app/apartmentPictures.html", p -> {
            JsonObject a = find(db.getAsJsonArray("apartments"), "apartmentId", p.get("id"));
            return a == null ? page(null, "") : page(str(a, "title"), gallery(new StringBuilder(), List.of(str(a, "apartmentMap")), null));
        });
    }

    /** The second-hand or rental house page: pictures, title, address, same district, same price. */
    private static void house(StandInServer s, JsonArray buildings, String path, String kind) {
        s.route(path, p -> {
            JsonObject b = find(buildings, "buildingId", p.get("id"));
            if (b == null) {
                return page(null, "");
            }
            String id = str(b, "buildingId"), name = str(b, "buildingName");
            StringBuilder h = head(b, name, pictures(b), event("Large_Picture", "buildingId", id, "title", name));
            h.append("<p>").append(link("同区域" + kind, event("Similar_District", "districtId", str(b, "districtId"))))
                    .append("</p><p>").append(link("同价位" + kind, event("Similar_Amount", "housingId", id, "amounts", str(b, "price"))))
                    .append("</p>");
            return page(name, h);
        });
    }

    private static JsonObject dynamics(JsonObject db, Predicate<JsonObject> which, Map<String, String> p) {
        List<JsonElement> rows = new ArrayList<JsonElement>();
        for (JsonElement e : db.getAsJsonArray("dynamics")) {
            if (which.test(e.getAsJsonObject())) {
                rows.add(e);
            }
        }
        rows.sort((x, y) -> Long.compare(y.getAsJsonObject().get("time").getAsLong(), x.getAsJsonObject().get("time").getAsLong()));
        return list(rows, p);
    }

    /** Houses of the asked type ("used" or "leased") that pass the test, as the list pages show them. */
    private static JsonObject houses(JsonArray buildings, Map<String, String> p, Predicate<JsonObject> which) {
        List<JsonElement> rows = new ArrayList<JsonElement>();
        for (JsonElement e : buildings) {
            JsonObject b = e.getAsJsonObject();
            if (str(b, "type").equals(p.get("type")) && which.test(b)) {
                JsonObject o = new JsonObject();
                o.addProperty("housingId", str(b, "buildingId"));
                o.addProperty("title", str(b, "buildingName"));
                o.addProperty("price", str(b, "price"));
                o.addProperty("address", "[" + str(b, "county") + " " + str(b, "businessDistrict") + "]" + str(b, "addressDetail"));
                rows.add(o);
            }
        }
        return list(rows, p);
    }

    /** The page [startIndex, startIndex + count) of rows, with the total. */
    private static JsonObject list(List<JsonElement> rows, Map<String, String> p) {
        JsonObject o = new JsonObject();
        o.add("list", DataRoutes.page(rows, p));
        o.addProperty("total", rows.size());
        return o;
    }

    private static StringBuilder head(JsonObject o, String title, List<String> maps, JsonObject big) {
        return gallery(new StringBuilder(), maps, big).append("<h2>").append(esc(title)).append("</h2><p class=\"price\">")
                .append(esc(str(o, "price"))).append("</p><p>[").append(esc(str(o, "county"))).append(' ')
                .append(esc(str(o, "businessDistrict"))).append("] ").append(esc(str(o, "addressDetail"))).append("</p>");
    }

    private static void apartments(JsonObject db, StringBuilder h, String buildingId, String except) {
        for (JsonElement e : db.getAsJsonArray("apartments")) {
            JsonObject a = e.getAsJsonObject();
            if (buildingId.equals(str(a, "buildingId")) && !str(a, "apartmentId").equals(except)) {
                h.append("<p>").append(link(str(a, "title"), event("New_Apartment", "buildingId", buildingId, "apartmentId",
                        str(a, "apartmentId"), "title", str(a, "title")))).append(' ').append(esc(str(a, "price"))).append("</p>");
            }
        }
    }

    private static List<String> pictures(JsonObject b) {
        List<String> maps = new ArrayList<String>();
        for (JsonElement e : b.getAsJsonArray("locationMap")) {
            maps.add(str(e.getAsJsonObject(), "map"));
        }
        return maps;
    }

    /** Each picture as a block of its own colour with its name; a tap on one sends the event, if any. */
    private static StringBuilder gallery(StringBuilder h, List<String> maps, JsonObject event) {
        for (String m : maps) {
            h.append("<div class=\"pic\" style=\"background:hsl(").append(Math.floorMod(m.hashCode(), 360)).append(",45%,60%)\"")
                    .append(event == null ? "" : " onclick=\"go(" + esc(event.toString()) + ")\"").append('>').append(esc(m)).append("</div>");
        }
        return h;
    }

    private static JsonObject event(String type, String... pairs) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        for (int i = 0; i < pairs.length; i += 2) {
            o.addProperty(pairs[i], pairs[i + 1]);
        }
        return o;
    }

    private static String link(String text, JsonObject event) {
        return "<a onclick=\"go(" + esc(event.toString()) + ")\">" + esc(text) + "</a>";
    }

    private static byte[] page(String title, CharSequence body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title><style>body{margin:0;font:15px sans-serif;color:#333}h2,h3,p{margin:8px 12px}"
                + ".pic{height:220px;color:#fff;padding:8px}.price{color:#e60}a{color:#2a6ebb}</style></head><body>"
                + (title == null ? "<p>没有找到该房源</p>" : body) + "<div style=\"height:50vh\"></div><script>"
                + "function go(o){android_api.notifyIM_Jump(JSON.stringify(o))}var y0=null;"
                + "ontouchstart=function(e){y0=scrollY<=0?e.touches[0].clientY:null};"
                + "ontouchend=function(e){if(y0!=null&&e.changedTouches[0].clientY-y0>80)android_api.pulldown('')};"
                + "onscroll=function(){if(scrollY<=0)android_api.scrollTop();"
                + "else if(scrollY+innerHeight>=document.body.scrollHeight)android_api.scrollBottom()}</script></body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    /** The number a price string starts with ("560万" gives 560), or -1. */
    private static double price(JsonObject b) {
        String v = String.valueOf(str(b, "price")).replaceAll("^\\D*([\\d.]+).*$", "$1");
        return v.matches("[\\d.]+") ? Double.parseDouble(v) : -1;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

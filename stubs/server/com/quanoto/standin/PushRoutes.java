/*
 * Stand-in server: push routes (stand-in for the push service). Devices register their token; a push
 * sent to a user goes to the token the user bound ("deviceTokens"), queued until that device polls.
 */
package com.quanoto.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

final class PushRoutes {
    static void register(StandInServer s) {
        s.route("/push/register", p -> {
            String token = p.get("deviceToken");
            if (token == null || token.isEmpty()) {
                return StandInServer.answer(1000, null);
            }
            queue(s, token);
            return StandInServer.ok(token);
        });
        s.route("/push/send", p -> {
            String token = p.get("deviceToken");
            JsonElement bound = DataRoutes.object(s.db, "deviceTokens").get(String.valueOf(p.get("userId")));
            if (token == null && bound != null && bound.isJsonPrimitive()) {
                token = bound.getAsString();
            }
            if (token == null || token.isEmpty()) {
                return StandInServer.answer(1000, "no device token");
            }
            JsonObject push = new JsonObject();
            p.forEach(push::addProperty);
            push.addProperty("deviceToken", token);
            if (!push.has("pushTime")) {
                push.addProperty("pushTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            }
            if (!push.has("sendTime")) {
                push.addProperty("sendTime", String.valueOf(System.currentTimeMillis()));
            }
            queue(s, token).add(push);
            return StandInServer.ok(push);
        });
        s.route("/push/poll", p -> {
            String token = p.get("deviceToken");
            if (token == null) {
                return StandInServer.answer(1000, null);
            }
            JsonArray pushes = queue(s, token);
            DataRoutes.object(s.db, "pushQueues").add(token, new JsonArray());
            return StandInServer.ok(pushes);
        });
    }

    private static JsonArray queue(StandInServer s, String token) {
        JsonObject queues = DataRoutes.object(s.db, "pushQueues");
        if (!queues.has(token)) {
            queues.add(token, new JsonArray());
        }
        return queues.getAsJsonArray(token);
    }
}

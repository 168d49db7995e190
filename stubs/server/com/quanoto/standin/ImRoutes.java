/*
 * Stand-in server: the IM relay of the chat SDK (the real one can't be had here). A user logs in (im/login) and
 * polls (im/poll) for the messages sent to him (im/send); state in memory only.
 */
package com.quanoto.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ImRoutes {
    static void register(StandInServer s) {
        Map<String, List<Map<String, Object>>> queues = new HashMap<>();
        Map<String, Long> seen = new HashMap<>();
        s.route("/im/login", p -> {
            seen.put(p.get("userId"), System.currentTimeMillis());
            return StandInServer.ok(null);
        });
        s.route("/im/logout", p -> {
            seen.remove(p.get("userId"));
            return StandInServer.ok(null);
        });
        s.route("/im/send", p -> {
            String to = p.get("to");
            if (to == null || p.get("message") == null) {
                return StandInServer.answer(1000, "to and message needed");
            }
            Map<String, Object> m = new HashMap<>();
            m.put("from", p.get("from"));
            m.put("to", to);
            m.put("message", p.get("message"));
            m.put("time", System.currentTimeMillis());
            queues.computeIfAbsent(to, k -> new ArrayList<>()).add(m);
            Long last = seen.get(to);
            Map<String, Object> data = new HashMap<>();
            data.put("online", last != null && System.currentTimeMillis() - last <= 30000);
            return StandInServer.ok(data);
        });
        s.route("/im/poll", p -> {
            String user = p.get("userId");
            seen.put(user, System.currentTimeMillis());
            List<Map<String, Object>> q = queues.remove(user);
            return StandInServer.ok(q != null ? q : new ArrayList<>());
        });
    }
}

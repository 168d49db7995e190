/*
 * Stand-in server: replaces the app's remote server, which can't be had here. A small HTTP server on
 * this machine (the JDK's com.sun.net.httpserver), its state in memory, seeded from stubs/server/seed.json.
 * Each route takes form or query parameters and answers JSON {"code": <response code>, "data": ...}.
 */
package com.quanoto.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

    public static final int DEFAULT_PORT = 8085;

    /** A route: the request's parameters in, the answer out (serialised with Gson). */
    public interface Route {
        Object handle(Map<String, String> params) throws Exception;
    }

    public final Gson gson = new GsonBuilder().serializeNulls().create();
    /** The whole state, as loaded from the seed file; routes read and change it under its lock. */
    public final JsonObject db;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<String, Route>();

    public StandInServer(int port, Path seed) throws IOException {
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(r).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** Answer the client's way: {"code":0,"data":...}. */
    public static Map<String, Object> ok(Object data) {
        return answer(0, data);
    }

    public static Map<String, Object> answer(int code, Object data) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("code", code);
        m.put("data", data);
        return m;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Route route = routes.get(path);
        byte[] body;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            if (route == null) {
                status = 404;
                body = "{\"code\":404}".getBytes(StandardCharsets.UTF_8);
            } else {
                Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
                params.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
                Object out;
                synchronized (db) {
                    out = route.handle(params);
                }
                if (out instanceof byte[]) {
                    body = (byte[]) out;
                    type = path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
                } else {
                    body = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            status = 500;
            body = ("{\"code\":500,\"data\":" + gson.toJson(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static Map<String, String> parse(String query) {
        Map<String, String> m = new HashMap<String, String>();
        if (query == null || query.isEmpty()) {
            return m;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Starts the server with every route registered. */
    public static StandInServer launch(int port) throws IOException {
        StandInServer s = new StandInServer(port, Paths.get("stubs/server/seed.json"));
        Routes.register(s);
        s.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        launch(port);
        System.out.println("stand-in server on http://127.0.0.1:" + port + "/");
    }
}

package com.pelrevex.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for the shop's own server (its hosts, all on port 8088, cannot be had). The app reaches it
 * through the JVM's proxy setting (http.proxyHost / http.proxyPort), so every absolute URL the app
 * requests arrives here and is routed by its path: "/jlwApi/c/a.html", "/api/c/a.html" and
 * "/shopApi/c/a.html" are the same endpoint "c/a". The parameters come as the query value "key",
 * the JSON the app encoded with Tools.unicodeStr ("NULLKEY" when there are none). Replies use the
 * envelope the app parses: {"value": "[{rtnType, rtnMsg, result...}]"}. Any other path is an image
 * and gets the placeholder picture. State lives in memory, seeded from data.json.
 */
public class ShopServer {
    private static ShopServer instance;
    private final HttpServer server;
    private final Map<String, Function<JSONObject, Object>> endpoints = new HashMap<>();
    private final byte[] placeholder;
    public JSONObject data;

    private ShopServer() throws IOException {
        placeholder = Files.readAllBytes(new File("stubs/placeholder.png").toPath());
        reset();
        new Goods(this);
        new Accounts(this);
        new Orders(this);
        new Social(this);
        new Campus(this);
        new Wallet(this);
        new Jlb(this);
        new Finance(this);
        new Balances(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    /**
     * Starts the server once for this JVM and points the JVM's http proxy at it.
     */
    public static synchronized ShopServer start() throws IOException {
        if (instance == null) {
            instance = new ShopServer();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(instance.server.getAddress().getPort()));
        }
        return instance;
    }

    /**
     * Back to the seed data.
     */
    public synchronized void reset() throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/data.json").toPath()), StandardCharsets.UTF_8));
    }

    void endpoint(String name, Function<JSONObject, Object> handler) {
        endpoints.put(name, handler);
    }

    JSONArray table(String name) {
        return data.getJSONArray(name);
    }

    /**
     * The first row of a table whose field equals the value (compared as text), or null.
     */
    JSONObject find(String table, String field, Object value) {
        for (Object row : table(table)) {
            if (String.valueOf(((JSONObject) row).get(field)).equals(String.valueOf(value))) {
                return (JSONObject) row;
            }
        }
        return null;
    }

    /**
     * The rows of a table whose field equals the value (compared as text).
     */
    JSONArray select(String table, String field, String value) {
        JSONArray rows = new JSONArray();
        for (Object row : table(table)) {
            if (String.valueOf(((JSONObject) row).get(field)).equals(value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * The next numeric id of a table: one more than the largest id field.
     */
    String nextId(String table, String field) {
        long max = 0;
        for (Object row : table(table)) {
            max = Math.max(max, Long.parseLong(((JSONObject) row).getString(field)));
        }
        return String.valueOf(max + 1);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        byte[] body;
        String type;
        if (path.endsWith(".html") && path.split("/").length >= 3) {
            String[] parts = path.substring(0, path.length() - ".html".length()).split("/");
            String name = parts[parts.length - 2] + "/" + parts[parts.length - 1];
            Function<JSONObject, Object> handler = endpoints.get(name);
            if (handler == null) {
                send(exchange, 404, "text/plain", ("no endpoint " + name).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object reply;
            synchronized (this) {
                reply = handler.apply(params(uri.getRawQuery()));
            }
            if (reply instanceof String) {
                body = ((String) reply).getBytes(StandardCharsets.UTF_8);
                type = "text/html;charset=UTF-8";
            } else {
                JSONObject envelope = new JSONObject();
                envelope.put("value", "[" + JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect) + "]");
                body = envelope.toJSONString().getBytes(StandardCharsets.UTF_8);
                type = "application/json;charset=UTF-8";
            }
        } else {
            body = placeholder;
            type = "image/png";
        }
        send(exchange, 200, type, body);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The "key" query value: the app's JSON, or NULLKEY for none. Other query values are kept too.
     */
    private static JSONObject params(String query) {
        JSONObject params = new JSONObject();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if ("key".equals(name)) {
                if (value.startsWith("{")) {
                    params.putAll(JSON.parseObject(value));
                }
            } else {
                params.put(name, value);
            }
        }
        return params;
    }

    static JSONObject ok(Object result) {
        JSONObject reply = new JSONObject();
        reply.put("rtnType", "Y");
        reply.put("rtnMsg", "成功");
        reply.put("result", result);
        return reply;
    }

    static JSONObject fail(String message) {
        JSONObject reply = new JSONObject();
        reply.put("rtnType", "N");
        reply.put("rtnMsg", message);
        return reply;
    }
}

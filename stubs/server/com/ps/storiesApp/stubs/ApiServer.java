/*
 * Replacement for the app's API server (not available here): a small working server on loopback
 * that answers the requests of ApiService from the data set in stubs/data (api.json and the media
 * files it names). Lists are filtered on the request's fields, views are counted, and devices and
 * category requests are kept where a test can read them.
 */
package com.ps.storiesApp.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public final class ApiServer {
    public static final Path DATA = Paths.get("stubs", "data");

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, Integer> views = new ConcurrentHashMap<>();
    public final List<Map<String, String>> devices = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> categoryRequests = new CopyOnWriteArrayList<>();
    /** The names of the API calls received, in order. */
    public final List<String> calls = new CopyOnWriteArrayList<>();

    /** Starts on a free loopback port with the data set of api.json. */
    public ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String text = Files.readString(DATA.resolve("api.json")).replace("{base}", baseUrl());
        data = JsonParser.parseString(text).getAsJsonObject();
        server.createContext("/Api/", this::api);
        server.createContext("/media/", this::media);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public int views(int type, int id) {
        return views.getOrDefault(type + ":" + id, 0);
    }

    private void api(HttpExchange exchange) throws IOException {
        Map<String, String> body = new Gson().fromJson(
                new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), Map.class);
        String name = exchange.getRequestURI().getPath().substring("/Api/".length());
        calls.add(name);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", true);
        switch (name) {
            case "categoryApi": {
                JsonObject group = new JsonObject();
                group.add("subCategoryList", select("subcategories", o -> matches(o, "categoryID", body)));
                JsonArray list = new JsonArray();
                list.add(group);
                answer.add("data", list);
                break;
            }
            case "listApi":
                answer.add("data", select("items",
                        o -> matches(o, "categoryID", body) && matches(o, "subCategoryID", body)));
                break;
            case "popularApi": {
                JsonArray popular = select("items", o -> o.has("popular"));
                for (JsonElement item : popular) {
                    JsonObject o = item.getAsJsonObject();
                    for (JsonElement sub : data.getAsJsonArray("subcategories")) {
                        if (sub.getAsJsonObject().get("subCategoryID").equals(o.get("subCategoryID")))
                            o.add("subCategoryTitle", sub.getAsJsonObject().get("subCategory"));
                    }
                }
                answer.add("data", popular);
                break;
            }
            case "viewApi":
                views.merge(body.get("type") + ":" + body.get("id"), 1, Integer::sum);
                break;
            case "addDevice":
                devices.add(body);
                break;
            case "addCategory":
                categoryRequests.add(body);
                break;
            default:
                send(exchange, 404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
                return;
        }
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonArray select(String table, Predicate<JsonObject> filter) {
        JsonArray result = new JsonArray();
        for (JsonElement element : data.getAsJsonArray(table)) {
            if (filter.test(element.getAsJsonObject())) result.add(element.deepCopy());
        }
        return result;
    }

    private static boolean matches(JsonObject item, String key, Map<String, String> request) {
        return request != null && String.valueOf(request.get(key)).equals(item.get(key).getAsString());
    }

    private void media(HttpExchange exchange) throws IOException {
        Path file = DATA.resolve("media").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String type = file.toString().endsWith(".mp4") ? "video/mp4" : "image/png";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

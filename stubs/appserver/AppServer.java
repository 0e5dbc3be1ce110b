/*
 * Stand-in for the app's server (it can't be had here): a JDK HTTP server on loopback, at the
 * port of AppUrl.DOMAIN (the setting qzm.server). It answers opttype=ART_LIST from articles.json
 * and serves the article pages and pictures that the entries name (pictures: one placeholder).
 */
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renterix.qzm.net.AppUrl;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppServer {
    private static final File DIR = new File("stubs/appserver");
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        JsonObject data = JsonParser.parseString(
                new String(Files.readAllBytes(new File(DIR, "articles.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        byte[] picture = Files.readAllBytes(new File(DIR, "pic.png").toPath());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(AppUrl.DOMAIN).getPort()), 0);
        server.createContext("/app/api", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply(exchange, "application/json", artList(data, form(body)).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/art/", exchange -> {
            String id = exchange.getRequestURI().getPath().replaceAll(".*/|\\.html$", "");
            String title = title(data, id);
            String page = "<html><head><title>" + title + "</title></head><body><h1>" + title
                    + "</h1><img src=\"/pic/" + id + ".png\"></body></html>";
            reply(exchange, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/pic/", exchange -> reply(exchange, "image/png", picture));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    /** The articles of the asked type after start_id, ordered by art_id (vistts for type "3"). */
    static String artList(JsonObject data, Map<String, String> fields) {
        JsonObject answer = new JsonObject();
        JsonObject pars;
        try {
            pars = JsonParser.parseString(fields.get("jdata")).getAsJsonObject().getAsJsonObject("pars");
        } catch (RuntimeException e) {
            pars = null;
        }
        if (!"ART_LIST".equals(fields.get("opttype")) || pars == null) {
            answer.addProperty("ret", "error");
            return answer.toString();
        }
        String type = pars.get("art_type").getAsString();
        final String key = "3".equals(type) ? "vistts" : "art_id";
        long startId = pars.get("start_id").getAsLong();
        List<JsonObject> list = new ArrayList<>();
        JsonArray articles = data.getAsJsonObject("articles").getAsJsonArray(type);
        for (JsonElement e : articles == null ? new JsonArray() : articles) {
            if (e.getAsJsonObject().get(key).getAsLong() > startId) {
                JsonObject article = e.getAsJsonObject().deepCopy();
                article.addProperty("art_url", AppUrl.DOMAIN + "/art/" + article.get("art_id").getAsString() + ".html");
                list.add(article);
            }
        }
        list.sort(Comparator.comparingLong(a -> a.get(key).getAsLong()));
        JsonArray datas = new JsonArray();
        list.stream().limit(pars.get("pagesize").getAsLong()).forEach(datas::add);
        JsonArray floats = new JsonArray();
        if ("1".equals(pars.get("page").getAsString())) {
            for (JsonElement e : data.getAsJsonArray("float")) {
                JsonObject ad = e.getAsJsonObject();
                JsonObject absolute = new JsonObject();
                absolute.addProperty("activitypic", AppUrl.DOMAIN + "/" + ad.get("activitypic").getAsString());
                absolute.addProperty("url", AppUrl.DOMAIN + "/" + ad.get("url").getAsString());
                floats.add(absolute);
            }
        }
        answer.addProperty("ret", "ok");
        answer.add("datas", datas);
        answer.add("float", floats);
        return answer.toString();
    }

    private static String title(JsonObject data, String id) {
        for (Map.Entry<String, JsonElement> type : data.getAsJsonObject("articles").entrySet()) {
            for (JsonElement e : type.getValue().getAsJsonArray()) {
                if (id.equals(e.getAsJsonObject().get("art_id").getAsString())) {
                    return e.getAsJsonObject().get("title").getAsString();
                }
            }
        }
        return id;
    }

    private static void reply(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

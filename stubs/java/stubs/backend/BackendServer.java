// Stands in for the app's own backend (the server behind MovieService, LoginService, the camera
// service's WisdomEyeService and the remote-control cloud's sign-in BroadLinkService): one HTTP
// server on 127.0.0.1 over an in-memory store seeded from stubs/data/backend-seed.json. It also
// stands in for the app's site (jhome.site.url): plain pages under /site/ for the app's own pages.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings: jhome.backend.port (default 18080; 0 picks a free port), jhome.backend.seed (default
 * stubs/data/backend-seed.json). Answers {code, msg, data}; code 0 is success.
 */
public class BackendServer {
    final Store store;
    private final HttpServer server;
    /** Uploaded files, served back at /files/&lt;n&gt;. */
    final Map<String, byte[]> files = new HashMap<>();
    /** The site's pages the app opens, by name, with their titles. */
    private static final Map<String, String> SITE_PAGES = new HashMap<>();
    /** The server started last in this process: the device stand-ins read what it holds. */
    private static BackendServer running;

    static {
        SITE_PAGES.put("html_UserAgreement.html", "用户协议");
        SITE_PAGES.put("html_PrivacyPolicy.html", "隐私政策");
    }

    /** A refusal the client sees as a non-zero code with a message (and data, if any). */
    static class ApiError extends RuntimeException {
        final int code;
        final Object data;

        ApiError(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }

        ApiError(String msg) {
            this(1, msg, null);
        }
    }

    /** One request: its path, its fields (form, multipart or JSON params), its session cookie. */
    class Request {
        final String path;
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, String> uploads = new LinkedHashMap<>();
        final Map<String, String> cookies = new HashMap<>();
        String setCookie;

        Request(String path) {
            this.path = path;
        }

        String get(String name) {
            String value = fields.get(name);
            return value == null ? "" : value;
        }

        String baseUrl() {
            return "http://127.0.0.1:" + port() + "/";
        }
    }

    interface Route {
        Object answer(Request request);
    }

    public static BackendServer start() throws IOException {
        return start(Integer.getInteger("jhome.backend.port", 18080));
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port, System.getProperty("jhome.backend.seed", "stubs/data/backend-seed.json"));
    }

    BackendServer(int port, String seedPath) throws IOException {
        // image codes are drawn with AWT, which needs no display
        System.setProperty("java.awt.headless", "true");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // pictures in the seed are named {base}files/seed-...: served by this server, wherever it listens
        String seed = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8).replace("{base}", baseUrl());
        // The store lives only in memory and is built from the seed file on every start, so
        // anything a request changes (sign-ups, orders, uploads) is gone when the process ends,
        // unlike the app's backend, which keeps its data between runs.
        store = new Store(JsonParser.parseString(seed).getAsJsonObject());
        Routes routes = new Routes(this);
        server.createContext("/", exchange -> handle(exchange, routes));
        server.start();
        running = this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The settings held for the floor-heating device with the serial; heating_defaults for one not held yet. */
    public static JsonObject heating(String serial) {
        List<JsonObject> held = running.store.where("devices", d -> serial.equals(Store.str(d, "eq_serial")) && d.has("info"));
        return held.isEmpty() ? running.store.rows("heating_defaults").get(0) : held.get(0).getAsJsonObject("info");
    }

    /** The last code sent to this phone by SMS (what the user would read on the phone). */
    public String lastSmsCode(String phone) {
        return store.sms.get(phone);
    }

    /** The last image code shown for this phone (what the user would read in the picture). */
    public String lastImageCode(String phone) {
        return store.captchas.get(phone);
    }

    private void handle(HttpExchange exchange, Routes routes) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/") || path.startsWith("/captcha/")) {
                byte[] bytes = path.startsWith("/files/seed-") ? routes.picture(path.substring(12), null)
                        : path.startsWith("/files/") ? files.get(path.substring(7)) : routes.captchaImage(path.substring(9));
                send(exchange, bytes == null ? 404 : 200, bytes == null ? new byte[0] : bytes, "image/png");
                return;
            }
            if (path.startsWith("/site/")) {
                // Only the two pages in SITE_PAGES exist under /site/, and each is just its title
                // and one line of text in place of the site's real page; any other name answers
                // 404 with an empty body.
                String title = SITE_PAGES.get(path.substring(6));
                String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                        + title + "</h1><p>本页代替应用网站上的" + title + "页面。</p></body></html>";
                send(exchange, title == null ? 404 : 200, title == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
                return;
            }
            Request request = parse(exchange, path);
            Object answer;
            int status = 200;
            if (path.endsWith(".html")) {
                JsonObject result = new JsonObject();
                Route route = routes.app.get(path.substring(path.lastIndexOf('/') + 1, path.length() - 5));
                try {
                    if (route == null) {
                        throw new ApiError(404, "no such route " + path, null);
                    }
                    Object data = route.answer(request);
                    result.addProperty("code", 0);
                    result.addProperty("msg", "成功");
                    result.add("data", Store.GSON.toJsonTree(data == null ? new JsonArray() : data));
                } catch (ApiError e) {
                    result.addProperty("code", e.code);
                    result.addProperty("msg", e.getMessage());
                    result.add("data", Store.GSON.toJsonTree(e.data));
                }
                answer = result;
            } else {
                Route route = routes.other.get(path.substring(1));
                if (route == null) {
                    send(exchange, 404, "{}".getBytes(StandardCharsets.UTF_8), "application/json");
                    return;
                }
                try {
                    answer = route.answer(request);
                } catch (ApiError e) {
                    status = 400;
                    JsonObject error = new JsonObject();
                    error.addProperty("error", e.getMessage());
                    answer = error;
                }
            }
            if (request.setCookie != null) {
                exchange.getResponseHeaders().add("Set-Cookie", request.setCookie);
            }
            send(exchange, status, Store.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Request parse(HttpExchange exchange, String path) throws IOException {
        Request request = new Request(path);
        String cookieHeader = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookieHeader != null) {
            for (String cookie : cookieHeader.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2) {
                    request.cookies.put(pair[0], pair[1]);
                }
            }
        }
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            readForm(query, request.fields);
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.startsWith("multipart/form-data")) {
            readMultipart(body, "--" + type.substring(type.indexOf("boundary=") + 9).trim(), request);
        } else if (type.startsWith("application/json") && body.length > 0) {
            JsonObject json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            request.fields.put("method", json.has("method") ? json.get("method").getAsString() : "");
            JsonObject params = json.has("params") && json.get("params").isJsonObject() ? json.getAsJsonObject("params") : json;
            for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
                request.fields.put(entry.getKey(), entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString());
            }
        } else {
            readForm(new String(body, StandardCharsets.UTF_8), request.fields);
        }
        return request;
    }

    private static void readForm(String form, Map<String, String> fields) throws IOException {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    /** Parts with a file name are kept as files; a JSON part (Retrofit's converter quotes strings) is unquoted. */
    private void readMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                String id = String.valueOf(files.size() + 1);
                files.put(id, bytes);
                request.uploads.put(name.group(1), request.baseUrl() + "files/" + id);
                continue;
            }
            String value = new String(bytes, StandardCharsets.UTF_8);
            if (headers.toLowerCase().contains("application/json")) {
                JsonElement json = JsonParser.parseString(value);
                value = json.isJsonPrimitive() ? json.getAsString() : json.toString();
            }
            request.fields.put(name.group(1), value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start();
        System.out.println("backend on " + server.baseUrl());
    }

    static List<String> split(String list) {
        List<String> out = new java.util.ArrayList<>();
        for (String item : list.split(",")) {
            if (!item.trim().isEmpty()) {
                out.add(item.trim());
            }
        }
        return out;
    }

}

// Stands in for the door-lock cloud that the lock SDK (com.obroria.openapi) talks to: its REST API
// (cloud/http/api/IOpenApi), its token API (cloud/TokenApi), its websocket
// (cloud/websocket/WebSocketManager) and its vendor login page (cloud/KiwikWebViewActivity).
// One HTTP server on 127.0.0.1 keeps accounts, groups, locks, their users, names and events in
// memory, so later reads return what earlier writes did.
package stubs.lock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Accounts come from {@link #addAccount} (name and password, for the login page) or from
 * {@link #issueToken} (the grant the app's backend hands its users). Every REST call and the token
 * API must carry the client id the cloud was started with (header X-Kiwik-Client-Id).
 */
public class LockCloudServer {
    /** Lifetime of an access token, in seconds. */
    static final int TOKEN_LIFETIME = 2 * 60 * 60;

    private final MockWebServer server = new MockWebServer();
    private final String clientId;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, Lock> locks = new LinkedHashMap<>();
    private final Map<WebSocket, Account> sockets = new ConcurrentHashMap<>();
    private int serial;

    private static class Account {
        String name;
        String password;
        String uid;
        String createdAt;
        String latestAccessToken;
    }

    private static class Token {
        Account account;
        String accessToken;
        String refreshToken;
        long expiresAt;
    }

    private static class Group {
        String gid;
        String name;
        Account account;
    }

    private static class Lock {
        String did;
        String pk;
        String name;
        boolean verify;
        Group group;
        JSONObject mac;
        /** Key/value items by namespace (the SDK keeps user names in namespace "user"). */
        Map<String, Map<String, String>> items = new HashMap<>();
        /** Newest first. */
        List<JSONObject> events = new ArrayList<>();
    }

    /** A refused request: the client reads errorCode. */
    private static class CloudError extends RuntimeException {
        final int status;

        CloudError(int status, String errorCode) {
            super(errorCode);
            this.status = status;
        }
    }

    private LockCloudServer(String clientId) {
        this.clientId = clientId;
    }

    public static LockCloudServer start(String clientId) throws IOException {
        LockCloudServer cloud = new LockCloudServer(clientId);
        cloud.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return cloud.answer(request);
            }
        });
        cloud.server.start(InetAddress.getByName("127.0.0.1"), 0);
        return cloud;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public String clientId() {
        return clientId;
    }

    /** Points the lock SDK's settings (REST, token, login page, websocket) at this cloud. */
    public void pointSettings() {
        System.setProperty("obroria.api.url", url());
        System.setProperty("obroria.token.url", url() + "/restapi/auth/tokens");
        System.setProperty("obroria.h5.url", url());
        System.setProperty("obroria.ws.url", "ws://127.0.0.1:" + server.getPort() + "/");
    }

    /** Opens an account that can sign in on the login page; returns its uid. */
    public synchronized String addAccount(String name, String password) {
        Account account = account(name);
        account.password = password;
        return account.uid;
    }

    /**
     * Grants the account (opened on first use) a new token, as the vendor does for a partner's
     * user: {access_token, refresh_token, expires_in, expires_at (seconds)}.
     */
    public synchronized JSONObject issueToken(String name) {
        return tokenJson(newToken(account(name)));
    }

    /**
     * The lock reports an event (e.g. UNLOCKED, DOOR_KNOCK, LOW_BATTERY) by one of its users: it
     * is kept in the lock's records and pushed to the owner's open websockets.
     */
    public synchronized void lockEvent(String did, String name, int userType, int userId) {
        Lock lock = locks.get(did);
        if (lock == null) {
            throw new IllegalArgumentException("no lock " + did);
        }
        JSONObject data = new JSONObject();
        data.put("user_type", userType);
        data.put("user_id", userId);
        JSONObject event = new JSONObject();
        event.put("id", String.valueOf(++serial));
        event.put("did", did);
        event.put("name", name);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        event.put("created_at", format.format(new Date()));
        event.put("data", data);
        lock.events.add(0, event);
        String notify = message("Iot.Device.Message", "EventNotify", UUID.randomUUID().toString(), event);
        for (Map.Entry<WebSocket, Account> socket : sockets.entrySet()) {
            if (socket.getValue() == lock.group.account) {
                socket.getKey().send(notify);
            }
        }
    }

    /**
     * A lock the account added with the vendor's own app into its group of that name (opened when
     * the account has none); returns the lock's did.
     */
    public synchronized String addLock(String accountName, String groupName, String pk) {
        Account account = account(accountName);
        Group group = null;
        for (Group each : groups.values()) {
            if (each.account == account && each.name.equals(groupName)) {
                group = each;
            }
        }
        if (group == null) {
            group = new Group();
            group.gid = String.format("g%07d", ++serial);
            group.name = groupName;
            group.account = account;
            groups.put(group.gid, group);
        }
        JSONObject payload = new JSONObject();
        payload.put("gid", group.gid);
        payload.put("pk", pk);
        return request(account, "Iot.Device/AddDevice", payload).getString("did");
    }

    /** The access token granted last to the account (null when none). */
    public synchronized String latestAccessToken(String accountName) {
        Account account = accounts.get(accountName);
        return account == null ? null : account.latestAccessToken;
    }

    /** A key/value item of the lock, as the vendor's own app sets it (e.g. a user's name). */
    public synchronized void setItem(String did, String namespace, String key, String value) {
        items(locks.get(did), namespace).put(key, value);
    }

    /** The lock's key/value items of the namespace (empty when none); null when the lock is gone. */
    public synchronized Map<String, String> items(String did, String namespace) {
        Lock lock = locks.get(did);
        return lock == null ? null : new LinkedHashMap<>(items(lock, namespace));
    }

    private Account account(String name) {
        Account account = accounts.get(name);
        if (account == null) {
            account = new Account();
            account.name = name;
            account.uid = String.format("%08x", 0x5e1c0000 + accounts.size() + 1);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            account.createdAt = format.format(new Date());
            accounts.put(name, account);
        }
        return account;
    }

    private Token newToken(Account account) {
        Token token = new Token();
        token.account = account;
        token.accessToken = UUID.randomUUID().toString();
        token.refreshToken = UUID.randomUUID().toString();
        token.expiresAt = System.currentTimeMillis() / 1000 + TOKEN_LIFETIME;
        tokens.put(token.accessToken, token);
        account.latestAccessToken = token.accessToken;
        return token;
    }

    private static JSONObject tokenJson(Token token) {
        JSONObject json = new JSONObject();
        json.put("access_token", token.accessToken);
        json.put("refresh_token", token.refreshToken);
        json.put("expires_in", TOKEN_LIFETIME);
        json.put("expires_at", token.expiresAt);
        return json;
    }

    private Account signedIn(String accessToken) {
        Token token = accessToken == null ? null : tokens.get(accessToken);
        if (token == null || token.expiresAt * 1000 < System.currentTimeMillis()) {
            throw new CloudError(401, "INVALID_TOKEN");
        }
        return token.account;
    }

    private synchronized MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        try {
            if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
                return new MockResponse().withWebSocketUpgrade(new Socket(signedIn(url.queryParameter("access_token"))));
            }
            if (path.equals("/login")) {
                return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(loginPage());
            }
            if (!clientId.equals(request.getHeader("X-Kiwik-Client-Id"))) {
                throw new CloudError(401, "INVALID_CLIENT");
            }
            if (path.equals("/restapi/auth/tokens") && request.getMethod().equals("POST")) {
                return json(200, tokenJson(grant(JSON.parseObject(request.getBody().readUtf8()))));
            }
            String authorization = request.getHeader("Authorization");
            Account account = signedIn(authorization == null ? null : authorization.replaceFirst("^Bearer ", ""));
            String[] segments = url.pathSegments().toArray(new String[0]);
            if (path.equals("/user")) {
                JSONObject user = new JSONObject();
                user.put("uid", account.uid);
                user.put("display_name", account.name);
                user.put("created_at", account.createdAt);
                return json(200, user);
            }
            if (path.equals("/groups") && request.getMethod().equals("GET")) {
                JSONArray list = new JSONArray();
                for (Group group : groups.values()) {
                    if (group.account == account) {
                        list.add(groupJson(group));
                    }
                }
                return json(200, list);
            }
            if (path.equals("/groups") && request.getMethod().equals("POST")) {
                String name = JSON.parseObject(request.getBody().readUtf8()).getString("name");
                if (name == null || name.isEmpty()) {
                    throw new CloudError(400, "INVALID_PARAMS");
                }
                Group group = new Group();
                group.gid = String.format("g%07d", ++serial);
                group.name = name;
                group.account = account;
                groups.put(group.gid, group);
                return json(201, groupJson(group));
            }
            if (segments.length == 2 && segments[0].equals("group")) {
                return json(200, groupJson(group(account, segments[1])));
            }
            if (segments.length == 3 && segments[0].equals("devices") && segments[2].equals("events")) {
                Lock lock = lock(account, segments[1]);
                int page = Math.max(1, Integer.parseInt(url.queryParameter("page")));
                int perPage = Math.max(1, Integer.parseInt(url.queryParameter("per_page")));
                int from = Math.min((page - 1) * perPage, lock.events.size());
                int to = Math.min(from + perPage, lock.events.size());
                return json(200, new JSONArray(new ArrayList<Object>(lock.events.subList(from, to))))
                        .setHeader("x-pagination-current-page", page)
                        .setHeader("x-pagination-per-page", perPage)
                        .setHeader("x-pagination-total-count", lock.events.size());
            }
            throw new CloudError(404, "NOT_FOUND");
        } catch (CloudError e) {
            JSONObject error = new JSONObject();
            error.put("errorCode", e.getMessage());
            return json(e.status, error);
        }
    }

    /** POST /restapi/auth/tokens: {auth_type: refresh_token|password, credential, identifier}. */
    private Token grant(JSONObject body) {
        String credential = body.getString("credential");
        if ("refresh_token".equals(body.getString("auth_type"))) {
            for (Token token : new ArrayList<>(tokens.values())) {
                if (token.refreshToken.equals(credential)) {
                    tokens.remove(token.accessToken);
                    return newToken(token.account);
                }
            }
        } else if ("password".equals(body.getString("auth_type"))) {
            Account account = accounts.get(body.getString("identifier"));
            if (account != null && account.password != null && account.password.equals(credential)) {
                return newToken(account);
            }
        }
        throw new CloudError(401, "INVALID_CREDENTIAL");
    }

    private static MockResponse json(int status, Object body) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(JSON.toJSONString(body));
    }

    private static JSONObject groupJson(Group group) {
        JSONObject json = new JSONObject();
        json.put("gid", group.gid);
        json.put("name", group.name);
        return json;
    }

    private Group group(Account account, String gid) {
        Group group = gid == null ? null : groups.get(gid);
        if (group == null || group.account != account) {
            throw new CloudError(404, "GROUP_NOT_FOUND");
        }
        return group;
    }

    private Lock lock(Account account, String did) {
        Lock lock = did == null ? null : locks.get(did);
        if (lock == null || lock.group.account != account) {
            throw new CloudError(404, "DEVICE_NOT_FOUND");
        }
        return lock;
    }

    private static String message(String namespace, String name, String messageId, Object payload) {
        JSONObject header = new JSONObject();
        header.put("namespace", namespace);
        header.put("name", name);
        header.put("messageId", messageId);
        JSONObject message = new JSONObject();
        message.put("header", header);
        message.put("payload", payload);
        return message.toJSONString();
    }

    /** One request of the websocket, by namespace and name; its answer's payload. */
    private JSONObject request(Account account, String method, JSONObject payload) {
        JSONObject answer = new JSONObject();
        switch (method) {
            case "Iot.Device/AddDevice": {
                Group group = group(account, payload.getString("gid"));
                String pk = payload.getString("pk");
                if (pk == null || pk.isEmpty()) {
                    throw new CloudError(400, "INVALID_PARAMS");
                }
                for (Lock lock : locks.values()) {
                    if (lock.pk.equals(pk)) {
                        throw new CloudError(409, "ALREADY_EXISTED");
                    }
                }
                Lock lock = new Lock();
                lock.did = String.format("%016x", 0x4c0c000000000000L + ++serial);
                lock.pk = pk;
                lock.verify = payload.getBooleanValue("verify");
                lock.mac = payload.getJSONObject("mac");
                lock.group = group;
                locks.put(lock.did, lock);
                answer.put("did", lock.did);
                return answer;
            }
            case "Iot.Device/DeleteDevice":
                locks.remove(lock(account, payload.getString("did")).did);
                return answer;
            case "Iot.Device/GetDevices": {
                Group group = group(account, payload.getString("gid"));
                JSONArray devices = new JSONArray();
                for (Lock lock : locks.values()) {
                    if (lock.group == group) {
                        JSONObject device = new JSONObject();
                        device.put("did", lock.did);
                        device.put("pk", lock.pk);
                        device.put("name", lock.name);
                        device.put("verify", lock.verify);
                        device.put("type", "LOCK");
                        devices.add(device);
                    }
                }
                answer.put("devices", devices);
                return answer;
            }
            case "Iot.Device/Ctrl": {
                // a lock command: 0x08 0x0f then 1 to unlock, 0 to lock (URL-safe Base64)
                Lock lock = lock(account, payload.getString("did"));
                byte[] command;
                try {
                    command = Base64.getUrlDecoder().decode(String.valueOf(payload.getString("data")).trim());
                } catch (IllegalArgumentException e) {
                    command = new byte[0];
                }
                if (command.length != 3 || command[0] != 0x08 || command[1] != 0x0f || (command[2] & 0xfe) != 0) {
                    throw new CloudError(400, "INVALID_COMMAND");
                }
                // the lock carries it out and reports it, by the phone (user type 5)
                lockEvent(lock.did, command[2] == 1 ? "UNLOCKED" : "LOCKED", 5, 0);
                return answer;
            }
            case "Iot.Device.KV/SetDeviceName":
                lock(account, payload.getString("did")).name = payload.getString("name");
                return answer;
            case "Iot.Device.KV/SetItem": {
                Lock lock = lock(account, payload.getString("did"));
                String key = payload.getString("key");
                if (key == null || payload.getString("value") == null) {
                    throw new CloudError(400, "INVALID_PARAMS");
                }
                items(lock, payload.getString("namespace")).put(key, payload.getString("value"));
                return answer;
            }
            case "Iot.Device.KV/DeleteItem": {
                Lock lock = lock(account, payload.getString("did"));
                if (items(lock, payload.getString("namespace")).remove(payload.getString("key")) == null) {
                    throw new CloudError(404, "ITEM_NOT_FOUND");
                }
                answer.put("did", lock.did);
                return answer;
            }
            case "Iot.Device.KV/GetCollection": {
                Lock lock = lock(account, payload.getString("did"));
                answer.put("did", lock.did);
                answer.put("collection", new JSONObject(new LinkedHashMap<String, Object>(items(lock, payload.getString("namespace")))));
                return answer;
            }
            default:
                throw new CloudError(400, "UNSUPPORTED_METHOD");
        }
    }

    private static Map<String, String> items(Lock lock, String namespace) {
        Map<String, String> items = lock.items.get(String.valueOf(namespace));
        if (items == null) {
            items = new LinkedHashMap<>();
            lock.items.put(String.valueOf(namespace), items);
        }
        return items;
    }

    /** The websocket of one signed-in account: answers each request under its messageId. */
    private final class Socket extends WebSocketListener {
        private final Account account;

        Socket(Account account) {
            this.account = account;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            sockets.put(webSocket, account);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JSONObject message = JSON.parseObject(text);
            JSONObject header = message.getJSONObject("header");
            JSONObject payload = message.getJSONObject("payload");
            String namespace = header.getString("namespace");
            String name = header.getString("name");
            String reply;
            synchronized (LockCloudServer.this) {
                try {
                    JSONObject answer = request(account, namespace + "/" + name, payload == null ? new JSONObject() : payload);
                    reply = message(namespace, name + "Response", header.getString("messageId"), answer);
                } catch (CloudError e) {
                    JSONObject error = new JSONObject();
                    error.put("errorCode", e.getMessage());
                    reply = message(namespace, "ErrorResponse", header.getString("messageId"), error);
                }
            }
            webSocket.send(reply);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            sockets.remove(webSocket);
            webSocket.close(code, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            sockets.remove(webSocket);
        }
    }

    /**
     * The vendor's login page: signs in with account and password through the token API and
     * leaves {"TOKEN": token} in localStorage under the MD5 of the client id, where
     * KiwikWebViewActivity looks for it.
     */
    private String loginPage() {
        String storageKey;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(clientId.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            storageKey = hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Sign in</title></head><body>\n"
                + "<form id=\"f\"><input id=\"account\" placeholder=\"Account\">"
                + "<input id=\"password\" type=\"password\" placeholder=\"Password\">"
                + "<button type=\"submit\">Sign in</button></form><p id=\"message\"></p>\n"
                + "<script>\n"
                + "document.getElementById('f').onsubmit = function (e) {\n"
                + "  e.preventDefault();\n"
                + "  fetch('/restapi/auth/tokens', {method: 'POST', headers: {'Content-Type': 'application/json',"
                + " 'X-Kiwik-Client-Id': " + JSON.toJSONString(clientId) + "},\n"
                + "    body: JSON.stringify({auth_type: 'password', identifier: document.getElementById('account').value,"
                + " credential: document.getElementById('password').value})})\n"
                + "  .then(function (r) { if (!r.ok) throw r.status; return r.json(); })\n"
                + "  .then(function (token) {\n"
                + "    localStorage.setItem('" + storageKey + "', JSON.stringify({TOKEN: token}));\n"
                + "    document.getElementById('message').textContent = 'Signed in';\n"
                + "  }, function () { document.getElementById('message').textContent = 'Wrong account or password'; });\n"
                + "};\n"
                + "</script></body></html>\n";
    }
}

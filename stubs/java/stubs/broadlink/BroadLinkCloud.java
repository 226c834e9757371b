/*
 * Stand-in for the BroadLink cloud, served on 127.0.0.1: account sign-in and sign-up (codes are
 * "sent" to an outbox read with sentCode), the app's token service (oauth/v2/login/info), the
 * family cloud (/family/v1/...), the family cloud API of BLSFamily (/appsync/group/...), device
 * scripts and UI pages, device remote control and online state (over SimulatedLan), and the IR
 * code library and the families seeded for an account ("families", with their rooms, modules
 * and devices) from stubs/data/broadlink/cloud.json. State is kept in memory.
 */
package stubs.broadlink;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class BroadLinkCloud {

    private final HttpServer server;
    private final SimulatedLan lan = SimulatedLan.get();
    private final Random random = new Random();
    private final Map<String, String> outbox = new HashMap<>();
    private final Map<String, JSONObject> users = new HashMap<>();      // contact -> user
    private final Map<String, String> sessions = new HashMap<>();       // loginsession -> userid
    private final Map<String, String> tokens = new HashMap<>();         // access token -> contact
    private final Map<String, JSONObject> families = new HashMap<>();   // familyId -> family
    private final Map<String, JSONObject> groups = new HashMap<>();     // appsync familyid -> family
    private final Map<String, String> invitations = new HashMap<>();    // qrcode -> family id
    private final Map<String, JSONObject> irStore = new HashMap<>();    // userid -> stored codes
    private int nextId = 1;

    private BroadLinkCloud(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        JSONArray accounts = lan.data.getJSONArray("accounts");
        for (int i = 0; accounts != null && i < accounts.size(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            users.put(account.getString("contact"), account.fluentPut("userid", UUID.randomUUID().toString().replace("-", "")));
        }
        // families seeded for an account (its owner), as the app left them
        JSONArray seeded = lan.data.getJSONArray("families");
        for (int i = 0; seeded != null && i < seeded.size(); i++) {
            JSONObject family = (JSONObject) seeded.getJSONObject(i).clone();
            String owner = users.get((String) family.remove("owner")).getString("userid");
            family.put("members", new JSONArray().fluentAdd(owner));
            families.put(family.getJSONObject("familyInfo").getString("familyId"), family);
        }
        server.start();
    }

    /** Starts on the port (0: any free one). */
    public static BroadLinkCloud start(int port) throws IOException {
        return new BroadLinkCloud(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last verification code "sent" to a phone number or e-mail address. */
    public synchronized String sentCode(String contact) {
        return outbox.get(contact);
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        byte[] raw;
        try (InputStream in = exchange.getRequestBody()) {
            raw = in.readAllBytes();
        }
        String text = new String(raw, StandardCharsets.UTF_8);
        JSONObject body = text.startsWith("{") ? JSON.parseObject(text) : new JSONObject();
        if (!text.startsWith("{")) {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    body.put(java.net.URLDecoder.decode(kv[0], "UTF-8"), java.net.URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
        }
        Object reply;
        try {
            if (path.equals("/device/v2/script") || path.equals("/device/v2/ui") || path.equals("/ircode/v1/script/download")) {
                reply = download(path, query, exchange.getRequestHeaders().getFirst("randkey"));
            } else {
                String user = sessions.get(String.valueOf(exchange.getRequestHeaders().getFirst("loginsession")));
                if (user != null && !user.equals(exchange.getRequestHeaders().getFirst("userid"))) {
                    user = null;
                }
                reply = route(path, body, user, exchange.getRequestHeaders().getFirst("familyId"));
            }
        } catch (RuntimeException e) {
            reply = error(-1, e.toString());
        }
        byte[] out = reply instanceof byte[] ? (byte[]) reply : JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            if (reply != null) {
                os.write(out);
            }
        }
    }

    private Object route(String path, JSONObject body, String user, String groupId) {
        if (path.startsWith("/account/v1/") || path.equals("/oauth/v2/login/info")) {
            return account(path.startsWith("/oauth/") ? "token" : path.substring("/account/v1/".length()), path, body, user);
        }
        if (path.equals("/device/control/v2/sdkcontrol")) {
            JSONObject endpoint = body.getJSONObject("directive").getJSONObject("endpoint");
            JSONObject cookie = JSON.parseObject(new String(Base64.getDecoder().decode(
                    endpoint.getJSONObject("devicePairedInfo").getString("cookie")), StandardCharsets.UTF_8)).getJSONObject("device");
            JSONObject result = lan.control(cookie.getString("did"), cookie.getString("key"),
                    body.getJSONObject("directive").getJSONObject("payload"));
            return new JSONObject().fluentPut("event", new JSONObject().fluentPut("payload", result));
        }
        if (path.equals("/device/v2/onlinestate")) {
            JSONArray list = new JSONArray();
            for (Object did : body.getJSONArray("dids")) {
                list.add(new JSONObject().fluentPut("did", did).fluentPut("status", lan.find((String) did) != null ? 1 : 0));
            }
            return ok().fluentPut("list", list);
        }
        if (path.startsWith("/ircode/v1/") && !path.startsWith("/ircode/v1/store/")) {
            return irLibrary(path.substring("/ircode/v1/".length()), body);
        }
        if (user == null) {
            return error(-1009, "login session expired");
        }
        if (path.startsWith("/family/v1/")) {
            return family(path.substring("/family/v1/".length()), body, user);
        }
        if (path.startsWith("/appsync/group/")) {
            return appsync(path.substring("/appsync/group/".length()), body, user, groupId);
        }
        if (path.startsWith("/ircode/v1/store/")) {
            return irStore(path.substring("/ircode/v1/store/".length()), body, user);
        }
        return null;
    }

    // ---- account ----

    private JSONObject account(String action, String path, JSONObject body, String user) {
        if (path.startsWith("/account/v1/vcode/")) {
            if (path.endsWith("/regist") && users.containsKey(body.getString("contact"))) {
                return error(-1003, "帐号已被注册");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            outbox.put(body.getString("contact"), code);
            return ok();
        }
        switch (action) {
            case "regist": {
                String contact = body.getString("phoneOrEmail");
                if (users.containsKey(contact)) {
                    return error(-1005, "account exists");
                }
                if (!checkCode(contact, body.getString("code"))) {
                    return error(-1006, "wrong verification code");
                }
                JSONObject account = new JSONObject().fluentPut("userid", UUID.randomUUID().toString().replace("-", ""))
                        .fluentPut("contact", contact).fluentPut("password", body.getString("password"))
                        .fluentPut("nickname", body.getString("nickname"));
                users.put(contact, account);
                return session(account);
            }
            case "login": {
                JSONObject account = users.get(body.getString("username"));
                return account != null && account.getString("password").equals(body.getString("password"))
                        ? session(account) : error(-1008, "wrong account or password");
            }
            case "fastlogin": {
                String contact = body.getString("contact");
                if (!checkCode(contact, body.getString("vcode"))) {
                    return error(-1006, "wrong verification code");
                }
                users.putIfAbsent(contact, new JSONObject().fluentPut("userid", UUID.randomUUID().toString().replace("-", ""))
                        .fluentPut("contact", contact).fluentPut("nickname", contact));
                return session(users.get(contact));
            }
            case "password/retrieve": {
                JSONObject account = users.get(body.getString("username"));
                if (account == null || !checkCode(body.getString("username"), body.getString("vcode"))) {
                    return error(-1006, "wrong account or verification code");
                }
                account.put("password", body.getString("newpassword"));
                return session(account);
            }
            case "token": {   // oauth/v2/login/info: a token for an account and its password
                JSONObject account = users.get(body.containsKey("phone") ? body.getString("phone") : body.getString("username"));
                if (account == null || !account.getString("password").equals(body.getString("password"))) {
                    return error(-1008, "wrong account or password");
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, account.getString("contact"));
                return ok().fluentPut("access_token", token).fluentPut("refresh_token", UUID.randomUUID().toString()).fluentPut("expires_in", 7200);
            }
            case "oauth/login": {
                String contact = tokens.get(body.getString("accesstoken"));
                return contact == null ? error(-1012, "access token not valid") : session(users.get(contact));
            }
            default:
                break;
        }
        JSONObject account = null;
        for (JSONObject candidate : users.values()) {
            if (candidate.getString("userid").equals(user)) {
                account = candidate;
            }
        }
        if (account == null) {
            return error(-1009, "login session expired");
        }
        switch (action) {
            case "user/info":
                return ok().fluentPut("info", new JSONObject().fluentPut("nickname", account.getString("nickname")));
            case "user/modify":
                account.putAll(body);
                return ok();
            case "user/contact":
                return ok().fluentPut(account.getString("contact").contains("@") ? "email" : "phone", account.getString("contact"));
            case "password/check":
                return account.getString("password").equals(body.getString("password")) ? ok() : error(-1008, "wrong password");
            case "password/modify":
                if (!account.getString("password").equals(body.getString("oldpassword"))) {
                    return error(-1008, "wrong password");
                }
                account.put("password", body.getString("newpassword"));
                return ok();
            default:
                return error(-1, "not offered by the stand-in: " + path);
        }
    }

    private boolean checkCode(String contact, String code) {
        // a wrong code leaves the one sent valid
        return code != null && code.equals(outbox.get(contact)) && outbox.remove(contact) != null;
    }

    private JSONObject session(JSONObject account) {
        String loginsession = UUID.randomUUID().toString().replace("-", "");
        sessions.put(loginsession, account.getString("userid"));
        return ok().fluentPut("userid", account.getString("userid")).fluentPut("loginsession", loginsession)
                .fluentPut("nickname", account.getString("nickname"));
    }

    // ---- family cloud (/family/v1) ----

    private JSONObject family(String action, JSONObject body, String user) {
        if (action.equals("baseinfolist")) {
            JSONArray list = new JSONArray();
            for (JSONObject family : families.values()) {
                if (family.getJSONArray("members").contains(user)) {
                    list.add(new JSONObject().fluentPut("familyInfo", family.get("familyInfo")));
                }
            }
            return ok().fluentPut("infoList", list);
        }
        if (action.equals("allinfo")) {
            JSONArray list = new JSONArray();
            for (Object id : body.getJSONArray("familyIds")) {
                JSONObject family = families.get(id);
                if (family != null && family.getJSONArray("members").contains(user)) {
                    JSONObject all = (JSONObject) family.clone();
                    all.remove("members");
                    list.add(all);
                }
            }
            return ok().fluentPut("allInfos", list);
        }
        if (action.equals("add")) {
            String familyId = newId();
            JSONObject info = new JSONObject().fluentPut("familyId", familyId).fluentPut("familyVersion", "1")
                    .fluentPut("familyName", body.getString("familyName")).fluentPut("familyIconPath", body.getString("familyIconPath"));
            JSONObject family = new JSONObject().fluentPut("familyInfo", info).fluentPut("roomInfos", new JSONArray())
                    .fluentPut("moduleInfos", new JSONArray()).fluentPut("deviceInfos", new JSONArray())
                    .fluentPut("members", new JSONArray().fluentAdd(user));
            families.put(familyId, family);
            manageRooms(family, body.getJSONArray("roomInfos"));
            if (body.getJSONArray("moduleInfos") != null) {
                for (Object module : body.getJSONArray("moduleInfos")) {
                    addModule(family, (JSONObject) module);
                }
            }
            return ok().fluentPut("familyInfo", info).fluentPut("roomInfos", family.get("roomInfos"));
        }
        if (action.equals("qrcode/join")) {
            String familyId = invitations.get(body.getString("qrcode"));
            if (familyId == null || !families.containsKey(familyId)) {
                return error(-2011, "invitation not valid");
            }
            JSONArray members = families.get(familyId).getJSONArray("members");
            if (!members.contains(user)) {
                members.add(user);
            }
            return ok();
        }
        JSONObject family = families.get(body.getString("familyId"));
        if (family == null || !family.getJSONArray("members").contains(user)) {
            return error(-2010, "no such family");
        }
        JSONObject info = family.getJSONObject("familyInfo");
        if (body.getString("familyVersion") != null && !body.getString("familyVersion").equals(info.getString("familyVersion"))) {
            return error(-2014, "family version out of date");
        }
        JSONObject reply = ok();
        switch (action) {
            case "del":
                families.remove(info.getString("familyId"));
                return ok();
            case "quit":
                family.getJSONArray("members").remove(user);
                return ok();
            case "qrcode/get": {
                String qrcode = UUID.randomUUID().toString();
                invitations.put(qrcode, info.getString("familyId"));
                return ok().fluentPut("qrcode", qrcode);
            }
            case "room/manage":
                manageRooms(family, body.getJSONArray("roomInfos"));
                reply.fluentPut("familyId", info.getString("familyId")).fluentPut("roomInfos", family.get("roomInfos"));
                break;
            case "module/add":
                reply.put("moduleId", addModule(family, body.getJSONObject("moduleInfo")));
                for (String key : new String[]{"deviceInfo", "subDeviceInfo"}) {
                    JSONObject device = body.getJSONObject(key);
                    if (device != null) {
                        removeDevice(family, device.getString("did"));
                        family.getJSONArray("deviceInfos").add(device);
                    }
                }
                break;
            case "module/modify": {
                JSONObject module = body.getJSONObject("moduleInfo");
                if (!removeModule(family, module.getString("moduleId"))) {
                    return error(-2012, "no such module");
                }
                family.getJSONArray("moduleInfos").add(module);
                reply.put("moduleId", module.getString("moduleId"));
                break;
            }
            case "module/del":
                // -2031: nothing to delete (the app's delete paths take it as already removed)
                if (!removeModule(family, body.getString("moduleId"))) {
                    return error(-2031, "no such module");
                }
                reply.put("moduleId", body.getString("moduleId"));
                break;
            case "device/del":
                if (!family.getJSONArray("deviceInfos").removeIf(device -> ((JSONObject) device).getString("did").equals(body.getString("did")))) {
                    return error(-2031, "no such device");
                }
                break;
            default:
                return null;
        }
        String version = String.valueOf(info.getIntValue("familyVersion") + 1);
        info.put("familyVersion", version);
        return reply.fluentPut("familyVersion", version).fluentPut("version", version).fluentPut("familyInfo", info);
    }

    private void manageRooms(JSONObject family, JSONArray changes) {
        if (changes == null) {
            return;
        }
        JSONArray rooms = family.getJSONArray("roomInfos");
        for (Object item : changes) {
            JSONObject change = (JSONObject) item;
            String action = change.getString("action") == null ? "add" : change.getString("action");
            rooms.removeIf(room -> ((JSONObject) room).getString("roomId").equals(change.getString("roomId")));
            if (!action.equals("del")) {
                JSONObject room = (JSONObject) change.clone();
                room.remove("action");
                room.put("familyId", family.getJSONObject("familyInfo").getString("familyId"));
                if (action.equals("add")) {
                    room.put("roomId", newId());
                }
                rooms.add(room);
            }
        }
    }

    private String addModule(JSONObject family, JSONObject module) {
        JSONObject stored = (JSONObject) module.clone();
        stored.put("moduleId", newId());
        stored.put("familyId", family.getJSONObject("familyInfo").getString("familyId"));
        family.getJSONArray("moduleInfos").add(stored);
        return stored.getString("moduleId");
    }

    private boolean removeModule(JSONObject family, String moduleId) {
        return family.getJSONArray("moduleInfos").removeIf(module -> ((JSONObject) module).getString("moduleId").equals(moduleId));
    }

    private void removeDevice(JSONObject family, String did) {
        family.getJSONArray("deviceInfos").removeIf(device -> ((JSONObject) device).getString("did").equals(did));
    }

    // ---- family cloud API of BLSFamily (/appsync/group) ----

    private JSONObject appsync(String action, JSONObject body, String user, String groupId) {
        switch (action) {
            case "member/getfamilylist": {
                JSONArray list = new JSONArray();
                for (JSONObject group : groups.values()) {
                    if (group.getJSONArray("members").contains(user)) {
                        list.add(group.getJSONObject("info"));
                    }
                }
                return ok().fluentPut("data", new JSONObject().fluentPut("familyList", list));
            }
            case "family/add": {
                String id = newId();
                JSONObject info = new JSONObject().fluentPut("familyid", id).fluentPut("name", body.getString("name"))
                        .fluentPut("iconpath", body.getString("iconpath")).fluentPut("master", user);
                groups.put(id, new JSONObject().fluentPut("info", info).fluentPut("rooms", new JSONArray())
                        .fluentPut("members", new JSONArray().fluentAdd(user)));
                return ok().fluentPut("data", new JSONObject().fluentPut("familyid", id));
            }
            case "member/invited/scanqrcode":
            case "member/invited/joinfamily": {
                JSONObject group = groups.get(invitations.get(body.getString("qrcode")));
                if (group == null) {
                    return error(-2011, "invitation not valid");
                }
                if (action.endsWith("joinfamily") && !group.getJSONArray("members").contains(user)) {
                    group.getJSONArray("members").add(user);
                }
                return ok().fluentPut("data", action.endsWith("joinfamily")
                        ? new JSONObject().fluentPut("familyid", group.getJSONObject("info").getString("familyid")) : group.get("info"));
            }
            default:
                break;
        }
        JSONObject group = groups.get(groupId);
        if (group == null || !group.getJSONArray("members").contains(user)) {
            return error(-2010, "no such family");
        }
        switch (action) {
            case "family/getfamilyinfo":
                return ok().fluentPut("data", new JSONObject().fluentPut("familyInfo", group.get("info")));
            case "family/modifyinfo":
                group.getJSONObject("info").fluentPut("name", body.getString("name")).fluentPut("iconpath", body.getString("iconpath"));
                return ok();
            case "family/del":
                groups.remove(groupId);
                return ok();
            case "room/query":
                return ok().fluentPut("data", new JSONObject().fluentPut("roomList", group.get("rooms")));
            case "room/manage": {
                JSONArray rooms = group.getJSONArray("rooms");
                for (Object item : body.getJSONArray("manageinfo")) {
                    JSONObject change = (JSONObject) item;
                    rooms.removeIf(room -> ((JSONObject) room).getString("roomid").equals(change.getString("roomid")));
                    if (!"del".equals(change.getString("action"))) {
                        JSONObject room = (JSONObject) change.clone();
                        room.remove("action");
                        if (!"modify".equals(change.getString("action"))) {
                            room.put("roomid", newId());
                        }
                        rooms.add(room);
                    }
                }
                return ok().fluentPut("data", new JSONObject().fluentPut("roomList", rooms));
            }
            case "member/getfamilymember":
                return ok().fluentPut("data", new JSONObject().fluentPut("master", group.getJSONObject("info").getString("master"))
                        .fluentPut("members", group.get("members")));
            case "member/quitfamily":
                group.getJSONArray("members").remove(user);
                return ok();
            case "member/invited/reqqrcode": {
                String qrcode = UUID.randomUUID().toString();
                invitations.put(qrcode, groupId);
                return ok().fluentPut("data", new JSONObject().fluentPut("qrcode", qrcode));
            }
            default:
                return error(-1, "not offered by the stand-in: " + action);
        }
    }

    // ---- devices: scripts and UI pages ----

    private Object download(String path, String query, String randkey) {
        String value = query == null ? "" : query.substring(query.indexOf('=') + 1);
        if (path.equals("/ircode/v1/script/download")) {
            for (Object item : irData().getJSONArray("scripts")) {
                JSONObject script = (JSONObject) item;
                if (script.getString("name").equals(value) && script.getString("randkey").equals(randkey)) {
                    return script.getJSONObject("content").toJSONString().getBytes(StandardCharsets.UTF_8);
                }
            }
            return null;
        }
        for (Object item : lan.data.getJSONArray("products")) {
            JSONObject product = (JSONObject) item;
            if (product.getString("pid").equals(value)) {
                if (path.equals("/device/v2/ui")) {
                    return ("<html><body><h1>" + product.getString("name") + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
                }
                JSONObject profile = new JSONObject(true).fluentPut("pid", value).fluentPut("name", product.getString("name"))
                        .fluentPut("params", product.getJSONObject("state"));
                return ("var PROFILE = " + profile.toJSONString() + ";\n" + resource("/broadlink/device.js")).getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String resource(String name) {
        try (InputStream in = BroadLinkCloud.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- IR code library and stored codes ----

    private JSONObject irData() {
        return lan.data.getJSONObject("ircode");
    }

    private JSONObject irLibrary(String action, JSONObject body) {
        switch (action) {
            case "brands":
                return ok().fluentPut("brand", listOf("brands", body.getString("devtype")));
            case "subareas":
                return ok().fluentPut("subareainfo", listOf("areas", body.getString("locateid")));
            case "providers":
                return ok().fluentPut("providerinfo", listOf("providers", body.getString("locateid")));
            case "downloadurl": {
                JSONArray infos = new JSONArray();
                for (Object item : irData().getJSONArray("scripts")) {
                    JSONObject script = (JSONObject) item;
                    boolean match = script.getIntValue("devtype") == body.getIntValue("devtype")
                            && (script.containsKey("providerid") ? script.getIntValue("providerid") == body.getIntValue("providerid")
                            : script.getIntValue("brandid") == body.getIntValue("brandid"));
                    if (match) {
                        JSONObject info = new JSONObject().fluentPut("name", script.getString("name")).fluentPut("randkey", script.getString("randkey"))
                                .fluentPut("downloadurl", url() + "/ircode/v1/script/download?name=" + script.getString("name"));
                        // air-conditioner scripts are fetched with their fixed key
                        infos.add(script.getIntValue("devtype") == 3 ? info.fluentPut("fixkey", script.getString("randkey")) : info);
                    }
                }
                return ok().fluentPut("downloadinfo", infos);
            }
            default:
                return null;
        }
    }

    private JSONArray listOf(String table, String key) {
        JSONArray list = irData().getJSONObject(table).getJSONArray(key);
        return list == null ? new JSONArray() : list;
    }

    /** The user's stored codes: irCodeCreate/Update/Query/ListQuery/ListDelete by "id"; ac* by "did". */
    private JSONObject irStore(String action, JSONObject body, String user) {
        JSONObject store = irStore.computeIfAbsent(user, key -> new JSONObject());
        switch (action) {
            case "irCodeCreate":
                body.put("id", newId());
                store.put(body.getString("id"), body);
                return ok().fluentPut("id", body.getString("id"));
            case "irCodeUpdate":
            case "acIrCodeBind":
                store.put(body.getString(action.equals("acIrCodeBind") ? "did" : "id"), body);
                return ok();
            case "irCodeQuery":
            case "acStatus": {
                JSONObject item = store.getJSONObject(body.getString(action.equals("acStatus") ? "did" : "id"));
                return item == null ? error(-2020, "not found") : ok().fluentPut("data", item);
            }
            case "irCodeListQuery":
                return ok().fluentPut("list", new JSONArray(new java.util.ArrayList<>(store.values())));
            case "irCodeListDelete":
                for (Object id : body.getJSONArray("ids")) {
                    store.remove(id);
                }
                return ok();
            case "acIrCodeQuery":
                return irLibrary("downloadurl", body.fluentPut("devtype", 3));
            default:
                return null;
        }
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private static JSONObject ok() {
        return new JSONObject(true).fluentPut("status", 0).fluentPut("msg", "ok");
    }

    private static JSONObject error(int status, String msg) {
        return new JSONObject(true).fluentPut("status", status).fluentPut("msg", msg);
    }
}

// Part of the stand-in for the app's backend: what each route does to the store. Routes keep the
// API's own names (the <hex>.html of the service interfaces, the camera service's paths).
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

import stubs.backend.BackendServer.ApiError;
import stubs.backend.BackendServer.Request;
import stubs.backend.BackendServer.Route;

import static stubs.backend.Store.array;
import static stubs.backend.Store.obj;
import static stubs.backend.Store.str;

class Routes {
    /** App backend routes by the hex name of their <hex>.html path. */
    final Map<String, Route> app = new HashMap<>();
    /** Other paths (camera service, remote-control sign-in), without the leading slash. */
    final Map<String, Route> other = new HashMap<>();

    private final Store db;
    private final Random random = new Random();
    private static final List<String> EMPTY = new ArrayList<>();

    Routes(BackendServer server) {
        db = server.store;
        accounts();
        smartHome();
        cameras();
        shop();
        decoration();
        steward();
    }

    // ---- helpers -------------------------------------------------------------------------

    private String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String code(int digits) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            out.append(random.nextInt(10));
        }
        return out.toString();
    }

    /** The signed-in user: by the session cookie, else by the user_id field. */
    private JsonObject user(Request r) {
        String token = r.cookies.get("token");
        if (token != null) {
            JsonObject user = db.first("users", "token", token);
            if (user != null) {
                return user;
            }
        }
        if (!r.get("user_id").isEmpty()) {
            JsonObject user = db.first("users", "user_id", r.get("user_id"));
            if (user != null) {
                return user;
            }
        }
        throw new ApiError(401, "请先登录", null);
    }

    private JsonObject byPhone(String phone) {
        return db.first("users", "phone_mob", phone);
    }

    /** Copies the named request fields that were sent into the row (row field = request field unless mapped). */
    private static void copy(Request r, JsonObject row, String... names) {
        for (String name : names) {
            String[] pair = name.split("=");
            String field = pair[0];
            String param = pair.length > 1 ? pair[1] : pair[0];
            if (r.fields.containsKey(param)) {
                row.addProperty(field, r.fields.get(param));
            }
        }
    }

    private JsonObject login(Request r, JsonObject user) {
        grantLockTokens(user);
        String token = UUID.randomUUID().toString();
        user.addProperty("token", token);
        r.setCookie = "token=" + token + "; Path=/";
        JsonObject model = user.deepCopy();
        model.remove("password");
        return model;
    }

    /** The lock cloud grants the user's lock tokens, as the vendor does for this backend's users. */
    private static void grantLockTokens(JsonObject user) {
        try {
            com.alibaba.fastjson.JSONObject grant = stubs.lock.LockStandIns.cloud().issueToken(str(user, "phone_mob"));
            user.addProperty("lock_access_token", grant.getString("access_token"));
            user.addProperty("lock_refresh_token", grant.getString("refresh_token"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void checkSms(String phone, String code) {
        if (code.isEmpty() || !code.equals(db.sms.get(phone))) {
            throw new ApiError("短信验证码错误");
        }
        db.sms.remove(phone);
    }

    private void sendSms(String phone, String imageCode) {
        if (imageCode.isEmpty() || !imageCode.equalsIgnoreCase(db.captchas.get(phone))) {
            throw new ApiError("图片验证码错误");
        }
        db.captchas.remove(phone);
        String code = code(6);
        db.sms.put(phone, code);
        // The code is not sent to the phone; it is only kept in the store and printed to standard
        // output, where lastSmsCode or the console lets a tester read it.
        System.out.println("[backend] SMS to " + phone + ": " + code);
    }

    byte[] captchaImage(String name) {
        String code = db.captchas.get(name.replace(".png", ""));
        return code == null ? null : picture(name, code);
    }

    /** A small PNG: a seeded picture is a plain tile of a colour taken from its name; a code is drawn as text. */
    byte[] picture(String name, String code) {
        BufferedImage image = new BufferedImage(80, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(code == null ? new Color(name.hashCode() & 0xFFFFFF) : Color.WHITE);
        g.fillRect(0, 0, 80, 32);
        if (code != null) {
            g.setColor(Color.BLACK);
            g.drawString(code, 18, 21);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }

    // ---- accounts ------------------------------------------------------------------------

    private void accounts() {
        Route imageCode = r -> {
            String phone = r.get("phone_mob");
            db.captchas.put(phone, code(4));
            return obj("imageUrl", r.baseUrl() + "captcha/" + phone + ".png");
        };
        app.put("5975aa40c4afd", imageCode);
        app.put("59759d7d8e64c", r -> {
            if (byPhone(r.get("phone_number")) != null) {
                throw new ApiError("该手机号已注册");
            }
            sendSms(r.get("phone_number"), r.get("photoCode"));
            return EMPTY;
        });
        app.put("5976aef463a77", r -> {
            if (byPhone(r.get("phone_number")) == null) {
                throw new ApiError("该手机号未注册");
            }
            sendSms(r.get("phone_number"), r.get("photoCode"));
            return EMPTY;
        });
        app.put("5971d03af1b96", r -> {
            String phone = r.get("phone_number");
            if (byPhone(phone) != null) {
                throw new ApiError("该手机号已注册");
            }
            checkSms(phone, r.get("phone_verify_code"));
            JsonObject user = obj("phone_mob", phone, "password", r.get("password"), "name", phone, "user_name", phone,
                    "nickname", phone, "gender", "0", "birthday", "", "email", "", "portrait", "", "cloud_manager_competence", "",
                    "is_bolian", "0", "bolian_pwd", "", "is_yingshi", "0", "wechat_openid", "", "alipay_user_id", "",
                    "lock_access_token", UUID.randomUUID().toString(), "lock_refresh_token", UUID.randomUUID().toString());
            return obj("user_id", db.insert("users", "user_id", user));
        });
        app.put("59715d4f7dd24", r -> {
            String type = r.get("login_type");
            if (type.isEmpty()) {
                JsonObject user = byPhone(r.get("phone_number"));
                if (user == null || !str(user, "password").equals(r.get("password"))) {
                    throw new ApiError("手机号或密码错误");
                }
                return login(r, user);
            }
            String field = "alipay".equals(type) ? "alipay_user_id" : "wechat_openid";
            String openId = r.get("auth_code");
            JsonObject user = openId.isEmpty() ? null : db.first("users", field, openId);
            if (user == null) {
                throw new ApiError(2, "账号未绑定", obj(field, openId));
            }
            return login(r, user);
        });
        app.put("5d410309438f8", r -> {
            // Binding carries the password as the MD5 hex of the one the user types (BindActivity).
            JsonObject user = byPhone(r.get("phone_number"));
            if (user == null || !org.apache.commons.codec.digest.DigestUtils.md5Hex(str(user, "password")).equals(r.get("password"))) {
                throw new ApiError("手机号或密码错误");
            }
            copy(r, user, "wechat_openid", "alipay_user_id");
            return EMPTY;
        });
        app.put("5d42aebf364c7", r -> {
            user(r).addProperty("alipay".equals(r.get("login_type")) ? "alipay_user_id" : "wechat_openid", "");
            return EMPTY;
        });
        app.put("5975bac76f210", r -> {
            JsonObject user = byPhone(r.get("phone_number"));
            if (user == null) {
                throw new ApiError("该手机号未注册");
            }
            checkSms(r.get("phone_number"), r.get("code"));
            user.addProperty("password", r.get("password"));
            return EMPTY;
        });
        app.put("5975925690edd", r -> {
            JsonObject user = user(r).deepCopy();
            user.remove("password");
            return array(List.of(user));
        });
        app.put("5975936ba225b", r -> {
            JsonObject user = user(r);
            copy(r, user, "nickname", "phone_mob", "birthday", "email", "real_name", "gender");
            if (!r.uploads.isEmpty()) {
                user.addProperty("portrait", r.uploads.values().iterator().next());
            }
            return obj("portrait", str(user, "portrait"));
        });
        app.put("5dfc669a57564", r -> {
            String id = str(user(r), "user_id");
            db.delete("users", row -> id.equals(str(row, "user_id")));
            db.delete("houses", row -> id.equals(str(row, "user_id")));
            db.delete("house_members", row -> id.equals(str(row, "user_id")));
            db.delete("cart", row -> id.equals(str(row, "user_id")));
            return EMPTY;
        });
        // third-party services of the account: remote control (is_bolian), camera (is_yingshi), lock tokens
        app.put("5bde674e88fb5", r -> {
            copy(r, db.need("users", "phone_mob", r.get("phone_mob")), "is_bolian");
            return EMPTY;
        });
        app.put("59c0831b422dc", r -> {
            copy(r, db.need("users", "phone_mob", r.get("phone_mob")), "is_yingshi");
            return EMPTY;
        });
        app.put("5bf64f48b9be8", r -> {
            JsonObject user = db.need("users", "lock_refresh_token", r.get("refresh_token"));
            grantLockTokens(user);
            return obj("access_token", str(user, "lock_access_token"), "refresh_token", str(user, "lock_refresh_token"));
        });
        // the remote-control cloud's sign-in: phone and the password of its service
        other.put("oauth/v2/login/info", r -> {
            JsonObject user = byPhone(r.get("phone"));
            if (user == null || !"1".equals(str(user, "is_bolian")) || !str(user, "bolian_pwd").equals(r.get("password"))) {
                throw new ApiError("invalid_grant");
            }
            return obj("access_token", "bl-" + str(user, "user_id") + "-" + UUID.randomUUID(), "expires_in", 7200);
        });
    }

    // ---- houses, rooms, hosts, devices, floor heating --------------------------------------

    private List<JsonObject> housesOf(String userId) {
        return db.where("houses", h -> userId.equals(str(h, "user_id"))
                || !db.where("house_members", m -> str(m, "house_id").equals(str(h, "house_id")) && userId.equals(str(m, "user_id"))).isEmpty());
    }

    private List<JsonObject> devicesOfHouse(String houseId) {
        return db.where("devices", d -> houseId.equals(str(d, "house_id")));
    }

    private JsonObject ownDevice(Request r, String id) {
        JsonObject device = db.first("devices", "eq_id", id);
        if (device == null || !str(device, "eq_user").equals(str(user(r), "user_id"))) {
            throw new ApiError("设备不存在");
        }
        return device;
    }

    private void smartHome() {
        app.put("5bab343947f3a", r -> housesOf(str(user(r), "user_id")));
        app.put("5bac4fe72b523", r -> {
            if (r.get("house_id").isEmpty()) {
                // the app's share code carries the house id in three digits (FangYuanManagerActivity): new ones from 101
                return obj("house_id", db.insert("houses", "house_id",
                        obj("house_name", r.get("house_name"), "user_id", str(user(r), "user_id"), "extend", ""), 101));
            }
            JsonObject house = db.need("houses", "house_id", r.get("house_id"));
            copy(r, house, "house_name", "extend");
            return obj("house_id", str(house, "house_id"));
        });
        app.put("5bc3f3b58692b", r -> {
            String id = r.get("house_id");
            db.delete("houses", h -> id.equals(str(h, "house_id")));
            db.delete("rooms", h -> id.equals(str(h, "house_id")));
            db.delete("hosts", h -> id.equals(str(h, "house_id")));
            db.delete("devices", h -> id.equals(str(h, "house_id")));
            return EMPTY;
        });
        app.put("5d1b02645fffa", r -> {
            JsonObject house = db.need("houses", "house_id", r.get("house_id"));
            JsonObject owner = db.need("users", "user_id", str(house, "user_id"));
            if (!str(owner, "phone_mob").equals(r.get("master_phone"))) {
                throw new ApiError("房屋主人手机号不符");
            }
            String joiner = r.get("blUserId").isEmpty() ? str(user(r), "user_id") : r.get("blUserId");
            db.insert("house_members", "id", obj("house_id", r.get("house_id"), "user_id", joiner));
            return EMPTY;
        });
        app.put("5d1c3c49bfa82", r -> {
            int removed = db.delete("house_members", m -> r.get("house_id").equals(str(m, "house_id")) && r.get("joiner_id").equals(str(m, "user_id")));
            if (removed == 0) {
                throw new ApiError("不是该房屋的成员");
            }
            return EMPTY;
        });
        app.put("5bac539d826ad", r -> {
            if (r.get("room_id").isEmpty()) {
                db.need("houses", "house_id", r.get("house_id"));
                return obj("room_id", db.insert("rooms", "room_id",
                        obj("house_id", r.get("house_id"), "room_name", r.get("room_name"), "extend", r.get("extend"))));
            }
            JsonObject room = db.need("rooms", "room_id", r.get("room_id"));
            copy(r, room, "room_name", "extend");
            return obj("room_id", str(room, "room_id"));
        });
        app.put("5baedd7d1ef52", r -> {
            db.delete("rooms", room -> r.get("room_id").equals(str(room, "room_id")));
            return EMPTY;
        });
        app.put("5bac4db01b841", r -> obj("room_info", db.where("rooms", "house_id", r.get("house_id")),
                "equ_info", devicesOfHouse(r.get("house_id"))));
        app.put("5bdbbeffe3c2d", r -> obj("equ_info", devicesOfHouse(r.get("house_id")),
                "host_info", db.where("hosts", "house_id", r.get("house_id"))));
        app.put("5bdbc70b60f92", r -> obj("equ_info", db.where("devices", "room_id", r.get("room_id"))));
        app.put("5bac65e507e44", r -> {
            JsonObject host = db.where("hosts", h -> str(h, "house_id").equals(r.get("house_id"))
                    && str(h, "host_serial").equals(r.get("host_serial"))).stream().findFirst().orElse(null);
            if (host == null) {
                host = obj("house_id", r.get("house_id"));
                db.insert("hosts", "host_id", host);
            }
            copy(r, host, "host_name", "host_serial", "host_extend", "host_type");
            return obj("host_id", str(host, "host_id"));
        });
        app.put("5bac4f78126e5", r -> db.where("devices", "host_id", r.get("host_id")));
        app.put("5badb5bd415e3", r -> {
            db.delete("hosts", h -> r.get("host_id").equals(str(h, "host_id")));
            db.delete("devices", d -> r.get("host_id").equals(str(d, "host_id")));
            return EMPTY;
        });
        app.put("5bad99006005e", r -> {
            String userId = str(user(r), "user_id");
            JsonObject device = !r.get("equ_id").isEmpty() ? db.need("devices", "eq_id", r.get("equ_id"))
                    : db.where("devices", d -> userId.equals(str(d, "eq_user")) && str(d, "eq_sign").equals(r.get("sign"))
                    && str(d, "eq_serial").equals(r.get("serial"))).stream().findFirst().orElse(null);
            if (device == null) {
                device = obj("eq_user", userId, "eq_is_bang", "1", "eq_is_show", "1", "eq_origin", "app", "add_time", now());
                db.insert("devices", "eq_id", device);
            }
            copy(r, device, "eq_sign=sign", "eq_serial=serial", "eq_extend=extend", "eq_pwd=pwd",
                    "eq_name=name", "eq_real_name", "host_id", "room_id");
            // a camera's code comes as validateCode; an empty one (a rename) keeps the password
            if (!r.get("validateCode").isEmpty()) {
                device.addProperty("eq_pwd", r.get("validateCode"));
            }
            device.addProperty("update_time", now());
            if ("2".equals(str(device, "eq_sign")) && !device.has("info")) {
                // a floor-heating device added through the device list gets its settings as a bound one does
                device.add("info", db.rows("heating_defaults").isEmpty() ? new JsonObject() : db.rows("heating_defaults").get(0).deepCopy());
            }
            JsonObject room = db.first("rooms", "room_id", str(device, "room_id"));
            JsonObject host = db.first("hosts", "host_id", str(device, "host_id"));
            device.addProperty("house_id", room != null ? str(room, "house_id") : host != null ? str(host, "house_id") : "");
            return obj("equ_id", str(device, "eq_id"));
        });
        app.put("5bad9d54a9623", r -> {
            String userId = str(user(r), "user_id");
            db.delete("devices", d -> userId.equals(str(d, "eq_user")) && str(d, "eq_sign").equals(r.get("sign"))
                    && str(d, "eq_serial").equals(r.get("serial")));
            return EMPTY;
        });
        // floor heating: devices of kind "2" whose settings live in their "info"
        app.put("598bfbf504720", r -> {
            String userId = str(user(r), "user_id");
            if (!db.where("devices", d -> str(d, "eq_sign").equals(r.get("sign")) && str(d, "eq_serial").equals(r.get("serial"))).isEmpty()) {
                throw new ApiError("设备已被绑定");
            }
            JsonObject info = db.rows("heating_defaults").isEmpty() ? new JsonObject() : db.rows("heating_defaults").get(0).deepCopy();
            db.insert("devices", "eq_id", obj("eq_user", userId, "eq_sign", r.get("sign"), "eq_serial", r.get("serial"),
                    "eq_pwd", r.get("pwd"), "eq_name", r.get("name"), "eq_extend", r.get("Devtype"), "eq_add_time", now(), "info", info));
            return EMPTY;
        });
        app.put("598d15fb00086", r -> {
            String userId = str(user(r), "user_id");
            List<JsonObject> out = new ArrayList<>();
            // the list reads a device's name as eq_remarks: answered from its one name, eq_name
            for (JsonObject d : db.where("devices", d -> userId.equals(str(d, "eq_user")) && str(d, "eq_sign").equals(r.get("sign"))
                    && (r.get("serial").isEmpty() || str(d, "eq_serial").equals(r.get("serial"))))) {
                JsonObject copy = d.deepCopy();
                copy.addProperty("eq_remarks", str(d, "eq_name"));
                out.add(copy);
            }
            return out;
        });
        app.put("598d208dab2f3", r -> {
            String userId = str(user(r), "user_id");
            db.delete("devices", d -> userId.equals(str(d, "eq_user")) && str(d, "eq_sign").equals(r.get("sign"))
                    && str(d, "eq_serial").equals(r.get("serial")));
            return EMPTY;
        });
        app.put("59b891aadf4ab", r -> heating(r).getAsJsonObject("info"));
        app.put("59b896513bf18", r -> {
            JsonObject device = heating(r);
            if (!str(device, "eq_pwd").equals(r.get("pwd"))) {
                throw new ApiError("设备密码错误");
            }
            JsonObject info = device.getAsJsonObject("info");
            // the timers travel as JSON in extend_act ({"timer_open":..,"timer_close":..}), with or without a key
            if (!r.get("extend_act").isEmpty()) {
                com.google.gson.JsonParser.parseString(r.get("extend_act")).getAsJsonObject().entrySet().forEach(e -> info.add(e.getKey(), e.getValue()));
            }
            String value = r.get("act_value");
            if (r.get("act_key").isEmpty()) {
                return EMPTY;
            }
            if ("k_close".equals(r.get("act_key"))) {
                // the switch is held as the app reads it: "1" off, "0" on
                info.addProperty("k_close", "true".equals(value) ? "1" : "0");
            } else if ("true".equals(value) || "false".equals(value)) {
                info.addProperty(r.get("act_key"), Boolean.parseBoolean(value));
            } else {
                try {
                    info.addProperty(r.get("act_key"), Integer.parseInt(value));
                } catch (NumberFormatException e) {
                    info.addProperty(r.get("act_key"), value);
                }
            }
            return EMPTY;
        });
        app.put("59b9e5f00ff61", r -> {
            JsonObject device = heating(r);
            if (!str(device, "eq_pwd").equals(r.get("passwd_o"))) {
                throw new ApiError("原密码错误");
            }
            device.addProperty("eq_pwd", r.get("passwd_n"));
            return EMPTY;
        });
        app.put("59c76e42488fb", r -> {
            heating(r).addProperty("eq_name", r.get("eq_remarks"));
            return EMPTY;
        });
    }

    /** The caller's floor-heating device named by its serial (Devid). */
    private JsonObject heating(Request r) {
        String userId = str(user(r), "user_id");
        return db.where("devices", d -> userId.equals(str(d, "eq_user")) && str(d, "eq_serial").equals(r.get("Devid")) && d.has("info"))
                .stream().findFirst().orElseThrow(() -> new ApiError("设备不存在"));
    }

    // ---- cameras: accounts, shares, and the camera service's own paths -------------------

    private JsonObject cameraResult(String code, String msg, Object data) {
        return obj("code", code, "msg", msg, "data", data);
    }

    private JsonObject byCameraToken(Request r) {
        JsonObject user = db.first("users", "yingshi_account_token", r.get("accessToken"));
        if (user == null || r.get("accessToken").isEmpty()) {
            throw new ApiError("accessToken invalid");
        }
        return user;
    }

    private void cameras() {
        app.put("59e08e7ac766e", r -> {
            for (JsonObject device : db.where("devices", "eq_serial", r.get("cameraid"))) {
                device.addProperty("eq_pwd", r.get("cpassword"));
            }
            return EMPTY;
        });
        app.put("5d4d2589cb37f", r -> {
            JsonObject friend = db.need("users", "phone_mob", r.get("phone"));
            db.insert("camera_shares", "id", obj("owner_id", str(user(r), "user_id"), "eq_serial", r.get("eq_serial"), "deviceSerial", r.get("eq_serial"),
                    "accountId", str(friend, "user_id"), "phone_mob", r.get("phone")));
            return EMPTY;
        });
        app.put("5db67a97b956d", r -> {
            List<JsonObject> shared = new ArrayList<>();
            for (JsonObject share : db.where("camera_shares", "accountId", str(user(r), "user_id"))) {
                shared.addAll(db.where("devices", "eq_serial", str(share, "eq_serial")));
            }
            return shared;
        });
        app.put("598d1bd00bae6", r -> db.where("devices", d -> str(d, "eq_serial").equals(r.get("serial")) && str(d, "eq_sign").equals(r.get("sign"))));
        app.put("5d5648fcd9cb9", r -> db.where("camera_shares", s -> str(s, "eq_serial").equals(r.get("deviceSerial"))));
        app.put("5d5a60ad50eb7", r -> {
            db.delete("camera_shares", s -> str(s, "eq_serial").equals(r.get("deviceSerial")) && str(s, "accountId").equals(r.get("accountId")));
            return EMPTY;
        });
        app.put("5d5df8d5be8e2", r -> {
            JsonObject user = db.need("users", "phone_mob", r.get("phone"));
            if (!"1".equals(str(user, "is_yingshi"))) {
                throw new ApiError("未开通智慧眼服务");
            }
            return obj("accountId", str(user, "yingshi_accountId"), "accessToken", str(user, "yingshi_account_token"));
        });
        app.put("5d5a6f4124ee7", r -> {
            JsonObject user = db.need("users", "yingshi_accountId", r.get("accountUserId"));
            return obj("accountId", str(user, "yingshi_accountId"), "phone_mob", str(user, "phone_mob"));
        });
        app.put("5c984a35be2b3", r -> {
            List<String> members = new ArrayList<>();
            List<String> others = new ArrayList<>();
            for (String phone : BackendServer.split(r.get("phone"))) {
                JsonObject user = byPhone(phone);
                (user != null && "1".equals(str(user, "is_yingshi")) ? members : others).add(phone);
            }
            return obj("isYingshiMember", members, "noYingshiMember", others);
        });
        // the camera service: three calls on "method", the rest on lapp/...
        other.put("method", r -> {
            String phone = r.get("phone");
            switch (r.get("method")) {
                case "sms/send": {
                    String code = code(4);
                    db.sms.put("camera:" + phone, code);
                    // The camera service's SMS code is printed and stored under the key
                    // camera:<phone> rather than texted, and service/open later checks it against
                    // that key.
                    System.out.println("[backend] camera SMS to " + phone + ": " + code);
                    return obj("result", cameraResult("200", "操作成功", null));
                }
                case "service/open": {
                    JsonObject user = byPhone(phone);
                    if (user == null || r.get("smsCode").isEmpty() || !r.get("smsCode").equals(db.sms.get("camera:" + phone))) {
                        // not 10012: ThirdPartyServiceListActivity takes that code as opened
                        return obj("result", cameraResult("10011", "验证码错误", null));
                    }
                    db.sms.remove("camera:" + phone);
                    user.addProperty("is_yingshi", "1");
                    user.addProperty("yingshi_accountId", "ez" + str(user, "user_id"));
                    user.addProperty("yingshi_account_token", UUID.randomUUID().toString());
                    user.addProperty("yingshi_account_expireTime", String.valueOf(System.currentTimeMillis() + 7L * 24 * 3600 * 1000));
                    return obj("result", cameraResult("200", "操作成功", null));
                }
                default: {
                    JsonObject user = byPhone(phone);
                    if (user == null || !"1".equals(str(user, "is_yingshi"))) {
                        return obj("result", cameraResult("10002", "未开通服务", null));
                    }
                    return obj("result", cameraResult("200", "操作成功", obj("accessToken", str(user, "yingshi_account_token"),
                            "expireTime", str(user, "yingshi_account_expireTime"))));
                }
            }
        });
        // the camera cloud's devices (ez_devices): a camera joins its owner's account when it is put on
        // the Wi-Fi; an account sees its own cameras and those shared with it (camera_shares)
        other.put("lapp/device/add", r -> {
            String owner = str(byCameraToken(r), "user_id");
            JsonObject camera = db.first("ez_devices", "deviceSerial", r.get("deviceSerial"));
            if (camera != null && !owner.equals(str(camera, "owner_id"))) {
                return cameraResult("20031", "设备已被别人添加", null);
            }
            if (camera == null) {
                db.insert("ez_devices", "id", obj("deviceSerial", r.get("deviceSerial"), "deviceName", r.get("deviceSerial"),
                        "owner_id", owner, "validateCode", r.get("validateCode"), "status", 1));
            }
            return cameraResult("200", "操作成功", null);
        });
        other.put("lapp/device/list", r -> {
            String userId = str(byCameraToken(r), "user_id");
            List<String> shared = new ArrayList<>();
            for (JsonObject share : db.where("camera_shares", "accountId", userId)) {
                shared.add(str(share, "eq_serial"));
            }
            List<JsonObject> cameras = db.where("ez_devices", d -> userId.equals(str(d, "owner_id")) || shared.contains(str(d, "deviceSerial")));
            int size = r.get("pageSize").isEmpty() ? 10 : Integer.parseInt(r.get("pageSize"));
            int from = Math.min(cameras.size(), (r.get("pageStart").isEmpty() ? 0 : Integer.parseInt(r.get("pageStart"))) * size);
            return cameraResult("200", "操作成功", cameras.subList(from, Math.min(cameras.size(), from + size)));
        });
        other.put("lapp/friend/list", r -> cameraResult("200", "操作成功",
                db.where("camera_friends", "owner_id", str(byCameraToken(r), "user_id"))));
        other.put("lapp/friend/add", r -> {
            String owner = str(byCameraToken(r), "user_id");
            JsonObject friend = byPhone(r.get("phone"));
            if (friend == null || !"1".equals(str(friend, "is_yingshi"))) {
                return cameraResult("20103", "好友未开通服务", null);
            }
            JsonObject row = obj("owner_id", owner, "friendId", str(friend, "yingshi_accountId"), "phone", r.get("phone"));
            db.insert("camera_friends", "id", row);
            return cameraResult("200", "操作成功", row);
        });
        other.put("lapp/device/version/info", r -> {
            byCameraToken(r);
            JsonObject version = db.first("camera_versions", "deviceSerial", r.get("deviceSerial"));
            // A camera with no camera_versions row reports the fixed V1.0.0 as both its current
            // and latest version, so no firmware update is ever offered, whatever the device
            // actually runs.
            return cameraResult("200", "操作成功", version != null ? version : obj("currentVersion", "V1.0.0", "latestVersion", "V1.0.0"));
        });
    }

    // ---- shop: home, categories, goods, stores, designers' works, cart, orders ------------

    private List<JsonObject> page(List<JsonObject> rows, Request r) {
        int size = r.get("page_num").isEmpty() ? rows.size() : Integer.parseInt(r.get("page_num"));
        int page = r.get("page").isEmpty() ? 1 : Integer.parseInt(r.get("page"));
        int from = Math.min(rows.size(), (page - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    private boolean matches(Request r, JsonObject row, String field) {
        return r.get(field).isEmpty() || r.get(field).equals(str(row, field));
    }

    /** A goods line of a spec: goods fields, the spec's price, the quantity and their product. */
    private JsonObject line(String specId, String quantity) {
        JsonObject spec = db.need("specs", "spec_id", specId);
        JsonObject goods = db.need("goods", "goods_id", str(spec, "goods_id"));
        double subtotal = Double.parseDouble(str(spec, "price")) * Integer.parseInt(quantity);
        JsonObject store = db.first("stores", "store_id", str(goods, "store_id"));
        return obj("goods_id", str(goods, "goods_id"), "spec_id", specId, "store_id", str(goods, "store_id"),
                "store_name", store == null ? "" : str(store, "store_name"),
                "goods_name", str(goods, "goods_name"), "goods_image", str(goods, "default_image"), "default_image", str(goods, "default_image"),
                "price", str(spec, "price"), "quantity", quantity, "subtotal", String.format("%.2f", subtotal));
    }

    /** Lines grouped by store, with the store's total. */
    private List<JsonObject> byStore(List<JsonObject> lines) {
        Map<String, JsonObject> stores = new LinkedHashMap<>();
        for (JsonObject line : lines) {
            JsonObject store = stores.computeIfAbsent(str(line, "store_id"), id -> {
                JsonObject s = db.first("stores", "store_id", id);
                return obj("store_id", id, "store_name", s == null ? "" : str(s, "store_name"), "shipping", "0.00", "amount", "0.00", "goods", new JsonArray());
            });
            store.getAsJsonArray("goods").add(line);
            store.addProperty("amount", String.format("%.2f", Double.parseDouble(str(store, "amount")) + Double.parseDouble(str(line, "subtotal"))));
        }
        return new ArrayList<>(stores.values());
    }

    private List<JsonObject> cartLines(String userId, List<String> goodsIds) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject item : db.where("cart", "user_id", userId)) {
            JsonObject line = line(str(item, "spec_id"), str(item, "quantity"));
            if (goodsIds == null || goodsIds.contains(str(line, "goods_id"))) {
                lines.add(line);
            }
        }
        return lines;
    }

    private JsonObject order(JsonObject user, List<JsonObject> lines, String addrId) {
        if (lines.isEmpty()) {
            throw new ApiError("没有要下单的商品");
        }
        double amount = 0;
        for (JsonObject line : lines) {
            amount += Double.parseDouble(str(line, "subtotal"));
        }
        JsonObject order = obj("user_id", str(user, "user_id"), "status", "11", "addr_id", addrId, "add_time", now(),
                "out_trade_no", "JH" + System.currentTimeMillis() + code(3), "order_amount", String.format("%.2f", amount),
                "amount", String.format("%.2f", amount), "shipping", "0.00", "goods", array(lines));
        order.addProperty("out_trade_sn", str(order, "out_trade_no"));
        db.insert("orders", "order_id", order);
        return order;
    }

    private JsonObject ownOrder(Request r) {
        JsonObject order = db.need("orders", "order_id", r.get("order_id"));
        if (!str(order, "user_id").equals(str(user(r), "user_id"))) {
            throw new ApiError("订单不存在");
        }
        return order;
    }

    /** Moves the caller's order from one status to the next; refused from any other status. */
    private JsonObject orderStep(Request r, String from, String to) {
        JsonObject order = ownOrder(r);
        if (!from.equals(str(order, "status"))) {
            throw new ApiError("订单状态不允许该操作");
        }
        order.addProperty("status", to);
        return order;
    }

    private void shop() {
        String[][] slots = {{"5978576365878", "advertisement"}, {"59819dc9009e4", "home_goods"}, {"59804e9a4cf8e", "image_url"},
                {"597854131af37", "index_banner"}, {"5981943359c0e", "point_goods"}, {"598185d6f1fb8", "point_goods_up"},
                {"59818783c475f", "point_goods_down"}};
        for (String[] slot : slots) {
            app.put(slot[0], r -> db.where("home", "slot", slot[1]));
        }
        app.put("598299cbb11a8", r -> db.where("categories", "parent_id", r.get("cate_id")));
        app.put("5982c84ddf40e", r -> db.where("cate_banners", "cate_id", r.get("cate_id")));
        // goods, designers and designers' works share the goods detail
        app.put("5979a3786ff26", r -> db.first("goods", "goods_id", r.get("goods_id")) != null
                ? db.need("goods", "goods_id", r.get("goods_id")) : db.need("works", "goods_id", r.get("goods_id")));
        app.put("5979aca007721", r -> {
            JsonObject spec = db.need("specs", "goods_id", r.get("goods_id")).deepCopy();
            spec.add("spec_name", obj("default_spec", str(spec, "spec_id"), "name", str(spec, "spec_name")));
            return spec;
        });
        app.put("597acab39722d", r -> page(db.where("stores", s -> str(s, "store_name").contains(r.get("store_name"))
                && str(s, "user_name").contains(r.get("user_name")) && str(s, "region_name").contains(r.get("region_name"))
                && (r.get("cate_id").isEmpty() || BackendServer.split(str(s, "cate_id")).contains(r.get("cate_id")))), r));
        app.put("597aef555002d", r -> db.need("stores", "store_id", r.get("store_id")));
        app.put("59c9d1fd0b548", r -> page(db.where("works", w -> matches(r, w, "store_id")), r));
        app.put("59ccab6775a4f", r -> db.where("works", w -> {
            for (JsonElement designer : w.getAsJsonArray("designer")) {
                if (r.get("goods_id").equals(str(designer.getAsJsonObject(), "goods_id"))) {
                    return true;
                }
            }
            return false;
        }));
        app.put("5979803495bf6", r -> page(db.where("goods", g -> matches(r, g, "store_id") && matches(r, g, "cate_id")
                && (r.get("keyword").isEmpty() || str(g, "goods_name").contains(r.get("keyword")))), r));
        app.put("597ad07d977eb", r -> {
            db.insert("collections", "id", obj("user_id", str(user(r), "user_id"), "type", r.get("type"),
                    "item_id", r.get("item_id"), "link_type", r.get("link_type")));
            return EMPTY;
        });
        app.put("598969892528a", r -> db.where("addresses", "user_id", str(user(r), "user_id")));
        // cart
        app.put("598ebb66c5d93", r -> {
            String userId = str(user(r), "user_id");
            line(r.get("spec_id"), r.get("quantity"));
            JsonObject item = db.where("cart", c -> userId.equals(str(c, "user_id")) && r.get("spec_id").equals(str(c, "spec_id")))
                    .stream().findFirst().orElse(null);
            if (item == null) {
                item = obj("user_id", userId, "spec_id", r.get("spec_id"), "quantity", "0");
                db.insert("cart", "cart_id", item);
            }
            item.addProperty("quantity", String.valueOf(Integer.parseInt(str(item, "quantity")) + Integer.parseInt(r.get("quantity"))));
            return obj("cart_id", str(item, "cart_id"), "spec_id", r.get("spec_id"), "quantity", Integer.parseInt(str(item, "quantity")));
        });
        app.put("599283761c7a9", r -> byStore(cartLines(str(user(r), "user_id"), null)));
        app.put("59928eea793a0", r -> {
            String userId = str(user(r), "user_id");
            JsonObject item = db.where("cart", c -> userId.equals(str(c, "user_id")) && r.get("spec_id").equals(str(c, "spec_id")))
                    .stream().findFirst().orElseThrow(() -> new ApiError("购物车中没有该商品"));
            if (Integer.parseInt(r.get("quantity")) <= 0) {
                db.delete("cart", c -> c == item);
            } else {
                item.addProperty("quantity", r.get("quantity"));
            }
            double amount = 0;
            for (JsonObject line : cartLines(userId, null)) {
                amount += Double.parseDouble(str(line, "subtotal"));
            }
            return obj("quantity", r.get("quantity"), "amount", String.format("%.2f", amount),
                    "subtotal", Integer.parseInt(r.get("quantity")) <= 0 ? "0.00" : str(line(r.get("spec_id"), r.get("quantity")), "subtotal"));
        });
        // orders
        app.put("5992a772ba45f", r -> byStore(cartLines(str(user(r), "user_id"), BackendServer.split(r.get("goods_id")))));
        app.put("59a10b385c75c", r -> {
            JsonObject line = line(r.get("spec_id"), r.get("quantity"));
            line.addProperty("amount", str(line, "subtotal"));
            line.addProperty("shipping", "0.00");
            return line;
        });
        app.put("5993fccee58fc", r -> {
            JsonObject user = user(r);
            List<String> goodsIds = BackendServer.split(r.get("goods_id"));
            JsonObject order = order(user, cartLines(str(user, "user_id"), goodsIds), r.get("addr_id"));
            db.delete("cart", c -> str(user, "user_id").equals(str(c, "user_id"))
                    && goodsIds.contains(str(db.need("specs", "spec_id", str(c, "spec_id")), "goods_id")));
            JsonObject answer = obj("order_id", str(order, "order_id"), "out_trade_no", str(order, "out_trade_no"),
                    "order_amount", str(order, "order_amount"), "amount", str(order, "amount"), "shipping", "0.00");
            answer.add("orderInfo", array(List.of(obj("order_id", str(order, "order_id"), "out_trade_no", str(order, "out_trade_no"),
                    "out_trade_sn", str(order, "out_trade_sn"), "order_amount", str(order, "order_amount")))));
            return answer;
        });
        app.put("59a11c4fa38a8", r -> {
            JsonObject order = order(user(r), List.of(line(r.get("spec_id"), r.get("quantity"))), r.get("addr_id"));
            return obj("order_id", str(order, "order_id"), "out_trade_no", str(order, "out_trade_no"),
                    "order_amount", str(order, "order_amount"), "amount", str(order, "amount"), "shipping", "0.00");
        });
        app.put("59759c7c4ed83", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject order : db.where("orders", o -> str(o, "user_id").equals(str(user(r), "user_id")) && matches(r, o, "status"))) {
                JsonObject first = order.getAsJsonArray("goods").get(0).getAsJsonObject();
                out.add(obj("order_id", str(order, "order_id"), "out_trade_sn", str(order, "out_trade_sn"), "status", str(order, "status"),
                        "goods_name", str(first, "goods_name"), "goods_image", str(first, "goods_image"),
                        "price", str(order, "order_amount"), "quantity", str(first, "quantity")));
            }
            return out;
        });
        app.put("5987ff3e8ae39", r -> {
            JsonObject order = ownOrder(r);
            JsonObject address = db.first("addresses", "addr_id", str(order, "addr_id"));
            JsonObject answer = obj("order_infos", obj("order_id", str(order, "order_id"), "out_trade_sn", str(order, "out_trade_sn"),
                    "order_amount", str(order, "order_amount"), "total_price", str(order, "order_amount"), "freight", str(order, "shipping"),
                    "status", str(order, "status"), "add_time", str(order, "add_time"), "evaluation_status", "0"),
                    "order_address", address == null ? new JsonObject() : address);
            answer.add("order_goods_infos", order.getAsJsonArray("goods"));
            return answer;
        });
        app.put("5af13e1eae313", r -> {
            JsonObject order = ownOrder(r);
            return order.has("express") ? order.getAsJsonObject("express")
                    : obj("number", "", "expName", "", "expPhone", "", "deliverystatus", "0", "list", EMPTY);
        });
        // order actions: 11 unpaid, 20 paid, 30 shipped, 40 received, 0 cancelled
        app.put("59759ef7b5277", r -> {
            orderStep(r, "11", "0");
            return EMPTY;
        });
        app.put("5993a924ef5d4", r -> {
            orderStep(r, "30", "40");
            return EMPTY;
        });
        app.put("599524f3bc687", r -> {
            orderStep(r, "20", "20").addProperty("reminded", now());
            return EMPTY;
        });
        app.put("5993ead900ae4", r -> {
            JsonObject order = ownOrder(r);
            if (!"0".equals(str(order, "status")) && !"40".equals(str(order, "status"))) {
                throw new ApiError("该订单不能删除");
            }
            db.delete("orders", o -> o == order);
            return EMPTY;
        });
        // payment: the order is handed to the pay SDK; this stand-in never marks an order paid
        app.put("599bd2dfb0a30", r -> {
            JsonObject order = ownOrder(r);
            // The order string carries only out_trade_no and total_amount and has no signature. A
            // string made for Alipay's app payment also carries app_id, biz_content and a sign, so
            // the pay SDK cannot complete a real payment with this one.
            return obj("orderAlipay", "out_trade_no=" + str(order, "out_trade_no") + "&total_amount=" + str(order, "order_amount"));
        });
        app.put("59a630572e892", r -> {
            JsonObject order = ownOrder(r);
            JsonObject merchant = db.rows("wechat_pay").get(0);
            // The prepayid is the order's own out_trade_no rather than an id issued by WeChat
            // Pay's unified-order call, so the signed fields have the shape the WeChat SDK expects
            // but name no payment that WeChat knows of. The appid, mch_id and key come from the
            // seed's first wechat_pay row.
            JsonObject pay = obj("appid", str(merchant, "appid"), "partnerid", str(merchant, "mch_id"), "prepayid", str(order, "out_trade_no"),
                    "package", "Sign=WXPay", "noncestr", code(16), "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // WeChat's app-pay sign: the fields sorted by key as k=v&..., then &key=<merchant key>, MD5 in upper-case hex
            String signed = pay.keySet().stream().sorted().map(k -> k + "=" + str(pay, k)).collect(java.util.stream.Collectors.joining("&"));
            pay.addProperty("sign", org.apache.commons.codec.digest.DigestUtils.md5Hex(signed + "&key=" + str(merchant, "key")).toUpperCase());
            return pay;
        });
    }

    // ---- decoration: plans, rooms, chosen materials, budgets, bookings -----------------------

    /** Whose selection a call works on: a customer of the steward cloud, or the user. */
    private String owner(Request r) {
        return !r.get("customer_id").isEmpty() ? "c" + r.get("customer_id") : "u" + str(user(r), "user_id");
    }

    private String roomName(String roomType, String index) {
        JsonObject type = db.first("room_types", "room_type", roomType);
        return (type == null ? roomType : str(type, "room_name")) + ("0".equals(index) || index.isEmpty() ? "" : index);
    }

    /** The chosen materials grouped by room, each as CheckMaterialListModel / RoomMaterialModel. */
    private List<JsonObject> chosenByRoom(String owner) {
        Map<String, JsonObject> rooms = new LinkedHashMap<>();
        for (JsonObject chosen : db.where("selections", "owner", owner)) {
            String key = str(chosen, "room_type") + "#" + str(chosen, "roomtype_index");
            JsonObject room = rooms.computeIfAbsent(key, k -> obj("room_type", str(chosen, "room_type"),
                    "roomtype_index", str(chosen, "roomtype_index"), "room_size", str(chosen, "room_size"),
                    "room_name", roomName(str(chosen, "room_type"), str(chosen, "roomtype_index")), "is_add", "1", "material", new JsonArray()));
            room.getAsJsonArray("material").add(chosen);
            room.addProperty("material_num", String.valueOf(room.getAsJsonArray("material").size()));
        }
        return new ArrayList<>(rooms.values());
    }

    /** The saved rooms one by one: type, index within its type ("0" for the only one), size and name. */
    private List<JsonObject> savedRooms(String owner) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject rooms = db.first("my_rooms", "owner", owner);
        if (rooms == null) {
            return out;
        }
        for (Map.Entry<String, JsonElement> type : rooms.getAsJsonObject("all_room").entrySet()) {
            JsonArray list = type.getValue().getAsJsonArray();
            for (int i = 0; i < list.size(); i++) {
                String index = list.size() == 1 ? "0" : String.valueOf(i + 1);
                out.add(obj("room_type", type.getKey(), "roomtype_index", index, "room_size", str(list.get(i).getAsJsonObject(), "size"),
                        "room_name", roomName(type.getKey(), index)));
            }
        }
        return out;
    }

    private List<JsonObject> inRoom(String owner, JsonObject room) {
        return db.where("selections", s -> owner.equals(str(s, "owner")) && str(room, "room_type").equals(str(s, "room_type"))
                && str(room, "roomtype_index").equals(str(s, "roomtype_index")));
    }

    /** How much of a material a room takes: its area for a material sold by the ㎡, else one. */
    private static String quantity(JsonObject material, JsonObject room) {
        return "㎡".equals(str(material, "material_unit")) ? str(room, "room_size") : "1";
    }

    /**
     * The material page's list (RoomMaterialModel): every saved room with one row per material
     * category of the plan: the material chosen for it (if_selected 1), else the plan's first
     * material of the category, unselected.
     */
    private List<JsonObject> materialsByRoom(String owner) {
        String solution = str(planOf(owner), "solution_id");
        Map<String, JsonObject> defaults = new LinkedHashMap<>();
        for (JsonObject material : db.where("materials", "material_solution_id", solution)) {
            defaults.putIfAbsent(str(material, "material_cate_id"), material);
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject room : savedRooms(owner)) {
            JsonArray rows = new JsonArray();
            for (JsonObject material : defaults.values()) {
                JsonObject chosen = inRoom(owner, room).stream()
                        .filter(s -> str(s, "material_cate_id").equals(str(material, "material_cate_id"))).findFirst().orElse(null);
                rows.add(chosen != null
                        ? obj("id", str(chosen, "id"), "material_id", str(chosen, "material_id"), "material_name", str(chosen, "material_name"),
                        "material_num", str(chosen, "material_num"), "material_cate_id", str(chosen, "material_cate_id"),
                        "material_brand", str(chosen, "material_brand"), "if_selected", "1")
                        : obj("material_id", str(material, "material_id"), "material_name", str(material, "material_name"),
                        "material_num", quantity(material, room), "material_cate_id", str(material, "material_cate_id"),
                        "material_brand", str(material, "material_brand"), "if_selected", "0"));
            }
            JsonObject copy = room.deepCopy();
            copy.add("material", rows);
            out.add(copy);
        }
        return out;
    }

    /** A scanned material's rooms (CheckMaterialListModel): every saved room, is_add 1 where the material is already chosen. */
    private List<JsonObject> scanRooms(String owner, JsonObject material) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject room : savedRooms(owner)) {
            JsonObject copy = room.deepCopy();
            copy.addProperty("material_num", quantity(material, room));
            copy.addProperty("is_add", inRoom(owner, room).stream()
                    .anyMatch(s -> str(s, "material_id").equals(str(material, "material_id"))) ? 1 : 0);
            out.add(copy);
        }
        return out;
    }

    /**
     * The cloud routes work on the steward's customer: the one a call sends, else the one the user
     * opened last (the cloud reset, confirm and delete calls send only the user).
     */
    private Route cloud(Route route) {
        return r -> {
            JsonObject user = user(r);
            if (!r.get("customer_id").isEmpty()) {
                user.addProperty("cloud_customer", r.get("customer_id"));
            } else if (user.has("cloud_customer")) {
                r.fields.put("customer_id", str(user, "cloud_customer"));
            } else {
                throw new ApiError("请先选择客户");
            }
            return route.answer(r);
        };
    }

    private JsonObject planOf(String owner) {
        JsonObject plan = db.first("my_plans", "owner", owner);
        if (plan == null) {
            return new JsonObject();
        }
        // the user's rooms as the plan shows them: "2室1厅1厨1卫", the building area and the price so far
        JsonObject rooms = db.first("my_rooms", "owner", owner);
        JsonObject byType = rooms == null ? allRoomTypes(new JsonObject()) : rooms.getAsJsonObject("all_room");
        int bedrooms = byType.getAsJsonArray("zws").size() + byType.getAsJsonArray("cws").size();
        int halls = byType.getAsJsonArray("kt").size() + byType.getAsJsonArray("ct").size();
        int toilets = byType.getAsJsonArray("zwsj").size() + byType.getAsJsonArray("cwsj").size();
        plan.addProperty("rooms", bedrooms + "室" + halls + "厅" + byType.getAsJsonArray("cf").size() + "厨" + toilets + "卫");
        plan.addProperty("rooms_size", rooms == null ? "0" : str(rooms, "actual_size"));
        plan.addProperty("real_room_size", plan.get("rooms_size").getAsString());
        plan.addProperty("total_price", String.format("%.2f", total(owner)));
        plan.addProperty("direct_price", String.format("%.2f", total(owner)));
        // "zws|kt|" and "zws:20|kt:20|", each room ended by "|", as PersonalCustomXlistViewAdapter splits them
        StringBuilder types = new StringBuilder();
        StringBuilder sizes = new StringBuilder();
        for (JsonObject room : savedRooms(owner)) {
            types.append(str(room, "room_type")).append('|');
            sizes.append(str(room, "room_type")).append(':').append(str(room, "room_size")).append('|');
        }
        plan.addProperty("room_list", types.toString());
        plan.addProperty("room_size_list", sizes.toString());
        return plan;
    }

    /** The rooms by type with every one of the eight types present (an empty list when it has none). */
    private static JsonObject allRoomTypes(JsonObject rooms) {
        for (String type : new String[]{"zws", "cws", "kt", "ct", "cf", "yt", "zwsj", "cwsj"}) {
            if (!rooms.has(type)) {
                rooms.add(type, new JsonArray());
            }
        }
        return rooms;
    }

    private double total(String owner) {
        double total = 0;
        for (JsonObject chosen : db.where("selections", "owner", owner)) {
            total += Double.parseDouble(str(chosen, "material_price")) * Double.parseDouble(str(chosen, "material_num"));
        }
        return total;
    }

    private JsonObject checkList(String owner) {
        JsonObject plan = planOf(owner);
        return obj("my_selected_list", obj("id", str(plan, "solution_id"), "solution_id", str(plan, "solution_id"),
                "total_price", String.format("%.2f", total(owner))), "my_selected_list_details", chosenByRoom(owner));
    }

    private void decoration() {
        app.put("5979b3c576028", r -> {
            List<String> letters = new ArrayList<>();
            for (JsonObject city : db.rows("cities")) {
                if (!letters.contains(str(city, "city_letter"))) {
                    letters.add(str(city, "city_letter"));
                }
            }
            return obj("city_letter", letters, "city_list", db.rows("cities"));
        });
        app.put("597eaa3d3242c", r -> db.where("plans", p -> matches(r, p, "region_id")));
        app.put("597e952be69e5", r -> {
            JsonObject plan = db.need("plans", "solution_id", r.get("solution_id"));
            String owner = owner(r);
            db.delete("my_plans", p -> owner.equals(str(p, "owner")));
            JsonObject mine = obj("owner", owner, "solution_id", str(plan, "solution_id"), "solution_name", str(plan, "solution_name"),
                    "user_id", r.get("user_id"), "status", 1);
            db.rows("my_plans").add(mine);
            return obj("solution_id", str(plan, "solution_id"));
        });
        app.put("597ebcf959dec", r -> {
            String owner = owner(r);
            JsonObject sent = JsonParser.parseString(r.get("all_room")).getAsJsonObject();
            JsonObject rooms = allRoomTypes(sent.has("all_room") ? sent.getAsJsonObject("all_room") : sent);
            double size = 0;
            for (Map.Entry<String, JsonElement> type : rooms.entrySet()) {
                for (JsonElement room : type.getValue().getAsJsonArray()) {
                    size += Double.parseDouble(str(room.getAsJsonObject(), "size").isEmpty() ? "0" : str(room.getAsJsonObject(), "size"));
                }
            }
            db.delete("my_rooms", m -> owner.equals(str(m, "owner")));
            JsonObject mine = obj("owner", owner, "status", 1, "actual_size", (int) size, "room_size_name", (int) size + "㎡", "all_room", rooms);
            db.rows("my_rooms").add(mine);
            return obj("status", "1", "actual_size", String.valueOf((int) size), "room_size_name", str(mine, "room_size_name"), "all_room", rooms);
        });
        app.put("597ebb336b025", r -> {
            JsonObject mine = db.first("my_rooms", "owner", owner(r));
            return mine != null ? mine : obj("status", 0, "actual_size", 0, "room_size_name", "", "all_room", allRoomTypes(new JsonObject()));
        });
        app.put("597af32de65f2", r -> db.where("materials", m -> matches(r, m, "material_cate_id")));
        app.put("597ae1d238a01", r -> db.need("materials", "material_id", r.get("goods_id")));
        Route addConfiguration = r -> {
            JsonObject material = db.need("materials", "material_id", r.get("goods_id"));
            JsonObject chosen = obj("owner", owner(r), "room_type", r.get("room_type"), "roomtype_index", r.get("roomtype_index"),
                    "room_size", r.get("room_size"), "material_cate_id", r.get("material_cate_id"), "material_id", str(material, "material_id"),
                    "material_name", str(material, "material_name"), "material_brand", str(material, "material_brand"),
                    "material_spec_id", r.get("spec_id"), "material_spec", str(material, "material_spec_1"),
                    "material_goods_type", str(material, "material_goods_type"),
                    "material_num", r.get("quantity").isEmpty() ? "1" : r.get("quantity"), "material_price", str(material, "material_price"),
                    "material_img", str(material, "material_img"), "material_unit", str(material, "material_unit"),
                    "material_store_id", str(material, "material_store_id"), "material_store_name", str(material, "material_store_name"),
                    "material_add_time", now());
            // a room holds one material of a category: the new one replaces the one chosen before
            db.delete("selections", s -> str(chosen, "owner").equals(str(s, "owner")) && r.get("room_type").equals(str(s, "room_type"))
                    && r.get("roomtype_index").equals(str(s, "roomtype_index")) && r.get("material_cate_id").equals(str(s, "material_cate_id")));
            db.insert("selections", "id", chosen);
            return EMPTY;
        };
        app.put("597ff7fde512f", addConfiguration);
        app.put("597841632cbac", cloud(addConfiguration));
        Route materials = r -> obj("my_plan_info", planOf(owner(r)), "material_list", materialsByRoom(owner(r)));
        app.put("597af42393524", materials);
        app.put("5979457862b0a", cloud(materials));
        Route reset = r -> {
            String owner = owner(r);
            db.delete("selections", s -> owner.equals(str(s, "owner")));
            return EMPTY;
        };
        app.put("597aa27d2df24", reset);
        app.put("59783c7cc550a", cloud(reset));
        Route check = r -> checkList(owner(r));
        app.put("597af3ea74fd2", check);
        app.put("5978321e69aa7", cloud(check));
        Route delete = r -> {
            String owner = owner(r);
            if (db.delete("selections", s -> owner.equals(str(s, "owner")) && r.get("id").equals(str(s, "id"))) == 0) {
                throw new ApiError("材料不存在");
            }
            return EMPTY;
        };
        app.put("597ac925e662c", delete);
        app.put("59782bc70a151", cloud(delete));
        Route scan = r -> {
            JsonObject material = db.need("materials", "material_id", r.get("goods_id"));
            return obj("list", material, "my_selected_list_details", scanRooms(owner(r), material));
        };
        app.put("59816cbbc561b", scan);
        app.put("5977013988111", cloud(scan));
        Route confirm = r -> {
            String owner = owner(r);
            if (db.where("selections", "owner", owner).isEmpty()) {
                throw new ApiError("还未选择材料");
            }
            JsonObject plan = planOf(owner);
            JsonObject rooms = db.first("my_rooms", "owner", owner);
            // the rooms as RecordRoomInfoModel: one flat list of {name, size}, named as the plan rows name them
            JsonArray roomList = new JsonArray();
            for (JsonObject room : savedRooms(owner)) {
                roomList.add(obj("name", str(room, "room_name"), "size", str(room, "room_size")));
            }
            db.insert("budgets", "jh_id", obj("owner", owner, "budget_plan", str(plan, "solution_name"),
                    "budge_price", String.format("%.2f", total(owner)), "budget_time", now(), "my_plan_info", plan,
                    "all_room", obj("status", 1, "actual_size", rooms == null ? 0 : rooms.get("actual_size"),
                            "room_size_name", rooms == null ? "" : str(rooms, "room_size_name"), "all_room", roomList),
                    "my_selected_list_detail", checkList(owner)));
            return EMPTY;
        };
        app.put("597af39610150", confirm);
        app.put("5978244e15b7e", cloud(confirm));
        // 0: the user has made a budget (a plan for the saved rooms), as CloudDecorationActivity reads it
        app.put("597bf6fad27ee", r -> db.first("my_plans", "owner", owner(r)) != null && !savedRooms(owner(r)).isEmpty() ? 0 : 1);
        app.put("597bf9e709ea2", r -> db.where("budgets", "owner", owner(r)));
        app.put("597bffe12e334", r -> db.where("budgets", b -> str(b, "owner").equals(owner(r)) && str(b, "jh_id").equals(r.get("id")))
                .stream().findFirst().orElseThrow(() -> new ApiError("预算不存在")));
        Route mail = r -> {
            db.insert("outbox", "id", obj("to", r.get("email"), "customer_id", r.get("customer_id"), "type", r.get("type"), "time", now()));
            return EMPTY;
        };
        app.put("597eee7a72350", mail);
        app.put("5b974d7a6f63e", mail);
        app.put("597c38e75960b", r -> {
            String owner = owner(r);
            JsonElement sent = JsonParser.parseString(r.get("material_list"));
            JsonElement list = sent.isJsonObject() && sent.getAsJsonObject().has("material_list") ? sent.getAsJsonObject().get("material_list") : sent;
            db.delete("customizations", c -> owner.equals(str(c, "owner")));
            db.rows("customizations").add(obj("owner", owner, "rooms", list));
            return EMPTY;
        });
        app.put("597c325986fcf", r -> {
            JsonObject mine = db.first("customizations", "owner", owner(r));
            // the demands by room as CustomizationListModel: each demand one item, not priced yet
            Map<String, JsonObject> rooms = new LinkedHashMap<>();
            for (JsonElement sent : mine == null ? new JsonArray() : mine.getAsJsonArray("rooms")) {
                JsonObject demand = sent.getAsJsonObject();
                JsonObject room = rooms.computeIfAbsent(str(demand, "room_name") + ":" + str(demand, "room_size"),
                        k -> obj("roomName", roomName(str(demand, "room_name"), "0"), "groundArea", str(demand, "room_size"), "solutionInfoDetails", new JsonArray()));
                room.getAsJsonArray("solutionInfoDetails").add(obj("itemName", str(demand, "room_custom"), "description", str(demand, "room_custom"),
                        "unit", "项", "size", str(demand, "room_size"), "count", "1", "price", "0", "totalPrice", "0"));
            }
            return new ArrayList<>(rooms.values());
        });
        Route book = r -> {
            JsonObject booking = new JsonObject();
            r.fields.forEach(booking::addProperty);
            db.insert("bookings", "id", booking);
            return EMPTY;
        };
        app.put("597c2a360fee4", book);
        app.put("5b3c2fb9edc11", book);
    }

    // ---- steward: projects of customers, stages, photos, payments, changes, checks --------

    /** Photos sent with a multipart call, as the urls they are served at. */
    private List<String> uploaded(Request r) {
        List<String> urls = new ArrayList<>(r.uploads.values());
        if (urls.isEmpty()) {
            throw new ApiError("请选择图片");
        }
        return urls;
    }

    private JsonObject projectPage(List<JsonObject> customers, int page) {
        int size = 10;
        int from = Math.min(customers.size(), Math.max(0, page - 1) * size);
        return obj("intPageIndex", page, "intRecordCount", customers.size(), "intPageCount", (customers.size() + size - 1) / size,
                "data", customers.subList(from, Math.min(customers.size(), from + size)));
    }

    private List<JsonObject> customersOf(String phone) {
        return db.where("customers", c -> phone.equals(str(c, "manager_phone")) || phone.equals(str(c, "custom_phone")));
    }

    private void steward() {
        app.put("5976d200eaf34", r -> db.rows("stages"));
        app.put("59799d4f60b05", r -> projectPage(customersOf(r.get("phone")), Integer.parseInt(r.get("pageindex"))));
        app.put("59799c7cea8a1", r -> projectPage(db.where("customers", c -> customersOf(r.get("phone")).contains(c)
                && str(c, "custom_name").contains(r.get("name")) && (r.get("scode").isEmpty() || "0".equals(r.get("scode")) || r.get("scode").equals(str(c, "scode")))
                && ("0".equals(r.get("year")) || r.get("year").isEmpty() || str(c, "start_date").startsWith(r.get("year")))
                && ("0".equals(r.get("month")) || r.get("month").isEmpty()
                || str(c, "start_date").startsWith(r.get("year") + "-" + String.format("%02d", Integer.parseInt(r.get("month")))))),
                Integer.parseInt(r.get("pageindex"))));
        app.put("5977fb2c628aa", r -> {
            Map<String, JsonObject> places = new LinkedHashMap<>();
            for (JsonObject customer : customersOf(r.get("phone"))) {
                JsonObject place = places.computeIfAbsent(str(customer, "latitudeData") + "," + str(customer, "longitudeData"),
                        k -> obj("latitudeData", str(customer, "latitudeData"), "longitudeData", str(customer, "longitudeData"), "custinfo", new JsonArray()));
                place.getAsJsonArray("custinfo").add(customer);
                place.addProperty("sameCount", String.valueOf(place.getAsJsonArray("custinfo").size()));
            }
            return new ArrayList<>(places.values());
        });
        app.put("5979596da1cab", r -> db.need("customers", "custom_phone", r.get("phone")));
        app.put("59780294d3e73", r -> {
            List<JsonObject> out = new ArrayList<>();
            // a stage is reached up to the customer's stage_done; accepted by a manager (role 2, 3), reviewed by the customer (role 1)
            int reached = Integer.parseInt(str(db.need("customers", "custom_id", r.get("customer_id")), "stage_done"));
            for (JsonObject stage : db.rows("progress_stages")) {
                JsonObject copy = stage.deepCopy();
                List<JsonObject> done = db.where("progress_done", d -> str(d, "customer_id").equals(r.get("customer_id"))
                        && str(d, "jh_id").equals(str(stage, "jh_id")));
                boolean accepted = done.stream().anyMatch(d -> !"1".equals(str(d, "role_id")));
                boolean reviewed = done.stream().anyMatch(d -> "1".equals(str(d, "role_id")));
                copy.addProperty("stage_isdone", Integer.parseInt(str(stage, "displayNum")) <= reached ? "1" : "0");
                copy.addProperty("ProcessEmpFlag", accepted ? "1" : "0");
                copy.addProperty("ProcessOperateFlag", reviewed ? "1" : "0");
                copy.addProperty("stage_state", reviewed ? "已审核" : accepted ? "已验收" : Integer.parseInt(str(stage, "displayNum")) <= reached ? "待验收" : "");
                copy.addProperty("font_color", "0");
                out.add(copy);
            }
            return out;
        });
        app.put("5977febc96d49", r -> {
            db.need("progress_stages", "jh_id", r.get("id"));
            db.insert("progress_done", "n", obj("customer_id", r.get("customer_id"), "jh_id", r.get("id"), "role_id", r.get("role_id"),
                    "tel", r.get("tel"), "time", now()));
            return "提交成功";
        });
        app.put("597801df369de", r -> db.where("progress_files", f -> str(f, "customer_id").equals(r.get("customer_id"))
                && str(f, "parameter_type").equals(r.get("parameter_type"))));
        // project data: budget, contract and design pictures, and the acceptance checks
        app.put("597bf16bd500e", r -> {
            // the answer's keys are the backend's own: 预算 (budget), 合同 (contract), 效果图 (design), 验收 (checks)
            JsonObject data = new JsonObject();
            String[][] kinds = {{"预算", "预算扫描"}, {"合同", "合同扫描"}, {"效果图", "效果图"}};
            for (String[] kind : kinds) {
                data.add(kind[0], array(db.where("project_files", f -> str(f, "customid").equals(r.get("customerID")) && kind[1].equals(str(f, "type")))));
            }
            data.add("验收", array(db.where("checks", "customid", r.get("customerID"))));
            return data;
        });
        app.put("59a11d1ec5658", r -> {
            List<String> urls = uploaded(r);
            for (String url : urls) {
                db.insert("project_files", "id", obj("customid", r.get("customid"), "type", r.get("type"), "path", url));
            }
            return urls;
        });
        app.put("59797f95aaa07", r -> {
            Map<String, JsonObject> weeks = new LinkedHashMap<>();
            for (JsonObject photo : db.where("photos", p -> str(p, "customid").equals(r.get("customerID")) && matches(r, p, "picType"))) {
                weeks.computeIfAbsent(str(photo, "week"), w -> obj("week", w, "path", new JsonArray())).getAsJsonArray("path")
                        .add(obj("编号", str(photo, "photo_code"), "小图片", str(photo, "photo_path")));
            }
            return new ArrayList<>(weeks.values());
        });
        app.put("597962eb5f009", r -> {
            List<String> urls = uploaded(r);
            for (String url : urls) {
                db.insert("photos", "photo_code", obj("customid", r.get("customid"), "week", r.get("week"), "picType", r.get("picType"),
                        "picName", r.get("picName"), "isPublic", r.get("isPublic"), "photo_path", url));
            }
            return urls;
        });
        app.put("59797f5b0e38e", r -> {
            // the ids of the photos picked, joined by commas
            List<String> ids = java.util.Arrays.asList(r.get("id").split(","));
            if (db.delete("photos", p -> ids.contains(str(p, "photo_code"))) == 0) {
                throw new ApiError("图片不存在");
            }
            return EMPTY;
        });
        app.put("59795d275dfbd", r -> db.need("real_pay", "customer_id", r.get("customerID")));
        app.put("5979614e34798", r -> db.need("receivables", "customer_id", r.get("id")));
        app.put("59796082d5650", r -> db.where("payments", p -> str(p, "customer_id").equals(r.get("id")) && matches(r, p, "types")));
        // budget changes and their items
        app.put("5b8ce45f541aa", r -> db.where("changes", c -> str(c, "customid").equals(r.get("customid")) && matches(r, c, "type")));
        app.put("5b8cfa8fdc9ec", r -> {
            // bgName carries the kind: GCBG (engineering, list type 0) or ZCBG (main materials, list type 1), answered by its name;
            // bgjd the stage: yq, er or qt, answered by the name the app offers for it
            List<String> urls = uploaded(r);
            db.insert("changes", "jh_id", obj("customid", r.get("customid"), "type", "ZCBG".equals(r.get("bgName")) ? "1" : "0",
                    "bgjd", "yq".equals(r.get("bgjd")) ? "一期" : "er".equals(r.get("bgjd")) ? "二期" : "其他",
                    "bgName", "ZCBG".equals(r.get("bgName")) ? "主材变更" : "工程变更", "bgTime", r.get("changeTime"), "zcDj", r.get("ChangeMoney"), "bgDemo", r.get("ChangeDesc"),
                    "path", urls));
            return urls;
        });
        app.put("5b8cf9f0d2547", r -> {
            JsonObject change = db.need("changes", "jh_id", r.get("bgid"));
            List<String> urls = uploaded(r);
            urls.forEach(change.getAsJsonArray("path")::add);
            return urls;
        });
        // items of an engineering change (kind 0; type = the part: 0 按实结算部分, 1 其他) or of a main-material change (kind 1)
        app.put("5b8cfb6c45724", r -> db.where("change_items", i -> str(i, "bgid").equals(r.get("bgid")) && str(i, "kind").equals(r.get("type"))));
        app.put("5b8cfae46635f", r -> {
            db.insert("change_items", "jh_id", obj("bgid", r.get("changeId"), "kind", "0", "type", "0".equals(r.get("subId")) ? "按实结算部分" : "其他",
                    "bgContent", r.get("changeCon"), "preNum", r.get("preNum"), "nowNum", r.get("nowNum"), "dj", r.get("price")));
            return "提交成功";
        });
        app.put("5b8cfb279dd32", r -> {
            db.insert("change_items", "jh_id", obj("bgid", r.get("changeId"), "kind", "1",
                    "bgName", r.get("changeName"), "pp", r.get("pp"), "bgContent", r.get("changeCon"), "bgdetialDw", r.get("dw"),
                    "num", r.get("num"), "bgdj", r.get("price")));
            return "提交成功";
        });
        // acceptance checks, start and delay papers, construction photos, materials on site
        app.put("5b8cf8e0aabdb", r -> db.where("checks", "customid", r.get("customid")));
        app.put("5b8cf93ab3e35", r -> {
            JsonObject check = db.where("checks", c -> str(c, "customid").equals(r.get("customid")) && str(c, "ysType").equals(r.get("ysType")))
                    .stream().findFirst().orElseThrow(() -> new ApiError("验收项不存在"));
            check.addProperty("验收日期", r.get("ysdate"));
            check.addProperty("是否完成", "1");
            List<String> urls = uploaded(r);
            check.addProperty("路径", urls.get(0));
            return urls;
        });
        app.put("5b8ce6ed1b680", r -> db.where("kgd", k -> str(k, "customid").equals(r.get("customid")) && matches(r, k, "type")));
        app.put("5b8ce769e0351", r -> {
            List<String> urls = uploaded(r);
            for (String url : urls) {
                db.insert("kgd", "id", obj("customid", r.get("customid"), "type", "1", "fileType", "1", "fileUrl", url, "isAudit", "0",
                        "uploadTime", now(), "sjkgTime", r.get("htkgTime"), "yjjg_time", r.get("yjjgTime")));
            }
            return urls;
        });
        app.put("5b8cf84a3b120", r -> {
            List<String> urls = uploaded(r);
            for (String url : urls) {
                db.insert("kgd", "id", obj("customid", r.get("customid"), "type", "2", "fileType", "2", "fileUrl", url, "isAudit", "0",
                        "uploadTime", now(), "applyTime", now(), "days", r.get("days")));
            }
            return urls;
        });
        app.put("5b6d5d9db4325", r -> db.rows("construct_types"));
        app.put("5b8ce680dfd17", r -> db.where("construct_photos", p -> str(p, "customid").equals(r.get("customid")) && str(p, "picCode").equals(r.get("type"))));
        app.put("5b8ce5c37c90e", r -> {
            List<String> urls = uploaded(r);
            for (String url : urls) {
                db.insert("construct_photos", "id", obj("customid", r.get("customid"), "picCode", r.get("type"), "url", url));
            }
            return urls;
        });
        app.put("5b6d604fafbbe", r -> db.where("en_materials", m -> str(m, "customid").equals(r.get("customid")) && matches(r, m, "subid")));
        app.put("5b597c84da1f7", r -> db.where("decoration_materials", "custid", r.get("custid")));
        app.put("5b568bfe7f140", r -> db.need("decoration_offers", "custid", r.get("custid")));
    }
}

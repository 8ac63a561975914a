/*
 * Serves an HTTP API on the loopback address from a single in-memory state, which is loaded from
 * /cloud.json on the first start call and reused by later calls. Every request goes through one
 * synchronized handler. /api requests are dispatched on their "t" field and answered as {code,
 * data}, with Fail turned into its error code. The other routes serve event pictures, record
 * reported alarms, count network-test upload bytes and return issued verification codes, and
 * unknown paths get a 404.
 */
package com.elladex.stub.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Stands in for the cloud service: accounts, device binding and sharing, verification codes,
 * alarm-push settings and alarm events, firmware versions and network tests. An HTTP server on
 * 127.0.0.1 (a free port) whose state is seeded from /cloud.json and held in memory.
 * <pre>
 * POST /api            JSON request with its type in "t"; answers {"code": 0 or error, "data": ...}
 * GET  /pic/{id}/{n}   picture n of alarm event id (JPEG)
 * POST /alarm?sn=&amp;channel=&amp;type=[&amp;name=]   a device reports an alarm; the body is its picture
 * POST /nettest/{sn}   a device's test upload; the bytes received give the result
 * GET  /mail?to=       the last verification code sent to an address or number
 * </pre>
 * Error codes: 1 unknown account, 2 wrong password, 3 wrong verification code, 4 unknown device
 * or registration code, 5 device already bound, 6 device not on this account, 7 account exists,
 * 8 unknown request, 9 test result not ready, 10 cannot share with that account.
 */
public class CloudServer {

    static class Account {
        String user, password, uid, email, mobile;
    }

    static class Device {
        String sn, name, ip, user, password, code, owner;
        int type, port, delay;
        List<String> sharedTo = new ArrayList<>(), push = new ArrayList<>();
    }

    static class Event {
        int id, channel, minutesAgo, pictures;
        String sn, type, channelName;
        long time;
        transient List<byte[]> pics = new ArrayList<>();
    }

    static class Data {
        List<Account> accounts;
        List<Device> devices;
        List<Event> events;
        Map<String, String> firmware;
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code) {
            this.code = code;
        }
    }

    private static final Gson GSON = new Gson();
    private static String base;
    private static Data data;
    private static final Map<String, String> codes = new HashMap<>();
    /** sn → {bytes expected, bytes received} of the running network test. */
    private static final Map<String, long[]> tests = new HashMap<>();
    private static final Random random = new Random();

    /** Starts the server once; returns its base URL, e.g. http://127.0.0.1:40123. */
    public static synchronized String start() {
        if (base != null) {
            return base;
        }
        System.setProperty("java.awt.headless", "true");
        try {
            data = GSON.fromJson(new InputStreamReader(CloudServer.class.getResourceAsStream("/cloud.json"),
                    StandardCharsets.UTF_8), Data.class);
            long now = System.currentTimeMillis();
            for (Event e : data.events) {
                e.time = now - e.minutesAgo * 60000L;
            }
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", CloudServer::serve);
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return base;
    }

    private static synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String kv : query.split("&")) {
                String[] p = kv.split("=", 2);
                q.put(p[0], p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
            }
        }
        byte[] body = readAll(ex.getRequestBody());
        byte[] out;
        try {
            out = route(path, q, body);
        } catch (Fail f) {
            out = answer(f.code, null);
        }
        String type = path.startsWith("/pic/") ? "image/jpeg"
                : path.equals("/mail") ? "text/plain" : "application/json; charset=utf-8";
        ex.getResponseHeaders().set("Content-Type", type);
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private static byte[] route(String path, Map<String, String> q, byte[] body) throws IOException {
        if (path.equals("/api")) {
            return answer(0, dispatch(GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class)));
        } else if (path.startsWith("/pic/")) {
            String[] p = path.split("/");
            return picture(Integer.parseInt(p[2]), Integer.parseInt(p[3]));
        } else if (path.equals("/alarm")) {
            return report(q, body);
        } else if (path.startsWith("/nettest/") && tests.containsKey(path.substring(9))) {
            tests.get(path.substring(9))[1] += body.length;
            return answer(0, null);
        } else if (path.equals("/mail") && codes.containsKey(q.get("to"))) {
            return codes.get(q.get("to")).getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }

    private static byte[] answer(int code, JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.add("data", value);
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static JsonElement dispatch(JsonObject r) {
        String t = s(r, "t");
        switch (t) {
            case "Login":
                return GSON.toJsonTree(auth(r).uid);
            case "Register": // change of password: the old one (p) is checked, np replaces it
                auth(r).password = s(r, "np");
                return null;
            case "Vertify":
                return verify(r);
            case "DeviceList": {
                Account a = auth(r);
                JsonArray list = new JsonArray();
                for (Device d : data.devices) {
                    if (visible(d, a) && (s(r, "sn").isEmpty() || d.sn.equals(s(r, "sn")))) {
                        list.add(deviceJson(d, a));
                    }
                }
                return list;
            }
            case "Bind": {
                Account a = auth(r);
                Device d = null;
                for (Device x : data.devices) {
                    if (x.code != null && x.code.equalsIgnoreCase(s(r, "code"))) {
                        d = x;
                    }
                }
                if (d == null) {
                    throw new Fail(4);
                }
                if (d.owner != null) {
                    throw new Fail(5);
                }
                d.owner = a.uid;
                return deviceJson(d, a);
            }
            case "Unbind": {
                Device d = owned(r, auth(r));
                d.owner = null;
                d.sharedTo.clear();
                d.push.clear();
                return null;
            }
            case "Share": {
                Account a = auth(r);
                Device d = owned(r, a);
                Account target = find(s(r, "st"));
                if (target == null) {
                    throw new Fail(1);
                }
                if (target == a || d.sharedTo.contains(target.uid)) {
                    throw new Fail(10);
                }
                d.sharedTo.add(target.uid);
                return null;
            }
            case "ShareCancel": {
                // of "true": the owner withdraws the share of device n from account st;
                // otherwise the account it was shared to gives device n (name or serial) back.
                Account a = auth(r);
                String n = s(r, "n");
                if ("true".equals(s(r, "of"))) {
                    Account target = find(s(r, "st"));
                    Device d = owned(r, a);
                    if (target == null || !d.sharedTo.remove(target.uid)) {
                        throw new Fail(6);
                    }
                    return null;
                }
                for (Device d : data.devices) {
                    if ((n.equals(d.sn) || n.equals(d.name)) && d.sharedTo.remove(a.uid)) {
                        d.push.remove(a.uid);
                        return null;
                    }
                }
                throw new Fail(6);
            }
            case "AlarmPush": {
                Account a = auth(r);
                Device d = device(s(r, "sn"));
                if (!visible(d, a)) {
                    throw new Fail(6);
                }
                d.push.remove(a.uid);
                if ("true".equals(s(r, "on"))) {
                    d.push.add(a.uid);
                }
                return null;
            }
            case "AlarmList":
                return alarms(auth(r));
            case "Version": {
                String v = s(r, "v");
                String latest = v;
                for (Map.Entry<String, String> e : data.firmware.entrySet()) {
                    if (v.startsWith(e.getKey())) {
                        latest = e.getValue();
                    }
                }
                return GSON.toJsonTree(latest);
            }
            case "nettest": {
                Device d = device(s(r, "sn"));
                tests.put(d.sn, new long[]{Long.parseLong(s(r, "size")) * Long.parseLong(s(r, "num")), 0});
                JsonObject o = new JsonObject();
                o.addProperty("sn", d.sn);
                o.addProperty("url", base + "/nettest/" + d.sn);
                return o;
            }
            case "nettestresult": {
                long[] test = tests.get(s(r, "sn"));
                if (test == null || test[1] == 0) {
                    throw new Fail(9);
                }
                JsonObject o = new JsonObject();
                o.addProperty("sn", s(r, "sn"));
                o.addProperty("sizeper", String.valueOf(Math.min(10000, test[1] * 10000 / test[0])));
                return o;
            }
            case "netdelay": {
                Device d = device(s(r, "sn"));
                JsonObject o = new JsonObject();
                o.addProperty("sn", d.sn);
                o.addProperty("delay", String.valueOf(d.delay));
                return o;
            }
            default:
                throw new Fail(8);
        }
    }

    /** Issues a code (c empty) or checks one. cf "true" asks a code for a new account. */
    private static JsonElement verify(JsonObject r) {
        String to = s(r, "e").isEmpty() ? s(r, "m") : s(r, "e");
        String c = s(r, "c");
        if (c.isEmpty()) {
            boolean exists = find(to) != null;
            if ("true".equals(s(r, "cf")) == exists) {
                throw new Fail(exists ? 7 : 1);
            }
            codes.put(to, String.format("%06d", random.nextInt(1000000)));
        } else if (c.equals(codes.get(to))) {
            codes.remove(to);
        } else {
            throw new Fail(3);
        }
        return null;
    }

    private static JsonArray alarms(Account a) {
        JsonArray list = new JsonArray();
        for (Event e : data.events) {
            Device d = device(e.sn);
            if (visible(d, a) && d.push.contains(a.uid)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", e.id);
                o.addProperty("deviceId", d.sn);
                o.addProperty("deviceName", d.name);
                o.addProperty("channel", e.channel);
                o.addProperty("channelName", e.channelName);
                o.addProperty("type", e.type);
                o.addProperty("time", String.valueOf(e.time));
                JsonArray pics = new JsonArray();
                for (int i = 0; i < e.pictures; i++) {
                    pics.add(base + "/pic/" + e.id + "/" + i);
                }
                o.add("pics", pics);
                list.add(o);
            }
        }
        return list;
    }

    private static byte[] report(Map<String, String> q, byte[] picture) {
        Device d = device(q.get("sn"));
        Event e = new Event();
        for (Event x : data.events) {
            e.id = Math.max(e.id, x.id);
        }
        e.id++;
        e.sn = d.sn;
        e.channel = Integer.parseInt(q.get("channel"));
        e.channelName = q.containsKey("name") ? q.get("name") : "Channel " + e.channel;
        e.type = q.get("type");
        e.time = System.currentTimeMillis();
        e.pictures = 1;
        e.pics.add(picture);
        data.events.add(e);
        return answer(0, GSON.toJsonTree(e.id));
    }

    /** The stored picture, or one drawn for a seeded event: device, channel, type and time. */
    private static byte[] picture(int id, int n) throws IOException {
        for (Event e : data.events) {
            if (e.id == id && n < e.pictures) {
                if (n < e.pics.size()) {
                    return e.pics.get(n);
                }
                BufferedImage img = new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(new Color(40, 44, 52));
                g.fillRect(0, 0, 640, 360);
                g.setColor(Color.WHITE);
                g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
                g.drawString(device(e.sn).name + " - " + e.channelName, 30, 140);
                g.drawString(e.type + " " + (n + 1) + "/" + e.pictures, 30, 190);
                g.drawString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(e.time)), 30, 240);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "jpg", out);
                return out.toByteArray();
            }
        }
        return null;
    }

    private static JsonObject deviceJson(Device d, Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("deviceId", d.sn);
        o.addProperty("n", d.name);
        o.addProperty("sn", d.sn);
        o.addProperty("du", d.user);
        o.addProperty("uid", a.uid);
        o.addProperty("sf", String.valueOf(!a.uid.equals(d.owner)));
        o.addProperty("loginType", 1);
        o.addProperty("byDVRType", d.type);
        o.addProperty("addWay", 2);
        o.addProperty("push", d.push.contains(a.uid));
        JsonObject login = new JsonObject();
        login.addProperty("ip", d.ip);
        login.addProperty("port", d.port);
        login.addProperty("userName", d.user);
        login.addProperty("passWord", d.password);
        o.add("loginInfoBean", login);
        return o;
    }

    private static Account auth(JsonObject r) {
        Account a = find(s(r, "u"));
        if (a == null) {
            throw new Fail(1);
        }
        if (!a.password.equalsIgnoreCase(s(r, "p"))) {
            throw new Fail(2);
        }
        return a;
    }

    /** The account whose user name, e-mail address or mobile number is name. */
    private static Account find(String name) {
        for (Account a : data.accounts) {
            if (name.equals(a.user) || name.equals(a.email) || name.equals(a.mobile)) {
                return a;
            }
        }
        return null;
    }

    private static Device device(String sn) {
        for (Device d : data.devices) {
            if (d.sn.equals(sn)) {
                return d;
            }
        }
        throw new Fail(4);
    }

    private static Device owned(JsonObject r, Account a) {
        Device d = device(s(r, "sn"));
        if (!a.uid.equals(d.owner)) {
            throw new Fail(6);
        }
        return d;
    }

    private static boolean visible(Device d, Account a) {
        return a.uid.equals(d.owner) || d.sharedTo.contains(a.uid);
    }

    private static String s(JsonObject r, String key) {
        JsonElement e = r.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}

// Stand-in for the app's backend API (tests and the start only): a JDK HttpServer on the loopback
// address that answers every endpoint the app calls from in-memory state
// seeded from seed.json, and serves placeholder images for the image names in that data.
//
// Seeded users (see seed.json):
//  - USER_EMAIL / USER_PASSWORD (Ana, id 17, English, "$"): tour active with tour questions, so
//    login answers tour.active 1 and siteVisitImplement.login_credited 0 (never credited); all nine
//    programmes; Kitchen at 90 of 100 points, so a credited Kitchen answer levels up.
//  - USER2_EMAIL / USER2_PASSWORD (Luis, id 18, Spanish, "kWh"): tour already done (tour.active 0);
//    credited once a day, so his first login of a day answers login_credited 1 with the popup
//    fields and adds the credit points, later logins that day 0; programmes 1, 2, 5 and 7 only.
// Organisations: 1 and 2 take donations (rewards 1 and 2), 3 is a vendor (gift cards; not listed
// in Community), 4 has no donation set up yet (listed in Community with no Reward).
package com.peltezo.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.peltezo.backend.Data.Reminder;
import com.peltezo.backend.Data.Seed;
import com.peltezo.backend.Data.Testimonial;
import com.peltezo.backend.Data.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StubBackend {
    public static final String USER_EMAIL = "ana@example.com";
    public static final String USER_PASSWORD = "saver123";
    public static final String USER2_EMAIL = "luis@example.com";
    public static final String USER2_PASSWORD = "ahorro456";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final int[] PALETTE = {0x2E7D32, 0x1565C0, 0xEF6C00, 0x6A1B9A, 0x00838F, 0xC62828, 0x9E9D24};

    private final HttpServer server;
    private final Api api;
    private final Map<String, Map<String, String>> lastParams = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();
    private final Map<String, Object[]> nextReplies = new HashMap<>();

    private StubBackend(HttpServer server, Seed seed) {
        this.server = server;
        this.api = new Api(seed, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        server.createContext("/", this::serve);
    }

    /** Binds the loopback address on a free port, loads seed.json afresh and starts serving. */
    public static StubBackend start() throws IOException {
        Seed seed;
        try (InputStream in = StubBackend.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IOException("seed.json not found beside StubBackend");
            seed = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        }
        for (String email : List.of(USER_EMAIL, USER2_EMAIL))
            if (seed.users.stream().noneMatch(u -> u.email.equals(email))) throw new IOException("seed.json lacks user " + email);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        StubBackend b = new StubBackend(server, seed);
        server.start();
        return b;
    }

    /** e.g. "http://127.0.0.1:PORT/api/": the app posts to this + "name.json". */
    public String apiBaseUrl() { return api.base + "api/"; }

    public void stop() { server.stop(0); }

    // ---------------------------------------------------------------- read accessors for tests

    private static String key(String endpoint) { return endpoint.endsWith(".json") ? endpoint.substring(0, endpoint.length() - 5) : endpoint; }

    /** Parameters of the last request to the endpoint ("dashboard" or "dashboard.json"), or null. */
    public synchronized Map<String, String> lastParams(String endpoint) { return lastParams.get(key(endpoint)); }

    public synchronized int requestCount(String endpoint) { return counts.getOrDefault(key(endpoint), 0); }

    /**
     * The endpoint's next request gets this reply in place of its own (as a proxy or an older
     * server would send it): the status and body as given, JSON when the body starts with "{".
     */
    public synchronized void replyNext(String endpoint, int status, String body) { nextReplies.put(key(endpoint), new Object[]{status, body}); }

    /** Makes the app's "1.1" outdated when set higher: read endpoints then recommend an upgrade. */
    public synchronized void setCurrentAppVersion(String version) { api.currentVersion = version; }

    /** Sets the user's monthly usage target, in kWh: a low one puts this month's usage over it. */
    public synchronized void setMonthlyTarget(String email, double kwh) { user(email).monthlyTargetKwh = kwh; }

    private User user(String email) {
        User u = api.userByEmail(email);
        if (u == null) throw new IllegalArgumentException("no user " + email);
        return u;
    }

    public synchronized int points(String email) { return user(email).points; }

    public synchronized int categoryPoints(String email, String category) { return user(email).catPoints(category); }

    public synchronized double cashback(String email) { return user(email).cashback; }

    /** The running reminder (habitId, time, days, notification, weeks, completed, skipped, total), or null. */
    public synchronized Map<String, String> activeReminder(String email) {
        Reminder r = api.activeReminder(user(email));
        if (r == null) return null;
        return Map.of("id", "" + r.id, "habitId", "" + r.habitId, "time", r.time, "days", String.join(",", r.days),
                "notification", String.join(",", r.notification), "weeks", "" + r.weeks, "completed", "" + r.completed,
                "skipped", "" + r.skipped, "total", "" + r.total());
    }

    /** The usage alert (type, value, notification), or null. */
    public synchronized Map<String, String> usageAlert(String email) {
        Data.Alert a = user(email).alert;
        return a == null ? null : Map.of("type", a.type, "value", a.value, "notification", a.notification);
    }

    public synchronized Integer rewardGoal(String email) { return user(email).rewardGoal; }

    /** Testimonial texts, newest first. */
    public synchronized List<String> testimonials() {
        List<String> l = new ArrayList<>();
        for (Testimonial t : api.s.testimonials) l.add(t.text);
        return l;
    }

    /** The temporary password that forgotPassword made, or null. */
    public synchronized String temporaryPassword(String email) { return user(email).tempPassword; }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) { api(ex, path.substring(5)); return; }
            String[] parts = path.split("/");
            if (parts.length == 3 && List.of("img", "uploads", "theme").contains(parts[1])) {
                String name = parts[2];
                int rgb = PALETTE[Math.floorMod(name.hashCode(), PALETTE.length)];
                if (name.endsWith(".svg")) send(ex, 200, "image/svg+xml", svg(rgb));
                else send(ex, 200, "image/png", png(48, 48, rgb));
            } else if (parts.length == 3 && parts[1].equals("page")) {
                send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>" + parts[2] + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void api(HttpExchange ex, String file) throws IOException {
        String name = key(file);
        JsonObject out;
        int status = 200;
        synchronized (this) {
            if (!api.knows(name)) {
                status = 404;
                out = Api.o("message", "Unknown endpoint: " + file);
            } else {
                Map<String, String> p = params(ex);
                counts.merge(name, 1, Integer::sum);
                lastParams.put(name, p);
                Object[] given = nextReplies.remove(name);
                if (given != null) {
                    String body = (String) given[1];
                    send(ex, (Integer) given[0], (body.startsWith("{") ? "application/json" : "text/plain") + "; charset=utf-8",
                            body.getBytes(StandardCharsets.UTF_8));
                    return;
                }
                try {
                    out = api.handle(name, p);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    status = 500;
                    out = Api.o("message", "Server error: " + e);
                }
                // the upload task reads only result.message, also on failure
                if (name.equals("uploadImage") && out.has("result") && !out.getAsJsonObject("result").has("message"))
                    out.getAsJsonObject("result").addProperty("message",
                            out.get(out.get("tokenError").getAsString().isEmpty() ? "message" : "tokenError").getAsString());
            }
        }
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    /** Query and body parameters: form-encoded, or multipart (a file part "x" gives x=filename, x.size, x.type). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        decodeForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (type.startsWith("multipart/") && b >= 0) multipart(body, type.substring(b + 9).replace("\"", "").split(";")[0].trim(), p);
        else decodeForm(new String(body, StandardCharsets.UTF_8), p);
        return p;
    }

    private static void decodeForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> p) {
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        String delim = "--" + boundary;
        int pos = all.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (all.startsWith("--", start)) break;
            int headEnd = all.indexOf("\r\n\r\n", start);
            int next = all.indexOf("\r\n" + delim, headEnd < 0 ? start : headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = all.substring(start, headEnd);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (name != null) {
                if (file == null) p.put(name, new String(data, StandardCharsets.UTF_8));
                else {
                    p.put(name, file);
                    p.put(name + ".size", String.valueOf(data.length));
                    String ct = "";
                    for (String line : head.split("\r\n"))
                        if (line.toLowerCase().startsWith("content-type:")) ct = line.substring(13).trim();
                    p.put(name + ".type", ct);
                }
            }
            pos = next + 2;
        }
    }

    private static String attr(String head, String attr) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + attr + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    // ---------------------------------------------------------------- placeholder images

    private static byte[] svg(int rgb) {
        return String.format("<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 48 48\">"
                + "<circle cx=\"24\" cy=\"24\" r=\"22\" fill=\"#%06X\"/></svg>", rgb).getBytes(StandardCharsets.UTF_8);
    }

    /** A w x h RGB PNG: a disc of the colour on a light tint of it. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0); // filter: none
                for (int x = 0; x < w; x++) {
                    double dx = x - w / 2.0 + 0.5, dy = y - h / 2.0 + 0.5;
                    boolean in = dx * dx + dy * dy <= (w * 0.4) * (h * 0.4);
                    for (int shift = 16; shift >= 0; shift -= 8) {
                        int c = (rgb >> shift) & 0xFF;
                        z.write(in ? c : c + (255 - c) * 3 / 4);
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, w); writeInt(ihdr, h);
        ihdr.write(new byte[] {8, 2, 0, 0, 0}); // 8-bit RGB
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream o, int v) {
        o.write(v >>> 24); o.write(v >>> 16); o.write(v >>> 8); o.write(v);
    }
}

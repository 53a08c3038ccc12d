// Stand-in for the app's PHP backend: every *.php endpoint of utils/APIClient on loopback, state in memory seeded from seed.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

/**
 * Answers POST /&lt;name&gt;.php with the JSON shapes the app's screens parse, GET /uploads/&lt;file&gt;
 * with uploaded picture bytes and GET /portal/tracking.php, /portal/webapp.php?id=.. with plain HTML.
 */
public class StandInServer {
    private static HttpServer server;
    private static JsonObject db;
    private static final Random RND = new Random();
    private static final Map<String, String> OTPS = new HashMap<>();
    private static final Map<String, byte[]> UPLOADS = new HashMap<>();
    private static final String[] SHIP_KEYS = {"drs_id", "awb_no", "doc_type", "bk_qty", "bk_weight", "to_name", "to_phone",
            "to_pincode", "delv_status", "uds_id", "adrs_image", "rcvd_name", "rel_id", "ud_name", "ud_phone", "correct_sc",
            "pod_image", "sign_image", "other_image", "rto_image", "msrt_image", "otp", "cod_amount", "pay_type", "make_call",
            "otp_check", "pin", "dtm", "delv_dtm"};
    private static final String[] DELIVERY_KEYS = {"delv_status", "delv_action", "uds_id", "rcvd_name", "rel_id", "ud_name",
            "ud_phone", "correct_sc", "pod_image", "sign_image", "other_image", "rto_image", "msrt_image", "latitude",
            "longitude", "delv_by", "mobid"};
    private static final String[] BOOKING_KEYS = {"bkid", "bkdate", "bkdtm", "awbno", "custid", "refno", "frmname", "frmadd1",
            "frmadd2", "frmpincode", "frmphone", "toname", "toadd1", "toadd2", "toarea", "topincode", "tophone", "goodsname",
            "goodsvalue", "doctype", "transmode", "qty", "weight", "volweight", "adrsimage"};

    public static void main(String[] args) throws InterruptedException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Stand-in server on http://127.0.0.1:" + port + "/");
        Thread.currentThread().join();
    }

    /** Starts the server once per JVM (0 = a free port) and returns its port. */
    public static synchronized int start(int port) {
        if (server != null) return server.getAddress().getPort();
        try {
            load(Path.of(System.getProperty("standin.seed", "stubs/server/seed.json")));
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    // ---------------------------------------------------------------- state

    private static void load(Path seed) throws IOException {
        db = JsonParser.parseString(Files.readString(seed)).getAsJsonObject();
        int bkid = 0;
        for (JsonObject b : rows("bookings")) {
            b.addProperty("bkid", String.valueOf(++bkid));
            stamp(b, s(b, "dtm"));
        }
        for (JsonObject d : rows("drs")) {
            if (s(d, "dtm").isEmpty()) d.addProperty("dtm", now());
            JsonElement awbs = d.remove("awbs");
            if (awbs != null) for (JsonElement a : awbs.getAsJsonArray()) {
                JsonObject sh = newShipment(d, a.getAsJsonObject());
                if (!s(sh, "delv_status").equals("0") && s(sh, "delv_dtm").isEmpty()) sh.addProperty("delv_dtm", now());
                t("shipments").add(sh);
            }
        }
    }

    private static JsonArray t(String table) {
        if (!db.has(table)) db.add(table, new JsonArray());
        return db.getAsJsonArray(table);
    }

    private static List<JsonObject> rows(String table) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : t(table)) r.add(e.getAsJsonObject());
        return r;
    }

    private static List<JsonObject> rows(String table, Predicate<JsonObject> p) {
        List<JsonObject> r = rows(table);
        r.removeIf(p.negate());
        return r;
    }

    private static JsonObject find(String table, String key, String value) {
        for (JsonObject r : rows(table)) if (!value.isEmpty() && s(r, key).equalsIgnoreCase(value)) return r;
        return null;
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) r.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) r.addProperty((String) kv[i], (Number) v);
            else r.addProperty((String) kv[i], v == null ? "" : v.toString());
        }
        return r;
    }

    private static JsonArray a(JsonElement... els) {
        JsonArray r = new JsonArray();
        for (JsonElement e : els) r.add(e);
        return r;
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) r.addProperty(k, s(src, k));
        return r;
    }

    private static JsonObject st(boolean ok, String msg) {
        return o("status", ok ? "1" : "0", "msg", msg);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static void stamp(JsonObject booking, String dtm) {
        String when = dtm.length() >= 10 ? dtm : now();
        booking.addProperty("bkdtm", when);
        booking.addProperty("bkdate", when.substring(0, 10));
    }

    private static int nextId(String table, String key) {
        int max = 0;
        for (JsonObject r : rows(table)) max = Math.max(max, (int) num(s(r, key)));
        return max + 1;
    }

    private static double num(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** An AWB number: 11 digits whose last digit is the first ten (as a number) modulo 7. */
    static boolean validAwb(String awb) {
        return awb.matches("\\d{11}") && Long.parseLong(awb.substring(0, 10)) % 7 == awb.charAt(10) - '0';
    }

    static String awb(long firstTen) {
        return String.format("%010d", firstTen) + firstTen % 7;
    }

    private static boolean booked(String awb) {
        return find("bookings", "awbno", awb) != null;
    }

    private static boolean listed(String list, String awb) {
        return awb.length() >= 2 && Arrays.asList(s(db, list).split(",")).contains(awb.substring(0, 2));
    }

    private static JsonObject user(Map<String, String> f) {
        return find("users", "log_id", f.getOrDefault("log_id", ""));
    }

    private static boolean isCustomer(JsonObject u) {
        return s(u, "group_type").equals("C");
    }

    /** A customer login's own customer; null for staff. */
    private static JsonObject custOf(JsonObject u) {
        return isCustomer(u) ? find("customers", "cust_id", s(u, "cust_id")) : null;
    }

    /** Staff see the customers of their group (and the walk-in one); a customer sees itself. */
    private static List<JsonObject> customersOf(JsonObject u) {
        if (u == null) return new ArrayList<>();
        if (isCustomer(u)) return rows("customers", c -> s(c, "cust_id").equals(s(u, "cust_id")));
        return rows("customers", c -> s(c, "group_id").isEmpty() || s(c, "group_id").equals(s(u, "group_id")));
    }

    private static List<JsonObject> pendingPickups(JsonObject u, String custId) {
        List<String> ids = new ArrayList<>();
        for (JsonObject c : customersOf(u)) ids.add(s(c, "cust_id"));
        return rows("pickups", p -> s(p, "pickupstatus").equals("0") && ids.contains(s(p, "cust_id"))
                && (custId.isEmpty() || custId.equals("0") || custId.equals(s(p, "cust_id"))));
    }

    private static String areaName(String id) {
        return s(find("areas", "da_id", id), "da_name");
    }

    private static JsonObject pincode(String pin) {
        return find("pincodes", "pincode", pin);
    }

    private static void makePin(JsonObject sh) {
        String pin = String.format("%04d", RND.nextInt(10000));
        sh.addProperty("pin", pin);
        System.out.println("Delivery PIN for " + s(sh, "awb_no") + ": " + pin);
    }

    /** A run-sheet shipment from a DRSListDataModel row (or a seed row), filled from the booking of that AWB. */
    private static JsonObject newShipment(JsonObject drs, JsonObject row) {
        JsonObject bk = find("bookings", "awbno", s(row, "awb_no"));
        boolean docs = s(drs, "doc_type").equals("D");
        JsonObject sh = o("drs_id", s(drs, "drs_id"), "doc_type", s(drs, "doc_type"),
                "bk_qty", !s(bk, "qty").isEmpty() ? s(bk, "qty") : "1",
                "bk_weight", !s(bk, "weight").isEmpty() ? s(bk, "weight") : docs ? "0.250" : "1.000",
                "to_name", s(bk, "toname"), "to_phone", s(bk, "tophone"), "to_pincode", s(bk, "topincode"),
                "adrs_image", s(bk, "adrsimage"), "cod_amount", !s(bk, "cod_amount").isEmpty() ? s(bk, "cod_amount") : "0",
                "pay_type", !s(bk, "pay_type").isEmpty() ? s(bk, "pay_type") : "0",
                "delv_status", "0", "uds_id", "0", "rel_id", "0", "make_call", "YES", "dtm", s(drs, "dtm"));
        for (String k : SHIP_KEYS) if (!sh.has(k)) sh.addProperty(k, "");
        for (Map.Entry<String, JsonElement> e : row.entrySet())
            if (!s(row, e.getKey()).isEmpty()) sh.addProperty(e.getKey(), s(row, e.getKey()));
        sh.addProperty("otp_check", s(sh, "otp").isEmpty() ? "N" : "Y");
        if (listed("otpserial", s(sh, "awb_no")) && s(sh, "pin").isEmpty()) makePin(sh);
        return sh;
    }

    private static JsonObject storeBooking(JsonObject row, String awb, JsonObject cust) {
        JsonObject b = row.deepCopy();
        b.addProperty("awbno", awb);
        if (cust != null) b.addProperty("custid", s(cust, "cust_id"));
        b.addProperty("bkid", String.valueOf(nextId("bookings", "bkid")));
        stamp(b, s(row, "dtm"));
        t("bookings").add(b);
        return b;
    }

    /** The next valid AWB after this one that is not booked yet (the next label of a pre-printed roll). */
    private static String nextFree(String awb) {
        if (!validAwb(awb)) return "";
        long n = Long.parseLong(awb.substring(0, 10));
        while (booked(awb(++n))) ;
        return awb(n);
    }

    // ---------------------------------------------------------------- http

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        // like a web server's request size limit (-Dstandin.body_limit, bytes; 8 MB unless set)
        if (body.length > Long.getLong("standin.body_limit", 8 << 20)) {
            send(ex, 413, "text/plain", "Request Entity Too Large".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.startsWith("/uploads/")) {
            byte[] b;
            synchronized (StandInServer.class) {
                b = UPLOADS.get(path.substring(9));
            }
            if (b == null) send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, path.matches("(?i).*\\.png") ? "image/png" : "image/jpeg", b);
            return;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        String html = null;
        JsonElement answer = null;
        synchronized (StandInServer.class) {
            if (path.startsWith("/portal/")) html = portal(name, q);
            else if (name.endsWith(".php")) answer = api(name.substring(0, name.length() - 4),
                    String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), body);
        }
        if (html != null) send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        else if (answer != null) send(ex, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        else send(ex, 404, "text/plain", ("No such page: " + path).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
        ex.close();
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> f = new LinkedHashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            f.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return f;
    }

    /** Parts of a multipart/form-data body: file name (or field name) to bytes. */
    private static Map<String, byte[]> multipart(String type, byte[] b) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String boundary = type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] all = new byte[b.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(b, 0, all, 2, b.length);
        int p = indexOf(all, delim, 0);
        while (p >= 0) {
            int start = p + delim.length;
            if (start + 1 >= all.length || (all[start] == '-' && all[start + 1] == '-')) break;
            int head = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = head < 0 ? -1 : indexOf(all, delim, head + 4);
            if (next < 0) break;
            String headers = new String(all, start, head - start, StandardCharsets.UTF_8);
            String file = headers.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1");
            if (file.equals(headers)) file = headers.replaceAll("(?is).*name=\"([^\"]*)\".*", "$1");
            parts.put(file.substring(Math.max(file.lastIndexOf('/'), file.lastIndexOf('\\')) + 1),
                    Arrays.copyOfRange(all, head + 4, next));
            p = next;
        }
        return parts;
    }

    private static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String portal(String page, Map<String, String> q) {
        String title, text;
        if (page.equals("tracking.php")) {
            String awb = q.getOrDefault("awbno", "").trim();
            JsonObject sh = find("shipments", "awb_no", awb);
            Map<String, String> names = Map.of("1", "Delivered", "-1", "Undelivered", "-2", "RTO", "-3", "Misroute");
            title = "Tracking";
            text = "<form method=\"get\"><input name=\"awbno\" value=\"" + esc(awb) + "\"><button>Track</button></form>"
                    + (awb.isEmpty() ? "" : "<p>AWB " + esc(awb) + ": " + (sh != null ? names.getOrDefault(s(sh, "delv_status"), "Out for delivery")
                    : booked(awb) ? "Booked" : "Not found") + "</p>");
        } else if (page.equals("webapp.php")) {
            String id = q.getOrDefault("id", "");
            JsonObject u = find("users", "webapp_id", id);
            title = "Web app";
            text = "<p>id: " + esc(id) + "</p><p>" + (u != null ? esc(s(u, "usr_name")) + " (" + esc(s(u, "usr_code")) + ")" : "Unknown id") + "</p>";
        } else {
            return null;
        }
        return "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + text + "</body></html>";
    }

    private static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- endpoints

    private static JsonElement api(String name, String type, byte[] body) {
        Map<String, String> f = new HashMap<>();
        List<JsonObject> list = new ArrayList<>();
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.toLowerCase().startsWith("multipart/")) parts = multipart(type, body);
        else if (text.startsWith("[")) for (JsonElement e : JsonParser.parseString(text).getAsJsonArray()) list.add(e.getAsJsonObject());
        else f = form(text);
        f.replaceAll((k, v) -> v.trim());
        JsonObject u = user(f);
        switch (name) {
            case "sendotp": return sendOtp(f.getOrDefault("mobno", ""));
            case "verifyotp": return verifyOtp(f.getOrDefault("mobno", ""), f.getOrDefault("mpin", ""));
            case "regno_validate": {
                boolean ok = t("mobiles").contains(new JsonPrimitive(f.getOrDefault("reg_mobile_no", "")));
                return a(o("status", ok ? "1" : "0", "result", ok ? "Mobile number registered" : "Mobile number not registered"));
            }
            case "imei_validate": {
                boolean ok = find("devices", "mobile_id", f.getOrDefault("imei", "")) != null;
                return a(o("status", ok ? "1" : "0", "apiData", new JsonArray()));
            }
            case "app_login": return login(f);
            case "get_drs": return drs(u);
            case "add_drs": return addDrs(list);
            case "delivery": return delivery(list);
            case "awbstatus": {
                JsonObject sh = find("shipments", "awb_no", f.getOrDefault("awb_no", ""));
                if (sh == null) return a(o("status", "0", "msg", "AWB not found"));
                return a(o("status", "1"), o("awbData", pick(sh, "drs_id", "awb_no", "doc_type", "bk_qty", "bk_weight", "to_name",
                        "to_phone", "delv_status", "uds_id", "adrs_image", "rcvd_name", "rel_id", "ud_name", "ud_phone", "correct_sc",
                        "pod_image", "sign_image", "other_image", "rto_image", "msrt_image")));
            }
            case "otpverify": return otpVerify(f);
            case "callpatch": return callPatch(f.getOrDefault("awbno", ""), f.getOrDefault("mobid", ""));
            case "bookings": return bookings(list);
            case "auto-bookings": return autoBookings(list);
            case "get_bookings": {
                JsonArray bks = new JsonArray();
                if (u != null) for (JsonObject b : rows("bookings", b -> s(b, "log_id").equals(s(u, "log_id")))) {
                    JsonObject r = pick(b, BOOKING_KEYS);
                    for (String k : new String[]{"book_type", "pay_type", "cod_amount"}) r.addProperty(k, s(b, k));
                    bks.add(r);
                }
                return a(o("status", st(u != null, u != null ? bks.size() + " booking(s)" : "Unknown user"), "bookings", bks));
            }
            case "get_bkdata": return bkdata(f.getOrDefault("awbno", ""));
            case "awbstock": return a(o("awbstock", s(custOf(u), "awb_stock").isEmpty() ? "0" : s(custOf(u), "awb_stock")));
            case "get_customers": {
                JsonArray cs = new JsonArray();
                for (JsonObject c : customersOf(u)) cs.add(pick(c, "cust_id", "cust_name"));
                return a(o("status", st(u != null, u != null ? "" : "Unknown user"), "customers", cs));
            }
            case "get_area": {
                JsonArray as = new JsonArray();
                if (u != null) for (JsonObject ar : rows("areas")) as.add(pick(ar, "da_id", "da_name"));
                return a(o("status", st(u != null, u != null ? "" : "Unknown user"), "areas", as));
            }
            case "get_pincode": {
                String pin = f.getOrDefault("pincode", "");
                JsonObject p = pincode(pin);
                return a(o("status", st(p != null, p != null ? "" : "Pincode " + pin + " is not serviceable"),
                        "pindatas", p != null ? a(pick(p, "city", "remote", "remotemsg", "sooffice", "hubname")) : new JsonArray()));
            }
            case "get_pickuplist": {
                JsonArray ps = new JsonArray();
                for (JsonObject p : pendingPickups(u, f.getOrDefault("cust_id", "")))
                    ps.add(o("reqid", s(p, "reqid"), "awbno", s(p, "awbno"), "refno", s(p, "refno"), "pickupstatus", 0,
                            "custname", s(find("customers", "cust_id", s(p, "cust_id")), "cust_name")));
                return a(o("status", st(u != null, u != null ? ps.size() + " pickup(s)" : "Unknown user"), "pickup", ps));
            }
            case "add_pickup": return addPickup(list);
            case "pod_image": {
                for (Map.Entry<String, byte[]> p : parts.entrySet()) UPLOADS.put(p.getKey(), p.getValue());
                return a(o("status", parts.isEmpty() ? "0" : "1", "result", parts.isEmpty() ? "No file" : "Stored " + String.join(",", parts.keySet())));
            }
            case "pod_update": {
                JsonObject sh = find("shipments", "awb_no", f.getOrDefault("awb_no", ""));
                String img = f.getOrDefault("pod_image", "");
                if (sh == null || img.isEmpty()) return a(o("status", "0", "result", "0 Records Updated"));
                sh.addProperty("pod_image", img);
                sh.addProperty("pod_dtm", now());
                return a(o("status", "1", "result", "1 Records Updated"));
            }
            case "get_nopod": return noPod(u, f.getOrDefault("delv_dt", ""));
            default: return null;
        }
    }

    private static JsonElement sendOtp(String mobno) {
        if (!t("mobiles").contains(new JsonPrimitive(mobno)))
            return a(o("status", "0", "result", "Mobile number not registered"));
        String otp = String.format("%04d", RND.nextInt(10000));
        OTPS.put(mobno, otp);
        System.out.println("OTP for " + mobno + ": " + otp);
        return a(o("status", "1"));
    }

    private static JsonElement verifyOtp(String mobno, String mpin) {
        if (mpin.isEmpty() || !mpin.equals(OTPS.get(mobno))) return a(o("status", "0", "result", "Invalid OTP"));
        OTPS.remove(mobno);
        String id = "MID" + (10000000 + RND.nextInt(90000000));
        t("devices").add(o("mobno", mobno, "mobile_id", id));
        return a(o("status", "1", "mobile_id", id));
    }

    private static JsonElement login(Map<String, String> f) {
        JsonObject u = find("users", "user", f.getOrDefault("user", ""));
        String msg = find("devices", "mobile_id", f.getOrDefault("mobid", "")) == null ? "This device is not registered"
                : u == null || !s(u, "pwd").equals(f.getOrDefault("pwd", "")) ? "Invalid username or password" : null;
        if (msg != null) return a(o("status", "0"), o("apiData", a(o("msg", msg))));
        JsonObject c = custOf(u);
        JsonObject d = pick(u, "log_id", "usr_name", "usr_code", "group_id", "group_type", "webapp_id", "usr_type", "group_code");
        d.addProperty("auto_awbno", s(c, "awb_next").isEmpty() ? "N" : "Y");
        d.addProperty("auto_stock", s(c, "awb_stock").isEmpty() ? "0" : s(c, "awb_stock"));
        d.addProperty("msg", "Welcome " + s(u, "usr_name"));
        return a(o("status", "1"), o("apiData", a(d)));
    }

    private static JsonElement drs(JsonObject u) {
        JsonArray api = new JsonArray(), sheets = new JsonArray();
        if (u != null) for (JsonObject d : rows("drs", d -> s(d, "staff_id").equals(s(u, "log_id")))) {
            List<JsonObject> ships = rows("shipments", sh -> s(sh, "drs_id").equals(s(d, "drs_id")));
            double qty = 0, weight = 0;
            for (JsonObject sh : ships) {
                JsonObject r = pick(sh, "drs_id", "awb_no", "doc_type", "bk_qty", "bk_weight", "to_name", "to_phone", "to_pincode",
                        "delv_status", "uds_id", "adrs_image", "rcvd_name", "rel_id", "otp", "cod_amount", "pay_type", "make_call", "otp_check");
                r.addProperty("drs_dtm", s(sh, "dtm"));
                r.addProperty("drs_hrs", s(d, "drs_hrs"));
                r.addProperty("area_name", areaName(s(d, "area_id")));
                api.add(r);
                qty += num(s(sh, "bk_qty"));
                weight += num(s(sh, "bk_weight"));
            }
            sheets.add(o("drs_id", s(d, "drs_id"), "drs_dt", s(d, "dtm").substring(0, 10), "drs_code", s(d, "drs_code"),
                    "drs_hrs", s(d, "drs_hrs"), "doc_type", s(d, "doc_type"), "area_name", areaName(s(d, "area_id")),
                    "total_awb", String.valueOf(ships.size()), "total_qty", String.valueOf((long) qty),
                    "total_weight", String.format("%.3f", weight)));
        }
        String logId = s(u, "log_id");
        return a(o("status", u != null ? "1" : "0", "msg", u != null ? "" : "Unknown user"),
                o("apiData", api, "drslist", sheets, "reasons", t("reasons"), "croutes", t("croutes"),
                        "relationship", t("relationship"),
                        "drsdata", a(o("allow_drs", u != null && !isCustomer(u) ? 1 : 0, "server_dt", now()))),
                o("bktotal", String.valueOf(rows("bookings", b -> s(b, "log_id").equals(logId)).size())),
                o("pickup", String.valueOf(pendingPickups(u, "").size())),
                o("otpserial", s(db, "otpserial")), o("topayserial", s(db, "topayserial")));
    }

    private static JsonElement addDrs(List<JsonObject> sheets) {
        JsonArray res = new JsonArray();
        for (JsonObject in : sheets) {
            JsonObject staff = find("users", "log_id", s(in, "staff_id"));
            String id = s(in, "drs_id");
            boolean isNew = id.isEmpty() || id.equals("0");
            JsonObject drs = isNew ? null : find("drs", "drs_id", id);
            if (staff == null || (!isNew && (drs == null || !s(drs, "staff_id").equals(s(staff, "log_id"))))) {
                res.add(o("status", 0, "msg", staff == null ? "Unknown staff" : "DRS " + id + " not found"));
                continue;
            }
            List<JsonObject> add = new ArrayList<>();
            List<String> skipped = new ArrayList<>();
            JsonArray awbs = in.has("awb_data") && in.get("awb_data").isJsonArray() ? in.getAsJsonArray("awb_data") : new JsonArray();
            for (JsonElement e : awbs) {
                String no = s(e.getAsJsonObject(), "awb_no");
                JsonObject old = find("shipments", "awb_no", no);
                if (!validAwb(no) || (old != null && s(old, "delv_status").equals("1"))) skipped.add(no);
                else add.add(e.getAsJsonObject());
            }
            if (add.isEmpty() && isNew) {
                res.add(o("status", 0, "msg", "No AWB to add" + (skipped.isEmpty() ? "" : "; refused " + String.join(",", skipped))));
                continue;
            }
            if (isNew) {
                int n = nextId("drs", "drs_id");
                drs = o("drs_id", String.valueOf(n), "drs_code", String.format("DRS%05d", n), "staff_id", s(staff, "log_id"),
                        "area_id", s(in, "area_id"), "drs_hrs", s(in, "drs_hrs"), "doc_type", s(in, "doc_type"),
                        "dtm", s(in, "dtm").length() >= 10 ? s(in, "dtm") : now(),
                        "latitude", s(in, "latitude"), "longitude", s(in, "longitude"));
                t("drs").add(drs);
            }
            for (JsonObject r : add) {
                JsonObject old = find("shipments", "awb_no", s(r, "awb_no"));
                if (old != null) t("shipments").remove(old);
                if (s(r, "dtm").length() < 10) r.addProperty("dtm", s(drs, "dtm"));
                t("shipments").add(newShipment(drs, r));
            }
            res.add(o("status", add.isEmpty() ? 0 : 1, "msg", s(drs, "drs_code") + ": " + add.size() + " AWB(s) added"
                            + (skipped.isEmpty() ? "" : "; refused " + String.join(",", skipped)),
                    "drs_id", s(drs, "drs_id"), "drs_code", s(drs, "drs_code")));
        }
        return res;
    }

    private static JsonElement delivery(List<JsonObject> rowsIn) {
        int done = 0;
        List<String> refused = new ArrayList<>();
        for (JsonObject r : rowsIn) {
            JsonObject sh = find("shipments", "awb_no", s(r, "awb_no"));
            if (sh == null || Arrays.asList("1", "-2", "-3").contains(s(sh, "delv_status"))) {
                refused.add(s(r, "awb_no"));
                continue;
            }
            for (String k : DELIVERY_KEYS) if (r.has(k) && !r.get(k).isJsonNull()) sh.addProperty(k, s(r, k));
            sh.addProperty("delv_dtm", s(r, "dtm").length() >= 10 ? s(r, "dtm") : now());
            sh.addProperty("delv_staff", s(r, "staff_id"));
            done++;
        }
        return a(o("status", done > 0 ? "1" : "0", "result", done + " of " + rowsIn.size() + " updated"
                + (refused.isEmpty() ? "" : "; refused " + String.join(",", refused))));
    }

    private static JsonElement otpVerify(Map<String, String> f) {
        JsonObject sh = find("shipments", "awb_no", f.getOrDefault("awbno", ""));
        String mode = f.getOrDefault("mode", ""), status;
        if (sh == null) status = "AWB not on any run sheet";
        else if (!listed("otpserial", s(sh, "awb_no"))) status = "No delivery PIN for this AWB";
        else if (mode.equalsIgnoreCase("RESEND")) {
            makePin(sh);
            status = "success";
        } else if (mode.equalsIgnoreCase("VERIFY")) {
            status = !s(sh, "pin").isEmpty() && s(sh, "pin").equals(f.getOrDefault("otp", "")) ? "success" : "PIN does not match";
            if (status.equals("success")) sh.addProperty("pin_verified", now());
        } else status = "Unknown mode " + mode;
        return a(o("status", status));
    }

    private static JsonElement callPatch(String awbno, String mobid) {
        JsonObject sh = find("shipments", "awb_no", awbno);
        String err = sh == null ? "AWB not on any run sheet" : !s(sh, "make_call").equalsIgnoreCase("API")
                ? "Call patch is not enabled for this AWB" : find("devices", "mobile_id", mobid) == null ? "Device not registered" : null;
        if (err != null) return a(o("status", "0", "result", err));
        t("calls").add(o("awbno", awbno, "mobid", mobid, "to_phone", s(sh, "to_phone"), "dtm", now()));
        System.out.println("Call patch for AWB " + awbno + ": device " + mobid + " <-> " + s(sh, "to_phone"));
        return a(o("status", "success", "result", "Connecting " + s(sh, "to_phone")));
    }

    private static JsonElement bookings(List<JsonObject> rowsIn) {
        List<String> refused = new ArrayList<>(), seen = new ArrayList<>();
        String last = null;
        for (JsonObject r : rowsIn) {
            String awb = s(r, "awbno");
            if (!validAwb(awb)) refused.add("AWB No. " + awb + " is invalid");
            else if (booked(awb) || seen.contains(awb)) refused.add("AWB No. " + awb + " already booked");
            else {
                seen.add(awb);
                storeBooking(r, awb, null);
                last = awb;
            }
        }
        if (last == null) return a(o("status", "0", "result", refused.isEmpty() ? "No booking sent" : String.join("; ", refused)));
        return a(o("status", "1", "result", seen.size() + " booking(s) saved" + (refused.isEmpty() ? "" : "; " + String.join("; ", refused)),
                "awbno", last, "nextawbno", nextFree(last)));
    }

    private static JsonElement autoBookings(List<JsonObject> rowsIn) {
        Map<JsonObject, Integer> need = new LinkedHashMap<>();
        for (JsonObject r : rowsIn) {
            JsonObject c = custOf(find("users", "log_id", s(r, "log_id")));
            if (c == null || s(c, "awb_next").isEmpty()) return a(o("status", "0", "result", "No AWB stock for user " + s(r, "log_id")));
            need.merge(c, 1, Integer::sum);
        }
        for (Map.Entry<JsonObject, Integer> e : need.entrySet())
            if (num(s(e.getKey(), "awb_stock")) < e.getValue())
                return a(o("status", "0", "result", "Insufficient AWB Stock (" + s(e.getKey(), "awb_stock") + " left)"));
        String last = null;
        JsonObject c = null;
        for (JsonObject r : rowsIn) {
            c = custOf(find("users", "log_id", s(r, "log_id")));
            long n = Long.parseLong(s(c, "awb_next"));
            while (booked(awb(n))) n++;
            last = awb(n);
            c.addProperty("awb_next", String.format("%010d", n + 1));
            c.addProperty("awb_stock", (int) num(s(c, "awb_stock")) - 1);
            storeBooking(r, last, c);
        }
        if (last == null) return a(o("status", "0", "result", "No booking sent"));
        return a(o("status", "1", "result", rowsIn.size() + " booking(s) saved", "awbno", last, "awbstock", s(c, "awb_stock")));
    }

    private static JsonElement bkdata(String awbno) {
        JsonObject b = find("bookings", "awbno", awbno);
        if (b == null) return a(o("status", st(false, "AWB " + awbno + " is not booked"), "bkdatas", new JsonArray()));
        JsonObject by = find("users", "log_id", s(b, "log_id")), from = pincode(s(b, "frmpincode")), to = pincode(s(b, "topincode"));
        JsonObject d = pick(b, BOOKING_KEYS);
        d.remove("adrsimage");
        d.remove("custid");
        d.remove("refno");
        String cust = s(b, "custid").equals("0") ? "" : s(find("customers", "cust_id", s(b, "custid")), "cust_name");
        d.addProperty("frmname", !s(b, "frmname").isEmpty() ? s(b, "frmname") : !cust.isEmpty() ? cust : s(by, "usr_name"));
        d.addProperty("frmsrc", s(by, "group_code"));
        d.addProperty("frmhub", from != null ? s(from, "hubname") : s(by, "hub"));
        d.addProperty("tohub", to != null ? s(to, "hubname") : "-");
        if (s(b, "toarea").isEmpty()) d.addProperty("toarea", s(to, "city"));
        d.addProperty("qty", String.valueOf(Math.max(1, Math.round(num(s(b, "qty"))))));
        return a(o("status", st(true, ""), "bkdatas", a(d)));
    }

    private static JsonElement addPickup(List<JsonObject> rowsIn) {
        int picked = 0, other = 0;
        for (JsonObject r : rowsIn) {
            if (s(r, "pickupstatus").equals("1")) {
                JsonObject p = find("pickups", "reqid", s(r, "reqid"));
                if (p == null) p = find("pickups", "awbno", s(r, "awbno"));
                if (p == null || !s(p, "pickupstatus").equals("0")) continue;
                p.addProperty("pickupstatus", 1);
                p.addProperty("picked_by", s(r, "log_id"));
                p.addProperty("picked_dtm", now());
                picked++;
            } else {
                t("notrequested").add(o("awbno", s(r, "awbno"), "log_id", s(r, "log_id"), "dtm", now()));
                other++;
            }
        }
        return a(o("status", "1", "result", picked + " picked up, " + other + " not requested"));
    }

    private static JsonElement noPod(JsonObject u, String date) {
        String[] p = date.trim().split("[-/]");
        LocalDate day;
        try {
            day = p[0].length() == 4 ? LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]))
                    : LocalDate.of(Integer.parseInt(p[2]), Integer.parseInt(p[1]), Integer.parseInt(p[0]));
        } catch (RuntimeException e) {
            return a(o("status", "0", "msg", "Invalid date " + date));
        }
        JsonArray list = new JsonArray();
        if (u != null) for (JsonObject d : rows("drs", d -> s(d, "staff_id").equals(s(u, "log_id"))))
            for (JsonObject sh : rows("shipments", sh -> s(sh, "drs_id").equals(s(d, "drs_id")) && s(sh, "delv_status").equals("1")
                    && s(sh, "pod_image").isEmpty() && s(sh, "delv_dtm").startsWith(day.toString())))
                list.add(o("awb_no", s(sh, "awb_no"), "drs_id", s(d, "drs_id"), "drsref", s(d, "drs_code"),
                        "delv_dtm", s(sh, "delv_dtm"), "msg", "POD pending"));
        return a(o("status", list.size() > 0 ? "1" : "2"), o("apiData", list));
    }
}

/*
 * Stand-in for the app's REST backend, which can't be had (gaps/rest-api.md §6, shapes of §2,
 * state changes of §3). Plain Java: the JDK's HttpServer on 127.0.0.1, JSON with org.json, all
 * state in memory, seeded from backend/seed.json (class path) or stubs/backend/seed.json (file).
 * SMS codes, reset tokens and access tokens are written to System.out instead of being sent.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

public class BackendServer {

    /** Rows per page of drivers/my/schedules and drivers/my/noti_history. */
    public static final int PAGE_SIZE = 10;

    static final ZoneId GMT8 = ZoneOffset.ofHours(8);
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    /** A 120x120 grey square PNG: the photo of drivers who have not uploaded one. */
    static final byte[] DEFAULT_PHOTO = defaultPhoto();

    static byte[] defaultPhoto() {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 120; y++) {
                image.setRGB(x, y, 0x90A4AE);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }

    static class Driver {
        int id;
        String email, password, name, locale, photo, hkLicense, cnLicense;
        JSONObject car = new JSONObject();
        List<String> mobiles = new ArrayList<>();
        List<JSONObject> devices = new ArrayList<>();
        double lastLatitude, lastLongitude;
        Long lastGpsAt;
    }

    static class Customer {
        int id;
        String name, phone;
    }

    static class Trip {
        int id, userId, status, paymentMethod, memberCount;
        Integer driverId, cancelReason;
        long bookedAt;
        Long startedAt, finishedAt;
        double startLatitude, startLongitude, finishLatitude, finishLongitude, payAmount;
        JSONObject from, to;
        String note;
        boolean driverRead;
        JSONArray nulls;
    }

    static class Notification {
        int id, driverId, tripId;
        long createdAt;
    }

    /** Thrown by a handler: answered as {"error":..., "message":...} with the status. */
    static class Fail extends RuntimeException {
        final int status;
        final String error;

        Fail(int status, String error, String message) {
            super(message);
            this.status = status;
            this.error = error;
        }
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();

    private JSONObject company;
    private Map<Integer, Driver> drivers;
    private Map<Integer, Customer> customers;
    private Map<Integer, Trip> trips;
    private List<Notification> notifications;
    private Map<String, Integer> accessTokens;
    private Map<String, String> smsCodes;
    private Map<String, Integer> resetTokens;
    private Map<String, String> lastResetTokens;
    private Map<String, byte[]> uploads;
    private int nextDriverId, nextNotificationId, nextUploadId;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        reset();
    }

    public static BackendServer start(int port) {
        try {
            BackendServer b = new BackendServer(port);
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at http://127.0.0.1:" + b.port() + "/");
    }

    // ---- read accessors for tests ----

    /** The trip as GET trips/{id} shows it (without marking it read), or null. */
    public synchronized JSONObject trip(int id) {
        Trip t = trips.get(id);
        return t == null ? null : tripJson(t);
    }

    /** drivers/me of the driver plus password, last_latitude/last_longitude/last_gps_at (UTC) and devices; or null. */
    public synchronized JSONObject driver(String email) {
        Driver d = driverByEmail(email);
        if (d == null) return null;
        try {
            JSONObject o = me(d);
            o.put("password", d.password);
            o.put("last_latitude", d.lastLatitude);
            o.put("last_longitude", d.lastLongitude);
            o.put("last_gps_at", d.lastGpsAt == null ? JSONObject.NULL : ISO.format(Instant.ofEpochMilli(d.lastGpsAt)));
            o.put("devices", new JSONArray(d.devices));
            return o;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /** The last SMS code made for the phone, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The last reset token made for the email, or null. */
    public synchronized String resetToken(String email) {
        return lastResetTokens.get(email);
    }

    // ---- seed ----

    /** Drops all state and seeds again from seed.json, with times relative to now. */
    public synchronized void reset() {
        company = null;
        drivers = new LinkedHashMap<>();
        customers = new HashMap<>();
        trips = new LinkedHashMap<>();
        notifications = new ArrayList<>();
        accessTokens = new HashMap<>();
        smsCodes = new HashMap<>();
        resetTokens = new HashMap<>();
        lastResetTokens = new HashMap<>();
        uploads = new HashMap<>();
        nextNotificationId = 1;
        nextUploadId = 1;
        try {
            seed(new JSONObject(readSeed()));
        } catch (JSONException | IOException e) {
            throw new RuntimeException("cannot load backend seed", e);
        }
    }

    private static String readSeed() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        return new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8);
    }

    private void seed(JSONObject s) throws JSONException {
        long now = System.currentTimeMillis() / 60_000L * 60_000L;
        company = s.getJSONObject("company");
        JSONArray ds = s.getJSONArray("drivers");
        for (int i = 0; i < ds.length(); i++) {
            JSONObject o = ds.getJSONObject(i);
            Driver d = new Driver();
            d.id = o.getInt("id");
            d.email = o.getString("email");
            d.password = o.getString("password");
            d.name = o.getString("name");
            d.locale = o.getString("locale");
            d.mobiles.add(o.getString("phone"));
            d.car = o.getJSONObject("car");
            d.photo = "uploads/" + d.id + "/0.png";
            uploads.put(d.photo, DEFAULT_PHOTO);
            drivers.put(d.id, d);
            nextDriverId = Math.max(nextDriverId, d.id + 1);
        }
        JSONArray cs = s.getJSONArray("customers");
        for (int i = 0; i < cs.length(); i++) {
            JSONObject o = cs.getJSONObject(i);
            Customer c = new Customer();
            c.id = o.getInt("id");
            c.name = o.getString("name");
            c.phone = o.getString("phone");
            customers.put(c.id, c);
        }
        JSONObject places = s.getJSONObject("places");
        JSONArray ts = s.getJSONArray("trips");
        LocalDate today = Instant.ofEpochMilli(now).atZone(GMT8).toLocalDate();
        for (int i = 0; i < ts.length(); i++) {
            JSONObject o = ts.getJSONObject(i);
            Trip t = new Trip();
            t.id = o.getInt("id");
            t.driverId = o.isNull("driver") ? null : o.getInt("driver");
            t.userId = o.getInt("customer");
            t.status = o.getInt("status");
            if (o.has("booked_in_hours")) {
                t.bookedAt = now + (long) (o.getDouble("booked_in_hours") * 3600_000L);
            } else {
                LocalDate day = today.plusMonths(o.optInt("booked_month", 0)).withDayOfMonth(o.getInt("booked_day"));
                t.bookedAt = day.atTime(LocalTime.parse(o.getString("booked_time"))).atZone(GMT8).toInstant().toEpochMilli();
            }
            t.from = places.getJSONObject(o.getString("from"));
            t.to = places.getJSONObject(o.getString("to"));
            t.payAmount = o.getDouble("pay_amount");
            t.paymentMethod = o.getInt("payment_method");
            t.memberCount = o.getInt("member_count");
            t.note = o.isNull("note") ? null : o.getString("note");
            t.driverRead = o.optBoolean("driver_read", t.status != 2);
            t.cancelReason = o.isNull("cancel_reason") ? null : o.getInt("cancel_reason");
            t.nulls = o.optJSONArray("nulls");
            if (t.status == 5) {
                t.startedAt = t.bookedAt + 10 * 60_000L;
                t.startLatitude = t.from.getDouble("latitude");
                t.startLongitude = t.from.getDouble("longitude");
            }
            if (arrived(t.status)) {
                t.startedAt = t.bookedAt + 5 * 60_000L;
                t.finishedAt = t.bookedAt + 55 * 60_000L;
                t.startLatitude = t.from.getDouble("latitude");
                t.startLongitude = t.from.getDouble("longitude");
                t.finishLatitude = t.to.getDouble("latitude");
                t.finishLongitude = t.to.getDouble("longitude");
            }
            trips.put(t.id, t);
        }
        for (Driver d : drivers.values()) offerPendingTrips(d, now);
    }

    private static boolean arrived(int status) {
        return status == 6 || status == 0 || status == 1;
    }

    /** One ASSIGN_REQUEST notification for the driver per pending trip. */
    private void offerPendingTrips(Driver d, long now) {
        for (Trip t : trips.values()) {
            if (t.status != 2) continue;
            Notification n = new Notification();
            n.id = nextNotificationId++;
            n.driverId = d.id;
            n.tripId = t.id;
            n.createdAt = now;
            notifications.add(n);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Form f = Form.read(ex);
            Object result;
            synchronized (this) {
                result = route(method, path, f, ex.getRequestHeaders().getFirst("Authorization"));
            }
            if (result instanceof byte[]) {
                out = (byte[]) result;
                type = path.endsWith(".png") ? "image/png" : "image/jpeg";
            } else {
                out = result.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail e) {
            status = e.status;
            out = error(e.error, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = error("server_error", String.valueOf(e));
        }
        System.out.println("[backend] " + method + " " + ex.getRequestURI() + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static byte[] error(String error, String message) {
        try {
            return new JSONObject().put("error", error).put("message", message).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private Object route(String method, String path, Form f, String auth) throws JSONException {
        boolean get = method.equals("GET"), post = method.equals("POST");
        String[] p = path.split("/");
        if (post) {
            switch (path) {
                case "token": return token(f);
                case "drivers": return register(f);
                case "drivers/register_device": return registerDevice(caller(auth), f);
                case "drivers/update": return update(caller(auth), f);
                case "drivers/change_password": return changePassword(auth, f);
                case "drivers/reset_password": return resetPassword(f);
                case "users/change_password": return changePasswordWithToken(f);
                case "users/sms_code": return smsCode(f);
                case "users/sms_verify": return smsVerify(f);
                case "gps/log": return gpsLog(auth, f);
            }
            if (p.length == 3 && p[0].equals("drivers") && p[1].equals("catch_trip")) return catchTrip(caller(auth), tripOf(p[2]));
            if (p.length == 3 && p[0].equals("trips")) return progress(caller(auth), tripOf(p[1]), p[2], f);
        }
        if (get) {
            switch (path) {
                case "drivers/me": return me(caller(auth));
                case "drivers/my/schedules": return schedules(caller(auth), f);
                case "drivers/my/noti_history": return notiHistory(caller(auth), f);
                case "drivers/me/pocket/monthly": return monthly(caller(auth), f);
                case "drivers/me/pocket/weekly": return weekly(caller(auth), f);
            }
            if (p.length == 2 && p[0].equals("trips")) return readTrip(caller(auth), tripOf(p[1]));
            if (uploads.containsKey(path)) return uploads.get(path);
        }
        throw new Fail(404, "not_found", "no route for " + method + " /" + path);
    }

    // ---- helpers ----

    private Driver bearer(String auth) {
        if (auth == null || !auth.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
        Integer id = accessTokens.get(auth.substring(7).trim());
        return id == null ? null : drivers.get(id);
    }

    private Driver caller(String auth) {
        Driver d = bearer(auth);
        if (d == null) throw new Fail(401, "invalid_token", "a valid bearer access token is required");
        return d;
    }

    private Driver driverByEmail(String email) {
        for (Driver d : drivers.values()) {
            if (d.email.equalsIgnoreCase(email == null ? "" : email.trim())) return d;
        }
        return null;
    }

    private Trip tripOf(String id) {
        Trip t = null;
        try {
            t = trips.get(Integer.parseInt(id));
        } catch (NumberFormatException ignored) {
        }
        if (t == null) throw new Fail(404, "not_found", "no trip " + id);
        return t;
    }

    private static String required(Form f, String key) {
        String v = f.get(key);
        if (v == null || v.trim().isEmpty()) throw new Fail(400, "invalid_request", key + " is required");
        return v.trim();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static double number(Form f, String key) {
        try {
            return Double.parseDouble(required(f, key));
        } catch (NumberFormatException e) {
            throw new Fail(400, "invalid_request", key + " must be a number");
        }
    }

    private String newToken() {
        byte[] b = new byte[20];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private String storeUpload(Driver d, Form.Upload u) {
        String name = u.filename == null ? "" : u.filename;
        int dot = name.lastIndexOf('.');
        String ext = dot > 0 ? name.substring(dot + 1).toLowerCase() : "jpg";
        String path = "uploads/" + d.id + "/" + (nextUploadId++) + "." + ext;
        uploads.put(path, u.bytes);
        return path;
    }

    private static Object orNull(Object o) {
        return o == null ? JSONObject.NULL : o;
    }

    private static String iso(Long millis) {
        return millis == null ? null : ISO.format(Instant.ofEpochMilli(millis));
    }

    private static Instant parseOffsetTime(String s, String key) {
        try {
            // a "+" sent unencoded in a query arrives as a space
            return OffsetDateTime.parse(s.trim().replace(' ', '+')).toInstant();
        } catch (RuntimeException e) {
            throw new Fail(400, "invalid_request", key + " must look like yyyy-MM-dd'T'HH:mm:ss+08:00");
        }
    }

    private static int page(Form f) {
        try {
            return blank(f.get("page")) ? 0 : Math.max(0, Integer.parseInt(f.get("page").trim()));
        } catch (NumberFormatException e) {
            throw new Fail(400, "invalid_request", "page must be an integer");
        }
    }

    private static <T> List<T> pageOf(List<T> all, int page) {
        int from = Math.min(all.size(), page * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    // ---- JSON shapes ----

    private JSONObject me(Driver d) throws JSONException {
        JSONArray mobiles = new JSONArray();
        for (String m : d.mobiles) mobiles.put(new JSONObject().put("phone", m));
        return new JSONObject()
                .put("id", d.id)
                .put("email", d.email)
                .put("name", d.name)
                .put("locale", d.locale)
                .put("photo", d.photo)
                .put("activated", true)
                .put("Mobiles", mobiles)
                .put("Company", new JSONObject().put("id", company.getInt("id")).put("name", company.getString("name")))
                .put("Car", d.car)
                .put("hk_license_copy", orNull(d.hkLicense))
                .put("cn_license_copy", orNull(d.cnLicense));
    }

    private JSONObject tripJson(Trip t) {
        try {
            Customer c = customers.get(t.userId);
            JSONObject o = new JSONObject()
                    .put("id", t.id)
                    .put("user_id", t.userId)
                    .put("driver_id", orNull(t.driverId))
                    .put("status", t.status)
                    .put("read", t.driverRead)
                    .put("driver_read", t.driverRead)
                    .put("booked_at", iso(t.bookedAt))
                    .put("started_at", orNull(iso(t.startedAt)))
                    .put("finished_at", orNull(iso(t.finishedAt)))
                    .put("start_latitude", t.startLatitude)
                    .put("start_longitude", t.startLongitude)
                    .put("finish_latitude", t.finishLatitude)
                    .put("finish_longitude", t.finishLongitude);
            for (String end : new String[]{"from", "to"}) {
                JSONObject place = end.equals("from") ? t.from : t.to;
                o.put(end + "_latitude", place.getDouble("latitude"))
                        .put(end + "_longitude", place.getDouble("longitude"))
                        .put(end + "_name", place.getString("name"))
                        .put(end + "_address", place.getString("address"))
                        .put(end + "_simple_address", place.getString("simple_address"))
                        .put(end + "_city", place.getString("city"));
            }
            o.put("note", orNull(t.note))
                    .put("member_count", t.memberCount)
                    .put("payment_method", t.paymentMethod)
                    .put("cancel_reason", orNull(t.cancelReason))
                    .put("pay_amount", t.payAmount)
                    .put("pay_currency", "RMB")
                    .put("customer_name", c.name)
                    .put("customer_phone", c.phone)
                    .put("User", new JSONObject().put("id", c.id).put("name", c.name).put("phone", c.phone)
                            .put("Mobile", new JSONObject().put("phone", c.phone)));
            for (int i = 0; t.nulls != null && i < t.nulls.length(); i++) o.put(t.nulls.getString(i), JSONObject.NULL);
            return o;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    // ---- endpoints ----

    private JSONObject token(Form f) throws JSONException {
        if (!"password".equals(f.get("grant_type"))) throw new Fail(400, "unsupported_grant_type", "grant_type must be password");
        String email = f.get("username") != null ? f.get("username") : f.get("email");
        Driver d = driverByEmail(email);
        if (d == null || !d.password.equals(f.get("password"))) throw new Fail(400, "invalid_grant", "wrong email or password");
        String access = newToken(), refresh = newToken();
        accessTokens.put(access, d.id);
        System.out.println("[backend] access token for " + d.email + ": " + access);
        return new JSONObject().put("access_token", access).put("refresh_token", refresh)
                .put("token_type", "bearer").put("expires_in", 31536000);
    }

    private JSONObject register(Form f) throws JSONException {
        String email = required(f, "email"), password = required(f, "password");
        if (driverByEmail(email) != null) throw new Fail(409, "email_taken", "a driver with this email exists");
        Driver d = new Driver();
        d.id = nextDriverId++;
        d.email = email;
        d.password = password;
        d.name = f.get("name") == null ? "" : f.get("name");
        d.locale = f.get("locale") == null ? "" : f.get("locale");
        if (!blank(f.get("phone"))) d.mobiles.add(f.get("phone").trim());
        for (String k : new String[]{"maker", "model", "year", "hk_number", "cn_number"}) {
            d.car.put(k, f.get("car[" + k + "]") == null ? "" : f.get("car[" + k + "]"));
        }
        if (f.files.containsKey("photo")) {
            d.photo = storeUpload(d, f.files.get("photo"));
        } else {
            d.photo = "uploads/" + d.id + "/0.png";
            uploads.put(d.photo, DEFAULT_PHOTO);
        }
        if (f.files.containsKey("hklicense")) d.hkLicense = storeUpload(d, f.files.get("hklicense"));
        if (f.files.containsKey("cnlicense")) d.cnLicense = storeUpload(d, f.files.get("cnlicense"));
        if (f.get("device_token") != null) addDevice(d, f);
        drivers.put(d.id, d);
        offerPendingTrips(d, System.currentTimeMillis());
        System.out.println("[backend] registered driver " + d.id + " " + d.email);
        return me(d);
    }

    private void addDevice(Driver d, Form f) throws JSONException {
        String token = f.get("device_token") == null ? "" : f.get("device_token");
        d.devices.removeIf(o -> token.equals(o.optString("device_token")));
        d.devices.add(new JSONObject()
                .put("device_token", token)
                .put("platform", f.get("platform") == null ? "" : f.get("platform"))
                .put("locale", f.get("locale") == null ? "" : f.get("locale"))
                .put("phone", f.get("phone") == null ? "" : f.get("phone")));
    }

    private JSONObject registerDevice(Driver d, Form f) throws JSONException {
        addDevice(d, f);
        String phone = f.get("phone");
        if (!blank(phone) && !d.mobiles.contains(phone.trim())) d.mobiles.add(phone.trim());
        return new JSONObject();
    }

    private JSONObject update(Driver d, Form f) throws JSONException {
        boolean name = !blank(f.get("name")), photo = f.files.containsKey("photo");
        if (!name && !photo) throw new Fail(400, "invalid_request", "name or photo is required");
        if (name) d.name = f.get("name").trim();
        if (photo) d.photo = storeUpload(d, f.files.get("photo"));
        return me(d);
    }

    private JSONObject changePassword(String auth, Form f) {
        Driver d = bearer(auth);
        if (d == null) d = driverByEmail(required(f, "email"));
        if (d == null) throw new Fail(404, "not_found", "no driver with this email");
        if (!d.password.equals(f.get("current_password"))) throw new Fail(400, "invalid_password", "current password is wrong");
        d.password = required(f, "new_password");
        return new JSONObject();
    }

    private JSONObject resetPassword(Form f) {
        Driver d = driverByEmail(required(f, "email"));
        if (d == null) throw new Fail(404, "not_found", "no driver with this email");
        String token = newToken();
        resetTokens.put(token, d.id);
        lastResetTokens.put(d.email, token);
        System.out.println("[backend] reset token for " + d.email + ": " + token);
        return new JSONObject();
    }

    private JSONObject changePasswordWithToken(Form f) {
        Integer id = resetTokens.get(required(f, "reset_token"));
        if (id == null) throw new Fail(400, "invalid_token", "unknown or used reset token");
        String password = required(f, "new_password");
        resetTokens.remove(f.get("reset_token").trim());
        drivers.get(id).password = password;
        return new JSONObject();
    }

    private JSONObject smsCode(Form f) {
        String phone = required(f, "phone");
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        System.out.println("[backend] sms code for " + phone + ": " + code);
        return new JSONObject();
    }

    private JSONObject smsVerify(Form f) {
        String code = smsCodes.get(required(f, "phone"));
        if (code == null || !code.equals(required(f, "code"))) throw new Fail(400, "invalid_code", "wrong code for this phone");
        return new JSONObject();
    }

    private JSONObject gpsLog(String auth, Form f) {
        Driver d = bearer(auth);
        if (d == null) {
            String gpsId = required(f, "gps_id");
            d = driverByEmail(gpsId.startsWith("driver_") ? gpsId.substring(7) : "");
            if (d == null) throw new Fail(404, "not_found", "no driver for gps_id " + gpsId);
        }
        d.lastLatitude = number(f, "latitude");
        d.lastLongitude = number(f, "longitude");
        d.lastGpsAt = System.currentTimeMillis();
        return new JSONObject();
    }

    private JSONArray schedules(Driver d, Form f) {
        Instant from = blank(f.get("from_time")) ? null : parseOffsetTime(f.get("from_time"), "from_time");
        Instant to = blank(f.get("to_time")) ? null : parseOffsetTime(f.get("to_time"), "to_time");
        List<Trip> mine = new ArrayList<>();
        for (Trip t : trips.values()) {
            if (t.driverId == null || t.driverId != d.id) continue;
            if (from != null && t.bookedAt < from.toEpochMilli()) continue;
            if (to != null && t.bookedAt >= to.toEpochMilli() + 1000) continue;
            mine.add(t);
        }
        mine.sort(Comparator.comparingLong((Trip t) -> t.bookedAt).thenComparingInt(t -> t.id).reversed());
        JSONArray a = new JSONArray();
        for (Trip t : pageOf(mine, page(f))) a.put(tripJson(t));
        return a;
    }

    private JSONArray notiHistory(Driver d, Form f) throws JSONException {
        List<Notification> mine = new ArrayList<>();
        for (Notification n : notifications) {
            if (n.driverId == d.id) mine.add(n);
        }
        mine.sort(Comparator.comparingLong((Notification n) -> n.createdAt).thenComparingInt(n -> n.id).reversed());
        JSONArray a = new JSONArray();
        for (Notification n : pageOf(mine, page(f))) {
            Trip t = trips.get(n.tripId);
            a.put(new JSONObject()
                    .put("id", n.id)
                    .put("created_at", iso(n.createdAt))
                    .put("payload", new JSONObject()
                            .put("type", "ASSIGN_REQUEST")
                            .put("trip", t.id)
                            .put("time", t.bookedAt / 1000)
                            .put("from_name", t.from.getString("name"))
                            .put("to_name", t.to.getString("name")))
                    .put("Trip", tripJson(t)));
        }
        return a;
    }

    private JSONObject readTrip(Driver d, Trip t) {
        if (t.driverId != null && t.driverId == d.id) t.driverRead = true;
        return tripJson(t);
    }

    private JSONObject catchTrip(Driver d, Trip t) {
        if (t.driverId != null && t.driverId == d.id) return tripJson(t);
        if (t.status != 2) throw new Fail(409, "conflict", "trip " + t.id + " is not open for offers");
        t.driverId = d.id;
        t.status = 3;
        t.driverRead = true;
        return tripJson(t);
    }

    private JSONObject progress(Driver d, Trip t, String action, Form f) {
        int[] from;
        switch (action) {
            case "pickup": from = new int[]{3}; break;
            case "start": from = new int[]{4}; break;
            case "finish": from = new int[]{5}; break;
            case "driver_cancel": from = new int[]{3, 4}; break;
            default: throw new Fail(404, "not_found", "no route for POST /trips/" + t.id + "/" + action);
        }
        if (t.driverId == null || t.driverId != d.id) throw new Fail(403, "forbidden", "trip " + t.id + " is not yours");
        boolean ok = false;
        for (int s : from) ok |= t.status == s;
        if (!ok) throw new Fail(409, "conflict", "cannot " + action + " trip " + t.id + " in status " + t.status);
        long now = System.currentTimeMillis();
        switch (action) {
            case "pickup":
                if (!blank(f.get("latitude")) && !blank(f.get("longitude"))) {
                    d.lastLatitude = number(f, "latitude");
                    d.lastLongitude = number(f, "longitude");
                    d.lastGpsAt = now;
                }
                t.status = 4;
                break;
            case "start":
                t.startLatitude = blank(f.get("latitude")) ? 0 : number(f, "latitude");
                t.startLongitude = blank(f.get("longitude")) ? 0 : number(f, "longitude");
                t.startedAt = now;
                t.status = 5;
                break;
            case "finish":
                t.finishLatitude = blank(f.get("latitude")) ? 0 : number(f, "latitude");
                t.finishLongitude = blank(f.get("longitude")) ? 0 : number(f, "longitude");
                t.finishedAt = now;
                t.status = 6;
                break;
            default:
                try {
                    t.cancelReason = blank(f.get("reason")) ? 0 : Integer.parseInt(f.get("reason").trim());
                } catch (NumberFormatException e) {
                    throw new Fail(400, "invalid_request", "reason must be 0, 1 or 2");
                }
                t.status = 101;
        }
        return tripJson(t);
    }

    /** The caller's earned trips (status 6, 0, 1) booked in [from, to). */
    private List<Trip> earned(Driver d, long from, long to) {
        List<Trip> list = new ArrayList<>();
        for (Trip t : trips.values()) {
            if (t.driverId != null && t.driverId == d.id && arrived(t.status) && t.bookedAt >= from && t.bookedAt < to) list.add(t);
        }
        list.sort(Comparator.comparingLong((Trip t) -> t.bookedAt).thenComparingInt(t -> t.id));
        return list;
    }

    private static long startOf(LocalDate day) {
        return day.atStartOfDay(GMT8).toInstant().toEpochMilli();
    }

    private JSONObject monthly(Driver d, Form f) throws JSONException {
        String date = required(f, "date");
        YearMonth month;
        try {
            month = YearMonth.parse(date);
        } catch (RuntimeException e) {
            throw new Fail(400, "invalid_request", "date must look like yyyy-MM");
        }
        JSONArray weeks = new JSONArray();
        double total = 0;
        for (LocalDate day = month.atDay(1); !day.isAfter(month.atEndOfMonth()); ) {
            LocalDate sunday = day.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
            LocalDate last = sunday.isAfter(month.atEndOfMonth()) ? month.atEndOfMonth() : sunday;
            long start = startOf(day), end = startOf(last.plusDays(1));
            double sum = 0;
            for (Trip t : earned(d, start, end)) sum += t.payAmount;
            weeks.put(new JSONObject().put("start", iso(start)).put("end", iso(end - 1)).put("total", sum));
            total += sum;
            day = last.plusDays(1);
        }
        return new JSONObject().put("total", total).put("weeks", weeks);
    }

    private JSONArray weekly(Driver d, Form f) throws JSONException {
        LocalDate first = parseOffsetTime(required(f, "date"), "date").atZone(GMT8).toLocalDate();
        LocalDate nextMonday = first.with(TemporalAdjusters.next(DayOfWeek.MONDAY));
        LocalDate nextMonth = first.withDayOfMonth(1).plusMonths(1);
        LocalDate end = nextMonday.isBefore(nextMonth) ? nextMonday : nextMonth;
        Map<LocalDate, List<Trip>> days = new TreeMap<>();
        for (Trip t : earned(d, startOf(first), startOf(end))) {
            days.computeIfAbsent(Instant.ofEpochMilli(t.bookedAt).atZone(GMT8).toLocalDate(), k -> new ArrayList<>()).add(t);
        }
        JSONArray a = new JSONArray();
        for (List<Trip> list : days.values()) {
            JSONArray rows = new JSONArray();
            double sum = 0;
            for (Trip t : list) {
                sum += t.payAmount;
                rows.put(new JSONObject()
                        .put("id", t.id)
                        .put("booked_at", iso(t.bookedAt))
                        .put("from_address", t.from.getString("address"))
                        .put("to_address", t.to.getString("address"))
                        .put("customer_name", customers.get(t.userId).name)
                        .put("pay_amount", t.payAmount)
                        .put("pay_currency", "RMB"));
            }
            a.put(new JSONObject().put("total", sum).put("trips", rows));
        }
        return a;
    }
}

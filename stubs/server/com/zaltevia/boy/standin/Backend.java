// Stand-in for the app's backend REST server (the ApiInterface calls, POST /<method>): an in-process
// MockWebServer on a free loopback port that keeps riders, codes, tokens and orders in memory.
package com.zaltevia.boy.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The backend with real state: riders registered by userRegister, one-time codes, bearer tokens,
 * and the orders of the data file named by the "boy.orders" property. Every answer is built from
 * that state. State accessors return copies.
 */
public class Backend {

    private static final List<String> ORDER_KEYS = Arrays.asList("id", "status", "delivery",
            "delivery_type", "created_at", "grand_total", "username", "address", "lat", "lang",
            "phone_number", "cust_id", "restaurant_info", "order_items");
    private static final List<String> RESTAURANT_INFO_KEYS = Arrays.asList("name", "location",
            "latitude", "longitude");
    private static final List<String> RESTAURANT_DETAIL_KEYS = Arrays.asList("name", "phone",
            "location", "commission", "service_tax1", "service_tax2");

    /** MockWebServer logs every request at INFO; kept here so the level setting is not collected. */
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final MockWebServer server = new MockWebServer();

    private final Map<String, Map<String, Object>> riders = new LinkedHashMap<>();
    private final List<Map<String, Object>> registrations = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private String helpline = "";

    /** Starts on 127.0.0.1 at a free port, loads the orders and sets "boy.api.url". */
    public static Backend start() throws IOException {
        SERVER_LOG.setLevel(Level.WARNING);
        Backend backend = new Backend();
        backend.loadOrders(System.getProperty("boy.orders", "stubs/server/orders.json"));
        backend.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return backend.answer(request);
            }
        });
        backend.server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("boy.api.url", backend.url());
        return backend;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** The base URL, with a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    // ---- state for tests ----

    public synchronized Map<String, Object> rider(String phone) {
        Map<String, Object> r = riderByPhone(phone);
        return r == null ? null : new LinkedHashMap<>(r);
    }

    public synchronized Map<String, Object> riderById(String id) {
        Map<String, Object> r = riders.get(id);
        return r == null ? null : new LinkedHashMap<>(r);
    }

    public synchronized Map<String, Object> order(String id) {
        Map<String, Object> o = orders.get(id);
        return o == null ? null : new LinkedHashMap<>(o);
    }

    /** Each userRegister call that added a rider: its fields and "files" [{name, filename, size}]. */
    public synchronized List<Map<String, Object>> registrations() {
        return new ArrayList<>(registrations);
    }

    /** The one-time code last issued for this number, or null. */
    public synchronized String code(String phone) {
        return codes.get(phone);
    }

    /** The rider id the token belongs to, or null when unknown or revoked. */
    public synchronized String riderForToken(String token) {
        return tokens.get(token);
    }

    /** {latitude, longitude} last sent by getUpdateLocation for this rider, or null. */
    public synchronized Map<String, String> lastLocation(String riderId) {
        Map<String, Object> r = riders.get(riderId);
        if (r == null || r.get("last_latitude") == null) return null;
        Map<String, String> loc = new LinkedHashMap<>();
        loc.put("latitude", (String) r.get("last_latitude"));
        loc.put("longitude", (String) r.get("last_longitude"));
        return loc;
    }

    /** Adds an open copy of order fromId under a new id, with the key/value pairs given changed; returns the id. */
    public synchronized String addOrder(String fromId, String... changes) {
        Map<String, Object> o = gson.fromJson(gson.toJson(orders.get(fromId)), new TypeToken<Map<String, Object>>() {}.getType());
        String id = String.valueOf(1000 + orders.size());
        o.put("id", id);
        o.put("status", "1");
        o.put("boy_id", null);
        for (int i = 0; i < changes.length; i += 2) o.put(changes[i], changes[i + 1]);
        orders.put(id, o);
        return id;
    }

    // ---- HTTP ----

    private synchronized MockResponse answer(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath().substring(1);
        byte[] body = request.getBody().readByteArray();
        if ("GET".equals(request.getMethod()) && avatars.containsKey(path)) {
            return new MockResponse().setHeader("Content-Type", "image/jpeg")
                    .setBody(new Buffer().write(avatars.get(path)));
        }
        if (!"POST".equals(request.getMethod())) return error(405, "Method not allowed");

        String contentType = request.getHeader("Content-Type");
        Map<String, String> f = new HashMap<>();
        List<Map<String, Object>> files = new ArrayList<>();
        Map<String, byte[]> fileData = new HashMap<>();
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            parseMultipart(body, contentType, f, files, fileData);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), f);
        }

        switch (path) {
            case "userRegister": return userRegister(f, files);
            case "checkUserphone": return checkUserphone(f);
            case "checkUserotp": return checkUserotp(f);
            case "createotp": return createotp(f);
            case "userForgetPassword": return userForgetPassword(f);
            case "restepwd": return restepwd(f);
            case "accountdetails": return accountdetails(f);
            case "bankdetails": return bankdetails(f);
            case "changenumber": return changenumber(f);
            case "resendotp": return resendotp(f);
            default: break;
        }
        List<String> withToken = Arrays.asList("newOrder", "orderAccept", "orderdelivery",
                "orderdetails", "setBoyStatus", "profileedit", "getUpdateLocation", "LogoutApi");
        if (!withToken.contains(path)) return error(404, "Not found: " + path);

        String auth = request.getHeader("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        Map<String, Object> rider = token == null ? null : riders.get(tokens.get(token));
        if (rider == null) return error(401, "Unauthenticated");

        switch (path) {
            case "newOrder": return newOrder(rider, f);
            case "orderAccept": return orderAccept(rider, f);
            case "orderdelivery": return orderdelivery(rider, f);
            case "orderdetails": return orderdetails(rider, f);
            case "setBoyStatus": return setBoyStatus(rider, f);
            case "profileedit": return profileedit(rider, f, files, fileData);
            case "getUpdateLocation":
                rider.put("last_latitude", f.get("latitude"));
                rider.put("last_longitude", f.get("longitude"));
                return message("Location updated");
            default:
                tokens.remove(token);
                return message("Logged out");
        }
    }

    // ---- riders and codes ----

    private MockResponse userRegister(Map<String, String> f, List<Map<String, Object>> files) {
        String name = f.get("username"), phone = f.get("phone_number");
        if (isEmpty(name)) return error(422, "The username field is required.");
        if (isEmpty(phone)) return error(422, "The phone number field is required.");
        if (riderByPhone(phone) != null) return error(422, "The phone number has already been taken.");

        Map<String, Object> reg = new LinkedHashMap<>(f);
        reg.put("files", files);
        registrations.add(reg);

        Map<String, Object> r = new LinkedHashMap<>(f);
        String id = String.valueOf(riders.size() + 1);
        r.put("id", id);
        r.put("src", null);
        r.put("online", "0");
        r.put("email", "");
        r.put("files", files);
        riders.put(id, r);
        return json(200, map("message", "Registration successful", "user", user(r)));
    }

    private MockResponse checkUserphone(Map<String, String> f) {
        String phone = f.get("phone_number");
        if (isEmpty(phone)) return error(422, "The phone number field is required.");
        newCode(phone);
        boolean known = riderByPhone(phone) != null;
        Map<String, Object> data = map("register", known ? null : "1");
        return json(200, map("result", known ? "OTP sent to " + phone : "Number not registered",
                "data", data));
    }

    private MockResponse checkUserotp(Map<String, String> f) {
        String phone = f.get("phone_number");
        Map<String, Object> r = riderByPhone(phone);
        if (r == null) return error(404, "Account Not Found! Please Register");
        String code = codes.get(phone);
        if (code == null || !code.equals(f.get("otp"))) return error(401, "Invalid OTP");
        codes.remove(phone);
        if (f.get("device_id") != null) r.put("device_id", f.get("device_id"));
        if (f.get("mobile_token") != null) r.put("mobile_token", f.get("mobile_token"));
        String token = hex(20);
        tokens.put(token, (String) r.get("id"));
        Map<String, Object> data = map("id", r.get("id"), "access_token", token,
                "name", r.get("username"), "avatar", r.get("src"), "phone_number", r.get("phone_number"));
        return json(200, map("result", "Login successful", "data", data));
    }

    private MockResponse createotp(Map<String, String> f) {
        String phone = f.get("mobile_num");
        if (isEmpty(phone)) return error(422, "The mobile num field is required.");
        newCode(phone);
        return json(200, otpAnswer("OTP Generated Successfully.", null));
    }

    private MockResponse userForgetPassword(Map<String, String> f) {
        String phone = f.containsKey("phone_number") ? f.get("phone_number") : f.get("mobile");
        Map<String, Object> r = riderByPhone(phone);
        if (r == null) return json(200, map("id", "0", "message", "Cant find phone number"));
        newCode(phone);
        return json(200, otpAnswer("OTP sent to " + phone, (String) r.get("id")));
    }

    private MockResponse restepwd(Map<String, String> f) {
        Map<String, Object> r = riders.get(f.get("boy_id"));
        if (r == null) return error(404, "Cant find rider");
        if (isEmpty(f.get("password"))) return error(422, "The password field is required.");
        r.put("password", f.get("password"));
        return json(200, map("id", "1", "message", "Password changed successfully"));
    }

    private MockResponse accountdetails(Map<String, String> f) {
        Map<String, Object> r = riders.get(f.get("user_id"));
        if (r == null) return message("No account found");
        Map<String, Object> details = map("bank_name", str(r.get("bank_name")),
                "bank_code", str(r.get("bank_code")), "bank_acc_name", str(r.get("bank_acc_name")),
                "bank_acc_number", str(r.get("bank_acc_number")), "mobile", r.get("phone_number"),
                "email", str(r.get("email")));
        return json(200, map("message", "success", "account_details", details));
    }

    private MockResponse bankdetails(Map<String, String> f) {
        Map<String, Object> r = riders.get(f.get("delboy_id"));
        if (r == null) return error(404, "Rider not found");
        r.put("bank_name", str(f.get("Bank_Name")));
        r.put("bank_code", str(f.get("Bank_Code")));
        r.put("bank_acc_name", str(f.get("Bank_AccName")));
        r.put("bank_acc_number", str(f.get("Bank_AccNumber")));
        r.put("email", str(f.get("Email")));
        return message("Bank details updated");
    }

    private MockResponse changenumber(Map<String, String> f) {
        String phone = f.get("phone_number");
        if (isEmpty(phone)) return error(422, "The phone number field is required.");
        if (riderByPhone(phone) != null) return json(200, map("id", "0", "message", "Number already registered"));
        newCode(phone);
        return json(200, otpAnswer("OTP sent to " + phone, null));
    }

    /** Sends the outstanding code for the number again, so the code stays the same. */
    private MockResponse resendotp(Map<String, String> f) {
        String phone = f.get("phone_number");
        String code = phone == null ? null : codes.get(phone);
        if (code == null) return json(200, map("id", "0", "message", "No code was requested for this number"));
        return json(200, otpAnswer("OTP sent again to " + phone, null));
    }

    private MockResponse profileedit(Map<String, Object> r, Map<String, String> f,
                                     List<Map<String, Object>> files, Map<String, byte[]> fileData) {
        String phone = f.get("phone_number");
        if (f.containsKey("otp")) {
            String code = codes.get(phone);
            if (isEmpty(phone) || code == null || !code.equals(f.get("otp"))) return error(422, "Invalid OTP");
            if (f.get("boy_id") != null && !f.get("boy_id").equals(r.get("id"))) return error(403, "Not your account");
            Map<String, Object> other = riderByPhone(phone);
            if (other != null && other != r) return error(422, "The phone number has already been taken.");
            codes.remove(phone);
            r.put("phone_number", phone);
        } else if (f.containsKey("username")) {
            if (isEmpty(f.get("username"))) return error(422, "The username field is required.");
            Map<String, Object> other = isEmpty(phone) ? null : riderByPhone(phone);
            if (other != null && other != r) return error(422, "The phone number has already been taken.");
            r.put("username", f.get("username"));
            if (f.get("phone_code") != null) r.put("phone_code", f.get("phone_code"));
            if (!isEmpty(phone)) r.put("phone_number", phone);
        }
        if (fileData.containsKey("avatar")) {
            String name = "avatar/" + r.get("id") + "-" + hex(4) + ".jpg";
            avatars.put(name, fileData.get("avatar"));
            r.put("src", url() + name);
        }
        return json(200, map("message", "Profile updated", "user", user(r)));
    }

    // ---- orders ----

    private MockResponse newOrder(Map<String, Object> rider, Map<String, String> f) {
        String status = f.get("status");
        Object id = rider.get("id");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : orders.values()) {
            Object s = o.get("status");
            boolean mine = id.equals(o.get("boy_id"));
            boolean take;
            if ("boyneworders".equals(status)) take = "1".equals(s);
            else if ("boyAccepted".equals(status)) take = mine && ("2".equals(s) || "3".equals(s));
            else take = mine && ("4".equals(s) || "5".equals(s));
            if (take) list.add(aOrder(o));
        }
        return json(200, map("helpline_number", helpline, "boy_status", rider.get("online"), "a_order", list));
    }

    private MockResponse orderAccept(Map<String, Object> rider, Map<String, String> f) {
        Map<String, Object> o = orders.get(f.get("order_id"));
        if (o == null) return error(404, "Order not found");
        if (!"2".equals(f.get("status"))) return error(422, "Invalid status");
        if (!"1".equals(o.get("status"))) return error(409, "Order #" + o.get("id") + " is no longer open");
        o.put("status", "2");
        o.put("boy_id", rider.get("id"));
        o.put("accepted_time", now());
        return json(200, map("id", o.get("id"), "message", "Order accepted"));
    }

    private MockResponse orderdelivery(Map<String, Object> rider, Map<String, String> f) {
        Map<String, Object> o = orders.get(f.get("order_id"));
        if (o == null) return error(404, "Order not found");
        if (!rider.get("id").equals(o.get("boy_id"))) return error(403, "Not your order");
        String to = f.get("status"), from = (String) o.get("status");
        if ("3".equals(to) && "2".equals(from)) {
            o.put("status", "3");
            return message("Order picked up");
        }
        if ("4".equals(to) && ("2".equals(from) || "3".equals(from))) {
            o.put("status", "4");
            o.put("completed_time", now());
            return message("Order delivered");
        }
        return error(409, "Order #" + o.get("id") + " cannot move from status " + from + " to " + to);
    }

    private MockResponse orderdetails(Map<String, Object> rider, Map<String, String> f) {
        Map<String, Object> o = orders.get(f.get("order_id"));
        if (o == null) return error(404, "Order not found");
        if (o.get("boy_id") != null && !o.get("boy_id").equals(rider.get("id"))) return error(403, "Not your order");
        Map<String, Object> info = mapOf(o.get("restaurant_info"));
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("order_items", o.get("order_items"));
        a.put("restaurant_detail", pick(info, RESTAURANT_DETAIL_KEYS));
        a.put("customer_detail", map("name", o.get("username"), "phone_number", o.get("phone_number"),
                "address", o.get("address")));
        for (String k : Arrays.asList("del_charge", "tips_amount", "total_price", "tax", "completed_time", "grand_total")) {
            a.put(k, o.get(k));
        }
        return json(200, map("a_order", a));
    }

    private MockResponse setBoyStatus(Map<String, Object> rider, Map<String, String> f) {
        String s = f.get("online_sts");
        if (!"1".equals(s) && !"0".equals(s)) return error(422, "online_sts must be 1 or 0");
        rider.put("online", s);
        return message("1".equals(s) ? "You are online" : "You are offline");
    }

    private Map<String, Object> aOrder(Map<String, Object> o) {
        Map<String, Object> a = pick(o, ORDER_KEYS);
        a.put("restaurant_info", pick(mapOf(o.get("restaurant_info")), RESTAURANT_INFO_KEYS));
        return a;
    }

    private void loadOrders(String file) throws IOException {
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(file)), StandardCharsets.UTF_8)) {
            Map<String, Object> data = gson.fromJson(in, new TypeToken<Map<String, Object>>() {}.getType());
            helpline = str(data.get("helpline_number"));
            for (Object o : (List<?>) data.get("orders")) {
                Map<String, Object> order = mapOf(o);
                orders.put((String) order.get("id"), order);
            }
        }
    }

    // ---- helpers ----

    private Map<String, Object> riderByPhone(String phone) {
        if (phone == null) return null;
        for (Map<String, Object> r : riders.values()) {
            if (phone.equals(r.get("phone_number"))) return r;
        }
        return null;
    }

    private Map<String, Object> user(Map<String, Object> r) {
        return map("username", r.get("username"), "phone_number", r.get("phone_number"),
                "phone_code", r.get("phone_code"), "src", r.get("src"));
    }

    /** The answer to a code request; the code itself only reaches the rider's phone (tests read code()). */
    private Map<String, Object> otpAnswer(String message, String boyId) {
        Map<String, Object> m = map("id", "1", "time", String.valueOf(System.currentTimeMillis() / 1000),
                "message", message);
        if (boyId != null) m.put("boy_id", boyId);
        return m;
    }

    private String newCode(String phone) {
        String code = String.valueOf(10000 + random.nextInt(90000));
        codes.put(phone, code);
        return code;
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> mapOf(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    private static Map<String, Object> pick(Map<String, Object> from, List<String> keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, from.get(k));
        return m;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private MockResponse message(String message) {
        return json(200, map("message", message));
    }

    private MockResponse error(int code, String message) {
        return json(code, map("message", message));
    }

    private MockResponse json(int code, Object body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(gson.toJson(body));
    }

    private static void parseForm(String body, Map<String, String> into) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Splits a multipart/form-data body: parts without a filename go to fields (UTF-8 text), parts
     * with one are listed in files as {name, filename, size} and their bytes kept in fileData.
     */
    private static void parseMultipart(byte[] body, String contentType, Map<String, String> fields,
                                       List<Map<String, Object>> files, Map<String, byte[]> fileData) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) return;
        String boundary = contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
        // ISO-8859-1 maps each byte to one char, so string positions are byte positions
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = s.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (s.startsWith("--", start)) break;
            int headersEnd = s.indexOf("\r\n\r\n", start);
            int next = s.indexOf("\r\n" + delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) break;
            String headers = s.substring(start, headersEnd);
            byte[] content = s.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            String name = headerParam(headers, "name");
            String filename = headerParam(headers, "filename");
            if (name != null) {
                if (filename == null) {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                } else {
                    Map<String, Object> file = new LinkedHashMap<>();
                    file.put("name", name);
                    file.put("filename", filename);
                    file.put("size", content.length);
                    files.add(file);
                    fileData.put(name, content);
                }
            }
            pos = next + 2;
        }
    }

    /** The value of name="..." in a part's Content-Disposition header. */
    private static String headerParam(String headers, String param) {
        String key = " " + param + "=\"";
        int i = headers.indexOf(key);
        if (i < 0) i = headers.indexOf(";" + param + "=\"");
        if (i < 0) return null;
        int from = i + key.length();
        int to = headers.indexOf('"', from);
        return to < 0 ? null : headers.substring(from, to);
    }
}

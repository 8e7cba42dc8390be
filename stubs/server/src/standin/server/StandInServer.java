// Stand-in for the app's REST server: a small in-memory HTTP server used by the tests.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    private static final String APP = "/nchrdk/";
    private static final String API = APP + "api/mobi/v1/";

    private final Map<String, List<JsonObject>> records = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>(); // guarded by itself
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private int nextUserId = 1; // guarded by users

    private HttpServer server;
    private ExecutorService executor;
    private int port;

    public StandInServer() {
        for (String kind : new String[] {"register", "feedback", "panic", "incident", "file"}) {
            records.put(kind, new ArrayList<>());
        }
    }

    /** Binds 127.0.0.1 on a free port, starts serving and returns the port. */
    public synchronized int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        port = server.getAddress().getPort();
        return port;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** Copies of what was accepted, in order; kind is register, feedback, panic, incident or file. */
    public List<JsonObject> records(String kind) {
        List<JsonObject> list = records.get(kind);
        List<JsonObject> copy = new ArrayList<>();
        if (list == null) {
            return copy;
        }
        synchronized (list) {
            for (JsonObject o : list) {
                copy.add(o.deepCopy());
            }
        }
        return copy;
    }

    /** The kept user (with its "id"), or null. */
    public JsonObject user(String username) {
        synchronized (users) {
            JsonObject u = users.get(username);
            return u == null ? null : u.deepCopy();
        }
    }

    /** The bytes of an uploaded file by its original name, or null. */
    public byte[] file(String name) {
        byte[] b = files.get(name);
        return b == null ? null : b.clone();
    }

    // ---- request handling ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            String method = ex.getRequestMethod();
            if ("GET".equals(method) && path.equals(APP + "scripts/dbtables.txt")) {
                send(ex, 200, "text/plain; charset=utf-8", resource("dbtables.txt"));
            } else if ("GET".equals(method) && path.equals(API + "reference_data")) {
                send(ex, 200, "application/json; charset=utf-8", resource("reference_data.json"));
            } else if ("POST".equals(method) && path.startsWith(API)) {
                String action = path.substring(API.length());
                if (action.equals("save_file")) {
                    answer(ex, 200, saveFile(ex));
                } else if (action.matches("register|auth|feedback|panic|incident")) {
                    JsonObject body = readJson(ex);
                    if (body == null) {
                        answer(ex, 400, error("bad json"));
                        return;
                    }
                    answer(ex, 200, dispatch(action, body));
                } else {
                    answer(ex, 404, message("not found"));
                }
            } else {
                answer(ex, 404, message("not found"));
            }
        } catch (RuntimeException e) {
            try {
                answer(ex, 500, error("server error: " + e));
            } catch (IOException | RuntimeException ignored) {
                // headers may already be sent
            }
        } finally {
            ex.close();
        }
    }

    private JsonObject dispatch(String action, JsonObject body) {
        switch (action) {
            case "register":
                return register(body);
            case "auth":
                return auth(body);
            case "feedback":
                return accept("feedback", body,
                        "feedback_category_id", "feedback_description", "created", "created_by");
            case "panic":
                return accept("panic", body, "created_by", "latitude", "longitude", "date", "time");
            default:
                return accept("incident", body,
                        "id", "created_by", "electoral_environment_id", "voter_identification_id");
        }
    }

    private JsonObject register(JsonObject body) {
        String missing = missing(body, "first_name", "last_name", "email", "username", "password",
                "monitor_category_id", "county_id");
        if (missing != null) {
            return error("Missing field: " + missing);
        }
        String username = str(body, "username");
        synchronized (users) {
            if (users.containsKey(username)) {
                return error("Username already taken");
            }
            JsonObject user = body.deepCopy();
            user.addProperty("id", nextUserId++);
            users.put(username, user);
        }
        record("register", body);
        return message("success");
    }

    private JsonObject auth(JsonObject body) {
        String username = str(body, "username");
        String password = str(body, "password");
        JsonObject user = user(username);
        if (user == null || password.isEmpty() || !password.equals(str(user, "password"))) {
            return message("Invalid credentials");
        }
        JsonObject data = new JsonObject();
        for (String key : new String[] {"id", "photo", "first_name", "last_name", "mobile_number",
                "email", "address", "phone_number", "monitor_category_id"}) {
            data.addProperty(key, str(user, key));
        }
        JsonObject out = message("success");
        out.add("data", data);
        return out;
    }

    /** Checks required fields and that created_by is a known user, then records the body. */
    private JsonObject accept(String kind, JsonObject body, String... required) {
        String missing = missing(body, required);
        if (missing != null) {
            return error("Missing field: " + missing);
        }
        if (!knownUser(str(body, "created_by"))) {
            return error("Unknown user: " + str(body, "created_by"));
        }
        record(kind, body);
        return message("success");
    }

    private boolean knownUser(String id) {
        synchronized (users) {
            for (JsonObject u : users.values()) {
                if (sameNumber(id, str(u, "id"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean sameNumber(String a, String b) {
        if (a.equals(b)) {
            return true;
        }
        try {
            return new BigDecimal(a).compareTo(new BigDecimal(b)) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private JsonObject saveFile(HttpExchange ex) throws IOException {
        String boundary = param(ex.getRequestHeaders().getFirst("Content-Type"), "boundary");
        if (boundary == null || boundary.isEmpty()) {
            return error("Expected multipart/form-data");
        }
        List<Part> parts = parseMultipart(readAll(ex.getRequestBody()), boundary);
        if (parts == null) {
            return error("Malformed multipart body");
        }
        String incidentId = null;
        Part file = null;
        for (Part p : parts) {
            if ("incident_id".equals(p.name) && p.filename == null) {
                incidentId = new String(p.data, StandardCharsets.UTF_8).trim();
            } else if (p.filename != null && (file == null || "file".equals(p.name))) {
                file = p;
            }
        }
        if (incidentId == null || incidentId.isEmpty()) {
            return error("Missing field: incident_id");
        }
        if (file == null) {
            return error("Missing file");
        }
        String name = file.filename.substring(
                Math.max(file.filename.lastIndexOf('/'), file.filename.lastIndexOf('\\')) + 1);
        if (name.isEmpty()) {
            return error("Missing file name");
        }
        files.put(name, file.data);
        JsonObject rec = new JsonObject();
        rec.addProperty("incident_id", incidentId);
        rec.addProperty("name", name);
        rec.addProperty("size", file.data.length);
        record("file", rec);
        return message("success");
    }

    // ---- multipart ----

    private static final class Part {
        String name;
        String filename;
        byte[] data;
    }

    /** Splits a multipart body on its boundary; null if the body is not well formed. */
    private static List<Part> parseMultipart(byte[] body, String boundary) {
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        if (pos < 0) {
            return null;
        }
        pos += first.length;
        List<Part> parts = new ArrayList<>();
        while (true) {
            if (pos + 2 <= body.length && body[pos] == '-' && body[pos + 1] == '-') {
                return parts; // closing delimiter
            }
            int lineEnd = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            if (lineEnd < 0) {
                return null;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), lineEnd);
            int next = headersEnd < 0 ? -1 : indexOf(body, delim, headersEnd + 4);
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            Part part = new Part();
            String headers = new String(body, lineEnd + 2, headersEnd - lineEnd - 2, StandardCharsets.UTF_8);
            for (String line : headers.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Disposition")) {
                    String value = line.substring(colon + 1);
                    part.name = param(value, "name");
                    part.filename = param(value, "filename");
                }
            }
            part.data = Arrays.copyOfRange(body, headersEnd + 4, next);
            parts.add(part);
            pos = next + delim.length;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The value of a ;-separated header parameter (quoted or not), or null. */
    private static String param(String header, String key) {
        if (header == null) {
            return null;
        }
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        for (char c : header.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
            }
            if (c == ';' && !quoted) {
                pieces.add(cur.toString());
                cur.setLength(0);
            } else {
                cur.append(c);
            }
        }
        pieces.add(cur.toString());
        for (String piece : pieces) {
            int eq = piece.indexOf('=');
            if (eq > 0 && piece.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String v = piece.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
                }
                return v;
            }
        }
        return null;
    }

    // ---- helpers ----

    private void record(String kind, JsonObject o) {
        List<JsonObject> list = records.get(kind);
        synchronized (list) {
            list.add(o.deepCopy());
        }
    }

    /** The first required key that is absent, null or blank; null if all are there. */
    private static String missing(JsonObject body, String... keys) {
        for (String k : keys) {
            if (str(body, k).trim().isEmpty()) {
                return k;
            }
        }
        return null;
    }

    /** A property as a string; "" when absent or null. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject readJson(HttpExchange ex) throws IOException {
        String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        try {
            JsonElement e = JsonParser.parseReader(new StringReader(text));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("missing resource " + name);
            }
            return readAll(in);
        }
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private static JsonObject error(String text) {
        JsonObject errors = new JsonObject();
        errors.addProperty("message", text);
        JsonObject o = message("error");
        o.add("errors", errors);
        return o;
    }

    private static void answer(HttpExchange ex, int status, JsonObject body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

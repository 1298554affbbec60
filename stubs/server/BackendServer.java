package server;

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
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's servers, run in-process on 127.0.0.1:18765: the app's own HTTP server
 * (HttpFace: the EMS paths, the config, region, fan-board and push-service files and paths) and
 * the AWS side (DynamoFace: DynamoDB's JSON protocol and the Cognito identity calls that give the
 * SDK its credentials), besides Google's search suggestions (SuggestFace). The faces work on the
 * one in-memory state held here, loaded from seed.json beside this file. Plain Java, no Android
 * classes: start() from a test or the start example, reset() to go back to the seed.
 */
public final class BackendServer {

    public static final int PORT = 18765;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT;
    static final String SEED = "stubs/server/seed.json";

    private static HttpServer server;

    /** The seed's tables: name to table, each with its key schema, indexes and items. */
    static Map<String, Table> tables;
    /** The rest of the state: accounts, products, purchases, files, push service, ... */
    static JsonObject state;
    private static long lastClock;

    /** Starts the server once per process; a copy already listening on the port is used as is. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        reload();
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            http.createContext("/", BackendServer::handle);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
            server = http;
        } catch (BindException e) {
            // Another class loader of this JVM (a Robolectric sandbox) already serves the port.
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Puts the state back to the seed, in whichever class loader's copy serves the port. */
    public static synchronized void reset() {
        if (server != null) {
            reload();
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(BASE_URL + "/reset").openConnection();
            connection.setRequestMethod("POST");
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized void reload() {
        JsonObject seed;
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + SEED, e);
        }
        tables = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : seed.remove("tables").getAsJsonObject().entrySet()) {
            tables.put(entry.getKey(), new Table(entry.getValue().getAsJsonObject()));
        }
        state = seed;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
            synchronized (BackendServer.class) {
                if (target != null) {
                    DynamoFace.handle(exchange, target, new String(body, StandardCharsets.UTF_8));
                } else if ("/reset".equals(exchange.getRequestURI().getPath())) {
                    reload();
                    send(exchange, 200, "text/plain", "reset");
                } else if ("/complete/search".equals(exchange.getRequestURI().getPath())) {
                    SuggestFace.handle(exchange);
                } else {
                    HttpFace.handle(exchange, body);
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    // ---------- shared state helpers ----------

    static Table table(String name) {
        return tables.get(name);
    }

    /** A list of the state (accounts, banner_logs, ...); tests read the server's state through it too. */
    public static synchronized JsonArray list(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    /** The first row of the list (accounts, push_channels, ...) whose field reads value, or null. */
    static JsonObject find(String name, String field, String value) {
        for (JsonElement element : list(name)) {
            if (value != null && stringOf(element.getAsJsonObject(), field).equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** One more than the largest field of the rows: a new row's id. */
    static long nextId(Iterable<? extends JsonElement> rows, String field) {
        long max = 0;
        for (JsonElement row : rows) {
            max = Math.max(max, longOf(row.getAsJsonObject(), field));
        }
        return max + 1;
    }

    /** A millisecond clock that never repeats a value, for new ids and action times. */
    static long clock() {
        lastClock = Math.max(System.currentTimeMillis(), lastClock + 1);
        return lastClock;
    }

    /** Now as "yyyy-MM-dd HH:mm:ss" in the zone: GMT+8 for createtime, as the app reads it; UTC for rowversion. */
    static String now(String zone) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone(zone));
        return format.format(new Date());
    }

    static long longOf(JsonObject item, String name) {
        JsonElement value = item.get(name);
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }

    /** The parameters of a URL's query, each value decoded; none for a null query. */
    static Map<String, String> params(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        return params;
    }

    static String stringOf(JsonObject item, String name) {
        JsonElement value = item.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static String plain(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }

    /** A DynamoDB table: key schema (hash, range), indexes by name, and its items. */
    static final class Table {
        final String hash;
        final String range;
        final Map<String, String[]> indexes = new HashMap<>();
        final List<JsonObject> items = new ArrayList<>();

        Table(JsonObject spec) {
            JsonArray key = spec.getAsJsonArray("key");
            hash = key.get(0).getAsString();
            range = key.size() > 1 ? key.get(1).getAsString() : null;
            if (spec.has("indexes")) {
                for (Map.Entry<String, JsonElement> index : spec.getAsJsonObject("indexes").entrySet()) {
                    JsonArray names = index.getValue().getAsJsonArray();
                    indexes.put(index.getKey(), new String[]{names.get(0).getAsString(), names.size() > 1 ? names.get(1).getAsString() : null});
                }
            }
            for (JsonElement item : spec.getAsJsonArray("items")) {
                items.add(item.getAsJsonObject());
            }
        }

        /** The item with these primary key values, or null. */
        JsonObject get(Object hashValue, Object rangeValue) {
            for (JsonObject item : items) {
                if (stringOf(item, hash).equals(String.valueOf(hashValue))
                        && (range == null || stringOf(item, range).equals(String.valueOf(rangeValue)))) {
                    return item;
                }
            }
            return null;
        }
    }
}

/*
 * Stand-in for the app's API server and ad feed server, for local runs and tests.
 * It serves everything from the data files beside it (stubs/server/data): songs.json,
 * messages.json, ads.json, ads-none.json, files/ (audio) and pictures/ (PNG).
 * Uses only the JDK's HttpServer and Gson. Listens on 127.0.0.1 only.
 *
 * Run: java -cp <classes>:<gson.jar> com.britetec.music.stub.StandInServer [port]
 */
package com.britetec.music.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers GET requests on the loopback address through one handler for every path. Each request
 * rereads its data files, so edits to songs.json or messages.json show on the next request without
 * a restart.
 */
public class StandInServer {

    public static final int DEFAULT_PORT = 8089;
    /**
     * Songs per page for featured and search; search's pageToken is the next offset, so with 23
     * hits the pages start at 0, 10 and 20, and the token given with offset 20 is empty.
     */
    private static final int PAGE_SIZE = 10;
    private static final String JSON = "application/json";

    private final Gson gson = new Gson();
    private final Path dataDir;
    /**
     * Hits per song id; a concurrent map because the cached pool can run several handlers at once,
     * and merge adds one atomically.
     */
    private final Map<String, Integer> logHits = new ConcurrentHashMap<>();
    /**
     * Status forced on every /api/ path, 0 meaning serve normally; volatile so a change made on
     * the caller's thread is seen by the handler threads.
     */
    private volatile int failCode = 0;
    /**
     * Name of the file in the data directory itself that /new-ads/ serves.
     */
    private volatile String adFeed = "ads.json";
    private HttpServer server;
    private ExecutorService executor;

    private StandInServer(Path dataDir) {
        this.dataDir = dataDir;
    }

    public static void main(String[] args) throws IOException {
        // A port argument that is not a number throws NumberFormatException before anything is
        // bound.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StandInServer s = start(port);
        System.out.println("Stand-in server listening on http://127.0.0.1:" + s.port()
                + "/ (data: " + s.dataDir.toAbsolutePath() + ")");
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port) and returns it running. */
    public static StandInServer start(int port) throws IOException {
        // The default is relative to the working directory, so runs must start from the folder
        // that holds stubs/.
        Path dir = Paths.get(System.getProperty("standin.data", "stubs/server/data"));
        // Checked before binding so a wrong directory fails at start, not on the first request.
        if (!Files.isRegularFile(dir.resolve("songs.json"))) {
            throw new IOException("No songs.json in data directory " + dir.toAbsolutePath()
                    + " (set -Dstandin.data=...)");
        }
        StandInServer s = new StandInServer(dir);
        // A backlog of 0 lets the system choose its default queue length.
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            // Daemon threads, so a handler still running does not by itself keep the JVM alive.
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.executor);
        // The one context "/" takes every path; route does all the matching.
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public void stop() {
        // A delay of 0 stops at once without waiting for exchanges in progress, and shutdownNow
        // interrupts handlers still running.
        server.stop(0);
        executor.shutdownNow();
    }

    /** The port actually bound (useful after start(0)). */
    public int port() {
        return server.getAddress().getPort();
    }

    /** Makes every /api/ request answer with this HTTP status; 0 goes back to normal. */
    public void failWith(int httpCode) {
        failCode = httpCode;
    }

    /** Makes /new-ads/ serve another file from the data directory; null goes back to ads.json. */
    public void setAdFeed(String fileName) {
        adFeed = fileName == null ? "ads.json" : fileName;
    }

    /** How many /log/?v=id hits this id has received. */
    public int logCount(String id) {
        // An id never logged gives 0.
        return logHits.getOrDefault(id, 0);
    }

    // ---- request handling ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            // Any method but GET gets 405 with an empty JSON object.
            if (!"GET".equals(ex.getRequestMethod())) {
                send(ex, 405, JSON, "{}");
            } else {
                route(ex);
            }
        } catch (RuntimeException | IOException e) {
            // Failures in routing or reading data files become a 500 with an empty JSON object;
            // finally closes the exchange in every case.
            e.printStackTrace();
            send(ex, 500, JSON, "{}");
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex) throws IOException {
        // getPath is already decoded, while the query is taken raw and decoded pair by pair in
        // parseQuery.
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        // "/api/check/en/12/" trims to "api/check/en/12" and splits into four parts; "/" trims to
        // "", giving one empty part that matches no route and ends in 404.
        String[] parts = trimSlashes(path).split("/");
        String host = host(ex);

        if (parts[0].equals("api")) {
            // Tested before any path matching, so even an unknown /api/ path answers with the
            // forced status.
            if (failCode != 0) {
                send(ex, failCode, JSON, "{}");
            } else if (parts.length == 4 && parts[1].equals("check")) {
                sendJson(ex, check(parts[2], parts[3]));
            } else if (parts.length == 2 && parts[1].equals("featured")) {
                sendJson(ex, featured(host, toInt(query.get("offset"))));
            } else if (parts.length == 2 && parts[1].equals("search")) {
                sendJson(ex, search(host, query.getOrDefault("q", ""), toInt(query.get("pageToken"))));
            } else if (parts.length == 3 && parts[1].equals("related")) {
                JsonObject related = related(host, parts[2]);
                if (related == null) {
                    notFound(ex);
                } else {
                    sendJson(ex, related);
                }
            } else {
                notFound(ex);
            }
        } else if (path.equals("/log/") || path.equals("/log")) {
            String id = query.get("v");
            if (id != null && !id.isEmpty()) {
                logHits.merge(id, 1, Integer::sum);
            }
            send(ex, 200, JSON, "{\"code\":200}");
        } else if (path.equals("/download/") || path.equals("/download")) {
            sendJson(ex, download(host, query.get("v")));
        } else if (parts.length == 2 && parts[0].equals("files")) {
            // Two parts only, so a nested path such as /files/a/b is 404.
            sendFile(ex, "files", parts[1], "audio/mp4");
        } else if (parts.length == 2 && parts[0].equals("pictures")) {
            sendFile(ex, "pictures", parts[1], "image/png");
        } else if (path.equals("/new-ads/") || path.equals("/new-ads")) {
            // Folder "." serves the feed file straight from the data directory.
            sendFile(ex, ".", adFeed, JSON);
        } else {
            notFound(ex);
        }
    }

    // ---- routes ----

    private JsonObject check(String lang, String version) throws IOException {
        // The first entry in file order whose language equals lang and whose versionId is "*" or
        // exactly version is sent; with none, the answer carries only code 200.
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        for (JsonElement e : readJson("messages.json").getAsJsonArray()) {
            JsonObject m = e.getAsJsonObject();
            String v = m.get("versionId").getAsString();
            if (m.get("language").getAsString().equals(lang) && (v.equals("*") || v.equals(version))) {
                answer.add("message", m);
                break;
            }
        }
        return answer;
    }

    private JsonObject featured(String host, int offset) throws IOException {
        List<JsonObject> songs = catalogue();
        // Highest popularity first; List.sort is stable, so ties keep their file order. A song
        // without popularity throws here and handle answers 500.
        songs.sort(Comparator.comparingInt((JsonObject s) -> s.get("popularity").getAsInt()).reversed());
        // The pageToken is always empty here; the client pages by offset.
        return songList(host, page(songs, offset), "");
    }

    private JsonObject search(String host, String key, int offset) throws IOException {
        // Matching is case-insensitive substring on title or channel, so an empty key matches
        // every song.
        String k = key.toLowerCase(Locale.ROOT);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject s : catalogue()) {
            if (text(s, "title").toLowerCase(Locale.ROOT).contains(k)
                    || text(s, "channel").toLowerCase(Locale.ROOT).contains(k)) {
                hits.add(s);
            }
        }
        String next = offset + PAGE_SIZE < hits.size() ? String.valueOf(offset + PAGE_SIZE) : "";
        return songList(host, page(hits, offset), next);
    }

    private JsonObject related(String host, String id) throws IOException {
        List<JsonObject> songs = catalogue();
        // An unknown id gives null, which route turns into 404.
        JsonObject song = find(songs, id);
        if (song == null) {
            return null;
        }
        List<JsonObject> sameChannel = new ArrayList<>();
        List<JsonObject> others = new ArrayList<>();
        for (JsonObject s : songs) {
            // Compared by identity, so only this entry is left out, not another entry with the
            // same id.
            if (s == song) {
                continue;
            }
            if (text(s, "channel").equals(text(song, "channel"))) {
                sameChannel.add(s);
            } else {
                others.add(s);
            }
        }
        // Songs from the same channel come first, then all others, each group in file order and
        // with no paging.
        sameChannel.addAll(others);
        return songList(host, sameChannel, "");
    }

    private JsonObject download(String host, String id) throws IOException {
        JsonObject song = find(catalogue(), id);
        JsonObject answer = new JsonObject();
        // A missing id, an unknown one, or a song without audio gives success false and no result.
        if (song == null || !song.has("audio")) {
            answer.addProperty("success", false);
        } else {
            answer.addProperty("success", true);
            // Built from the request's Host, so the client fetches the audio from the same host
            // and port it called.
            answer.addProperty("result", "http://" + host + "/files/" + text(song, "audio"));
        }
        return answer;
    }

    // ---- helpers ----

    private List<JsonObject> catalogue() throws IOException {
        // Read again on each call; callers may sort or cut the fresh list freely.
        List<JsonObject> songs = new ArrayList<>();
        for (JsonElement e : readJson("songs.json").getAsJsonArray()) {
            songs.add(e.getAsJsonObject());
        }
        return songs;
    }

    private static JsonObject find(List<JsonObject> songs, String id) {
        for (JsonObject s : songs) {
            // text never returns null, so a null id matches nothing and gives null.
            if (text(s, "id").equals(id)) {
                return s;
            }
        }
        return null;
    }

    private static List<JsonObject> page(List<JsonObject> list, int offset) {
        // The offset is clamped into the list: with 23 songs, offset 30 starts at 23 and gives an
        // empty page, and offset 20 gives songs 20 to 22.
        int from = Math.min(Math.max(offset, 0), list.size());
        return list.subList(from, Math.min(from + PAGE_SIZE, list.size()));
    }

    /** A SongListModel; songs carry only the fields the app reads, with an absolute picture URL. */
    private static JsonObject songList(String host, List<JsonObject> songs, String pageToken) {
        JsonArray items = new JsonArray();
        for (JsonObject s : songs) {
            JsonObject out = new JsonObject();
            // Missing fields are sent as empty strings, never left out.
            for (String f : new String[] {"id", "title", "channel", "description", "duration"}) {
                out.addProperty(f, text(s, f));
            }
            out.addProperty("picture", "http://" + host + "/pictures/" + text(s, "picture"));
            items.add(out);
        }
        JsonObject list = new JsonObject();
        list.addProperty("pageToken", pageToken);
        list.add("items", items);
        return list;
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        // A missing or JSON null field reads as ""; an object or array field would throw from
        // getAsString.
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private JsonElement readJson(String name) throws IOException {
        String content = new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8);
        return new JsonParser().parse(content);
    }

    private void sendFile(HttpExchange ex, String folder, String name, String type) throws IOException {
        Path file = dataDir.resolve(folder).resolve(name).normalize();
        // Rejects names with a path separator or a leading dot, so a request cannot step out of
        // the folder; with folder "." this also keeps the handler on plain files of the data
        // directory.
        boolean safe = !name.contains("/") && !name.contains("\\") && !name.startsWith(".");
        if (!safe || !Files.isRegularFile(file)) {
            notFound(ex);
            return;
        }
        send(ex, 200, type, Files.readAllBytes(file));
    }

    private void sendJson(HttpExchange ex, JsonObject body) throws IOException {
        send(ex, 200, JSON, gson.toJson(body));
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, JSON, "{}");
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpServer there is no body, while 0 would mean a chunked body of
        // unknown length, so empty bodies are sent as -1 and never written.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            // Without a Host header the answer falls back to the loopback address and the port
            // this exchange came in on.
            host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        }
        return host;
    }

    private static String trimSlashes(String path) {
        // Leading and trailing slashes go, inner ones stay: "//a//b/" becomes "a//b", whose split
        // has an empty middle part.
        int start = 0;
        int end = path.length();
        while (start < end && path.charAt(start) == '/') {
            start++;
        }
        while (end > start && path.charAt(end - 1) == '/') {
            end--;
        }
        return path.substring(start, end);
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        // "a=1&b" gives a as "1" and b as ""; a repeated key keeps its last value, "+" decodes to
        // a space, and a bad percent escape throws IllegalArgumentException, which handle turns
        // into 500.
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static int toInt(String s) {
        try {
            // Null, empty, non-numeric or overflowing text gives 0 and negatives clamp to 0, while
            // " 20 " gives 20.
            return s == null || s.isEmpty() ? 0 : Math.max(0, Integer.parseInt(s.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

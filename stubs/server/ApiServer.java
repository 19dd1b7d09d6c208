// Stand-in for the YouTube Data API v3 and the channel's video catalogue, servers that can't be
// had here: a small working server (the JDK's HTTP server and Gson) that answers every call the
// app makes from one data file, stubs/channel.json. Comments live in memory while it runs; only
// a bearer token naming an account may post, and only a comment's author may change or delete it.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

/**
 * Every request goes through one context at "/", where handle dispatches on path and method. The
 * parsed data file is never changed. The comment list, the refused paths and the request counts
 * change while the server runs.
 */
public final class ApiServer {
    /**
     * This prefix matches GoogleAuthUtil's "account:" token sent as a bearer token. Whatever
     * follows it in the header is taken as the author.
     */
    private static final String TOKEN_PREFIX = "Bearer account:";
    private static final String CATALOGUE_PATH = "/api/videos";

    private final HttpServer http;
    private final JsonObject data;
    /**
     * Starts with the data file's comments in file order, and posted comments are appended after
     * them. It is changed only inside the synchronized changeComment.
     */
    private final List<JsonObject> comments = new ArrayList<>();
    /**
     * refuse adds to this list from the caller's thread while handle reads it on the server's
     * thread, which is why it is copy-on-write.
     */
    private final List<String> refused = new CopyOnWriteArrayList<>();
    /**
     * merge on the concurrent map keeps counts from being lost when requests run on different
     * threads.
     */
    private final Map<String, Integer> requests = new ConcurrentHashMap<>();
    /**
     * This only grows, so new ids (UgxNew1, UgxNew2, and so on) are never reused, even after a
     * delete.
     */
    private int commentCount;

    private ApiServer(int port, Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            // Throws if the file is not a JSON object. The comments, videos, playlists and
            // channelId members are read later without checks, so they must be present.
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement comment : data.getAsJsonArray("comments")) {
            comments.add(comment.getAsJsonObject());
        }
        // Binds to the loopback address only. A backlog of 0 leaves the system default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Any RuntimeException from a handler becomes a 500 carrying the exception text, for
        // example a pageToken that is not a number or a comment body missing a level. The exchange
        // is still answered.
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, error(500, String.valueOf(e)));
            }
        });
    }

    /** Starts a server on the port (0 for a free one) answering from the data file. */
    public static ApiServer start(int port, Path dataFile) throws IOException {
        ApiServer server = new ApiServer(port, dataFile);
        server.http.start();
        return server;
    }

    /** The root URL the app's YouTube client takes; the catalogue is at {@link #catalogueUrl()}. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String catalogueUrl() {
        // url() already ends with "/", so the path's leading slash is dropped, which gives
        // .../api/videos.
        return url() + CATALOGUE_PATH.substring(1);
    }

    /** Answers requests for this path with 503, as a service that is down would. */
    public void refuse(String path) {
        // Matches the exact path, from the next request on, and refused requests are still
        // counted.
        refused.add(path);
    }

    /** How many requests for this path it has answered. */
    public int requests(String path) {
        // Counts include refused, unknown and failed requests, because handle counts before it
        // dispatches.
        return requests.getOrDefault(path, 0);
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        // args[0] is the port and args[1] the data file. main returns at once, and the HTTP
        // server's own thread keeps the process running.
        ApiServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("YouTube Data API at " + server.url() + ", catalogue at " + server.catalogueUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        // Values are decoded in parseQuery, so an encoded comma or space in an id or a search term
        // arrives already decoded.
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        requests.merge(path, 1, Integer::sum);
        // The refusal check comes before any route, so a refused path answers 503 even when it
        // names a known endpoint.
        if (refused.contains(path)) {
            send(exchange, 503, error(503, "Service unavailable: " + path));
        } else if (path.equals(CATALOGUE_PATH)) {
            send(exchange, 200, catalogue());
        } else if (path.equals("/youtube/v3/search")) {
            send(exchange, 200, search(query));
        } else if (path.equals("/youtube/v3/videos")) {
            send(exchange, 200, videos(query.get("id")));
        } else if (path.equals("/youtube/v3/playlistItems")) {
            send(exchange, 200, playlistItems(query));
        } else if (path.equals("/youtube/v3/commentThreads") && method.equals("GET")) {
            send(exchange, 200, commentThreads(query.get("videoId")));
        } else if (path.equals("/youtube/v3/commentThreads") || path.equals("/youtube/v3/comments")) {
            changeComment(exchange, method, query);
        } else {
            send(exchange, 404, error(404, "Not found: " + path));
        }
    }

    private JsonObject catalogue() {
        JsonArray items = new JsonArray();
        // Lists every video whatever its status, copying the id as "yid" and wrapping each
        // category name. For example, ["Sports"] becomes [{"name":"Sports"}].
        for (JsonObject video : videoList()) {
            JsonArray categories = new JsonArray();
            for (JsonElement name : video.getAsJsonArray("categories")) {
                JsonObject category = new JsonObject();
                category.add("name", name);
                categories.add(category);
            }
            JsonObject item = new JsonObject();
            item.add("yid", video.get("id"));
            item.add("status", video.get("status"));
            item.add("categories", categories);
            items.add(item);
        }
        return object("items", items);
    }

    private JsonObject search(Map<String, String> query) {
        // Without q every video matches, because every string contains the empty string. Matching
        // ignores case and looks at both the title and the description.
        String q = query.containsKey("q") ? query.get("q").toLowerCase() : "";
        List<JsonObject> found = new ArrayList<>();
        // A missing or different channelId gives no matches, but the answer is still a well-formed
        // empty page.
        if (data.get("channelId").getAsString().equals(query.get("channelId"))) {
            for (JsonObject video : published()) {
                if (text(video, "title").toLowerCase().contains(q) || text(video, "description").toLowerCase().contains(q)) {
                    found.add(video);
                }
            }
        }
        // publishedAt is compared as text, which for ISO 8601 timestamps in one format equals time
        // order, with the newest first. Any other order keeps the file's order.
        if ("date".equals(query.get("order"))) {
            Collections.sort(found, Comparator.comparing((JsonObject video) -> text(video, "publishedAt")).reversed());
        } else if ("viewCount".equals(query.get("order"))) {
            Collections.sort(found, Comparator.comparing((JsonObject video) -> video.get("viewCount").getAsLong()).reversed());
        }
        JsonArray items = new JsonArray();
        // page fills items with whole video objects. The loop then replaces each one with a search
        // item that holds only its id, such as
        // {"id":{"kind":"youtube#video","videoId":"SportsVid01"}}.
        JsonObject page = page(found, query, items);
        for (int i = 0; i < items.size(); i++) {
            JsonObject id = new JsonObject();
            id.addProperty("kind", "youtube#video");
            id.add("videoId", items.get(i).getAsJsonObject().get("id"));
            items.set(i, object("id", id));
        }
        return page;
    }

    private JsonObject videos(String ids) {
        JsonArray items = new JsonArray();
        // No id parameter gives an empty list. Unknown ids are skipped, so the answer can hold
        // fewer items than were asked for, in the order asked.
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            JsonObject video = video(id);
            if (video == null) {
                continue;
            }
            JsonObject thumbnails = new JsonObject();
            thumbnails.add("high", object("url", new JsonPrimitive(url("vi/" + id + "/hqdefault.jpg"))));
            // A video gets a maxres thumbnail unless it sets maxres to false; a missing flag
            // counts as true.
            if (!video.has("maxres") || video.get("maxres").getAsBoolean()) {
                thumbnails.add("maxres", object("url", new JsonPrimitive(url("vi/" + id + "/maxresdefault.jpg"))));
            }
            JsonObject snippet = new JsonObject();
            snippet.add("publishedAt", video.get("publishedAt"));
            snippet.add("channelId", data.get("channelId"));
            snippet.add("title", video.get("title"));
            snippet.add("description", video.get("description"));
            snippet.add("thumbnails", thumbnails);
            JsonObject statistics = new JsonObject();
            statistics.addProperty("viewCount", video.get("viewCount").getAsString());
            // commentCount is counted from the in-memory comments, so it follows posts and
            // deletes. Like the other statistics, it is sent as a string.
            statistics.addProperty("commentCount", String.valueOf(commentsOf(id).size()));
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#video");
            item.addProperty("id", id);
            item.add("snippet", snippet);
            item.add("contentDetails", object("duration", video.get("duration")));
            item.add("statistics", statistics);
            items.add(item);
        }
        return object("items", items);
    }

    private JsonObject playlistItems(Map<String, String> query) {
        // The playlists object maps a playlistId to a category name. An unknown playlistId gives
        // no category, and so an empty page.
        JsonElement category = data.getAsJsonObject("playlists").get(query.get("playlistId"));
        List<JsonObject> listed = new ArrayList<>();
        for (JsonObject video : published()) {
            // JsonArray.contains compares with equals, so the category must equal one of the
            // video's category strings exactly.
            if (category != null && video.getAsJsonArray("categories").contains(category)) {
                listed.add(video);
            }
        }
        JsonArray items = new JsonArray();
        JsonObject page = page(listed, query, items);
        for (int i = 0; i < items.size(); i++) {
            JsonObject resourceId = new JsonObject();
            resourceId.addProperty("kind", "youtube#video");
            resourceId.add("videoId", items.get(i).getAsJsonObject().get("id"));
            JsonObject snippet = new JsonObject();
            snippet.addProperty("playlistId", query.get("playlistId"));
            // position counts from 0 within this page, so the first item of the second page also
            // has position 0.
            snippet.addProperty("position", i);
            snippet.add("resourceId", resourceId);
            items.set(i, object("snippet", snippet));
        }
        return page;
    }

    /**
     * Shares the object lock with changeComment, so a listing never sees the list halfway through
     * a change.
     */
    private synchronized JsonObject commentThreads(String videoId) {
        JsonArray items = new JsonArray();
        for (JsonObject comment : commentsOf(videoId)) {
            items.add(thread(comment));
        }
        return object("items", items);
    }

    private synchronized void changeComment(HttpExchange exchange, String method, Map<String, String> query) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        // The token is checked before the body is read, for every change, DELETE included.
        if (authorization == null || !authorization.startsWith(TOKEN_PREFIX)) {
            send(exchange, 401, error(401, "Login Required"));
            return;
        }
        String author = authorization.substring(TOKEN_PREFIX.length());
        if (method.equals("DELETE")) {
            // DELETE takes the comment id from the query string and reads no body. A missing or
            // unknown id gets 404, another author's comment gets 403, and success gets 204 with no
            // body.
            JsonObject comment = comment(query.get("id"));
            if (comment == null) {
                send(exchange, 404, error(404, "Comment not found"));
            } else if (!text(comment, "author").equals(author)) {
                send(exchange, 403, error(403, "Forbidden"));
            } else {
                comments.remove(comment);
                send(exchange, 204, null);
            }
            return;
        }
        JsonObject body;
        InputStream in = exchange.getRequestBody();
        // A gzip-encoded body is unpacked before it is parsed.
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            body = JsonParser.parseReader(reader).getAsJsonObject();
        }
        // The text comes from snippet.topLevelComment.snippet. A body missing any of these levels
        // throws a NullPointerException, which the context turns into a 500.
        JsonObject sent = body.getAsJsonObject("snippet").getAsJsonObject("topLevelComment").getAsJsonObject("snippet");
        String textOriginal = sent.has("textOriginal") ? sent.get("textOriginal").getAsString() : "";
        // Text made only of whitespace counts as empty and gets a 400 before anything is stored or
        // changed.
        if (textOriginal.trim().isEmpty()) {
            send(exchange, 400, error(400, "The comment is empty"));
            return;
        }
        JsonObject comment;
        if (method.equals("POST")) {
            String videoId = sent.has("videoId") ? sent.get("videoId").getAsString() : null;
            // The video only has to exist in the data file, whatever its status. A missing videoId
            // matches nothing and gets 404.
            if (video(videoId) == null) {
                send(exchange, 404, error(404, "Video not found"));
                return;
            }
            comment = new JsonObject();
            comment.addProperty("id", "UgxNew" + (++commentCount));
            comment.addProperty("videoId", videoId);
            comment.addProperty("author", author);
            comments.add(comment);
        } else {
            // An update takes the comment id from the body's top-level id, and only the comment's
            // author may change it.
            comment = comment(body.has("id") ? body.get("id").getAsString() : null);
            if (comment == null) {
                send(exchange, 404, error(404, "Comment not found"));
                return;
            } else if (!text(comment, "author").equals(author)) {
                send(exchange, 403, error(403, "Forbidden"));
                return;
            }
        }
        // The text is set after every check has passed. A new comment gets its first text here,
        // and an update replaces the text in place.
        comment.addProperty("text", textOriginal);
        send(exchange, 200, thread(comment));
    }

    private JsonObject thread(JsonObject comment) {
        JsonObject snippet = new JsonObject();
        snippet.add("videoId", comment.get("videoId"));
        snippet.add("authorDisplayName", comment.get("author"));
        snippet.addProperty("authorChannelUrl", url("channel/" + text(comment, "author")));
        snippet.addProperty("authorProfileImageUrl", url("profile/" + text(comment, "author") + ".jpg"));
        snippet.add("textDisplay", comment.get("text"));
        snippet.add("textOriginal", comment.get("text"));
        JsonObject topLevelComment = new JsonObject();
        topLevelComment.addProperty("kind", "youtube#comment");
        topLevelComment.add("id", comment.get("id"));
        topLevelComment.add("snippet", snippet);
        JsonObject threadSnippet = new JsonObject();
        threadSnippet.add("channelId", data.get("channelId"));
        threadSnippet.add("videoId", comment.get("videoId"));
        threadSnippet.add("topLevelComment", topLevelComment);
        threadSnippet.addProperty("totalReplyCount", 0);
        JsonObject thread = new JsonObject();
        thread.addProperty("kind", "youtube#commentThread");
        thread.add("id", comment.get("id"));
        thread.add("snippet", threadSnippet);
        return thread;
    }

    /**
     * Puts the page of found that pageToken (an offset) and maxResults (5 by default) select into
     * items, and returns the answer that holds them, with a nextPageToken while more remain.
     */
    private static JsonObject page(List<JsonObject> found, Map<String, String> query, JsonArray items) {
        // Example: with 12 found, pageToken "10" and maxResults "5", start is 10 and end is
        // min(12, 15) = 12. Items 10 and 11 are returned, with no nextPageToken. With no token,
        // items 0 to 4 are returned with nextPageToken "5".
        int start = query.containsKey("pageToken") ? Integer.parseInt(query.get("pageToken")) : 0;
        int max = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : 5;
        int end = Math.min(found.size(), start + max);
        // When start is past the end, Math.min(start, end) keeps subList from throwing, and the
        // page comes back empty.
        for (JsonObject video : found.subList(Math.min(start, end), end)) {
            items.add(video);
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", found.size());
        // resultsPerPage reports the size asked for, not the number of items returned.
        pageInfo.addProperty("resultsPerPage", max);
        JsonObject answer = object("items", items);
        answer.add("pageInfo", pageInfo);
        if (end < found.size()) {
            answer.addProperty("nextPageToken", String.valueOf(end));
        }
        return answer;
    }

    private List<JsonObject> videoList() {
        List<JsonObject> videos = new ArrayList<>();
        for (JsonElement video : data.getAsJsonArray("videos")) {
            videos.add(video.getAsJsonObject());
        }
        return videos;
    }

    /** The videos that search and playlists show: those the catalogue marks published. */
    private List<JsonObject> published() {
        List<JsonObject> videos = new ArrayList<>();
        for (JsonObject video : videoList()) {
            if (text(video, "status").equals("published")) {
                videos.add(video);
            }
        }
        return videos;
    }

    /**
     * A null id matches no video, because equals(null) is false.
     */
    private JsonObject video(String id) {
        for (JsonObject video : videoList()) {
            if (text(video, "id").equals(id)) {
                return video;
            }
        }
        return null;
    }

    /**
     * Keeps the list order, so the file's comments come first and posted ones after them.
     */
    private List<JsonObject> commentsOf(String videoId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject comment : comments) {
            if (text(comment, "videoId").equals(videoId)) {
                found.add(comment);
            }
        }
        return found;
    }

    private JsonObject comment(String id) {
        for (JsonObject comment : comments) {
            if (text(comment, "id").equals(id)) {
                return comment;
            }
        }
        return null;
    }

    private String url(String path) {
        return url() + path;
    }

    /**
     * A missing field throws a NullPointerException, which the context answers with a 500.
     */
    private static String text(JsonObject object, String name) {
        return object.get(name).getAsString();
    }

    private static JsonObject object(String name, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(name, value);
        return object;
    }

    /**
     * Gives {"error":{"code":404,"message":"Not found: /x"}} for a 404, for example.
     */
    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        return object("error", error);
    }

    /**
     * A key without "=" maps to an empty string, and a repeated key keeps its last value. Only the
     * first "=" splits the pair, so a value may contain "=". URLDecoder also turns "+" into a
     * space.
     */
    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        // A length of -1 tells the server there is no body, and the exchange is closed here
        // because no body stream is written. The 204 after a delete uses this path.
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        // The length is the byte count of the UTF-8 text, not its character count, so non-ASCII
        // text is sized correctly.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

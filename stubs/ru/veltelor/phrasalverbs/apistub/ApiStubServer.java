// Stands in for the app's API server, which cannot be had: api/API.java names its calls and
// BuildConfig.API_HOST its fixed address, which no run here may call. The README names this
// stand-in and gives its start command; ApiInstance is pointed at it by the "api.host" setting.
package ru.veltelor.phrasalverbs.apistub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * A small working API server on the JDK's HTTP server and Gson, doing what the app's calls
 * expect. Its state lives in memory: users (identified by the token that the phone or Facebook
 * sign-in handed to the app), their sessions, lesson statuses, progress, used promo codes and
 * push tokens. The content is the app's own pack (res/raw/pack.json); the notifications come from
 * this stand-in's notifications.json.
 *
 * <p>Every reply is JSON with "error_code" 0 on success. A session token that the server does not
 * know is answered with HTTP 401 and {"error_code":1,"error_message":...}, which the app takes as
 * "signed out".
 */
public class ApiStubServer {

    public static final int DEFAULT_PORT = 8089;
    public static final String DEFAULT_PACK = "src/main/res/raw/pack.json";
    public static final String DEFAULT_NOTIFICATIONS =
            "stubs/ru/veltelor/phrasalverbs/apistub/notifications.json";

    /** The session token is unknown (expired, or from another server run). */
    static final int ERROR_SESSION = 1;
    /** A parameter is missing or malformed, or there is no such call. */
    static final int ERROR_REQUEST = 2;
    /** The call needs a signed-in user, and no session token came with it. */
    static final int ERROR_SIGN_IN = 3;
    /** The promo code is unknown, or this user has used it already. */
    static final int ERROR_PROMOCODE = 4;

    private static final String[] CONTENT_SECTIONS =
            {"levels", "lessons", "lesson_parts", "verbs", "sentences", "dictionaries"};
    private static final Set<String> LESSON_STATUSES =
            new HashSet<>(Arrays.asList("locked", "start", "redo"));

    private final Gson gson = new Gson();
    private final HttpServer server;

    private final JsonObject content;
    private final long contentDate;
    private final List<JsonObject> notifications = new ArrayList<>();
    private final Set<String> promocodes = new HashSet<>();
    private final Set<String> anonymousFirebaseTokens = new HashSet<>();
    private final Map<String, User> usersByIdentity = new HashMap<>();
    private final Map<String, User> usersBySession = new HashMap<>();
    private long nextProgressId = 1;
    /** The newest actual_date that a notifications reply has handed out. */
    private long notificationsDate;

    /**
     * One user of the server, known by the sign-in token that identified it.
     */
    private static class User {
        String firebaseToken;
        final Map<Integer, String> lessonStatuses = new LinkedHashMap<>();
        final Map<Long, JsonObject> progressByLesson = new LinkedHashMap<>();
        final Set<String> usedPromocodes = new HashSet<>();
    }

    /**
     * A reply with an HTTP error status and an error body.
     */
    private static class ApiError extends Exception {
        final int status;
        final int code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private ApiStubServer(int port, String packPath, String notificationsPath) throws IOException {
        JsonObject pack = JsonParser.parseString(readFile(packPath)).getAsJsonObject();
        content = pack.getAsJsonObject("data");
        contentDate = pack.get("actual_date").getAsLong();
        for (JsonElement notification : JsonParser.parseString(readFile(notificationsPath)).getAsJsonArray()) {
            notifications.add(notification.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the server on 127.0.0.1 with the default pack and notifications files, relative to
     * the working directory (the project's root). Port 0 takes any free port.
     */
    public static ApiStubServer start(int port) throws IOException {
        return start(port, DEFAULT_PACK, DEFAULT_NOTIFICATIONS);
    }

    public static ApiStubServer start(int port, String packPath, String notificationsPath) throws IOException {
        return new ApiStubServer(port, packPath, notificationsPath);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * The base URL for Retrofit (the "api.host" setting), ending in "/".
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /**
     * Makes a promo code valid; each user can use it once. The server holds none otherwise.
     */
    public synchronized void addPromocode(String code) {
        promocodes.add(code);
    }

    /**
     * Adds a notification for every user and returns its id. It is stamped now, or just after the
     * newest notification and the newest actual_date handed out, so that every client that has
     * fetched before gets it on its next fetch. A client fetches only what is newer than its own
     * actual_date, which is the current time on a first fetch.
     */
    public synchronized int addNotification(String title, String body, String kind) {
        int id = 0;
        long createdAt = Math.max(System.currentTimeMillis() / 1000, notificationsDate + 1);
        for (JsonObject notification : notifications) {
            id = Math.max(id, notification.get("id").getAsInt());
            createdAt = Math.max(createdAt, notification.get("created_at").getAsLong() + 1);
        }
        JsonObject notification = new JsonObject();
        notification.addProperty("id", id + 1);
        notification.addProperty("title", title);
        notification.addProperty("body", body);
        notification.addProperty("created_at", createdAt);
        notification.addProperty("kind", kind);
        notifications.add(notification);
        return id + 1;
    }

    /**
     * Whether the push token has reached the server, sent anonymously or for a signed-in user.
     */
    public synchronized boolean hasFirebaseToken(String token) {
        boolean found = anonymousFirebaseTokens.contains(token);
        for (User user : usersByIdentity.values()) {
            found |= token.equals(user.firebaseToken);
        }
        return found;
    }

    /**
     * Runs the server until the process is stopped: [port [pack.json [notifications.json]]].
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String pack = args.length > 1 ? args[1] : DEFAULT_PACK;
        String notifications = args.length > 2 ? args[2] : DEFAULT_NOTIFICATIONS;
        ApiStubServer server = start(port, pack, notifications);
        System.out.println("API stand-in listening on " + server.baseUrl());
        Thread.currentThread().join();
    }

    /**
     * Routes one request by method and path, as API.java names them, and writes the reply.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        JsonObject reply;
        int status = 200;
        try {
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            switch (route) {
                case "POST /users/login":
                    reply = login(parseForm(body));
                    break;
                case "GET /sync":
                    reply = sync(findUser(exchange), longParam(query, "actual_date", 0));
                    break;
                case "GET /notifications":
                    reply = notifications(requireUser(exchange), longParam(query, "actual_date", 0));
                    break;
                case "POST /promocodes/check":
                    reply = checkPromocode(requireUser(exchange), body);
                    break;
                case "POST /firebase_tokens":
                    anonymousFirebaseTokens.add(requireParam(parseForm(body), "firebase_token[token]"));
                    reply = success();
                    break;
                case "PATCH /users":
                    requireUser(exchange).firebaseToken = requireParam(query, "user[firebase_token]");
                    reply = success();
                    break;
                case "POST /lesson_progresses":
                    reply = saveProgress(requireUser(exchange), parseForm(body));
                    break;
                case "DELETE /lesson_progresses":
                    requireUser(exchange).progressByLesson.remove(lessonId(query));
                    reply = success();
                    break;
                case "POST /lesson_unlocks":
                    reply = unlockLessons(requireUser(exchange), parseForm(body));
                    break;
                default:
                    throw new ApiError(404, ERROR_REQUEST, "No such call: " + route);
            }
        } catch (ApiError e) {
            status = e.status;
            reply = new JsonObject();
            reply.addProperty("error_code", e.code);
            reply.addProperty("error_message", e.getMessage());
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Signs in the user that the given token identifies (the first of the Firebase, Facebook and
     * VK tokens that is present), creating the user on first sight, and opens a new session.
     */
    private JsonObject login(Map<String, String> form) throws ApiError {
        String identity = null;
        for (String key : new String[]{"firebase[id_token]", "facebook[access_token]", "vk[access_token]"}) {
            String token = form.get(key);
            if (token != null && !token.isEmpty()) {
                identity = token;
                break;
            }
        }
        if (identity == null) {
            throw new ApiError(400, ERROR_REQUEST, "No sign-in token given");
        }
        User user = usersByIdentity.get(identity);
        if (user == null) {
            user = new User();
            usersByIdentity.put(identity, user);
        }
        String session = UUID.randomUUID().toString();
        usersBySession.put(session, user);
        JsonObject reply = success();
        reply.addProperty("token", session);
        return reply;
    }

    /**
     * The content when the client's date is older than the content's, else empty sections; for a
     * signed-in user also its lesson statuses and progress. actual_date is the content's date.
     */
    private JsonObject sync(User user, long actualDate) {
        JsonObject data = new JsonObject();
        for (String section : CONTENT_SECTIONS) {
            data.add(section, actualDate < contentDate ? content.get(section) : wrap(new JsonArray()));
        }
        JsonArray unlocks = new JsonArray();
        if (user != null) {
            for (Map.Entry<Integer, String> entry : user.lessonStatuses.entrySet()) {
                JsonObject unlock = new JsonObject();
                unlock.addProperty("lesson_id", entry.getKey());
                unlock.addProperty("status", entry.getValue());
                unlocks.add(unlock);
            }
            JsonArray progress = new JsonArray();
            for (JsonObject item : user.progressByLesson.values()) {
                progress.add(item);
            }
            data.add("my_progress", progress);
        }
        data.add("lesson_unlocks", wrap(unlocks));
        JsonObject reply = success();
        reply.addProperty("actual_date", contentDate);
        reply.add("data", data);
        return reply;
    }

    /**
     * The notifications created after the client's date. The new actual_date is that of the
     * newest one sent, or the client's own when there is none.
     */
    private JsonObject notifications(User user, long actualDate) {
        JsonArray data = new JsonArray();
        long newest = actualDate;
        for (JsonObject notification : notifications) {
            long createdAt = notification.get("created_at").getAsLong();
            if (createdAt > actualDate) {
                data.add(notification);
                newest = Math.max(newest, createdAt);
            }
        }
        notificationsDate = Math.max(notificationsDate, newest);
        JsonObject reply = success();
        reply.add("data", data);
        reply.addProperty("actual_date", newest);
        return reply;
    }

    /**
     * Accepts a code that the server holds, once per user; any other gets ERROR_PROMOCODE with a
     * description.
     */
    private JsonObject checkPromocode(User user, String body) throws ApiError {
        String code;
        try {
            code = JsonParser.parseString(body).getAsJsonObject().get("promocode").getAsString();
        } catch (RuntimeException e) {
            throw new ApiError(400, ERROR_REQUEST, "No promo code given");
        }
        JsonObject reply = success();
        if (!promocodes.contains(code)) {
            reply.addProperty("error_code", ERROR_PROMOCODE);
            reply.addProperty("error_description", "Unknown promo code");
        } else if (!user.usedPromocodes.add(code)) {
            reply.addProperty("error_code", ERROR_PROMOCODE);
            reply.addProperty("error_description", "This promo code has already been used");
        }
        return reply;
    }

    /**
     * Stores the user's result of a lesson, replacing an earlier one of the same lesson.
     */
    private JsonObject saveProgress(User user, Map<String, String> form) throws ApiError {
        long lessonId = lessonId(form);
        JsonObject old = user.progressByLesson.get(lessonId);
        JsonObject progress = new JsonObject();
        progress.addProperty("id", old != null ? old.get("id").getAsLong() : nextProgressId++);
        progress.addProperty("lesson_id", lessonId);
        progress.addProperty("correct_answers", longParam(form, "correct_answers", 0));
        progress.addProperty("incorrect_answers", longParam(form, "incorrect_answers", 0));
        progress.addProperty("skipped_answers", longParam(form, "skipped_answers", 0));
        progress.addProperty("score", String.valueOf(longParam(form, "score", 0)));
        progress.addProperty("time", longParam(form, "time", 0));
        progress.addProperty("sentences_mistakes_ids", valueOrEmpty(form.get("sentences_mistakes_ids")));
        progress.addProperty("sentences_mistakes_titles", valueOrEmpty(form.get("sentences_mistakes_titles")));
        user.progressByLesson.put(lessonId, progress);
        return success();
    }

    /**
     * Sets the status of each lesson in the comma list for this user.
     */
    private JsonObject unlockLessons(User user, Map<String, String> form) throws ApiError {
        String status = requireParam(form, "status");
        if (!LESSON_STATUSES.contains(status)) {
            throw new ApiError(400, ERROR_REQUEST, "Unknown lesson status: " + status);
        }
        List<Integer> ids = new ArrayList<>();
        for (String id : valueOrEmpty(form.get("lesson_ids")).split(",")) {
            if (!id.trim().isEmpty()) {
                try {
                    ids.add(Integer.parseInt(id.trim()));
                } catch (NumberFormatException e) {
                    throw new ApiError(400, ERROR_REQUEST, "Bad lesson id: " + id);
                }
            }
        }
        for (Integer id : ids) {
            user.lessonStatuses.put(id, status);
        }
        return success();
    }

    /**
     * The user of the request's X-Api-Token, or null when there is none (an anonymous call).
     */
    private User findUser(HttpExchange exchange) throws ApiError {
        String session = exchange.getRequestHeaders().getFirst("X-Api-Token");
        if (session == null || session.isEmpty()) {
            return null;
        }
        User user = usersBySession.get(session);
        if (user == null) {
            throw new ApiError(401, ERROR_SESSION, "Your session has expired, please sign in again");
        }
        return user;
    }

    private User requireUser(HttpExchange exchange) throws ApiError {
        User user = findUser(exchange);
        if (user == null) {
            throw new ApiError(401, ERROR_SIGN_IN, "Please sign in first");
        }
        return user;
    }

    private static String requireParam(Map<String, String> params, String name) throws ApiError {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new ApiError(400, ERROR_REQUEST, "No " + name + " given");
        }
        return value;
    }

    private static long longParam(Map<String, String> params, String name, long defaultValue) throws ApiError {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new ApiError(400, ERROR_REQUEST, "Bad " + name + ": " + value);
        }
    }

    private static long lessonId(Map<String, String> params) throws ApiError {
        requireParam(params, "lesson_id");
        return longParam(params, "lesson_id", 0);
    }

    private static String valueOrEmpty(String value) {
        return value == null ? "" : value;
    }

    private static JsonObject success() {
        JsonObject reply = new JsonObject();
        reply.addProperty("error_code", 0);
        return reply;
    }

    /**
     * A sync section: the list under "actual".
     */
    private static JsonObject wrap(JsonArray items) {
        JsonObject section = new JsonObject();
        section.add("actual", items);
        return section;
    }

    /**
     * Decodes a query string or a form body, "a=1&b%5Bc%5D=2", into names and values.
     */
    private static Map<String, String> parseForm(String encoded) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String readFile(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

}

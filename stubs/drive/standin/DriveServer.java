/*
 * A stand-in for Google Drive (REST API v3), for tests and local runs.
 *
 * It answers, for real, the few calls that the Java client library
 * google-api-services-drive v3 makes for this app: files.list, files.create by
 * resumable upload, files.get (metadata and alt=media, with Range), files.delete
 * and about.get. Files live in a folder on disk: for each id, "<id>.bin" holds the
 * content and "<id>.json" the metadata; "<upload id>.part" holds an unfinished upload.
 * Give the client rootUrl() as its root URL (Drive.Builder#setRootUrl).
 *
 * Run on its own: java standin.DriveServer FOLDER PORT QUOTA_BYTES  (port 0 = any free one)
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class DriveServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String FILES = "/drive/v3/files";
    private static final String UPLOAD = "/upload/drive/v3/files";
    private static final String DEFAULT_FILE_FIELDS = "kind,id,name,mimeType";
    private static final DateTimeFormatter RFC3339 =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final Pattern CONTENT_RANGE = Pattern.compile("bytes (\\*|(\\d+)-(\\d+))/(\\*|\\d+)");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /** An upload that has started but not finished. */
    private static final class Upload {
        JsonObject meta;
        String fields;
        File part;
        long received;
    }

    private final File folder;
    private final long quotaLimit;
    private final HttpServer http;
    private final Map<String, Upload> uploads = new HashMap<>();
    private volatile boolean failing;

    private DriveServer(File folder, int port, long quotaLimit) throws IOException {
        this.folder = folder;
        this.quotaLimit = quotaLimit;
        Files.createDirectories(folder.toPath());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (RuntimeException | IOException e) {
                error(ex, 500, "backendError", "Stand-in failed: " + e);
            } finally {
                ex.close();
            }
        });
    }

    /** Starts a server keeping its files in folder; port 0 picks a free port; quotaLimit <= 0 means no limit. */
    public static DriveServer start(File folder, int port, long quotaLimit) throws IOException {
        DriveServer server = new DriveServer(folder, port, quotaLimit);
        server.http.start();
        return server;
    }

    /** The root URL for Drive.Builder#setRootUrl, e.g. "http://127.0.0.1:PORT/". */
    public String rootUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** While failing, every request is answered 500 with a Google JSON error body. */
    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("usage: java standin.DriveServer FOLDER PORT QUOTA_BYTES");
            System.exit(2);
        }
        DriveServer server = start(new File(args[0]), Integer.parseInt(args[1]), Long.parseLong(args[2]));
        System.out.println(server.rootUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        byte[] body = readBody(ex);
        // Drive has no such switch. Here the request body is read before the error is sent, so
        // even an upload chunk is answered 500 and nothing is stored.
        if (failing) {
            error(ex, 500, "backendError", "Backend Error");
            return;
        }
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/download" + FILES + "/")) {
            path = path.substring("/download".length()); // files.get executeMedia() downloads from here
        }
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        if (path.equals(FILES) && method.equals("GET")) {
            list(ex, query);
        } else if (path.startsWith(FILES + "/") && method.equals("GET")) {
            get(ex, path.substring(FILES.length() + 1), query);
        } else if (path.startsWith(FILES + "/") && method.equals("DELETE")) {
            delete(ex, path.substring(FILES.length() + 1));
        } else if (path.equals("/drive/v3/about") && method.equals("GET")) {
            about(ex, query);
        } else if (path.equals(UPLOAD) && !"resumable".equals(query.get("uploadType"))) {
            error(ex, 400, "badRequest", "The stand-in supports only uploadType=resumable.");
        } else if (path.equals(UPLOAD) && method.equals("POST")) {
            startUpload(ex, query, body);
        } else if (path.equals(UPLOAD) && method.equals("PUT") && uploads.containsKey(query.get("upload_id"))) {
            putChunk(ex, uploads.get(query.get("upload_id")), query.get("upload_id"), body);
        } else {
            error(ex, 404, "notFound", "Not Found: " + method + " " + path);
        }
    }

    // ---- files.list, files.get, files.delete, about.get

    private void list(HttpExchange ex, Map<String, String> query) throws IOException {
        if (query.containsKey("q")) {
            error(ex, 400, "invalid", "The stand-in does not support the q parameter.");
            return;
        }
        JsonArray files = new JsonArray();
        for (JsonObject meta : allFiles()) {
            files.add(meta);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("kind", "drive#fileList");
        answer.add("files", files);
        String fields = query.getOrDefault("fields", "kind,files(" + DEFAULT_FILE_FIELDS + ")");
        json(ex, 200, select(answer, fields));
    }

    private void get(HttpExchange ex, String id, Map<String, String> query) throws IOException {
        JsonObject meta = readMeta(id);
        if (meta == null) {
            notFound(ex, id);
        } else if ("media".equals(query.get("alt"))) {
            download(ex, id, meta);
        } else {
            json(ex, 200, select(meta, query.getOrDefault("fields", DEFAULT_FILE_FIELDS)));
        }
    }

    private void download(HttpExchange ex, String id, JsonObject meta) throws IOException {
        File content = new File(folder, id + ".bin");
        long total = content.length();
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        long from = 0;
        long to = total - 1;
        int code = 200;
        if (m != null && m.matches() && total > 0) {
            from = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) {
                to = Math.min(to, Long.parseLong(m.group(2)));
            }
            if (from >= total || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
                error(ex, 416, "requestedRangeNotSatisfiable", "Request range not satisfiable");
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
        }
        long length = to - from + 1;
        ex.getResponseHeaders().set("Content-Type", meta.get("mimeType").getAsString());
        ex.sendResponseHeaders(code, length == 0 ? -1 : length);
        try (RandomAccessFile in = new RandomAccessFile(content, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buffer = new byte[65536];
            while (length > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, length));
                out.write(buffer, 0, n);
                length -= n;
            }
        }
    }

    private void delete(HttpExchange ex, String id) throws IOException {
        if (readMeta(id) == null) {
            notFound(ex, id);
            return;
        }
        Files.delete(new File(folder, id + ".json").toPath());
        Files.deleteIfExists(new File(folder, id + ".bin").toPath());
        ex.sendResponseHeaders(204, -1);
    }

    /**
     * Drive's about.get can also give the user and more quota fields. Here the answer holds only
     * storageQuota, and usage is the sum of the sizes of the files this server stores.
     */
    private void about(HttpExchange ex, Map<String, String> query) throws IOException {
        if (!query.containsKey("fields")) {
            error(ex, 400, "required", "The 'fields' parameter is required for this method.");
            return;
        }
        JsonObject quota = new JsonObject();
        if (quotaLimit > 0) {
            quota.addProperty("limit", Long.toString(quotaLimit));
        }
        quota.addProperty("usage", Long.toString(usage()));
        JsonObject answer = new JsonObject();
        answer.addProperty("kind", "drive#about");
        answer.add("storageQuota", quota);
        json(ex, 200, select(answer, query.get("fields")));
    }

    // ---- files.create by resumable upload

    private void startUpload(HttpExchange ex, Map<String, String> query, byte[] body) throws IOException {
        JsonObject meta = body.length == 0 ? new JsonObject()
                : GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
        String declared = ex.getRequestHeaders().getFirst("X-Upload-Content-Length");
        // The quota is checked only when an upload declares its length up front; an upload without
        // X-Upload-Content-Length is never refused for quota.
        if (quotaLimit > 0 && declared != null && usage() + Long.parseLong(declared) > quotaLimit) {
            error(ex, 403, "storageQuotaExceeded", "The user's Drive storage quota has been exceeded.");
            return;
        }
        if (!meta.has("mimeType")) {
            String type = ex.getRequestHeaders().getFirst("X-Upload-Content-Type");
            meta.addProperty("mimeType", type != null ? type : "application/octet-stream");
        }
        Upload upload = new Upload();
        upload.meta = meta;
        upload.fields = query.getOrDefault("fields", DEFAULT_FILE_FIELDS);
        String uploadId = newId();
        upload.part = new File(folder, uploadId + ".part");
        Files.write(upload.part.toPath(), new byte[0]);
        uploads.put(uploadId, upload);
        ex.getResponseHeaders().set("Location", rootUrl() + UPLOAD.substring(1) + "?uploadType=resumable&upload_id=" + uploadId);
        ex.sendResponseHeaders(200, -1);
    }

    private void putChunk(HttpExchange ex, Upload upload, String uploadId, byte[] body) throws IOException {
        String header = ex.getRequestHeaders().getFirst("Content-Range");
        Matcher m = header == null ? null : CONTENT_RANGE.matcher(header);
        if (m == null || !m.matches()) {
            error(ex, 400, "badContent", "Bad Content-Range: " + header);
            return;
        }
        if (m.group(2) != null && Long.parseLong(m.group(2)) <= upload.received) {
            // A chunk at or before the end of what is stored: keep what precedes it, write it after.
            long from = Long.parseLong(m.group(2));
            try (RandomAccessFile out = new RandomAccessFile(upload.part, "rw")) {
                out.setLength(from);
                out.seek(from);
                out.write(body);
            }
            upload.received = from + body.length;
        }
        if (!m.group(4).equals("*") && upload.received == Long.parseLong(m.group(4))) {
            uploads.remove(uploadId);
            String id = newId();
            JsonObject meta = upload.meta;
            // A finished file gets only kind, id, createdTime and size added to the metadata the
            // client sent. Other fields Drive fills in, such as modifiedTime or md5Checksum, are
            // absent, so selecting them gives nothing.
            meta.addProperty("kind", "drive#file");
            meta.addProperty("id", id);
            meta.addProperty("createdTime", RFC3339.format(Instant.now()));
            meta.addProperty("size", Long.toString(upload.received));
            Files.move(upload.part.toPath(), new File(folder, id + ".bin").toPath());
            Files.write(new File(folder, id + ".json").toPath(), GSON.toJson(meta).getBytes(StandardCharsets.UTF_8));
            json(ex, 200, select(meta, upload.fields));
            return;
        }
        if (upload.received > 0) {
            ex.getResponseHeaders().set("Range", "bytes=0-" + (upload.received - 1));
        }
        ex.sendResponseHeaders(308, -1);
    }

    // ---- storage

    private List<JsonObject> allFiles() throws IOException {
        File[] names = folder.listFiles((dir, name) -> name.endsWith(".json"));
        Arrays.sort(names);
        List<JsonObject> files = new ArrayList<>();
        for (File f : names) {
            files.add(GSON.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), JsonObject.class));
        }
        files.sort((a, b) -> a.get("createdTime").getAsString().compareTo(b.get("createdTime").getAsString()));
        return files;
    }

    private JsonObject readMeta(String id) throws IOException {
        File f = new File(folder, id + ".json");
        if (!id.matches("[A-Za-z0-9_-]+") || !f.isFile()) {
            return null;
        }
        return GSON.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), JsonObject.class);
    }

    private long usage() throws IOException {
        long sum = 0;
        for (JsonObject meta : allFiles()) {
            sum += meta.get("size").getAsLong();
        }
        return sum;
    }

    private static String newId() {
        return "1" + UUID.randomUUID().toString().replace("-", "");
    }

    // ---- partial responses: fields="a,b(c,d)"; "*" is everything

    private static JsonElement select(JsonElement value, String fields) {
        if (fields == null || fields.trim().equals("*")) {
            return value;
        }
        if (value.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement e : value.getAsJsonArray()) {
                out.add(select(e, fields));
            }
            return out;
        }
        if (!value.isJsonObject()) {
            return value;
        }
        JsonObject out = new JsonObject();
        for (Map.Entry<String, String> field : parseFields(fields).entrySet()) {
            JsonElement e = value.getAsJsonObject().get(field.getKey());
            if (e != null) {
                out.add(field.getKey(), select(e, field.getValue()));
            }
        }
        return out;
    }

    /** Splits "a,b(c,d)" into {a=null, b="c,d"}. */
    private static Map<String, String> parseFields(String fields) {
        Map<String, String> out = new LinkedHashMap<>();
        int depth = 0;
        int start = 0;
        for (int i = 0; i <= fields.length(); i++) {
            char c = i < fields.length() ? fields.charAt(i) : ',';
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if (c == ',' && depth == 0) {
                String field = fields.substring(start, i).trim();
                int open = field.indexOf('(');
                if (open < 0) {
                    out.put(field, null);
                } else {
                    out.put(field.substring(0, open).trim(), field.substring(open + 1, field.lastIndexOf(')')));
                }
                start = i + 1;
            }
        }
        return out;
    }

    // ---- HTTP plumbing

    private static byte[] readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[65536];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> out = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                out.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return out;
    }

    private static void json(HttpExchange ex, int code, JsonElement answer) throws IOException {
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void notFound(HttpExchange ex, String id) throws IOException {
        error(ex, 404, "notFound", "File not found: " + id + ".");
    }

    /** Answers with an error body shaped as Google's: {"error":{"errors":[...],"code":..,"message":..}}. */
    private static void error(HttpExchange ex, int code, String reason, String message) throws IOException {
        JsonObject item = new JsonObject();
        item.addProperty("domain", "global");
        item.addProperty("reason", reason);
        item.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(item);
        JsonObject error = new JsonObject();
        error.add("errors", errors);
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        json(ex, code, answer);
    }
}

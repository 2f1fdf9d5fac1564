// Stand-in for the Dropbox and Google Drive file services, which can't be had here: the routes of the Dropbox API v2
// (api.dropboxapi.com, content.dropboxapi.com: account, upload, list_folder, get_metadata, download, delete_v2) and of
// the Drive REST API v3 (www.googleapis.com: upload, list, download) that the app calls. StandInServer serves them on its port,
// so the app reaches them through its "server_address" setting (AppController). Files are kept in memory for each
// account; the account is the one the bearer token of the sign-in stand-ins names ("standin." + e-mail address).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

public final class FileServices {

    /** A stored file: its path (Dropbox) or name (Drive), contents and time ("yyyy-MM-ddTHH:mm:ssZ"). */
    public static final class StoredFile {
        public final String path, time, id;
        public final byte[] data;

        public StoredFile(String path, byte[] data, String time, String id) {
            this.path = path;
            this.data = data;
            this.time = time;
            this.id = id;
        }
    }

    /** The files by "dropbox e-mail lower-case-path" and "drive e-mail id". */
    public final Map<String, StoredFile> files = new LinkedHashMap<>();
    private int lastId = 0;

    FileServices(HttpServer server) {
        for (String root : new String[]{"/2/", "/drive/v3/", "/upload/drive/v3/"}) {
            server.createContext(root, this::handle);
        }
    }

    /** The time of now as both services write it, e.g. "2026-12-12T10:00:00Z". */
    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        String account = authorization.startsWith("Bearer standin.") ? authorization.substring(15) : null;
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        Object answer;
        int code = 200;
        try {
            if (account == null) {
                code = 401;
                answer = error("invalid_access_token", null);
            } else if (path.startsWith("/2/")) {
                String arg = exchange.getRequestHeaders().getFirst("Dropbox-API-Arg");
                String text = arg != null ? arg : new String(body, StandardCharsets.UTF_8);
                answer = dropbox(path.substring(3), account, text.startsWith("{") ? new JSONObject(text) : null, body, exchange);
            } else {
                answer = drive(exchange.getRequestMethod() + " " + path, account, body,
                        String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
            }
            if (answer instanceof String) {
                code = 409;
                answer = error((String) answer, "not_found");
            }
        } catch (JSONException | RuntimeException e) {
            code = 400;
            answer = "Error in call to API function: " + e.getMessage();
        }
        if (answer == null) {
            code = 404;
            answer = "Not found: " + path;
        }
        byte[] bytes = answer instanceof byte[] ? (byte[]) answer : String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", answer instanceof JSONObject ? "application/json" : "application/octet-stream");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // Dropbox API v2: a String answer is the tag of a not_found error (409).
    private Object dropbox(String route, String account, JSONObject in, byte[] body, HttpExchange exchange)
            throws JSONException {
        String key = "dropbox " + account + " " + (in == null ? "" : in.optString("path").toLowerCase());
        StoredFile file = files.get(key);
        switch (route) {
            case "users/get_current_account":
                JSONObject name = new JSONObject();
                for (String field : new String[]{"given_name", "surname", "familiar_name", "display_name", "abbreviated_name"}) {
                    name.put(field, account);
                }
                return new JSONObject().put("account_id", "dbid:" + String.format("%035d", account.hashCode() & 0xffffff))
                        .put("name", name).put("email", account).put("email_verified", true).put("disabled", false)
                        .put("locale", "en").put("referral_link", "https://db.tt/standin").put("is_paired", false)
                        .put("account_type", new JSONObject().put(".tag", "basic"))
                        .put("root_info", new JSONObject().put(".tag", "user").put("root_namespace_id", "1").put("home_namespace_id", "1"));
            case "files/upload":
                // Always replaces any file already at the path, whatever mode the argument names;
                // Dropbox's default mode, add, instead keeps the existing file and answers with a
                // conflict error unless autorename is set.
                file = new StoredFile(in.getString("path"), body, now(), "id:" + ++lastId);
                files.put(key, file);
                return metadata(file);
            case "files/list_folder":
                JSONArray entries = new JSONArray();
                String folder = key.replaceAll("/$", "") + "/";
                for (Map.Entry<String, StoredFile> entry : files.entrySet()) {
                    if (entry.getKey().startsWith(folder) && entry.getKey().indexOf('/', folder.length()) < 0) {
                        entries.put(metadata(entry.getValue()));
                    }
                }
                // A folder with no files answers with a not_found path error here, just like a
                // missing one; Dropbox answers an existing empty folder with an empty entries
                // list.
                return entries.length() == 0 ? "path" : new JSONObject().put("entries", entries).put("cursor", "end").put("has_more", false);
            case "files/get_metadata":
                return file == null ? "path" : metadata(file);
            case "files/delete_v2":
                return files.remove(key) == null ? "path_lookup" : new JSONObject().put("metadata", metadata(file));
            case "files/download":
                if (file == null) return "path";
                exchange.getResponseHeaders().add("Dropbox-API-Result", metadata(file).toString());
                return file.data;
            default:
                return null;
        }
    }

    private static JSONObject metadata(StoredFile file) throws JSONException {
        return new JSONObject().put(".tag", "file").put("name", file.path.substring(file.path.lastIndexOf('/') + 1))
                .put("id", file.id).put("client_modified", file.time).put("server_modified", file.time)
                .put("rev", String.format("%09x", file.id.hashCode() & 0xfffffff)).put("size", file.data.length)
                .put("path_lower", file.path.toLowerCase()).put("path_display", file.path);
    }

    private static JSONObject error(String tag, String reason) throws JSONException {
        JSONObject error = new JSONObject().put(".tag", tag);
        if (reason != null) error.put(tag, new JSONObject().put(".tag", reason));
        return new JSONObject().put("error_summary", tag + "/" + (reason == null ? "" : reason + "/")).put("error", error);
    }

    // Drive REST v3: the files of the account; an upload is multipart/related (metadata JSON, then the contents).
    private Object drive(String request, String account, byte[] body, String type) throws JSONException {
        String prefix = "drive " + account + " ";
        switch (request) {
            case "POST /upload/drive/v3/files":
                // Any POST here is split as multipart/related, with the metadata first and the
                // contents second, because the uploadType query parameter that Drive requires is
                // never read.
                String[] parts = new String(body, StandardCharsets.ISO_8859_1).split("--" + type.substring(type.indexOf("boundary=") + 9));
                String[] contents = new String[2];
                for (int i = 0; i < 2; i++) {
                    contents[i] = parts[i + 1].substring(parts[i + 1].indexOf("\r\n\r\n") + 4, parts[i + 1].length() - 2);
                }
                String name = new JSONObject(new String(contents[0].getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)).getString("name");
                StoredFile file = new StoredFile(name, contents[1].getBytes(StandardCharsets.ISO_8859_1), now(), "drive" + ++lastId);
                files.put(prefix + file.id, file);
                return new JSONObject().put("kind", "drive#file").put("id", file.id).put("name", name);
            case "GET /drive/v3/files":
                JSONArray list = new JSONArray();
                // Ignores any q, pageSize or pageToken parameter and returns every file of the
                // account in one answer with no nextPageToken, whereas Drive filters and pages the
                // list.
                for (Map.Entry<String, StoredFile> entry : files.entrySet()) {
                    if (entry.getKey().startsWith(prefix)) {
                        StoredFile stored = entry.getValue();
                        list.put(new JSONObject().put("id", stored.id).put("name", stored.path).put("modifiedTime", stored.time));
                    }
                }
                return new JSONObject().put("files", list);
            // Any GET of files/<id> gets the raw contents because alt=media is never checked;
            // without alt=media, Drive answers with the file's metadata JSON instead.
            default:
                // GET /drive/v3/files/<id>?alt=media: the contents the file was sent with
                file = request.startsWith("GET /drive/v3/files/") ? files.get(prefix + request.substring(20)) : null;
                return file == null ? null : file.data;
        }
    }
}

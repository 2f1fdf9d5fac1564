// Stand-in for the app's servers, which can't be had here: the backend https://backend.example/api_3.0/request.php
// (users, database upload, mail, licence, exchange rate, location and the JSON backups) and the backups store
// https://backups-s3.example/ (users and backup files). One HTTP server on 127.0.0.1 answers both; the app reaches it
// through its "server_address" setting (AppController). Everything it is sent is kept in memory and answered from
// there; mails are also written to a folder. The licence server always refuses.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInServer {

    /** A mail the server was asked to send. */
    public static final class Mail {
        public final String to, subject, text, attachmentName;
        public final byte[] attachment;

        Mail(String to, String subject, String text, String attachmentName, byte[] attachment) {
            this.to = to;
            this.subject = subject;
            this.text = text;
            this.attachmentName = attachmentName;
            this.attachment = attachment;
        }
    }

    /** The mails received, oldest first; each is also written to the mail folder as mail-N.txt (+ its attachment). */
    public final List<Mail> mails = new CopyOnWriteArrayList<>();
    /** Every licence request (search, insert, verify); none is ever granted. */
    public final List<JSONObject> licenseRequests = new CopyOnWriteArrayList<>();
    /** The Dropbox and Drive file services, on the same port. */
    public final FileServices fileServices;

    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, JSONObject> backups = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, String> fileDates = new HashMap<>();
    private final Map<Integer, JSONObject> databases = new HashMap<>();
    private final File mailFolder;
    private final File dataFolder = new File(System.getProperty("standin.data", "stubs/server"));
    private final HttpServer server;
    private int lastId = 0;

    /** Starts on a free port of 127.0.0.1; mails are written to mailFolder. */
    public StandInServer(File mailFolder) throws IOException {
        this.mailFolder = mailFolder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        fileServices = new FileServices(server);
        server.start();
    }

    /** The value for the app's "server_address" setting, e.g. http://127.0.0.1:40123 */
    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The last database sent for the user with this id, or null. */
    public synchronized JSONObject getDatabase(int idUser) {
        return databases.get(idUser);
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the servers until stopped: java standin.StandInServer [mail folder] */
    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "target/stand-in-mails"));
        System.out.println("server_address=" + server.getAddress());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Object answer;
        int code = 200;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            JSONObject fields = new JSONObject();
            Map<String, byte[]> parts = new HashMap<>();
            readBody(exchange, fields, parts);
            synchronized (this) {
                if (path.equals("/api_3.0/request.php")) {
                    answer = backend(fields, parts, exchange.getRemoteAddress().getAddress().getHostAddress());
                } else if (path.startsWith("/files/")) {
                    answer = files.get(path.substring("/files/".length()));
                } else {
                    answer = storage(exchange.getRequestMethod() + " " + path, query, fields, parts);
                }
            }
            if (answer == null) {
                code = 404;
                answer = answer(0, "Not found: " + path);
            }
        } catch (JSONException | RuntimeException e) {
            code = 400;
            answer = answer(0, String.valueOf(e.getMessage()));
        } catch (IOException e) {
            code = 500;
            answer = answer(0, String.valueOf(e.getMessage()));
        }
        byte[] body = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", answer instanceof byte[] ? "application/octet-stream" : "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // The backend: a JSON (or, for mails, multipart) POST whose "request" and "option" say what is asked.
    private JSONObject backend(JSONObject in, Map<String, byte[]> parts, String from) throws IOException, JSONException {
        String email = in.optString("email");
        switch (in.optString("request")) {
            case "user":
                return login(email, in);
            case "database":
                return saveDatabase(in);
            case "mail":
                return mail(email, in, parts);
            case "license":
                licenseRequests.add(in);
                boolean insert = in.optString("option").equals("insert");
                return answer(insert ? 0 : 1, "No license " + (insert ? "can be registered" : "was found") + " for " + email)
                        .put("found", 0);
            case "exchange_rate":
                return exchangeRate(in.optString("base"));
            case "location":
                JSONObject place = readData("locations.json").optJSONObject(from);
                return place == null ? answer(0, "No location is known for " + from) : answer(1, "").put("data", place);
            case "backups":
                return backups(email, in);
            default:
                return answer(0, "Unknown request: " + in.optString("request"));
        }
    }

    /**
     * Login of the newer app's backend: service 1 is Google (the e-mail is enough, and a new one is registered),
     * 0 needs the password.
     */
    private JSONObject login(String email, JSONObject in) throws JSONException {
        if (in.optInt("service") == 1) {
            insertUser(email, new JSONObject().put("email", email));
        }
        JSONObject user = users.get(email);
        String password = user == null ? "" : user.optString("password");
        boolean found = user != null && (in.optInt("service") == 1 || !password.isEmpty() && password.equals(in.optString("password")));
        JSONObject answer = answer(1, found ? "" : "No user with these details: " + email).put("found", found ? 1 : 0);
        if (found) {
            JSONArray accounts = new JSONArray().put(new JSONObject().put("pk_user", user.getInt("id_user")));
            JSONArray subscriptions = new JSONArray().put(new JSONObject().put("pk_subscription", user.getInt("id_user")));
            answer.put("data", new JSONObject().put("token", user.getString("token"))
                    .put("user_accounts", accounts).put("user_subscriptions", subscriptions));
        }
        return answer;
    }

    private JSONObject saveDatabase(JSONObject in) throws JSONException {
        for (JSONObject user : users.values()) {
            if (user.getInt("id_user") == in.optInt("fk_user")) {
                databases.put(user.getInt("id_user"), in);
                return answer(1, "Database saved");
            }
        }
        return answer(0, "No user " + in.optInt("fk_user"));
    }

    private JSONObject mail(String to, JSONObject in, Map<String, byte[]> parts) throws IOException, JSONException {
        if (!to.contains("@")) {
            return answer(0, "No address to send the mail to");
        }
        String name = in.optString("file");
        Mail mail = new Mail(to, in.optString("subject"), in.optString("message"), name, parts.get("file"));
        mails.add(mail);
        mailFolder.mkdirs();
        String file = "mail-" + mails.size();
        Files.writeString(new File(mailFolder, file + ".txt").toPath(), "To: " + to + "\nSubject: " + mail.subject
                + (mail.attachment == null ? "" : "\nAttachment: " + file + "-" + name) + "\n\n" + mail.text + "\n");
        if (mail.attachment != null) {
            Files.write(new File(mailFolder, file + "-" + name).toPath(), mail.attachment);
        }
        return answer(1, "Mail sent to " + to);
    }

    /** rates.json holds the value of one unit of its base in each currency; the answer is relative to base. */
    private JSONObject exchangeRate(String base) throws IOException, JSONException {
        JSONObject rates = readData("rates.json").getJSONObject("rates");
        if (!rates.has(base)) {
            return answer(0, "Unknown currency: " + base);
        }
        JSONObject relative = new JSONObject();
        for (String currency : rates.keySet()) {
            relative.put(currency, rates.getDouble(currency) / rates.getDouble(base));
        }
        return answer(1, "").put("data", new JSONObject().put("base", base).put("rates", relative));
    }

    // The JSON backups: a user per e-mail, backups made by "insert" and filled by "tables".
    private JSONObject backups(String email, JSONObject in) throws JSONException {
        JSONObject user = users.get(email);
        String option = in.optString("option");
        if (option.equals("search_user")) {
            return findUser(email);
        } else if (option.equals("insert_user")) {
            return insertUser(email, in);
        } else if (user == null) {
            return answer(0, "No user " + email);
        }
        JSONObject backup = backups.get(in.optString("id_backup"));
        boolean own = backup != null && backup.getString("email").equals(email);
        switch (option) {
            case "insert":
                String id = String.valueOf(++lastId);
                backups.put(id, new JSONObject().put("id_backup", id).put("email", email)
                        .put("date_creation", in.optString("date_creation")).put("created_in", in.optString("created_in"))
                        .put("automatic", in.optString("automatic")));
                return answer(1, "").put("data", new JSONObject().put("id_backup", id));
            case "tables":
                if (!own) return answer(0, "No backup " + in.optString("id_backup"));
                backup.put("content", in.getJSONArray("content"));
                return answer(1, "Backup saved");
            case "list":
                JSONArray list = new JSONArray();
                for (JSONObject each : backups.values()) {
                    if (each.getString("email").equals(email) && each.has("content")) {
                        list.put(new JSONObject(each, new String[]{"id_backup", "date_creation", "created_in", "automatic"}));
                    }
                }
                return answer(1, "").put("data", list);
            case "restore":
                return own && backup.has("content") ? answer(1, "").put("content", backup.getJSONArray("content"))
                        : answer(0, "No backup " + in.optString("id_backup"));
            case "delete":
                JSONArray ids = in.getJSONArray("id_backups");
                int deleted = 0;
                for (int i = 0; i < ids.length(); i++) {
                    JSONObject each = backups.get(ids.getString(i));
                    if (each != null && each.getString("email").equals(email) && backups.remove(ids.getString(i)) != null) {
                        deleted++;
                    }
                }
                return answer(1, deleted + " backups deleted");
            default:
                return answer(0, "Unknown option: " + option);
        }
    }

    private JSONObject findUser(String email) throws JSONException {
        JSONObject user = users.get(email);
        return answer(1, user == null ? "No user " + email : "").put("found", user == null ? 0 : 1)
                .put("data", user == null ? JSONObject.NULL : new JSONObject().put("id_user", user.get("id_user")));
    }

    private JSONObject insertUser(String email, JSONObject in) throws JSONException {
        if (!email.contains("@")) {
            return answer(0, "No e-mail address");
        }
        JSONObject user = users.get(email);
        if (user == null) {
            user = new JSONObject(in.toString()).put("id_user", ++lastId).put("token", UUID.randomUUID().toString());
            users.put(email, user);
        }
        return answer(1, "").put("data", new JSONObject().put("id_user", user.get("id_user")));
    }

    // The backups store: users (user/find, user/insert) and the backup files of each (backup/...), named by their id;
    // its list and delete-backups also take in the JSON backups of the user.
    private Object storage(String request, Map<String, String> query, JSONObject in, Map<String, byte[]> parts)
            throws JSONException {
        String email = query.containsKey("email") ? query.get("email") : in.optString("email");
        JSONObject user = users.get(email);
        String prefix = user == null ? "" : user.get("id_user") + "/";
        switch (request) {
            case "GET /user/find":
                return findUser(email);
            case "POST /user/insert":
                return insertUser(email, in);
            case "POST /backup/upload":
                if (user == null || !parts.containsKey("file")) return answer(0, "No user or no file");
                String file = prefix + ++lastId + ".sqlite";
                files.put(file, parts.get("file"));
                fileDates.put(file, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                return answer(1, "File saved");
            case "GET /backup/get-backups-sqlite":
                JSONArray list = new JSONArray();
                for (String key : files.keySet()) {
                    if (user != null && key.startsWith(prefix)) {
                        String name = key.substring(prefix.length());
                        list.put(new JSONObject().put("id_backup", name.replace(".sqlite", "")).put("date_time", fileDates.get(key))
                                .put("backup", new JSONObject().put("created_in", "V3").put("is_file", 1)
                                        .put("date_creation", fileDates.get(key))));
                    }
                }
                for (JSONObject each : backups.values()) {
                    if (each.getString("email").equals(email) && each.has("content")) {
                        list.put(new JSONObject().put("id_backup", each.get("id_backup")).put("backup", new JSONObject(each,
                                new String[]{"created_in", "date_creation"}).put("is_file", 0)));
                    }
                }
                return answer(1, "").put("data", list);
            case "GET /backup/get-public-url":
                return answer(1, "").put("data", getAddress() + "/files/" + prefix + query.get("name"));
            case "DELETE /backup/delete-backups":
                files.keySet().removeIf(key -> user != null && key.startsWith(prefix));
                backups.values().removeIf(each -> each.optString("email").equals(email));
                return answer(1, "Backups deleted");
            default:
                return null;
        }
    }

    private static JSONObject answer(int status, String message) {
        try {
            return new JSONObject().put("status", status).put("message", message);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private JSONObject readData(String name) throws IOException, JSONException {
        return new JSONObject(Files.readString(new File(dataFolder, name).toPath()));
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> values = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] nameValue = pair.split("=", 2);
            values.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    /** A JSON body goes to fields; a multipart one gives its text fields and, per file, its bytes and its name. */
    private static void readBody(HttpExchange exchange, JSONObject fields, Map<String, byte[]> parts)
            throws IOException, JSONException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (!type.startsWith("multipart/form-data")) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            JSONObject json = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
            for (String key : json.keySet()) {
                fields.put(key, json.get(key));
            }
            return;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(boundary)) {
            int start = part.indexOf("\r\n\r\n");
            if (start < 0) continue;
            String headers = part.substring(0, start);
            String content = part.substring(start + 4, part.length() - 2);
            String name = headers.replaceAll("(?s).*? name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=\"")) {
                parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                fields.put(name, headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
            } else {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}

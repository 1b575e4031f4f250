/*
 * Stand-in for the service's back end, which can't be had here: the JSON API under
 * https://media-api.example/api/json/, the trial-account form at https://portal.example and
 * https://service.example. One HTTPS server on 127.0.0.1:443 answers all three names; runs point the
 * names here with a JVM hosts file (stubs/server/hosts) and trust its self-signed certificate, which
 * the build makes (target/stub-server.p12, system property stub.server.keystore). It works from the
 * data file stubs/server/data.json (system property stub.server.data) and its own state: sessions,
 * parental codes, hidden channels, stream settings, VOD rating limits and trial accounts. Every logo
 * and poster (/img/...) is the one plain picture image.png beside the data file.
 */
package server;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {

    /** Where the running server is kept, so that each class loader of a test run finds it. */
    private static final String RUNNING = "stub.server.running";
    private static final char[] STORE_PASSWORD = "changeit".toCharArray();
    /** The VOD rating keys the app sends; a film is hidden when the account hides a kind it is rated for. */
    private static final String[] RATES = {"blood", "violence", "obsence", "porn", "horror"};
    private static ApiServer instance;

    private final List<String> log;
    private final Runnable resetAction;
    private final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private final SecureRandom random = new SecureRandom();
    private Data data;
    /** Local midnight of the day the data was loaded: every schedule runs from it. */
    private long base;
    private final Map<String, Account> sessions = new HashMap<>();
    /** Sessions ended by a later login of the same account. */
    private final Set<String> replaced = new HashSet<>();

    private ApiServer() {
        log = Collections.synchronizedList(new ArrayList<>());
        resetAction = this::load;
        load();
    }

    private ApiServer(List<String> log, Runnable resetAction) {
        this.log = log;
        this.resetAction = resetAction;
    }

    /**
     * Starts the server once per JVM and returns it. Test sandboxes load this class in more than one
     * class loader, so the running server is found through the system properties.
     */
    @SuppressWarnings("unchecked")
    public static synchronized ApiServer start() {
        if (instance == null) {
            Properties properties = System.getProperties();
            synchronized (properties) {
                Object[] running = (Object[]) properties.get(RUNNING);
                if (running == null) {
                    ApiServer server = new ApiServer();
                    server.listen();
                    running = new Object[] {server.log, server.resetAction};
                    properties.put(RUNNING, running);
                }
                instance = new ApiServer((List<String>) running[0], (Runnable) running[1]);
            }
        }
        return instance;
    }

    /** Reloads the data file and forgets all sessions, changes and logged requests. */
    public void reset() {
        resetAction.run();
    }

    /** Each request received, in order, as "host path?query", with the body after a space for POSTs. */
    public List<String> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public static void main(String[] args) {
        start();
        System.out.println("API stand-in on https://127.0.0.1:443 (media-api.example, portal.example, service.example)");
    }

    private void listen() {
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stub.server.keystore", "target/stub-server.p12"))) {
                keys.load(in, STORE_PASSWORD);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
            keyManagers.init(keys, STORE_PASSWORD);
            // The JDK's own TLS, whatever security providers a test sandbox has put first
            SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
            tls.init(keyManagers.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            server.createContext("/", this::handle);
            // Each connection on a thread of its own: a TLS handshake that waits holds up no other client
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("The API stand-in can't start", e);
        }
    }

    private synchronized void load() {
        try (Reader in = Files.newBufferedReader(Paths.get(System.getProperty("stub.server.data", "stubs/server/data.json")))) {
            data = gson.fromJson(in, Data.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        base = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        for (Account account : data.accounts) {
            account.expire = now() + account.expireDays * 86400L;
        }
        sessions.clear();
        replaced.clear();
        log.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        URI uri = exchange.getRequestURI();
        boolean post = "POST".equals(exchange.getRequestMethod());
        // Bodies are plain JSON. Requests without a body say "Content-Encoding: gzip": it is ignored.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        log.add(host + " " + uri.getPath() + (uri.getQuery() == null ? "" : "?" + uri.getQuery()) + (post ? " " + body : ""));
        boolean portal = host.equals("portal.example");
        if (!portal && uri.getPath().startsWith("/img/")) {
            // Every logo and poster that the replies name is the one plain picture beside the data file.
            send(exchange, 200, "image/png", Files.readAllBytes(Paths.get(System.getProperty("stub.server.data", "stubs/server/data.json")).resolveSibling("image.png")));
            return;
        }
        int status = 200;
        Object reply;
        synchronized (this) {
            try {
                if (portal && post && uri.getPath().equals("/api/v2/trial-account/")) {
                    reply = trialAccount(body);
                } else if (host.equals("service.example")) {
                    JsonObject service = data.service.deepCopy();
                    service.addProperty("servertime", now());
                    reply = service;
                } else if (!portal && uri.getPath().startsWith("/api/json/")) {
                    reply = api(uri.getPath().substring("/api/json/".length()), query(uri.getRawQuery()));
                } else {
                    status = 404;
                    reply = map("error", "Not found");
                }
            } catch (RuntimeException e) {
                // The portal refuses with HTTP 400 and a text; the API with a code and a message.
                int code = e instanceof ApiError ? ((ApiError) e).code : 7;
                String message = e instanceof ApiError ? e.getMessage() : "Bad request: " + e;
                if (portal) {
                    status = 400;
                    reply = map("error", message);
                } else {
                    reply = map("error", map("code", code, "message", message));
                }
            }
        }
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] out) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private Object api(String method, Map<String, String> params) {
        if (method.equals("login")) {
            return login(params.get("login"), params.get("pass"));
        }
        if (method.equals("logout")) {
            sessions.remove(params.get("MWARE_SSID"));
            return map("servertime", now());
        }
        Account account = session(params.get("MWARE_SSID"));
        if (method.matches("vod_(genres|list|info|geturl)") && account.vod != 1) {
            throw new ApiError(7, "Video on demand is not in your package");
        }
        switch (method) {
            case "channel_list": return channelList(account, "all".equals(params.get("show")), params.get("protect_code"));
            case "epg": return epg(channel(params.get("cid")), params.get("day"));
            case "epg3": return epg3(account, Long.parseLong(params.get("dtime")), Long.parseLong(params.get("period")));
            case "epg_current": return epgCurrent(params.get("cids"), Integer.parseInt(params.getOrDefault("epg", "3")));
            case "get_url": return channelUrl(account, channel(params.get("cid")), params.get("gmt"), params.get("protect_code"));
            case "vod_genres": return map("genres", data.genres);
            case "vod_list": return vodList(account, params);
            case "vod_info": return vodInfo(account, params.get("id"));
            case "vod_geturl": return vodUrl(account, Integer.parseInt(params.get("fileid")));
            case "vod_manage": return vodManage(account, params);
            case "settings_set": return settingsSet(account, params);
            case "rule": return rule(account, params);
            default: throw new ApiError(7, "Unknown method " + method);
        }
    }

    private Object login(String login, String password) {
        Account account = account(login);
        if (account == null || !account.password.equals(password)) {
            throw new ApiError(4, "Incorrect login or password");
        }
        if (account.expire < now()) {
            throw new ApiError(13, "Your package has expired");
        }
        sessions.entrySet().removeIf(session -> session.getValue() == account && replaced.add(session.getKey()));
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, account);
        JsonObject settings = data.streamSettings.deepCopy();
        for (String name : settings.keySet()) {
            settings.getAsJsonObject(name).addProperty("value", account.settings.get(name));
        }
        return map("servertime", now(), "messages", 0, "sid", sid, "sid_name", "MWARE_SSID",
                "account", map("login", account.login, "packet_name", account.packetName,
                        "packet_id", account.packetId, "packet_expire", account.expire),
                "services", map("vod", account.vod, "archive", account.archive),
                "settings", settings);
    }

    private Account session(String sid) {
        Account account = sessions.get(sid);
        if (account == null) {
            throw replaced.contains(sid) ? new ApiError(11, "Another client has logged in with this account")
                    : new ApiError(3, "The session has ended, please log in");
        }
        if (account.expire < now()) {
            throw new ApiError(13, "Your package has expired");
        }
        return account;
    }

    private static void checkCode(Account account, String code) {
        if (!account.pcode.equals(code)) {
            throw new ApiError(19, code == null || code.isEmpty() ? "Enter the parental code" : "Wrong parental code");
        }
    }

    /** The visible channels with their current programmes; all of them, hidden ones marked, with the code. */
    private Object channelList(Account account, boolean all, String code) {
        if (all) {
            checkCode(account, code);
        }
        long now = now();
        List<Object> groups = new ArrayList<>();
        for (Group group : data.groups) {
            List<Object> channels = new ArrayList<>();
            for (Channel channel : group.channels) {
                boolean hidden = account.hidden.contains(channel.id);
                if (hidden && !all) {
                    continue;
                }
                long[] current = slots(channel, now, now + 1, 0).get(0);
                channels.add(map("id", channel.id, "name", channel.name, "hide", hidden ? 1 : 0, "is_video", "1",
                        "have_archive", channel.archive && account.archive == 1 ? "1" : "0",
                        "protected", channel.locked ? 1 : 0,
                        "icon", "/img/ch/" + channel.id + ".png", "big_icon", "/img/ch/big/" + channel.id + ".png",
                        "epg_progname", progname(channel, current),
                        "epg_start", String.valueOf(current[0]), "epg_end", String.valueOf(current[1]),
                        "stream_params", new ArrayList<>()));
            }
            if (!channels.isEmpty()) {
                groups.add(map("id", group.id, "name", group.name, "color", group.color, "channels", channels));
            }
        }
        return map("servertime", now, "messages", 0, "groups", groups);
    }

    /** One channel's programmes that start on the given day (ddMMyy). */
    private Object epg(Channel channel, String day) {
        long from = LocalDate.parse(day, DateTimeFormatter.ofPattern("ddMMyy"))
                .atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        List<Object> epg = new ArrayList<>();
        for (long[] slot : slots(channel, from, from + 86400, 0)) {
            if (slot[0] >= from) {
                epg.add(programme(channel, slot));
            }
        }
        return map("servertime", now(), "epg", epg);
    }

    /** Every visible channel's programmes in the given hours from dtime, and the one after them. */
    private Object epg3(Account account, long from, long hours) {
        List<Object> channels = new ArrayList<>();
        for (Group group : data.groups) {
            for (Channel channel : group.channels) {
                if (account.hidden.contains(channel.id)) {
                    continue;
                }
                List<Object> epg = new ArrayList<>();
                for (long[] slot : slots(channel, from, from + hours * 3600, 1)) {
                    epg.add(programme(channel, slot));
                }
                channels.add(map("id", Integer.parseInt(channel.id), "name", channel.name, "epg", epg));
            }
        }
        return map("servertime", now(), "epg3", channels);
    }

    /** The current programme and the ones after it, count in all, for each channel asked. */
    private Object epgCurrent(String cids, int count) {
        long now = now();
        List<Object> channels = new ArrayList<>();
        for (String cid : cids.split(",")) {
            Channel channel = find(cid);
            if (channel == null) {
                continue;
            }
            List<Object> epg = new ArrayList<>();
            for (long[] slot : slots(channel, now, now + 1, count - 1)) {
                epg.add(map("ts", String.valueOf(slot[0]), "progname", progname(channel, slot)));
            }
            channels.add(map("cid", Integer.parseInt(channel.id), "epg", epg));
        }
        return map("servertime", now, "epg", channels);
    }

    private Object channelUrl(Account account, Channel channel, String gmt, String code) {
        if (channel.locked) {
            checkCode(account, code);
        }
        if (gmt != null && !(channel.archive && account.archive == 1 && Long.parseLong(gmt) <= now())) {
            throw new ApiError(7, "This programme is not in the archive");
        }
        Map<String, String> settings = account.settings;
        return map("url", "https://" + settings.get("stream_server") + "/live/" + channel.id + ".m3u8?bitrate="
                + settings.get("bitrate") + "&timeshift=" + settings.get("timeshift")
                + (gmt == null ? "" : "&gmt=" + gmt) + " :http-caching=" + settings.get("http_caching"));
    }

    /** One page of the films of a genre (all without one) that match the query and the rating limits. */
    private Object vodList(Account account, Map<String, String> params) {
        String genre = params.get("genre");
        String query = params.get("query") == null ? null : params.get("query").toLowerCase();
        String type = params.getOrDefault("type", "last");
        List<JsonObject> films = new ArrayList<>();
        for (JsonObject film : data.films) {
            if ((genre == null || film.getAsJsonArray("genres").contains(new JsonPrimitive(genre)))
                    && (query == null || (text(film, "name") + " " + text(film, "name_orig")).toLowerCase().contains(query))
                    && allowed(account, film)) {
                films.add(film);
            }
        }
        if (type.equals("best")) {
            films.sort(Comparator.comparingDouble(film -> -film.get("rate_imdb").getAsDouble()));
        } else if (type.equals("last")) {
            films.sort(Comparator.comparingInt(film -> -film.get("id").getAsInt()));
        } else {
            films.sort(Comparator.comparing(film -> text(film, "name")));
        }
        int page = Integer.parseInt(params.getOrDefault("page", "1"));
        int nums = Integer.parseInt(params.getOrDefault("nums", "20"));
        List<Object> rows = new ArrayList<>();
        for (JsonObject film : films.subList(Math.min((page - 1) * nums, films.size()), Math.min(page * nums, films.size()))) {
            rows.add(map("id", text(film, "id"), "name", text(film, "name"), "poster", "/img/vod/" + text(film, "id") + ".jpg",
                    "actors", text(film, "actors"), "description", text(film, "description")));
        }
        return map("type", type, "total", films.size(), "count", nums, "page", page, "rows", rows);
    }

    /** The film's details, its genres and its files (file id = film id * 10 + number). */
    private Object vodInfo(Account account, String id) {
        JsonObject source = film(account, id);
        JsonObject film = source.deepCopy();
        film.remove("files");
        film.remove("rates");
        film.remove("minutes");
        film.addProperty("poster", "/img/vod/" + id + ".jpg");
        film.addProperty("lenght", source.get("minutes").getAsInt());
        for (String rate : RATES) {
            JsonElement level = source.getAsJsonObject("rates").get(rate);
            film.addProperty("rate_" + rate, level == null ? 0 : level.getAsInt());
        }
        film.add("rate_obscene", film.get("rate_obsence"));
        List<Object> genres = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (JsonObject genre : data.genres) {
            if (source.getAsJsonArray("genres").contains(genre.get("id"))) {
                genres.add(genre);
                names.add(text(genre, "name"));
            }
        }
        film.add("genres", gson.toJsonTree(genres));
        film.addProperty("genre_str", String.join(", ", names));
        JsonArray files = source.getAsJsonArray("files");
        List<Object> videos = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            Map<String, Object> video = map("id", String.valueOf(Integer.parseInt(id) * 10 + i + 1),
                    "id_content", Integer.parseInt(id), "num", String.valueOf(i + 1), "title", files.get(i).getAsString(), "url", "");
            for (Map.Entry<String, JsonElement> detail : data.formats.getAsJsonObject(files.get(i).getAsString()).entrySet()) {
                video.put(detail.getKey(), detail.getValue().getAsString());
            }
            videos.add(video);
        }
        film.add("videos", gson.toJsonTree(videos));
        film.add("images", new JsonArray());
        return map("film", film);
    }

    private Object vodUrl(Account account, int fileId) {
        JsonObject film = film(account, String.valueOf(fileId / 10));
        JsonArray files = film.getAsJsonArray("files");
        if (fileId % 10 < 1 || fileId % 10 > files.size()) {
            throw new ApiError(7, "No such file");
        }
        return map("url", "https://" + account.settings.get("stream_server") + "/vod/" + text(film, "id") + "/" + fileId
                + "-" + files.get(fileId % 10 - 1).getAsString() + ".mp4#t=0," + film.get("minutes").getAsInt() * 60
                + " :http-caching=" + account.settings.get("http_caching"),
                "ad_url", "");
    }

    /** Reads (get_user_rates) or changes (set_user_rates, key=value) the VOD ratings, 0 shown or 1 hidden. */
    private Object vodManage(Account account, Map<String, String> params) {
        checkCode(account, params.get("protect_code"));
        if ("set_user_rates".equals(params.get("cmd"))) {
            for (String rate : RATES) {
                if (params.containsKey(rate)) {
                    int level = Integer.parseInt(params.get(rate));
                    if (level < 0 || level > 1) {
                        throw new ApiError(7, "Ratings are 0 (shown) or 1 (hidden)");
                    }
                    account.rates.put(rate, level);
                }
            }
        } else if (!"get_user_rates".equals(params.get("cmd"))) {
            throw new ApiError(7, "Unknown command " + params.get("cmd"));
        }
        return map("rates", account.rates);
    }

    /** Changes the parental code (var=pcode) or one stream setting to one of its choices. */
    private Object settingsSet(Account account, Map<String, String> params) {
        String name = params.get("var");
        if ("pcode".equals(name)) {
            checkCode(account, params.get("old_code"));
            String code = params.get("new_code");
            if (code == null || code.isEmpty() || !code.equals(params.get("confirm_code"))) {
                throw new ApiError(7, "The new codes do not match");
            }
            account.pcode = code;
            return map("var", name);
        }
        if (name == null || !data.streamSettings.has(name)) {
            throw new ApiError(7, "Unknown setting " + name);
        }
        String value = params.get("val");
        JsonArray choices = data.streamSettings.getAsJsonObject(name).getAsJsonArray("list");
        boolean allowed = choices == null;
        for (int i = 0; choices != null && i < choices.size(); i++) {
            JsonElement choice = choices.get(i);
            allowed |= (choice.isJsonObject() ? text(choice.getAsJsonObject(), "val") : choice.getAsString()).equals(value);
        }
        if (!allowed) {
            throw new ApiError(7, "No such choice: " + value);
        }
        account.settings.put(name, value);
        return map("var", name, "value", value);
    }

    /** Hides or shows a channel in the account's list. */
    private Object rule(Account account, Map<String, String> params) {
        checkCode(account, params.get("protect_code"));
        Channel channel = channel(params.get("cid"));
        if ("hide_channel".equals(params.get("cmd"))) {
            if (!account.hidden.contains(channel.id)) {
                account.hidden.add(channel.id);
            }
        } else if ("show_channel".equals(params.get("cmd"))) {
            account.hidden.remove(channel.id);
        } else {
            throw new ApiError(7, "Unknown command " + params.get("cmd"));
        }
        return map("cid", channel.id, "hide", account.hidden.contains(channel.id) ? 1 : 0);
    }

    /** Creates a trial account from the form (one per e-mail), which can then log in. */
    private Object trialAccount(String body) {
        JsonObject form = JsonParser.parseString(body).getAsJsonObject();
        for (String field : new String[] {"email", "firstname", "lastname", "phone"}) {
            if (!form.has(field) || text(form, field).trim().isEmpty()) {
                throw new ApiError(0, "Missing field: " + field);
            }
        }
        String email = text(form, "email").trim();
        if (data.service.get("trial").getAsInt() != 1) {
            throw new ApiError(0, "Trial accounts are not offered now");
        }
        if (!email.contains("@")) {
            throw new ApiError(0, "Invalid e-mail address");
        }
        if (account(email) != null) {
            throw new ApiError(0, "A trial account was already given to " + email);
        }
        Account account = gson.fromJson(gson.toJson(data.trial), Account.class);
        account.login = email;
        account.password = String.format("%06d", random.nextInt(1000000));
        account.expire = now() + account.expireDays * 86400L;
        data.accounts.add(account);
        return map("login", account.login, "password", account.password,
                "packet_name", account.packetName, "packet_expire", account.expire);
    }

    /**
     * A channel's programmes that end after from and start before to, then more after those, as
     * {start, end, index}. The schedule repeats from base, shifted by the channel's offset.
     */
    private List<long[]> slots(Channel channel, long from, long to, int more) {
        List<Programme> programmes = data.schedules.get(channel.schedule);
        long cycle = 0;
        for (Programme programme : programmes) {
            cycle += programme.minutes * 60L;
        }
        long start = base + channel.offset * 60L;
        start += Math.floorDiv(from - start, cycle) * cycle;
        List<long[]> slots = new ArrayList<>();
        for (int i = 0; start < to || more-- > 0; i = (i + 1) % programmes.size()) {
            long end = start + programmes.get(i).minutes * 60L;
            if (end > from) {
                slots.add(new long[] {start, end, i});
            }
            start = end;
        }
        return slots;
    }

    private String progname(Channel channel, long[] slot) {
        Programme programme = data.schedules.get(channel.schedule).get((int) slot[2]);
        return programme.title + "\n" + programme.description;
    }

    private Map<String, Object> programme(Channel channel, long[] slot) {
        return map("ut_start", slot[0], "progname", progname(channel, slot), "t_start",
                DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneId.systemDefault()).format(Instant.ofEpochSecond(slot[0])));
    }

    private Account account(String login) {
        for (Account account : data.accounts) {
            if (account.login.equals(login)) {
                return account;
            }
        }
        return null;
    }

    private Channel find(String id) {
        for (Group group : data.groups) {
            for (Channel channel : group.channels) {
                if (channel.id.equals(id)) {
                    return channel;
                }
            }
        }
        return null;
    }

    private Channel channel(String id) {
        Channel channel = find(id);
        if (channel == null) {
            throw new ApiError(7, "No such channel: " + id);
        }
        return channel;
    }

    private JsonObject film(Account account, String id) {
        for (JsonObject film : data.films) {
            if (text(film, "id").equals(id)) {
                if (!allowed(account, film)) {
                    throw new ApiError(7, "This film is over your parental rating limits");
                }
                return film;
            }
        }
        throw new ApiError(7, "No such film: " + id);
    }

    private static boolean allowed(Account account, JsonObject film) {
        JsonObject rates = film.getAsJsonObject("rates");
        for (String rate : RATES) {
            if (rates.has(rate) && rates.get(rate).getAsInt() > 0 && account.rates.getOrDefault(rate, 0) == 1) {
                return false;
            }
        }
        return true;
    }

    private static String text(JsonObject object, String key) {
        return object.get(key).getAsString();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** A refusal, sent as {"error":{"code":...,"message":...}} (by the portal as HTTP 400 {"error":...}). */
    private static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The data file; films and genres are passed on as they are written there. */
    private static class Data {
        JsonObject streamSettings;
        List<Account> accounts;
        Account trial;
        JsonObject service;
        List<Group> groups;
        Map<String, List<Programme>> schedules;
        List<JsonObject> genres;
        JsonObject formats;
        List<JsonObject> films;
    }

    private static class Account {
        String login;
        String password;
        String packetName;
        String packetId;
        String pcode;
        int expireDays;
        int vod;
        int archive;
        Map<String, String> settings;
        List<String> hidden;
        Map<String, Integer> rates;
        transient long expire;
    }

    private static class Group {
        String id;
        String name;
        String color;
        List<Channel> channels;
    }

    private static class Channel {
        String id;
        String name;
        String schedule;
        boolean archive;
        boolean locked;
        int offset;
    }

    private static class Programme {
        String title;
        String description;
        int minutes;
    }
}

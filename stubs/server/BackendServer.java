/*
 * Stand-in for the app's backend (not available here): a small HTTP server on 127.0.0.1 that
 * answers the requests the app builds, in the JSON shapes its parsers read, computed from the files
 * under stubs/server/data and from what the app sends. The app reaches it through its one base
 * address setting (UrlManager, "api.base.url"): every host of the app is replaced by that address
 * and the path is kept, so the routes below are the app's own paths.
 * Start: java -cp target/server:GSON_JAR BackendServer PORT stubs/server/data   (PORT 0 = any free port)
 * Test-only routes: POST /__test/vip?uid=ID&vip=1|0 makes the user VIP (or not), for 30 days or &days=N; GET /__test/uploads
 * counts the uploads (logs, crashes, events) that arrived per path; POST /__test/bind?uid=ID&bind=1|0 marks the user's phone
 * bound (or not), which the phone sign-in stand-ins never do; POST /__test/release?versionInfo=TEXT&url=APK&force=0|1 publishes
 * a newer build of the app in place of the data's (an empty versionInfo withdraws it, none brings back the data's).
 */
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class BackendServer {

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A non-JSON answer (a page or a file). */
    static final class Raw {
        final String type;
        final byte[] body;

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** One request: its params (query, then form body, then headers, where the app sends its common fields). */
    static final class Req {
        final String method, path, base, remote;
        final Map<String, String> params = new HashMap<>();
        final Headers headers;
        final byte[] body;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            headers = ex.getRequestHeaders();
            base = "http://" + headers.getFirst("Host");
            remote = ex.getRemoteAddress().getAddress().getHostAddress();
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                body = out.toByteArray();
            }
            parse(ex.getRequestURI().getRawQuery());
            String type = headers.getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) {
            if (query == null) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.putIfAbsent(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }

        String p(String key) {
            String v = params.get(key);
            if (v == null) {
                v = headers.getFirst(key);
            }
            return v == null ? "" : v.trim();
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(p(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Map<String, Handler> ROUTES = new HashMap<>();
    /** The endpoint table ids (DynamicUrlManager) of the routes, for /interface/list. */
    static final Map<String, String> IDS = new LinkedHashMap<>();
    static Data data;

    static void route(String id, String path, Handler handler) {
        ROUTES.put(path, handler);
        if (id != null) {
            IDS.put(id, path);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : "stubs/server/data");
        System.out.println("listening on http://127.0.0.1:" + port);
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port) over the data folder; returns the port. */
    public static int start(int port, String dataDir) throws IOException {
        data = new Data(new File(dataDir));
        BookApi.register();
        UserApi.register();
        AudioApi.register();
        route(null, "/interface/list", r -> {
            Map<String, Object> table = new LinkedHashMap<>();
            IDS.forEach((id, path) -> table.put(id, map("domainName", r.base, "requestAddress", path)));
            return map("code", 0, "data", table);
        });
        // The client IP lookup (an outside service the app asks for its own address): the address the request came from.
        route(null, "/service/getIpInfo2.php", r -> map("code", 0, "data", map("ip", r.remote)));
        route(null, "/__test/vip", r -> {
            if (!"POST".equals(r.method) || r.i("uid", -1) != data.user.id) {
                return map("code", 1, "msg", "POST with the user's uid");
            }
            data.user.isVip = r.i("vip", 1) == 1 ? 1 : 0;
            data.user.chargeVipDate = data.user.isVip == 1 ? System.currentTimeMillis() + r.i("days", 30) * 24L * 3600 * 1000 : 0;
            return map("code", 0, "isVip", data.user.isVip);
        });
        route(null, "/__test/uploads", r -> map("code", 0, "data", data.uploads));
        route(null, "/__test/bind", r -> {
            if (!"POST".equals(r.method) || r.i("uid", -1) != data.user.id) {
                return map("code", 1, "msg", "POST with the user's uid");
            }
            data.user.isBind = r.i("bind", 1) == 1 ? 1 : 0;
            return map("code", 0, "isBind", data.user.isBind);
        });
        route(null, "/__test/release", r -> {
            data.release = !r.params.containsKey("versionInfo") ? data.published : r.p("versionInfo").isEmpty() ? null
                    : map("versionInfo", r.p("versionInfo"), "url", r.p("url"), "type", r.i("force", 0) == 1 ? 2 : 0);
            return map("code", 0);
        });
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", BackendServer::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server.getAddress().getPort();
    }

    private static void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Raw raw;
        try {
            Req r = new Req(ex);
            Handler handler = ROUTES.get(r.path);
            Object result;
            if (handler != null) {
                synchronized (data) {
                    result = handler.handle(r);
                }
            } else {
                result = file(r.path);
            }
            if (result == null) {
                status = 404;
                result = map("code", 404, "msg", "not found: " + r.path);
            }
            raw = result instanceof Raw ? (Raw) result : json(result);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            raw = json(map("code", 500, "msg", String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(status, raw.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(raw.body);
        }
    }

    private static Raw json(Object value) {
        return new Raw("application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    /** Covers, banners, ad images (/img/...), audio and an ad's app download (/media/...) from the data folder; the CDN copies (/cdn/...). */
    private static Raw file(String path) throws Exception {
        if (path.startsWith("/cdn/")) {
            return BookApi.cdn(path);
        }
        if (!path.startsWith("/img/") && !path.startsWith("/media/") || !AudioApi.servable(path)) {
            return null;
        }
        File f = new File(data.dir, path.substring(1)).getCanonicalFile();
        if (!f.isFile() || !f.getPath().startsWith(data.dir.getCanonicalPath())) {
            return null;
        }
        String type = path.endsWith(".png") ? "image/png" : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "audio/mpeg";
        return new Raw(type, Files.readAllBytes(f.toPath()));
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    /** Page PAGE (from 1) of SIZE items; empty past the end. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(page - 1, 0) * size;
        if (size <= 0 || from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
    }

    static int pages(int count, int size) {
        return size <= 0 ? 0 : (count + size - 1) / size;
    }

    /** A path of the data folder, or a relative page such as "bookDetail?bookId=1", on this server; absolute URLs stay. */
    static String url(Req r, String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : r.base + "/" + path;
    }
}

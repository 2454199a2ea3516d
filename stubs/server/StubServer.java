/*
 * Stand-in for the app's backend: the real server behind the *.example hosts can't be had, so this
 * small JDK-only program (com.sun.net.httpserver) answers for all of them, from its own data file
 * stubs/server/data.properties. Start it from the project root:  java stubs/server/StubServer.java
 *
 * HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443. The HTTPS key is made with keytool at the first
 * start into target/stub-server/ (server.p12 and truststore.p12, password "changeit"), its
 * certificate naming every host of stubs/hosts. The app's JVM reaches it with
 *   -Djdk.net.hosts.file=stubs/hosts -Djavax.net.ssl.trustStore=target/stub-server/truststore.p12
 *   -Djavax.net.ssl.trustStorePassword=changeit -Djavax.net.ssl.trustStoreType=PKCS12
 * Answers use the app's BaseBean form {"code":0,"msg":"...","data":...}. State is kept in memory.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {
    static final String PASS = "changeit";
    static final Properties DATA = new Properties();
    static final SecureRandom RANDOM = new SecureRandom();
    /** meelinked_token -> meelinked_pass issued by getToken. */
    static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** WeChat refresh_token -> {openid, unionid}. */
    static final Map<String, String[]> WX_REFRESH = new ConcurrentHashMap<>();
    /** object-store sessionToken -> expiry (epoch seconds). */
    static final Map<String, Long> TEMP_KEYS = new ConcurrentHashMap<>();
    /** object-store key -> bytes; registered photo paths; scans per qrcode. */
    static final Map<String, byte[]> STORE = new ConcurrentHashMap<>();
    static final Map<String, String> PHOTOS = new ConcurrentHashMap<>();
    static final Map<String, Integer> SCANS = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        String dataFile = System.getProperty("stub.data", "stubs/server/data.properties");
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            DATA.load(in);
        }
        Path dir = Path.of(setting("work_dir"));
        Files.createDirectories(dir);
        Path keyStore = dir.resolve("server.p12"), trustStore = dir.resolve("truststore.p12");
        if (!Files.exists(keyStore) || !Files.exists(trustStore)) makeKeys(dir, keyStore, trustStore);

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore.toFile())) {
            ks.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(setting("http_port"))), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(setting("https_port"))), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", StubServer::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        System.out.println("stub-server ready");
    }

    /** A setting from the data file, overridden by the system property "stub.<key>". */
    static String setting(String key) {
        return System.getProperty("stub." + key, DATA.getProperty(key, ""));
    }

    /** Every host name of the hosts file (after the address on each line). */
    static List<String> hostNames() throws IOException {
        List<String> hosts = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of(setting("hosts")))) {
            String[] parts = line.replaceAll("#.*", "").trim().split("\\s+");
            for (int i = 1; i < parts.length; i++) hosts.add(parts[i]);
        }
        return hosts;
    }

    /** Makes the server key pair (SAN: every host) and a trust store holding only its certificate. */
    static void makeKeys(Path dir, Path keyStore, Path trustStore) throws Exception {
        Files.deleteIfExists(keyStore);
        Files.deleteIfExists(trustStore);
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
        for (String h : hostNames()) san.append(",dns:").append(h);
        Path cert = dir.resolve("server.crt");
        keytool("-genkeypair", "-alias", "stub-server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=stub-server", "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", keyStore.toString(), "-storepass", PASS, "-keypass", PASS);
        keytool("-exportcert", "-rfc", "-alias", "stub-server", "-keystore", keyStore.toString(),
                "-storepass", PASS, "-file", cert.toString());
        keytool("-importcert", "-noprompt", "-alias", "stub-server", "-file", cert.toString(), "-storetype", "PKCS12",
                "-keystore", trustStore.toString(), "-storepass", PASS);
    }

    static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString()));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
    }

    // ---------------------------------------------------------------- requests

    static void handle(HttpExchange ex) {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            String token = ex.getRequestHeaders().getFirst("meelinked-token");
            byte[] body = ex.getRequestBody().readAllBytes();
            boolean store = host.equals(setting("store_host"));
            Map<String, String> params = store ? Map.of() : params(ex, body);
            System.out.println(ex.getRequestMethod() + " " + host + " " + path + " token=" + token
                    + (store ? " bytes=" + body.length : " params=" + params));
            if (store) {
                objectStore(ex, path, body);
            } else if (path.startsWith("/app/") || path.startsWith("/wap/")) {
                if (!path.equals("/app/token/getToken") && (token == null || !TOKENS.containsKey(token))) {
                    json(ex, 10007, "令牌无效或已过期", null);
                } else {
                    api(ex, path, params);
                }
            } else {
                page(ex, host, path, params, token);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                json(ex, 500, "server error: " + e, null);
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    /** Query params, then a form body or a JSON body (whose "data" object, if any, is merged in). */
    static Map<String, String> params(HttpExchange ex, byte[] body) {
        Map<String, String> p = new LinkedHashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            Object parsed = new Json(text).value();
            if (parsed instanceof Map<?, ?> m) {
                m.forEach((k, v) -> {
                    if (k.equals("data") && v instanceof Map<?, ?> d) d.forEach((k2, v2) -> p.put((String) k2, str(v2)));
                    else p.put((String) k, str(v));
                });
            }
        } else {
            form(text, p);
        }
        return p;
    }

    static String str(Object v) {
        return v == null ? "" : v instanceof String s ? s : Json.write(v);
    }

    static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static void api(HttpExchange ex, String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/app/token/getToken" -> {
                String token = hex(16), pass = hex(8);
                TOKENS.put(token, pass);
                json(ex, 0, "ok", map("meelinked_token", token, "meelinked_pass", pass));
            }
            case "/app/start/getSysConfigList" ->
                    json(ex, 0, "ok", map("index_slogan", setting("index_slogan"), "start_imgurl", setting("start_imgurl")));
            case "/app/start/checkVersion" -> {
                String latest = setting("latest");
                int islatest = compareVersions(p.getOrDefault("app_ver", ""), latest) >= 0 ? 1 : 0;
                json(ex, 0, "ok", map("islatest", islatest, "info", map("id", setting("latest_id"), "os", "0",
                        "ver", latest, "file", setting("apk_url"), "desc", setting("latest_desc"),
                        "create_time", setting("latest_time"), "forced_update", setting("forced").equals("1") ? "1" : "0")));
            }
            case "/app/zc/getChipRand" -> json(ex, 0, "ok", map("rand", hex(8), "token", hex(16)));
            case "/app/zc/getSystages" -> systages(ex, p);
            case "/wap/api/wchatCallBack" -> wxCallBack(ex, p);
            case "/app/token/getQcloudTempToken" -> {
                long now = System.currentTimeMillis() / 1000, expired = now + Long.parseLong(setting("temp_key_seconds"));
                String session = hex(24);
                TEMP_KEYS.put(session, expired);
                json(ex, 0, "ok", map("tmpSecretId", "AKID" + hex(12), "tmpSecretKey", hex(16), "sessionToken", session,
                        "startTime", now, "expiredTime", expired, "bucket", setting("bucket"), "region", setting("region"),
                        "host", setting("store_host")));
            }
            case "/app/upload/addUploadPhoto" -> {
                String key = p.getOrDefault("path", "");
                if (key.isEmpty()) key = storeKey(p.getOrDefault("pic_url", ""));
                if (key == null || !STORE.containsKey(key)) {
                    json(ex, 11012, "图片不存在,请重新上传", null);
                    return;
                }
                String url = "http://" + setting("store_host") + key;
                PHOTOS.put(key, url);
                json(ex, 0, "ok", map("cdnUrl", url));
            }
            case "/app/zc/paiyipai" -> {
                String key = storeKey(p.getOrDefault("pic_url", ""));
                byte[] bytes = key == null ? null : STORE.get(key);
                if (bytes == null) {
                    json(ex, 11012, "图片不存在,请重新上传", null);
                    return;
                }
                BufferedImage photo = ImageIO.read(new java.io.ByteArrayInputStream(bytes));
                List<Object> found = new ArrayList<>();
                for (String id : productIds()) {
                    String url = product(id, "photo_url");
                    if (photo != null && samePicture(photo, ImageIO.read(new java.io.ByteArrayInputStream(png(URI.create(url).getPath()))))) {
                        found.add(map("goods_name", product(id, "name"), "goods_id", Integer.parseInt(id),
                                "qrcode", product(id, "qrcode"), "source", Integer.parseInt(product(id, "source")), "url", url));
                    }
                }
                json(ex, 0, found.isEmpty() ? "未识别到商品" : "ok", found);
            }
            case "/wap/api/goodsdetail" -> page(ex, "", path, p, null);
            default -> json(ex, 404, "no such api: " + path, null);
        }
    }

    /** Looks the qrcode up among the products, counts the scan, answers the JzsyRspBean shape. */
    static void systages(HttpExchange ex, Map<String, String> p) throws IOException {
        String code = p.getOrDefault("qrcode", "");
        String id = null;
        for (String candidate : productIds()) {
            if (!code.isEmpty() && code.equals(product(candidate, "qrcode"))) id = candidate;
        }
        if (id == null) {
            json(ex, 11011, "未查询到该商品的鉴真信息", null);
            return;
        }
        int times = SCANS.merge(id, 1, Integer::sum);
        List<Object> checks = rows(id, "check");
        checks.add(map("title", "本次查询时间", "label", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                "footer", null, "sub", null));
        json(ex, 0, "ok", map(
                "jzsy_info", map("name", product(id, "name"), "only_code", product(id, "only_code"),
                        "photo_url", product(id, "photo_url"), "base_info", rows(id, "base"), "jg", rows(id, "jg")),
                "scaninfo", map("check_detail", checks, "check_times", times)));
    }

    /** Exchanges a WeChat code (new user session) or a known refresh_token for tokens issued here. */
    static void wxCallBack(HttpExchange ex, Map<String, String> p) throws IOException {
        String code = p.getOrDefault("code", ""), refresh = p.getOrDefault("refresh_token", "");
        String[] user;
        if (!code.isEmpty()) {
            user = new String[]{"o" + hex(14), "u" + hex(14)};
            refresh = hex(24);
            WX_REFRESH.put(refresh, user);
        } else if ((user = WX_REFRESH.get(refresh)) == null) {
            json(ex, 0, "invalid refresh_token", map("errcode", 40030, "errmsg", "invalid refresh_token"));
            return;
        }
        json(ex, 0, "ok", map("access_token", hex(24), "errcode", 0, "errmsg", "ok", "expires_in", 7200,
                "openid", user[0], "refresh_token", refresh, "scope", "snsapi_userinfo", "unionid", user[1]));
    }

    /** PUT/POST stores bytes when x-cos-security-token is a valid temp key; GET returns them. */
    static void objectStore(HttpExchange ex, String key, byte[] body) throws Exception {
        String method = ex.getRequestMethod();
        if (method.equals("PUT") || method.equals("POST")) {
            Long expiry = TEMP_KEYS.get(String.valueOf(ex.getRequestHeaders().getFirst("x-cos-security-token")));
            // Only the session token and its expiry are checked here, while Tencent COS also
            // requires a request signature made with the temporary secret key, which this stub
            // never verifies.
            if (expiry == null || expiry < System.currentTimeMillis() / 1000) {
                // Tencent COS answers errors with an XML body holding a Code element, while this
                // stub sends plain text instead.
                send(ex, 403, "text/plain", "AccessDenied: missing or expired x-cos-security-token".getBytes(StandardCharsets.UTF_8));
                return;
            }
            STORE.put(key, body);
            ex.getResponseHeaders().set("ETag", "\"" + HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(body)) + "\"");
            send(ex, 200, "text/plain", new byte[0]);
        } else {
            byte[] bytes = STORE.get(key);
            if (bytes == null) send(ex, 404, "text/plain", "NoSuchKey".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/octet-stream", bytes);
        }
    }

    /** The object-store key of a URL on the store host, or null. */
    static String storeKey(String url) {
        try {
            URI uri = URI.create(url);
            return setting("store_host").equals(uri.getHost()) ? uri.getPath() : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- pages and files

    static void page(HttpExchange ex, String host, String path, Map<String, String> p, String token) throws IOException {
        if (path.startsWith("/img/") && path.endsWith(".png")) {
            send(ex, 200, "image/png", png(path));
        } else if (path.equals("/download/app.apk")) {
            byte[] line = ("stub-server stand-in APK, version " + setting("latest") + "\n").getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while (out.size() < 64 * 1024) out.write(line);
            send(ex, 200, "application/vnd.android.package-archive", out.toByteArray());
        } else if (path.equals("/index/index/privacy")) {
            html(ex, 200, setting("privacy_title"), "<p>" + esc(setting("privacy_text")) + "</p>");
        } else if (path.equals("/wap/api/goodsdetail")) {
            String id = p.getOrDefault("id", "");
            if (product(id, "name").isEmpty()) {
                html(ex, 404, "商品不存在", "<p>没有编号为 " + esc(id) + " 的商品</p>");
                return;
            }
            StringBuilder b = new StringBuilder("<img src=\"" + esc(product(id, "photo_url")) + "\" width=\"160\">");
            b.append("<p>鉴真码: ").append(esc(product(id, "only_code"))).append("</p><table>");
            for (Object row : rows(id, "base")) {
                Map<?, ?> r = (Map<?, ?>) row;
                b.append("<tr><th>").append(esc(str(r.get("title")))).append("</th><td>").append(esc(str(r.get("label")))).append("</td></tr>");
            }
            html(ex, 200, product(id, "name"), b + "</table>");
        } else if (path.equals("/")) {
            html(ex, 200, "鉴真结果", H5_RESULT.replace("TOKEN_JSON", Json.write(token == null ? "" : token)));
        } else {
            html(ex, 404, "404", "<p>" + esc(host + path) + " not found</p>");
        }
    }

    /**
     * The H5 result page: once the app's JS bridge is there (window.JsBridge, or the document event
     * "JsBridgeReady" the app fires after the page loads) it asks for the scan params (method
     * "jzResult", dest "params"); the app answers BaseBean&lt;SeQrTransfer&gt; by calling the page's
     * jzResponseCallback. The page posts them to getSystages with the token the WebView sent and
     * shows the answer.
     */
    static final String H5_RESULT = """
            <pre id="out">等待应用传入鉴真参数…</pre>
            <script>
            var TOKEN = TOKEN_JSON;
            function show(text) { document.getElementById('out').textContent = text; }
            function jzResponseCallback(res) {
              if (typeof res === 'string') res = JSON.parse(res);
              if (!res || res.code !== 0) { show((res && res.msg) || '鉴真请求参数为空'); return; }
              var x = new XMLHttpRequest();
              x.open('POST', '/app/zc/getSystages');
              x.setRequestHeader('Content-Type', 'application/json');
              x.setRequestHeader('meelinked-token', TOKEN);
              x.onload = function () {
                var r = JSON.parse(x.responseText);
                if (r.code !== 0) { show(r.msg); return; }
                var i = r.data.jzsy_info;
                show(i.name + '\\n鉴真码: ' + i.only_code + '\\n查询次数: ' + r.data.scaninfo.check_times);
              };
              x.send(JSON.stringify(res.data));
            }
            function askApp() { window.JsBridge.call('jzResult', {dest: 'params'}); }
            if (window.JsBridge) askApp(); else document.addEventListener('JsBridgeReady', askApp);
            </script>""";

    /**
     * Whether two pictures show the same thing: both shrunk to 8x8, every colour channel within 24
     * on average. Survives the app's resizing and JPEG compression of the photo it uploads.
     */
    static boolean samePicture(BufferedImage a, BufferedImage b) {
        BufferedImage[] small = {new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB)};
        for (int i = 0; i < 2; i++) {
            Graphics2D g = small[i].createGraphics();
            g.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION, java.awt.RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(i == 0 ? a : b, 0, 0, 8, 8, null);
            g.dispose();
        }
        long diff = 0;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                int p = small[0].getRGB(x, y), q = small[1].getRGB(x, y);
                for (int shift = 0; shift < 24; shift += 8) diff += Math.abs((p >> shift & 255) - (q >> shift & 255));
            }
        }
        return diff / (8 * 8 * 3) < 24;
    }

    /** A small generated PNG (colour from the name), for the photo URLs of the data file. */
    static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- data file

    static List<String> productIds() {
        List<String> ids = new ArrayList<>();
        for (String k : DATA.stringPropertyNames()) {
            if (k.matches("product\\.\\d+\\.qrcode")) ids.add(k.split("\\.")[1]);
        }
        ids.sort(null);
        return ids;
    }

    static String product(String id, String field) {
        return setting("product." + id + "." + field);
    }

    /** Rows "title|label|footer|hash~content~pic_url;..." as NameDescBean {title, label, footer, sub}. */
    static List<Object> rows(String id, String kind) {
        List<Object> rows = new ArrayList<>();
        for (int i = 1; !product(id, kind + "." + i).isEmpty(); i++) {
            String[] f = (product(id, kind + "." + i) + "|||").split("\\|", -1);
            List<Object> sub = null;
            if (!f[3].isEmpty()) {
                sub = new ArrayList<>();
                for (String d : f[3].split(";")) {
                    String[] s = (d + "~~").split("~", -1);
                    sub.add(map("hash", s[0], "content", s[1], "pic_url", s[2]));
                }
            }
            rows.add(map("title", f[0], "label", f[1], "footer", f[2].isEmpty() ? null : f[2], "sub", sub));
        }
        return rows;
    }

    /** Compares dotted versions numerically ("1.10.0" > "1.9"); missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(num(x, i), num(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    static int num(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    // ---------------------------------------------------------------- output

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static void json(HttpExchange ex, int code, String msg, Object data) throws IOException {
        send(ex, 200, "application/json; charset=utf-8",
                Json.write(map("code", code, "msg", msg, "data", data)).getBytes(StandardCharsets.UTF_8));
    }

    static void html(HttpExchange ex, int status, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>";
        send(ex, status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Just enough JSON: parse a request body, write an answer. */
    static final class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                while (skip() != '}') {
                    String k = (String) value();
                    skip();
                    i++; // ':'
                    m.put(k, value());
                    if (skip() == ',') i++;
                }
                i++;
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                while (skip() != ']') {
                    l.add(value());
                    if (skip() == ',') i++;
                }
                i++;
                return l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char ch = s.charAt(i);
                    if (ch == '\\') {
                        char e = s.charAt(++i);
                        switch (e) {
                            case 'n' -> b.append('\n');
                            case 't' -> b.append('\t');
                            case 'r' -> b.append('\r');
                            case 'b' -> b.append('\b');
                            case 'f' -> b.append('\f');
                            case 'u' -> { b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
                            default -> b.append(e);
                        }
                    } else {
                        b.append(ch);
                    }
                }
                i++;
                return b.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String word = s.substring(start, i);
            return word.equals("null") ? null : word.equals("true") || word.equals("false") ? Boolean.valueOf(word) : new Raw(word);
        }

        char skip() {
            while (Character.isWhitespace(s.charAt(i))) i++;
            return s.charAt(i);
        }

        /** A number kept as written. */
        record Raw(String text) {
            public String toString() {
                return text;
            }
        }

        static String write(Object v) {
            if (v == null) return "null";
            if (v instanceof Number || v instanceof Boolean || v instanceof Raw) return v.toString();
            if (v instanceof Map<?, ?> m) {
                StringBuilder b = new StringBuilder("{");
                m.forEach((k, x) -> b.append(b.length() > 1 ? "," : "").append(write(k.toString())).append(':').append(write(x)));
                return b.append('}').toString();
            }
            if (v instanceof List<?> l) {
                StringBuilder b = new StringBuilder("[");
                for (Object x : l) b.append(b.length() > 1 ? "," : "").append(write(x));
                return b.append(']').toString();
            }
            StringBuilder b = new StringBuilder("\"");
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20 || c == '<' || c == '>' || c == '&') b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            return b.append('"').toString();
        }
    }
}

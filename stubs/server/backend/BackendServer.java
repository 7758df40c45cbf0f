// Stands in for the app's backend, the drive-travel API server (and its image and web hosts). The app reaches it as
// its HTTP proxy, so it routes on the path alone: /drive-travel/api/<module>/<name>.json, GET /images/**, GET /web/**.
// Answers {"code":"0","msg":"","data":payload} or {"code":"1","msg":reason,"data":""}. Data in memory (Store).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    private static final Pattern NAME = Pattern.compile("(?<!file)name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    final Store store;
    final Accounts accounts;
    final Trips trips;
    final Ring ring;
    final Camps camps;
    final News news;
    final SystemApi system;
    private final Map<String, Area> routes = new HashMap<String, Area>();
    private final HttpServer http;

    private BackendServer(int port) throws Exception {
        store = new Store();
        accounts = new Accounts(this);
        trips = new Trips(this);
        ring = new Ring(this);
        camps = new Camps(this);
        news = new News(this);
        system = new SystemApi(this);
        route(accounts, "userLogin/", "sms", "registFirst", "registSecond", "userLogin", "partyLogin", "partyBound",
                "forgetPassword", "modifyPassword", "updateCId");
        route(accounts, "user/", "updatePersoninfo", "userDetail", "FriendDetail");
        route(trips, "driving/", "carouselImage", "drivingList", "soonDrivingList", "drivingMyselfList", "drivingInfo",
                "addDrivingPerson", "deleteDrivingPerson", "deleteDriving", "groupInfo",
                "createDriving", "addDrivingEvaluate");
        route(ring, "strategy/", "createStrategy", "strategyList", "updateStrategyRead", "drivingRingList",
                "myselfStrategyList", "drivingRingInfo", "addStrategyLaud", "addStrategyPost", "deleteStrategy",
                "strategyPostInfo");
        route(camps, "campsite/", "getCampsiteList", "campsiteInfo", "followCampsite", "myselfCampsiteList",
                "campsiteEvaluateList", "addCampsiteEvaluate");
        route(news, "news/", "getNewsList", "updateStrategyRead", "getCouponList", "myselfCouponList",
                "createCouponPerson", "getCouponInfo", "createNewsPost", "newsPostList");
        route(system, "system/", "version", "addSystemHandle", "collectList", "createCollect", "deleteCollect");
        route(system, "upload/", "addSrc");
        // Binds only the loopback address, so unlike a public server it can be reached only from
        // the same machine, for example through the app's proxy setting.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
    }

    private void route(Area area, String module, String... names) {
        for (String name : names) routes.put(module + name, area);
    }

    /** Starts on 127.0.0.1 at the port (0: any free one). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last code the SMS gateway's stand-in sent to the phone. */
    public String smsCode(String phone) {
        return accounts.smsCode(phone);
    }

    /** The push client id the app last posted for the user ("" when none). */
    public synchronized String pushId(String userId) {
        return store.user(userId).optString("cId");
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend listening on http://127.0.0.1:" + server.port() + " (use it as the app's HTTP proxy)");
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = read(exchange.getRequestBody());
            String key = path.replaceFirst("^/drive-travel/api/(.*)\\.json$", "$1");
            if (routes.containsKey(key)) {
                send(exchange, 200, "application/json; charset=utf-8", api(exchange, key, body).toString().getBytes("UTF-8"));
            } else if (path.startsWith("/images/upload/") && store.uploads.containsKey(path.substring(15))) {
                send(exchange, 200, type(path), store.uploads.get(path.substring(15)));
            } else if (path.equals("/images/app.apk")) {
                // Every request for the app package gets the same four-byte body, not an
                // installable package.
                send(exchange, 200, "application/vnd.android.package-archive", new byte[]{'P', 'K', 5, 6});
            } else if (path.startsWith("/images/") && new File("stubs/server/images", path.substring(8)).isFile()) {
                send(exchange, 200, type(path), Files.readAllBytes(new File("stubs/server/images", path.substring(8)).toPath()));
            } else if (path.equals("/web/experiencesData_app.html")) {
                send(exchange, 200, "text/html; charset=utf-8", page("经验值", "<p>发起约驾 +10，报名约驾、发布自驾圈或攻略 +5，"
                        + "评价约驾或营地 +2，评论 +1。经验值越高，等级越高。</p>"));
            } else if (path.equals("/web/news.html")) {
                Map<String, String> p = new HashMap<String, String>();
                form(exchange.getRequestURI().getRawQuery(), p);
                JSONObject n = Store.find(store.news, "id", Area.s(p, "id"));
                if (n == null) send(exchange, 404, "text/plain", new byte[0]);
                else send(exchange, 200, "text/html; charset=utf-8", page(n.getString("title"), n.getString("content")));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        } finally {
            exchange.close();
        }
    }

    private JSONObject api(HttpExchange exchange, String key, byte[] body) throws Exception {
        Map<String, String> p = new HashMap<String, String>();
        List<String> names = new ArrayList<String>();
        List<byte[]> files = new ArrayList<byte[]>();
        form(exchange.getRequestURI().getRawQuery(), p);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            multipart(body, type.replaceFirst(".*boundary=\"?([^\";]*).*", "$1"), p, names, files);
        } else {
            form(new String(body, "UTF-8"), p);
        }
        try {
            Object data = key.equals("upload/addSrc") ? system.upload(p, names, files)
                    : routes.get(key).call(key.substring(key.indexOf('/') + 1), p);
            return Area.o("code", "0", "msg", "", "data", data);
        } catch (Area.Refused refused) {
            return Area.o("code", "1", "msg", refused.getMessage(), "data", "");
        }
    }

    private static void form(String text, Map<String, String> p) throws Exception {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Splits a multipart/form-data body: plain fields into p, files (with their names) into names/files. */
    private static void multipart(byte[] body, String boundary, Map<String, String> p, List<String> names, List<byte[]> files)
            throws Exception {
        byte[] delimiter = ("--" + boundary).getBytes("ISO-8859-1");
        int at = indexOf(body, delimiter, 0);
        while (at >= 0 && at + delimiter.length + 2 <= body.length && body[at + delimiter.length] != '-') {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
            if (next < 0 || headerEnd < 0) break;
            String headers = new String(body, start, headerEnd - start, "UTF-8");
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            Matcher file = FILENAME.matcher(headers), name = NAME.matcher(headers);
            if (file.find()) {
                names.add(file.group(1));
                files.add(content);
            } else if (name.find()) {
                p.put(name.group(1), new String(content, "UTF-8"));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static String type(String path) {
        return path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg"
                : "application/octet-stream";
    }

    private static byte[] page(String title, String html) throws IOException {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3>" + html + "</body></html>").getBytes("UTF-8");
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}

/*
 * Stand-in for the app's own server (the one DataSource and SeeyouUtils call): a small HTTP
 * server on this machine, on the JDK's com.sun.net.httpserver. It keeps what the app sends,
 * per "imei" header, and answers from that and from the files in the folder it is given:
 *   apps/PKG.apk, apps/PKG.png           downloadpkg(neo), appiconpkg(neo), appiconpkgcache(neo)
 *   iconpacks/PKG/pack.apk, preview.png  api/iconpacks, downloadiconpack, iconpackpreview
 *   iconpacks/PKG/name.txt               the pack's name (first line) and description (rest)
 *   feeds/ID.xml                         api/feedsupdate (its time is the file's time), and the feed
 *   wallpaper/..., help/...              served as they are under /seeyou/
 *   categories.txt                       "package=category" lines the server already knows
 * The app is pointed at it with the system property insight.server (see DataSource).
 */
package seeyou.server;

import com.google.common.io.ByteStreams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SeeyouServer implements HttpHandler {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Gson GSON = new Gson();

    private final File dir;
    private HttpServer server;
    /** imei -> the apps it uploaded last */
    private final Map<String, List<Map<String, Object>>> apps = new ConcurrentHashMap<String, List<Map<String, Object>>>();
    /** imei -> the favourites it uploaded last */
    private final Map<String, List<Map<String, Object>>> favs = new ConcurrentHashMap<String, List<Map<String, Object>>>();
    /** package -> category learned from uploads and category moves */
    private final Map<String, Integer> categories = new ConcurrentHashMap<String, Integer>();
    /** every login, upload ("NAME imei count"), app operation and category move received, in order */
    public final List<String> received = new ArrayList<String>();

    public SeeyouServer(File dir) {
        this.dir = dir;
    }

    /**
     * Starts a server for the folder on the port of the address in the system property
     * insight.server. Where another server of this JVM already holds that port, that one goes on
     * serving and null is returned.
     */
    public static SeeyouServer startFromSetting(File dir) throws IOException {
        String setting = System.getProperty("insight.server");
        if (setting == null) {
            throw new IllegalStateException("insight.server is not set");
        }
        int port = Integer.parseInt(setting.substring(setting.lastIndexOf(':') + 1).replace("/", ""));
        SeeyouServer s = new SeeyouServer(dir);
        try {
            s.start(port);
            return s;
        } catch (BindException e) {
            return null;
        }
    }

    public void start(int port) throws IOException {
        // The server listens only on the loopback address, so only processes on this machine can
        // call it. The app's own server takes calls from devices over the network.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/seeyou/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Forgets everything devices sent, as a freshly started server would.
     */
    public synchronized void reset() {
        apps.clear();
        favs.clear();
        categories.clear();
        received.clear();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/seeyou/".length());
            String imei = ex.getRequestHeaders().getFirst("imei");
            String body = new String(ByteStreams.toByteArray(ex.getRequestBody()), UTF8);
            if (path.startsWith("api/")) {
                api(ex, path.substring(4), imei == null ? "" : imei, body);
            } else {
                sendFile(ex, new File(dir, path));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path, String imei, String body) throws IOException {
        String[] parts = path.split("/");
        String name = parts[0];
        if (parts.length == 2 && name.matches("downloadpkg|downloadpkgneo|appiconpkg|appiconpkgneo|appiconpkgcache|appiconpkgcacheneo")) {
            String pkg = name.endsWith("neo") ? parts[1].replace('@', '.') : parts[1].replace('_', '.');
            sendFile(ex, new File(dir, "apps/" + pkg + (name.startsWith("download") ? ".apk" : ".png")));
            return;
        }
        if (parts.length == 2 && (name.equals("downloadiconpack") || name.equals("iconpackpreview"))) {
            String pkg = parts[1].replace('@', '.');
            sendFile(ex, new File(dir, "iconpacks/" + pkg + (name.equals("downloadiconpack") ? "/pack.apk" : "/preview.png")));
            return;
        }
        Object reply;
        if (name.equals("login") || name.equals("favnum")) {
            record(name + " " + imei);
            List<Map<String, Object>> stored = (name.equals("login") ? apps : favs).get(imei);
            reply = stored == null ? -1 : stored.size();
        } else if (name.equals("upload") || name.equals("category")) {
            List<Map<String, Object>> list = parseList(body);
            record(name + " " + imei + " " + list.size());
            if (name.equals("upload")) {
                apps.put(imei, list);
                learn(list);
            }
            reply = categorized(list);
        } else if (name.equals("uploadfav")) {
            List<Map<String, Object>> list = parseList(body);
            favs.put(imei, list);
            record(name + " " + imei + " " + list.size());
            reply = list.size();
        } else if (name.equals("appoperate") || name.equals("appcategory") || name.equals("apprecommendoperate")) {
            Map<String, Object> op = GSON.fromJson(body, new TypeToken<Map<String, Object>>() {
            }.getType());
            record(name + " " + imei + " " + body);
            if (name.equals("appcategory") && op != null && op.get("pkgname") != null) {
                categories.put((String) op.get("pkgname"), ((Number) op.get("toCategory")).intValue());
            }
            reply = 1;
        } else if (name.equals("feedsupdate")) {
            List<Number> ids = GSON.fromJson(body, new TypeToken<List<Number>>() {
            }.getType());
            List<Map<String, Object>> feeds = new ArrayList<Map<String, Object>>();
            for (Number id : ids) {
                File feed = new File(dir, "feeds/" + id.intValue() + ".xml");
                if (feed.isFile()) {
                    Map<String, Object> f = new HashMap<String, Object>();
                    f.put("id", id.intValue());
                    f.put("timestamp", feed.lastModified());
                    feeds.add(f);
                }
            }
            reply = feeds;
        } else if (name.equals("iconpacks")) {
            reply = iconPacks(ex);
        } else {
            send(ex, 404, "text/plain", "no such call".getBytes(UTF8));
            return;
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(UTF8));
    }

    private synchronized void record(String line) {
        received.add(line);
    }

    /** Categories an uploaded list gives: only those that say a category. */
    private void learn(List<Map<String, Object>> list) {
        for (Map<String, Object> app : list) {
            Number category = (Number) app.get("category");
            if (category != null && category.intValue() != 0) {
                categories.put((String) app.get("pkgname"), category.intValue());
            }
        }
    }

    /**
     * The apps of the list that came without a category and whose category the server knows, each
     * with that category and, as its download number, a thousand for each device that uploaded it.
     * Apps the device has already sorted are not answered.
     */
    private List<Map<String, Object>> categorized(List<Map<String, Object>> list) throws IOException {
        Map<String, Integer> known = new HashMap<String, Integer>(seedCategories());
        known.putAll(categories);
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> app : list) {
            Integer category = known.get(app.get("pkgname"));
            Number sent = (Number) app.get("category");
            if (category != null && (sent == null || sent.intValue() == 0)) {
                Map<String, Object> copy = new HashMap<String, Object>(app);
                copy.put("category", category);
                copy.put("downloadnumber", 1000L * devicesWith((String) app.get("pkgname")));
                result.add(copy);
            }
        }
        return result;
    }

    private int devicesWith(String pkg) {
        int n = 0;
        for (List<Map<String, Object>> list : apps.values()) {
            for (Map<String, Object> app : list) {
                if (pkg.equals(app.get("pkgname"))) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }

    private Map<String, Integer> seedCategories() throws IOException {
        Map<String, Integer> seed = new HashMap<String, Integer>();
        File f = new File(dir, "categories.txt");
        if (f.isFile()) {
            for (String line : Files.readAllLines(f.toPath(), UTF8)) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    seed.put(line.substring(0, eq).trim(), Integer.parseInt(line.substring(eq + 1).trim()));
                }
            }
        }
        return seed;
    }

    private List<Map<String, Object>> iconPacks(HttpExchange ex) throws IOException {
        List<Map<String, Object>> packs = new ArrayList<Map<String, Object>>();
        File[] dirs = new File(dir, "iconpacks").listFiles();
        if (dirs == null) {
            return packs;
        }
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/seeyou/api/";
        java.util.Arrays.sort(dirs);
        for (File pack : dirs) {
            File apk = new File(pack, "pack.apk");
            if (!apk.isFile()) {
                continue;
            }
            String pkg = pack.getName();
            Map<String, Object> p = new HashMap<String, Object>();
            p.put("id", packs.size() + 1);
            p.put("pkgname", pkg);
            File about = new File(pack, "name.txt");
            List<String> lines = about.isFile() ? Files.readAllLines(about.toPath(), UTF8) : new ArrayList<String>();
            p.put("name", lines.isEmpty() ? pkg : lines.get(0));
            p.put("description", lines.size() < 2 ? "" : String.join("\n", lines.subList(1, lines.size())));
            p.put("preview", base + "iconpackpreview/" + pkg.replace('.', '@'));
            p.put("thumUrl", base + "iconpackpreview/" + pkg.replace('.', '@'));
            p.put("size", apk.length());
            p.put("updateDate", apk.lastModified());
            packs.add(p);
        }
        return packs;
    }

    private static List<Map<String, Object>> parseList(String body) {
        List<Map<String, Object>> list = GSON.fromJson(body, new TypeToken<List<Map<String, Object>>>() {
        }.getType());
        return list == null ? new ArrayList<Map<String, Object>>() : list;
    }

    private static void sendFile(HttpExchange ex, File f) throws IOException {
        if (!f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(UTF8));
            return;
        }
        String n = f.getName();
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") ? "image/jpeg"
                : n.endsWith(".xml") ? "application/rss+xml; charset=utf-8"
                : n.endsWith(".jsp") || n.endsWith(".html") ? "text/html; charset=utf-8"
                : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(data);
            out.close();
        }
    }
}

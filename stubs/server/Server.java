/*
 * Stand-in for the app's servers, which can't be had here: the feed, article, source and picture
 * endpoints under /fnews/ (a.php, all.php, b2.php, c.php, pics/) on every feed host, and the store
 * page that the version check reads. HTTPS on 127.0.0.1:443; the test JVM resolves the hosts
 * through the file "hosts" beside this one and trusts the key made here in target/stubs.p12.
 * Answers come from articles.tsv (newest first) and pics/. Run as `java Server.java` from the
 * project's folder; -Dstubs.password sets the key's password.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {
    static final int PAGE = 14;
    static final Path DIR = Path.of("stubs/server");
    /** The store page's version is read from this file when it is there, else it is the app's. */
    static final Path STORE_VERSION = Path.of("target/store-version");
    static List<String[]> articles = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(DIR.resolve("articles.tsv")))
            if (!line.startsWith("#")) articles.add(line.split("\t"));
        char[] password = System.getProperty("stubs.password", "fnewsstub").toCharArray();
        File keys = new File("target/stubs.p12");
        if (!keys.exists()) {
            keys.getParentFile().mkdirs();
            new ProcessBuilder("keytool", "-genkeypair", "-alias", "stubs", "-keyalg", "RSA",
                    "-dname", "CN=stubs", "-validity", "3650", "-storetype", "PKCS12",
                    "-ext", "SAN=dns:*.example,dns:play.google.com", "-keystore", keys.getPath(),
                    "-storepass", new String(password)).inheritIO().start().waitFor();
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream(keys), password);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(store, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.createContext("/", Server::handle);
        server.start();
        System.out.println("stub server on https://127.0.0.1:443");
    }

    static void handle(HttpExchange ex) {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String text;
            if (path.equals("/fnews/a.php")) {
                List<String> left = Arrays.asList(q.getOrDefault("s", "").split("-"));
                String words = q.get("srch");
                text = page(a -> !left.contains(a[1]) && (words == null || a[3].contains(words)), q);
            } else if (path.equals("/fnews/all.php")) {
                text = page(a -> a[1].equals(q.get("cat")), q);
            } else if (path.equals("/fnews/b2.php")) {
                text = article(q)[6];
            } else if (path.equals("/fnews/c.php")) {
                String url = article(q)[5];
                text = url + "####" + url.substring(url.indexOf("//") + 2);
            } else if (path.startsWith("/fnews/pics/")) {
                send(ex, 200, "image/jpeg", Files.readAllBytes(DIR.resolve("pics").resolve(Path.of(path).getFileName())));
                return;
            } else if (path.equals("/store/apps/details")) {
                String version = Files.exists(STORE_VERSION) ? Files.readString(STORE_VERSION).trim() : "1.0.2";
                text = "<html><body><h3>" + version + "</h3></body></html>";
            } else {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            send(ex, 200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            try {
                send(ex, 404, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    /** The rows that pass the filter, PAGE of them from the offset, as the JSON array the app reads. */
    static String page(java.util.function.Predicate<String[]> filter, Map<String, String> q) {
        int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
        List<String> rows = articles.stream().filter(filter).skip(offset).limit(PAGE)
                .map(a -> String.format("{\"id\":%s,\"titr\":\"%s\",\"src\":\"%s\",\"date\":\"%s\",\"pic\":\"%s\"}",
                        a[0], json(a[3]), a[1], a[2], json(a[4])))
                .toList();
        return "[" + String.join(",", rows) + "]";
    }

    static String[] article(Map<String, String> q) {
        return articles.stream().filter(a -> a[0].equals(q.get("offset"))).findFirst().orElseThrow();
    }

    static String json(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        return q;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

// Stand-in for the app's content server (it cannot be had here): a small HTTP server on
// 127.0.0.1 that serves its own data set (beitie.tsv, hanzi.tsv beside this file) and computes
// every answer from it. Images are plain placeholders; registration always refuses.
// Start: java stubs/server/contentserver/ContentServer.java [port]   (from the project root; port 18080)
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Serves a fake content API from two tab-separated files that the constructor reads into row
 * lists, skipping lines that start with # and blank lines. A single handler picks the response
 * from the first path segment. It takes parameters from the query string and then the form body,
 * so a body value replaces a query value of the same name. It builds JSON by hand from fixed
 * column positions in each row. A RuntimeException, such as a bad number or a missing column,
 * becomes a 400 reply carrying the exception text, while an unknown segment or a `break` out of an
 * image case falls through to 404.
 */
public class ContentServer {
    public static final int PORT = 18080;
    private final List<String[]> beitie = new ArrayList<>();
    private final List<String[]> hanzi = new ArrayList<>();
    private final String base;
    private HttpServer server;
    /** Installations reported, by package name; feedback received. */
    public final Map<String, Integer> installs = new ConcurrentHashMap<>();
    public final List<String> feedback = new CopyOnWriteArrayList<>();

    public ContentServer(Path dataDir, int port) throws IOException {
        base = "http://127.0.0.1:" + port + "/";
        read(dataDir.resolve("beitie.tsv"), beitie);
        read(dataDir.resolve("hanzi.tsv"), hanzi);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        new ContentServer(Paths.get("stubs/server"), port).start();
        System.out.println("content server on 127.0.0.1:" + port);
    }

    public ContentServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private static void read(Path file, List<String[]> rows) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.isBlank()) rows.add(line.split("\t"));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = form(ex.getRequestURI().getRawQuery());
        p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String path = ex.getRequestURI().getPath();
        String[] parts = path.split("/");
        try {
            switch (parts[1]) {
                case "get_beitie": {
                    String last = p.getOrDefault("last_update_bid", "");
                    int after = last.isEmpty() ? 0 : Integer.parseInt(last);
                    String shuti = p.getOrDefault("shuti", "");
                    List<String[]> rows = beitie.stream().filter(b -> b[5].equals(shuti) && Integer.parseInt(b[0]) > after)
                            .sorted((a, b) -> Integer.parseInt(b[0]) - Integer.parseInt(a[0])).collect(Collectors.toList());
                    send(ex, 200, beitieJson(rows), "application/json");
                    return;
                }
                case "beitie_search": {
                    String text = p.getOrDefault("searchText", "");
                    send(ex, 200, beitieJson(text.isEmpty() ? List.of() : beitie.stream()
                            .filter(b -> b[1].contains(text) || b[2].contains(text)).collect(Collectors.toList())), "application/json");
                    return;
                }
                case "get_hanzi_in_beitie": {
                    String[] b = find(beitie, r -> r[1].equals(p.get("beitie")) && r[2].equals(p.get("shujia")));
                    List<String> out = new ArrayList<>();
                    for (String[] h : hanzi) {
                        if (b != null && h[3].equals(b[0])) out.add(obj("wid", h[0], "hanzi", h[1]));
                    }
                    send(ex, 200, "[" + String.join(",", out) + "]", "application/json");
                    return;
                }
                case "fetch_image": {
                    String text = p.getOrDefault("hanzi", "");
                    List<String> out = new ArrayList<>();
                    for (String[] h : hanzi) {
                        String[] b = find(beitie, r -> r[0].equals(h[3]));
                        if (!h[1].isEmpty() && text.contains(h[1])) {
                            out.add(obj("wid", h[0], "hanzi", h[1], "shujia", b[2], "chaodai", b[3], "beitie", b[1]));
                        }
                    }
                    send(ex, 200, out.isEmpty() ? "" : "[" + String.join(",", out) + "]", "application/json");
                    return;
                }
                case "get_hanzi_by_bushou": {
                    Set<String> chars = new LinkedHashSet<>();
                    for (String[] h : hanzi) {
                        if (h[2].equals(p.get("bushou"))) chars.add(obj("hanzi", h[1]));
                    }
                    send(ex, 200, chars.isEmpty() ? "" : "[" + String.join(",", chars) + "]", "application/json");
                    return;
                }
                case "beitie_image": {
                    String[] b = find(beitie, r -> r[0].equals(parts[2]));
                    int page = Integer.parseInt(parts[3].replace(".jpg", ""));
                    if (b == null || page < Integer.parseInt(b[9]) || page > Integer.parseInt(b[10])) break;
                    sendImage(ex, 300, 400, new Color(90, 70, 50));
                    return;
                }
                case "cover":
                    if (find(beitie, r -> (r[0] + ".jpg").equals(parts[2])) == null) break;
                    sendImage(ex, 150, 200, new Color(160, 30, 30));
                    return;
                case "hanzi_image":
                    if (find(hanzi, r -> (r[0] + ".jpg").equals(parts[2])) == null) break;
                    sendImage(ex, 200, 200, new Color(40, 40, 40));
                    return;
                case "insert_install_count":
                    installs.merge(p.getOrDefault("packageName", ""), 1, Integer::sum);
                    send(ex, 200, "success", "text/plain");
                    return;
                case "register":
                    // A licence server: this stand-in never accepts a code.
                    send(ex, 200, "not_exists", "text/plain");
                    return;
                case "feedback":
                    if (p.getOrDefault("content", "").isBlank()) {
                        send(ex, 400, "empty", "text/plain");
                    } else {
                        feedback.add(p.get("content"));
                        send(ex, 200, "success", "text/plain");
                    }
                    return;
                case "more_apps": {
                    StringBuilder html = new StringBuilder("<html><body><h3>更多应用</h3><ul>");
                    beitie.stream().map(b -> b[5]).distinct().sorted()
                            .forEach(s -> html.append("<li>").append(s).append("字典 (")
                                    .append(beitie.stream().filter(b -> b[5].equals(s)).count()).append(" 碑帖)</li>"));
                    send(ex, 200, html.append("</ul></body></html>").toString(), "text/html; charset=utf-8");
                    return;
                }
                default:
            }
        } catch (RuntimeException e) {
            send(ex, 400, String.valueOf(e), "text/plain");
            return;
        }
        send(ex, 404, "not found", "text/plain");
    }

    private String beitieJson(List<String[]> rows) {
        List<String> out = new ArrayList<>();
        for (String[] b : rows) {
            long words = hanzi.stream().filter(h -> h[3].equals(b[0])).count();
            String fields = obj("name", b[1], "shujia", b[2], "chaodai", b[3], "banben", b[4], "shuti", b[5],
                    "shiwen", b[11], "cover_url", base + "cover/" + b[0] + ".jpg");
            out.add("{\"bid\":" + b[0] + "," + fields.substring(1, fields.length() - 1)
                    + ",\"c_id\":" + b[6] + ",\"s_id\":" + b[7] + ",\"b_id\":" + b[8] + ",\"start_index\":" + b[9]
                    + ",\"end_index\":" + b[10] + ",\"word_count\":" + words + "}");
        }
        return "[" + String.join(",", out) + "]";
    }

    private static String[] find(List<String[]> rows, Predicate<String[]> test) {
        return rows.stream().filter(test).findFirst().orElse(null);
    }

    /** A JSON object of string fields, given as name, value pairs. */
    private static String obj(String... kv) {
        StringBuilder s = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) s.append(',');
            s.append('"').append(kv[i]).append("\":\"").append(kv[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return s.append('}').toString();
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> map = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return map;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void sendImage(HttpExchange ex, int w, int h, Color color) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        ex.getResponseHeaders().set("Content-Type", "image/jpeg");
        ex.sendResponseHeaders(200, out.size());
        try (OutputStream os = ex.getResponseBody()) {
            out.writeTo(os);
        }
    }

    private static void send(HttpExchange ex, int code, String body, String type) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}

/*
 * Stand-in for the theme and wallpaper catalogue servers that the app posts to
 * (Constant.LIST_THEME and Constant.ONLINE_WALLPAPER), which can't be reached here.
 * A small HTTP server on 127.0.0.1 that answers the two POSTs (form field page_no) from
 * a folder it is given, in the JSON shape that ThemeInfo and WallpaperInfo read, and serves
 * the images it lists. What it lists is what the folder holds:
 *   <folder>/themes/<theme package name>.<png|jpg>   one theme, its banner image
 *   <folder>/wallpapers/<name>.<png|jpg>             one wallpaper
 */
package catalogue;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CatalogueServer {

    public static final String THEMES_PATH = "list_themes3";
    public static final String WALLPAPERS_PATH = "list_bg_img";
    static final int PAGE_SIZE = 10;

    private final File folder;
    private HttpServer server;

    public CatalogueServer(File folder) {
        this.folder = folder;
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL the app's constants are built on. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                File file = new File(folder, path.substring("/files/".length()));
                if (!file.isFile() || !file.getCanonicalPath().startsWith(folder.getCanonicalPath())) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    // octet-stream: URL.getContent() then hands back the stream, as the app expects
                    send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                }
            } else if (path.endsWith("/" + THEMES_PATH)) {
                sendJson(exchange, page(exchange, "themes", "listInfo"));
            } else if (path.endsWith("/" + WALLPAPERS_PATH)) {
                sendJson(exchange, page(exchange, "wallpapers", "wallpaperList"));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private Map<String, Object> page(HttpExchange exchange, String dir, String listName) throws IOException {
        int pageNo = 1;
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equals("page_no")) {
                pageNo = Integer.parseInt(URLDecoder.decode(kv[1], "UTF-8").trim());
            }
        }
        File[] files = new File(folder, dir).listFiles((d, name) -> name.matches("(?i).+\\.(png|jpe?g)"));
        List<File> all = files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
        all.sort(null);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/" + dir + "/";
        List<Map<String, String>> items = new ArrayList<>();
        for (int i = (pageNo - 1) * PAGE_SIZE; i >= 0 && i < Math.min(all.size(), pageNo * PAGE_SIZE); i++) {
            String name = all.get(i).getName();
            Map<String, String> item = new LinkedHashMap<>();
            if (dir.equals("themes")) {
                String packagename = name.substring(0, name.lastIndexOf('.'));
                item.put("theme_id", String.valueOf(i + 1));
                item.put("t_name", packagename.substring(packagename.lastIndexOf('.') + 1));
                item.put("t_packagename", packagename);
                item.put("t_banner", base + name);
            } else {
                item.put("url", base + name);
            }
            items.add(item);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status_code", items.isEmpty() ? 0 : 1);
        answer.put(listName, items);
        return answer;
    }

    private void sendJson(HttpExchange exchange, Map<String, Object> answer) throws IOException {
        send(exchange, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

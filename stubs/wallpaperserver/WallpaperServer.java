package wallpaperserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the wallpaper server (the real one can't be had): serves the files of a folder laid
 * out like the app's URL paths, whatever the host name, on 127.0.0.1. Requests may come in proxy
 * form (absolute URLs). A path ending in /Service.php answers {"name":[{"title":...},...]} for
 * the sorted entries of its folder, Service.php left out; a path to a file answers its bytes;
 * anything else answers 404.
 * Start: java wallpaperserver.WallpaperServer FOLDER PORT
 */
public class WallpaperServer {

    public static HttpServer start(File root, int port) throws IOException {
        final File base = root.getCanonicalFile();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                byte[] body = null;
                String type = null;
                if (path != null && !path.contains("..")) {
                    File file = new File(base, path);
                    if (path.endsWith("/Service.php") && file.getParentFile().isDirectory()) {
                        body = list(file.getParentFile()).getBytes(StandardCharsets.UTF_8);
                        type = "application/json";
                    } else if (file.isFile()) {
                        body = Files.readAllBytes(file.toPath());
                        type = URLConnection.guessContentTypeFromName(file.getName());
                    }
                }
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type",
                        type != null ? type : "application/octet-stream");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }

    private static String list(File dir) {
        String[] names = dir.list();
        Arrays.sort(names);
        StringBuilder json = new StringBuilder("{\"name\":[");
        boolean first = true;
        for (String name : names) {
            if (name.equals("Service.php")) {
                continue;
            }
            if (!first) {
                json.append(',');
            }
            first = false;
            json.append("{\"title\":\"")
                    .append(name.replace("\\", "\\\\").replace("\"", "\\\""))
                    .append("\"}");
        }
        return json.append("]}").toString();
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Wallpaper server on http://127.0.0.1:" + server.getAddress().getPort()
                + "/ serving " + new File(args[0]).getCanonicalPath());
    }
}

package wallpaperserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the wallpaper server and the other hosts the app fetches from (the real ones can't
 * be had): serves the files of a folder laid out like the app's URL paths, whatever the host name,
 * on 127.0.0.1. Requests may come in proxy form (absolute URLs). A path ending in /Service.php
 * answers {"name":[{"title":...},...]} for the sorted entries of its folder, Service.php left out;
 * a path to a file answers its bytes; anything else answers 404.
 * http: point http.proxyHost/http.proxyPort at start()'s port. https: startHttps() opens a tunnel
 * that answers "CONNECT host:443" and passes the bytes to an https server with the same handler;
 * point https.proxyHost/https.proxyPort at the tunnel, and trust KEY_STORE (self-signed, naming
 * wallpaper-service.example and firebasestorage.googleapis.com; password PASSWORD).
 * Start, from the project's root: java wallpaperserver.WallpaperServer FOLDER PORT [HTTPS_PORT]
 */
public class WallpaperServer {
    public static final String KEY_STORE = "stubs/wallpaperserver/server.p12";
    public static final String PASSWORD = "wallpaper";

    public static HttpServer start(File root, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", handler(root));
        server.start();
        return server;
    }

    /** Starts the https server and its tunnel on port (0: any); returns the tunnel. */
    public static ServerSocket startHttps(File root, int port) throws IOException {
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", handler(root));
        https.start();
        int target = https.getAddress().getPort();
        ServerSocket tunnel = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (true) {
                Socket client = tunnel.accept();
                daemon(() -> connect(client, target));
            }
        });
        return tunnel;
    }

    /** An SSLContext with KEY_STORE's key and trusting its certificate: for the server and clients. */
    public static SSLContext sslContext() throws IOException {
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD.toCharArray());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keys);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            return ssl;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Reads the request head; answers CONNECT with 200 and then passes bytes both ways. */
    private static void connect(Socket client, int target) throws IOException {
        try (Socket c = client; Socket server = new Socket("127.0.0.1", target)) {
            InputStream in = c.getInputStream();
            StringBuilder head = new StringBuilder();
            for (int b; !head.toString().endsWith("\r\n\r\n") && (b = in.read()) >= 0; ) {
                head.append((char) b);
            }
            if (!head.toString().startsWith("CONNECT ")) {
                c.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                return;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n"
                    .getBytes(StandardCharsets.US_ASCII));
            daemon(() -> {
                in.transferTo(server.getOutputStream());
                server.shutdownOutput();
            });
            // The https server closes last; closing both then also ends the other direction.
            server.getInputStream().transferTo(c.getOutputStream());
        }
    }

    private interface Job {
        void run() throws Exception;
    }

    private static void daemon(Job job) {
        Thread thread = new Thread(() -> {
            try {
                job.run();
            } catch (Exception e) {
                // A closed connection or server ends its thread.
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private static HttpHandler handler(File root) throws IOException {
        final File base = root.getCanonicalFile();
        return new HttpHandler() {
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
        };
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
        ServerSocket tunnel = startHttps(new File(args[0]), args.length > 2 ? Integer.parseInt(args[2]) : 0);
        System.out.println("Wallpaper server on http://127.0.0.1:" + server.getAddress().getPort()
                + "/ (http proxy) and https tunnel on 127.0.0.1:" + tunnel.getLocalPort()
                + " (https proxy, trust " + KEY_STORE + ") serving " + new File(args[0]).getCanonicalPath());
    }
}

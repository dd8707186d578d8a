package com.quanotra.hdwallpaper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;

import wallpaperserver.WallpaperServer;

/**
 * Starts the wallpaper server stand-in once over src/test/resources/server, on 127.0.0.1, and
 * points the JVM's HTTP proxy at it, so the app's own URLs reach it.
 */
public final class TestServer {
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = WallpaperServer.start(new File("src/test/resources/server"), 0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }
}

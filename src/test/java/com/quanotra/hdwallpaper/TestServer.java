package com.quanotra.hdwallpaper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;

import javax.net.ssl.HttpsURLConnection;

import wallpaperserver.WallpaperServer;

/**
 * Starts the wallpaper server stand-in once over src/test/resources/server, on 127.0.0.1, and
 * points the JVM's http and https proxies at it, trusting its key store, so the app's own URLs
 * (http and https) reach it.
 */
public final class TestServer {
    private static HttpServer server;
    private static ServerSocket tunnel;

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = WallpaperServer.start(new File("src/test/resources/server"), 0);
            tunnel = WallpaperServer.startHttps(new File("src/test/resources/server"), 0);
            trustKeyStore();
        }
        proxyTo(server, tunnel);
    }

    /** Points the JVM's http and https proxies at a server and its tunnel, trusting its key store. */
    static void proxyTo(HttpServer server, ServerSocket tunnel) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", WallpaperServer.KEY_STORE);
        System.setProperty("javax.net.ssl.trustStorePassword", WallpaperServer.PASSWORD);
    }

    static void trustKeyStore() throws IOException {
        // The trust store property is read once, when the JVM's default SSL context is made,
        // maybe earlier in this JVM: give HttpsURLConnection the key store's as well.
        HttpsURLConnection.setDefaultSSLSocketFactory(WallpaperServer.sslContext().getSocketFactory());
    }
}

/*
 * Opens the URL with HttpURLConnection, reads the whole body as UTF-8 text and returns it. Any
 * exception is logged and becomes null, including the IOException that getInputStream throws for
 * an HTTP error status.
 */
package com.quanotra.hdwallpaper;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Makes a GET request and returns the response body as a String, or null on any failure.
 */
public class HttpHandler {

    public String makeServiceCall(String reqUrl) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("GET");
            InputStream in = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line endings, so each line is re-terminated with \n; a body
                // without a final newline gains one.
                sb.append(line).append('\n');
            }
            in.close();
            return sb.toString();
        } catch (Exception e) {
            Log.e("HttpHandler", "Exception: " + e.getMessage());
            return null;
        }
    }
}

package com.games.gp.sdks.net;

import android.text.TextUtils;

import com.games.gp.sdks.utils.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * POSTs JSON to the SDK's servers. The system property gp.server (for example
 * http://127.0.0.1:8099) replaces the scheme and host of every address, path kept.
 */
public class GPHttp {

    static String resolve(String url) throws Exception {
        // The property is read on every call, so setting it takes effect from the next request.
        String server = System.getProperty("gp.server");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        URI uri = new URI(url);
        String query = uri.getRawQuery();
        // Repeated slashes (host + "/route") are merged, as the SDK's servers do.
        return server + uri.getRawPath().replaceAll("/{2,}", "/") + (query == null ? "" : "?" + query);
    }

    /**
     * Returns the reply body; throws on a network failure or a status other than 200.
     */
    public static String postString(String url, String query, JSONObject params) throws Exception {
        String address = resolve(url);
        if (!TextUtils.isEmpty(query)) {
            // query is appended after any query the address already has; for example, "?a=1" plus
            // "b=2" gives "?a=1&b=2".
            address += (address.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // A null params is sent as "{}", so the body is always a JSON object.
            byte[] body = (params == null ? "{}" : params.toString()).getBytes(StandardCharsets.UTF_8);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int code = conn.getResponseCode();
            // Only 200 succeeds. 201 or 204 throw as well, and the body of an error reply is never
            // read.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + code + " from " + address);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                // Stops at end of stream, where read returns -1.
                while ((n = in.read(chunk)) > 0) {
                    buffer.write(chunk, 0, n);
                }
                // Decoded as UTF-8, whatever charset the reply declares.
                return buffer.toString("UTF-8");
            }
        } finally {
            // Runs on every path, including the throws above.
            conn.disconnect();
        }
    }

    /**
     * The reply body, or "" on any failure.
     */
    public static String postL(String url, JSONObject params) {
        try {
            return postString(url, "", params);
        } catch (Exception e) {
            Logger.e("post " + url + " failed: " + e);
            // A failure and an empty reply body both give "", so callers cannot tell them apart.
            return "";
        }
    }

    /**
     * postL for the log servers.
     */
    public static String postLog(String url, JSONObject params) {
        return postL(url, params);
    }
}

/*
 * All three public calls go through one private request method. It opens an HttpURLConnection,
 * adds a Bearer token and a JSON body when given, and reads the whole reply as text. It then
 * disconnects on every path.
 */
package com.jaltevan.util;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking HTTP calls to the backend; run them off the main thread. Each returns the reply's body
 * (also for an error status), or "" when the request could not be made.
 */
public class NetworkConnect {
    private static final String TAG = "NetworkConnect";

    public String getResponse(String url, String token) {
        return request("GET", url, null, token);
    }

    public String getResponseWithoutToken(String url) {
        return request("GET", url, null, null);
    }

    public String postRespWithToken(String url, JSONObject body, String token) {
        // body.toString() runs before the request starts, so a null body throws
        // NullPointerException here. That exception is not turned into "".
        return request("POST", url, body.toString(), token);
    }

    private String request(String method, String url, String body, String token) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // The request waits up to 15 seconds to connect and up to 30 seconds between reads. A
            // timeout raises an IOException, which ends in the "" result.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // A null token sends no Authorization header, and that is the only difference between
            // getResponseWithoutToken and getResponse.
            if (token != null) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (body != null) {
                // setDoOutput must come before getOutputStream. The stream is closed before the
                // response code is read.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Below 400 the normal stream is read. From 400 up, getInputStream would throw, so the
            // error stream is used instead; a 404, for example, gives back its error text.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            // getErrorStream returns null when the server sent no error body, and that case also
            // yields "".
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // The body is read in 8 KB chunks until end of stream, so all of it is held in memory
            // before it is decoded.
            while ((read = in.read(buffer)) != -1) {
                reply.write(buffer, 0, read);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the server names.
            return reply.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, method + " " + url + " failed", e);
            return "";
        } finally {
            if (connection != null) {
                // This runs on every path, including the early return for a null stream and the
                // catch.
                connection.disconnect();
            }
        }
    }
}

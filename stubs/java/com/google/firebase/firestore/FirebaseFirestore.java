/*
 * Stand-in for Cloud Firestore (a server that cannot be had here): a small client of the document
 * store that the backend stand-in (stubs/server) keeps. Reads and writes go over HTTP to the
 * backend named by the app's string resource backend_url, on a background thread, and complete
 * real Tasks.
 */
package com.google.firebase.firestore;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        // Any path is accepted here; Firestore rejects a null path or one that names a document.
        return new CollectionReference(collectionPath);
    }

    /**
     * Runs a call of the store off the calling thread.
     */
    static <T> Task<T> run(final Callable<T> call) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    source.setResult(call.call());
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        });
        return source.getTask();
    }

    /**
     * Posts a request to the store's endpoint (firestore/get, firestore/query, firestore/set).
     */
    static JSONObject post(String endpoint, JSONObject request) throws Exception {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        String base = context.getString(context.getResources().getIdentifier("backend_url", "string", context.getPackageName()));
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "firestore/" + endpoint).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request.toString().getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while (in != null && (read = in.read(buffer)) != -1) {
            body.write(buffer, 0, read);
        }
        connection.disconnect();
        if (status >= 400) {
            throw new FirebaseFirestoreException("Firestore request failed (" + status + "): " + body.toString("UTF-8"));
        }
        return new JSONObject(body.toString("UTF-8"));
    }

    /**
     * JSON as Firestore's Android client hands values out: maps as HashMap, arrays as ArrayList,
     * whole numbers as Long, other numbers as Double.
     */
    static Object fromJson(Object value) throws Exception {
        if (value instanceof JSONObject) {
            HashMap<String, Object> map = new HashMap<>();
            JSONObject object = (JSONObject) value;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            ArrayList<Object> list = new ArrayList<>();
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        if (value instanceof Integer || value instanceof Long) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return value == JSONObject.NULL ? null : value;
    }

    static Object toJson(Object value) {
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                try {
                    object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
                } catch (Exception e) {
                    throw new IllegalArgumentException(e);
                }
            }
            return object;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(toJson(item));
            }
            return array;
        }
        // Values other than maps, lists and null go into the JSON unchanged, so a Date or a custom
        // object is not turned into a timestamp or into fields as Firestore would do.
        return value == null ? JSONObject.NULL : value;
    }
}

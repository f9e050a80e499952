/*
 * Saves and restores player state in one private SharedPreferences file: a token string, the
 * current song list, the downloaded song list, the current index and the repeat mode. Lists are
 * written as JSON text by Gson and read back through a TypeToken that keeps the element type. Each
 * method looks the preferences up again, so no setup call is needed before any other method.
 */
package com.jaltevan;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltevan.presentation.model.SongItem;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class StorageUtil {
    private final String STORAGE = " com.jaltevan.STORAGE";
    private SharedPreferences preferences;
    private Context context;

    public StorageUtil(Context context) {
        this.context = context;
    }

    public void storeToken(String token) {
        preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("audioToken", token);
        // apply writes to disk asynchronously, so a crash right after may lose the change, but
        // reads in the same process see it at once.
        editor.apply();
    }

    public String getToken() {
        preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        // Null when no token has been stored.
        return preferences.getString("audioToken", null);
    }

    public void storeAudio(ArrayList<SongItem> arrayList) {
        preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(arrayList);
        editor.putString("audioArrayList", json);
        editor.apply();
    }

    public void storeDownloadAudio(ArrayList<SongItem> arrayList) {
        preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(arrayList);
        editor.putString("audioDownloadArrayList", json);
        editor.apply();
    }

    public ArrayList<SongItem> loadAudio() {
        preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = preferences.getString("audioArrayList", null);
        // The anonymous subclass captures ArrayList<SongItem> as a full generic Type, which Gson
        // needs to build SongItem elements rather than plain maps.
        Type type = new TypeToken<ArrayList<SongItem>>() {
        }.getType();
        // Gson returns null for a null string, so this is null when nothing has been stored yet.
        return gson.fromJson(json, type);
    }

    public ArrayList<SongItem> loadDownloadAudio() {
        preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = preferences.getString("audioDownloadArrayList", null);
        Type type = new TypeToken<ArrayList<SongItem>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public void storeAudioIndex(int index) {
        preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("audioIndex", index);
        editor.apply();
    }

    public void storeAudioRepeat(RepeatStatus repeatStatus) {
        preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Saves the ordinal, so RepeatStatus constant order must stay fixed. The key spelling must
        // match loadAudioRepeat.
        editor.putInt("sudioRepeateNew", repeatStatus.ordinal());
        editor.apply();
    }

    public int loadAudioRepeat() {
        preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        // Returns the ordinal, not the enum; when nothing is saved it returns REPEAT_NONE's
        // ordinal, 0.
        return preferences.getInt("sudioRepeateNew", RepeatStatus.REPEAT_NONE.ordinal());
    }

    public int loadAudioIndex() {
        preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        // -1 means no index has been saved.
        return preferences.getInt("audioIndex", -1);
    }

    public void clearCachedAudioPlaylist() {
        preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Clears every key in the file, including the token, index and repeat mode, not just the
        // playlists; commit writes synchronously before returning.
        editor.clear();
        editor.commit();
    }
}

/*
 * Part of the backend stand-in: the app's HTTP functions, done for one signed-in user on the
 * documents of the store.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

class Functions {
    private final DocumentStore store;
    private final String uid;

    Functions(DocumentStore store, String uid) {
        this.store = store;
        this.uid = uid;
    }

    JsonObject premiumRatePlans() {
        return store.get("rateplans/premium");
    }

    /**
     * Active albums and their songs whose name, English title or search text holds the text,
     * each marked SUBSCRIBED when this user may play it.
     */
    JsonObject search(String text) {
        String needle = text.toLowerCase(Locale.ROOT).trim();
        JsonArray albums = new JsonArray();
        JsonArray songs = new JsonArray();
        JsonArray empty = new JsonArray();
        for (JsonElement element : store.query("audios", empty, empty)) {
            JsonObject album = element.getAsJsonObject().getAsJsonObject("data");
            if (!"Y".equals(album.get("activeInd").getAsString())) {
                continue;
            }
            String albumId = album.get("id").getAsString();
            String subscribed = hasAccess(albumId) ? "SUBSCRIBED" : "NOT_SUBSCRIBED";
            if (!needle.isEmpty() && matches(album, needle, "name", "srch")) {
                album.addProperty("isSubscribed", subscribed);
                albums.add(album);
            }
            for (JsonElement songElement : store.query("audios/" + albumId + "/songs", empty, empty)) {
                JsonObject song = songElement.getAsJsonObject().getAsJsonObject("data");
                String title = song.getAsJsonObject("title").get("en").getAsString();
                if (!needle.isEmpty() && (matches(song, needle, "name", "srch") || title.toLowerCase(Locale.ROOT).contains(needle))) {
                    song.addProperty("albumId", albumId);
                    song.add("paid", album.get("paid"));
                    song.addProperty("isSubscribed", subscribed);
                    songs.add(song);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("albums", albums);
        result.add("songs", songs);
        return result;
    }

    private static boolean matches(JsonObject document, String needle, String... fields) {
        for (String field : fields) {
            if (document.has(field) && document.get(field).getAsString().toLowerCase(Locale.ROOT).contains(needle)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Free albums are open to all; a premium (paid 2) one needs a premium plan or a subscription
     * to the album that ends later than now.
     */
    boolean hasAccess(String albumId) {
        JsonObject album = store.get("audios/" + albumId);
        if (album == null) {
            return false;
        }
        if (album.get("paid").getAsInt() != 2) {
            return true;
        }
        return activeSubscription("users/" + uid + "/premium_plan/premiumplan")
                || activeSubscription("users/" + uid + "/albums/" + albumId + "/subscriptions/" + albumId);
    }

    private boolean activeSubscription(String path) {
        JsonObject subscription = store.get(path);
        return subscription != null && subscription.has("subscriptionEndDate")
                && BackendServer.isLater(subscription.get("subscriptionEndDate").getAsString());
    }

    JsonObject playlistSongs(String playlistId) {
        JsonObject playlist = playlist(playlistId);
        JsonArray songs = new JsonArray();
        for (JsonElement entry : playlist.getAsJsonArray("songs")) {
            String albumId = entry.getAsJsonObject().get("albumId").getAsString();
            JsonObject song = store.get("audios/" + albumId + "/songs/" + entry.getAsJsonObject().get("songId").getAsString());
            if (song != null) {
                song.addProperty("albumId", albumId);
                song.add("paid", store.get("audios/" + albumId).get("paid"));
                songs.add(song);
            }
        }
        JsonObject result = new JsonObject();
        result.add("songs", songs);
        return result;
    }

    /**
     * mode NEW makes the playlist playListName with the song; EXISTING adds the song to the
     * playlist playListId.
     */
    String addToPlaylist(JsonObject request) {
        String albumId = request.get("albumId").getAsString();
        String songId = request.get("songId").getAsString();
        if (store.get("audios/" + albumId + "/songs/" + songId) == null) {
            throw new IllegalArgumentException("No such song");
        }
        JsonObject playlist;
        if ("NEW".equals(request.get("mode").getAsString())) {
            String name = request.get("playListName").getAsString().trim();
            if (name.length() < 3) {
                throw new IllegalArgumentException("A playlist name needs at least 3 characters");
            }
            playlist = new JsonObject();
            playlist.addProperty("id", "pl" + System.currentTimeMillis());
            playlist.addProperty("name", name);
            playlist.addProperty("createDate", BackendServer.now(0));
            playlist.add("songs", new JsonArray());
        } else {
            playlist = playlist(request.get("playListId").getAsString());
        }
        JsonObject song = new JsonObject();
        song.addProperty("albumId", albumId);
        song.addProperty("songId", songId);
        if (!playlist.getAsJsonArray("songs").contains(song)) {
            playlist.getAsJsonArray("songs").add(song);
        }
        store.set(playlistPath(playlist.get("id").getAsString()), playlist);
        return "Playlist updated successfully !";
    }

    String deletePlaylist(String playlistId) {
        if (!store.delete(playlistPath(playlistId))) {
            throw new IllegalArgumentException("No such playlist");
        }
        return "Playlist deleted successfully !";
    }

    String deleteSongFromPlaylist(JsonObject request) {
        JsonObject playlist = playlist(request.get("playListId").getAsString());
        JsonObject song = new JsonObject();
        song.addProperty("albumId", request.get("albumId").getAsString());
        song.addProperty("songId", request.get("songId").getAsString());
        if (!playlist.getAsJsonArray("songs").remove(song)) {
            throw new IllegalArgumentException("The song is not in the playlist");
        }
        store.set(playlistPath(playlist.get("id").getAsString()), playlist);
        return "Song deleted successfully !";
    }

    private JsonObject playlist(String playlistId) {
        JsonObject playlist = store.get(playlistPath(playlistId));
        if (playlist == null) {
            throw new IllegalArgumentException("No such playlist");
        }
        return playlist;
    }

    private String playlistPath(String playlistId) {
        return "users/" + uid + "/playlists/" + playlistId;
    }

    /**
     * PayU's hashes for the posted payment: SHA-512 over the merchant key, the payment's fields
     * and the merchant salt, in PayU's order.
     */
    JsonObject payUHashes(JsonObject payment) {
        JsonObject merchant = store.get("config/payu");
        String key = merchant.get("key").getAsString();
        String salt = merchant.get("salt").getAsString();
        StringBuilder text = new StringBuilder(key);
        for (String field : new String[]{"TXNID", "AMOUNT", "PRODUCT_INFO", "FIRST_NAME", "EMAIL", "UDF1", "UDF2", "UDF3", "UDF4", "UDF5"}) {
            text.append('|').append(payment.has(field) ? payment.get(field).getAsString() : "");
        }
        text.append("||||||").append(salt);
        String userCredentials = key + ":" + (payment.has("EMAIL") ? payment.get("EMAIL").getAsString() : "");
        JsonObject hashes = new JsonObject();
        hashes.addProperty("payment_hash_key", key);
        hashes.addProperty("payment_hash", hex(BackendServer.sha("SHA-512", text.toString())));
        hashes.addProperty("vas_for_mobile_sdk_hash", hex(BackendServer.sha("SHA-512", key + "|vas_for_mobile_sdk|default|" + salt)));
        hashes.addProperty("payment_related_details_for_mobile_sdk_hash",
                hex(BackendServer.sha("SHA-512", key + "|payment_related_details_for_mobile_sdk|" + userCredentials + "|" + salt)));
        return hashes;
    }

    /**
     * Keeps the payment's record; only a successful one gives the user the plans it bought, from
     * now for the plan's period in days.
     */
    JsonObject completePayment(JsonObject record) {
        String txnid = record.has("txnid") ? record.get("txnid").getAsString() : "";
        store.set("users/" + uid + "/payments/" + txnid, record);
        boolean paid = record.has("status") && "success".equals(record.get("status").getAsString());
        if (paid && record.has("items")) {
            for (JsonElement element : record.getAsJsonArray("items")) {
                JsonObject item = element.getAsJsonObject();
                if ("premiumplan".equals(item.get("type").getAsString())) {
                    JsonObject subscription = new JsonObject();
                    subscription.addProperty("subscriptionStartDate", BackendServer.now(0));
                    subscription.addProperty("subscriptionEndDate", BackendServer.now(planDays(item.get("subscriptionTypeId").getAsString())));
                    subscription.addProperty("subscriptionTypeId", item.get("subscriptionTypeId").getAsString());
                    subscription.addProperty("txnid", txnid);
                    store.set("users/" + uid + "/premium_plan/premiumplan", subscription);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("status", paid ? "recorded, plan active" : "recorded");
        return result;
    }

    private int planDays(String planId) {
        for (JsonElement plan : store.get("rateplans/premium").getAsJsonArray("androidRatePlans")) {
            if (planId.equals(plan.getAsJsonObject().get("id").getAsString())) {
                return plan.getAsJsonObject().get("period").getAsInt();
            }
        }
        throw new IllegalArgumentException("No such plan " + planId);
    }

    static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}

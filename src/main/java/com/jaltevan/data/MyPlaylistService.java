/*
 * Retrofit endpoints that fetch a playlist's songs and create or edit a playlist. Each posts a
 * JSON body with the caller's access token in the Authorization header.
 */
package com.jaltevan.data;

import com.jaltevan.presentation.model.PlaylistSongResponseModel;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface MyPlaylistService {

    @Headers("Content-Type: application/json")
    @POST("getPlayListData")
    Call<PlaylistSongResponseModel> getPlaylistSongs(@Header("Authorization") String accessToken, @Body RequestBody jsonObject);

    /**
     * The reply is read as a raw String, not a model.
     */
    @Headers({"Content-Type: application/json"})
    @POST("addEditPlaylist")
    Call<String> createNewPlaylist(@Header("Authorization") String accessToken, @Body RequestBody jsonObject);

}

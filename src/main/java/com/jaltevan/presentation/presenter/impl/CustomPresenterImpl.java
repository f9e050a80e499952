/*
 * Serves a playlist screen with two independent loads. getPlaylistSongs refreshes the signed-in
 * user's Firebase ID token and posts the user id and playlist id to a Retrofit playlist service,
 * with the token as a Bearer header. It then reports the response body or a failure message to the
 * view. getAlbumModel reads one album from the Firestore "audios" collection by document id and
 * hands the built AlbumModel to the view. Both depend on attachView having stored the view and the
 * user id first.
 */
package com.jaltevan.presentation.presenter.impl;

import androidx.annotation.NonNull;

import com.jaltevan.R;
import com.jaltevan.data.ApiClient;
import com.jaltevan.data.MyPlaylistService;
import com.jaltevan.presentation.model.AlbumModel;
import com.jaltevan.presentation.model.PlayListRequestModel;
import com.jaltevan.presentation.model.PlaylistSongResponseModel;
import com.jaltevan.presentation.model.RatePlan;
import com.jaltevan.presentation.presenter.inter.CustomPlayPresenter;
import com.jaltevan.presentation.views.inter.CustomPlayView;
import com.jaltevan.util.Utility;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomPresenterImpl implements CustomPlayPresenter {
    private CustomPlayView mView;
    /**
     * Captured once in attachView from the signed-in user. A later sign-in as another user is not
     * picked up until attachView runs again.
     */
    private String mUserId;
    private FirebaseFirestore db;

    public CustomPresenterImpl() {
        this.db = FirebaseFirestore.getInstance();
    }

    @Override
    public void attachView(CustomPlayView view) {
        mView = view;
        // FirebaseAuth reports no current user when nobody is signed in, so attaching requires a
        // signed-in user or this call throws.
        mUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    @Override
    public void detachView() {

    }

    @Override
    public void detachView(boolean retainInstance) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void getPlaylistSongs(String playlistId) {
        // The dialog is hidden in both Retrofit callbacks, and when the token request fails.
        mView.showDialog(mView.getResourceString(R.string.fetching_data));
        // Built before the token request so the listener can serialize it once the token arrives.
        // It carries the user id stored at attach time.
        PlayListRequestModel requestModel = new PlayListRequestModel();
        requestModel.setUserId(mUserId);
        requestModel.setPlaylistId(playlistId);

        // Passing true forces a token refresh instead of reusing a cached token, so every request
        // first waits on a round trip to Firebase Auth.
        FirebaseAuth.getInstance().getCurrentUser().getIdToken(true)
                .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    @Override
                    public void onComplete(@NonNull Task<GetTokenResult> task) {
                        if (task.isSuccessful()) {
                            String idToken = task.getResult().getToken();
                            // The header value is the literal prefix "Bearer", one space, then the
                            // token.
                            String token = "Bearer " + idToken;
                            RequestBody body = Utility.pojoToRequestBody(requestModel);
                            // A service instance is created on each call from the client that
                            // ApiClient.getClient returns.
                            MyPlaylistService service = ApiClient.getClient().create(MyPlaylistService.class);
                            Call<PlaylistSongResponseModel> fetchPlaylistSongs = service.getPlaylistSongs(token, body);

                            fetchPlaylistSongs.enqueue(new Callback<PlaylistSongResponseModel>() {
                                @Override
                                public void onResponse(Call<PlaylistSongResponseModel> call, Response<PlaylistSongResponseModel> response) {
                                    mView.hideDialog();
                                    // A non-2xx status such as 404 takes the failure path with the
                                    // same generic message as a network error. The dialog was
                                    // already hidden above in either case.
                                    if (response.isSuccessful()) {
                                        // Only the parsed body reaches the view; the status code
                                        // and headers are not passed on.
                                        mView.onFetchPlaylistSuccess(response.body());
                                    } else {
                                        mView.onFetchPlaylistFailed(mView.getResourceString(R.string.something_went_wrong));
                                    }
                                }

                                @Override
                                public void onFailure(Call<PlaylistSongResponseModel> call, Throwable t) {
                                    mView.hideDialog();
                                    mView.onFetchPlaylistFailed(mView.getResourceString(R.string.something_went_wrong));
                                }
                            });
                        } else {
                            mView.hideDialog();
                            mView.onFetchPlaylistFailed(mView.getResourceString(R.string.something_went_wrong));
                        }
                    }
                });

    }

    @Override
    public void getAlbumModel(String id) {
        mView.showDialog(mView.getResourceString(R.string.loading_txt));
        // Reads a single album by document id. A missing document counts as a failure; one that
        // exists must hold every field that is read below without a fallback.
        db.collection("audios").document(id)
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        // getResult is read only after isSuccessful is true, because the && stops
                        // before it on a failed task.
                        if (task.isSuccessful() && task.getResult().exists()) {
                            HashMap<String, Object> docMap = (HashMap<String, Object>) task.getResult().getData();
                            AlbumModel albumModel = new AlbumModel();
                            albumModel.setId(docMap.get("id").toString());
                            albumModel.setAlbumName(docMap.get("name").toString());
                            albumModel.setArtist(docMap.get("artist").toString());
                            // Rate plans are built the same way as in the list loaders: each
                            // entry's desc, id, period and price become strings, and an empty
                            // array gives an empty list.
                            ArrayList<HashMap<String, Object>> map = (ArrayList<HashMap<String, Object>>) docMap.get("rateplans");
                            ArrayList<RatePlan> ratePlansList = new ArrayList<>();

                            for (int i = 0; i < map.size(); i++) {
                                RatePlan ratePlan = new RatePlan();
                                ratePlan.setDesc(map.get(i).get("desc").toString());
                                ratePlan.setId(map.get(i).get("id").toString());
                                ratePlan.setPeriod(map.get(i).get("period").toString());
                                ratePlan.setPrice(map.get(i).get("price").toString());
                                ratePlansList.add(ratePlan);
                            }
                            albumModel.setRatePlan(ratePlansList);
                            albumModel.setLanguage(docMap.get("langs").toString());
                            albumModel.setSearch(docMap.get("srch").toString());
                            albumModel.setAlbumSrc(docMap.get("imgSrc").toString());
                            // Numbers pass through toString and a parse, so a "paid" stored as 2
                            // or 2.0 becomes 2.0f. "accessCnt" must print as a whole number for
                            // Long.parseLong.
                            albumModel.setInternal(Float.valueOf(docMap.get("internal").toString()));
                            albumModel.setPaid(Float.valueOf(docMap.get("paid").toString()));
                            albumModel.setPublishDate(Double.valueOf(docMap.get("pubDt").toString()));
                            albumModel.setReleaseDate(Double.valueOf(docMap.get("relDt").toString()));
                            albumModel.setAccessCount(Long.parseLong(docMap.get("accessCnt").toString()));
                            albumModel.setActiveInd(docMap.get("activeInd").toString());
                            albumModel.setCmgSoonInd(docMap.get("cmgSoonInd").toString());

                            // These three fields are optional. A document without them gets "N"
                            // for the two indicators and an empty pre-book text, so the model is
                            // not left with null for them.
                            if (docMap.containsKey("lyricsInd")) {
                                albumModel.setLyricsInd(docMap.get("lyricsInd").toString());
                            } else {
                                albumModel.setLyricsInd("N");
                            }

                            if (docMap.containsKey("preBookInd")) {
                                albumModel.setPreBookInd(docMap.get("preBookInd").toString());
                            } else {
                                albumModel.setPreBookInd("N");
                            }

                            if (docMap.containsKey("preBookText")) {
                                albumModel.setPreBookText(docMap.get("preBookText").toString());
                            } else {
                                albumModel.setPreBookText("");
                            }

                            mView.onFetchAlbumSuccess(albumModel);

                        } else {
                            mView.onFetchAlbumFailed(mView.getResourceString(R.string.something_went_wrong));
                        }
                    }
                });
    }
}

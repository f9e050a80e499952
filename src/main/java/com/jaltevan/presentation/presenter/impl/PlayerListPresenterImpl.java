/*
 * A Mosby presenter that answers three requests: whether the user has any playlist, the user's
 * playlists sorted by name, and adding a song to a new or existing playlist. Each request starts
 * an asynchronous Firebase or Retrofit call and reports back through the PlayerListView callbacks.
 * The caller's list position is passed back unchanged, so the view can tie each answer to the row
 * that asked.
 */
package com.jaltevan.presentation.presenter.impl;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.jaltevan.R;
import com.jaltevan.data.ApiClient;
import com.jaltevan.data.MyPlaylistService;
import com.jaltevan.presentation.model.CreatedPlaylistModel;
import com.jaltevan.presentation.presenter.inter.PlayerListPresenter;
import com.jaltevan.presentation.views.inter.PlayerListView;
import com.jaltevan.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in user's playlists for the song lists: users/<uid>/playlists is read as
 * MyPlaylistPresenterImpl reads it, and songs are added through the backend's addEditPlaylist.
 */
public class PlayerListPresenterImpl implements PlayerListPresenter {
    /**
     * Only attachView sets this, and the detach and destroy methods leave it as it is. Every
     * listener below reads it when its task ends, so a view must be attached before any request is
     * made.
     */
    private PlayerListView mView;

    public PlayerListPresenterImpl() {

    }

    @Override
    public void attachView(PlayerListView view) {
        mView = view;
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
    public void checkIfExistingPlaylistPresent(final int position) {
        // This reads the whole playlists collection. The view gets true only when the read
        // succeeded and returned at least one document, so a failed read reports the same false as
        // an empty one.
        playlists().get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                mView.setHasPlaylist(task.isSuccessful() && !task.getResult().isEmpty(), position);
            }
        });
    }

    @Override
    public void getCreatedPlaylists(final int position) {
        mView.showDialog(mView.getResourceString(R.string.loading_txt));
        // The loading dialog is shown before the read, and the listener hides it first whatever
        // the outcome. The documents come back ordered by their name field.
        playlists().orderBy("name").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                mView.hideDialog();
                List<CreatedPlaylistModel> createdPlaylists = new ArrayList<>();
                // If the read fails, the list stays empty. The view then receives an empty list
                // and cannot tell a failure from having no playlists.
                if (task.isSuccessful()) {
                    for (QueryDocumentSnapshot document : task.getResult()) {
                        CreatedPlaylistModel createdPlaylistModel = new CreatedPlaylistModel();
                        // The id, createDate and name fields are each read as an object and turned
                        // into text with toString. A value that is not a string, such as a
                        // timestamp, reaches the model in its string form.
                        createdPlaylistModel.setId(document.get("id").toString());
                        createdPlaylistModel.setCreatedDate(document.get("createDate").toString());
                        createdPlaylistModel.setName(document.get("name").toString());
                        createdPlaylists.add(createdPlaylistModel);
                    }
                }
                mView.showExistingPlaylist(createdPlaylists, position);
            }
        });
    }

    /**
     * mode "NEW" makes a playlist named nameOrPlaylistId; "EXISTING" adds to the playlist whose id
     * it is.
     */
    @Override
    public void createNewPlaylist(final String albumId, final String songId, final String nameOrPlaylistId, final String mode) {
        mView.showDialog(mView.getResourceString(R.string.loading_txt));
        // Passing true asks Firebase for a fresh ID token instead of a cached one, so the backend
        // call waits for that round trip.
        FirebaseAuth.getInstance().getCurrentUser().getIdToken(true)
                .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    @Override
                    public void onComplete(@NonNull Task<GetTokenResult> task) {
                        // When the token fetch fails, the flow ends here: the dialog is hidden, a
                        // generic error is shown, and no backend call is made.
                        if (!task.isSuccessful()) {
                            mView.hideDialog();
                            mView.onCreatePlaylistFailed(mView.getResourceString(R.string.something_went_wrong));
                            return;
                        }
                        Map<String, String> request = new HashMap<>();
                        request.put("userId", FirebaseAuth.getInstance().getCurrentUser().getUid());
                        request.put("albumId", albumId);
                        request.put("songId", songId);
                        request.put("mode", mode);
                        // The last key depends on mode. Exactly "NEW" sends playListName, and any
                        // other mode, "EXISTING" included, sends playListId. For example, mode
                        // "NEW" with "Road trip" puts playListName=Road trip in the body.
                        request.put("NEW".equals(mode) ? "playListName" : "playListId", nameOrPlaylistId);
                        // The client is fetched on every call, so a change to ApiClient.BASE_URL
                        // made before this point is picked up.
                        MyPlaylistService service = ApiClient.getClient().create(MyPlaylistService.class);
                        // The fresh token goes in as a Bearer value, and the map is turned into
                        // the body by Utility.pojoToRequestBody. ApiClient's callback executor
                        // posts the replies to the main thread, so they can touch the view
                        // directly.
                        service.createNewPlaylist("Bearer " + task.getResult().getToken(), Utility.pojoToRequestBody(request))
                                .enqueue(new Callback<String>() {
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {
                                        mView.hideDialog();
                                        // Any 2xx reply counts as success, and its body is not
                                        // read. Any other status, like a transport failure, ends
                                        // with the same generic message.
                                        if (response.isSuccessful()) {
                                            mView.onCreatePlaylistSuccess();
                                        } else {
                                            mView.onCreatePlaylistFailed(mView.getResourceString(R.string.something_went_wrong));
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<String> call, Throwable t) {
                                        mView.hideDialog();
                                        mView.onCreatePlaylistFailed(mView.getResourceString(R.string.something_went_wrong));
                                    }
                                });
                    }
                });
    }

    /**
     * The path users/<current uid>/playlists is rebuilt on each call, so it follows whoever is
     * signed in at that moment. A signed-in user is required.
     */
    private Query playlists() {
        return FirebaseFirestore.getInstance().collection("users")
                .document(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .collection("playlists");
    }
}

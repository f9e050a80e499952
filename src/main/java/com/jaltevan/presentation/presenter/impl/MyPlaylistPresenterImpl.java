/*
 * Lists the signed-in user's saved playlists from the Firestore path users/{uid}/playlists, sorted
 * by name. attachView stores the view and the current user's id, and detaching clears the view.
 * getMyPlaylists shows a loading dialog, runs the query, and passes the view either a newly built
 * list of CreatedPlaylistModel or an error message.
 */
package com.jaltevan.presentation.presenter.impl;

import androidx.annotation.NonNull;

import com.jaltevan.R;
import com.jaltevan.presentation.model.CreatedPlaylistModel;
import com.jaltevan.presentation.presenter.inter.MyPlaylistPresenter;
import com.jaltevan.presentation.views.inter.MyPlaylistView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyPlaylistPresenterImpl implements MyPlaylistPresenter {
    private MyPlaylistView mView;
    /**
     * Taken from FirebaseAuth when the view attaches, so a user must be signed in by then. It is
     * not cleared on detach.
     */
    private String mUserId;
    private List<CreatedPlaylistModel> mMyPlaylists;

    public MyPlaylistPresenterImpl() {
        mMyPlaylists = new ArrayList<>();
    }

    @Override
    public void attachView(MyPlaylistView view) {
        mView = view;
        mUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    @Override
    public void detachView() {
        // Both detach forms drop the view in the same way; retainInstance makes no difference
        // here.
        mView = null;
    }

    @Override
    public void detachView(boolean retainInstance) {
        mView = null;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void getMyPlaylists() {
        // mView is used before the query starts, so getMyPlaylists must not be called before an
        // attach or after a detach.
        mView.showDialog(mView.getResourceString(R.string.loading_txt));
        // orderBy("name") sorts ascending by the stored name, and Firestore leaves out documents
        // that lack a "name" field.
        FirebaseFirestore.getInstance().collection("users")
                .document(mUserId)
                .collection("playlists")
                .orderBy("name")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // A view closed while the query ran is not updated.
                        if (mView == null) {
                            return;
                        }
                        if (task.isSuccessful()) {
                            // A new list each load: the view keeps and clears the one it was
                            // given before.
                            mMyPlaylists = new ArrayList<>();
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                HashMap<String, Object> docMap = (HashMap<String, Object>) document.getData();
                                CreatedPlaylistModel createdPlaylistModel = new CreatedPlaylistModel();
                                // Each playlist document must carry "id", "createDate" and "name".
                                // createDate is kept in its toString form, whatever type it is
                                // stored as.
                                createdPlaylistModel.setId(docMap.get("id").toString());
                                createdPlaylistModel.setCreatedDate(docMap.get("createDate").toString());
                                createdPlaylistModel.setName(docMap.get("name").toString());
                                mMyPlaylists.add(createdPlaylistModel);
                            }
                            mView.hideDialog();
                            // The view shows its no-data text for an empty list.
                            mView.onFetchPlaylistsSuccess(mMyPlaylists);
                        } else {
                            mView.hideDialog();
                            mView.showError(mView.getResourceString(R.string.something_went_wrong));
                        }
                    }
                });


    }
}

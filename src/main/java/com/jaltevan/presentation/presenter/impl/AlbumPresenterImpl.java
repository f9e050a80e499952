/*
 * Loads every document of the Firestore "audios" collection, newest "pubDt" first, and turns each
 * into an AlbumModel with its rate plans. Only albums whose "paid" value matches the requested
 * type are kept. They go into one list that is cleared and refilled on each successful load and
 * then handed to the attached view. attachView must run before getAlbums, because the completion
 * listener calls mView. The detach and destroy callbacks do nothing, so the view stays referenced.
 */
package com.jaltevan.presentation.presenter.impl;

import androidx.annotation.NonNull;

import com.jaltevan.R;
import com.jaltevan.presentation.model.AlbumModel;
import com.jaltevan.presentation.model.RatePlan;
import com.jaltevan.presentation.presenter.inter.AlbumPresenter;
import com.jaltevan.presentation.views.inter.AlbumView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumPresenterImpl implements AlbumPresenter {
    private FirebaseFirestore db;
    private AlbumView mView;
    /**
     * Reused across loads: the view gets this same instance every time, so its contents change
     * when a later load completes.
     */
    private List<AlbumModel> mAlbums;

    public AlbumPresenterImpl() {
        this.db = FirebaseFirestore.getInstance();
        this.mAlbums = new ArrayList<>();
    }

    @Override
    public void attachView(AlbumView view) {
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
    public void getAlbums(String type) {
        // Maps the type string to the number compared with "paid": "free_audio" gives 1,
        // "paid_audio" gives 2, and any other string, such as "video", falls back to 1. A switch
        // on a null string throws a NullPointerException.
        final int albumType;
        switch(type) {
            case "free_audio":
                albumType = 1;
                break;
            case "paid_audio":
                albumType = 2;
                break;
            default:
                albumType = 1;
                break;
        }

        db.collection("audios")
                .orderBy("pubDt", Query.Direction.DESCENDING)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // On failure the dialog is hidden and the view shows the error.
                        if (task.isSuccessful()) {
                            mAlbums.clear();
                            // Every document is parsed before the filter runs. A document of the
                            // other type that lacks a required key still makes its toString call
                            // throw inside the listener.
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                HashMap<String, Object> docMap = (HashMap<String, Object>) document.getData();
                                AlbumModel albumModel = new AlbumModel();
                                albumModel.setId(docMap.get("id").toString());
                                albumModel.setAlbumName(docMap.get("name").toString());
                                albumModel.setAlbumDescription(docMap.get("desc").toString());
                                albumModel.setArtist(docMap.get("artist").toString());
                                // Each "rateplans" entry must be a map holding desc, id, period
                                // and price, and each value is kept in its toString form, so a
                                // stored price of 99 becomes "99". An empty array gives an empty
                                // list.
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
                                // Numeric fields go through toString and then a parse, so a "paid"
                                // stored as 2 or 2.0 becomes 2.0f. "accessCnt" must print as a
                                // whole number, because Long.parseLong rejects "5.0".
                                albumModel.setInternal(Float.valueOf(docMap.get("internal").toString()));
                                albumModel.setPaid(Float.valueOf(docMap.get("paid").toString()));
                                albumModel.setPublishDate(Double.valueOf(docMap.get("pubDt").toString()));
                                albumModel.setReleaseDate(Double.valueOf(docMap.get("relDt").toString()));
                                albumModel.setAccessCount(Long.parseLong(docMap.get("accessCnt").toString()));

                                // The int is widened to float for the comparison. With type
                                // "paid_audio", a paid value of 2.0f is kept and 1.0f is skipped.
                                // Kept albums stay in descending pubDt order.
                                if (albumModel.getPaid() == albumType) {
                                    mAlbums.add(albumModel);
                                }
                            }
                            mView.hideDialog();
                            mView.setAlbumList(mAlbums);

                        } else {
                            mView.hideDialog();
                            mView.showError(mView.getResourceString(R.string.something_went_wrong));
                        }
                    }
                });
    }
}

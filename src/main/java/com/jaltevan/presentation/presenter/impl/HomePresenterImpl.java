/*
 * Feeds the home screen from two Firestore reads. getAudioAlbums loads every "audios" document,
 * newest "pubDt" first, and builds an AlbumModel for each. It sorts active albums into a
 * coming-soon list and a released list and sends both to the view together. getBannerItems reads
 * every "metadata" document, records the Play Store version code in a static field of
 * MainActivity, and turns each "hero" entry into a banner item for the view. The lists are fields
 * reused across loads, and attachView must run before either load because the listeners call
 * mView.
 */
package com.jaltevan.presentation.presenter.impl;

import android.util.Log;

import androidx.annotation.NonNull;

import com.jaltevan.presentation.model.AlbumModel;
import com.jaltevan.presentation.model.HeroItem;
import com.jaltevan.presentation.model.ImgsrcItem;
import com.jaltevan.presentation.model.RatePlan;
import com.jaltevan.presentation.presenter.inter.HomePresenter;
import com.jaltevan.presentation.views.impl.activity.MainActivity;
import com.jaltevan.presentation.views.inter.HomeView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomePresenterImpl implements HomePresenter {
    private FirebaseFirestore db;
    private HomeView mView;
    private List<AlbumModel> mFreeAudioAlbums;
    private List<AlbumModel> mPaidAudioAlbums;
    private List<AlbumModel> mComingSoonAudioAlbums;
    /**
     * Cleared once per banner load and then filled from all metadata documents in turn, so the
     * view always receives this same instance.
     */
    private ArrayList<HeroItem> mBannerItems;
    private DocumentReference documentReference;

    public HomePresenterImpl() {
        this.db = FirebaseFirestore.getInstance();
        this.mFreeAudioAlbums = new ArrayList<>();
        this.mPaidAudioAlbums = new ArrayList<>();
        this.mComingSoonAudioAlbums = new ArrayList<>();
        this.mBannerItems = new ArrayList<>();
    }

    @Override
    public void attachView(HomeView view) {
        this.mView = view;
        // The settings are built but never applied to the Firestore instance
        FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(true)
                .build();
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
    public void getAudioAlbums() {
        db.collection("audios")
                .orderBy("pubDt", Query.Direction.DESCENDING)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {

                        if (task.isSuccessful()) {
                            mFreeAudioAlbums.clear();
                            mPaidAudioAlbums.clear();
                            // Every document is fully parsed before the active and coming-soon
                            // checks. Any document missing a required key such as "activeInd"
                            // throws here, even one that would have been skipped.
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                HashMap<String, Object> docMap = (HashMap<String, Object>) document.getData();
                                AlbumModel albumModel = new AlbumModel();
                                albumModel.setId(docMap.get("id").toString());
                                albumModel.setAlbumName(docMap.get("name").toString());
                                albumModel.setArtist(docMap.get("artist").toString());
                                // Each "rateplans" entry must be a map with desc, id, period and
                                // price, stored as strings. A missing "rateplans" key leaves map
                                // null, and the size call then throws.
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
                                // Numbers go through toString and a parse, so 1 and 1.0 both
                                // become 1.0f. "accessCnt" must print as a whole number for
                                // Long.parseLong.
                                albumModel.setInternal(Float.valueOf(docMap.get("internal").toString()));
                                albumModel.setPaid(Float.valueOf(docMap.get("paid").toString()));
                                albumModel.setPublishDate(Double.valueOf(docMap.get("pubDt").toString()));
                                albumModel.setReleaseDate(Double.valueOf(docMap.get("relDt").toString()));
                                albumModel.setAccessCount(Long.parseLong(docMap.get("accessCnt").toString()));
                                albumModel.setActiveInd(docMap.get("activeInd").toString());
                                albumModel.setCmgSoonInd(docMap.get("cmgSoonInd").toString());

                                // The last three fields are optional and default to "N", "N" and
                                // an empty string, so documents without them still load.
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

                                // The string checks are exact and case-sensitive. activeInd "Y"
                                // with cmgSoonInd "Y" goes to mFreeAudioAlbums, and "Y" with "N"
                                // goes to mPaidAudioAlbums. Any other pair, such as activeInd "N"
                                // or cmgSoonInd "y", is left out of both.
                                if (albumModel.getActiveInd().equals("Y") && albumModel.getCmgSoonInd().equals("Y")) {
                                    //coming soon
                                    mFreeAudioAlbums.add(albumModel);
                                } else if (albumModel.getActiveInd().equals("Y") && albumModel.getCmgSoonInd().equals("N")) {
                                    //normal
                                    mPaidAudioAlbums.add(albumModel);
                                }


                            }
                            // The view receives the coming-soon list first and the released list
                            // second. Only a successful query reaches the view; a failed one
                            // changes nothing.
                            mView.hideDialog();
                            mView.setAlbumList(mFreeAudioAlbums, mPaidAudioAlbums );

                        }
                    }

                });// finish running query
    }

    @Override
    public void getBannerItems() {
        // Every document in "metadata" is read with no filter by id, so each one is checked for
        // both "appVersion" and "hero".
        db.collection("metadata")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            mBannerItems.clear();
                            for (QueryDocumentSnapshot document : task.getResult()) {

                                ArrayList<HashMap<String, Object>> map = (ArrayList<HashMap<String, Object>>) document.get("hero");
                                HashMap<String, Object> appVer = (HashMap<String, Object>) document.get("appVersion");
                                if (appVer != null) {
                                    // The value must be stored as an integer, which Firestore
                                    // returns as a Long; a stored 1.5 arrives as a Double and
                                    // fails the cast. If several documents carry appVersion, the
                                    // last one read wins.
                                    MainActivity.versionCodePlayStore = ((Long) appVer.get("android")).intValue();
                                }

                                // A document without "hero" adds nothing and does not trigger a
                                // view update.
                                if (map != null) {

                                    for (int i = 0; i < map.size(); i++) {
                                        HeroItem heroItem = new HeroItem();
                                        heroItem.setDesc(map.get(i).get("desc").toString());
                                        heroItem.setTargeturl(map.get(i).get("targeturl").toString());
                                        heroItem.setTitle(map.get(i).get("title").toString());
                                        // Only the first imgsrc entry is used. With an empty array
                                        // the ImgsrcItem is still added with its fields unset, so
                                        // every HeroItem carries exactly one ImgsrcItem.
                                        ArrayList<HashMap<String, Object>> imageSrcMap = (ArrayList<HashMap<String, Object>>) map.get(i).get("imgsrc");
                                        ImgsrcItem imgsrcItem = new ImgsrcItem();
                                        if (imageSrcMap.size() > 0) {
                                            imgsrcItem.setMobile(imageSrcMap.get(0).get("mobile").toString());
                                            imgsrcItem.setTablet(imageSrcMap.get(0).get("tablet").toString());
                                        }
                                        ArrayList<ImgsrcItem> imgsrcItemArrayList = new ArrayList<>();
                                        imgsrcItemArrayList.add(imgsrcItem);
                                        heroItem.setImgsrc(imgsrcItemArrayList);

                                        mBannerItems.add(heroItem);
                                    }
                                    // The view is updated after each document that has heroes,
                                    // each time with the whole list so far. For example, two such
                                    // documents with 2 and 3 heroes give calls with 2 and then 5
                                    // items.
                                    try {
                                        mView.setBannerItems(mBannerItems);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                }

                            }
                        } else {
                            // A failed read is only logged under the "Banner" tag. The view is not
                            // told, and the banner list keeps its previous contents.
                            Log.w("Banner", "Error getting documents.", task.getException());
                        }
                    }
                });
    }
}

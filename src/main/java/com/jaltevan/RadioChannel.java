/*
 * Loads the active radio stations from the Firestore "radio" collection and lists them in a
 * single-column RecyclerView. A background task blocks on the query, turns each returned document
 * into a RadioArray in the shared arrayradio list, and returns an empty string on success or a
 * message on failure. Back on the main thread, the task attaches a RadioAdapter over that list and
 * shows any message as a toast.
 */
package com.jaltevan;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltevan.util.NetworkConnect;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class RadioChannel extends AppCompatActivity {

    GridLayoutManager radiolistLayoutManager;
    Context context;
    private RecyclerView radioRecyclerView;
    private RecyclerView.Adapter radiolistAdapter;
    private FirebaseFirestore mFireDb;
    /**
     * Filled by getRadioData on its worker thread, and read by the adapter only once onPostExecute
     * attaches it.
     */
    ArrayList<RadioArray> arrayradio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_channel);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        context = RadioChannel.this;
        arrayradio = new ArrayList<RadioArray>();
        mFireDb = FirebaseFirestore.getInstance();
        radioRecyclerView = findViewById(R.id.recycler_radio_view);
        radioRecyclerView.setHasFixedSize(true);

        // The fetch runs off the main thread, and no adapter is set until it finishes.
        new getRadioData().execute();
    }

    public class getRadioData extends AsyncTask<Object, String, String> {
        NetworkConnect nt = new NetworkConnect();
        /**
         * Stays empty unless the query fails, so onPostExecute treats an empty result as success.
         */
        String strResp = "";

        @Override
        protected String doInBackground(Object... objects) {

            if (mFireDb != null) {
                // Only documents whose activeInd field equals the string "Y" are returned.
                Task<QuerySnapshot> querySnapshotTask = mFireDb.collection("radio").whereEqualTo("activeInd", "Y").get();
                try {
                    // Tasks.await blocks this worker thread until the query completes; it must not
                    // be called on the main thread.
                    QuerySnapshot snapshots = Tasks.await(querySnapshotTask);
                    List<DocumentSnapshot> list = snapshots.getDocuments();
                    // An empty result keeps whatever the list already held, which on the first
                    // load is nothing.
                    if (list.size() != 0) {
                        arrayradio.clear();
                        for (int i = 0; i < list.size(); i++) {

                            DocumentSnapshot snapshot = list.get(i);
                            RadioArray radio = new RadioArray();
                            radio.setActiveInd(snapshot.get("activeInd").toString());
                            radio.setDesc(snapshot.get("desc").toString());
                            radio.setId(snapshot.get("id").toString());
                            radio.setLanguage(snapshot.get("language").toString());
                            radio.setName(snapshot.get("name").toString());
                            radio.setPhotoUrl(snapshot.get("photoUrl").toString());
                            radio.setType(snapshot.get("type").toString());
                            radio.setUrl(snapshot.get("url").toString());
                            radio.setWebUrl(snapshot.get("webUrl").toString());

                            arrayradio.add(radio);
                        }
                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    strResp = "Please check internet connection.";
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    strResp = "Please check internet connection.";
                }
            }
            return strResp;
        }

        @Override
        protected void onPostExecute(String result) {
            // One span, orientation 1 (vertical) and no reversal give a plain top-to-bottom list.
            radiolistLayoutManager = new GridLayoutManager(context, 1, 1, false);
            radioRecyclerView.setLayoutManager(radiolistLayoutManager);
            radiolistAdapter = new RadioAdapter(context, arrayradio);
            radioRecyclerView.setAdapter(radiolistAdapter);
            radiolistAdapter.notifyDataSetChanged();
            // A failed query shows its message over the list.
            if (!result.equals("")) {
                Toast.makeText(context, result, Toast.LENGTH_LONG).show();
            }
        }
    }
}

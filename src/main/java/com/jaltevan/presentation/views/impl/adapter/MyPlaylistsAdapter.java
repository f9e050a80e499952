/*
 * Lists the user's created playlists and lets each row be opened or deleted. A row tap goes to the
 * callback. The row's menu offers delete: after a confirmation dialog, it shows a progress dialog
 * stored on MainActivity, fetches a fresh Firebase ID token and runs DeletePlaylist. That task
 * posts the user id and playlist id to the deletePlayList endpoint. Only when the server answers
 * with the exact success text does it remove the playlist from MediaDB and from this list. The
 * activity passed in must be a MainActivity, since the dialog field is reached by casting it.
 */
package com.jaltevan.presentation.views.impl.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltevan.MediaDB;
import com.jaltevan.R;
import com.jaltevan.data.ApiClient;
import com.jaltevan.presentation.model.CreatedPlaylistModel;
import com.jaltevan.presentation.views.impl.activity.MainActivity;
import com.jaltevan.presentation.views.impl.listeners.OnItemClickListenerCallback;
import com.jaltevan.util.NetworkConnect;
import com.jaltevan.util.Utility;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPlaylistsAdapter extends RecyclerView.Adapter<MyPlaylistsViewHolder> {

    private List<CreatedPlaylistModel> mPLaylists;
    private OnItemClickListenerCallback mCallback;
    private Context mContext;
    /**
     * Used only to reach MainActivity.dialog through a cast.
     */
    private FragmentActivity playListActivity;

    public MyPlaylistsAdapter(List<CreatedPlaylistModel> playlists, OnItemClickListenerCallback callback,Context context,FragmentActivity listActivity) {
        mPLaylists = playlists;
        mCallback = callback;
        mContext=context;
        playListActivity=listActivity;
    }

    @NonNull
    @Override
    public MyPlaylistsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_playlists, parent, false);
        return new MyPlaylistsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyPlaylistsViewHolder holder, int position) {
        CreatedPlaylistModel playlistModel = mPLaylists.get(position);
        // Concatenation turns whatever getName returns into text, so a null name shows as "null".
        holder.tvPlaylistName.setText(""+playlistModel.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The middle argument is always 0 here, while FreeRecyclerViewAdapter passes the
                // paid flag in that slot.
                mCallback.onItemClick(holder.getAdapterPosition(), 0, playlistModel);
            }
        });

        holder.menu_myplaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap, anchored to the row's menu icon.
                PopupMenu popup = new PopupMenu(mContext, holder.menu_myplaylist);
                popup.getMenuInflater().inflate(R.menu.my_playlist_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Other menu items are consumed without any action, because the listener
                        // returns true for every item.
                        if (item.getItemId() == R.id.delete_playlist) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                            alert.setMessage("Are you sure you want to delete this playlist?");
                            // The dialog closes only through its two buttons.
                            alert.setCancelable(false);

                            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Without a connection, pressing Yes does nothing further: no
                                    // progress dialog, no request and no message.
                                    if(Utility.isInternetAvailable(mContext))
                                    {
                                        ((MainActivity) playListActivity).dialog = ProgressDialog.show(mContext, "",
                                                "Loading. Please wait...", true, true);

                                        FirebaseUser user=FirebaseAuth.getInstance().getCurrentUser();

                                        // getIdToken(true) forces a refreshed token rather than a
                                        // cached one. The delete starts only after that call
                                        // completes successfully.
                                        user.getIdToken(true)
                                                .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                                                    public void onComplete(@NonNull Task<GetTokenResult> task) {
                                                        if (task.isSuccessful()) {
                                                            String mIdToken = task.getResult().getToken();
                                                            try {
                                                                user.getUid();

                                                                // DeletePlaylist.doInBackground reads these
                                                                // arguments back by position: user id, token, model,
                                                                // then the bound position.
                                                                new DeletePlaylist().execute(user.getUid(),mIdToken,playlistModel,position);
                                                            } catch (Exception e) {
                                                            }
                                                        } else {
                                                            ((MainActivity) playListActivity).dialog.dismiss();
                                                            // On token failure the progress dialog is closed and
                                                            // a generic error message is shown.
                                                            Toast.makeText(mContext, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                });
                                    }
                                }
                            });
                            alert.show();
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return mPLaylists.size();
    }

    /**
     * Replaces the backing list reference and redraws all rows. Later removals by DeletePlaylist
     * act on this new list.
     */
    public void setDataTolist(List<CreatedPlaylistModel> playlist){
        this.mPLaylists = playlist;
        notifyDataSetChanged();
    }


    /**
     * Sends one delete request off the UI thread and applies it locally on success. It is executed
     * with four arguments in the order shown at its call site. It closes MainActivity.dialog when
     * done.
     */
    public class DeletePlaylist extends AsyncTask<Object,String,String>
    {
        String strResp = "";
        NetworkConnect nt=new NetworkConnect();
        CreatedPlaylistModel playlistModel;
        /**
         * Stays -1 until doInBackground stores the bound position.
         */
        int pos=-1;

        public DeletePlaylist()
        {

        }
        @Override
        protected String doInBackground(Object... params) {
            String strUserId= (String) params[0];
            String strToken= (String) params[1];
            CreatedPlaylistModel playlistModel1= (CreatedPlaylistModel) params[2];
            playlistModel=playlistModel1;
            int position=(int) params[3];
            pos=position;

            // The request body holds userId and playListId. A JSON error is logged and the request
            // is still sent with whatever fields were set.
            JSONObject objPlaylist=new JSONObject();
            try
            {
                objPlaylist.put("userId",strUserId);
                objPlaylist.put("playListId",playlistModel1.getId());
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
            String strUrl=String.format(ApiClient.BASE_URL + "deletePlayList");

            // NetworkConnect posts the JSON along with the token, and the reply text goes
            // unchanged to onPostExecute.
            strResp = nt.postRespWithToken(strUrl, objPlaylist, strToken);

            return strResp;
        }

        /**
         * Runs on the UI thread. The progress dialog is closed for any response, before any local
         * change.
         */
        protected void onPostExecute(String strResponse){
            ((MainActivity) playListActivity).dialog.dismiss();

            // Success is recognised only by this exact reply. Any other reply leaves the database
            // and the list untouched.
            if (strResponse.equals("Playlist deleted successfully !")) {
                MediaDB db = new MediaDB(mContext);
                // The local copy is deleted by the same id that was sent to the server.
                db.deleteplaylist(playlistModel.getId());
                // Removed by identity: the position captured when the row was bound may have moved.
                mPLaylists.remove(playlistModel);
                // A full refresh makes every row rebind and capture its new position.
                notifyDataSetChanged();

            }

        }
    }
}

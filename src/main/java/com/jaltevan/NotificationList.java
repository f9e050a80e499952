/*
 * onCreate fills one shared list from MediaDB before handing that same list to the adapter. A
 * delete click first removes the row's record from MediaDB by id, then removes the row through the
 * adapter. Its position argument must still match the list when the id is read.
 */
package com.jaltevan;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltevan.presentation.views.impl.listeners.OnItemClickListenerCallback;

import java.util.ArrayList;

/**
 * The inbox of stored push notifications, newest first. NotificationAdapter shows unread ones in
 * bold and marks them read; a row's delete icon removes it from MediaDB and from the list.
 */
public class NotificationList extends AppCompatActivity implements OnItemClickListenerCallback {
    private MediaDB mdb;
    private NotificationAdapter adapter;
    /**
     * Final and filled in place by get_notifications, so the adapter and this activity work on the
     * same list object.
     */
    private final ArrayList<NotificationDataJSON> notifications = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.menu_notification);
        mdb = new MediaDB(this);
        // Filled before the adapter is built, so the first layout already shows every stored
        // notification.
        mdb.get_notifications(notifications);
        RecyclerView recyclerView = findViewById(R.id.recycler_notification_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NotificationAdapter(this, notifications, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(int position, float myPid, Object videosAllDataModel1) {
        // NO_POSITION (-1) comes from a row no longer bound; without this check, get(-1) would
        // throw.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The id is read before removeItem changes the row at this position.
        mdb.deleteNotification(notifications.get(position).getId());
        adapter.removeItem(position);
    }
}

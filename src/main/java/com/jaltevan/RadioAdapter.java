/*
 * Shows a list of radio entries in a RecyclerView, one row per RadioArray item, each with an image
 * and a description. The row's image is fetched off the main thread by DynamicList, while the text
 * is set directly. Tapping a row starts RadioWebView with that item's web address passed as the
 * "webUrl" extra.
 */
package com.jaltevan;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltevan.presentation.views.impl.adapter.DynamicList;
import com.jaltevan.presentation.views.impl.listeners.OnItemClickListenerCallback;

import java.util.ArrayList;

public class RadioAdapter extends RecyclerView.Adapter<RadioAdapter.MasonryView> {
    private Context context;

    private ArrayList<RadioArray> arrRadio;
    private OnItemClickListenerCallback mCallback;

    MediaDB mdb;

    public RadioAdapter(Context context, ArrayList<RadioArray> arrInfo) {
        // The caller's list is kept by reference rather than copied, so changes the caller makes
        // show up here after a notify call.
        this.arrRadio = arrInfo;
        this.context = context;
        mdb = new MediaDB(context);
    }

    @Override
    public MasonryView onCreateViewHolder(ViewGroup parentView, int i) {
        View sView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.recycler_radio, parentView, false);
        return new MasonryView(sView);
    }

    @Override
    public void onBindViewHolder(MasonryView viewHolder, final int i) {
        for (int j = 0; j < arrRadio.size(); j++) {
            // Runs the image load on the shared thread pool, so several rows can fetch at once
            // instead of queuing on AsyncTask's serial executor.
            new DynamicList(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, viewHolder.id_radio_img, arrRadio.get(i).getPhotoUrl());
            viewHolder.id_radio_text.setText(arrRadio.get(i).getDesc());
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RadioWebView reads this same key.
                Intent intent = new Intent(context, RadioWebView.class);
                // Uses the position captured at bind time, so the list must still hold that index
                // when the row is tapped.
                intent.putExtra("webUrl", arrRadio.get(i).getWebUrl());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrRadio.size();
    }

    class MasonryView extends RecyclerView.ViewHolder {
        ImageView id_radio_img;
        TextView id_radio_text;

        public MasonryView(View itemView) {
            super(itemView);
            id_radio_img = itemView.findViewById(R.id.id_radio_img);
            id_radio_text = itemView.findViewById(R.id.id_radio_text);
        }
    }

}

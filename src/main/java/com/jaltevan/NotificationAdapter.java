/*
 * Shows a list of NotificationDataJSON items as RecyclerView rows, each with a title, a text and a
 * delete icon. Each bind asks MediaDB whether the item was read, draws an unread row in bold and
 * marks it read at once, so the bold style appears only on that row's first bind. A delete tap
 * goes to the caller's callback with the row's current position and the list, and the caller then
 * uses removeItem to drop it. The adapter keeps the caller's own list object, so removals change
 * that same list.
 */
package com.jaltevan;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltevan.presentation.views.impl.listeners.OnItemClickListenerCallback;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MasonryView> {

    private ArrayList<NotificationDataJSON> arrNotificationData;
    private Context context;
    /**
     * Opened once per adapter and reused by every bind, both to look up the read flag and to
     * update it.
     */
    MediaDB mdb;
    private OnItemClickListenerCallback mCallback;

    public NotificationAdapter(Context context, ArrayList<NotificationDataJSON> arrData, OnItemClickListenerCallback mCallback ) {

        this.arrNotificationData = arrData;
        this.context = context;
        mdb = new MediaDB(context);
        this.mCallback = mCallback;
    }

    @Override
    public MasonryView onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_notification_list, parent, false);

        return new MasonryView(view);
    }

    @Override
    public void onBindViewHolder(final MasonryView holder, final int position) {
        // The title view's id is set to the bound position; removeItem rebinds the later rows so
        // that these ids follow the shift.
        holder.text_title.setId(position);
        holder.text_title.setText(arrNotificationData.get(position).getTitle());
        holder.text_text.setText(arrNotificationData.get(position).getText());

        // A stored flag of 0 means not yet read. The update below marks it read during this same
        // bind. A recycled row of a read one is set back to the normal style.
        if(mdb.is_notification_shown(arrNotificationData.get(position).getId()) == 0)
        {
            holder.text_title.setTypeface(holder.text_title.getTypeface(), Typeface.BOLD);
            holder.text_text.setTypeface(holder.text_title.getTypeface(), Typeface.BOLD);
            //Mark it as read.
            mdb.update_NotificationShown(arrNotificationData.get(position).getId());
        } else {
            holder.text_title.setTypeface(Typeface.create(holder.text_title.getTypeface(), Typeface.NORMAL));
            holder.text_text.setTypeface(Typeface.create(holder.text_text.getTypeface(), Typeface.NORMAL));
        }

        //Delete button hands the item position to the callback.
        holder.iddltbtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                    // The position is read at click time rather than captured at bind time, so
                    // after earlier rows are removed the callback still gets the row's current
                    // index. 0.0f is passed as the second argument.
                    mCallback.onItemClick(holder.getAdapterPosition(), 0.0f, arrNotificationData);
            }
        });


    }

    @Override
    public int getItemCount() {

        return arrNotificationData.size();
    }

    /**
     * The item is removed from the list first, so getItemCount already reports the smaller size
     * when the removal is announced. notifyItemRangeChanged then asks for the rows from position
     * onward to be rebound.
     */
    public void removeItem(int position) {
        arrNotificationData.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, arrNotificationData.size());
    }

    /**
     * Holds a row's views, looked up once when the row is inflated so that later binds do not
     * search the layout again.
     */
    class MasonryView extends RecyclerView.ViewHolder {

        RelativeLayout id_relayout_notification;
        TextView text_title;
        TextView text_text;
        LinearLayout linearLayout_notification;
        ImageView iddltbtn;

        public MasonryView(View itemView) {

            super(itemView);

            text_title = itemView.findViewById(R.id.id_post_title);
            text_text = itemView.findViewById(R.id.id_post_text);
            linearLayout_notification = itemView.findViewById(R.id.id_linearlayout_notification);
            id_relayout_notification = itemView.findViewById(R.id.id_relayout_notification);
            iddltbtn = itemView.findViewById(R.id.iddltbtn);

        }//end constructor

    }
}

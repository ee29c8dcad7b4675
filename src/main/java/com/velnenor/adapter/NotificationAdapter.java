/*
 * Keeps notifications in a list and shows each in a row_notification row, with the message in bold
 * until isRead is true and the date beside it. Data arrives page by page: clearItems empties and
 * refreshes, addItems appends and updateItem swaps in a changed copy by id, and those last two
 * leave notifying to the caller. A row tap passes the listener the item, its current adapter
 * position and onAccept false.
 */
package com.velnenor.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velnenor.R;
import com.velnenor.model.NotificationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the notification list: message and date, the message in bold while unread. A row tap
 * goes to the listener with onAccept false.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    public interface OnNotificationClickListener {
        void onItemClick(View view, NotificationItem item, int position, boolean onAccept);
    }

    /**
     * The list order is the on-screen order; positions handed to the listener index into it.
     */
    private final ArrayList<NotificationItem> items = new ArrayList<>();
    private final OnNotificationClickListener listener;

    public NotificationAdapter(OnNotificationClickListener listener) {
        this.listener = listener;
    }

    /** Empties the list and refreshes it. */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /** Appends a page of notifications; the caller refreshes the view. */
    public void addItems(List<NotificationItem> notifications) {
        items.addAll(notifications);
    }

    /** Replaces the item with the same id; the caller refreshes the view. */
    public void updateItem(NotificationItem item) {
        // Linear search by id that replaces only the first match and changes nothing when no id
        // matches; for example ids [4, 7, 9] and an item with id 7 replace index 1.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == item.getId()) {
                items.set(i, item);
                break;
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final NotificationItem item = items.get(position);
        holder.mTxtMessage.setText(item.getMessage());
        // Both styles are set on every bind because holders are recycled: a read row reusing a
        // holder from an unread one must reset BOLD to NORMAL.
        holder.mTxtMessage.setTypeface(null, item.isRead() ? Typeface.NORMAL : Typeface.BOLD);
        holder.mTxtDate.setText(item.getDate());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not at bind time, so it reflects
                // moves since binding; it can be RecyclerView.NO_POSITION while the row is being
                // removed.
                if (listener != null) listener.onItemClick(v, item, holder.getAdapterPosition(), false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTxtMessage;
        final TextView mTxtDate;

        ViewHolder(View view) {
            super(view);
            mTxtMessage = view.findViewById(R.id.txt_message);
            mTxtDate = view.findViewById(R.id.txt_date);
        }
    }
}

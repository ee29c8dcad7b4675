/*
 * Shows notices in row_previous_notice rows with title, date and the description as plain text,
 * and shows an empty or null description as empty text. Pages come in through addItems or
 * setNotices, which both append without notifying. clear empties the list and refreshes it. Rows
 * are inflated with the constructor's Context rather than the parent's. A tap reads the holder's
 * position at that moment and looks the notice up again, so the listener gets the notice that is
 * now at that position.
 */
package com.velnenor.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velnenor.R;
import com.velnenor.model.NoticeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of notices: title, date and the description as text. A tap on a row calls the listener.
 */
public class PreviousNoticeAdapter extends RecyclerView.Adapter<PreviousNoticeAdapter.NoticeHolder> {

    /** Called with the tapped row, its notice and its position. */
    public interface NoticeClickListener {
        void onItemClick(View view, NoticeItem noticeItem, int position);
    }

    private final ArrayList<NoticeItem> notices = new ArrayList<>();
    /**
     * Used only to get the LayoutInflater for new rows.
     */
    private final Context context;
    /**
     * Must be non-null, because taps call it directly.
     */
    private final NoticeClickListener listener;

    public PreviousNoticeAdapter(Context context, NoticeClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Appends a page of notices; the caller notifies. */
    public void addItems(List<NoticeItem> items) {
        notices.addAll(items);
    }

    /** Appends a page of notices (pages arrive in order; clear starts over). */
    public void setNotices(List<NoticeItem> items) {
        // Delegates to addItems, so earlier pages stay and the caller still notifies.
        addItems(items);
    }

    /**
     * Empties the list and refreshes it in one step, so loading can start again from the first
     * page.
     */
    public void clear() {
        notices.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NoticeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_previous_notice, parent, false);
        return new NoticeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final NoticeHolder holder, int position) {
        NoticeItem notice = notices.get(position);
        holder.mTxtTitle.setText(notice.getTitle());
        holder.mTxtDate.setText(notice.getDate());
        // The description is HTML (PreviewActivity renders it so); the row shows its text.
        holder.mTxtDescription.setText(TextUtils.isEmpty(notice.getDescription())
                ? "" : Html.fromHtml(notice.getDescription()).toString().trim());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read when the tap happens because the row may have moved since it was bound;
                // NO_POSITION means the row is being removed or not yet laid out, and the tap is
                // dropped.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    // The notice is fetched again at the current position instead of being
                    // captured at bind time.
                    listener.onItemClick(view, notices.get(position), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    /**
     * Holds the three text views found once per inflated row.
     */
    static class NoticeHolder extends RecyclerView.ViewHolder {
        final TextView mTxtTitle;
        final TextView mTxtDate;
        final TextView mTxtDescription;

        NoticeHolder(View itemView) {
            super(itemView);
            mTxtTitle = itemView.findViewById(R.id.txt_notice_title);
            mTxtDate = itemView.findViewById(R.id.txt_notice_date);
            mTxtDescription = itemView.findViewById(R.id.txt_notice_description);
        }
    }
}

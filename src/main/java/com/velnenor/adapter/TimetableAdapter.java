/*
 * Holds TimetableEntry rows and binds periodTime, subjectName and className into row_timetable
 * rows. setItems replaces the list and clear empties it, and neither one notifies. Callers follow
 * them with notifyDataSetChanged, or getItemCount and the rows on screen can disagree. Only the
 * img_menu icon has a click handler, so tapping elsewhere on the row does nothing. The listener
 * gets the icon view, the entry captured at bind time and the position read at tap time.
 */
package com.velnenor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velnenor.R;
import com.velnenor.model.TimetableEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a teacher's periods for one day: time, subject and class. A tap on the row's menu icon
 * (R.id.img_menu) goes to the listener.
 */
public class TimetableAdapter extends RecyclerView.Adapter<TimetableAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, TimetableEntry entry, int position);
    }

    private final ArrayList<TimetableEntry> mItems = new ArrayList<>();
    /**
     * Must be non-null, because icon taps call it directly.
     */
    private final OnItemClickListener mListener;

    public TimetableAdapter(OnItemClickListener listener) {
        mListener = listener;
    }

    /** Replaces the rows; the caller notifies the change. */
    public void setItems(List<TimetableEntry> items) {
        // Clearing before adding makes this a replacement; passing an empty list leaves no rows.
        mItems.clear();
        mItems.addAll(items);
    }

    /** Removes all rows; the caller notifies the change. */
    public void clear() {
        mItems.clear();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_timetable, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final TimetableEntry entry = mItems.get(position);
        holder.mTxtTime.setText(entry.getPeriodTime());
        holder.mTxtSubject.setText(entry.getSubjectName());
        holder.mTxtClass.setText(entry.getClassName());
        // The handler goes on the icon alone, not on itemView.
        holder.mImgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is fixed at bind time while the position is read on tap, so the two
                // can disagree if the list changed without a rebind.
                mListener.onItemClick(v, entry, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTxtTime;
        final TextView mTxtSubject;
        final TextView mTxtClass;
        final ImageView mImgMenu;

        ViewHolder(View itemView) {
            super(itemView);
            mTxtTime = itemView.findViewById(R.id.txtPeriodTime);
            mTxtSubject = itemView.findViewById(R.id.txtSubject);
            mTxtClass = itemView.findViewById(R.id.txtClass);
            mImgMenu = itemView.findViewById(R.id.img_menu);
        }
    }
}

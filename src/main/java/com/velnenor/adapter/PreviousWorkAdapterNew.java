/*
 * Shows works in row_previous_work rows with the title, "type - subject", the date and the
 * teacher. Pages are appended with addItems or its alias addWorks, and neither one notifies.
 * refresh then rebinds every row, while clearWorks empties the list and refreshes it in one step.
 * A tap reads the holder's adapter position when it happens and passes the listener the work now
 * at that position.
 */
package com.velnenor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velnenor.R;
import com.velnenor.model.Work;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of works: title, type and subject, date and teacher. A tap on a row calls the listener.
 */
public class PreviousWorkAdapterNew extends RecyclerView.Adapter<PreviousWorkAdapterNew.WorkHolder> {

    /** Called with the tapped row, its work and its position. */
    public interface WorkClickListener {
        void onItemClick(View view, Work work, int position);
    }

    private final ArrayList<Work> works = new ArrayList<>();
    /**
     * Must be non-null, because taps call it directly.
     */
    private final WorkClickListener listener;

    public PreviousWorkAdapterNew(WorkClickListener listener) {
        this.listener = listener;
    }

    /** Appends a page of works; the caller notifies. */
    public void addItems(List<Work> items) {
        works.addAll(items);
    }

    /** Same as addItems. */
    public void addWorks(List<Work> items) {
        addItems(items);
    }

    public void clearWorks() {
        // Notifying here keeps the RecyclerView from reading positions that no longer exist after
        // the list is emptied.
        works.clear();
        notifyDataSetChanged();
    }

    public void refresh() {
        // The step that follows addItems or addWorks; it rebinds every row, not just new ones.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public WorkHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_previous_work, parent, false);
        return new WorkHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final WorkHolder holder, int position) {
        Work work = works.get(position);
        holder.mTxtTitle.setText(work.getTitle());
        // For example type "Homework" and subject "Maths" give "Homework - Maths"; a null
        // reference on either side is written as the word null by string concatenation.
        holder.mTxtSubject.setText(work.getType() + " - " + work.getSubject());
        holder.mTxtDate.setText(work.getDate());
        holder.mTxtTeacher.setText(work.getTeacher());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at tap time so moves since binding are reflected; NO_POSITION during
                // removal or before layout drops the tap.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(view, works.get(position), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return works.size();
    }

    static class WorkHolder extends RecyclerView.ViewHolder {
        final TextView mTxtTitle;
        final TextView mTxtSubject;
        final TextView mTxtDate;
        final TextView mTxtTeacher;

        WorkHolder(View itemView) {
            super(itemView);
            mTxtTitle = itemView.findViewById(R.id.txt_work_title);
            mTxtSubject = itemView.findViewById(R.id.txt_work_subject);
            mTxtDate = itemView.findViewById(R.id.txt_work_date);
            mTxtTeacher = itemView.findViewById(R.id.txt_work_teacher);
        }
    }
}

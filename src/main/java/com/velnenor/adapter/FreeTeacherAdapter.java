/*
 * Holds a list of FreeTeacher items and binds each one to a row inflated from row_free_teacher,
 * filling two text views from getTeacherName and getFreePeriods. addAll appends and notifies the
 * RecyclerView. clear only empties the backing list, so after a clear the view matches the data
 * only once addAll runs or the caller notifies. A tap on a row reaches the OnItemClickListener
 * with the teacher captured when that row was bound.
 */
package com.velnenor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velnenor.R;
import com.velnenor.model.FreeTeacher;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the free teachers list: the teacher's name and free periods. A row tap goes to the
 * listener.
 */
public class FreeTeacherAdapter extends RecyclerView.Adapter<FreeTeacherAdapter.ViewHolder> {

    /**
     * Receives the tapped row view and the teacher bound to that row.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, FreeTeacher bean);
    }

    /**
     * Backing list owned by the adapter; getItemCount and onBindViewHolder both read it, so
     * adapter positions index straight into it.
     */
    private final ArrayList<FreeTeacher> items = new ArrayList<>();
    private final OnItemClickListener listener;

    /**
     * The listener may be null, in which case row taps do nothing.
     */
    public FreeTeacherAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Empties the list; the caller refreshes the view. */
    public void clear() {
        items.clear();
    }

    /** Appends the teachers and refreshes the list. */
    public void addAll(List<FreeTeacher> teachers) {
        items.addAll(teachers);
        // This is a full refresh, so every visible row rebinds and not only the appended ones.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent only
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_free_teacher, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Captured as final so the click handler reports the teacher bound here; rebinding the
        // holder installs a new handler with the new teacher.
        final FreeTeacher teacher = items.get(position);
        holder.mTxtName.setText(teacher.getTeacherName());
        holder.mTxtPeriods.setText(teacher.getFreePeriods());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemClick(v, teacher);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the two text views so binding does not repeat findViewById for every row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTxtName;
        final TextView mTxtPeriods;

        ViewHolder(View view) {
            super(view);
            mTxtName = view.findViewById(R.id.txt_teacherName);
            mTxtPeriods = view.findViewById(R.id.txt_freePeriods);
        }
    }
}

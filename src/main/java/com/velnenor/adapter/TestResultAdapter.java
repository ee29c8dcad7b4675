/*
 * Shows rows given as String arrays, with element 0 as the title and element 1 as the detail, in
 * row_test_result rows. setItems is the only way to load data; it replaces everything and
 * refreshes. A tap reports just the view and the current adapter position, so the receiver maps
 * the position back to its own data.
 */
package com.velnenor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velnenor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the test results: a title (a test or a subject) and its details. A row tap goes to the
 * listener with the row's position.
 */
public class TestResultAdapter extends RecyclerView.Adapter<TestResultAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Each array needs at least two elements, or binding throws ArrayIndexOutOfBoundsException;
     * any extra elements are ignored.
     */
    private final ArrayList<String[]> items = new ArrayList<>();
    private final OnItemClickListener listener;

    public TestResultAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the rows, each a title and its details. */
    public void setItems(List<String[]> rows) {
        // Clearing first makes setItems a replacement rather than an append; the arrays themselves
        // are shared with the caller, not copied.
        items.clear();
        items.addAll(rows);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_test_result, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.mTxtTitle.setText(items.get(position)[0]);
        holder.mTxtDetail.setText(items.get(position)[1]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time and can be RecyclerView.NO_POSITION while the
                // row is being removed.
                if (listener != null) listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTxtTitle;
        final TextView mTxtDetail;

        ViewHolder(View view) {
            super(view);
            mTxtTitle = view.findViewById(R.id.txt_title);
            mTxtDetail = view.findViewById(R.id.txt_detail);
        }
    }
}

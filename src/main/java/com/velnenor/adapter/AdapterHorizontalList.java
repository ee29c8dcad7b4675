/*
 * Keeps its own copy of the day list, colors each day by isSelected, and reports taps with the
 * position read at tap time. The selected day is scrolled into view only when the adapter attaches
 * to a RecyclerView, so items must be set before the adapter is attached for that scroll to
 * happen.
 */
package com.velnenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velnenor.R;
import com.velnenor.model.DayItem;
import com.velnenor.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The seven-day strip: each day shows its weekday and its day of month (R.id.txtDate). The
 * selected day, the one whose day of month equals the item's date, is highlighted. A tap on a day
 * goes to the listener with the day's view.
 */
public class AdapterHorizontalList extends RecyclerView.Adapter<AdapterHorizontalList.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, DayItem item, int position);
    }

    private final Context mContext;
    /**
     * The strip scrolled on attach; it is the one passed in here, not necessarily the one the
     * adapter attaches to.
     */
    private final RecyclerView mRecyclerView;
    private final OnItemClickListener mListener;
    private final ArrayList<DayItem> mItems = new ArrayList<>();

    public AdapterHorizontalList(Context context, RecyclerView recyclerView, OnItemClickListener listener) {
        mContext = context;
        mRecyclerView = recyclerView;
        mListener = listener;
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach the adapter until
     * setItems is called again.
     */
    public void setItems(List<DayItem> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /** Brings the selected day into view once the strip shows this adapter. */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        for (int i = 0; i < mItems.size(); i++) {
            if (isSelected(mItems.get(i))) {
                mRecyclerView.scrollToPosition(i);
                // Stops at the first match, so only one selected day is scrolled to.
                break;
            }
        }
    }

    private boolean isSelected(DayItem item) {
        // A null day is never selected; when day and date hold equal values, that day is
        // highlighted.
        return item.day != null && item.day.equals(item.date);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_day, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final DayItem item = mItems.get(position);
        holder.mTxtDay.setText(item.dayName);
        holder.mTxtDate.setText(item.day);
        // Both branches set text and background colors because a recycled holder would otherwise
        // keep the previous day's highlight.
        if (isSelected(item)) {
            holder.mTxtDate.setTextColor(AppUtils.getColor(mContext, android.R.color.white));
            holder.mTxtDate.setBackgroundColor(AppUtils.getColor(mContext, R.color.theme_primary));
        } else {
            holder.mTxtDate.setTextColor(AppUtils.getColor(mContext, android.R.color.black));
            holder.mTxtDate.setBackgroundColor(AppUtils.getColor(mContext, android.R.color.transparent));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time, so it reflects moves since binding and
                // is NO_POSITION once the row has left the adapter.
                mListener.onItemClick(v, item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTxtDay;
        final TextView mTxtDate;

        ViewHolder(View itemView) {
            super(itemView);
            mTxtDay = itemView.findViewById(R.id.txtDay);
            mTxtDate = itemView.findViewById(R.id.txtDate);
        }
    }
}

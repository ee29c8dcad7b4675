/*
 * Wires four views of TimeTableActivity by id and releases them on unbind. The constructor looks
 * each view up in the source view, and unbind, which works only once, nulls the same fields.
 */
package com.velnenor.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velnenor.R;

/**
 * Binds the day strip, the period list, the empty text and the date text of TimeTableActivity.
 */
public class TimeTableActivity_ViewBinding implements Unbinder {
    private TimeTableActivity target;

    public TimeTableActivity_ViewBinding(TimeTableActivity target) {
        // Binds against the window's decor view, so the whole activity view tree is searched.
        this(target, target.getWindow().getDecorView());
    }

    public TimeTableActivity_ViewBinding(TimeTableActivity target, View source) {
        this.target = target;

        // Two separate lists are bound here, recyclerViewTime and recyclerView; swapping their ids
        // would show each adapter in the other list.
        target.mRecyclerViewTime = Utils.findRequiredViewAsType(source, R.id.recyclerViewTime, "field 'mRecyclerViewTime'", RecyclerView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mTxtEmpty = Utils.findRequiredViewAsType(source, R.id.tv_txt_empty, "field 'mTxtEmpty'", TextView.class);
        target.mTxtDate = Utils.findRequiredViewAsType(source, R.id.tv_txt_date, "field 'mTxtDate'", TextView.class);
    }

    @Override
    public void unbind() {
        TimeTableActivity target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so a second unbind finds null and throws.
        this.target = null;

        target.mRecyclerViewTime = null;
        target.mRecyclerView = null;
        target.mTxtEmpty = null;
        target.mTxtDate = null;
    }
}

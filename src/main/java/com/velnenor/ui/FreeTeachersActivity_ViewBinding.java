/*
 * Looks up the three views that FreeTeachersActivity uses by id in the given root view, assigns
 * them to its fields, and clears them again on unbind.
 */
package com.velnenor.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velnenor.R;

public class FreeTeachersActivity_ViewBinding implements Unbinder {
    private FreeTeachersActivity target;

    public FreeTeachersActivity_ViewBinding(FreeTeachersActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field if the id is missing from
        // the layout or the view has another type.
        target.mSpnDays = Utils.findRequiredViewAsType(source, R.id.spinDays, "field 'mSpnDays'", Spinner.class);
        target.mRecyclerTeachers = Utils.findRequiredViewAsType(source, R.id.recyclerFreeTeachers, "field 'mRecyclerTeachers'", RecyclerView.class);
        target.mLayoutNoRecord = Utils.findRequiredViewAsType(source, R.id.relative_no_record, "field 'mLayoutNoRecord'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        FreeTeachersActivity target = this.target;
        // A second unbind throws, because the first call clears the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSpnDays = null;
        target.mRecyclerTeachers = null;
        target.mLayoutNoRecord = null;
    }
}

/*
 * Connects SearchStudentActivity's annotated fields to views found by id in source. Clicks on the
 * search box and the cross icon go to target.onClick through debouncing listeners. The constructor
 * fills all four fields. unbind nulls those fields and removes both click listeners, and it works
 * only once: a second call throws IllegalStateException.
 */
package com.velnenor.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnenor.R;

public class SearchStudentActivity_ViewBinding implements Unbinder {
    private SearchStudentActivity target;
    /**
     * Kept so unbind can remove the click listeners that the constructor set.
     */
    private View edtSearchView, imgCrossView;

    public SearchStudentActivity_ViewBinding(SearchStudentActivity target, View source) {
        this.target = target;
        // findRequiredView fails if the id is missing from the layout. The description text names
        // the field and method in that error.
        View view = Utils.findRequiredView(source, R.id.edtSearch, "field 'edtSearch' and method 'onClick'");
        target.edtSearch = Utils.castView(view, R.id.edtSearch, "field 'edtSearch'", EditText.class);
        edtSearchView = view;
        // DebouncingOnClickListener filters rapid repeat clicks before calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View crossView = Utils.findRequiredView(source, R.id.imageView, "field 'imgCross' and method 'onClick'");
        target.imgCross = Utils.castView(crossView, R.id.imageView, "field 'imgCross'", ImageView.class);
        imgCrossView = crossView;
        crossView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // These two views are bound as fields only, with no click handling.
        target.mLayoutNoRecord = Utils.findRequiredViewAsType(source, R.id.relative_no_record, "field 'mLayoutNoRecord'", RelativeLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerSearchStudent, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SearchStudentActivity target = this.target;
        // target is nulled on the first call, so any later call reaches the exception below.
        if (target != null) {
            this.target = null;
            target.edtSearch = null;
            target.imgCross = null;
            target.mLayoutNoRecord = null;
            target.mRecyclerView = null;
            this.edtSearchView.setOnClickListener(null);
            this.edtSearchView = null;
            this.imgCrossView.setOnClickListener(null);
            this.imgCrossView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}

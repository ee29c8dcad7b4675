/*
 * Connects NotificationActivity's fields and fab click to the views under a given root, and
 * releases them on unbind. The constructor looks up each required view and wraps the fab listener
 * so rapid taps are debounced before reaching onClick. unbind nulls the fields and the listener,
 * and it may run only once.
 */
package com.velnenor.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnenor.R;

public class NotificationActivity_ViewBinding implements Unbinder {
    private NotificationActivity target;

    private View fabView;

    public NotificationActivity_ViewBinding(NotificationActivity target, View source) {
        this.target = target;

        target.mLayoutNoRecord = Utils.findRequiredViewAsType(source, R.id.relative_no_record, "field 'mLayoutNoRecord'", RelativeLayout.class);
        target.mRecyclerNotification = Utils.findRequiredViewAsType(source, R.id.recyclerNotification, "field 'mRecyclerNotification'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.fab, "method 'onClick'");
        fabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        NotificationActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayoutNoRecord = null;
        target.mRecyclerNotification = null;
        fabView.setOnClickListener(null);
        fabView = null;
    }
}

/*
 * Connects two required views in the fragment's layout to its click handlers at construction and
 * keeps them until unbind detaches the listeners; construct it only after the layout exists, and
 * unbind only once.
 */
package com.velnenor.Fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnenor.R;

/**
 * Forwards clicks on the date text to onClick() and on the fab to onClick(View) of
 * AllTeacherTimeTableFragment.
 */
public class AllTeacherTimeTableFragment_ViewBinding implements Unbinder {
    private AllTeacherTimeTableFragment target;

    private View dateView;

    private View fabView;

    public AllTeacherTimeTableFragment_ViewBinding(final AllTeacherTimeTableFragment target, View source) {
        this.target = target;

        View view;
        // Throws when the layout lacks R.id.date; the description string names the handler in that
        // error.
        view = Utils.findRequiredView(source, R.id.date, "method 'onClick'");
        dateView = view;
        // The debouncing listener drops taps made before it re-enables itself.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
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
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind call hit the guard above.
        target = null;

        // Removes the click listeners so the views no longer call back into the fragment.
        dateView.setOnClickListener(null);
        dateView = null;
        fabView.setOnClickListener(null);
        fabView = null;
    }
}

/*
 * Builds a bottom sheet entirely in code from a list of DialogMenuItem. onCreateView creates a
 * vertical LinearLayout and adds one horizontal row per item, with an icon and a title. The items
 * and the context come from the constructor and are only read when the view is created.
 */
package com.velnenor.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.velnenor.model.DialogMenuItem;

import java.util.ArrayList;

/**
 * A legend shown from the bottom: one row per item, its icon (tinted with the item's colour when
 * it has one) and title.
 */
public class OptionsBottomSheet extends BottomSheetDialogFragment {

    /**
     * Used for every view and for the display density instead of the inflater's context.
     */
    private final Context context;
    private final ArrayList<DialogMenuItem> items;

    public OptionsBottomSheet(Context context, ArrayList<DialogMenuItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 16dp converted to pixels: at density 2.0 this is 32px, so the list has 32px side padding
        // and 16px at the top and bottom.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(padding, padding / 2, padding, padding / 2);
        // An empty item list gives just the padded, empty container.
        for (DialogMenuItem item : items) {
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, padding / 2, 0, padding / 2);
            ImageView icon = new ImageView(context);
            icon.setImageResource(item.getIcon());
            // The tint is applied only when a colour string is present; it must be in a form
            // Color.parseColor accepts, such as #RRGGBB, or parseColor throws
            // IllegalArgumentException.
            if (!TextUtils.isEmpty(item.getColor())) icon.setColorFilter(Color.parseColor(item.getColor()));
            TextView title = new TextView(context);
            title.setText(item.getTitle());
            title.setPadding(padding, 0, 0, 0);
            row.addView(icon);
            row.addView(title);
            list.addView(row);
        }
        // No XML layout is inflated; this built container is the sheet's whole content.
        return list;
    }
}

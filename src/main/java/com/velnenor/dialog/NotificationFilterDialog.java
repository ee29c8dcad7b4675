/*
 * Shows the three read-status filters as a single-choice list and reports the picked status id.
 * The constructor stores the current status and the listener. onCreateDialog maps that status to
 * its row and preselects it. A tap maps the row back to a status id, which it passes on. TITLES
 * and STATUS_IDS are parallel arrays, so row i always stands for status STATUS_IDS[i].
 */
package com.velnenor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Picks the read-status filter of the notification list: Unread (0), Read (1) or All (-1). The
 * current status is preselected; a pick goes to the listener and closes the dialog.
 */
public class NotificationFilterDialog extends DialogFragment {

    public interface OnFilterSelectedListener {
        void onFilterSelected(int statusId);
    }

    private static final String[] TITLES = {"Unread", "Read", "All"};
    /**
     * Index-aligned with TITLES, so a new filter needs an entry at the same position in both
     * arrays.
     */
    private static final int[] STATUS_IDS = {0, 1, -1};

    private int selectedStatus;
    private OnFilterSelectedListener listener;

    /** Needed by the framework to recreate the fragment. */
    public NotificationFilterDialog() {
    }

    /** The context is the host's; the dialog builds on its own once attached. */
    public NotificationFilterDialog(Context context, int selectedStatus, OnFilterSelectedListener listener) {
        this.selectedStatus = selectedStatus;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Stays -1 when selectedStatus matches no id, and the builder then checks no row; status
        // 1, for example, gives checked 1, the Read row.
        int checked = -1;
        for (int i = 0; i < STATUS_IDS.length; i++) {
            if (STATUS_IDS[i] == selectedStatus) checked = i;
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle("Filter notifications")
                .setSingleChoiceItems(TITLES, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index, so STATUS_IDS[which] turns it back into
                        // a status id; with no listener the dialog still closes, silently.
                        if (listener != null) listener.onFilterSelected(STATUS_IDS[which]);
                        dismiss();
                    }
                })
                .create();
    }
}

/*
 * Lists the options of one timetable period as plain items and reports the picked option id. The
 * constructor keeps only the ids in the range 1 to TITLES.length, in the order given and with any
 * duplicates. onCreateDialog turns each kept id into its title. A tap maps the row index back to
 * the id through that same list.
 */
package com.velnenor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of one period of a teacher's timetable. Option ids run from 1 to 8: attendance,
 * homework, notice, syllabus, diary, warning cards, appreciation cards and performance. The
 * picked id goes to the listener.
 */
public class TeacherTimetableDialog extends DialogFragment {

    public interface OnOptionSelectedListener {
        void onOptionSelected(int itemId);
    }

    /** Option id i + 1 is titled TITLES[i]. */
    private static final String[] TITLES = {"Attendance", "Homework", "Notice", "Syllabus", "Diary",
            "Warning Cards", "Appreciation Cards", "Performance"};

    private final Context mContext;
    private final ArrayList<Integer> mOptionIds = new ArrayList<>();
    private final OnOptionSelectedListener mListener;

    /**
     * @param options the option ids to offer; null offers all eight
     */
    public TeacherTimetableDialog(Context context, List<Integer> options, OnOptionSelectedListener listener) {
        mContext = context;
        mListener = listener;
        if (options == null) {
            for (int id = 1; id <= TITLES.length; id++) mOptionIds.add(id);
        } else {
            for (Integer id : options) {
                // Drops null and out-of-range ids so the TITLES lookup in onCreateDialog stays in
                // bounds; for example [3, 0, 9, 1] keeps [3, 1].
                if (id != null && id >= 1 && id <= TITLES.length) mOptionIds.add(id);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] titles = new String[mOptionIds.size()];
        for (int i = 0; i < titles.length; i++) {
            // Ids are 1-based and TITLES is 0-based, so the kept list [3, 1] gives the rows Notice
            // and Attendance.
            titles[i] = TITLES[mOptionIds.get(i) - 1];
        }
        return new AlertDialog.Builder(mContext)
                .setTitle("Options")
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rows were built in mOptionIds order, so this returns the id shown in the
                        // tapped row, not the row number.
                        mListener.onOptionSelected(mOptionIds.get(which));
                    }
                })
                .create();
    }
}

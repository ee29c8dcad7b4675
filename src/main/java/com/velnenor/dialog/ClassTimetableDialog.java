/*
 * Shows TITLES as a plain list in an AlertDialog and passes the picked option to the listener as a
 * code from 1 to 10. The constructor flag changes only the title, and every option is offered
 * either way. Items set with setItems dismiss the dialog when tapped, so no explicit dismiss is
 * needed.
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
 * The options of one period of a class's timetable, codes 1 to 10: syllabus, homework, notice,
 * gallery, diary, attendance, warning card, appreciation card, leave application and
 * performance. The picked code goes to the listener.
 */
public class ClassTimetableDialog extends DialogFragment {

    public interface OnTimetableOptionListener {
        void onOptionSelected(int position);
    }

    /** Code i + 1 is titled TITLES[i]. */
    private static final String[] TITLES = {"Syllabus", "Homework", "Notice", "Gallery", "Diary",
            "Attendance", "Warning Card", "Appreciation Card", "Leave Application", "Performance"};

    private final Context mContext;
    private final boolean mIsClassTeacher;
    /**
     * Must be non-null, because a pick calls it directly.
     */
    private final OnTimetableOptionListener mListener;

    /**
     * @param isClassTeacher whether the period's teacher is the class teacher, shown in the title
     */
    public ClassTimetableDialog(Context context, boolean isClassTeacher, OnTimetableOptionListener listener) {
        mContext = context;
        mIsClassTeacher = isClassTeacher;
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(mContext)
                .setTitle(mIsClassTeacher ? "Options (class teacher)" : "Options")
                .setItems(TITLES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is 0-based, so the code is shifted by one: which 0 gives 1,
                        // Syllabus, and which 9 gives 10, Performance.
                        mListener.onOptionSelected(which + 1);
                    }
                })
                .create();
    }
}

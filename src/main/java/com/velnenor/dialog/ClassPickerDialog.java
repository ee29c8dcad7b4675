/*
 * Shows the given ClassInfo list as a single-choice AlertDialog titled "Select Class" and
 * pre-checks the class whose id equals selectedClassId. A tap first dismisses the dialog, then
 * calls the listener. It calls onClassPicked with the id and name when from equals "TimeTable",
 * and onItemSelected with only the id otherwise. The classes, current id, origin and listener all
 * come from the constructor.
 */
package com.velnenor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.velnenor.model.ClassInfo;

import java.util.ArrayList;

/**
 * Lists the classes with the current one checked. A pick from the timetable ("TimeTable") hands
 * back the class's id and name through onClassPicked; a pick from any other screen hands back
 * the id through onItemSelected.
 */
public class ClassPickerDialog extends DialogFragment {

    public interface OnClassPickedListener {
        void onClassPicked(int classId, String className);

        void onItemSelected(int classId);
    }

    private final Context mContext;
    private final ArrayList<ClassInfo> mClasses;
    private final int mSelectedClassId;
    private final String mFrom;
    /**
     * Must be non-null, because a pick calls it directly.
     */
    private final OnClassPickedListener mListener;

    public ClassPickerDialog(Context context, ArrayList<ClassInfo> classes, int selectedClassId, String from,
                             OnClassPickedListener listener) {
        mContext = context;
        mClasses = classes;
        mSelectedClassId = selectedClassId;
        mFrom = from;
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = new String[mClasses.size()];
        // Stays -1 when no id matches, so no item is checked; with duplicate ids the last one
        // wins, for example ids [3, 5, 5] with 5 selected check index 2.
        int checked = -1;
        for (int i = 0; i < names.length; i++) {
            names[i] = mClasses.get(i).getClassName();
            if (mClasses.get(i).getClassId() == mSelectedClassId) checked = i;
        }
        return new AlertDialog.Builder(mContext)
                .setTitle("Select Class")
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes names, which was built in mClasses order, so it maps
                        // straight back to the picked class.
                        ClassInfo classInfo = mClasses.get(which);
                        dialog.dismiss();
                        // The constant is on the left, so a null from is safe and goes to
                        // onItemSelected; the match is case-sensitive.
                        if ("TimeTable".equals(mFrom)) {
                            mListener.onClassPicked(classInfo.getClassId(), classInfo.getClassName());
                        } else {
                            mListener.onItemSelected(classInfo.getClassId());
                        }
                    }
                })
                .create();
    }
}

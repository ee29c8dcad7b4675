/*
 * Keeps a list of timetable entries that callers fill with clearItems and addItems and must then
 * notify themselves. Each bind sets the four texts and installs one shared click listener on the
 * row and three of its controls, plus a menu builder on btn_dot, all reporting to a single
 * OnTimeTableActionListener that tells the sources apart by the view it receives.
 */
package com.velnenor.adapter;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.velnenor.R;
import com.velnenor.model.TimeTableEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a class's periods for one day: time, subject, class and teacher. Taps on btn_homework,
 * btn_syllabus, img_category and the row go to the listener with the row's position; btn_dot
 * opens a menu whose entry (1 to 8) goes to the listener as position instead.
 */
public class AdminTecherTimeTableAdapter extends RecyclerView.Adapter<AdminTecherTimeTableAdapter.ViewHolder> {

    public interface OnTimeTableActionListener {
        /**
         * position is a row index for row and button taps but a menu item id from 1 to 8 for
         * btn_dot choices, so the two ranges overlap and the view decides which applies.
         */
        void onAction(View view, TimeTableEntry timeTableEntry, int position);
    }

    /** The btn_dot menu, entry i + 1 titled DOT_MENU[i]. */
    private static final String[] DOT_MENU = {"Notice", "Gallery", "Diary", "Attendance", "Warning Card",
            "Leave Application", "Performance", "Appreciation Card"};

    private final ArrayList<TimeTableEntry> mItems = new ArrayList<>();
    private final OnTimeTableActionListener mListener;

    public AdminTecherTimeTableAdapter(OnTimeTableActionListener listener) {
        // The listener is called without a null check, so it must be non-null before any click.
        mListener = listener;
    }

    /** Removes all rows; the caller notifies the change. */
    public void clearItems() {
        mItems.clear();
    }

    /** Appends rows; the caller notifies the change. */
    public void addItems(List<TimeTableEntry> items) {
        mItems.addAll(items);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_admin_teacher_timetable, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final TimeTableEntry entry = mItems.get(position);
        holder.mTxtTime.setText(entry.getTime());
        holder.mTxtSubject.setText(entry.getSubjectName());
        holder.mTxtClass.setText(entry.getClassName());
        holder.mTxtTeacher.setText(entry.getTeacherName());

        // One listener instance serves four views; it passes the clicked view so the receiver can
        // branch on its id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it follows later moves and is NO_POSITION
                // once the row is gone.
                mListener.onAction(v, entry, holder.getAdapterPosition());
            }
        };
        holder.itemView.setOnClickListener(clickListener);
        holder.mBtnHomework.setOnClickListener(clickListener);
        holder.mBtnSyllabus.setOnClickListener(clickListener);
        holder.mImgCategory.setOnClickListener(clickListener);
        holder.mBtnDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A fresh menu is built on every tap, anchored to the dot view.
                PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
                for (int i = 0; i < DOT_MENU.length; i++) {
                    // Item id and order are both i + 1, so the menu lists entries in array order
                    // and, for example, Attendance at index 3 has id 4.
                    popupMenu.getMenu().add(Menu.NONE, i + 1, i + 1, DOT_MENU[i]);
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Passes the dot view as the view, so the receiver can tell a menu choice
                        // from a row tap; returning true marks the choice handled.
                        mListener.onAction(v, entry, item.getItemId());
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTxtTime;
        final TextView mTxtSubject;
        final TextView mTxtClass;
        final TextView mTxtTeacher;
        final TextView mBtnHomework;
        final TextView mBtnSyllabus;
        final ImageView mImgCategory;
        final ImageView mBtnDot;

        ViewHolder(View itemView) {
            super(itemView);
            mTxtTime = itemView.findViewById(R.id.txtTime);
            mTxtSubject = itemView.findViewById(R.id.txtSubject);
            mTxtClass = itemView.findViewById(R.id.txtClass);
            mTxtTeacher = itemView.findViewById(R.id.txtTeacher);
            mBtnHomework = itemView.findViewById(R.id.btn_homework);
            mBtnSyllabus = itemView.findViewById(R.id.btn_syllabus);
            mImgCategory = itemView.findViewById(R.id.img_category);
            mBtnDot = itemView.findViewById(R.id.btn_dot);
        }
    }
}

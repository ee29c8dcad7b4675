/*
 * Binds Student items to row_search_student rows and sends every tap to one OnItemClickListener.
 * One click handler is shared by the row, the attendance, homework and notice buttons and the
 * contact number, so the receiver tells them apart by the view's id. The btn_dot button builds a
 * PopupMenu from MENU_ENTRIES on each tap and reports the picked menu id in place of a position,
 * with the dot button as the view. clearItems refreshes the list; addItems leaves notifying to the
 * caller.
 */
package com.velnenor.adapter;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.velnenor.R;
import com.velnenor.model.Student;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the student search: name, class and contact number, with attendance, homework and notice
 * buttons and a menu. Every tap goes to the listener with the tapped view; for the menu button
 * (btn_dot) position is the picked entry, 1 to 6, otherwise the row's adapter position.
 */
public class SearchStudentAdapter extends RecyclerView.Adapter<SearchStudentAdapter.ViewHolder> {

    /**
     * Receivers should check the view's id before reading position, because its meaning depends on
     * which view was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Student student, int position);
    }

    /** The menu entries of btn_dot; the entry's number is its item id. */
    private static final String[] MENU_ENTRIES = {
            "Performance", "Gallery", "Warning Cards", "Leave Applications", "Fee Details", "Call"
    };

    /**
     * Backing list; its order is the display order and adapter positions index into it.
     */
    private final ArrayList<Student> items = new ArrayList<>();
    private final OnItemClickListener listener;

    /**
     * The listener may be null, in which case taps and menu picks do nothing.
     */
    public SearchStudentAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Empties the list and refreshes it. */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /** Appends the students; the caller refreshes the view. */
    public void addItems(List<Student> students) {
        items.addAll(students);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_student, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final Student student = items.get(position);
        holder.mTxtName.setText(student.getName());
        holder.mTxtClass.setText(student.getClassName());
        holder.mTxtContactNumber.setText(student.getContactNumber());

        // One handler per bind captures this student; rebinding replaces it on all five views, so
        // a recycled holder never reports the previous student.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time and can be RecyclerView.NO_POSITION while the
                // row is being removed.
                if (listener != null) listener.onItemClick(v, student, holder.getAdapterPosition());
            }
        };
        holder.itemView.setOnClickListener(clickListener);
        holder.mBtnAttendance.setOnClickListener(clickListener);
        holder.mBtnHomework.setOnClickListener(clickListener);
        holder.mBtnNotice.setOnClickListener(clickListener);
        // The contact number text is clickable as well, and it is reported with its own view so it
        // can be told apart from the row.
        holder.mTxtContactNumber.setOnClickListener(clickListener);
        holder.mBtnDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The popup is built fresh on every tap and anchored to the dot button, so entries
                // never pile up across taps.
                PopupMenu popup = new PopupMenu(v.getContext(), v);
                for (int i = 0; i < MENU_ENTRIES.length; i++) {
                    // Both the item id and the order are i + 1: index 0, "Performance", gets id 1,
                    // and index 5, "Call", gets id 6. Receivers match on these ids.
                    popup.getMenu().add(Menu.NONE, i + 1, i + 1, MENU_ENTRIES[i]);
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // v is the dot button captured from the enclosing onClick, so receivers
                        // see btn_dot's id together with the menu id. Returning true marks the
                        // pick as handled.
                        if (listener != null) listener.onItemClick(v, student, item.getItemId());
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTxtName;
        final TextView mTxtClass;
        final TextView mTxtContactNumber;
        final View mBtnAttendance;
        final View mBtnHomework;
        final View mBtnNotice;
        final View mBtnDot;

        ViewHolder(View view) {
            super(view);
            mTxtName = view.findViewById(R.id.txt_name);
            mTxtClass = view.findViewById(R.id.txt_class);
            mTxtContactNumber = view.findViewById(R.id.txt_contactNumber);
            mBtnAttendance = view.findViewById(R.id.btn_attandance);
            mBtnHomework = view.findViewById(R.id.btn_homework);
            mBtnNotice = view.findViewById(R.id.btn_notice);
            mBtnDot = view.findViewById(R.id.btn_dot);
        }
    }
}

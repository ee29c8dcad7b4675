/*
 * Shows the timetable of one class as a strip of seven days plus a list of that day's periods, and
 * opens other screens for a period the user taps. onCreateView reads the class id and the endpoint
 * choice from the arguments, then setupRecyclerViews builds the list adapter and starts two
 * requests: loadTimetable for the periods and loadClasses for the class picker. When the timetable
 * arrives, buildWeekStrip draws the week around selectedDate and calls filterTimetableByDay, which
 * shows only entries whose day name matches, sorted by start time. Picking a day, a date or a
 * class changes selectedDate, dateText, isToday or classId, and the launched screens read those
 * values. context is set in onAttach and cleared in onDetach, and each network callback returns
 * early once it is null.
 */
package com.velnenor.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velnenor.R;
import com.velnenor.adapter.AdapterHorizontalList;
import com.velnenor.adapter.AdminTecherTimeTableAdapter;
import com.velnenor.adapter.BooleanAdapter;
import com.velnenor.dialog.ClassPickerDialog;
import com.velnenor.dialog.ClassTimetableDialog;
import com.velnenor.model.ClassInfo;
import com.velnenor.model.DayItem;
import com.velnenor.model.DialogMenuItem;
import com.velnenor.model.TimeTableEntry;
import com.velnenor.api.ApiClient;
import com.velnenor.ui.AllTeacherTimeTableActivity;
import com.velnenor.ui.AttendanceActivity;
import com.velnenor.ui.DiaryActivity;
import com.velnenor.ui.GalleryActivity;
import com.velnenor.ui.HomeworkTabActivity;
import com.velnenor.ui.LeaveApplicationsActivity;
import com.velnenor.ui.NoticeTabActivity;
import com.velnenor.ui.PerformanceTabActivity;
import com.velnenor.ui.StudentWarningCardListActivity;
import com.velnenor.ui.SyllabusCoveredNextScreen;
import com.velnenor.ui.TeacherProfileActivity;
import com.velnenor.ui.widget.OptionsBottomSheet;
import com.velnenor.utils.AppUtils;
import com.velnenor.utils.DateUtils;
import com.velnenor.utils.LoadingDialog;
import com.velnenor.utils.PrefUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Response;

/**
 * Implements OnDateSetListener so showDatePicker can pass this fragment itself as the picker's
 * callback.
 */
public class AllTeacherTimeTableFragment extends core.base.ui.BaseFragment implements DatePickerDialog.OnDateSetListener {

    public static String TAG = "AllTeacherTimeTableFragment";

    /**
     * Host context, set in onAttach and nulled in onDetach; the network callbacks treat null as
     * "screen gone" and return.
     */
    private Context context;
    /**
     * Class whose timetable is requested; first read from the arguments, then replaced by whatever
     * the class picker returns.
     */
    private int classId;
    /**
     * The day the week strip was last built around, so a reload keeps that week.
     */
    private Date selectedDate;
    /**
     * Holds the current time from when the fragment was created, and gets its year, month and day
     * overwritten only by onDateSet; the Attendance launches compare its formatted day with
     * dateText.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Today's date as "MMM dd, yyyy" text, compared case-insensitively with dateText to decide
     * isToday.
     */
    String todayDate;
    /**
     * True when the day on screen is today; passed as the DATE extra to Homework and Notice
     * screens.
     */
    boolean isToday = false;
    /**
     * Every entry returned for the class across all weekdays; null until the first successful
     * load, replaced as a whole on each later one.
     */
    private ArrayList<TimeTableEntry> timeTableEntries;

    RecyclerView timeRecycler;
    RecyclerView previousWorkRecycler;
    TextView emptyView;
    TextView dateText;
    FloatingActionButton fab;
    private LoadingDialog progressDialog;
    private ArrayList<ClassInfo> classList;
    private AdminTecherTimeTableAdapter timeTableAdapter;
    /**
     * True calls the class timetable endpoint; false, set when the arguments carry a USER_TYPE
     * key, calls the student timetable endpoint with the student id added.
     */
    private boolean useClassTimetableApi = true;
    // --- Date Picker Callback ---
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Only the field calendar set below feeds later steps; this local copy is not read again.
        Calendar cal = Calendar.getInstance();

        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // The picked day is formatted and parsed back, so the Date used below matches the exact
        // text that will appear in dateText.
        String date = DateUtils.formatDate("MMM dd, yyyy", calendar.getTimeInMillis());
        Date selected = DateUtils.parseDate("MMM dd, yyyy", date);
        // Dates outside the current session are refused with a toast, leaving the strip and
        // dateText on the previous day.
        if (AppUtils.isDateInSession(selected, context)) {
            isToday = todayDate.equalsIgnoreCase(date);
            //Build Week Strip
            buildWeekStrip(context, selected);
            dateText.setText(date);
        }else {
            Toast.makeText(context, "Time table is not available for this session.", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Builds seven DayItem objects for the week containing date, filters the list to date's
     * weekday, and installs a fresh day adapter. It also closes the loading dialog, which
     * loadTimetable relies on for its non-empty path. Any exception is printed and swallowed,
     * leaving the previous strip in place.
     */
    private void buildWeekStrip(Context context, Date date) {
        // Recording the date first means a later loadTimetable, for example after a class change,
        // rebuilds around the same day and week.
        selectedDate = date;   // a reload rebuilds the strip around the day shown
        try {
            List<DayItem> dayItems = new ArrayList<>();

            // Seven passes, i = 0 to 6, one for each day of the week.
            for (int i = 0; i <= 6; i++) {
                // Date of the i-th day in the week of the given date
                Calendar calendar = Calendar.getInstance();
                // A fresh Calendar each pass starts from date again, so the offset in the add call
                // is always counted from the week start rather than piling up.
                calendar.setTime(date);
                // Moves back to the locale's first weekday. For a Thursday with Sunday as first
                // day, i = 0 gives the Sunday four days earlier and i = 6 the Saturday two days
                // later.
                calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                calendar.add(Calendar.DAY_OF_YEAR, i);
                Date currDate = calendar.getTime();

                // Day name and day-of-month numbers
                String dayOfWeek = (String) DateFormat.format("EEE", currDate); // Thu
                String dayOfMonth = (String) DateFormat.format("dd", currDate); // 30
                // Day-of-month of the given date, not of currDate, so all seven items carry the
                // same value.
                String currDateDisp = (String) DateFormat.format("dd", date); // 30

                dayItems.add(new DayItem(dayOfWeek, dayOfMonth, currDateDisp, calendar.getTimeInMillis()));
            }

            // --- Load classes for the given date's day ---
            String todayName = (String) DateFormat.format("EEE", date);
            filterTimetableByDay(todayName);

            // A new adapter is made on every rebuild, and its click handler closes over the
            // context passed in here.
            AdapterHorizontalList dayAdapter = new AdapterHorizontalList(context, timeRecycler, new AdapterHorizontalList.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, DayItem item, int position) {

                    //Set Date
                    dateText.setText(DateUtils.formatDate("MMM dd, yyyy", item.timeInMillis));
                    // Recomputed from the text just set, so launches after a day click know
                    // whether the clicked day is today.
                    isToday = todayDate.equalsIgnoreCase(dateText.getText().toString());
                    // Set background
                    TextView txtDayNumber = itemView.findViewById(R.id.txtDate);
                    // Highlights the tapped cell right away; the rebuild below then replaces the
                    // adapter for the whole strip.
                    txtDayNumber.setTextColor(AppUtils.getColor(context, android.R.color.white));
                    txtDayNumber.setBackgroundColor(AppUtils.getColor(context, R.color.theme_primary));
                    // --- Load classes for clicked day ---
                    filterTimetableByDay(item.dayName);
                    // Rebuild the week strip around the clicked day
                    buildWeekStrip(context, new Date(item.timeInMillis));
                }
            });

            // Items are set before the adapter is attached to timeRecycler.
            dayAdapter.setItems(dayItems);
            timeRecycler.setAdapter(dayAdapter);
            // Closes the dialog shown by loadTimetable, loadClasses or the class picker; null only
            // before onCreateView has created it.
            if(progressDialog != null){
                progressDialog.dismissDialog(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // --- Helper method: filter timetable for selected day ---
    private void filterTimetableByDay(String dayName) {
        // Clears and refills the shared timeTableAdapter with entries whose day starts with
        // dayName, then toggles emptyView. Exceptions are printed and leave the list in whatever
        // state it reached.
        try {
            ArrayList<TimeTableEntry> filtered = new ArrayList<>();

            // The list is emptied even when no entries are loaded, so a failed or empty load never
            // leaves a previous day's periods visible.
            if(timeTableAdapter != null){
                timeTableAdapter.clearItems();
                timeTableAdapter.notifyDataSetChanged();
            }

            // Without loaded entries filtered stays empty, and the check after this block shows
            // emptyView.
            if (timeTableEntries != null && timeTableEntries.size() > 0) {
                timeTableAdapter.clearItems();
                for (int i = 0; i < timeTableEntries.size(); i++) {
                    TimeTableEntry item = timeTableEntries.get(i);
                    String entryDay = item.getDay();
                    // Compares at most the first three characters, case-insensitively: "Thursday"
                    // and "THU" both become a match for "Thu". A day shorter than three letters is
                    // compared whole.
                    if (entryDay.substring(0, Math.min(entryDay.length(), 3)).equalsIgnoreCase(dayName)) {
                        filtered.add(timeTableEntries.get(i));
                    }
                }
                // Sort list by first time in "hh:mm a - hh:mm a"
                Collections.sort(filtered, new Comparator<TimeTableEntry>() {
                    // Sorts by the start time, the text before the first '-': "09:00 AM - 09:45
                    // AM" yields "09:00 AM ", which SimpleDateFormat parses, ignoring the trailing
                    // space. Collections.sort is stable, so entries that compare equal keep the
                    // server's order.
                    @Override
                    public int compare(TimeTableEntry o1, TimeTableEntry o2) {
                        try {
                            // Locale.ENGLISH keeps the "AM"/"PM" marker parsing independent of the
                            // device language.
                            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                            Date d1 = sdf.parse(o1.getTime().split("-")[0]);   // start time before '-'
                            Date d2 = sdf.parse(o2.getTime().split("-")[0]);   // start time before '-'
                            return d1.compareTo(d2);
                        } catch (ParseException e) {
                            return 0; // treat as equal if format invalid
                        }
                    }
                });

                // Hidden here, then made visible again just below if no entry matched this day.
                emptyView.setVisibility(View.GONE);
                timeTableAdapter.addItems(filtered);
                timeTableAdapter.notifyDataSetChanged();


            }

            if (filtered.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Tapping the date text opens the date picker.
     */
    @OnClick({R.id.date})
    void onClick() {
        showDatePicker();
    }

    /**
     * Shows the class-options dialog for one period and starts the screen chosen there. The dialog
     * is told whether the user is class teacher of this entry. Options 1 to 10 map to the screens
     * in the switch below. Most options fill bundle and intent and share the start call at the
     * end; the two card options start their activity themselves.
     */
    private void showClassOptions(TimeTableEntry timeTableEntry) {
        // Uses the host activity's fragment manager, so getActivity() must be non-null when this
        // is called.
        FragmentManager ft = getActivity().getSupportFragmentManager();
        ClassTimetableDialog optionDialogFragment = new ClassTimetableDialog(getActivity(), timeTableEntry.isClassTeacher(), new ClassTimetableDialog.OnTimetableOptionListener() {
            @Override
            public void onOptionSelected(int position) {
                // Stays null for options that start their screen inline, for a blocked feature,
                // and for any position not listed, so nothing is launched in those cases.
                Intent intent = null;
                Bundle bundle = null;
                Intent cardIntent;
                switch (position) {
                    case 1: //Syllabus
                         bundle = new Bundle();
                        intent = new Intent(context, SyllabusCoveredNextScreen.class);
                        bundle.putInt("velnenor.intent.extra.TEACHER_CLASS_ID", timeTableEntry.getTeacherClassId());
                        bundle.putInt("velnenor.intent.extra.CLASS_ID", timeTableEntry.getClassId());
                        bundle.putInt("velnenor.intent.extra.SUBJECT", timeTableEntry.getSubjectId());
                        bundle.putString("velnenor.intent.extra.CLASS_NAME", timeTableEntry.getClassName()+"-"+timeTableEntry.getSubjectName());
                        // The syllabus screen always receives false for DATE, whatever day is
                        // shown.
                        bundle.putBoolean("velnenor.intent.extra.DATE", false);
                        break;
                    case 2: //Homework
                         bundle = new Bundle();
                        intent = new Intent(context, HomeworkTabActivity.class);
                        bundle.putInt("velnenor.intent.extra.TEACHER_CLASS_ID", timeTableEntry.getTeacherClassId());
                        bundle.putString("velnenor.intent.extra.CLASS_NAME", timeTableEntry.getClassName());
                        bundle.putString("velnenor.intent.extra.TEACHER_ID", String.valueOf(timeTableEntry.getTeacherId()));
                        // Homework receives isToday, which reflects the last date set by the strip
                        // or the picker.
                        bundle.putBoolean("velnenor.intent.extra.DATE", isToday);
                        break;
                    case 3: //Notice
                        bundle = new Bundle();
                        intent = new Intent(context, NoticeTabActivity.class);
                        bundle.putInt("velnenor.intent.extra.TEACHER_CLASS_ID", timeTableEntry.getTeacherClassId());
                        bundle.putString("velnenor.intent.extra.TEACHER_ID", String.valueOf(timeTableEntry.getTeacherId()));
                        bundle.putString("velnenor.intent.extra.USer_TEACHER_ID", String.valueOf(timeTableEntry.getUserTeacherId()));
                        bundle.putInt("velnenor.intent.extra.CLASS_ID", timeTableEntry.getClassId());
                        // Passes the shown date as the exact text in dateText, "MMM dd, yyyy".
                        bundle.putString("velnenor.intent.extra.SELECTED_DATE", dateText.getText().toString());
                        bundle.putString("velnenor.intent.extra.CLASS_NAME", timeTableEntry.getClassName());
                        bundle.putString("extra_activity_from", "AdminTeacherNotice");
                        bundle.putBoolean("velnenor.intent.extra.DATE", isToday);
                        break;
                    case 4: //Gallery
                        bundle = new Bundle();
                        intent = new Intent(context, GalleryActivity.class);
                        bundle.putString("extra_activity_from", "GalleryAdmin");
                        bundle.putInt("velnenor.intent.extra.ID", timeTableEntry.getTeacherId());
                        bundle.putString("extra_entity_for", "Teacher");
                        bundle.putString("velnenor.intent.extra.name", timeTableEntry.getTeacherName());
                        break;
                    case 5: //Diary
                        bundle = new Bundle();
                        intent = new Intent(context, DiaryActivity.class);
                        bundle.putInt("velnenor.intent.extra.CLASS_ID", timeTableEntry.getClassId());
                        bundle.putString("velnenor.intent.extra.CLASS_NAME", timeTableEntry.getClassName());
                        bundle.putInt("velnenor.intent.extra.TEACHER_CLASS_ID", timeTableEntry.getTeacherClassId());
                        bundle.putInt("velnenor.intent.extra.SUBJECT", timeTableEntry.getSubjectId());
                        break;
                    case 6: //Attendance
                        bundle = new Bundle();
                        intent = new Intent(context, AttendanceActivity.class);
                        bundle.putInt("velnenor.intent.extra.TEACHER_CLASS_ID", timeTableEntry.getTeacherClassId());
                        bundle.putString("velnenor.intent.extra.SELECTED_DATE", dateText.getText().toString());
                        bundle.putString("velnenor.intent.extra.CLASS_NAME", timeTableEntry.getClassName());
                        bundle.putString("velnenor.intent.extra.SUBID", String.valueOf(timeTableEntry.getSubjectId()));
                        // True only when dateText equals the day held in the calendar field, which
                        // is the creation day or the last date chosen in the picker, not a day
                        // tapped on the strip.
                        bundle.putBoolean("velnenor.intent.extra.DATE", DateUtils.formatDate("MMM dd, yyyy", calendar.getTimeInMillis()).equalsIgnoreCase(dateText.getText().toString()));
                        // Reuses the "extra_activity_from" key as a boolean here, while other
                        // screens get a string under the same key.
                        if (timeTableEntry.isClassTeacher()) {
                            bundle.putBoolean("extra_activity_from", true);
                        } else {
                            bundle.putBoolean("extra_activity_from", false);
                        }
                        // Coordinators get an extra CALL_FROM marker; others get none.
                        if (PrefUtils.isCoordinator(context)) {
                            bundle.putString("velnenor.intent.extra.CALL_FROM", "coordinateClass");
                        }


                        break;
                    case 7: //Warning
                        // Warning cards are started directly here with class, subject and teacher
                        // ids, so intent stays null and the shared start call is skipped.
                        cardIntent = new Intent(context, StudentWarningCardListActivity.class)
                                .putExtra("velnenor.intent.extra.TEACHER_ID", timeTableEntry.getTeacherId())
                                .putExtra("velnenor.intent.extra.SUBID", timeTableEntry.getSubjectId())
                                .putExtra("velnenor.intent.extra.CLASS_ID", timeTableEntry.getClassId())
                                .putExtra("velnenor.intent.extra.card_type", "W");
                        // User type 1 opens the card list with is_admin true; every other type
                        // gets false.
                        if (PrefUtils.getUserType(getActivity()) == 1) {
                            startActivity(cardIntent.putExtra("velnenor.intent.extra.is_admin", true));
                        } else {
                            startActivity(cardIntent.putExtra("velnenor.intent.extra.is_admin", false));
                        }
                        break;
                    case 8: //Appreciation
                        cardIntent = new Intent(context, StudentWarningCardListActivity.class)
                                .putExtra("velnenor.intent.extra.TEACHER_ID", timeTableEntry.getTeacherId())
                                .putExtra("velnenor.intent.extra.SUBID", timeTableEntry.getSubjectId())
                                .putExtra("velnenor.intent.extra.CLASS_ID", timeTableEntry.getClassId())
                                .putExtra("velnenor.intent.extra.card_type", "A");
                        if (PrefUtils.getUserType(getActivity()) == 1) {
                            startActivity(cardIntent.putExtra("velnenor.intent.extra.is_admin", true));
                        } else {
                            startActivity(cardIntent.putExtra("velnenor.intent.extra.is_admin", false));
                        }
                        break;
                    case 9: //LEaveApplication
                        // When the feature check fails the method returns right after the toast,
                        // so no screen opens.
                        if (PrefUtils.isFeatureAvailable(getActivity())) {
                            bundle = new Bundle();
                            intent = new Intent(context, LeaveApplicationsActivity.class);
                            bundle.putInt("velnenor.intent.extra.TEACHER_ID", timeTableEntry.getTeacherId());
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.this_feature_not_available), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;
                    case 10: //Admin Performance
                        bundle = new Bundle();
                        intent = new Intent(context, PerformanceTabActivity.class);
                        // Performance receives the subject name, not its id, under SUBJECT, and
                        // the class and subject ids as strings.
                        bundle.putString("velnenor.intent.extra.SUBJECT", timeTableEntry.getSubjectName());
                        bundle.putString("velnenor.intent.extra.CLASS_NAME", timeTableEntry.getClassName());
                        bundle.putString("velnenor.intent.extra.CLASS_ID", String.valueOf(timeTableEntry.getClassId()));
                        bundle.putString("velnenor.intent.extra.SUBID", String.valueOf(timeTableEntry.getSubjectId()));
                        bundle.putString("extra_activity_from", "teacherPerformance");
                        break;
                }
                // Merges the collected extras into the chosen intent only when a case above set
                // one.
                if (intent != null) {
                    startActivity(intent.putExtras(bundle));
                }

            }
        });

        // An empty tag is passed to show, so the dialog is not found by tag later.
        optionDialogFragment.show(ft, "");
    }

    /**
     * Sets up both recycler views, creates the period adapter with its tap handler, then starts
     * both requests. It must run after the views and progressDialog are created in onCreateView,
     * since the requests show the dialog and the timetable callback fills these lists.
     */
    private void setupRecyclerViews() {
        timeRecycler.setHasFixedSize(true);
        // The day strip scrolls horizontally; its adapter is set later, in buildWeekStrip.
        timeRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        previousWorkRecycler.setHasFixedSize(true);

        // One listener handles every tap in a period row and dispatches on the tapped view's id.
        // The btn_homework and btn_syllabus cases build the same extras as options 2 and 1 of
        // showClassOptions.
        timeTableAdapter = new AdminTecherTimeTableAdapter(new AdminTecherTimeTableAdapter.OnTimeTableActionListener() {
            @Override
            public void onAction(View view, TimeTableEntry timeTableEntry, int position) {
                Intent intent = null;
                Bundle bundle = null;
                switch (view.getId()) {
                    case R.id.btn_homework: //Assignment
                        bundle = new Bundle();
                        intent = new Intent(context, HomeworkTabActivity.class);
                        bundle.putInt("velnenor.intent.extra.TEACHER_CLASS_ID", timeTableEntry.getTeacherClassId());
                        bundle.putString("velnenor.intent.extra.CLASS_NAME", timeTableEntry.getClassName());
                        bundle.putString("velnenor.intent.extra.TEACHER_ID", String.valueOf(timeTableEntry.getTeacherId()));
                        bundle.putBoolean("velnenor.intent.extra.DATE", isToday);
                        break;
                    case R.id.btn_syllabus: //Syllabus
                         bundle = new Bundle();
                        intent = new Intent(context, SyllabusCoveredNextScreen.class);
                        bundle.putInt("velnenor.intent.extra.TEACHER_CLASS_ID", timeTableEntry.getTeacherClassId());
                        bundle.putInt("velnenor.intent.extra.CLASS_ID", timeTableEntry.getClassId());
                        bundle.putInt("velnenor.intent.extra.SUBJECT", timeTableEntry.getSubjectId());
                        bundle.putString("velnenor.intent.extra.CLASS_NAME", timeTableEntry.getClassName() + "-"+timeTableEntry.getSubjectName());
                        bundle.putBoolean("velnenor.intent.extra.DATE", false);
                        break;
                    // The category image opens the same options dialog as showClassOptions,
                    // instead of launching a screen directly.
                    case R.id.img_category:
                        showClassOptions(timeTableEntry);
                        break;

                    // For the dot button the position argument is read as the chosen menu option,
                    // 1 to 8, and its numbering differs from the one in showClassOptions.
                    case R.id.btn_dot:
                        switch (position) {
                            case 1: //Notice
                                bundle = new Bundle();
                                intent = new Intent(context, NoticeTabActivity.class);
                                bundle.putInt("velnenor.intent.extra.TEACHER_CLASS_ID", timeTableEntry.getTeacherClassId());
                                bundle.putString("velnenor.intent.extra.TEACHER_ID", String.valueOf(timeTableEntry.getTeacherId()));
                                bundle.putString("velnenor.intent.extra.USer_TEACHER_ID", String.valueOf(timeTableEntry.getUserTeacherId()));
                                bundle.putInt("velnenor.intent.extra.CLASS_ID", timeTableEntry.getClassId());
                                bundle.putString("velnenor.intent.extra.SELECTED_DATE", dateText.getText().toString());
                                bundle.putString("velnenor.intent.extra.CLASS_NAME", timeTableEntry.getClassName());
                                bundle.putString("extra_activity_from", "AdminTeacherNotice");
                                bundle.putBoolean("velnenor.intent.extra.DATE", isToday);
                                break;
                            case 2: //Gallery
                                bundle = new Bundle();
                                intent = new Intent(context, GalleryActivity.class);
                                bundle.putString("extra_activity_from", "GalleryAdmin");
                                bundle.putInt("velnenor.intent.extra.ID", timeTableEntry.getTeacherId());
                                bundle.putString("extra_entity_for", "Teacher");
                                bundle.putString("velnenor.intent.extra.name", timeTableEntry.getTeacherName());
                                break;
                            case 3: //Diary
                                bundle = new Bundle();
                                intent = new Intent(context, DiaryActivity.class);
                                bundle.putInt("velnenor.intent.extra.CLASS_ID", timeTableEntry.getClassId());
                                bundle.putString("velnenor.intent.extra.CLASS_NAME", timeTableEntry.getClassName());
                                bundle.putInt("velnenor.intent.extra.TEACHER_CLASS_ID", timeTableEntry.getTeacherClassId());
                                bundle.putInt("velnenor.intent.extra.SUBJECT", timeTableEntry.getSubjectId());
                                break;
                            case 4: //Attendance
                                bundle = new Bundle();
                                intent = new Intent(context, AttendanceActivity.class);
                                bundle.putInt("velnenor.intent.extra.TEACHER_CLASS_ID", timeTableEntry.getTeacherClassId());
                                bundle.putString("velnenor.intent.extra.SELECTED_DATE", dateText.getText().toString());
                                bundle.putString("velnenor.intent.extra.CLASS_NAME", timeTableEntry.getClassName());
                                bundle.putString("velnenor.intent.extra.SUBID", String.valueOf(timeTableEntry.getSubjectId()));
                                // Same rule as in showClassOptions: true only when dateText equals
                                // the day held in the calendar field.
                                bundle.putBoolean("velnenor.intent.extra.DATE", DateUtils.formatDate("MMM dd, yyyy", calendar.getTimeInMillis()).equalsIgnoreCase(dateText.getText().toString()));
                                if (timeTableEntry.isClassTeacher()) {
                                    bundle.putBoolean("extra_activity_from", true);
                                } else {
                                    bundle.putBoolean("extra_activity_from", false);
                                }
                                if (PrefUtils.isCoordinator(context)) {
                                    bundle.putString("velnenor.intent.extra.CALL_FROM", "coordinateClass");
                                }

                                break;
                            case 5: //Warning
                                // Unlike showClassOptions, these card launches pass only the
                                // teacher id and card type, with no admin flag.
                                startActivity(new Intent(context, StudentWarningCardListActivity.class)
                                        .putExtra("velnenor.intent.extra.TEACHER_ID", timeTableEntry.getTeacherId())
                                        .putExtra("velnenor.intent.extra.card_type", "W"));
                                break;

                            case 6: //Leave Application
                                // A false feature check returns from onAction after the toast, so
                                // the final start call is not reached.
                                if (PrefUtils.isFeatureAvailable(getActivity())) {
                                    bundle = new Bundle();
                                    intent = new Intent(context, LeaveApplicationsActivity.class);
                                    bundle.putInt("velnenor.intent.extra.TEACHER_ID", timeTableEntry.getTeacherId());
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.this_feature_not_available), Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                break;
                            case 7: //Admin Performance
                                bundle = new Bundle();
                                intent = new Intent(context, PerformanceTabActivity.class);
                                bundle.putString("velnenor.intent.extra.SUBJECT", timeTableEntry.getSubjectName());
                                bundle.putString("velnenor.intent.extra.CLASS_NAME", timeTableEntry.getClassName());
                                bundle.putString("velnenor.intent.extra.CLASS_ID", String.valueOf(timeTableEntry.getClassId()));
                                bundle.putString("velnenor.intent.extra.SUBID", String.valueOf(timeTableEntry.getSubjectId()));
                                bundle.putString("extra_activity_from", "teacherPerformance");
                                break;
                            case 8: //Appreciation
                                startActivity(new Intent(context, StudentWarningCardListActivity.class)
                                        .putExtra("velnenor.intent.extra.TEACHER_ID", timeTableEntry.getTeacherId())
                                        .putExtra("velnenor.intent.extra.card_type", "A"));
                                break;
                        }
                        break;
                    default:
                        // Any other tapped view opens the teacher's profile, and only for user
                        // type 1; the id is passed as a string.
                        if (PrefUtils.getUserType(getActivity()) == 1) {
                            startActivity(new Intent(getActivity(), TeacherProfileActivity.class)
                                    .putExtra("velnenor.intent.extra.TEACHER_ID", String.valueOf(timeTableEntry.getTeacherId())));
                        }
                        break;
                }

                // Bundle is always non-null whenever intent is, because every case that creates an
                // intent creates its bundle too.
                if (intent != null) {
                    startActivity(intent.putExtras(bundle));
                }
            }
        });
        // Periods list vertically, while the day strip above scrolls horizontally.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        previousWorkRecycler.setLayoutManager(mLayoutManager);
        previousWorkRecycler.setAdapter(timeTableAdapter);
        // Both requests are started back to back and run at the same time, each showing and later
        // dismissing the same progressDialog.
        loadTimetable();
        loadClasses();
    }

    /**
     * Fetches the list of classes for the picker behind the fab and replaces classList on success.
     * Without a network it only shows a toast and leaves classList as it was, so the fab then does
     * nothing until a later load succeeds.
     */
    private void loadClasses() {
        if (!core.network.NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog.show();

        try {
            JsonObject params = new JsonObject();
            params.addProperty("DbCon", PrefUtils.getDbCon(getActivity()));
            // A user of type 3 who is a coordinator sends their own id; everyone else sends -1.
            if (PrefUtils.getUserType(getActivity()) == 3 && PrefUtils.isCoordinator(getActivity())) {
                params.addProperty("Id", PrefUtils.getUserId(getActivity()));
            }else {
                params.addProperty("Id", -1);
            }

            // Runs on a background thread; the callbacks arrive later, possibly after the fragment
            // has been detached.
            ApiClient.getInstance(getActivity()).getApiService().getClasses(AppUtils.getAuthToken(getActivity()), params).enqueue(new retrofit2.Callback<JsonObject>() {

                @Override
                public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                    // Without this return, getActivity() and getString below would run on a
                    // detached fragment.
                    if (context == null) return;   // the screen was left before the reply came
                    // Each branch below dismisses the dialog before any toast, so it never stays
                    // open after a reply.
                    if (response.body() != null) {
                        if (response.isSuccessful()) {
                            // Only a "Success" status, compared case-insensitively, fills
                            // classList; otherwise the server's Message text is shown.
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                com.google.gson.JsonArray classArray = response.body().getAsJsonArray("Classes");
                                classList = new ArrayList<>();

                                GsonBuilder builder = new GsonBuilder();
                                // Lenient parsing plus the BooleanAdapter registered for primitive
                                // boolean fields lets each class object be mapped to ClassInfo.
                                builder.setLenient();
                                // Applies to primitive boolean fields only, since Boolean.TYPE is
                                // the primitive type.
                                builder.registerTypeAdapter(Boolean.TYPE, new BooleanAdapter());
                                com.google.gson.Gson gson = builder.create();

                                if (classArray.size() > 0) {
                                    for (int x = 0; x < classArray.size(); x++) {
                                        ClassInfo classInfo = gson.fromJson(classArray.get(x).getAsJsonObject(), ClassInfo.class);
                                        classList.add(classInfo);
                                    }
                                }

                                if(progressDialog != null){
                                    progressDialog.dismissDialog(getActivity());
                                }

                            } else {
                                if(progressDialog != null){
                                    progressDialog.dismissDialog(getActivity());
                                }
                                Toast.makeText(getActivity(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if(progressDialog != null){
                                progressDialog.dismissDialog(getActivity());
                            }
                            Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if(progressDialog != null){
                            progressDialog.dismissDialog(getActivity());
                        }
                        Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                    // Returns without touching the dialog once detached; onDestroy has already
                    // dismissed it by then.
                    if (context == null) return;
                    if(progressDialog != null){
                        progressDialog.dismissDialog(getActivity());
                    }
                    Toast.makeText(getActivity(), getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches every timetable entry for classId from one of two endpoints and rebuilds the week
     * strip around selectedDate. Every reply path closes the loading dialog: directly, or through
     * buildWeekStrip when entries arrive. Without a network it only shows a toast, and the shown
     * list stays as it was.
     */
    private void loadTimetable() {

        if (!core.network.NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        // Shown before the request; the class picker may already have shown it as well.
        progressDialog.show();

        try {
            JsonObject params = new JsonObject();
            params.addProperty("DbCon", PrefUtils.getDbCon(context));
            params.addProperty("ClassId", classId);
            // StudentId is sent only for the student endpoint; the class endpoint gets the class
            // id alone.
            if (!useClassTimetableApi) {
                params.addProperty("StudentId", PrefUtils.getStudentId(context));
            }

            // Both endpoints take the same auth token and params object and return the same JSON
            // shape, so one callback parses either reply.
            retrofit2.Call<JsonObject> call = useClassTimetableApi
                    ? ApiClient.getInstance(context).getApiService().getClassTimeTable(AppUtils.getAuthToken(getActivity()), params)
                    : ApiClient.getInstance(context).getApiService().getStudentTimeTable(AppUtils.getAuthToken(getActivity()), params);
            call.enqueue(new retrofit2.Callback<JsonObject>() {
                @Override
                public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                    // Detached fragments skip the reply entirely, so timeTableEntries and the
                    // views stay as they were.
                    if (context == null) return;
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            JsonObject body = response.body();
                            if (body.get("Status").getAsString().equalsIgnoreCase("Success")) {
                                // A JSON null TimeTableData changes nothing and falls through to
                                // the dismissal at the end, without a toast.
                                if (!body.get("TimeTableData").isJsonNull()) {
                                    com.google.gson.JsonArray timeTableArray = response.body().getAsJsonArray("TimeTableData");

                                    GsonBuilder builder = new GsonBuilder();
                                    builder.setLenient();
                                    builder.registerTypeAdapter(Boolean.TYPE, new BooleanAdapter());
                                    com.google.gson.Gson gson = builder.create();

                                    // Replaced before parsing, so an empty reply still clears
                                    // entries loaded earlier, for example for a previous class.
                                    timeTableEntries = new ArrayList<>();
                                    // With entries, buildWeekStrip both refilters and dismisses
                                    // the dialog, which is why this branch returns before the
                                    // shared dismissal below.
                                    if (timeTableArray.size() > 0) {
                                        for (int i = 0; i < timeTableArray.size(); i++) {
                                            TimeTableEntry timeTableEntry = gson.fromJson(timeTableArray.get(i).getAsJsonObject(), TimeTableEntry.class);
                                            timeTableEntries.add(timeTableEntry);
                                        }
                                        //Build Week Strip
                                        buildWeekStrip(context, selectedDate);
                                        previousWorkRecycler.setVisibility(View.VISIBLE);
                                        emptyView.setVisibility(View.GONE);
                                        return;
                                    }else {
                                        // The empty branch dismisses the dialog itself because the
                                        // return below skips the shared dismissal.
                                        if(progressDialog != null){
                                            progressDialog.dismissDialog(context);
                                        }
                                        // Hides the whole list and shows emptyView when the class
                                        // has no periods on any day.
                                        previousWorkRecycler.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.VISIBLE);
                                        return;
                                    }
                                }
                            } else {
                                Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                    }

                    // Reached on non-success statuses, error codes, a null body, and a null
                    // TimeTableData.
                    if(progressDialog != null){
                        progressDialog.dismissDialog(context);
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                    // Returns without toasting once detached, since getString needs an attached
                    // fragment.
                    if (context == null) return;
                    Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                    if(progressDialog != null){
                        progressDialog.dismissDialog(context);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the date picker at the real current date, not at the date already on screen; the
     * choice arrives in onDateSet.
     */
    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Gets this fragment as the listener, so the chosen date goes to onDateSet.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, year, month, day);
        // Casts the host to AppCompatActivity to reach its fragment manager, so the fragment must
        // be hosted by one.
        datePickerDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "Datepickerdialog");

        // Applied after show, on the dialog instance just created.
        AppUtils.setupDatePickerView(context, datePickerDialog);
    }


    /**
     * The fab opens the class picker, but only once loadClasses has filled classList with at least
     * one class; otherwise the tap does nothing.
     */
    @OnClick(R.id.fab)
    public void onClick(View v) {
        if (v.getId() == R.id.fab) {
            if (classList != null && classList.size() > 0) {
                FragmentManager ft = getActivity().getSupportFragmentManager();
                // The current classId is passed so the picker knows which class is active.
                ClassPickerDialog classPickerDialog = new ClassPickerDialog(getActivity(), classList, classId, "TimeTable", new ClassPickerDialog.OnClassPickedListener() {
                    @Override
                    public void onClassPicked(int position, String className) {
                        ((AllTeacherTimeTableActivity) getActivity()).getSupportActionBar().setTitle(className);
                        // The picker's first argument is stored as the class id both here and in
                        // the activity's static selectedClassId, so other code reading that field
                        // sees the change.
                        classId = position;
                        AllTeacherTimeTableActivity.selectedClassId = position;
                        // A reload keeps selectedDate, so the strip comes back on the same week
                        // for the new class.
                        if (core.network.NetworkUtils.isNetworkAvailable(context)) {
                            progressDialog.show();
                            loadTimetable();
                        } else {
                            Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Left empty; only onClassPicked changes state.
                    @Override
                    public void onItemSelected(int classId) {

                    }
                });
                classPickerDialog.show(ft, "");
            }
        }
    }

    /**
     * Dismisses the dialog while context is still set, since onDestroy runs before onDetach.
     */
    @Override
    public void onDestroy() {
        if(progressDialog != null){
            progressDialog.dismissDialog(context);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so pending network callbacks see null and return without touching views or
        // showing toasts.
        this.context = null;
    }

    /**
     * Item id 1 is the info icon added in onCreateOptionsMenu; it opens a bottom sheet with two
     * options. Every id is still passed on to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case 1:
                // The host must be an AppCompatActivity for this cast to work.
                FragmentManager ft = ((AppCompatActivity)context).getSupportFragmentManager();
                ArrayList<DialogMenuItem> dialogMenuItems = new ArrayList<>();
                dialogMenuItems.add(new DialogMenuItem(R.drawable.syllabus,"Syllbus","#bcbc51"));
                dialogMenuItems.add(new DialogMenuItem(R.drawable.homework,"Work","#aa6eab"));
                OptionsBottomSheet optionsBottomSheet = new OptionsBottomSheet(context, dialogMenuItems);
                optionsBottomSheet.show(ft, "");
                break;
        }
        // Passed on to super for every item, including id 1 after the sheet is shown.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked and the info icon never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for the loading dialog, toasts and requests; onCreateView runs after this, so the
        // dialog there gets a non-null context.
        this.context = context;
    }

    @SuppressLint("AlwaysShowAction")
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only user type 1 gets the icon-only info item; its id 1 is handled in onOptionsItemSelected.
        if (PrefUtils.getUserType(context) == 1) {
            // Empty title with an icon, always shown in the action bar.
            menu.add(Menu.NONE, 1, 1, "")
                    .setIcon(R.drawable.info)
                    .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
    }

    /**
     * Inflates the layout, finds the views, reads the arguments and sets the initial date state,
     * then calls setupRecyclerViews, which starts both network loads.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_all_teacher_timetable, container, false);
        // Called before the findViewById lookups below, which set the same view fields explicitly.
        bindViews(rootView);
        fab = rootView.findViewById(R.id.fab);
        dateText = rootView.findViewById(R.id.date);
        emptyView = rootView.findViewById(android.R.id.empty);
        timeRecycler = rootView.findViewById(R.id.recyclerTime);
        previousWorkRecycler = rootView.findViewById(R.id.recyclerPreviousWork);
        // Built once per view; both loads and the class picker show and dismiss this same
        // instance.
        progressDialog = new LoadingDialog(context, "Please wait...");
        // Without arguments, classId stays 0 and the class timetable endpoint is used.
        Bundle bundle = getArguments();
        if (bundle != null) {
            classId = bundle.getInt("velnenor.intent.extra.CLASS_ID");
            // Only the key's presence matters; its value is never read here.
            if (bundle.containsKey("velnenor.intent.extra.USER_TYPE")) {
                useClassTimetableApi = false;
            }
        }

        // User type 2 cannot switch classes, so the fab is hidden for it.
        if (PrefUtils.getUserType(getActivity()) == 2) {
            fab.setVisibility(View.GONE);
        } else {
            fab.setVisibility(View.VISIBLE);
        }

        //Set Today's Date
        dateText.setText(DateUtils.getCurrentDate("MMM dd, yyyy"));
        // Read from the same formatter as dateText just above, so isToday starts true unless the
        // day changes between the two calls.
        todayDate = DateUtils.getCurrentDate("MMM dd, yyyy");
        isToday = todayDate.equalsIgnoreCase(dateText.getText().toString());
        // The first strip is built around the current moment once the timetable arrives.
        selectedDate = new Date();
        // Last, because it needs the views, progressDialog, classId and useClassTimetableApi to be
        // set.
        setupRecyclerViews();
        return rootView;
    }
}

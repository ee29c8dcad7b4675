/*
 * Shows a teacher's weekly timetable. On create it binds the views, shows today's date and
 * requests all timetable entries from the API once. When a non-empty response arrives it builds a
 * seven-day strip for the week that holds the selected date, and it lists the entries whose
 * weekday matches that date, sorted by start time. The date picker and taps on the strip update
 * mTxtDate and isDateValid, then rebuild the strip and the list from the entries already loaded.
 * An entry's menu opens a bottom sheet whose options start other screens, passing ids from that
 * entry, the teacher id and the date flag in a Bundle.
 */
package com.velnenor.ui;

import android.annotation.SuppressLint;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velnenor.R;
import com.velnenor.adapter.AdapterHorizontalList;
import com.velnenor.adapter.BooleanAdapter;
import com.velnenor.adapter.TimetableAdapter;
import com.velnenor.api.ApiClient;
import com.velnenor.dialog.TeacherTimetableDialog;
import com.velnenor.model.DayItem;
import com.velnenor.model.DialogMenuItem;
import com.velnenor.model.TimetableEntry;
import com.velnenor.ui.widget.OptionsBottomSheet;
import com.velnenor.utils.AppUtils;
import com.velnenor.utils.DateUtils;
import com.velnenor.utils.LoadingDialog;
import com.velnenor.utils.PrefUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TimeTableActivity extends core.ui.base.BaseActivity {


    /**
     * Horizontal strip of seven day cells. It gets a new AdapterHorizontalList each time
     * loadWeekDays runs.
     */
    @BindView(R.id.recyclerViewTime)
    RecyclerView mRecyclerViewTime;

    /**
     * Vertical list of the entries for the chosen weekday. It is backed by adapter, which
     * filterEntriesByDay refills.
     */
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Shown when the chosen day has no entries, when the server returns an empty array, or when
     * entries are not loaded yet and a day is filtered.
     */
    @BindView(R.id.tv_txt_empty)
    TextView mTxtEmpty;

    /**
     * Holds the selected date as "MMM dd, yyyy" text. That text is sent as the SELECTED_DATE extra
     * and parsed again whenever isDateValid is recomputed.
     */
    @BindView(R.id.tv_txt_date)
    TextView mTxtDate;

    /**
     * Row adapter created in onCreate. filterEntriesByDay clears it and refills it for each day
     * change.
     */
    private TimetableAdapter adapter;

    private LoadingDialog progressDialog;

    /**
     * Read from the TEACHER_ID extra. getInt yields 0 when the key is absent, and it stays 0 when
     * there are no extras at all. It is sent in the request only for user type 1.
     */
    int teacherId;

    /**
     * Set only in onCreate from the text shown at start, so the strip built after the fetch
     * response always centres on that first date.
     */
    private Date selectedDate;

    /**
     * Stays null until a Success response with non-null TimeTableData arrives; each such response
     * replaces it with a new list. Filtering reads this list and never refetches.
     */
    private ArrayList<TimetableEntry> timetableEntries;

    /**
     * True when the shown date is today or earlier, recomputed on each date change. The attendance
     * paths force it to true for user type 1, and it stays true until the next date change.
     */
    boolean isDateValid = false;

    /**
     * Keeps the last date picked in the picker, so the picker reopens on that day. It starts at
     * the current moment.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Built by formatting today and parsing it with the same pattern mTxtDate uses, so it compares
     * equal to a date parsed from that text on the same day.
     */
    Date todayDate = null;
    String todayString;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields, so it must run before any of them is used below.
        ButterKnife.bind(this);

        // The up arrow sends android.R.id.home, which onOptionsItemSelected handles by finishing
        // the activity.
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable
                    (this, R.drawable.ic_up));
        }

        mRecyclerView.setHasFixedSize(true);
        mRecyclerViewTime.setHasFixedSize(true);


        // The strip gets its layout here, but its adapter only arrives when loadWeekDays runs
        // after a non-empty response or a date pick.
        mRecyclerViewTime.setLayoutManager(new LinearLayoutManager
                (this, LinearLayoutManager.HORIZONTAL, false));
        mTxtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });


        // Dispatches on the id of the tapped child view. Each branch fills mBundle with ids taken
        // from this row's entry. Branches that break fall through to the shared DATE put after the
        // switch; branches that return skip it.
        adapter = new TimetableAdapter(new TimetableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, TimetableEntry entry, int position) {
                Bundle mBundle = new Bundle();

                switch (view.getId()) {

                    // For user type 1 this sets the isDateValid field to true, not just the extra,
                    // so later screens also see true. extra_activity_from is false for user type 1
                    // and true otherwise.
                    case R.id.btn_attendance:
                        Intent attendanceIntent = new Intent(TimeTableActivity.this, AttendanceActivity.class);
                        mBundle.putInt("velnenor.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        mBundle.putString("velnenor.intent.extra.SELECTED_DATE", mTxtDate.getText().toString());
                        mBundle.putString("velnenor.intent.extra.CLASS_NAME", entry.getClassName());
                        mBundle.putInt("velnenor.intent.extra.CLASS_ID", entry.getClassId());
                        mBundle.putString("velnenor.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                        if(PrefUtils.getUserType(TimeTableActivity.this)==1){
                            isDateValid=true;
                        }
                        mBundle.putBoolean("velnenor.intent.extra.DATE", isDateValid);
                        if(PrefUtils.getUserType(TimeTableActivity.this)==1){
                            mBundle.putBoolean("extra_activity_from", false);
                        }else {
                            mBundle.putBoolean("extra_activity_from", true);
                        }
                        mBundle.putString("velnenor.intent.extra.CALL_FROM","Dashboard");
                        return;

                    // Breaks rather than returns, so the DATE flag is added after the switch.
                    case R.id.btn_homework:
                        Intent homeworkIntent = new Intent(TimeTableActivity.this, HomeworkTabActivity.class);
                        mBundle.putInt("velnenor.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        mBundle.putString("velnenor.intent.extra.CLASS_NAME", entry.getClassName());
                        mBundle.putString("velnenor.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                        break;

                    case R.id.btn_notice:
                        Intent noticeIntent = new Intent(TimeTableActivity.this, NoticeTabActivity.class);
                        mBundle.putInt("velnenor.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        mBundle.putInt("velnenor.intent.extra.CLASS_ID", entry.getClassId());
                        mBundle.putString("velnenor.intent.extra.SELECTED_DATE", mTxtDate.getText().toString());
                        mBundle.putString("velnenor.intent.extra.CLASS_NAME", entry.getClassName());
                        mBundle.putString("velnenor.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                        mBundle.putString("velnenor.intent.extra.USer_TEACHER_ID", String.valueOf(entry.getUserTeacherId()));
                        break;
                    case R.id.btn_syllabus:
                        Intent syllabusIntent = new Intent(TimeTableActivity.this, SyllabusCoveredNextScreen.class);
                        mBundle.putInt("velnenor.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        mBundle.putInt("velnenor.intent.extra.CLASS_ID", entry.getClassId());
                        mBundle.putInt("velnenor.intent.extra.SUBJECT", entry.getSubjectId());
                        mBundle.putString("velnenor.intent.extra.CLASS_NAME", entry.getClassName() + "-" + entry.getSubjectName());
                        break;
                    // Here position selects an option number rather than a row. Options 1 and 2
                    // break out to the DATE put, options 3, 5, 6 and 7 return, and any other
                    // number returns with nothing filled.
                    case R.id.img_dot:
                        switch (position) {
                            case 1:
                                Intent syllabusIntent1 = new Intent(TimeTableActivity.this, SyllabusCoveredNextScreen.class);
                                mBundle.putInt("velnenor.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                                mBundle.putInt("velnenor.intent.extra.CLASS_ID", entry.getClassId());
                                mBundle.putInt("velnenor.intent.extra.SUBJECT", entry.getSubjectId());
                                mBundle.putString("velnenor.intent.extra.CLASS_NAME", entry.getClassName() + "-" + entry.getSubjectName());
                                break;
                            case 2:
                                Intent noticeIntent1 = new Intent(TimeTableActivity.this, NoticeTabActivity.class);
                                mBundle.putInt("velnenor.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                                mBundle.putInt("velnenor.intent.extra.CLASS_ID", entry.getClassId());
                                mBundle.putString("velnenor.intent.extra.SELECTED_DATE", mTxtDate.getText().toString());
                                mBundle.putString("velnenor.intent.extra.CLASS_NAME", entry.getClassName());
                                mBundle.putString("velnenor.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                                mBundle.putString("velnenor.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                                mBundle.putString("velnenor.intent.extra.USer_TEACHER_ID", String.valueOf(entry.getUserTeacherId()));
                                mBundle.putBoolean(AppUtils.EXTRA_NOTICE_PERMISSION, entry.hasNoticePermission());
                                mBundle.putString("extra_activity_from", "AdminTeacher");
                                mBundle.putString("extra_activity_from", "AdminTeacherNotice");
                                break;
                            case 3:
                                Intent diaryIntent1 = new Intent(TimeTableActivity.this, DiaryActivity.class);
                                mBundle.putInt("velnenor.intent.extra.CLASS_ID", entry.getClassId());
                                mBundle.putString("velnenor.intent.extra.CLASS_NAME", entry.getClassName());
                                mBundle.putInt("velnenor.intent.extra.SUBJECT", entry.getSubjectId());
                                mBundle.putInt("velnenor.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());

                                return;
                            case 5:
                                Intent studentIntent = new Intent(TimeTableActivity.this, StudentWarningCardListActivity.class);
                                studentIntent.putExtra("velnenor.intent.extra.card_type", "W");
                                studentIntent.putExtra("velnenor.intent.extra.TEACHER_ID", teacherId);

                                return;
                            case 6:
                                // Puts all ids into its own Bundle as strings, unlike the int
                                // extras in the other branches.
                                Bundle performanceBundle = new Bundle();
                                Intent performance_intent = new Intent(TimeTableActivity.this, PerformanceTabActivity.class);
                                performanceBundle.putString("velnenor.intent.extra.SUBJECT", entry.getSubjectName());
                                performanceBundle.putString("velnenor.intent.extra.CLASS_NAME", entry.getClassName());
                                performanceBundle.putString("velnenor.intent.extra.CLASS_ID", String.valueOf(entry.getClassId()));
                                performanceBundle.putString("velnenor.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                                performanceBundle.putString("extra_activity_from", "teacherPerformance");
                                return;
                            case 7:
                                Intent studentIntent1 = new Intent(TimeTableActivity.this, StudentWarningCardListActivity.class);
                                studentIntent1.putExtra("velnenor.intent.extra.card_type", "A");
                                studentIntent1.putExtra("velnenor.intent.extra.TEACHER_ID", teacherId);

                                return;
                            default:
                                return;
                        }
                        break;

                    // Opens the bottom sheet built from this entry's own option list.
                    case R.id.img_menu:
                        showEntryOptions(entry);
                        return;

                    default:
                        return;
                }

                // Reached only through the branches that end in break: homework, notice, syllabus,
                // and img_dot options 1 and 2.
                mBundle.putBoolean("velnenor.intent.extra.DATE", isDateValid);

            }

        });

        // When no name extra is given, the title is the plain "Time Table". When extras are
        // missing altogether, the title is not set here.
        if (getIntent().getExtras() != null) {
            teacherId = getIntent().getExtras().getInt("velnenor.intent.extra.TEACHER_ID");
            if (getIntent().getExtras().containsKey("velnenor.intent.extra.name")) {
                getSupportActionBar().setTitle("Time Table - " + getIntent().getExtras().getString("velnenor.intent.extra.name"));
            } else {
                getSupportActionBar().setTitle("Time Table");
            }
        }


        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(TimeTableActivity.this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        // The screen starts on today, so the first filter and the first strip use the current
        // weekday.
        mTxtDate.setText(DateUtils.getCurrentDate("MMM dd, yyyy"));

            // Captured once in onCreate. Every later isDateValid check compares the shown date
            // against these values.
            todayString = DateUtils.getCurrentDate("MMM dd, yyyy");
            todayDate = DateUtils.parseDate("MMM dd, yyyy", DateUtils.getCurrentDate("MMM dd, yyyy"));
            // At start the shown text equals todayString, so isDateValid begins as true.
            isDateValid = todayString.equalsIgnoreCase(mTxtDate.getText().toString());
            isDateValid = todayDate.equals(DateUtils.parseDate("MMM dd, yyyy", DateUtils.getCurrentDate("MMM dd, yyyy")));

        // Parsing the shown text gives the same day as todayDate. This is the date used to build
        // the strip once the response arrives.
        selectedDate = DateUtils.parseDate("MMM dd, yyyy", mTxtDate.getText().toString());
        // Created before the request so both callbacks, and onDestroy, can dismiss it.
        progressDialog = new LoadingDialog(this, "Please wait...");

        // Without a network no request is sent. timetableEntries stays null and the strip is never
        // built until a date is picked.
        if (core.network.NetworkUtils.isNetworkAvailable(this)) {
            progressDialog.show();
            fetchTimetable();
        } else {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Maps the option id from the sheet to a target screen. 1 is attendance, 2 homework, 3 notice,
     * 4 syllabus, 5 diary, 6 and 7 warning-card lists, and 8 performance. An id outside 1..8
     * leaves optionIntent null, so nothing starts.
     */
    private void showEntryOptions(TimetableEntry entry) {
        androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
        TeacherTimetableDialog optionsBottomSheet = new TeacherTimetableDialog(this, entry.getOptions(), new TeacherTimetableDialog.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int itemId) {
                Intent optionIntent = null;
                Bundle bundle = new Bundle();
                switch (itemId) {

                    case 1:
                        optionIntent = new Intent(TimeTableActivity.this, AttendanceActivity.class);
                        bundle.putInt("velnenor.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putString("velnenor.intent.extra.SELECTED_DATE", mTxtDate.getText().toString());
                        bundle.putString("velnenor.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putInt("velnenor.intent.extra.CLASS_ID", entry.getClassId());
                        bundle.putString("velnenor.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                        // This writes to the field, so a type 1 user keeps isDateValid true for
                        // the other options until the date changes again.
                        if(PrefUtils.getUserType(TimeTableActivity.this)==1){
                            isDateValid=true;
                        }
                        bundle.putBoolean("velnenor.intent.extra.DATE", isDateValid);
                        if(PrefUtils.getUserType(TimeTableActivity.this)==1){
                            bundle.putBoolean("extra_activity_from", false);
                        }else {
                            bundle.putBoolean("extra_activity_from", true);
                        }
                        bundle.putString("velnenor.intent.extra.CALL_FROM","Dashboard");
                        break;

                    case 2:
                        optionIntent = new Intent(TimeTableActivity.this, HomeworkTabActivity.class);
                        bundle.putInt("velnenor.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putString("velnenor.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putString("velnenor.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                        // The flag tells the homework screen whether the shown date is today or
                        // earlier.
                        bundle.putBoolean("velnenor.intent.extra.DATE", isDateValid);
                        break;

                    case 3:
                        optionIntent = new Intent(TimeTableActivity.this, NoticeTabActivity.class);
                        bundle.putInt("velnenor.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putInt("velnenor.intent.extra.CLASS_ID", entry.getClassId());
                        bundle.putString("velnenor.intent.extra.SELECTED_DATE", mTxtDate.getText().toString());
                        bundle.putString("velnenor.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putString("velnenor.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                        bundle.putString("velnenor.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                        bundle.putString("velnenor.intent.extra.USer_TEACHER_ID", String.valueOf(entry.getUserTeacherId()));
                        bundle.putBoolean(AppUtils.EXTRA_NOTICE_PERMISSION, entry.hasNoticePermission());
                        bundle.putString("extra_activity_from", "AdminTeacher");
                        bundle.putString("extra_activity_from", "AdminTeacherNotice");
                        bundle.putBoolean("velnenor.intent.extra.DATE", isDateValid);
                        break;

                    case 4:
                        optionIntent = new Intent(TimeTableActivity.this, SyllabusCoveredNextScreen.class);
                        bundle.putInt("velnenor.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putInt("velnenor.intent.extra.CLASS_ID", entry.getClassId());
                        bundle.putInt("velnenor.intent.extra.SUBJECT", entry.getSubjectId());
                        bundle.putString("velnenor.intent.extra.CLASS_NAME", entry.getClassName() + "-" + entry.getSubjectName());
                        bundle.putBoolean("velnenor.intent.extra.DATE",isDateValid);
                        break;

                    case 5:
                        optionIntent = new Intent(TimeTableActivity.this, DiaryActivity.class);
                        bundle.putInt("velnenor.intent.extra.CLASS_ID", entry.getClassId());
                        bundle.putString("velnenor.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putInt("velnenor.intent.extra.SUBJECT", entry.getSubjectId());
                        bundle.putInt("velnenor.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        break;

                    case 6:
                        // Options 6 and 7 put their extras straight on the intent and leave the
                        // Bundle empty; only card_type differs, "W" here and "A" in option 7.
                        // is_admin is true exactly when the user type is 1.
                        optionIntent = new Intent(TimeTableActivity.this, StudentWarningCardListActivity.class);
                        optionIntent.putExtra("velnenor.intent.extra.TEACHER_ID", teacherId);
                        optionIntent.putExtra("velnenor.intent.extra.SUBID", entry.getSubjectId());
                        optionIntent.putExtra("velnenor.intent.extra.CLASS_ID", entry.getClassId());
                        optionIntent.putExtra("velnenor.intent.extra.card_type", "W");
                        if(PrefUtils.getUserType(TimeTableActivity.this)==1){
                            optionIntent.putExtra("velnenor.intent.extra.is_admin", true);
                        }else {
                            optionIntent.putExtra("velnenor.intent.extra.is_admin", false);
                        }

                        break;

                    case 7:
                        optionIntent = new Intent(TimeTableActivity.this, StudentWarningCardListActivity.class);
                        optionIntent.putExtra("velnenor.intent.extra.TEACHER_ID", teacherId);
                        optionIntent.putExtra("velnenor.intent.extra.SUBID", entry.getSubjectId());
                        optionIntent.putExtra("velnenor.intent.extra.CLASS_ID", entry.getClassId());
                        optionIntent.putExtra("velnenor.intent.extra.card_type", "A");
                        if(PrefUtils.getUserType(TimeTableActivity.this)==1){
                            optionIntent.putExtra("velnenor.intent.extra.is_admin", true);
                        }else {
                            optionIntent.putExtra("velnenor.intent.extra.is_admin", false);
                        }

                        break;

                    case 8:

                        // This screen receives class and subject ids as strings, plus the subject
                        // name under the SUBJECT key.
                        optionIntent = new Intent(TimeTableActivity.this, PerformanceTabActivity.class);
                        bundle.putString("velnenor.intent.extra.SUBJECT", entry.getSubjectName());
                        bundle.putString("velnenor.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putString("velnenor.intent.extra.CLASS_ID", String.valueOf(entry.getClassId()));
                        bundle.putString("velnenor.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                        bundle.putString("extra_activity_from", "teacherPerformance");
                        break;
                }

                if (optionIntent != null) {
                    // putExtras merges the Bundle into any extras already on the intent, so
                    // options 6 and 7 keep their direct extras.
                    startActivity(optionIntent.putExtras(bundle));
                }
            }
        });
        optionsBottomSheet.show(fm, "");
    }

    /**
     * Posts DbCon and TeacherId with the stored token and handles the reply asynchronously. User
     * type 1 sends the teacherId read from the extras; other users send the teacher id stored in
     * preferences. Retrofit on Android delivers the callbacks on the main thread, so they can
     * touch views directly.
     */
    private void fetchTimetable() {

        JsonObject params = new JsonObject();
        params.addProperty("DbCon", PrefUtils.getDbCon(this));
        if(PrefUtils.getUserType(this)==1){
            params.addProperty("TeacherId", teacherId);
        }else {
            params.addProperty("TeacherId", PrefUtils.getTeacherId(this));
        }

        Call<JsonObject> call = ApiClient.getInstance(this).getApiService().getTimeTable(AppUtils.getToken(this), params);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.isSuccessful() && response.body() != null) {
                    // A Success status with a non-null TimeTableData array loads entries. Any
                    // other status shows the server's Message field instead.
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        // When TimeTableData is JSON null, nothing is loaded, the empty text is
                        // not shown, and only the dialog is dismissed.
                        if (!response.body().get("TimeTableData").isJsonNull()) {

                            JsonArray jsonArray = response.body().getAsJsonArray("TimeTableData");
                            // Lenient parsing, with BooleanAdapter handling boolean fields, so
                            // each element maps to a TimetableEntry.
                            Gson gson = new GsonBuilder().setLenient().registerTypeAdapter(boolean.class, new BooleanAdapter()).create();
                            timetableEntries = new ArrayList<>();
                            // A non-empty array parses every element, then builds the strip for
                            // selectedDate, which also filters the list. An empty array leaves
                            // timetableEntries empty and only shows the empty text.
                            if (jsonArray.size() > 0) {

                                for (int t = 0; t < jsonArray.size(); t++) {
                                    TimetableEntry entry = gson.fromJson(jsonArray.get(t).getAsJsonObject(), TimetableEntry.class);
                                    timetableEntries.add(entry);
                                }
                                loadWeekDays(TimeTableActivity.this, selectedDate);
                            } else {
                                mTxtEmpty.setVisibility(View.VISIBLE);
                            }

                        }
                    } else {
                        Toast.makeText(TimeTableActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Covers HTTP error codes and a successful response with no body; the HTTP
                    // status message is shown.
                    Toast.makeText(TimeTableActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }

                // Runs after every branch of onResponse, so the dialog is closed whatever the body
                // contained.
                if (progressDialog != null) {
                    progressDialog.dismissSafely(TimeTableActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(TimeTableActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.dismissSafely(TimeTableActivity.this);
                }
            }
        });
    }

    /**
     * Layout resource the base activity uses for this screen.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_timetable;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog does not outlive the activity when a request is still
        // running.
        if (progressDialog != null) progressDialog.dismissSafely(this);
    }

    /**
     * Returning true keeps the options menu that the superclass builds.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        return true;
    }

    /**
     * Home closes the screen. Item id 1 opens a two-entry OptionsBottomSheet. Every path still
     * reaches the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;

            case 1:
                androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
                ArrayList<DialogMenuItem> item1 = new ArrayList<>();

                item1.add(new DialogMenuItem(R.drawable.attendance, "Attendance", "#FA8072"));
                item1.add(new DialogMenuItem(R.drawable.homework, "Work", "#aa6eab"));
                OptionsBottomSheet optionsBottomSheet = new OptionsBottomSheet(this,item1);
                optionsBottomSheet.show(fm, "");
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds seven DayItems from the first day of the week that contains selectedDate, filters the
     * list by selectedDate's weekday, then installs a new strip adapter. Example: with Sunday as
     * the locale's first day and Wednesday the 10th selected, the cells are Sunday 7 to Saturday
     * 13. A tap on a cell calls this method again with that day.
     */
    public void loadWeekDays(final Context ctx, Date selectedDate) {


        List<DayItem> items = new ArrayList<>();

        for (int n = 0; n <= 6; n++) {
            // A fresh Calendar each pass keeps the set and add below from piling up across
            // iterations.
            Calendar cal = Calendar.getInstance();
            cal.setTime(selectedDate);
            // Setting DAY_OF_WEEK moves to the first day of the same week; adding n then steps
            // forward n days, across month or year ends if needed.
            cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
            cal.add(Calendar.DAY_OF_YEAR, n);
            Date mDate = cal.getTime();
            String dayOfTheWeek = (String) DateFormat.format("EEE", mDate);
            String day = (String) DateFormat.format("dd", mDate);
            // The same day-of-month from selectedDate goes into every cell, so the adapter can
            // compare it with each cell's own day.
            String date = (String) DateFormat.format("dd", selectedDate);

            items.add(new DayItem(dayOfTheWeek, day, date, cal.getTimeInMillis()));
        }

        // The locale's short weekday name, such as "Wed", which filterEntriesByDay matches against
        // the first three letters of each entry's day name.
        String dateSelected = (String) DateFormat.format("EEE", selectedDate);
        filterEntriesByDay(dateSelected);
        AdapterHorizontalList mAdapter = new AdapterHorizontalList(ctx, mRecyclerViewTime, new AdapterHorizontalList.OnItemClickListener() {
            @Override
            public void onItemClick(View view, DayItem item, int position) {
                // The tapped cell's millis become the shown date, in the same pattern used
                // everywhere else.
                mTxtDate.setText(DateUtils.formatDate("MMM dd, yyyy", item.timeInMillis));

                isDateValid =todayString.equalsIgnoreCase(mTxtDate.getText().toString());
                // valid when the chosen day is today or earlier
                isDateValid =(todayDate.equals(DateUtils.parseDate("MMM dd, yyyy", mTxtDate.getText().toString())) || todayDate.after(DateUtils.parseDate("MMM dd, yyyy", mTxtDate.getText().toString())));

                // Highlights the tapped cell right away; the strip is rebuilt by loadWeekDays just
                // below.
                final TextView txtDate = view.findViewById(R.id.txtDate);
                txtDate.setTextColor(AppUtils.getColor(ctx, android.R.color.white));
                txtDate.setBackgroundColor(AppUtils.getColor(ctx, R.color.theme_primary));
                // loadWeekDays filters again with the tapped date's weekday, which gives the same
                // list.
                filterEntriesByDay(item.dayName);
                loadWeekDays(getApplicationContext(), new Date(item.timeInMillis));
            }
        });

        mAdapter.setItems(items);
        mRecyclerViewTime.setAdapter(mAdapter);
    }

    /**
     * Removes any earlier picker found by the "date_dialog" tag before showing a new one, so only
     * one is open. The picker opens on the date held in calendar.
     */
    private void showDatePicker() {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("date_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        DatePickerDialog cdp = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                Calendar newDate = Calendar.getInstance();
                newDate.set(Calendar.YEAR, year);
                newDate.set(Calendar.MONTH, monthOfYear);
                newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // calendar is updated before the session check, so the next picker opens on this
                // day even when the day is rejected.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // Formatting and parsing with the display pattern gives a date at the same time of
                // day as todayDate, so the equals and after checks below work by calendar day.
                String selectedDate = DateUtils.formatDate("MMM dd, yyyy", calendar.getTimeInMillis());

                Date date = DateUtils.parseDate("MMM dd, yyyy", selectedDate);
                // Dates outside the session only show a toast; the shown date, the strip and the
                // list stay as they were.
                if (AppUtils.isDateInSession(date, TimeTableActivity.this)) {
                    mTxtDate.setText(selectedDate);

                    isDateValid =todayString.equalsIgnoreCase(mTxtDate.getText().toString());
                    // For example, with today on Mar 10, picking Mar 9 gives true through after()
                    // and Mar 11 gives false.
                    isDateValid =(todayDate.equals(DateUtils.parseDate("MMM dd, yyyy", mTxtDate.getText().toString())) || todayDate.after(DateUtils.parseDate("MMM dd, yyyy", mTxtDate.getText().toString())));

                    // Rebuilds the strip around the picked day and filters the list by its
                    // weekday, using the entries already loaded.
                    loadWeekDays(TimeTableActivity.this, date);

                } else {
                    Toast.makeText(TimeTableActivity.this, "Time table is not available for this session.", Toast.LENGTH_SHORT).show();

                }
            }
        }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        cdp.show(ft, "date_dialog");
        AppUtils.setupDatePicker(this, cdp);
    }

    /**
     * Clears the list, keeps the entries whose day name's first three characters appear in the
     * given weekday text, sorts them by start time and shows them. Example: "Wednesday" gives
     * "Wed", which "Wed" contains. A shorter name such as "We" also matches. The check is
     * case-sensitive, so "WED" does not match "Wed".
     */
    private void filterEntriesByDay(String date) {

        ArrayList<TimetableEntry> itemsPerDay = new ArrayList<>();
        // The list is emptied first, so a day with no matches shows no stale rows.
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }

        // When nothing is loaded yet, the list stays cleared and only the empty text appears
        // below.
        if (timetableEntries != null && timetableEntries.size() > 0) {

            for (int i = 0; i < timetableEntries.size(); i++) {
                // Each match is logged under the "TimetableActivity" tag.
                String entryDay = timetableEntries.get(i).getDayName();
                Log.e("TimetableActivity", entryDay.substring(0, Math.min(entryDay.length(), 3)) + "");
                if (date.contains(entryDay.substring(0, Math.min(entryDay.length(), 3)))) {
                    itemsPerDay.add(timetableEntries.get(i));
                }
            }


            // Orders by start time only when both entries have a period time. Otherwise it returns
            // 0, and the stable sort keeps such entries in the order the server sent them.
            Comparator<TimetableEntry> startTimeComparator = new Comparator<TimetableEntry>() {

                @Override
                public int compare(TimetableEntry s1, TimetableEntry s2) {
                    if (s1.getPeriodTime() != null && s2.getPeriodTime() != null) {
                        return s1.getStartTime().compareTo(s2.getStartTime());
                    }
                    return 0;
                }
            };

            Collections.sort(itemsPerDay, startTimeComparator);
            adapter.setItems(itemsPerDay);
            adapter.notifyDataSetChanged();
            mTxtEmpty.setVisibility(View.GONE);
        }

        // Covers both an unloaded list and a day with no matching entries.
        if (itemsPerDay.size() == 0) {
            mTxtEmpty.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Shows which teachers are free on a chosen weekday, starting with today. onCreate preselects the
 * spinner entry whose name matches the current English day name, keeps its 1-based position in
 * weekDay, builds the list adapter and loads that day. Later spinner selections reload only when
 * the day actually changes. loadFreeTeachers clears the list and posts the database connection and
 * day id to the free-teachers endpoint. On success it fills the adapter or shows the no-record
 * layout, and it dismisses the loading dialog in both response callbacks.
 */
package com.velnenor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velnenor.R;
import com.velnenor.adapter.BooleanAdapter;
import com.velnenor.adapter.FreeTeacherAdapter;
import com.velnenor.api.ApiClient;
import com.velnenor.model.FreeTeacher;
import com.velnenor.utils.AppUtils;
import com.velnenor.utils.LoadingDialog;
import com.velnenor.utils.PrefUtils;

import core.ui.base.BaseActivity;
import core.network.NetworkUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FreeTeachersActivity extends BaseActivity {
    @BindView(R.id.spinDays)
    Spinner mSpnDays;
    @BindView(R.id.recyclerFreeTeachers)
    RecyclerView mRecyclerTeachers;
    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;
    /**
     * 1-based index into Days_array of the day shown. It is 0 until onCreate finds today's name,
     * and stays 0 if no entry matches.
     */
    private int weekDay = 0;
    private LoadingDialog loadingDialog;
    private FreeTeacherAdapter freeTeacherAdapter;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_free_teachers;
    }

    public String getCurrentDayName() {
        // A fixed English locale keeps the full day name, such as "Monday", independent of the
        // device language before it is compared against Days_array.
        DateFormat dateFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        Date date = new Date();
        return dateFormat.format(date);
    }

    public void loadFreeTeachers(int day_id){
        // Offline, only a toast is shown: no request is made and the current list is not cleared.
        if (!NetworkUtils.isNetworkAvailable(this))
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        else {
            loadingDialog.show();
            // The list is cleared before the request, so on a failed or non-success reply it stays
            // empty rather than showing the previous day's teachers.
            freeTeacherAdapter.clear();
            freeTeacherAdapter.notifyDataSetChanged();
            JsonObject params = new JsonObject();
            params.addProperty("DbCon", PrefUtils.getDbConnection(this));
            // Id is the 1-based weekday; for example, the third spinner entry sends 3.
            params.addProperty("Id", day_id);

            ApiClient.getInstance(this).getApiService().getFreeTeachers(AppUtils.getAuthToken(this), params).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        JsonObject res = response.body();
                        // A reply whose Status is anything but "Success" (ignoring case) changes
                        // no views; the list was already cleared above.
                        if (res.get("Status").getAsString().equalsIgnoreCase("Success")) {
                            JsonArray jArrayFreeTeachers = res.get("FreeTeachersInfo").getAsJsonArray();
                            if (jArrayFreeTeachers != null && jArrayFreeTeachers.size() > 0) {
                                ArrayList<FreeTeacher> freeteacherList = new ArrayList<>();
                                // Lenient parsing, with BooleanAdapter registered for primitive
                                // boolean, means FreeTeacher's boolean fields are converted by
                                // that adapter rather than by Gson's default handling.
                                GsonBuilder gsonBuilder = new GsonBuilder();
                                gsonBuilder.setLenient();
                                gsonBuilder.registerTypeAdapter(boolean.class, new BooleanAdapter());
                                Gson gson = gsonBuilder.create();
                                for (int i = 0; i < jArrayFreeTeachers.size(); i++) {
                                    freeteacherList.add(gson.fromJson(response.body().get("FreeTeachersInfo").getAsJsonArray().get(i).getAsJsonObject(), FreeTeacher.class));
                                }
                                freeTeacherAdapter.addAll(freeteacherList);
                                mLayoutNoRecord.setVisibility(View.GONE);
                                mRecyclerTeachers.setVisibility(View.VISIBLE);
                            } else {
                                // An empty array shows the no-record layout in place of the list.
                                mLayoutNoRecord.setVisibility(View.VISIBLE);
                                mRecyclerTeachers.setVisibility(View.GONE);
                            }
                        }

                    } else
                        Toast.makeText(FreeTeachersActivity.this, response.message(), Toast.LENGTH_SHORT).show();

                    // The dialog is dismissed after every response, successful or not, and
                    // onFailure below does the same.
                    if (loadingDialog != null)
                        loadingDialog.dismissDialog(FreeTeachersActivity.this);
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    Activity activity = FreeTeachersActivity.this;
                    Toast.makeText(activity, activity.getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                    if (loadingDialog != null)
                        loadingDialog.dismissDialog(FreeTeachersActivity.this);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        loadingDialog = new LoadingDialog(this, "Please wait...");
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
            getSupportActionBar().setTitle("Free Teachers");
        }
        mRecyclerTeachers.setHasFixedSize(true);
        String[] daysArray = getResources().getStringArray(R.array.Days_array);
        // Example: if today's name equals entry 2 of Days_array, the spinner is set to index 2 and
        // weekDay becomes 3. The selection is made before the listener is attached.
        for (int i = 0; i < daysArray.length; i++) {
            if(daysArray[i].equalsIgnoreCase(getCurrentDayName())){
                mSpnDays.setSelection(i);
                weekDay = i+1;
                break;
            }
        }
        mSpnDays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A Spinner reports its current selection once after layout; because weekDay
                // already matches that position, the guard skips a second load of the same day. If
                // today was not found, weekDay is 0, so that first callback sets it to 1 and loads
                // again.
                if (weekDay != position+1) {
                    weekDay = position+1;
                    loadFreeTeachers(weekDay);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Item clicks do nothing. The adapter has to exist before the first loadFreeTeachers call
        // below, which clears and then fills it.
        freeTeacherAdapter = new FreeTeacherAdapter(new FreeTeacherAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, FreeTeacher bean) {

            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerTeachers.setLayoutManager(mLayoutManager);
        mRecyclerTeachers.setAdapter(freeTeacherAdapter);

        // Initial load for today, or for day 0 when today's name was not in Days_array.
        loadFreeTeachers(weekDay);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog in case a request is still pending when the activity is destroyed.
        if (loadingDialog != null)
            loadingDialog.dismissDialog(this);
    }
}

/*
 * Shows one student's test results grouped by subject and opens a subject's tests on tap. onCreate
 * binds the views, installs a single adapter and then, only when a network is available, calls
 * loadTests. The request's success callback hands the returned test list to showSubjects.
 * showSubjects rebuilds the subjects field and the adapter rows in the same order, so a tapped row
 * position indexes the matching group. The loading dialog is shown before the request and
 * dismissed in both callbacks and in onDestroy.
 */
package com.velnenor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velnenor.R;
import com.velnenor.adapter.TestResultAdapter;
import com.velnenor.api.ApiClient;
import com.velnenor.utils.AppUtils;
import com.velnenor.utils.LoadingDialog;
import com.velnenor.utils.PrefUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import core.network.NetworkUtils;
import core.ui.base.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One student's performance: a row per subject with the number of tests and the average
 * percentage. A subject opens its tests in PerformanceTabActivity.
 */
public class PerformanceActivity extends BaseActivity {

    @BindView(R.id.recyclerPreviousWork)
    RecyclerView mRecyclerView;
    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;
    @BindView(R.id.headerbar)
    LinearLayout mLayout;
    @BindView(R.id.empty_text)
    TextView mTxtEmpty;
    @BindView(R.id.image_no_record)
    ImageView mImgHW;

    private LoadingDialog loadingDialog;
    /**
     * Both stay 0 when the starting intent carries no such extra.
     */
    private int studentId, classId;
    /** The subjects shown, in row order: each one's tests. */
    private final List<List<JsonObject>> subjects = new ArrayList<>();

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_performance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any bound field is touched; until then mRecyclerView and the other views
        // are null.
        ButterKnife.bind(this);

        studentId = getIntent().getIntExtra("velnenor.intent.extra.STUDENT_ID", 0);
        classId = getIntent().getIntExtra("velnenor.intent.extra.CLASS_ID", 0);

        // getSupportActionBar is only non-null after setSupportActionBar, so the title and up
        // arrow are set inside this check.
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
            getSupportActionBar().setTitle(getIntent().getStringExtra("velnenor.intent.extra.CLASS_NAME"));
        }

        loadingDialog = new LoadingDialog(this, "Please wait...");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created once here and only refilled later, so the listener always reads
        // the current subjects list.
        mRecyclerView.setAdapter(new TestResultAdapter(new TestResultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Every group holds at least one test, because a group is only created when a test
                // is added to it, so get(0) is safe and supplies the subject's id and name.
                JsonObject test = subjects.get(position).get(0);
                Intent intent = new Intent(PerformanceActivity.this, PerformanceTabActivity.class);
                intent.putExtra("velnenor.intent.extra.STUDENT_ID", String.valueOf(studentId));
                intent.putExtra("velnenor.intent.extra.CLASS_ID", String.valueOf(classId));
                intent.putExtra("velnenor.intent.extra.SUBID", test.get("SubjectId").getAsString());
                intent.putExtra("velnenor.intent.extra.SUBJECT", test.get("Subject").getAsString());
                intent.putExtra("extra_activity_from", "ParentPerformance");
                startActivity(intent);
            }
        }));

        // Without a network no request is made and showSubjects never runs, so neither the list
        // nor the empty view is updated.
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadTests();
        } else {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    /** Loads the student's tests of every subject (no SubjectId); a parent sees their own child. */
    private void loadTests() {

        // Shown before the call is queued; both onResponse and onFailure dismiss it, whatever the
        // outcome.
        loadingDialog.show();

        JsonObject params = new JsonObject();
        params.addProperty("DbCon", PrefUtils.getDbCon(this));
        // User types 1 and 3 send the id from the starting intent; any other type sends the
        // StudentId stored in preferences.
        if (PrefUtils.getUserType(this) == 1 || PrefUtils.getUserType(this) == 3) {
            params.addProperty("StudentId", studentId);
        } else {
            params.addProperty("StudentId", PrefUtils.getStudentId(this));
        }
        params.addProperty("Entity", PrefUtils.getEntity(this));
        params.addProperty("EntityId", PrefUtils.getEntityId(this));

        // enqueue returns at once and the callbacks arrive later on the main thread, so the views
        // can be touched inside them.
        ApiClient.getInstance(this).getApiService().getStudentTests(AppUtils.getAuthToken(this), params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        // A JSON null list is turned into an empty array, so the empty view is
                        // still shown instead of the call failing.
                        showSubjects(response.body().get("ListOfAllTest").isJsonNull() ? new JsonArray() : response.body().getAsJsonArray("ListOfAllTest"));
                    } else {
                        Toast.makeText(PerformanceActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PerformanceActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
                if (loadingDialog != null) loadingDialog.dismiss(PerformanceActivity.this);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(PerformanceActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (loadingDialog != null) loadingDialog.dismiss(PerformanceActivity.this);
            }
        });
    }

    /** Groups the tests by subject: a row each with the number of tests and the average percentage of those sat. */
    private void showSubjects(JsonArray tests) {
        // LinkedHashMap keeps subjects in the order they first appear; for tests with SubjectIds
        // 7, 3, 7 the groups are 7 (two tests), then 3 (one test).
        LinkedHashMap<String, List<JsonObject>> bySubject = new LinkedHashMap<>();
        for (int i = 0; i < tests.size(); i++) {
            JsonObject test = tests.get(i).getAsJsonObject();
            String subjectId = test.get("SubjectId").getAsString();
            if (!bySubject.containsKey(subjectId)) bySubject.put(subjectId, new ArrayList<JsonObject>());
            bySubject.get(subjectId).add(test);
        }
        // Cleared first so a repeated load replaces the groups instead of appending, keeping them
        // aligned with the new rows.
        subjects.clear();
        subjects.addAll(bySubject.values());

        ArrayList<String[]> rows = new ArrayList<>();
        for (List<JsonObject> subjectTests : subjects) {
            // Only tests with a non-null Percentage count towards the average: 80, null, 75 gives
            // sum 155 and sat 2, so the row reads Tests 3 · Average 77.5%.
            double sum = 0;
            int sat = 0;
            for (JsonObject test : subjectTests) {
                JsonElement percentage = test.get("Percentage");
                if (percentage != null && !percentage.isJsonNull()) {
                    sum += percentage.getAsDouble();
                    sat++;
                }
            }
            // Each row is the subject name and its summary; when no test has a percentage, the
            // average shows as a dash.
            rows.add(new String[]{subjectTests.get(0).get("Subject").getAsString(), "Tests " + subjectTests.size()
                    + " · Average " + (sat == 0 ? "-" : AppUtils.formatNumber(sum / sat) + "%")});
        }
        ((TestResultAdapter) mRecyclerView.getAdapter()).setItems(rows);

        // An empty response hides the list and shows the no-record layout with the no-test-results
        // text.
        if (rows.isEmpty()) {
            mTxtEmpty.setText(R.string.no_test_results);
            mLayoutNoRecord.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mLayoutNoRecord.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // dismiss(Context) acts only when this activity is not finishing and the dialog is
        // showing.
        if (loadingDialog != null) loadingDialog.dismiss(this);
        super.onDestroy();
    }
}

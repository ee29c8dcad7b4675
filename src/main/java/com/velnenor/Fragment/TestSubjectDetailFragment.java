/*
 * Turns the JSON test array from the arguments into one title and detail string pair per test and
 * hands those pairs to TestResultAdapter, or shows the no-record layout when the array is empty.
 * The static helpers results, isClassResults and text are also used by CopyOfTestDetailFragment,
 * so both pages read the same arguments the same way.
 */
package com.velnenor.Fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velnenor.R;
import com.velnenor.adapter.TestResultAdapter;
import com.velnenor.utils.AppUtils;
import com.velnenor.utils.DateUtils;

import java.util.ArrayList;

import core.base.ui.BaseFragment;

/**
 * The list page of PerformanceTabActivity: one row per test of the data it is handed. Class
 * results (TestAdmin, teacherPerformance) show the class's figures and each student's marks; any
 * other entry shows one student's marks of each test.
 */
public class TestSubjectDetailFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // Both values come from the same arguments the chart page reads.
        JsonArray tests = results(getArguments());
        boolean classResults = isClassResults(getArguments());

        ArrayList<String[]> rows = new ArrayList<>();
        for (int i = 0; i < tests.size(); i++) {
            JsonObject test = tests.get(i).getAsJsonObject();
            // Every detail starts with the test date rewritten from MM/dd/yyyy to dd MMM yyyy
            // through DateUtils.convert.
            StringBuilder detail = new StringBuilder(DateUtils.convert("MM/dd/yyyy", text(test, "TestDate"), "dd MMM yyyy"));
            if (classResults) {
                detail.append(" · Max marks ").append(text(test, "MaxMarks"))
                        .append("\nClass average ").append(text(test, "ClassAverage"))
                        .append(" · Highest ").append(text(test, "HighestMarks"));
                // A test without a Results array lists no students; getAsJsonArray yields null for
                // a missing key, and the loop condition handles that.
                JsonArray results = test.getAsJsonArray("Results");
                for (int r = 0; results != null && r < results.size(); r++) {
                    JsonObject result = results.get(r).getAsJsonObject();
                    detail.append('\n').append(text(result, "StudentName")).append(": ").append(text(result, "Marks"));
                }
            } else if (!text(test, "Marks").isEmpty()) {
                detail.append(" · ").append(text(test, "Marks")).append(" of ").append(text(test, "MaxMarks"))
                        .append(" (").append(text(test, "Percentage")).append("%)");
            } else {
                detail.append(" · Absent");
            }
            rows.add(new String[]{text(test, "TestName"), detail.toString()});
        }

        RecyclerView recyclerView = view.findViewById(R.id.recyclerPreviousWork);
        // Every test adds a row, so this is empty only when the array is.
        if (rows.isEmpty()) {
            ((TextView) view.findViewById(R.id.empty_text)).setText(R.string.no_test_results);
            ((ImageView) view.findViewById(R.id.image_no_record)).setImageResource(R.drawable.ic_test);
            view.findViewById(R.id.relative_no_record).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            TestResultAdapter adapter = new TestResultAdapter(null);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
            adapter.setItems(rows);
        }
        return view;
    }

    /** The tests of the page's arguments (EXTRA_RESULT_DATA), none when it is missing or empty. */
    static JsonArray results(Bundle args) {
        String data = args.getString(AppUtils.EXTRA_RESULT_DATA);
        // Non-empty text must be a JSON array; any other JSON makes getAsJsonArray throw.
        return TextUtils.isEmpty(data) ? new JsonArray() : JsonParser.parseString(data).getAsJsonArray();
    }

    /** Whether the page shows a class's results rather than one student's tests. */
    static boolean isClassResults(Bundle args) {
        String from = args.getString("extra_activity_from");
        // Comparing from the constant side makes a missing extra read as false instead of
        // throwing.
        return "TestAdmin".equalsIgnoreCase(from) || "teacherPerformance".equalsIgnoreCase(from);
    }

    /** The field as text (numbers without needless decimals), or "" when it is missing or null. */
    static String text(JsonObject item, String key) {
        JsonElement value = item.get(key);
        if (value == null || value.isJsonNull()) return "";
        // Numbers go through AppUtils.formatNumber and strings come back as they are; an object or
        // array value makes getAsJsonPrimitive throw.
        return value.getAsJsonPrimitive().isNumber() ? AppUtils.formatNumber(value.getAsDouble()) : value.getAsString();
    }
}

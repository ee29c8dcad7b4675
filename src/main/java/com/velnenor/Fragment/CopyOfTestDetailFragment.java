/*
 * Parses the tests from the fragment arguments through TestSubjectDetailFragment's helpers, orders
 * them by test date, and turns one numeric field per test into chart points indexed by sorted
 * position. When no test yields a value, the empty text replaces the chart.
 */
package com.velnenor.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velnenor.R;
import com.velnenor.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import core.base.ui.BaseFragment;

/**
 * The chart page of PerformanceTabActivity: the tests of the data it is handed as one line in
 * date order, the class average per test for class results, else the student's percentage (a test
 * the student missed has no point).
 */
public class CopyOfTestDetailFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chart, container, false);
        JsonArray results = TestSubjectDetailFragment.results(getArguments());
        List<JsonObject> tests = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) tests.add(results.get(i).getAsJsonObject());
        // Sorts a copy, so x positions follow date order rather than the array's order.
        Collections.sort(tests, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(time(a), time(b));
            }
        });

        boolean classResults = TestSubjectDetailFragment.isClassResults(getArguments());
        ArrayList<Entry> entries = new ArrayList<>();
        for (int i = 0; i < tests.size(); i++) {
            // Reads ClassAverage for class results, else Percentage; a missing or null field adds
            // no point but still uses up its index, so tests at sorted positions 0 and 2 with 1
            // lacking the field plot at x 0 and 2.
            JsonElement value = tests.get(i).get(classResults ? "ClassAverage" : "Percentage");
            if (value != null && !value.isJsonNull()) entries.add(new Entry(i, value.getAsFloat()));
        }

        LineChart chart = view.findViewById(R.id.chart);
        // Empty also when every test lacks the chosen field, not only when there are no tests.
        if (entries.isEmpty()) {
            TextView empty = view.findViewById(R.id.empty_text);
            empty.setText(R.string.no_test_results);
            empty.setVisibility(View.VISIBLE);
            chart.setVisibility(View.GONE);
        } else {
            // The data set label follows the same choice as the field read above.
            chart.setData(new LineData(new LineDataSet(entries, classResults ? "Class average" : "Percentage")));
            chart.invalidate();
        }
        return view;
    }

    /** The test's date in milliseconds; a test without a readable date goes last. */
    private static long time(JsonObject test) {
        Date date = DateUtils.parseDate("MM/dd/yyyy", TestSubjectDetailFragment.text(test, "TestDate"));
        // Two undated tests compare equal and, since Collections.sort is stable, keep their array
        // order.
        return date == null ? Long.MAX_VALUE : date.getTime();
    }
}

// Stand-in for MPAndroidChart's LineData, which no registry here serves.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

/** The lines a LineChart draws. */
public class LineData {

    private final List<LineDataSet> dataSets;

    public LineData(LineDataSet... dataSets) {
        // Fixed here; MPAndroidChart's LineData can add data sets later.
        this.dataSets = Arrays.asList(dataSets);
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public LineDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }
}

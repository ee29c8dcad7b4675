// Stand-in for MPAndroidChart's LineDataSet, which no registry here serves.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** The points of one line, in the order handed in. Its label is not shown (no legend here). */
public class LineDataSet {

    private final List<Entry> entries;

    /**
     * Label dropped here; MPAndroidChart keeps it for getLabel().
     */
    public LineDataSet(List<Entry> entries, String label) {
        this.entries = new ArrayList<>(entries);
    }

    public int getEntryCount() {
        return entries.size();
    }

    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }
}

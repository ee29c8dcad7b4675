// Stand-in for MPAndroidChart's LineChart, which no registry here serves.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain view in the chart's place: it draws nothing. The app only inflates it from a layout and
 * hides it, so the View members are all it needs.
 */
public class LineChart extends View {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

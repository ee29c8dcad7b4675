/*
 * Wires a PerformanceTabActivity to its layout by filling the pager, chart and tab-layout fields
 * by id. It also routes clicks on the back image to the activity's onClick through a debouncing
 * listener. The clicked view is kept so unbind can detach that listener; unbind also nulls the
 * target fields, and a repeat unbind throws.
 */
package com.velnenor.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;
import com.velnenor.R;

public class PerformanceTabActivity_ViewBinding implements Unbinder
{
	private PerformanceTabActivity target;

	/**
	 * Kept only so unbind can remove the click listener, since the activity has no field for this
	 * view.
	 */
	private View viewImgBack;

	public PerformanceTabActivity_ViewBinding(final PerformanceTabActivity target, View source) {
		this.target = target;

		target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
		target.mChart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'mChart'", LineChart.class);
		target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
		View view = Utils.findRequiredView(source, R.id.imgBack, "method 'onClick'");
		viewImgBack = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	@Override
	public void unbind() {
		PerformanceTabActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.viewPager = null;
		target.mChart = null;
		target.tabLayout = null;

		viewImgBack.setOnClickListener(null);
		viewImgBack = null;
	}
}

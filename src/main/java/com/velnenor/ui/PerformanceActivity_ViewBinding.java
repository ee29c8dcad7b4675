/*
 * Binds five views of a PerformanceActivity from a given root view and later releases them. The
 * constructor looks up each view by resource id with ButterKnife's required lookup, which throws
 * if an id is absent or the view has another type, and stores it in the matching target field.
 * unbind nulls those same fields and can succeed only once.
 */
package com.velnenor.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velnenor.R;

public class PerformanceActivity_ViewBinding implements Unbinder
{
	private PerformanceActivity target;

	public PerformanceActivity_ViewBinding(PerformanceActivity target, View source)
	{
		this.target = target;

		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerPreviousWork, "field 'mRecyclerView'", RecyclerView.class);
		target.mLayoutNoRecord = Utils.findRequiredViewAsType(source, R.id.relative_no_record, "field 'mLayoutNoRecord'", RelativeLayout.class);
		target.mLayout = Utils.findRequiredViewAsType(source, R.id.headerbar, "field 'mLayout'", LinearLayout.class);
		target.mTxtEmpty = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mTxtEmpty'", TextView.class);
		target.mImgHW = Utils.findRequiredViewAsType(source, R.id.image_no_record, "field 'mImgHW'", ImageView.class);
	}

	@Override
	public void unbind()
	{
		PerformanceActivity target = this.target;
		// A second unbind finds the target already cleared and throws instead of quietly
		// succeeding.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mRecyclerView = null;
		target.mLayoutNoRecord = null;
		target.mLayout = null;
		target.mTxtEmpty = null;
		target.mImgHW = null;
	}
}

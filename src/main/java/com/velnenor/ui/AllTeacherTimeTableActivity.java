/*
 * Hosts the all-teacher timetable fragment below a toolbar with an up arrow. On first creation it
 * reads the class id from the launching Intent into the static selectedClassId. It hands the same
 * id to a new fragment as an argument. The up button finishes the activity. Being static,
 * selectedClassId is shared process-wide and holds whatever value was written last.
 */
package com.velnenor.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.velnenor.Fragment.AllTeacherTimeTableFragment;
import com.velnenor.R;
import com.velnenor.utils.AppUtils;

import core.ui.base.BaseActivity;

/**
 * Hosts AllTeacherTimeTableFragment for admins and teachers: the class timetable of the
 * velnenor.intent.extra.CLASS_ID extra (an int). The fragment sets the title to a picked class's
 * name and keeps that class's id in selectedClassId.
 */
public class AllTeacherTimeTableActivity extends BaseActivity {

    /** The class whose timetable is shown. */
    public static int selectedClassId;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_all_teacher_timetable_host;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar calls run only when the layout has a toolbar, and only after
        // setSupportActionBar installs it.
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
            getSupportActionBar().setTitle(AppUtils.formatTitle("Timetable"));
        }

        // After a recreation the fragment manager restores the fragment with its arguments.
        if (savedInstanceState == null) {
            // A missing extra yields 0.
            selectedClassId = getIntent().getIntExtra("velnenor.intent.extra.CLASS_ID", 0);
            Bundle bundle = new Bundle();
            bundle.putInt("velnenor.intent.extra.CLASS_ID", selectedClassId);
            Fragment fragment = new AllTeacherTimeTableFragment();
            fragment.setArguments(bundle);
            // replace rather than add, under the fragment's TAG, so the container holds this one
            // fragment and it can be found by that tag.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment, AllTeacherTimeTableFragment.TAG)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

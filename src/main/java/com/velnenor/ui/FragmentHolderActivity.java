/*
 * Hosts one screen fragment in R.id.contentFrame, chosen at creation from a tag string in the
 * launching intent's extras, and sets the action bar title to match. onCreate compares that tag,
 * ignoring case, against a chain of known tags. The matching branch reuses a fragment already
 * registered under that tag or creates a new one, builds its arguments from the intent extras, and
 * commits a replace transaction without animation. Back presses, including the toolbar's up arrow,
 * go to the hosted BaseFragment instances first and reach the default activity handling only if
 * none of them consumes the event.
 */
package com.velnenor.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.velnenor.Fragment.AdminContactFragment;
import com.velnenor.Fragment.AllTeacherTimeTableFragment;
import com.velnenor.Fragment.AttendanceReportFragment;
import com.velnenor.Fragment.CreateDiaryFragment;
import com.velnenor.Fragment.HomeworkNoticeFragment;
import com.velnenor.Fragment.NewHomeworkFragment;
import com.velnenor.Fragment.NewNoticeFragment;
import com.velnenor.Fragment.NewNoticeFragmentCoordinator;
import com.velnenor.Fragment.NewWarningCardFragment;
import com.velnenor.Fragment.PreviousHomeworkFragment;
import com.velnenor.Fragment.PreviousNoticeFragment;
import com.velnenor.Fragment.PreviousWarningCardFragment;
import com.velnenor.Fragment.StudentAttendanceCalendarFargment;
import com.velnenor.Fragment.StudentLeaveSummaryFragment;
import com.velnenor.Fragment.TeacherLeaveSummaryFragment;
import com.velnenor.R;
import com.velnenor.utils.AppUtils;

import core.ui.base.BaseActivity;
import core.base.ui.BaseFragment;

public class FragmentHolderActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        // The layout must provide the contentFrame container that every fragment transaction in
        // onCreate replaces into.
        return R.layout.activity_fragment_holder;
    }

    // Gives the hosted fragments the chance to consume the back press first.
    @Override
    public void onBackPressed() {
        // Fragments are asked in the order getFragments returns them, and fragments that are not
        // BaseFragment are skipped. The first one whose onBackPressed returns true stops the loop,
        // so later fragments are not asked.
        FragmentManager sfm = getSupportFragmentManager();
        boolean backPressed = false;
        for (Fragment frag : sfm.getFragments()) {
            if (frag instanceof BaseFragment) {
                BaseFragment fragment = (BaseFragment) frag;
                backPressed = fragment.onBackPressed();
                if (backPressed) break;
            }
        }
        // If no fragment consumed the press, for example when the container is empty or holds no
        // BaseFragment, the default activity back handling runs.
        if (!backPressed) {
            super.onBackPressed();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
        }

        Fragment fragment;
        // Shared arguments bundle, but only the AttendanceReport and PreviousHomework branches use
        // this instance. Several other branches replace it with a fresh bundle, and some pass the
        // whole intent extras instead.
        Bundle bundle = new Bundle();
        // Without extras no branch runs and the container stays empty; a tag that matches none of
        // the branches likewise adds no fragment.
        if (getIntent().getExtras() != null) {
            String frag_tag = getIntent().getExtras().getString("velnenor.intent.extra.frag_tag");
            // The parent id is read once for every tag, but only the PreviousNoticeFragment branch
            // forwards it.
            String parentId = getIntent().getExtras().getString("velnenor.intent.extra.PARENT_ID");
            FragmentManager sfm = getSupportFragmentManager();
            // Comparisons ignore case, so "attendancereport" selects the same branch as
            // "AttendanceReport".
            if (frag_tag.equalsIgnoreCase("AttendanceReport")) {
                // Looking up by tag first reuses an instance the fragment manager already holds
                // under that tag instead of adding a second one.
                fragment = sfm.findFragmentByTag(frag_tag);
                if (fragment == null)
                    fragment = new AttendanceReportFragment();

                // Title example: with the name extra set to X the bar reads "Attendance - X";
                // without the key it falls back to AppUtils.formatTitle("Attendance").
                if (getIntent().getExtras().containsKey("velnenor.intent.extra.name"))
                    getSupportActionBar().setTitle("Attendance - " + getIntent().getExtras().getString("velnenor.intent.extra.name"));
                else
                    getSupportActionBar().setTitle(AppUtils.formatTitle("Attendance"));

                FragmentTransaction ft = sfm.beginTransaction();
                ft.replace(R.id.contentFrame, fragment, "AttendanceReport");
                // Only the student id and the caller marker are copied; a missing STUDENT_ID extra
                // reads as 0 through Bundle.getInt, and a missing string extra as null.
                bundle.putInt("velnenor.intent.extra.STUDENT_ID", getIntent().getExtras().getInt("velnenor.intent.extra.STUDENT_ID"));
                bundle.putString("extra_activity_from", getIntent().getExtras().getString("extra_activity_from"));
                // Setting arguments after replace still works because commit only schedules the
                // transaction, so the fragment is attached with these arguments already in place.
                fragment.setArguments(bundle);
                // No addToBackStack call is made in any branch, so back does not return to an
                // earlier fragment; with nothing consumed it leaves this activity.
                ft.setTransition(FragmentTransaction.TRANSIT_NONE);
                ft.commit();

            } else if (frag_tag.equalsIgnoreCase(PreviousHomeworkFragment.TAG)) {
                fragment = sfm.findFragmentByTag(frag_tag);
                if (fragment == null)
                    fragment = new PreviousHomeworkFragment();

                if (getIntent().getExtras().containsKey("velnenor.intent.extra.name"))
                    getSupportActionBar().setTitle("Homework - " + getIntent().getExtras().getString("velnenor.intent.extra.name"));
                else
                    getSupportActionBar().setTitle(AppUtils.formatTitle("Homework"));

                FragmentTransaction ft = sfm.beginTransaction();
                ft.replace(R.id.contentFrame, fragment, PreviousHomeworkFragment.TAG);
                bundle.putInt("velnenor.intent.extra.STUDENT_ID", getIntent().getExtras().getInt("velnenor.intent.extra.STUDENT_ID"));
                bundle.putString("extra_activity_from", getIntent().getExtras().getString("extra_activity_from"));
                fragment.setArguments(bundle);
                ft.setTransition(FragmentTransaction.TRANSIT_NONE);
                ft.commit();

            } else if (frag_tag.equalsIgnoreCase("PreviousNoticeFragment")) {
                fragment = sfm.findFragmentByTag(frag_tag);
                // A fresh bundle carries only the parent id, nothing about the student.
                bundle = new Bundle();
                if (fragment == null)
                    fragment = new PreviousNoticeFragment();
                if (getIntent().getExtras().containsKey("velnenor.intent.extra.name"))
                    getSupportActionBar().setTitle("Notice - " + getIntent().getExtras().getString("velnenor.intent.extra.name"));
                else
                    getSupportActionBar().setTitle(AppUtils.formatTitle("Notice"));
                FragmentTransaction ft = sfm.beginTransaction();
                ft.replace(R.id.contentFrame, fragment, "PreviousNoticeFragment");
                bundle.putString("velnenor.intent.extra.PARENT_ID", parentId);
                fragment.setArguments(bundle);
                ft.setTransition(FragmentTransaction.TRANSIT_NONE);
                ft.commit();


            } else if (frag_tag.equalsIgnoreCase(AllTeacherTimeTableFragment.TAG)) {
                fragment = sfm.findFragmentByTag(frag_tag);
                bundle = new Bundle();
                if (fragment == null)
                    fragment = new AllTeacherTimeTableFragment();
                getSupportActionBar().setTitle(AppUtils.formatTitle("Timetable"));
                // The class id arrives as a string extra and is parsed here; a value that is not a
                // decimal integer makes parseInt throw NumberFormatException. The user type is
                // always "parent", whatever the caller sent.
                bundle.putInt("velnenor.intent.extra.CLASS_ID", Integer.parseInt(getIntent().getExtras().getString("velnenor.intent.extra.CLASS_ID")));
                bundle.putString("velnenor.intent.extra.USER_TYPE", "parent");
                fragment.setArguments(bundle);
                FragmentTransaction ft = sfm.beginTransaction();
                ft.replace(R.id.contentFrame, fragment, AllTeacherTimeTableFragment.TAG);
                ft.setTransition(FragmentTransaction.TRANSIT_NONE);
                ft.commit();

            } else if (frag_tag.equalsIgnoreCase(NewNoticeFragment.TAG)) {
                fragment = sfm.findFragmentByTag(frag_tag);
                bundle = new Bundle();
                if (fragment == null)
                    fragment = new NewNoticeFragment();

                if (getIntent().getExtras().containsKey("velnenor.intent.extra.CLASS_NAME"))
                    getSupportActionBar().setTitle("Notice - " + getIntent().getExtras().getString("velnenor.intent.extra.CLASS_NAME"));
                else
                    getSupportActionBar().setTitle(AppUtils.formatTitle("Notices"));
                // Unlike the timetable branch, the class ids are read as int extras, and DATE is
                // always true. is_admin and TEACHER_ID are copied only when their keys are present
                // and are left out of the arguments otherwise.
                bundle.putInt("velnenor.intent.extra.CLASS_ID", getIntent().getExtras().getInt("velnenor.intent.extra.CLASS_ID"));
                bundle.putInt("velnenor.intent.extra.TEACHER_CLASS_ID", getIntent().getExtras().getInt("velnenor.intent.extra.TEACHER_CLASS_ID"));
                bundle.putBoolean("velnenor.intent.extra.DATE", true);
                if (getIntent().getExtras().containsKey("velnenor.intent.extra.is_admin"))
                    bundle.putBoolean("velnenor.intent.extra.is_admin", getIntent().getExtras().getBoolean("velnenor.intent.extra.is_admin"));
                if (getIntent().getExtras().containsKey("velnenor.intent.extra.TEACHER_ID"))
                    bundle.putString("velnenor.intent.extra.TEACHER_ID", getIntent().getExtras().getString("velnenor.intent.extra.TEACHER_ID"));

                fragment.setArguments(bundle);
                FragmentTransaction ft = sfm.beginTransaction();
                ft.replace(R.id.contentFrame, fragment, NewNoticeFragment.TAG);
                ft.setTransition(FragmentTransaction.TRANSIT_NONE);
                ft.commit();


            } else if (frag_tag.equalsIgnoreCase("CreateDiaryFragment")) {
                fragment = sfm.findFragmentByTag(frag_tag);
                if (fragment == null)
                    fragment = new CreateDiaryFragment();
                getSupportActionBar().setTitle("Planner - " + getIntent().getExtras().getString("velnenor.intent.extra.CLASS_NAME"));
                // The planner receives the intent extras unchanged as its arguments, so every key
                // the caller put, including the tag itself, is visible to it.
                fragment.setArguments(getIntent().getExtras());
                FragmentTransaction ft = sfm.beginTransaction();
                ft.replace(R.id.contentFrame, fragment, "CreateDiaryFragment");
                ft.setTransition(FragmentTransaction.TRANSIT_NONE);
                ft.commit();
            } else if (frag_tag.equalsIgnoreCase("AdminNoteFragment")) {
                fragment = sfm.findFragmentByTag(frag_tag);
                if (fragment == null)
                    fragment = new AdminContactFragment();
                getSupportActionBar().setTitle("Admin Note");
                FragmentTransaction ft = sfm.beginTransaction();
                ft.replace(R.id.contentFrame, fragment, "AdminNoteFragment");
                ft.setTransition(FragmentTransaction.TRANSIT_NONE);
                ft.commit();

            } else if (frag_tag.equalsIgnoreCase("StudentLeaveFragment")) {
                fragment = sfm.findFragmentByTag(frag_tag);
                if (fragment == null)
                    fragment = new StudentLeaveSummaryFragment();
                getSupportActionBar().setTitle("Student Leaves");
                FragmentTransaction ft = sfm.beginTransaction();
                ft.replace(R.id.contentFrame, fragment, "StudentLeaveFragment");
                ft.setTransition(FragmentTransaction.TRANSIT_NONE);
                ft.commit();
            } else if (frag_tag.equalsIgnoreCase("TeacherLeaveFragment")) {
                fragment = sfm.findFragmentByTag(frag_tag);
                if (fragment == null)
                    fragment = new TeacherLeaveSummaryFragment();
                getSupportActionBar().setTitle("Teacher Leaves");
                FragmentTransaction ft = sfm.beginTransaction();
                ft.replace(R.id.contentFrame, fragment, "TeacherLeaveFragment");
                ft.setTransition(FragmentTransaction.TRANSIT_NONE);
                ft.commit();
            } else if (frag_tag.equalsIgnoreCase(NewHomeworkFragment.TAG)) {
                fragment = sfm.findFragmentByTag(frag_tag);
                bundle = new Bundle();
                if (fragment == null)
                    fragment = new NewHomeworkFragment();
                // Only a CLASS_NAME extra changes the title here; without it the bar keeps
                // whatever title it already had. The arguments hold just TEACHER_CLASS_ID and DATE
                // set to true.
                if (getIntent().getExtras().containsKey("velnenor.intent.extra.CLASS_NAME"))
                    getSupportActionBar().setTitle("Work - " + getIntent().getExtras().getString("velnenor.intent.extra.CLASS_NAME"));
                bundle.putInt("velnenor.intent.extra.TEACHER_CLASS_ID", getIntent().getExtras().getInt("velnenor.intent.extra.TEACHER_CLASS_ID"));
                bundle.putBoolean("velnenor.intent.extra.DATE", true);
                fragment.setArguments(bundle);
                FragmentTransaction ft = sfm.beginTransaction();
                ft.replace(R.id.contentFrame, fragment, NewHomeworkFragment.TAG);
                ft.setTransition(FragmentTransaction.TRANSIT_NONE);
                ft.commit();


            } else if (frag_tag.equalsIgnoreCase(NewNoticeFragmentCoordinator.TAG)) {
                // Builds the same arguments as the NewNoticeFragment branch; only the class, the
                // tag and the fallback title ("Notice" instead of "Notices") differ.
                fragment = sfm.findFragmentByTag(frag_tag);
                bundle = new Bundle();
                if (fragment == null)
                    fragment = new NewNoticeFragmentCoordinator();
                if (getIntent().getExtras().containsKey("velnenor.intent.extra.CLASS_NAME"))
                    getSupportActionBar().setTitle("Notice - " + getIntent().getExtras().getString("velnenor.intent.extra.CLASS_NAME"));
                else
                    getSupportActionBar().setTitle(AppUtils.formatTitle("Notice"));
                bundle.putInt("velnenor.intent.extra.CLASS_ID", getIntent().getExtras().getInt("velnenor.intent.extra.CLASS_ID"));
                bundle.putInt("velnenor.intent.extra.TEACHER_CLASS_ID", getIntent().getExtras().getInt("velnenor.intent.extra.TEACHER_CLASS_ID"));
                bundle.putBoolean("velnenor.intent.extra.DATE", true);
                if (getIntent().getExtras().containsKey("velnenor.intent.extra.is_admin"))
                    bundle.putBoolean("velnenor.intent.extra.is_admin", getIntent().getExtras().getBoolean("velnenor.intent.extra.is_admin"));
                if (getIntent().getExtras().containsKey("velnenor.intent.extra.TEACHER_ID"))
                    bundle.putString("velnenor.intent.extra.TEACHER_ID", getIntent().getExtras().getString("velnenor.intent.extra.TEACHER_ID"));
                fragment.setArguments(bundle);
                FragmentTransaction ft = sfm.beginTransaction();
                ft.replace(R.id.contentFrame, fragment, NewNoticeFragmentCoordinator.TAG);
                ft.setTransition(FragmentTransaction.TRANSIT_NONE);
                ft.commit();

            } else if (frag_tag.equalsIgnoreCase(PreviousWarningCardFragment.TAG)) {
                // A card type of "W" in any case titles the screen Warning Cards, and any other
                // value Appreciation Cards. With no card_type key the title is left unchanged. The
                // extras check repeats the outer one and always passes here.
                if (getIntent().getExtras() != null) {
                    if (getIntent().getExtras().containsKey("velnenor.intent.extra.card_type")) {
                        if (getIntent().getExtras().getString("velnenor.intent.extra.card_type").equalsIgnoreCase("W"))
                            getSupportActionBar().setTitle("Warning Cards");
                        else
                            getSupportActionBar().setTitle("Appreciation Cards");
                    }
                }
                fragment = sfm.findFragmentByTag(frag_tag);
                if (fragment == null)
                    fragment = new PreviousWarningCardFragment();
                // The whole extras bundle, card type included, becomes the fragment's arguments.
                fragment.setArguments(getIntent().getExtras());
                FragmentTransaction ft = sfm.beginTransaction();
                ft.replace(R.id.contentFrame, fragment, PreviousWarningCardFragment.TAG);
                ft.setTransition(FragmentTransaction.TRANSIT_NONE);
                ft.commit();

            } else if (frag_tag.equalsIgnoreCase(StudentAttendanceCalendarFargment.TAG)) {
                // When present, the name extra becomes the whole title with no prefix.
                if (getIntent().getExtras().containsKey("velnenor.intent.extra.name"))
                    getSupportActionBar().setTitle(getIntent().getExtras().getString("velnenor.intent.extra.name"));
                else
                    getSupportActionBar().setTitle("Student Attendance");
                fragment = sfm.findFragmentByTag(frag_tag);
                if (fragment == null)
                    fragment = new StudentAttendanceCalendarFargment();
                fragment.setArguments(getIntent().getExtras());
                FragmentTransaction ft = sfm.beginTransaction();
                ft.replace(R.id.contentFrame, fragment, StudentAttendanceCalendarFargment.TAG);
                ft.setTransition(FragmentTransaction.TRANSIT_NONE);
                ft.commit();


            } else if (frag_tag.equalsIgnoreCase(NewWarningCardFragment.TAG)) {
                // The title is always Warning Cards, whatever card type the extras hold; the
                // fragment receives the full extras.
                getSupportActionBar().setTitle("Warning Cards");
                fragment = sfm.findFragmentByTag(frag_tag);
                if (fragment == null)
                    fragment = new NewWarningCardFragment();
                fragment.setArguments(getIntent().getExtras());
                FragmentTransaction ft = sfm.beginTransaction();
                ft.replace(R.id.contentFrame, fragment, NewWarningCardFragment.TAG);
                ft.setTransition(FragmentTransaction.TRANSIT_NONE);
                ft.commit();

            } else if (frag_tag.equalsIgnoreCase("HomeworkNoticeFragment")) {
                fragment = sfm.findFragmentByTag(frag_tag);
                bundle = new Bundle();
                if (fragment == null)
                    fragment = new HomeworkNoticeFragment();
                // The fragment lists works for "Homework" (any case) and notices otherwise; the
                // label follows the same choice.
                String title = "Homework".equalsIgnoreCase(getIntent().getExtras().getString("extra_activity_from")) ? "Homework" : "Notice";
                if (getIntent().getExtras().containsKey("velnenor.intent.extra.name"))
                    getSupportActionBar().setTitle(title + " - " + getIntent().getExtras().getString("velnenor.intent.extra.name"));
                else
                    getSupportActionBar().setTitle(AppUtils.formatTitle(title));
                // The same caller marker that chose the title is passed on. Missing string extras
                // are stored as null and a missing STUDENT_ID as 0.
                bundle.putString("extra_activity_from", getIntent().getExtras().getString("extra_activity_from"));
                bundle.putString("velnenor.intent.extra.CALL_FROM", getIntent().getExtras().getString("velnenor.intent.extra.CALL_FROM"));
                bundle.putInt("velnenor.intent.extra.STUDENT_ID", getIntent().getExtras().getInt("velnenor.intent.extra.STUDENT_ID"));
                fragment.setArguments(bundle);
                FragmentTransaction ft = sfm.beginTransaction();
                ft.replace(R.id.contentFrame, fragment, "HomeworkNoticeFragment");
                ft.setTransition(FragmentTransaction.TRANSIT_NONE);
                ft.commit();
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow is routed through onBackPressed, so hosted fragments get the
            // same chance to intercept it as the system back button. Other items go to the
            // superclass.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


}

/*
 * Robolectric tests of PerformanceTabActivity, which puts one subject's test results into a
 * ViewPager with a list page (TestSubjectDetailFragment) and a chart page
 * (CopyOfTestDetailFragment), and of the route into it from student search through
 * PerformanceActivity. Each test signs a role in through Screens, builds the activity from intent
 * extras, and runs Screens.settle so the app's requests to the shared SchoolServer are answered.
 * It then checks the JSON both pages were handed, the visible texts, the chart's points and what
 * the server logged. The server and its handled count outlive each test, so counts are always
 * compared with a value read earlier in the same test.
 */
package com.velnenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velnenor.Fragment.CopyOfTestDetailFragment;
import com.velnenor.Fragment.TestSubjectDetailFragment;
import com.velnenor.ui.AddTestActivity;
import com.velnenor.ui.PerformanceActivity;
import com.velnenor.ui.PerformanceTabActivity;
import com.velnenor.ui.SearchStudentActivity;
import com.velnenor.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

@RunWith(RobolectricTestRunner.class)
public class PerformanceTest {

    /**
     * Prefix of the app's extra keys: X + "SUBJECT" gives "velnenor.intent.extra.SUBJECT".
     */
    private static final String X = "velnenor.intent.extra.";

    /**
     * Signs in first so the preferences (user and BaseUrl) exist before the activity sends
     * anything. Every intent gets SUBJECT, SUBID, CLASS_ID and "extra_activity_from"; extras are
     * string key/value pairs put afterwards, so a repeated key replaces the default, e.g. X +
     * "CLASS_ID", "99" replaces "1". An odd count of extras throws ArrayIndexOutOfBoundsException.
     */
    private FragmentActivity open(String role, String from, String... extras) {
        Screens.signIn(role);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PerformanceTabActivity.class)
                .putExtra(X + "SUBJECT", "Mathematics").putExtra(X + "SUBID", "1").putExtra(X + "CLASS_ID", "1")
                .putExtra("extra_activity_from", from);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // first requests are already queued.
        FragmentActivity activity = Robolectric.buildActivity(PerformanceTabActivity.class, intent).setup().get();
        // Without this the replies would not yet have reached the fragments when callers read
        // them.
        Screens.settle();
        return activity;
    }

    /** The data both pages of the pager were handed (the same in both). */
    private static JsonArray tabData(FragmentActivity activity) {
        // If either page fragment is missing, its bundle stays null and the test fails with a
        // NullPointerException rather than an assertion.
        Bundle list = null, chart = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TestSubjectDetailFragment) list = f.getArguments();
            if (f instanceof CopyOfTestDetailFragment) chart = f.getArguments();
        }
        // Both pages must receive the identical string, so each test needs only to read one of
        // them.
        assertEquals(list.getString(AppUtils.EXTRA_RESULT_DATA), chart.getString(AppUtils.EXTRA_RESULT_DATA));
        // The string must parse as a JSON array; an object or non-JSON text throws here.
        return JsonParser.parseString(list.getString(AppUtils.EXTRA_RESULT_DATA)).getAsJsonArray();
    }

    /** The y of each point the chart page was handed. */
    private static String points(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof CopyOfTestDetailFragment)) continue;
            // Needs the fragment to have a view; getView() is null before its view is created.
            LineChart chart = f.getView().findViewById(R.id.chart);
            List<Float> ys = new ArrayList<>();
            // The getData() check ends the loop at once when the chart has no data, so an empty
            // chart yields "[]". Only the first data set is read.
            for (int i = 0; chart.getData() != null && i < chart.getData().getDataSetByIndex(0).getEntryCount(); i++)
                ys.add(chart.getData().getDataSetByIndex(0).getEntryForIndex(i).getY());
            return ys.toString();
        }
        // Reached only when no chart fragment is attached.
        return null;
    }

    private static String names(JsonArray tests) {
        StringBuilder s = new StringBuilder();
        // Each element must be an object with a TestName; two tests give "Unit test 1;Unit test
        // 2;", with a trailing semicolon.
        for (int i = 0; i < tests.size(); i++) s.append(tests.get(i).getAsJsonObject().get("TestName").getAsString()).append(';');
        return s.toString();
    }

    @Test
    public void teacherSeesTheClassResultsInBothTabsWithTabsAndPagerInStep() {
        FragmentActivity activity = open("teacher", "teacherPerformance");

        assertEquals("Mathematics", ((PerformanceTabActivity) activity).getSupportActionBar().getTitle());
        JsonArray tests = tabData(activity);
        assertEquals("Unit test 1;Unit test 2;", names(tests));
        assertEquals(2, tests.get(1).getAsJsonObject().getAsJsonArray("Results").size());
        assertTrue(Screens.texts(activity).containsAll(List.of("Unit test 1", "Unit test 2",
                "15 Sep 2026 · Max marks 20\nClass average 16 · Highest 18\nRiya Kapoor: 18\nAarav Mehta: 14")));
        // One point per test in the data above, the chart's y values in entry order.
        assertEquals("[16.0, 16.5]", points(activity));

        // Selecting a tab must move the pager and moving the pager must reselect the tab, so both
        // directions of the link are checked.
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        ViewPager pager = activity.findViewById(R.id.pager);
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void addOpensAddTestForResultAndOkReloadsTheClassResults() {
        // Admin role opened from "TestAdmin", which gives a toolbar add item.
        FragmentActivity activity = open("admin", "TestAdmin");
        ViewPager pager = activity.findViewById(R.id.pager);
        // Kept to show that the reload builds a new adapter instead of refreshing the old one.
        Object firstAdapter = pager.getAdapter();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();

        // find returns the first action item in the toolbar, taken here to be the add item.
        find(activity.findViewById(R.id.toolbar)).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddTestActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra(X + "CLASS_ID"));
        assertEquals("Mathematics", started.getStringExtra(X + "SUBJECT"));

        // Counts requests handled so far; the OK result must cause exactly one more.
        int before = Screens.server().handled();
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        Screens.settle();
        assertEquals(before + 1, Screens.server().handled());
        assertNotSame(firstAdapter, pager.getAdapter());
        // The reload lands on page 0 even though tab 1 was selected before the add.
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Unit test 1;Unit test 2;", names(tabData(activity)));
    }

    /** The add item of the toolbar, or null. */
    private static View find(View view) {
        // Depth-first search; the loop stops once a child returns non-null, so the first match in
        // child order wins. A leaf that is not an action item returns null.
        if (view instanceof ActionMenuItemView) return view;
        View found = null;
        for (int i = 0; view instanceof ViewGroup && found == null && i < ((ViewGroup) view).getChildCount(); i++)
            found = find(((ViewGroup) view).getChildAt(i));
        return found;
    }

    @Test
    public void termTypeUsesTheTermEndpoints() {
        // The TYPE value is given in two letter cases, "TERM" and "Term", and both must reach the
        // term data.
        assertEquals("Term 1 examination;", names(tabData(open("teacher", "teacherPerformance", X + "TYPE", "TERM"))));
        assertEquals("Term 1 examination;", names(tabData(open("admin", "ParentPerformance", X + "TYPE", "Term", X + "STUDENT_ID", "202"))));
        // On the ParentPerformance route the student id from the intent is what the term request
        // sends.
        assertEquals("202", Screens.server().lastRequest("getTermStudentTests").get("StudentId").getAsString());
    }

    @Test
    public void studentTestsOfTheGivenStudentForTypes1And3ElseOwn() {
        // A teacher opening a given student gets that student's tests, with that student's marks.
        JsonArray tests = tabData(open("teacher", "ParentPerformance", X + "STUDENT_ID", "202"));
        assertEquals("Unit test 1;Unit test 2;", names(tests));
        assertEquals("202", Screens.server().lastRequest("getStudentTests").get("StudentId").getAsString());
        assertEquals(14, tests.get(0).getAsJsonObject().get("Marks").getAsInt());

        // The parent's request sends 201 although the intent names 202, so the signed-in parent's
        // child is used.
        FragmentActivity parent = open("parent", "ParentPerformance", X + "STUDENT_ID", "202");
        assertEquals("201", Screens.server().lastRequest("getStudentTests").get("StudentId").getAsString());
        assertEquals(18, tabData(parent).get(0).getAsJsonObject().get("Marks").getAsInt());
        assertNull(find(parent.findViewById(R.id.toolbar)));   // no add item in the parent view

        // started with no extras: one student's tests, the parent's own child
        parent = Robolectric.buildActivity(PerformanceTabActivity.class).setup().get();
        Screens.settle();
        assertEquals("201", Screens.server().lastRequest("getStudentTests").get("StudentId").getAsString());
        // With no subject given, the tests of all subjects come back: four here.
        assertEquals(4, tabData(parent).size());   // of all subjects
    }

    @Test
    public void serverMessageIsToastedAndOfflineShowsIntentData() {
        // An unknown class makes the server reply with a message, which is toasted, and no adapter
        // is set.
        FragmentActivity activity = open("admin", "TestAdmin", X + "CLASS_ID", "99");
        assertEquals("Class not found: 99", ShadowToast.getTextOfLatestToast());
        assertNull(((ViewPager) activity.findViewById(R.id.pager)).getAdapter());

        activity = open("admin", "TestAdmin", X + "CLASS_ID", "3");   // 8-A has no Mathematics tests
        // The exact list in layout order: title, the two tab labels, and the empty text on each
        // page.
        assertEquals(List.of("Mathematics", "PERFORMANCE LIST", "PERFORMANCE CHART", "No test results found.", "No test results found."), Screens.texts(activity));
        assertEquals("[]", points(activity));

        // A null active network makes the app treat the device as offline.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        int before = Screens.server().handled();
        // Offline, the results passed in the intent under EXTRA_RESULT_DATA are shown instead of
        // fetched.
        activity = open("admin", "TestAdmin", AppUtils.EXTRA_RESULT_DATA,
                "[{\"TestName\":\"Kept\",\"TestDate\":\"11/10/2026\",\"ClassAverage\":12},{\"TestName\":\"Older\",\"TestDate\":\"09/15/2026\",\"ClassAverage\":15}]");
        // The unchanged count proves no request was sent.
        assertEquals(before, Screens.server().handled());
        assertEquals("No network connection.", ShadowToast.getTextOfLatestToast());
        assertEquals("Kept;Older;", names(tabData(activity)));
        assertTrue(Screens.texts(activity).contains("Kept"));
        // The list keeps the given order while the chart sorts by TestDate; "Older" has the
        // earlier date, so its average 15 is first and "Kept"'s 12 second.
        assertEquals("[15.0, 12.0]", points(activity));   // the chart in date order
    }

    @Test
    public void searchOpensAStudentsSubjectsAndASubjectShowsTheirTests() {
        Screens.signIn("admin");
        SearchStudentActivity search = Robolectric.buildActivity(SearchStudentActivity.class).setup().get();
        EditText field = search.findViewById(R.id.edtSearch);
        field.setText("Mehta");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.settle();
        RecyclerView students = search.findViewById(R.id.recyclerSearchStudent);
        // The row's dot button opens a popup menu whose content is a ListView; item 0 is the
        // Performance entry.
        students.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_dot).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 0, 0);   // Performance

        // Built from the intent the search screen started, so it carries the chosen student.
        FragmentActivity subjects = Robolectric.buildActivity(PerformanceActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        Screens.settle();
        assertEquals("Aarav Mehta", ((PerformanceActivity) subjects).getSupportActionBar().getTitle());
        // The subjects screen asks for all of the student's tests, so no SubjectId is sent.
        assertFalse(Screens.server().lastRequest("getStudentTests").has("SubjectId"));
        assertTrue(Screens.texts(subjects).containsAll(List.of("Mathematics", "Tests 2 · Average 77.5%", "English", "Tests 2 · Average 95%")));

        RecyclerView rows = subjects.findViewById(R.id.recyclerPreviousWork);
        // Row 1 is the second subject shown, English; its screen requests SubjectId "2" for
        // student 202.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        FragmentActivity english = Robolectric.buildActivity(PerformanceTabActivity.class, shadowOf(subjects).getNextStartedActivity()).setup().get();
        Screens.settle();
        assertEquals("202", Screens.server().lastRequest("getStudentTests").get("StudentId").getAsString());
        assertEquals("2", Screens.server().lastRequest("getStudentTests").get("SubjectId").getAsString());
        assertTrue(Screens.texts(english).containsAll(List.of("17 Sep 2026 · 19 of 20 (95%)", "12 Nov 2026 · Absent")));
        // Two tests are listed but one is marked absent, so the chart holds a single point.
        assertEquals("[95.0]", points(english));   // no point for the test missed
        assertNull(find(english.findViewById(R.id.toolbar)));
    }

    @Test
    public void performanceActivityOpensWithItsFiveViewsBound() throws Exception {
        Screens.signIn("admin");
        Activity activity = Robolectric.buildActivity(PerformanceActivity.class).setup().get();
        int bound = 0;
        for (Field field : PerformanceActivity.class.getDeclaredFields()) {
            BindView bind = field.getAnnotation(BindView.class);
            if (bind == null) continue;
            field.setAccessible(true);
            assertSame(activity.findViewById(bind.value()), field.get(activity));
            assertNotNull(field.get(activity));
            bound++;
        }
        assertEquals(5, bound);
        Screens.settle();
        assertEquals("Student not found: 0", ShadowToast.getTextOfLatestToast());
    }
}

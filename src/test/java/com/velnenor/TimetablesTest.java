/*
 * Robolectric tests of the teacher timetable screen (TimeTableActivity) and the class timetable
 * screen (AllTeacherTimeTableActivity, which a parent also reaches through
 * FragmentHolderActivity). Each test signs in a role and opens a screen through open(). It then
 * drives the screen as a user would: tapDay() taps a day in the week strip, pickDate() goes
 * through the date picker, and pick() chooses from the latest list dialog. Each of these ends with
 * Screens.settle() before anything is read back. rows() and date() read the screen back as text,
 * choosing view ids by whether the activity is a TimeTableActivity, so one set of expectations
 * serves both screens. The request checks read the bodies that Screens.server() recorded for the
 * last call of each method.
 */
package com.velnenor;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velnenor.Fragment.AllTeacherTimeTableFragment;
import com.velnenor.ui.AllTeacherTimeTableActivity;
import com.velnenor.ui.AttendanceActivity;
import com.velnenor.ui.FragmentHolderActivity;
import com.velnenor.ui.TimeTableActivity;
import com.velnenor.utils.DateUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A RecyclerView has children only for the rows laid out on screen, so the tall 1000dp window
 * keeps every period and all seven days of the strip attached; rows(), tapDay() and the count of 7
 * see only those children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class TimetablesTest {

    /**
     * Every extra key is this prefix plus a name: X + "CLASS_ID" gives
     * "velnenor.intent.extra.CLASS_ID". open() and the intent checks both build keys this way, so
     * the keys they write and read match.
     */
    private static final String X = "velnenor.intent.extra.";
    /**
     * Teacher rows read "start - end class" and class rows read "start AM - end AM subject". DAYS
     * is indexed by Calendar.DAY_OF_WEEK: slot 0 is unused (null), 1 is Sunday (no periods), 2 is
     * Monday, and so on to 7 for Saturday. MON therefore serves Monday, Wednesday, Friday and
     * Saturday.
     */
    private static final List<String> MON = asList("09:00 - 09:45 6-A", "09:50 - 10:35 7-A"),
            THU = asList("09:00 - 09:45 7-A", "10:50 - 11:35 6-A"),
            C1_THU = asList("09:00 AM - 09:45 AM English", "09:50 AM - 10:35 AM History", "10:50 AM - 11:35 AM Mathematics");
    /** Teacher 11's periods by Calendar.DAY_OF_WEEK (stubs/school.json). */
    private static final List<?>[] DAYS = {null, asList(), MON, asList("09:50 - 10:35 6-A", "10:50 - 11:35 7-A"), MON, THU, MON, MON};

    /**
     * The extras are key/value pairs, so an odd count throws at extras[i + 1]. CLASS_ID always
     * goes in as the int 1 unless a pair names it again.
     */
    private static <T extends Activity> T open(Class<T> cls, String role, String... extras) {
        Screens.signIn(role);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(X + "CLASS_ID", 1);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(X + extras[i], extras[i + 1]);
        // setup() takes the activity through create, start and resume, so the first timetable
        // request is already sent when settle() waits for it.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        Screens.settle();
        return activity;
    }

    /** The shown periods: time and class (teacher) or subject (class). */
    private static List<String> rows(Activity a) {
        // Only TimeTableActivity counts as the teacher screen; the class screen and
        // FragmentHolderActivity both use the class screen's ids.
        boolean teacher = a instanceof TimeTableActivity;
        RecyclerView list = a.findViewById(teacher ? R.id.recyclerView : R.id.recyclerPreviousWork);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row becomes "time text", such as "09:00 - 09:45 6-A", which is the form MON,
            // THU and C1_THU are written in.
            rows.add(text(row, teacher ? R.id.txtPeriodTime : R.id.txtTime) + " " + text(row, teacher ? R.id.txtClass : R.id.txtSubject));
        }
        return rows;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String date(Activity a) {
        return text(a.getWindow().getDecorView(), a instanceof TimeTableActivity ? R.id.tv_txt_date : R.id.date);
    }

    private static void tapDay(Activity a, String day) {
        RecyclerView strip = a.findViewById(a instanceof TimeTableActivity ? R.id.recyclerViewTime : R.id.recyclerTime);
        // Every strip child whose day label equals the argument is clicked. A label that is not
        // shown clicks nothing and fails nothing, so the later row assertions are what catch a
        // wrong label.
        for (int i = 0; i < strip.getChildCount(); i++)
            if (text(strip.getChildAt(i), R.id.txtDay).equals(day)) strip.getChildAt(i).performClick();
        Screens.settle();
    }

    /** Taps item `which` of the shown dialog. */
    private static List<String> pick(int which) {
        // The cast fails with a ClassCastException if the latest dialog is not an appcompat
        // AlertDialog.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> items = new ArrayList<>();
        // The labels are read before the click, so the returned list shows the choices offered and
        // not what followed the pick.
        for (int i = 0; i < list.getCount(); i++) items.add("" + list.getItemAtPosition(i));
        // The row must be laid out for getChildAt(which) to be a view, and which serves as both
        // position and id.
        list.performItemClick(list.getChildAt(which), which, which);
        Screens.settle();
        return items;
    }

    /** Picks a day in the date picker of the teacher's or the class timetable. */
    private static String pickDate(AppCompatActivity a, int year, int month, int day) {
        boolean teacher = a instanceof TimeTableActivity;
        a.findViewById(teacher ? R.id.tv_txt_date : R.id.date).performClick();
        Screens.settle();
        // The two screens register their picker fragments under different tags; findFragmentByTag
        // gives null for a wrong tag, and the next line then throws.
        DatePickerDialog picker = (DatePickerDialog) a.getSupportFragmentManager().findFragmentByTag(teacher ? "date_dialog" : "Datepickerdialog");
        // The month is 0-based as in Calendar, so Calendar.JANUARY (0) picks January.
        picker.onDayOfMonthSelected(year, month, day);
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        Screens.settle();
        return date(a);
    }

    @Test
    public void teacherSeesTodaysPeriodsAndAnOptionOpensItsScreen() {
        TimeTableActivity a = open(TimeTableActivity.class, "teacher");
        // The assertions below depend on the real weekday the test runs on; DAYS and the Sunday
        // empty-view check cover all seven days.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        assertEquals("11", Screens.server().lastRequest("getTimeTable").get("TeacherId").getAsString());
        assertEquals(DateUtils.getCurrentDate("MMM dd, yyyy"), date(a));
        assertEquals(7, ((RecyclerView) a.findViewById(R.id.recyclerViewTime)).getChildCount());
        assertEquals(DAYS[today], rows(a));
        // The empty text must be visible on Sunday (DAYS[1] is empty) and hidden on every other
        // day.
        assertEquals(today == Calendar.SUNDAY, a.findViewById(R.id.tv_txt_empty).isShown());

        tapDay(a, "Mon");
        a.findViewById(R.id.img_menu).performClick();
        Screens.settle();
        pick(0);  // Attendance
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(AttendanceActivity.class.getName(), started.getComponent().getClassName());
        // The started intent must carry the tapped Monday period's class id and the date shown on
        // the screen.
        assertEquals(101, started.getIntExtra(X + "TEACHER_CLASS_ID", 0));
        assertEquals(date(a), started.getStringExtra(X + "SELECTED_DATE"));
    }

    @Test
    public void dayTapsFilterTheWeekAndSortByStartTime() {
        TimeTableActivity a = open(TimeTableActivity.class, "teacher");
        // THU expects the 09:00 period before the 10:50 one, so the screen must reorder the rows
        // by start time.
        tapDay(a, "Thu");
        assertEquals(THU, rows(a));   // the stand-in sends 6-A first
        tapDay(a, "Sun");
        assertEquals(asList(), rows(a));
        assertTrue(a.findViewById(R.id.tv_txt_empty).isShown());

        // The second open() signs in as admin before building the class screen; the teacher screen
        // above is left as it is.
        AllTeacherTimeTableActivity c = open(AllTeacherTimeTableActivity.class, "admin");
        tapDay(c, "Thu");
        assertEquals(C1_THU, rows(c));
        tapDay(c, "Sun");
        assertTrue(c.findViewById(android.R.id.empty).isShown());
    }

    @Test
    public void datePickerShowsTheWeekOfADayInTheSessionOnly() {
        TimeTableActivity a = open(TimeTableActivity.class, "teacher");
        // 14 January 2027 is a Thursday, and the strip's first day is 10 January, the Sunday
        // before it, so the week runs Sunday to Saturday.
        assertEquals("Jan 14, 2027", pickDate(a, 2027, Calendar.JANUARY, 14));
        assertEquals("10", text(((RecyclerView) a.findViewById(R.id.recyclerViewTime)).getChildAt(0), R.id.txtDate));

        // Both dates outside the session keep the earlier date and each shows one toast, hence the
        // count of 2. Picking 31 March 2027 is then accepted, so the session's last day is
        // included.
        assertEquals("Jan 14, 2027", pickDate(a, 2027, Calendar.APRIL, 1));   // the day after SessionEnd
        assertEquals("Jan 14, 2027", pickDate(a, 2026, Calendar.MARCH, 31));  // the day before SessionStart
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Time table is not available for this session.", ShadowToast.getTextOfLatestToast());
        assertEquals("Mar 31, 2027", pickDate(a, 2027, Calendar.MARCH, 31));
    }

    @Test
    public void classPickedFromTheFabReloadsAndRetitles() {
        AllTeacherTimeTableActivity a = open(AllTeacherTimeTableActivity.class, "admin");
        a.findViewById(R.id.fab).performClick();
        Screens.settle();
        // pick(2) taps the third class, "8-A", and ClassId 3 must then reach getClassTimeTable.
        assertEquals(asList("6-A", "7-A", "8-A"), pick(2));
        assertEquals("8-A", a.getSupportActionBar().getTitle());
        assertEquals(3, Screens.server().lastRequest("getClassTimeTable").get("ClassId").getAsInt());
        tapDay(a, "Wed");
        assertEquals(asList("09:00 AM - 09:45 AM Mathematics", "09:50 AM - 10:35 AM English", "11:40 AM - 12:25 PM Science"), rows(a));
    }

    @Test
    public void aClassPickedAfterADayInAnotherWeekKeepsThatWeek() {
        AllTeacherTimeTableActivity a = open(AllTeacherTimeTableActivity.class, "admin");
        // The picked date must survive the class change: the title date stays Jan 14, the strip
        // still starts on the 10th, and the rows are class 8-A's Thursday.
        assertEquals("Jan 14, 2027", pickDate(a, 2027, Calendar.JANUARY, 14));
        a.findViewById(R.id.fab).performClick();
        Screens.settle();
        pick(2);
        assertEquals("Jan 14, 2027", date(a));
        assertEquals("10", text(((RecyclerView) a.findViewById(R.id.recyclerTime)).getChildAt(0), R.id.txtDate));
        assertEquals(asList("09:00 AM - 09:45 AM History", "09:50 AM - 10:35 AM English", "10:50 AM - 11:35 AM Mathematics"), rows(a));   // a Thursday
    }

    @Test
    public void aTimetableReplyAfterTheScreenIsLeftIsDropped() throws IOException {
        Screens.signIn("admin");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllTeacherTimeTableActivity.class).putExtra(X + "CLASS_ID", 1);
        Screens.leaveBeforeTheReplies(() -> Robolectric.buildActivity(AllTeacherTimeTableActivity.class, intent).setup());
        // The only check is that no toast appeared once the screen was gone.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void parentGetsTheStudentTimetableWithoutTheClassPicker() {
        // The pair "CLASS_ID", "1" replaces the int extra that open() put under the same key with
        // the string "1".
        FragmentHolderActivity a = open(FragmentHolderActivity.class, "parent", "frag_tag", AllTeacherTimeTableFragment.TAG, "CLASS_ID", "1");
        // For a parent, the request must be made by StudentId, and the class picker's fab must be
        // GONE.
        assertEquals("201", Screens.server().lastRequest("getStudentTimeTable").get("StudentId").getAsString());
        assertEquals(View.GONE, a.findViewById(R.id.fab).getVisibility());
        tapDay(a, "Thu");
        assertEquals(C1_THU, rows(a));
    }
}

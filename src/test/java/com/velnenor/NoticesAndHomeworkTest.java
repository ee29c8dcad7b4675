/*
 * Robolectric tests for the notice and homework screens: notice tabs, the fragment holder and its
 * tags, paged lists, details and preview. open signs in and builds the screen from an intent whose
 * keys get the E prefix. The tests then read the RecyclerView rows, the toolbar title and menu,
 * and the last request body each server method received. Paging is checked by scrolling to the
 * last row and reading the ChunkStart sent. Adding is checked by answering the add screen's result
 * and seeing the first page load again. holdWorks hosts PreviousHomeworkFragment directly with its
 * own arguments.
 */
package com.velnenor;

import static com.velnenor.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.*;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velnenor.adapter.PreviousNoticeAdapter;
import com.velnenor.model.NoticeItem;
import com.velnenor.Fragment.*;
import com.velnenor.ui.*;
import com.velnenor.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class NoticesAndHomeworkTest {
    /**
     * This prefix goes before bare extra and argument keys in intent and holdWorks. The checks
     * also read extras with it.
     */
    private static final String E = "velnenor.intent.extra.";

    /** Opens the screen signed in as the user, with extras as key, value pairs (E is put before keys). */
    private static AppCompatActivity open(String user, Class<? extends Activity> cls, Object... kv) {
        signIn(user);
        // setup drives the lifecycle to resumed. The cast gives callers the support action bar and
        // fragment manager.
        var a = (AppCompatActivity) Robolectric.buildActivity(cls, intent(cls, kv)).setup().get();
        settle();
        return a;
    }

    private static Intent intent(Class<? extends Activity> cls, Object... kv) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int k = 0; k < kv.length; k += 2) {
            // Keys that already start with extra_ are kept as they are; all others get E. For
            // example, "extra_activity_from" stays bare, and "CLASS_NAME" becomes E plus
            // CLASS_NAME.
            String key = kv[k].toString().startsWith("extra_") ? kv[k].toString() : E + kv[k];
            // kv must alternate key and value; an odd count fails when the missing value is read.
            // Integer becomes an int extra, ArrayList becomes a list of Uri parcelables, and
            // anything else is cast to String, so a Boolean value would throw.
            if (kv[k + 1] instanceof Integer) intent.putExtra(key, (Integer) kv[k + 1]);
            else if (kv[k + 1] instanceof ArrayList) intent.putParcelableArrayListExtra(key, (ArrayList<Uri>) kv[k + 1]);
            else intent.putExtra(key, (String) kv[k + 1]);
        }
        return intent;
    }

    private static RecyclerView list(Activity a) {
        // Every list screen tested here keeps its rows in a view with this id.
        return a.findViewById(R.id.recyclerPreviousWork);
    }

    private static int rows(Activity a) {
        return list(a).getAdapter().getItemCount();
    }

    private static void scrollTo(Activity a, int position) {
        list(a).scrollToPosition(position);
        settle();
    }

    private static IntentForResult tapFirstRow(Activity a) {
        // Scroll first so row 0 has a bound view holder; otherwise
        // findViewHolderForAdapterPosition can return null.
        scrollTo(a, 0);
        list(a).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Rows open their screen for a result, so the intent to check is the next one started for
        // a result.
        return shadowOf(a).getNextStartedActivityForResult();
    }

    private static Menu menu(Activity a) {
        // Items are looked up by id on the toolbar's menu; the add item uses id 2.
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    /** Taps the add item and answers the screen it opened for result 101 with OK. */
    private static Intent addAndReturn(Activity a, Intent result) {
        // performIdentifierAction returns false when the menu has no item 2, which fails the test
        // before any result is sent back.
        assertTrue(menu(a).performIdentifierAction(2, 0));
        IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
        // Masked to the low 16 bits, because a request started from a hosted fragment carries
        // extra bits above them.
        assertEquals(101, add.requestCode & 0xffff);
        // Feeding the OK result back is what should make the list load again, as the callers
        // check.
        shadowOf(a).receiveResult(add.intent, Activity.RESULT_OK, result);
        settle();
        return add.intent;
    }

    private static CharSequence title(AppCompatActivity a) {
        return a.getSupportActionBar().getTitle();
    }

    private static Fragment shown(AppCompatActivity a, int container) {
        // Returns whatever fragment now fills the container, so its class shows which tab or tag
        // is active.
        return a.getSupportFragmentManager().findFragmentById(container);
    }

    private static String sent(String method, String key) {
        // Reads one field, as a string, from the latest body sent to that method; a missing field
        // fails with a NullPointerException.
        return server().lastRequest(method).get(key).getAsString();
    }

    private static void assertDetails(int workId, Intent started) {
        assertEquals(ViewDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(workId, started.getIntExtra(E + "WORK_ID", 0));
    }

    private static String tomorrow() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        // Uses English month names so the value matches the screens' EffectiveDate under any
        // default locale, for example "Jan 05, 2027" style.
        return new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).format(c.getTime());
    }

    @Test
    public void adminGetsOneHiddenTabWithTheirOwnNotices() {
        var a = open("admin", NoticeTabActivity.class, "CLASS_NAME", "6-A");
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        assertEquals("Announcements - 6-A", title(a));
        // An admin gets one tab, and the tab row is hidden because there is nothing to switch
        // between.
        assertEquals(1, tabs.getTabCount());
        assertEquals(View.GONE, tabs.getVisibility());
        // The admin's notices are fetched by the admin's own user id.
        assertEquals("1", sent("fetchNotices", "UserId"));
        assertEquals(6, rows(a));
        // This screen offers the admin no add item.
        assertNull(menu(a).findItem(2));

        a = open("admin", NoticeTabActivity.class);   // started with no extras
        // Without CLASS_NAME the title loses its class suffix.
        assertEquals("Announcements", title(a));
        assertEquals(6, rows(a));
    }

    @Test
    public void teacherTabsSwitchBetweenCreateAndTheClassNotices() {
        var a = open("teacher", NoticeTabActivity.class, "TEACHER_CLASS_ID", 101);
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        // Both tabs use the pagerNew container, so the shown fragment's class tells which tab is
        // active.
        assertTrue(shown(a, R.id.pagerNew) instanceof NewNoticeFragment);
        tabs.getTabAt(1).select();
        settle();
        assertTrue(shown(a, R.id.pagerNew) instanceof PreviousNoticeFragment);
        // Opening the Previous tab loads that class's notices, sent with the teacher's own user
        // id.
        assertEquals("101", sent("fetchTeacherNotices", "TeacherClassId"));
        assertEquals("11", sent("fetchTeacherNotices", "UserId"));
        assertEquals(2, rows(a));
        assertTrue(texts(a).containsAll(List.of("Create", "Previous", "Bring geometry box")));
        tabs.getTabAt(0).select();
        settle();
        assertTrue(shown(a, R.id.pagerNew) instanceof NewNoticeFragment);
    }

    @Test
    public void parentNoticeOpensItsDetails() {
        var a = open("parent", FragmentHolderActivity.class, "frag_tag", "PreviousNoticeFragment", "PARENT_ID", "51");
        assertEquals("Notice", title(a));
        assertEquals("51", sent("fetchParentNotices", "Id"));
        assertEquals(9, rows(a));
        IntentForResult started = tapFirstRow(a);
        assertEquals(102, started.requestCode & 0xffff);
        assertDetails(410, started.intent);
        // Details get the type, the formatted date, the name of the calling fragment and an
        // approval flag, which is false here.
        Bundle x = started.intent.getExtras();
        assertEquals("NOTICE", x.getString(E + "TYPE"));
        assertEquals("Dec 15, 2026", x.getString(E + "DATE"));
        assertEquals("PreviousNoticeFragment", x.getString(E + "CALL_FROM"));
        assertFalse(x.getBoolean(E + "APPROVAL_STATUS"));

        // the details changed: the parent's list reloads from its first chunk
        var before = server().lastRequest("fetchParentNotices");
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null);
        settle();
        // assertNotSame shows that a new request was recorded, not just the one from before.
        assertNotSame(before, server().lastRequest("fetchParentNotices"));
        assertEquals("-1", sent("fetchParentNotices", "ChunkStart"));
        assertEquals(9, rows(a));

        // a notice with no dates opens without them
        ((PreviousNoticeAdapter) list(a).getAdapter()).addItems(List.of(new Gson().fromJson("{'Id':499,'Title':'Undated'}", NoticeItem.class)));
        list(a).getAdapter().notifyDataSetChanged();
        // Row 9 is the added notice after the nine loaded ones; scrolling binds its holder before
        // the click.
        scrollTo(a, 9);
        list(a).findViewHolderForAdapterPosition(9).itemView.performClick();
        x = shadowOf(a).getNextStartedActivityForResult().intent.getExtras();
        assertEquals(499, x.getInt(E + "WORK_ID"));
        // With no date the DATE extra is left out entirely, rather than put empty.
        assertFalse(x.containsKey(E + "DATE"));
    }

    @Test
    public void adminTeacherNoticesPageByCursorAndAnAddedNoticeReloadsTheFirstPage() {
        var a = open("admin", NoticeTabActivity.class, "extra_activity_from", "AdminTeacherNotice",
                "USer_TEACHER_ID", "12", "TEACHER_CLASS_ID", 105);
        // The first chunk is asked for with ChunkStart -1 and fills 20 rows.
        assertEquals("-1", sent("fetchTeacherNotices", "ChunkStart"));
        assertEquals(20, rows(a));
        scrollTo(a, 19);
        // Reaching row 19 asks for the next chunk with a cursor taken from the loaded rows, which
        // adds one more row.
        assertEquals("412", sent("fetchTeacherNotices", "ChunkStart"));
        assertEquals(21, rows(a));

        // The result carries RESULT_KEY set to true, reporting that a notice was added.
        Intent add = addAndReturn(a, new Intent().putExtra(AppUtils.RESULT_KEY, true));
        // The add screen is the holder opened with the new-notice tag and the same class id.
        assertEquals(NewNoticeFragment.TAG, add.getStringExtra(E + "frag_tag"));
        assertEquals(105, add.getIntExtra(E + "TEACHER_CLASS_ID", 0));
        // After the add, the list loads again from the first chunk and replaces its rows, so it is
        // back to 20 rather than 21 or more.
        assertEquals("-1", sent("fetchTeacherNotices", "ChunkStart"));
        assertEquals(20, rows(a));
    }

    /** PreviousHomeworkFragment for a class, with more text arguments (E is put before keys), held as a class screen holds it. */
    private static ActivityController<FragmentHolderActivity> holdWorks(int teacherClassId, String... kv) {
        // The class id goes in as an int, and every further pair as a string, all under E-prefixed
        // keys.
        Bundle args = new Bundle();
        args.putInt(E + "TEACHER_CLASS_ID", teacherClassId);
        for (int k = 0; k < kv.length; k += 2) args.putString(E + kv[k], kv[k + 1]);
        // The holder is built with no intent, so only the fragment's arguments decide what it
        // loads.
        var c = Robolectric.buildActivity(FragmentHolderActivity.class).setup();
        Fragment fragment = new PreviousHomeworkFragment();
        fragment.setArguments(args);
        // commitNow attaches the fragment at once, so its view and first load have started before
        // the controller is returned.
        c.get().getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, fragment).commitNow();
        return c;
    }

    private static AppCompatActivity classWorks(int teacherClassId, String... kv) {
        signIn("admin");
        var a = holdWorks(teacherClassId, kv).get();
        settle();
        return a;
    }

    @Test
    public void emptyListsShowTheirEmptyText() {
        var a = open("admin", NoticeTabActivity.class, "extra_activity_from", "AdminTeacher", "USer_TEACHER_ID", "13");
        // A teacher with no notices gets the empty notice text.
        assertTrue(texts(a).contains("Notice not found."));
        a = classWorks(105);
        assertTrue(texts(a).contains("Work not found."));
        // An empty works list also hides the list view itself.
        assertEquals(View.GONE, list(a).getVisibility());
    }

    @Test
    public void anEmptyNextPageKeepsTheWorksShown() {
        // Twenty works with ids from 520 down to 501, passed in the JSON argument so the first
        // page is full.
        JsonArray works = new JsonArray();
        for (int id = 520; id > 500; id--)
            works.add(JsonParser.parseString("{'WorkId':" + id + ",'Type':'Homework','Title':'Work " + id + "','Date':'12/07/2026 09:00:00'}"));
        var a = classWorks(105, "JSON", works.toString());
        assertEquals(20, rows(a));
        scrollTo(a, 19);
        // The next chunk is asked from 501, the id of the last work given.
        assertEquals("501", sent("getPreviousWorks", "ChunkStart"));
        // The next page adds nothing, yet the loaded works stay visible and the empty text does
        // not appear.
        assertEquals(View.VISIBLE, list(a).getVisibility());
        assertFalse(texts(a).contains("Work not found."));
    }

    private static void leave(Class<? extends Activity> cls, Object... kv) throws IOException {
        // The build and setup step is handed to leaveBeforeTheReplies as a lambda.
        leaveBeforeTheReplies(() -> Robolectric.buildActivity(cls, intent(cls, kv)).setup());
    }

    @Test
    public void repliesThatComeAfterTheScreenIsLeftAreDropped() throws IOException {
        signIn("parent");
        // The student's homework list and notice list are each left this way.
        for (String from : List.of("Notice", "Homework"))
            leave(FragmentHolderActivity.class, "frag_tag", "HomeworkNoticeFragment", "extra_activity_from", from, "CALL_FROM", "ALL", "STUDENT_ID", 205);
        leave(FragmentHolderActivity.class, "frag_tag", "PreviousNoticeFragment", "PARENT_ID", "51");
        signIn("admin");
        leave(NoticeTabActivity.class, "CLASS_NAME", "6-A");
        leave(FragmentHolderActivity.class, "frag_tag", PreviousHomeworkFragment.TAG, "STUDENT_ID", 201, "extra_activity_from", "Admin Student List");
        // The directly hosted class works list is covered too.
        leaveBeforeTheReplies(() -> holdWorks(101));
        // None of the late replies may show a toast on any of the screens left above.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void classWorksOpenTheirDetailsAndAnAddedWorkReloads() {
        var a = classWorks(101);
        assertEquals(4, rows(a));
        Intent started = tapFirstRow(a).intent;
        assertDetails(312, started);
        assertEquals("Dec 15, 2026", started.getStringExtra(E + "DATE"));

        // Counting handled requests shows that the add result causes exactly one more request.
        int before = server().handled();
        // The result carries no data, yet the list still loads again.
        Intent add = addAndReturn(a, null);
        assertEquals(NewHomeworkFragment.TAG, add.getStringExtra(E + "frag_tag"));
        assertEquals(101, add.getIntExtra(E + "TEACHER_CLASS_ID", 0));
        assertEquals(before + 1, server().handled());
        assertEquals("-1", sent("getPreviousWorks", "ChunkStart"));
        // Loaded again from the first chunk, the list keeps its 4 rows instead of doubling.
        assertEquals(4, rows(a));
    }

    @Test
    public void studentListOpensOnlyTheStudentsDayReport() {
        var a = open("admin", FragmentHolderActivity.class, "frag_tag", PreviousHomeworkFragment.TAG,
                "STUDENT_ID", 201, "extra_activity_from", "Admin Student List", "name", "Riya Kapoor");
        // The title joins the screen name with the student's name from the name extra.
        assertEquals("Homework - Riya Kapoor", title(a));
        assertEquals("201", sent("getDayReport", "StudentId"));
        // The day report is asked for from tomorrow's date.
        assertEquals(tomorrow(), sent("getDayReport", "EffectiveDate"));
        scrollTo(a, rows(a) - 1);
        assertTrue(texts(a).contains("Long-term project: a class magazine"));
        // Scrolling through to the last row raises no toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void studentWorksFromTomorrowAndAllNoticesByCursorOpenTheirDetails() {
        var a = open("parent", FragmentHolderActivity.class, "frag_tag", "HomeworkNoticeFragment",
                "extra_activity_from", "Homework", "CALL_FROM", "PENDING", "STUDENT_ID", 201);
        assertEquals("Homework", title(a));
        // Student works use tomorrow as EffectiveDate and pass CALL_FROM on as EffectiveText.
        assertEquals(tomorrow(), sent("getWorks", "EffectiveDate"));
        assertEquals("PENDING", sent("getWorks", "EffectiveText"));
        assertDetails(312, tapFirstRow(a).intent);

        a = open("parent", FragmentHolderActivity.class, "frag_tag", "HomeworkNoticeFragment",
                "extra_activity_from", "Notice", "CALL_FROM", "ALL", "STUDENT_ID", 205, "name", "Dev Nair");
        assertEquals("Notice - Dev Nair", title(a));
        // A full first page of 20; the next chunk adds 7, for 27 rows in all.
        assertEquals(20, rows(a));
        scrollTo(a, 19);
        assertEquals("412", sent("getNotices", "ChunkStart"));
        assertEquals(27, rows(a));
        assertDetails(431, tapFirstRow(a).intent);
    }

    @Test
    public void holderHostsEachTagWithItsTitleAndArguments() {
        Object[][] cases = { // fragment, title, an argument and its value, frag_tag, other extras
                {AttendanceReportFragment.class, "Attendance - Riya", "STUDENT_ID", 201, "AttendanceReport", "name", "Riya", "STUDENT_ID", 201},
                {AllTeacherTimeTableFragment.class, "Timetable", "CLASS_ID", 1, AllTeacherTimeTableFragment.TAG, "CLASS_ID", "1"},
                {NewNoticeFragment.class, "Notice - 6-A", "TEACHER_CLASS_ID", 101, NewNoticeFragment.TAG, "CLASS_NAME", "6-A", "TEACHER_CLASS_ID", 101},
                {CreateDiaryFragment.class, "Planner - 6-A", "CLASS_NAME", "6-A", "CreateDiaryFragment", "CLASS_NAME", "6-A"},
                {AdminContactFragment.class, "Admin Note", null, null, "AdminNoteFragment"},
                {StudentLeaveSummaryFragment.class, "Student Leaves", null, null, "StudentLeaveFragment"},
                {TeacherLeaveSummaryFragment.class, "Teacher Leaves", null, null, "TeacherLeaveFragment"},
                {NewHomeworkFragment.class, "Work - 6-A", "TEACHER_CLASS_ID", 101, NewHomeworkFragment.TAG, "CLASS_NAME", "6-A", "TEACHER_CLASS_ID", 101},
                {NewNoticeFragmentCoordinator.class, "Notice", "DATE", true, NewNoticeFragmentCoordinator.TAG},
                {PreviousWarningCardFragment.class, "Warning Cards", "card_type", "W", PreviousWarningCardFragment.TAG, "card_type", "W"},
                {StudentAttendanceCalendarFargment.class, "Riya", null, null, StudentAttendanceCalendarFargment.TAG, "name", "Riya"},
                {NewWarningCardFragment.class, "Warning Cards", null, null, NewWarningCardFragment.TAG}};
        for (Object[] c : cases) {
            // Each row from index 3 on becomes the extras, and index 3 is overwritten with the key
            // frag_tag. For example, the first case gives frag_tag, AttendanceReport, name, Riya,
            // STUDENT_ID, 201.
            Object[] extras = Arrays.copyOfRange(c, 3, c.length);
            extras[0] = "frag_tag";
            var a = open("admin", FragmentHolderActivity.class, extras);
            Fragment f = shown(a, R.id.contentFrame);
            assertEquals(c[0], f.getClass());
            assertEquals(c[1], title(a));
            // A null key skips the argument check. Values compare by equals, so int arguments are
            // given as Integer and the coordinator's DATE as the boolean true.
            if (c[2] != null) assertEquals(c[3], f.getArguments().get(E + c[2]));
        }
    }

    @Test
    public void previewShowsTheFieldsAndOpensImagesAndThePdf() throws Exception {
        // A real empty file in the app's files directory gives the preview's PDF tile something to
        // open.
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rules.pdf");
        assertTrue(pdf.createNewFile());
        var a = open("teacher", PreviewActivity.class, "CALL_FROM", "Work", "TITLE", "Fractions", "DATE", "Dec 09",
                "DESCRIPTION", "Do <a href=\"https://example.org/x\">these</a>", "SUBJECT", "Mathematics", "TEACHER", "Asha Rao",
                "CLASS_NAME", "6-A", "PDF_PATH", pdf.getPath(), "IMAGES", new ArrayList<>(List.of(Uri.parse("u/a.jpg"), Uri.parse("u/b.jpg"))));
        // The full ordered list of shown texts. The link markup shows as plain text, and its URL
        // survives as a span checked next.
        assertEquals(List.of("Preview", "Mathematics", "Asha Rao", "Class: ", "6-A", "For: ", "Title", "Fractions",
                "Date", "Dec 09", "Do these", "Attachments"), texts(a));
        assertEquals("https://example.org/x", ((TextView) a.findViewById(R.id.txt_content)).getUrls()[0].getURL());
        ViewGroup strip = a.findViewById(R.id.linear_image_child);
        // Two image tiles, then the PDF tile.
        assertEquals(3, strip.getChildCount());
        ((ViewGroup) strip.getChildAt(1)).getChildAt(0).performClick();
        // The second image tile opens the image viewer with that image's uri as a string.
        Intent image = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("u/b.jpg", image.getStringExtra(AppUtils.EXTRA_IMAGE_URI));
        strip.getChildAt(2).findViewById(R.id.imageviewMain).performClick();
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        // The PDF is opened through a content uri under the app's provider authority, not through
        // a file path.
        assertEquals("content://com.velnenor.provider/files/rules.pdf", viewer.getData().toString());

        a = open("teacher", PreviewActivity.class, "CALL_FROM", "Notice", "DESCRIPTION", "Only text");
        // Without subject, teacher, title, date, class or attachments those texts disappear, but
        // the Class and For labels stay.
        assertEquals(List.of("Preview", "Class: ", "For: ", "Only text"), texts(a));
    }
}

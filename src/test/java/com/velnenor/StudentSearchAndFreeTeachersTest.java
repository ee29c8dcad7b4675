/*
 * Robolectric tests of SearchStudentActivity and FreeTeachersActivity against the shared
 * SchoolServer. The search helper signs a role in, types a name, fires the keyboard's search
 * action and settles, after which tests read the result rows, the request the server logged,
 * toasts and the intents the rows start. The free-teachers test follows the day spinner from
 * today's weekday through two chosen days, checking the Id each reload sends. The call test drives
 * the CALL_PHONE permission through rationale, request and grant.
 */
package com.velnenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velnenor.Fragment.PreviousHomeworkFragment;
import com.velnenor.ui.FragmentHolderActivity;
import com.velnenor.ui.FreeTeachersActivity;
import com.velnenor.ui.SearchStudentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StudentSearchAndFreeTeachersTest {

    /**
     * The search is fired by the IME search action, not by typing, so setText alone sends nothing.
     */
    private SearchStudentActivity search(String role, String name) {
        Screens.signIn(role);
        SearchStudentActivity activity = Robolectric.buildActivity(SearchStudentActivity.class).setup().get();
        EditText field = activity.findViewById(R.id.edtSearch);
        field.setText(name);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.settle();
        return activity;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row not laid out, which would throw
     * here.
     */
    private View row(SearchStudentActivity activity, int index) {
        RecyclerView list = activity.findViewById(R.id.recyclerSearchStudent);
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    @Test
    public void searchListsTheMatchingStudentsAndARowButtonOpensTheirHomework() {
        SearchStudentActivity activity = search("admin", "Kapoor");

        List<String> texts = Screens.texts(activity);
        // The collected texts are the failure message, so a failed check shows what was on screen.
        assertTrue(texts.toString(), texts.containsAll(List.of("Riya Kapoor", "6-A", "Ishaan Kapoor", "7-A", "9820000051")));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerSearchStudent)).getAdapter().getItemCount());
        // The key's spelling "Searchstring" is as the app sends it.
        assertEquals("Kapoor", Screens.server().lastRequest("searchStudent").get("Searchstring").getAsString());

        row(activity, 0).findViewById(R.id.btn_homework).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentHolderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(PreviousHomeworkFragment.TAG, started.getStringExtra("velnenor.intent.extra.frag_tag"));
        // The student id travels as an int extra; 201 belongs to the first row.
        assertEquals(201, started.getIntExtra("velnenor.intent.extra.STUDENT_ID", 0));

        // The cross clears the field and then hides itself.
        View cross = activity.findViewById(R.id.imageView);
        cross.performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.edtSearch)).getText().toString());
        assertEquals(View.GONE, cross.getVisibility());
    }

    @Test
    public void freeTeachersOpenOnTodayAndReloadForTheChosenDay() {
        Screens.signIn("admin");
        FreeTeachersActivity activity = Robolectric.buildActivity(FreeTeachersActivity.class).setup().get();
        Screens.settle();
        Spinner days = activity.findViewById(R.id.spinDays);
        // Expected name is formatted in English to match the spinner's labels.
        assertEquals(new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date()), days.getSelectedItem());
        // The request's Id is the spinner position plus one; with the comments below, position 6
        // (Saturday) sends 7 and position 1 (Monday) sends 2.
        assertEquals(days.getSelectedItemPosition() + 1, Screens.server().lastRequest("getFreeTeachers").get("Id").getAsInt());

        days.setSelection(6);   // Saturday: only Nora Dsouza and Kabir Shah teach no period
        Screens.settle();
        List<String> texts = Screens.texts(activity);
        assertEquals(7, Screens.server().lastRequest("getFreeTeachers").get("Id").getAsInt());
        assertTrue(texts.toString(), texts.containsAll(List.of("Nora Dsouza", "Kabir Shah")));
        assertFalse(texts.toString(), texts.contains("Asha Rao"));

        days.setSelection(1);   // Monday: every teacher has periods
        Screens.settle();
        assertEquals(2, Screens.server().lastRequest("getFreeTeachers").get("Id").getAsInt());
        // An empty result shows the no-record view and hides the list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relative_no_record).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerFreeTeachers).getVisibility());
    }

    @Test
    public void anEmptyFieldOrNoNetworkSendsNoSearch() {
        // Read before both attempts; neither the empty search nor the offline one may reach the
        // server.
        int before = Screens.server().handled();
        SearchStudentActivity activity = search("admin", "");
        assertEquals("Please enter name to search.", ShadowToast.getTextOfLatestToast());

        // A null active network makes the app treat the device as offline.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        EditText field = activity.findViewById(R.id.edtSearch);
        field.setText("Kapoor");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.settle();
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertEquals(before, Screens.server().handled());
    }

    @Test
    public void aTeacherFindsNoStudentOutsideTheirClasses() {
        SearchStudentActivity activity = search("teacher", "Nair");   // Dev Nair is in 8-A only

        JsonObject sent = Screens.server().lastRequest("searchStudent");
        // A teacher's search carries the teacher's id, 11, and the server leaves out students
        // outside that teacher's classes.
        assertEquals(11, sent.get("TeacherId").getAsInt());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relative_no_record).getVisibility());
        assertEquals("No record found.", ShadowToast.getTextOfLatestToast());
        assertFalse(Screens.texts(activity).contains("Dev Nair"));
    }

    @Test
    public void theContactNumberDialsOnlyWithTheCallPermission() {
        SearchStudentActivity activity = search("admin", "Zoya");
        View number = row(activity, 0).findViewById(R.id.txt_contactNumber);
        // Denied first, so a click must not dial.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);

        // While a rationale is due, the click shows the rationale text and requests nothing.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        number.performClick();
        Screens.settle();
        assertTrue(Screens.texts(activity).contains(activity.getString(R.string.permission_email_rationale)));
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // With no rationale due, the click requests CALL_PHONE with request code 4.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, false);
        number.performClick();
        assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Cleared so the next started activity read below is the call alone.
        shadowOf(activity).clearNextStartedActivities();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Delivering a granted result for code 4 makes the screen dial the row's number with
        // ACTION_CALL.
        activity.onRequestPermissionsResult(4, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Screens.settle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9820000053", call.getDataString());
    }
}

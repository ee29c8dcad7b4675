/*
 * Robolectric tests for the notification list at a fixed screen size. The list loads the signed-in
 * user's notifications in pages of 20, unread first, with a filter dialog on the fab and
 * categories on the toolbar menu. Helpers read the last getNotifications body, find laid-out rows
 * by message, tell bold rows from plain ones, and tap a row to read the screen it starts. The
 * tests cover marking read, routing by type, cursor paging, loading again on a category or filter
 * change, the empty text and the offline toast.
 */
package com.velnenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velnenor.Fragment.PreviousWarningCardFragment;
import com.velnenor.Fragment.StudentAttendanceCalendarFargment;
import com.velnenor.dialog.NotificationFilterDialog;
import com.velnenor.ui.NotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A fixed screen size keeps the number of laid-out rows the same on every run, which row relies on
 * since it searches only laid-out children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NotificationsTest {

    private NotificationActivity open(String role) {
        Screens.signIn(role);
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        Screens.settle();
        return activity;
    }

    /** The given fields of the last getNotifications request, space-separated. */
    private static String sent(String... keys) {
        String text = "";
        // Values are joined with single spaces in the order of the keys; a missing key throws a
        // NullPointerException.
        for (String key : keys) text += " " + Screens.server().lastRequest("getNotifications").get(key).getAsString();
        return text.trim();
    }

    private static RecyclerView list(NotificationActivity activity) {
        return activity.findViewById(R.id.recyclerNotification);
    }

    private static View row(NotificationActivity activity, String message) {
        RecyclerView list = list(activity);
        // Only laid-out children are searched, so a row scrolled out of view returns null, just
        // like a row that is not listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.txt_message);
            if (text.getText().toString().equals(message)) return list.getChildAt(i);
        }
        return null;
    }

    private static boolean bold(View row) {
        Typeface face = ((TextView) row.findViewById(R.id.txt_message)).getTypeface();
        // A null typeface counts as not bold; unread rows are expected to be bold.
        return face != null && (face.getStyle() & Typeface.BOLD) != 0;
    }

    /** Taps the row; gives the started screen and the given extras (Strings quoted). */
    private static String tap(NotificationActivity activity, String message, String... keys) {
        row(activity, message).performClick();
        Screens.settle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The short class name keeps a leading dot for classes in the app package, hence the
        // ".ui." strings being compared.
        String text = started.getComponent().getShortClassName();
        for (String key : keys) {
            Object value = started.getExtras().get("velnenor.intent.extra." + key);
            // Strings are quoted and other values printed bare, so '201' and 201 tell a string
            // extra from an int one.
            text += value instanceof String ? " '" + value + "'" : " " + value;
        }
        return text;
    }

    private static void menu(NotificationActivity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        Screens.settle();
    }

    /** Picks entry 0 Unread, 1 Read or 2 All of the fab's filter dialog. */
    private static void filter(NotificationActivity activity, int entry) {
        activity.findViewById(R.id.fab).performClick();
        Screens.settle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NotificationFilterDialog) {
                // The choices sit in the dialog's AlertDialog list; performItemClick on the child
                // at the entry's index selects it.
                ListView choices = ((AlertDialog) ((NotificationFilterDialog) f).getDialog()).getListView();
                choices.performItemClick(choices.getChildAt(entry), entry, entry);
            }
        }
        Screens.settle();
    }

    private static int count(NotificationActivity activity) {
        return list(activity).getAdapter().getItemCount();
    }

    @Test
    public void opensOnTheUsersUnreadNotificationsNewestFirst() {
        NotificationActivity activity = open("admin");

        assertEquals("Notifications(Unread)", activity.getSupportActionBar().getTitle());
        // The first request starts at ChunkStart -1 and asks for 20 per chunk.
        assertEquals("-1 1 0 -1 20", sent("UserId", "UserTypeId", "StatusId", "ChunkStart", "ChunkSize"));
        // The first four texts: the title, the newest row's message and time, then the next row's
        // message.
        assertEquals("[Notifications(Unread), Zoya Khan submitted History project, 12/15/2026 07:55:00, Appointment request from Suresh Nair]",
                Screens.texts(activity).subList(0, 4).toString());
        assertTrue(bold(row(activity, "Zoya Khan submitted History project")));
    }

    @Test
    public void tappingAnUnreadItemMarksItReadAndOpensItsScreen() {
        NotificationActivity activity = open("parent");
        String card = "Warning card issued to Ishaan Kapoor";   // type 12
        assertEquals("51", sent("UserId"));
        assertTrue(bold(row(activity, card)));

        assertEquals(".ui.FragmentHolderActivity '" + PreviousWarningCardFragment.TAG + "' 'W' '201'",
                tap(activity, card, "frag_tag", "card_type", "STUDENT_ID"));
        // The tap marks this notification read on the server by its id.
        assertEquals(29, Screens.server().lastRequest("markNotificationRead").get("Id").getAsInt());
        // The row loses its bold right away, without the list loading again.
        assertFalse(bold(row(activity, card)));
        // Read on the server: a fresh screen no longer lists it as unread.
        assertNull(row(open("parent"), card));
        // A read item is not marked again, and still opens its screen.
        int handled = Screens.server().handled();
        assertEquals(".ui.FragmentHolderActivity", tap(activity, card));
        assertEquals(handled, Screens.server().handled());
    }

    @Test
    public void eachTypeOpensItsScreenWithTheItemsIds() {
        NotificationActivity activity = open("parent");
        filter(activity, 2);   // All, to reach the read attendance item too

        // The notice opens details with an int id and CALL_FROM set to the label Notice.
        assertEquals(".ui.ViewDetailsActivity 409 'Notice'", tap(activity, "Winter break from Dec 24", "ID", "CALL_FROM"));   // 7
        assertEquals(".ui.FragmentHolderActivity '" + StudentAttendanceCalendarFargment.TAG + "' 201",
                tap(activity, "Riya Kapoor was absent on Dec 9", "frag_tag", "STUDENT_ID"));   // 15
        assertEquals(".ui.SubmitHomeworkActivity 303 201",
                tap(activity, "Mathematics worksheet checked: 18/20", "WORK_ID", "STUDENT_ID"));   // 32
    }

    @Test
    public void scrollingToTheEndAsksForTheNextPageAfterTheLastIdUntilAShortPage() {
        NotificationActivity activity = open("admin");
        filter(activity, 2);   // All: 24 notifications, so a full first page
        assertEquals(20, count(activity));

        // Reaching the 20th row of a full page asks for the next one.
        list(activity).scrollToPosition(19);
        Screens.settle();
        assertEquals("5", sent("ChunkStart"));   // id of the 20th row shown
        // The second page brings 4 more, 24 in all.
        assertEquals(24, count(activity));

        int handled = Screens.server().handled();
        list(activity).scrollToPosition(23);
        Screens.settle();
        assertEquals(handled, Screens.server().handled());   // 4 < 20: no more pages
    }

    @Test
    public void aPageNotLoadedOfflineIsAskedForOnTheNextScroll() {
        NotificationActivity activity = open("admin");
        filter(activity, 2);   // All: a full first page
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the page request is skipped and the no_network toast is shown.
        shadowOf(cm).setActiveNetworkInfo(null);
        list(activity).scrollToPosition(19);
        Screens.settle();
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(online);
        // A fresh scroll down to the end retries the page that was not loaded.
        list(activity).scrollToPosition(0);
        Screens.settle();
        list(activity).scrollToPosition(19);
        Screens.settle();
        assertEquals("5", sent("ChunkStart"));
        assertEquals(24, count(activity));
    }

    @Test
    public void categoryAndFilterReloadFromTheFirstPage() {
        NotificationActivity activity = open("admin");

        menu(activity, R.id.action_cards);   // the first page had moved the cursor on
        assertEquals("1 -1", sent("CategoryId", "ChunkStart"));
        assertEquals(1, count(activity));   // replaced, not appended

        filter(activity, 1);   // Read
        assertEquals("Notifications(Read)", activity.getSupportActionBar().getTitle());
        // The Read filter keeps the chosen category and again starts from the first chunk.
        assertEquals("1 1 -1", sent("StatusId", "CategoryId", "ChunkStart"));
        assertEquals(3, count(activity));

        filter(activity, 2);   // All
        // Title and count are joined into one string so both are checked together.
        assertEquals("Notifications(All) 4", activity.getSupportActionBar().getTitle() + " " + count(activity));
    }

    @Test
    public void emptyFirstPageShowsNoRecordAndNoNetworkShowsTheToast() {
        NotificationActivity activity = open("teacher");
        menu(activity, R.id.action_messages);   // the teacher has no messages
        // An empty first page hides the list and shows the no-record text.
        assertEquals(View.GONE, list(activity).getVisibility());
        assertTrue(Screens.texts(activity).contains("No record found."));

        // Offline from the start, a new screen sends no request and shows the toast instead.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int handled = Screens.server().handled();
        NotificationActivity offline = open("teacher");
        assertEquals(offline.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertEquals(handled, Screens.server().handled());
    }
}

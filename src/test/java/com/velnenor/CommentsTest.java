/*
 * Robolectric tests for the comment screen. Each test opens CommentActivity for a work or notice
 * id as a signed-in role and settles. It then reads the texts on screen and the request bodies the
 * test server recorded. The tests check that comments and their replies are listed, and that
 * posting sends the expected body, clears the input and greys the send icon. They also check that
 * a blank entry sends nothing, and that deleting a reply asks first, calls the server and removes
 * only that row.
 */
package com.velnenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velnenor.ui.CommentActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    /** Opens the comments of a work or notice as its callers do (WORK_ID, CALL_FROM unless null). */
    private CommentActivity open(String role, int id, String callFrom) {
        // Sign in before building, because the requests sent while the screen starts carry the
        // signed-in user's ids.
        Screens.signIn(role);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("velnenor.intent.extra.WORK_ID", id);
        // CALL_FROM is left out rather than put as null, so the screen falls back to its default
        // kind.
        if (callFrom != null) intent.putExtra("velnenor.intent.extra.CALL_FROM", callFrom);
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        Screens.settle();
        return activity;
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the string, or
     * null when none matches. contentEquals also compares styled text.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private static int iconOf(CommentActivity activity) {
        // Returns the resource id the send icon's drawable was created from, which tells the
        // active state from the grey one.
        return shadowOf(((ImageView) activity.findViewById(R.id.imgAddComment)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void teacherSeesCommentsWithRepliesAndPostsOneThatAppears() {
        CommentActivity activity = open("teacher", 301, "work");

        assertTrue(Screens.texts(activity).containsAll(Arrays.asList("Anil Kapoor", "Dec 08, 2026  06:15PM",
                "Is question 7 compulsory?", "Asha Rao", "Yes, all ten questions.", "Thank you.",
                "Vikram Sen", "Please also revise 4.1.")));
        // The public checkbox is hidden on a work's comments, yet the posted body below still says
        // IsPublic is true.
        assertEquals(View.GONE, activity.findViewById(R.id.chkIsPublic).getVisibility());

        EditText input = activity.findViewById(R.id.edtAddComment);
        input.setText("Is it due on Friday?");
        // Non-empty text turns the send icon active; after a successful post it goes back to grey.
        assertEquals(R.drawable.ic_approved, iconOf(activity));
        activity.findViewById(R.id.imgAddComment).performClick();
        Screens.settle();

        // lastRequest gives the body of the latest addComment call. The checks read what was
        // actually sent: the text, CommentOn taken from CALL_FROM, the work id, and the teacher's
        // ids.
        JsonObject sent = Screens.server().lastRequest("addComment");
        assertEquals("Is it due on Friday?", sent.get("Comment").getAsString());
        assertEquals("work", sent.get("CommentOn").getAsString());
        assertEquals(301, sent.get("Id").getAsInt());
        assertEquals("11", sent.get("LoggedInId").getAsString());
        assertEquals(3, sent.get("UserTypeId").getAsInt());
        assertTrue(sent.get("IsPublic").getAsBoolean());
        assertEquals("", input.getText().toString());
        assertEquals(R.drawable.ic_approved_grey, iconOf(activity));

        // the new comment is the last of the reloaded list: scroll down to it
        RecyclerView list = activity.findViewById(R.id.recyclerComment);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Screens.settle();
        assertTrue(Screens.texts(activity).contains("Is it due on Friday?"));
    }

    @Test
    public void blankCommentIsRefusedAndNothingIsPosted() {
        CommentActivity activity = open("parent", 409, "notice");
        // A notice with no comments shows the empty text, and a parent sees the public checkbox.
        assertTrue(Screens.texts(activity).contains("Comments not found."));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chkIsPublic).getVisibility());

        // Keep the last addComment body and the handled count, so a refused post can be shown to
        // reach the server not at all.
        JsonObject before = Screens.server().lastRequest("addComment");
        int handled = Screens.server().handled();
        ((EditText) activity.findViewById(R.id.edtAddComment)).setText("   ");
        // Spaces alone count as blank, so this click must be refused just like an empty field.
        activity.findViewById(R.id.imgAddComment).performClick();
        Screens.settle();

        assertEquals("Please enter the comment.", ShadowToast.getTextOfLatestToast());
        // An unchanged count and an unchanged last body mean no request of any kind was handled.
        assertEquals(handled, Screens.server().handled());
        assertEquals(before, Screens.server().lastRequest("addComment"));

        open("parent", 409, null);   // without CALL_FROM the comments are a notice's
        assertEquals("notice", Screens.server().lastRequest("getComments").get("CommentOn").getAsString());
    }

    @Test
    public void deletingAReplyAsksThenRemovesItOnTheServerAndFromTheList() {
        CommentActivity activity = open("admin", 404, "notice");
        // The delete control sits in the reply's own row, which is the parent of the matched reply
        // text.
        View reply = (View) find(activity.getWindow().getDecorView(), "Yes, any time before 1 pm.").getParent();

        reply.findViewById(R.id.textDeleteCommentRep).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Do you want to delete comment ?", shadowOf(dialog).getMessage().toString());
        // Confirming the dialog is what leads to the removal checked below.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();

        JsonObject sent = Screens.server().lastRequest("removeSubComment");
        // The sub-comment id goes as a string, and CommentOn follows the CALL_FROM the screen was
        // opened with.
        assertEquals("3", sent.get("SubCommentId").getAsString());
        assertEquals("notice", sent.get("CommentOn").getAsString());
        assertEquals("Comment deleted successfully.", ShadowToast.getTextOfLatestToast());
        assertFalse(Screens.texts(activity).contains("Yes, any time before 1 pm."));
        // The parent comment stays listed; only the reply is removed.
        assertTrue(Screens.texts(activity).contains("Can we come after 11?"));
    }
}

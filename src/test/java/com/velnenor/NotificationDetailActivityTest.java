/*
 * Checks how NotificationDetailActivity routes a notification payload. The payload is built with a
 * type and ids under AppUtils keys. The activity should start the screen for that type, copy the
 * ids across under prefixed extra keys, and finish. An unknown type, a null type or no extras at
 * all start nothing, and the activity still finishes.
 */
package com.velnenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;


import com.velnenor.Fragment.PreviousWarningCardFragment;
import com.velnenor.ui.AdminNoteDetailActivity;
import com.velnenor.ui.AdminWaningCardActivity;
import com.velnenor.ui.FragmentHolderActivity;
import com.velnenor.ui.NotificationDetailActivity;
import com.velnenor.ui.NotificationViewActivity;
import com.velnenor.ui.OutpassActivity;
import com.velnenor.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationDetailActivityTest {

    private Activity open(String type) {
        // Every payload carries the same distinct ids, so each check can tell which id went to
        // which extra.
        Intent payload = new Intent(RuntimeEnvironment.getApplication(), NotificationDetailActivity.class)
                .putExtra(AppUtils.NOTIFICATION_TYPE, type)
                .putExtra(AppUtils.NOTIFICATION_ID, "41")
                .putExtra(AppUtils.NOTIFICATION_CLASS_ID, "3")
                .putExtra(AppUtils.NOTIFICATION_STUDENT_ID, "12");
        // setup runs onCreate, which is where the routing and the finish are expected to happen.
        return Robolectric.buildActivity(NotificationDetailActivity.class, payload).setup().get();
    }

    @Test
    public void warningCardForParentOpensTheCardListWithThePayloadIds() {
        Activity activity = open("wcardparent");

        // A parent's warning card opens the holder on the card-list tag, carrying all three ids
        // including the class id.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentHolderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(PreviousWarningCardFragment.TAG, started.getStringExtra("velnenor.intent.extra.frag_tag"));
        assertEquals("41", started.getStringExtra("velnenor.intent.extra.ID"));
        assertEquals("3", started.getStringExtra("velnenor.intent.extra.CLASS_ID"));
        assertEquals("12", started.getStringExtra("velnenor.intent.extra.STUDENT_ID"));
        // isFinishing is true once finish has been called during setup.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownTypeStartsNothingAndFinishes() {
        Activity activity = open("Birthday");

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachOtherTypeInAnyLetterCaseOpensItsScreenWithThePayloadIds() {
        // Types are spelled in mixed case to show that matching ignores case; NOTICE and work lead
        // to the same screen.
        String[][] routes = {{"NOTICE", NotificationViewActivity.class.getName()}, {"work", NotificationViewActivity.class.getName()},
                {"wCARDaPPROVAL", AdminWaningCardActivity.class.getName()}, {"parentnotecomment", AdminNoteDetailActivity.class.getName()},
                {"OutPass", OutpassActivity.class.getName()}};
        for (String[] route : routes) {
            Activity activity = open(route[0]);

            Intent started = shadowOf(activity).getNextStartedActivity();
            // The type is used as the assertion message, so a failure names the route that broke.
            assertEquals(route[0], route[1], started.getComponent().getClassName());
            // NOTICE_TYPE carries the type exactly as it was spelled in the payload.
            assertEquals(route[0], started.getStringExtra("velnenor.intent.extra.NOTICE_TYPE"));
            assertEquals("41", started.getStringExtra("velnenor.intent.extra.ID"));
            assertEquals("12", started.getStringExtra("velnenor.intent.extra.STUDENT_ID"));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void missingTypeStartsNothingAndFinishes() {
        // One intent has a null type; the other is built with no intent extras at all.
        Activity noType = open(null);
        Activity noExtras = Robolectric.buildActivity(NotificationDetailActivity.class).setup().get();

        for (Activity activity : new Activity[]{noType, noExtras}) {
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertTrue(activity.isFinishing());
        }
    }
}

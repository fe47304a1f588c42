/*
 * Declines the second job, an ongoing one, and checks that the portal moves it back to New. It
 * also checks that Next hands the edited fields on to the photo step.
 */
package com.minozo.app.volkmann.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.minozo.app.volkmann.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TruckOngoingActivityTest extends PortalTest {

    @Test
    public void declinePostsJobNumberOnceAndOpensMain() throws Exception {
        // Row 1 is ongoing, so the intent from tapping it targets this screen.
        TruckOngoingActivity ongoing = Robolectric.buildActivity(TruckOngoingActivity.class, open(1)).setup().get();
        // The owner field shows the owner that the row carried.
        assertEquals("ana", text(ongoing, R.id.etofficer));
        ongoing.findViewById(R.id.btnTruckDeclineJob).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitForToast();

        assertEquals("Successful", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(ongoing).getNextStartedActivity().getComponent().getClassName());
        // The portal's decline passes no done_by, so only the status moves back to New.
        assertEquals("New", portal.jobs.getJSONObject(1).getString("status"));

        // The job is no longer ongoing, so the portal refuses a second decline.
        ShadowToast.reset();
        ongoing.findViewById(R.id.btnTruckDeclineJob).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitForToast();
        assertEquals("Error occurred", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextHandsEditedJobToPhotoStep() {
        TruckOngoingActivity ongoing = Robolectric.buildActivity(TruckOngoingActivity.class, open(1)).setup().get();
        ((EditText) ongoing.findViewById(R.id.etjobdestination)).setText("Dresden");
        ongoing.findViewById(R.id.btnTruckNext).performClick();

        Intent next = shadowOf(ongoing).getNextStartedActivity();
        assertEquals(TruckingPhotoActivity.class.getName(), next.getComponent().getClassName());
        // The owner is not handed on to the photo step.
        assertFalse(next.hasExtra("job_owner"));
        TruckingPhotoActivity photo = Robolectric.buildActivity(TruckingPhotoActivity.class, next).setup().get();
        assertEquals("J-200", text(photo, R.id.etjobnumber));
        assertEquals("Dresden", text(photo, R.id.etjobdestination));
        assertEquals("Timber", text(photo, R.id.etjobdescription));
        // The email extra passes through from the list screen.
        assertEquals("kim@example.com", text(photo, R.id.etemail));
    }
}

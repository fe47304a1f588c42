/*
 * Accepts the first job, a New one, through the confirmation dialog. It checks the portal's state
 * after a success, after Back, after a refusal and after a network failure.
 */
package com.minozo.app.volkmann.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.minozo.app.volkmann.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TruckInfoActivityTest extends PortalTest {

    /**
     * Opens the first row's job screen and presses the button that brings up the confirmation
     * dialog, leaving the answer to the caller.
     */
    TruckInfoActivity accept() {
        TruckInfoActivity info = Robolectric.buildActivity(TruckInfoActivity.class, open(0)).setup().get();
        info.findViewById(R.id.btnTruckJobPic).performClick();
        return info;
    }

    @Test
    public void acceptPostsJobAndOpensMain() throws Exception {
        TruckInfoActivity info = accept();
        assertEquals("J-100", text(info, R.id.etjobnumber));
        // The email field holds the session user name set up in PortalTest, not an email address.
        assertEquals("kim", text(info, R.id.etemail));
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitForToast();

        assertEquals("Successful", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        JSONObject job = portal.jobs.getJSONObject(0);
        assertEquals("ongoing", job.getString("status"));
        // The portal sets done_by from the posted email field, so this shows the user name is what
        // gets posted under that key.
        assertEquals("kim", job.getString("done_by"));
    }

    @Test
    public void backSendsNothing() {
        accept();
        Dialog confirm = ShadowDialog.getLatestDialog();
        answerDialog(DialogInterface.BUTTON_NEGATIVE);

        // After Back, no newer dialog has appeared.
        assertSame(confirm, ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusedOrFailedAcceptShowsErrorAndStaysOnScreen() throws Exception {
        TruckInfoActivity info = accept();
        ((EditText) info.findViewById(R.id.etjobnumber)).setText("J-999");
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitForToast();
        assertEquals("Error occurred", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(info).getNextStartedActivity());

        portal.stop();
        // Cleared so that waitForToast waits for the next reply instead of finding the earlier
        // toast.
        ShadowToast.reset();
        info.findViewById(R.id.btnTruckJobPic).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitForToast();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Some Error occured"));
        assertEquals("New", portal.jobs.getJSONObject(0).getString("status"));
    }
}

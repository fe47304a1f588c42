/*
 * Drives the sign-in button against the local portal. One test follows a successful fetch into the
 * list screen and checks the saved session. The other stops the portal first and expects the error
 * toast.
 */
package com.minozo.app.volkmann.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.minozo.app.volkmann.R;
import com.minozo.app.volkmann.helpers.UserSessionManager;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends PortalTest {

    /**
     * Builds the activity through resume, types both fields and clicks. The fetch runs
     * asynchronously, so callers must wait before checking its outcome.
     */
    MainActivity signIn(String name, String email) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.etusername)).setText(name);
        ((EditText) main.findViewById(R.id.etemail)).setText(email);
        main.findViewById(R.id.btnLogin).performClick();
        return main;
    }

    @Test
    public void signInKeepsSessionAndListsWellFormedJobs() throws Exception {
        final MainActivity main = signIn("ana", "ana@example.com");
        // Polls the main looper for up to about ten seconds, until the reply has started an
        // activity.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(TruckStatusActivity.class.getName(), started.getComponent().getClassName());
        // The extra must equal the portal's job list text exactly, because the reply body is
        // passed on unparsed.
        assertEquals(portal.jobs.toString(), started.getStringExtra("packages_info"));
        assertEquals("ana@example.com", started.getStringExtra("email"));
        // A new manager reads the same preferences file, so it sees what the click saved over the
        // session that PortalTest set up.
        HashMap<String, String> user = new UserSessionManager(main).getUserDetails();
        assertEquals("ana", user.get("username"));
        assertEquals("ana@example.com", user.get("email"));

        // J-400 has no done_by and is left out.
        TruckStatusActivity list = Robolectric.buildActivity(TruckStatusActivity.class, started).setup().get();
        ListView rows = list.findViewById(R.id.truckstv);
        assertEquals(4, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(3, null, rows);
        assertEquals("J-500", ((TextView) row.findViewById(R.id.truck_job_number)).getText().toString());
        // The status text shows as it was sent, lower case included.
        assertEquals("new", ((TextView) row.findViewById(R.id.job_status)).getText().toString());
    }

    @Test
    public void failedFetchShowsErrorToast() throws Exception {
        portal.stop();
        MainActivity main = signIn("ana", "ana@example.com");
        waitForToast();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Some Error occured"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}

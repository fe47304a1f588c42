/*
 * Checks the job list screen. A reply that is not a JSON array gives no rows, and a tap opens the
 * screen chosen by the row's exact status. It also checks that the done screen shows its job and
 * that Up on every job screen returns to MainActivity.
 */
package com.minozo.app.volkmann.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.minozo.app.volkmann.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TruckStatusActivityTest extends PortalTest {

    @Test
    public void replyThatIsNotAJsonArrayShowsNoRows() {
        // A JSON object wrapping an empty array yields an empty list rather than a crash.
        Intent intent = new Intent().putExtra("packages_info", "{\"jobs\": []}");
        TruckStatusActivity list = Robolectric.buildActivity(TruckStatusActivity.class, intent).setup().get();

        assertEquals(0, ((ListView) list.findViewById(R.id.truckstv)).getAdapter().getCount());
    }

    @Test
    public void tapOpensScreenByExactStatus() {
        Intent info = open(0);
        assertEquals(TruckInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("Steel coils", info.getStringExtra("decsription"));
        // Row 1 has status ongoing, so it opens the ongoing screen with the owner and the email
        // passed along.
        Intent ongoing = open(1);
        assertEquals(TruckOngoingActivity.class.getName(), ongoing.getComponent().getClassName());
        assertEquals("ana", ongoing.getStringExtra("job_owner"));
        assertEquals("kim@example.com", ongoing.getStringExtra("email"));
        assertEquals(TruckDoneActivity.class.getName(), open(2).getComponent().getClassName());
        // Row 3 has status new in lower case. Since the match is exact, it goes to the done screen
        // rather than the info screen.
        assertEquals(TruckDoneActivity.class.getName(), open(3).getComponent().getClassName());
    }

    @Test
    public void doneScreenShowsJobAndOwner() {
        TruckDoneActivity done = Robolectric.buildActivity(TruckDoneActivity.class, open(2)).setup().get();

        assertEquals("J-300", text(done, R.id.etjobnumber));
        assertEquals("Kiel", text(done, R.id.etjoborigin));
        assertEquals("Paper", text(done, R.id.etjobdescription));
        assertEquals("14:00", text(done, R.id.etjobdropoff));
        assertEquals("ben", text(done, R.id.etofficer));
    }

    @Test
    public void upOnEveryScreenOpensMainAndFinishes() {
        Intent list = new Intent().putExtra("packages_info", portal.jobs.toString());
        // The last entry reuses the ongoing intent for the photo screen, which reads the same
        // extras.
        Intent[] intents = {list, open(0), open(1), open(2), open(1)};
        List<Class<? extends AppCompatActivity>> screens = Arrays.asList(TruckStatusActivity.class,
                TruckInfoActivity.class, TruckOngoingActivity.class, TruckDoneActivity.class, TruckingPhotoActivity.class);
        for (int i = 0; i < intents.length; i++) {
            AppCompatActivity screen = Robolectric.buildActivity(screens.get(i), intents[i]).setup().get();
            // True means the Up press was handled. Each screen must also start MainActivity and
            // finish itself.
            assertTrue(screen.onSupportNavigateUp());
            assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertTrue(screen.isFinishing());
        }
    }
}

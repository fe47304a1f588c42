package com.minozo.app.volkmann.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.minozo.app.volkmann.R;
import com.minozo.app.volkmann.helpers.UserSessionManager;

import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.FreightPortal;

/** Starts the portal stand-in with src/test/resources/jobs.json and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTest {
    FreightPortal portal;

    @Before
    public void startPortal() throws Exception {
        portal = new FreightPortal(Paths.get("src/test/resources/jobs.json"));
        MainActivity.JOBS_URL = portal.url("jobs/");
        TruckInfoActivity.UPLOAD_URL = portal.url("accept-job/");
        TruckOngoingActivity.UPLOAD_URL = portal.url("decline-job/");
        new UserSessionManager(RuntimeEnvironment.getApplication()).createUserLoginSession("kim", "kim@example.com");
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    /** Lists the portal's jobs as MainActivity hands them on, taps a row and returns the intent it starts. */
    Intent open(int row) {
        Intent intent = new Intent().putExtra("packages_info", portal.jobs.toString()).putExtra("email", "kim@example.com");
        TruckStatusActivity list = Robolectric.buildActivity(TruckStatusActivity.class, intent).setup().get();
        ((ListView) list.findViewById(R.id.truckstv)).performItemClick(null, row, row);
        return shadowOf(list).getNextStartedActivity();
    }

    /** Taps a button of the confirmation dialog that is showing. */
    static void answerDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until Volley's reply has shown a toast, for ten seconds at most. */
    static void waitForToast() throws Exception {
        waitUntil(() -> ShadowToast.getLatestToast() != null);
    }

    static String text(AppCompatActivity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

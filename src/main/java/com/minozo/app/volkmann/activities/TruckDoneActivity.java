/*
 * Displays a job from the intent extras. showJob fills the common job fields and onCreate adds the
 * owner. Up starts a fresh MainActivity and closes this screen.
 */
package com.minozo.app.volkmann.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.minozo.app.volkmann.R;

/**
 * Shows a job whose status is neither "New" nor "ongoing", with its owner, from the extras that
 * TruckStatusActivity writes.
 */
public class TruckDoneActivity extends AppCompatActivity {
    EditText jobOwner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_truck_done);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Must follow setContentView, because showJob looks its fields up in the layout that was
        // just set.
        showJob(this);
        jobOwner = findViewById(R.id.etofficer);
        jobOwner.setText(getIntent().getStringExtra("job_owner"));
    }

    /**
     * Fills the job fields of the screen's layout from its intent, by the keys that
     * TruckStatusActivity and TruckOngoingActivity write.
     */
    static void showJob(AppCompatActivity screen) {
        // Every listed id must exist in the caller's layout, or findViewById gives null and the
        // setText call throws. A missing extra gives setText a null string.
        Intent intent = screen.getIntent();
        ((EditText) screen.findViewById(R.id.etjobnumber)).setText(intent.getStringExtra("job_number"));
        ((EditText) screen.findViewById(R.id.etjobStatus)).setText(intent.getStringExtra("job_status"));
        ((EditText) screen.findViewById(R.id.etjoborigin)).setText(intent.getStringExtra("job_origin"));
        ((EditText) screen.findViewById(R.id.etjobdestination)).setText(intent.getStringExtra("job_destination"));
        ((EditText) screen.findViewById(R.id.etjobbol)).setText(intent.getStringExtra("bolNumber"));
        ((EditText) screen.findViewById(R.id.etjobdescription)).setText(intent.getStringExtra("decsription"));
        ((EditText) screen.findViewById(R.id.etjobactualweight)).setText(intent.getStringExtra("jobCargoActualWeight"));
        ((EditText) screen.findViewById(R.id.etjobtotalweight)).setText(intent.getStringExtra("jobTotalCargoWeight"));
        ((EditText) screen.findViewById(R.id.etjobpickup)).setText(intent.getStringExtra("pickUpTime"));
        ((EditText) screen.findViewById(R.id.etjobdropoff)).setText(intent.getStringExtra("dropOffTime"));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Starts MainActivity rather than popping the back stack, then finishes. Returning true
        // reports the Up press as handled, which TruckStatusActivityTest checks on each screen.
        startActivity(new Intent(this, MainActivity.class));
        finish();
        return true;
    }
}

/*
 * Shows the job handed on by the ongoing screen's Next button. The job fields are filled through
 * TruckDoneActivity.showJob, and the email field is filled from the email extra.
 */
package com.minozo.app.volkmann.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.minozo.app.volkmann.R;

/**
 * The photo step of an ongoing job: shows the job as TruckOngoingActivity's Next hands it on, with
 * the driver's email.
 */
public class TruckingPhotoActivity extends AppCompatActivity {
    EditText userEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trucking_photo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Reuses the done screen's filler, so this layout must carry every one of its job field
        // ids.
        TruckDoneActivity.showJob(this);
        userEmail = findViewById(R.id.etemail);
        userEmail.setText(getIntent().getStringExtra("email"));
    }

    @Override
    public boolean onSupportNavigateUp() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
        return true;
    }
}

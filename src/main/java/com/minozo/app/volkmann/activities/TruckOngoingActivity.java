/*
 * Shows a job already under way and lets the user either decline it, with a POST that carries only
 * its job number, or move on to the photo step with the job's details. onCreate fills the fields
 * from intent extras, including the job owner and the user's email, which the list screen
 * supplies. The Decline button goes through a confirmation dialog to submitFinal. The Next button
 * copies the current field text into a new intent for TruckingPhotoActivity. A decline reply of
 * success 1 sends the user to MainActivity; any other result leaves this screen open with a toast.
 */
package com.minozo.app.volkmann.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.minozo.app.volkmann.R;
import com.minozo.app.volkmann.helpers.UserSessionManager;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TruckOngoingActivity extends AppCompatActivity {
    Button jobDecline, jobNext;
    UserSessionManager session;
    EditText jobNumber, jobStatus, jobOwner, jobOrigin, jobDestination,
            jobBol, jobDescription, jobActualWeight, jobTotalWeight,
            jobPickUp, jobDropOff;
    /**
     * Endpoint for the decline POST; being static, one value is shared by all instances.
     */
    public static String UPLOAD_URL = "https://www.freight-portal.example/pkg-processor-api/decline-job/";
    /**
     * Replaced on every submitFinal call and stopped by the listener that receives that request's
     * reply.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_truck_ongoing);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        jobNumber = findViewById(R.id.etjobnumber);
        jobStatus = findViewById(R.id.etjobStatus);
        jobOrigin = findViewById(R.id.etjoborigin);
        jobDestination = findViewById(R.id.etjobdestination);
        jobBol = findViewById(R.id.etjobbol);
        jobDescription = findViewById(R.id.etjobdescription);
        jobActualWeight = findViewById(R.id.etjobactualweight);
        jobTotalWeight = findViewById(R.id.etjobtotalweight);
        jobPickUp = findViewById(R.id.etjobpickup);
        jobDropOff = findViewById(R.id.etjobdropoff);
        jobOwner = findViewById(R.id.etofficer);
        jobDecline = findViewById(R.id.btnTruckDeclineJob);
        jobNext = findViewById(R.id.btnTruckNext);

        // With TYPE_NULL no keyboard opens for the job number or the owner, so the number posted
        // on decline and forwarded on Next stays as received.
        jobNumber.setInputType(InputType.TYPE_NULL);
        jobOwner.setInputType(InputType.TYPE_NULL);

        Intent intent = getIntent();
        // Keys must match those the job list puts, spelling included; an absent extra comes back
        // null and shows as an empty field.
        String job_number = intent.getStringExtra("job_number");
        String job_status = intent.getStringExtra("job_status");
        String job_origin = intent.getStringExtra("job_origin");
        String job_destination = intent.getStringExtra("job_destination");
        String job_bol_number = intent.getStringExtra("bolNumber");
        String job_description = intent.getStringExtra("decsription");
        String job_actual_weight = intent.getStringExtra("jobCargoActualWeight");
        String job_total_weight = intent.getStringExtra("jobTotalCargoWeight");
        String job_pick_up = intent.getStringExtra("pickUpTime");
        String job_drop_off = intent.getStringExtra("dropOffTime");
        String job_owner = intent.getStringExtra("job_owner");
        // The email appears in no field; the Next listener captures this local, so it is read once
        // here and forwarded unchanged.
        String user_email = intent.getStringExtra("email");

        jobNumber.setText(job_number);
        jobStatus.setText(job_status);
        jobOrigin.setText(job_origin);
        jobDestination.setText(job_destination);
        jobBol.setText(job_bol_number);
        jobDescription.setText(job_description);
        jobActualWeight.setText(job_actual_weight);
        jobTotalWeight.setText(job_total_weight);
        jobPickUp.setText(job_pick_up);
        jobDropOff.setText(job_drop_off);
        jobOwner.setText(job_owner);

        jobDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TruckOngoingActivity.this);
                // Cancelable false keeps the dialog open until the user picks Continue or Back.
                builder
                        .setMessage("NB: Clicking on 'Decline' means that you agree to declining this job intentionally ")
                        .setCancelable(false)
                        .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                submitFinal();
                            }
                        })
                        .setNegativeButton("Back", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                builder.show();

            }
        });

        jobNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read from the fields at tap time, so edits to the editable fields
                // reach the photo screen in place of the original extras.
                Intent intent = new Intent(TruckOngoingActivity.this, TruckingPhotoActivity.class);
                String job_number = jobNumber.getText().toString();
                String job_status = jobStatus.getText().toString();
                String job_origin = jobOrigin.getText().toString();
                String job_destination = jobDestination.getText().toString();
                String job_bol_number = jobBol.getText().toString();
                String job_description = jobDescription.getText().toString();
                String job_actual_weight = jobActualWeight.getText().toString();
                String job_total_weight = jobTotalWeight.getText().toString();
                String job_pick_up = jobPickUp.getText().toString();
                String job_drop_off = jobDropOff.getText().toString();

                intent.putExtra("job_number", job_number);
                intent.putExtra("job_status", job_status);
                intent.putExtra("job_origin", job_origin);
                intent.putExtra("job_destination", job_destination);
                intent.putExtra("bolNumber", job_bol_number);
                intent.putExtra("decsription", job_description);
                intent.putExtra("jobCargoActualWeight", job_actual_weight);
                intent.putExtra("jobTotalCargoWeight", job_total_weight);
                intent.putExtra("pickUpTime", job_pick_up);
                intent.putExtra("dropOffTime", job_drop_off);
                // The job owner is not put here, so the photo screen gets the same keys the list
                // sends to the new-job screen, plus this email.
                intent.putExtra("email", user_email);

                // This activity is not finished, so it stays on the back stack beneath the photo
                // screen.
                startActivity(intent);
            }
        });
    }


    private void submitFinal() {
        // The user cannot cancel this dialog; only the two listeners below close it, and while it
        // is showing the buttons cannot be tapped again.
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOAD_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A numeric JSON value comes back as text, so {"success":1} yields "1"; a
                    // missing key throws JSONException.
                    String success = jsonObject.getString("success");

                    // Only a value that parses to exactly 1 is success; "0" gives the error toast,
                    // and a non-numeric value such as "yes" lands in the catch.
                    if (Integer.parseInt(success) == 1) {
                        Toast.makeText(TruckOngoingActivity.this, "Successful", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(TruckOngoingActivity.this, MainActivity.class);

                        // MainActivity is started on top, and this screen is not finished.
                        startActivity(intent);
                    } else {
                        Toast.makeText(TruckOngoingActivity.this, "Error occurred", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException | NumberFormatException e) {
                    // A reply that is not JSON or has no numeric "success" shows the same error
                    // toast. The dialog is still dismissed below.
                    e.printStackTrace();
                    Toast.makeText(TruckOngoingActivity.this, "Error occurred", Toast.LENGTH_LONG).show();
                }

                loading.dismiss();
                // Each submit owns its own queue, so stopping it here does not affect any other
                // request.
                requestQueue.stop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                loading.dismiss();
                requestQueue.stop();
                // Runs for network failures, timeouts and non-2xx responses; getMessage may be
                // null, which the concatenation prints as "null".
                Toast.makeText(TruckOngoingActivity.this, "Some Error occured " + volleyError.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Hashtable rejects null values, but the field text is never null, so an empty job
                // number is sent as an empty string.
                Map<String, String> params = new Hashtable<String, String>();
                //Adding parameters
                String job_number = jobNumber.getText().toString();

                // Only the job number is posted, so none of the other fields, edited or not,
                // change the decline request.
                params.put("job_number", job_number);

                //returning parameters
                return params;
            }
        };

        //Creating a Request Queue, which either listener stops once the reply is in
        requestQueue = Volley.newRequestQueue(this);
        //Adding request to the queue
        requestQueue.add(stringRequest);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up always opens a new MainActivity and finishes this screen instead of returning to the
        // list that opened it; true marks the navigation as handled.
        startActivity(new Intent(this, MainActivity.class));
        finish();
        return true;
    }
}

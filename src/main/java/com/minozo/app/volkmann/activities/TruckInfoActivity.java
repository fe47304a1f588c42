/*
 * Shows one job received through intent extras, asks the signed-in user to confirm accepting it,
 * and posts the job's fields to the accept endpoint. onCreate fills the text fields from the
 * extras and from the session. The Accept button opens a confirmation dialog whose Continue button
 * calls submitFinal. submitFinal reads the fields again when Volley builds the request body, so
 * the post carries whatever the fields hold at send time, not the original extras. A reply with
 * success 1 sends the user to MainActivity; any other outcome leaves this screen open with a
 * toast.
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

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TruckInfoActivity extends AppCompatActivity {
    Button btnAccept;
    UserSessionManager session;
    EditText jobNumber, jobStatus, jobOrigin, jobDestination,
            jobBol, jobDescription, jobActualWeight, jobTotalWeight,
            jobPickUp, jobDropOff, userEmail;
    /**
     * Endpoint for the accept POST; being public and static, one value is shared by every
     * instance.
     */
    public static String UPLOAD_URL = "https://www.freight-portal.example/pkg-processor-api/accept-job/";
    /**
     * Assigned afresh by each submitFinal call and stopped by whichever listener handles that
     * request's reply.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_truck_info);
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
        btnAccept = findViewById(R.id.btnTruckJobPic);
        userEmail = findViewById(R.id.etemail);
        // TYPE_NULL keeps the soft keyboard from opening on this field, so the job number sent to
        // the server is not typed over; the other fields stay editable, and their edits are what
        // gets posted.
        jobNumber.setInputType(InputType.TYPE_NULL);

        Intent intent = getIntent();
        // These keys must match, character for character, the ones the job list puts into its
        // intent; an absent extra comes back null, and setText shows that as an empty field.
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

        session = new UserSessionManager(getApplicationContext());
        // The field named for email is filled from the session's "username" entry, and submitFinal
        // later posts that text under the form key "email".
        HashMap<String, String> user = session.getUserDetails();
        String name = user.get("username");
        userEmail.setText(name);

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TruckInfoActivity.this);
                // Cancelable false means a tap outside or the back key does not close the dialog,
                // so only Continue or Back does.
                builder
                        .setMessage("NB: Clicking on 'Accept' means that you agree that you accept to take up this job ")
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

    }


    private void submitFinal() {
        // The user cannot cancel this dialog, so it stays up until one of the two listeners below
        // dismisses it; while it is showing, Accept cannot be tapped again.
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);

        // Volley delivers both the response and the error listener on the main thread, so they can
        // touch views and start activities directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOAD_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString also turns a numeric value into text, so {"success":1} gives "1";
                    // a missing key throws JSONException into the catch.
                    String success = jsonObject.getString("success");

                    // Only a value that parses to exactly 1 counts as success: "1" goes to
                    // MainActivity, "0" or "2" shows the error toast, and "true" throws
                    // NumberFormatException into the catch.
                    if (Integer.parseInt(success) == 1) {
                        Toast.makeText(TruckInfoActivity.this, "Successful", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(TruckInfoActivity.this, MainActivity.class);

                        // This activity is not finished here, so it stays on the back stack
                        // beneath MainActivity.
                        startActivity(intent);
                    } else {
                        Toast.makeText(TruckInfoActivity.this, "Error occurred", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException | NumberFormatException e) {
                    // A reply that is not JSON or has no numeric "success" shows the same error
                    // toast, and the dialog is still dismissed below.
                    e.printStackTrace();
                    Toast.makeText(TruckInfoActivity.this, "Error occurred", Toast.LENGTH_LONG).show();
                }

                loading.dismiss();
                // Each submit creates its own queue, so stopping it here releases that queue's
                // threads without touching any other request.
                requestQueue.stop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                loading.dismiss();
                requestQueue.stop();
                // Runs for network failures, timeouts and non-2xx replies; getMessage may be null,
                // and the concatenation then shows the text "null".
                Toast.makeText(TruckInfoActivity.this, "Some Error occured " + volleyError.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Hashtable throws on a null value, but getText().toString() always returns a
                // string, so an empty field is sent as an empty value.
                Map<String, String> params = new Hashtable<String, String>();
                //Adding parameters
                String job_number = jobNumber.getText().toString();
                String bol_number = jobBol.getText().toString();
                String job_origin = jobOrigin.getText().toString();
                String job_destination = jobDestination.getText().toString();
                String actual_weight = jobActualWeight.getText().toString();
                String total_weight = jobTotalWeight.getText().toString();
                String description = jobDescription.getText().toString();
                String pickUp = jobPickUp.getText().toString();
                String dropoff = jobDropOff.getText().toString();
                String email = userEmail.getText().toString();

                // These form keys are the server's field names and differ from the intent extra
                // keys read in onCreate, so a rename on either side has to be made separately.
                params.put("job_number", job_number);
                params.put("bol_number", bol_number);
                params.put("job_origin", job_origin);
                params.put("job_destination", job_destination);
                params.put("total_weight", total_weight);
                params.put("actual_weight", actual_weight);
                params.put("description", description);
                params.put("pickUp", pickUp);
                params.put("dropoff", dropoff);
                params.put("email", email);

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
        // Up always starts a fresh MainActivity and finishes this screen rather than returning to
        // the list that opened it; returning true reports the navigation as handled.
        startActivity(new Intent(this, MainActivity.class));
        finish();
        return true;
    }
}

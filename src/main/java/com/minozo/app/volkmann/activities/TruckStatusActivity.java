/*
 * Lists the jobs passed in as a JSON array string and opens a detail screen chosen by each job's
 * status. onCreate parses the "packages_info" extra into a list of string maps, one per job, and
 * binds four of their keys to each row through a SimpleAdapter. A row tap reads the remaining keys
 * from the same map and forwards them, with the session email, to TruckInfoActivity for "New",
 * TruckOngoingActivity for "ongoing" and TruckDoneActivity for any other status. The extra keys
 * used there must match the ones those screens read.
 */
package com.minozo.app.volkmann.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.minozo.app.volkmann.R;
import com.minozo.app.volkmann.helpers.UserSessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TruckStatusActivity extends AppCompatActivity {
    /**
     * One map per job parsed without error, in array order; a map's index here is the adapter row
     * position used on click.
     */
    ArrayList<HashMap<String, String>> items;
    UserSessionManager session;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_truck_status);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final ListView listView = findViewById(R.id.truckstv);

        items = new ArrayList<>();

        session = new UserSessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        // Final so the anonymous click listener can capture it; it holds the session's "email"
        // entry.
        final String user_email = user.get("email");

        JSONArray json_obj = null;
        try {
            // If the extra does not parse as a JSON array, the outer catch runs and the list stays
            // empty.
            json_obj = new JSONArray(getIntent().getStringExtra("packages_info"));
            for (int i = 0; i < json_obj.length(); i++) {
                // This inner try skips only the job whose object lacks one of the keys below,
                // since getString throws on a missing key; three jobs where the second has no
                // "done_by" give a two-row list.
                try {
                    JSONObject jsonObject = json_obj.getJSONObject(i);
                    String job_number = jsonObject.getString("job_number");
                    String status = jsonObject.getString("status");
                    String origin = jsonObject.getString("origin");
                    String destination = jsonObject.getString("destination");
                    String bol_number = jsonObject.getString("bol_number");
                    String actual_weight = jsonObject.getString("actual_cargo_weight");
                    String total_weight = jsonObject.getString("total_cargo_weight");
                    String pick_up = jsonObject.getString("pick_up_time");
                    String drop_off = jsonObject.getString("drop_off_time");
                    // The JSON key and the map key are both spelled "cargo_decsription", and the
                    // click handler reads that same map key, so all three must change together.
                    String cargo_decsription = jsonObject.getString("cargo_decsription");
                    String job_owner = jsonObject.getString("done_by");

                    HashMap<String, String> item = new HashMap<>();

                    item.put("job_number", job_number);
                    item.put("status", status);
                    item.put("origin", origin);
                    item.put("destination", destination);
                    item.put("bol_number", bol_number);
                    item.put("cargo_decsription", cargo_decsription);
                    item.put("actual_cargo_weight", actual_weight);
                    item.put("total_cargo_weight", total_weight);
                    item.put("pick_up_time", pick_up);
                    item.put("drop_off_time", drop_off);
                    item.put("done_by", job_owner);
                    items.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each row shows only these four keys, mapped in order to the four view ids; the other
        // keys stay in the map for the click handler.
        final ListAdapter adp = new SimpleAdapter(this, items,
                R.layout.trucks_status,
                new String[]{"job_number", "status", "origin", "destination"},
                new int[]{R.id.truck_job_number, R.id.job_status, R.id.job_origin, R.id.job_destination});

        // findViewById returns null when the layout has no view with this id, so the adapter and
        // the listener are set only when the view exists.
        if (listView != null) {
            listView.setAdapter(adp);
        }

        if (listView != null) {
            // The listener's field initializer parses the extra a second time and can throw; the
            // catch then leaves the list shown but without a click listener.
            try {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    JSONArray json_obj = new JSONArray(getIntent().getStringExtra("packages_info"));

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // SimpleAdapter.getItem returns the HashMap from items at this position;
                        // its values were all put as strings, so each cast below succeeds.
                        final HashMap<String, Object> obj
                                = (HashMap<String, Object>) adp.getItem(position);

                        final String jobNumber = (String) obj.get("job_number");
                        final String jobStatus = (String) obj.get("status");
                        final String joborigin = (String) obj.get("origin");
                        final String jobdestination = (String) obj.get("destination");
                        final String bolNumber = (String) obj.get("bol_number");
                        final String decsription = (String) obj.get("cargo_decsription");
                        final String jobCargoActualWeight = (String) obj.get("actual_cargo_weight");
                        final String jobTotalCargoWeight = (String) obj.get("total_cargo_weight");
                        final String pickUpTime = (String) obj.get("pick_up_time");
                        final String dropOffTime = (String) obj.get("drop_off_time");
                        final String job_owner = (String) obj.get("done_by");
                        Log.d("status", jobStatus);
                        Log.d("done by", job_owner);
                        // Objects.equals needs API 19, so on older devices a tap does nothing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // The comparison is exact and case-sensitive: "New" opens the accept
                            // screen, while "new" or "NEW" falls through to the last branch.
                            if (Objects.equals(jobStatus, "New")) {
                                Intent intent = new Intent(TruckStatusActivity.this, TruckInfoActivity.class);
                                intent.putExtra("job_number", jobNumber);
                                intent.putExtra("job_status", jobStatus);
                                intent.putExtra("job_origin", joborigin);
                                intent.putExtra("job_destination", jobdestination);
                                intent.putExtra("bolNumber", bolNumber);
                                intent.putExtra("decsription", decsription);
                                intent.putExtra("jobCargoActualWeight", jobCargoActualWeight);
                                intent.putExtra("jobTotalCargoWeight", jobTotalCargoWeight);
                                intent.putExtra("pickUpTime", pickUpTime);
                                intent.putExtra("dropOffTime", dropOffTime);
                                intent.putExtra("email", user_email);
                                startActivity(intent);

                            } else if (Objects.equals(jobStatus, "ongoing")) {
                                Intent intent = new Intent(TruckStatusActivity.this, TruckOngoingActivity.class);
                                intent.putExtra("job_number", jobNumber);
                                intent.putExtra("job_status", jobStatus);
                                intent.putExtra("job_origin", joborigin);
                                intent.putExtra("job_destination", jobdestination);
                                intent.putExtra("bolNumber", bolNumber);
                                intent.putExtra("decsription", decsription);
                                intent.putExtra("jobCargoActualWeight", jobCargoActualWeight);
                                intent.putExtra("jobTotalCargoWeight", jobTotalCargoWeight);
                                intent.putExtra("pickUpTime", pickUpTime);
                                intent.putExtra("dropOffTime", dropOffTime);
                                // The ongoing and done screens also receive the job owner, which
                                // the new-job screen is not given.
                                intent.putExtra("job_owner", job_owner);
                                intent.putExtra("email", user_email);
                                startActivity(intent);

                            } else {
                                // Any status other than the two above, including an empty one,
                                // opens the done screen.
                                Intent intent = new Intent(TruckStatusActivity.this, TruckDoneActivity.class);
                                intent.putExtra("job_number", jobNumber);
                                intent.putExtra("job_status", jobStatus);
                                intent.putExtra("job_origin", joborigin);
                                intent.putExtra("job_destination", jobdestination);
                                intent.putExtra("bolNumber", bolNumber);
                                intent.putExtra("decsription", decsription);
                                intent.putExtra("jobCargoActualWeight", jobCargoActualWeight);
                                intent.putExtra("jobTotalCargoWeight", jobTotalCargoWeight);
                                intent.putExtra("pickUpTime", pickUpTime);
                                intent.putExtra("dropOffTime", dropOffTime);
                                intent.putExtra("job_owner", job_owner);
                                intent.putExtra("email", user_email);
                                startActivity(intent);
                            }
                        }

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up always opens a new MainActivity and finishes this list instead of popping the back
        // stack.
        startActivity(new Intent(this, MainActivity.class));
        finish();
        return true;
    }
}

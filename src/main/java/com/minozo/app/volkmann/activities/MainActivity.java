/*
 * Saves the typed user name and email as the session, then fetches the job list with one Volley
 * GET. A reply opens TruckStatusActivity with the raw reply body and the email as extras. A failed
 * fetch shows a toast and leaves the user on this screen. Each click builds a fresh request queue,
 * and both callbacks stop that queue before acting.
 */
package com.minozo.app.volkmann.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.minozo.app.volkmann.R;
import com.minozo.app.volkmann.helpers.UserSessionManager;

/**
 * The launcher and the sign-in stand-in: the user name and email typed here are kept in the
 * session unchecked, then the job list is fetched from JOBS_URL and handed to TruckStatusActivity.
 */
public class MainActivity extends AppCompatActivity {
    EditText userName, userEmail;
    Button btnLogin;
    UserSessionManager session;
    RequestQueue requestQueue;
    /**
     * Public and not final, so PortalTest can point it at its local server before each test.
     */
    public static String JOBS_URL = "https://www.freight-portal.example/pkg-processor-api/jobs/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        userName = findViewById(R.id.etusername);
        userEmail = findViewById(R.id.etemail);
        btnLogin = findViewById(R.id.btnLogin);
        session = new UserSessionManager(getApplicationContext());

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read once and captured as final, so the reply hands on the email as it was typed
                // at click time.
                final String email = userEmail.getText().toString();
                // The session is written before the fetch, so it is kept even when the fetch then
                // fails.
                session.createUserLoginSession(userName.getText().toString(), email);

                StringRequest stringRequest = new StringRequest(Request.Method.GET, JOBS_URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestQueue.stop();
                        Intent intent = new Intent(MainActivity.this, TruckStatusActivity.class);
                        // The body goes on exactly as received, unparsed, so the list screen has
                        // to parse it.
                        intent.putExtra("packages_info", response);
                        intent.putExtra("email", email);
                        startActivity(intent);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        requestQueue.stop();
                        Toast.makeText(MainActivity.this, "Some Error occured " + volleyError.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
                // The queue is created after the request exists. Volley delivers its callbacks on
                // the main thread, so this field is set before either callback reads it.
                requestQueue = Volley.newRequestQueue(MainActivity.this);
                requestQueue.add(stringRequest);
            }
        });
    }
}

package com.minozo.app.volkmann.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the signed-in driver's user name and email in SharedPreferences, under the keys
 * "username" and "email" that the screens read.
 */
public class UserSessionManager {
    SharedPreferences pref;

    public UserSessionManager(Context context) {
        pref = context.getSharedPreferences("UserSession", Context.MODE_PRIVATE);
    }

    public void createUserLoginSession(String name, String email) {
        pref.edit().putString("username", name).putString("email", email).apply();
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        user.put("username", pref.getString("username", null));
        user.put("email", pref.getString("email", null));
        return user;
    }
}

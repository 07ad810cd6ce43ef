/*
 * Stand-in for Firebase Instance ID (com.google.firebase.iid): the served firebase-iid is built on AndroidX
 * and needs Google's push service, which can't be had here. The push token is a random id made once and kept
 * in SharedPreferences. The real SDK gets the application from a ContentProvider in its own manifest; library
 * manifests aren't merged here, so this asks the process for its application.
 */
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final String PREFS = "com.google.firebase.iid";
    private static final String KEY_TOKEN = "token";
    private static FirebaseInstanceId sInstance;

    private final SharedPreferences prefs;

    private FirebaseInstanceId(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId(ActivityThread.currentApplication());
        }
        return sInstance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String token = getToken();
        return Tasks.forResult((InstanceIdResult) () -> token);
    }

    public synchronized String getToken() {
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }

    /** One token serves every sender here. */
    public String getToken(String senderId, String scope) throws IOException {
        return getToken();
    }
}

/*
 * Gets the Firebase Cloud Messaging token for this installation and registers it with the backend
 * together with a per-install UUID. generateAndSaveNewPushToken asks FirebaseInstanceId for the
 * token asynchronously and, if that fails, falls back to direct getToken calls. The token then
 * goes to savePushToken, which posts a JSON body with token and device fields through a Retrofit
 * GenericService and only logs the outcome. id creates the UUID on first use, caching it in a
 * static field and in shared preferences so the same value is returned after the app restarts.
 */
package com.norvovia.app.common.connection;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.Log;

import com.norvovia.app.R;
import com.norvovia.app.common.utils.NetworkUtils;
import com.norvovia.app.data.model.GenericResponse;
import com.norvovia.app.data.store.remote.service.GenericService;
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FirebaseInstanceIDService {

    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    /**
     * Process-wide cache of the install ID; null until id() first runs.
     */
    private static String uniqueID = null;

    public static void generateAndSaveNewPushToken(final Context context) {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {

                String firebaseToken;

                // On failure, it first asks for a token for the configured sender ID with the
                // "FCM" scope. If that call throws, it falls back to the default getToken(), which
                // can return null.
                if (!task.isSuccessful()) {
                    try {
                        savePushToken(FirebaseInstanceId.getInstance().getToken(context.getString(R.string.default_firebase_sender_id), "FCM"), context);
                        // Returning here stops a second save at the end of the callback.
                        return;
                    }  catch (Exception e) {
                        firebaseToken = FirebaseInstanceId.getInstance().getToken();
                    }
                } else {
                    firebaseToken = task.getResult().getToken();
                }

                savePushToken(firebaseToken, context);
            }
        });
    }
    /**
     * Returns a unique ID for this app installation, generated once and kept in shared preferences.
     *
     * @param context context used to access the shared preferences
     * @return a unique ID for the current installation
     */
    public synchronized static String id(Context context) {
        // The method is synchronized, so two first calls at the same time share one UUID instead
        // of each creating and storing its own.
        if (uniqueID == null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
            uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
            if (uniqueID == null) {
                uniqueID = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(PREF_UNIQUE_ID, uniqueID);
                // apply writes asynchronously, but the static field already holds the value, so
                // later calls in this process don't wait on the write.
                editor.apply();
            }
        }
        return uniqueID;
    }

    public static void savePushToken(String pushToken, final Context context) {
        Log.d("NETWORK_UTILS", "PUSH TOKEN: " + pushToken);

        // Nothing is sent when no network is available or the token is null; in that case the call
        // does nothing.
        if (NetworkUtils.isNetworkAvailable(context) && (pushToken != null || Objects.equals(pushToken, ""))){

            GenericService generalService = RetrofitBuilder.getInstance(context).getRetrofit().create(GenericService.class);

            Map<String, String> params = new HashMap<>();
            params.put("token", pushToken);
            // device is the per-install ID from id(), so repeated registrations from this install
            // send the same value.
            params.put("device", FirebaseInstanceIDService.id(context));

            JSONObject jsonObject = new JSONObject(params);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

            Call<GenericResponse> call = generalService.savePushToken(NetworkUtils.class.getName(), body);
            // enqueue runs the request asynchronously, and both outcomes are only logged, so a
            // failed save is not retried here.
            call.enqueue(new Callback<GenericResponse>() {
                @Override
                public void onFailure(Call<GenericResponse> call, Throwable t) {
                    Log.d("onFailure", t.toString());
                }

                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                    Log.d("onResponse", String.valueOf(response.body()));
                }
            });
        }
    }
}

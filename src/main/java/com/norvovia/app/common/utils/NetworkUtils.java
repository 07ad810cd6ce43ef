/*
 * Signs the app in against the backend and keeps the session in static fields, a local database
 * and preferences; it also signs out, checks connectivity and reports connection errors.
 * generateConnectionToken sends an asynchronous token request and, on a good answer, fills
 * AppConstants, rewrites stored login and token rows, may start push registration and announces
 * the result with a local broadcast. removePushToken posts the push token and device id to the
 * logoff endpoint and, once the server accepts, calls generateConnectionToken for an anonymous
 * session. Neither request is sent when isNetworkAvailable reports no connection.
 */
package com.norvovia.app.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.norvovia.app.R;
import com.norvovia.app.common.connection.FirebaseInstanceIDService;
import com.norvovia.app.common.constant.AppConstants;
import com.norvovia.app.common.constant.ServerSetting;
import com.norvovia.app.data.model.ConnectionTokenModel;
import com.norvovia.app.data.model.GenericResponse;
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection;
import com.norvovia.app.data.store.remote.service.GenericService;
import com.norvovia.app.data.store.remote.tool.AuthorizationHeader;
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;


import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkUtils {

    /**
     * Auth source codes; the authSource value is stored with the token, and only TOKEN_ANONYMOUS
     * changes behaviour here, by skipping push registration.
     */
    public static final String TOKEN_FACEBOOK = "FAC";
    public static final String TOKEN_GOOGLE = "GOO";
    public static final String TOKEN_EMAIL_OR_PHONE = "EML";
    public static final String TOKEN_ANONYMOUS = "TKN";
    public static final String TOKEN_INVALID_ERROR = "Unauthorized";
    /**
     * Action of the local broadcast sent after a token answer; TOKEN_BROADCAST_FLAG is the extra
     * key holding the token, present only when a token was obtained.
     */
    public static final String TOKEN_BROADCAST_TITLE = "tokenBroadcastListener";
    public static final String TOKEN_BROADCAST_FLAG = "tokenBroadcastExtra";

    public static final String PLATFORM = "Android";

    /**
     * Seconds taken off the server's expires_in so the stored expiry falls a minute early;
     * expires_in 3600 is saved as 3540.
     */
    public static final int TOKEN_EXPIRATION_DELAY = 60;

    public static final String OS_MODEL = Build.MANUFACTURER + "|" + Build.MODEL;
    public static final String OS_VERSION = Build.VERSION.RELEASE;

    /**
     * Error kinds accepted by showConnectionError; any other value shows nothing.
     */
    public static final int TYPE_OFFLINE = 0;
    public static final int TYPE_INVALID_TOKEN = 1;

    public static final String APPITO_SHARED_PREFERENCES_ID = "APPITO_SHARED_PREFERENCES_ID";
    public static final String APPITO_SHARED_PREFERENCES_PREFERRED_TAB = "APPITO_SHARED_PREFERENCES_PREFERED_TAB";
    /**
     * Values stored under the preferred tab key; the login answer maps onto one of them, with
     * MATCH as the fallback.
     */
    public static final int APPITO_SHARED_PREFERENCES_PREFERRED_TAB_MATCH = 1;
    public static final int APPITO_SHARED_PREFERENCES_PREFERRED_TAB_GROUP = 2;

    /**
     * Offline it does nothing, so no broadcast follows. It builds its own Retrofit client with
     * 90-second read, write and connect timeouts rather than the shared RetrofitBuilder, and sends
     * credentials, auth source, push token and platform with the authorization header; the answer
     * arrives later on the callback.
     */
    public static void generateConnectionToken(final Context context, final String username, final String password, final String authSource, final String pushToken, final String platform) {
        if (isNetworkAvailable(context)) {

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.readTimeout(90, TimeUnit.SECONDS)
                    .writeTimeout(90, TimeUnit.SECONDS)
                    .connectTimeout(90, TimeUnit.SECONDS);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerSetting.url("https://api.backend.example/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(builder.build())
                    .build();

            GenericService service = retrofit.create(GenericService.class);
            Call<ConnectionTokenModel> call = service.getConnectionToken(AuthorizationHeader.getInstance(context).getCompleteHeader(), username, password, authSource, pushToken, platform);
            call.enqueue(new Callback<ConnectionTokenModel>() {
                @Override
                public void onResponse(Call<ConnectionTokenModel> call, Response<ConnectionTokenModel> response) {
                    // A non-2xx status is only logged and sends no broadcast.
                    if (response.isSuccessful()) {

                        ConnectionTokenModel connectionModel = response.body();

                        String actualToken = "";
                        // The broadcast goes out for any 2xx answer; when the body is null or
                        // flags an error it carries no token extra, which is how listeners can
                        // tell failure from success.
                        Intent intent = new Intent(TOKEN_BROADCAST_TITLE);
                        if (connectionModel != null && !connectionModel.getError()) {

                            // Token type and access token joined by a space, e.g. type Bearer and
                            // token abc give "Bearer abc".
                            actualToken = connectionModel.getToken_type() + " " + connectionModel.getAccess_token();
                            DBLiteConnection dbLiteConnection = DBLiteConnection.getInstance(context);

                            AppConstants.connectionToken = actualToken;
                            AppConstants.connectionTokenType = authSource;
                            AppConstants.connectionId = connectionModel.getId();
                            AppConstants.phoneNumber = connectionModel.getPhone();
                            AppConstants.email = connectionModel.getEmail();
                            AppConstants.fullname = connectionModel.getFullname();
                            AppConstants.nickname = connectionModel.getNickname();
                            AppConstants.level = connectionModel.getLevel().toString();


                            // expires_in 3600 gives 3540 seconds and a missing expires_in gives 0;
                            // cal is the current time plus that many seconds, saved in
                            // milliseconds.
                            int expiryTimeToSave = connectionModel.getExpires_in() == null ? 0 : connectionModel.getExpires_in() - TOKEN_EXPIRATION_DELAY;
                            Calendar cal = Calendar.getInstance();
                            cal.add(Calendar.SECOND, expiryTimeToSave);

                            // The old login information is removed before the new one is written,
                            // and likewise for the token below.
                            dbLiteConnection.removeLastLoginInformation();
                            dbLiteConnection.insertLastLoginInformation(username, connectionModel.getSMSCode() , authSource, pushToken, platform);

                            dbLiteConnection.removeConnectionToken();
                            dbLiteConnection.insertConnectionToken(actualToken, expiryTimeToSave, cal.getTimeInMillis(), authSource, connectionModel.getId(),
                                    connectionModel.getPhone(), connectionModel.getEmail(), connectionModel.getFullname(), connectionModel.getNickname(), connectionModel.getLevel().toString());


                            //Iniciar el Push Service only if your are not anonymous
                            if (!authSource.equalsIgnoreCase(NetworkUtils.TOKEN_ANONYMOUS)){

                                FirebaseInstanceIDService.generateAndSaveNewPushToken(context);
                            }

                            //Put your preferred main tab
                            SharedPreferences sharedPref = context.getSharedPreferences(APPITO_SHARED_PREFERENCES_ID, Context.MODE_PRIVATE);
                            // Null is checked before the Integer is unboxed for ==; any value
                            // other than GROUP, including null, stores MATCH. Both branches use
                            // apply, which writes asynchronously.
                            if (connectionModel.getPreferredTab() != null && connectionModel.getPreferredTab() == APPITO_SHARED_PREFERENCES_PREFERRED_TAB_GROUP)
                                sharedPref.edit().putInt(APPITO_SHARED_PREFERENCES_PREFERRED_TAB, APPITO_SHARED_PREFERENCES_PREFERRED_TAB_GROUP).apply();
                            else
                                sharedPref.edit().putInt(APPITO_SHARED_PREFERENCES_PREFERRED_TAB, APPITO_SHARED_PREFERENCES_PREFERRED_TAB_MATCH).apply();

                            intent.putExtra(TOKEN_BROADCAST_FLAG, actualToken);
                        }

                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                    } else {
                        //Not generated again here
                        Log.d("onResponse", "Token request returned " + response.code());
                    }
                }

                @Override
                public void onFailure(Call<ConnectionTokenModel> call, Throwable t) {
                    // Transport failures such as timeouts are only logged; no broadcast is sent.
                    Log.d("onFailure", t.toString());
                }
            });

        }
    }

    /**
     * Fetches the push token before checking connectivity, then posts it with the device id as
     * JSON to the logoff endpoint; a failed call is not retried.
     */
    public static void removePushToken(final Context context){

        String pushToken;
        // Asks for a token scoped to the configured sender id with scope FCM; any exception falls
        // back to the default instance token.
        try {
            pushToken = FirebaseInstanceId.getInstance().getToken(context.getString(R.string.default_firebase_sender_id), "FCM");
        }
        catch (Exception ex){
            pushToken = FirebaseInstanceId.getInstance().getToken();
        }
        RetrofitBuilder retrofitBuilder = RetrofitBuilder.getInstance(context);

        if (isNetworkAvailable(context)) {
             final GenericService genericService = retrofitBuilder.getRetrofit().create(GenericService.class);

            Map<String, String> postData = new HashMap<>();
            postData.put("token", pushToken);
            postData.put("device", FirebaseInstanceIDService.id(context));
            // The map becomes a JSON object such as {"token":"...","device":"..."} sent as UTF-8
            // JSON.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(postData)).toString());

            genericService.logoffUser(NetworkUtils.class.getName(), body).enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {

                    if (response.isSuccessful()) {
                        try {
                            GenericResponse successResponse = response.body();
                            // Only a present body not flagged as an error leads to a fresh
                            // anonymous token request with empty credentials, which then ends in
                            // the usual token broadcast.
                            if (successResponse != null && !successResponse.getError()) {
                                generateConnectionToken(context, "", "", TOKEN_ANONYMOUS, "", "");
                            }

                        } catch (Exception e) {
                            // Exceptions raised while handling the answer, including from starting
                            // the anonymous request, are printed and swallowed.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<GenericResponse> call, Throwable t) {
                    Log.d("onFailure", t.toString());
                }
            });
        }
    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * yields false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        boolean isAvailable = false;
        if (networkInfo != null && networkInfo.isConnected()) {
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * Both known error kinds behave the same: a long Snackbar anchored to confirmButton when one
     * is given, since Snackbar needs a view to find its parent, otherwise a long Toast on context.
     */
    public static void showConnectionError(int error, String connectionMessage, Button confirmButton, Context context) {
        switch (error) {
            case TYPE_OFFLINE:
                if (confirmButton != null)
                    Snackbar.make(confirmButton, connectionMessage, Snackbar.LENGTH_LONG).show();
                else
                    Toast.makeText(context, connectionMessage, Toast.LENGTH_LONG).show();
                break;
            case TYPE_INVALID_TOKEN:
                if (confirmButton != null)
                    Snackbar.make(confirmButton, connectionMessage, Snackbar.LENGTH_LONG).show();
                else
                    Toast.makeText(context, connectionMessage, Toast.LENGTH_LONG).show();
                break;
            default:

                break;
        }
    }

}

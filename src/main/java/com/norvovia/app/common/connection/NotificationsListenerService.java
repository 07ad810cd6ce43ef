/*
 * Handles incoming Firebase Cloud Messaging messages for the app. onMessageReceived reads the
 * type, title, body, match id and JSON payload from the data map, and fills in defaults for
 * missing keys. When the process is in the foreground and the device is unlocked, only the three
 * achievement types start NewAchievementActivity directly, and every other type is dropped.
 * Otherwise sendNotification posts a system notification that opens SplashActivity when tapped;
 * for some types it also carries buttons that broadcast the user's answer to
 * NotificationClickBroadcastReceiver. No state is kept between messages: each call builds its
 * intents and notification from scratch.
 */
package com.norvovia.app.common.connection;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.norvovia.app.R;
import com.norvovia.app.data.model.RichNotificationModel;
import com.norvovia.app.presentation.ui.activity.NewAchievementActivity;
import com.norvovia.app.presentation.ui.activity.SplashActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.Random;

/**
 * Registered as a FirebaseMessagingService; onMessageReceived is the entry point and
 * sendNotification is called only from it.
 */
public class NotificationsListenerService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Returns true when this process has foreground importance and the keyguard is not in
     * restricted input mode. Only then does onMessageReceived post no notification: a locked
     * device gets one.
     */
    private boolean isAppInForeground(Context context) {
        ActivityManager.RunningAppProcessInfo task = new ActivityManager.RunningAppProcessInfo();
        // getMyMemoryState fills the passed object with the calling process's state. Only
        // importance is read, so any state other than foreground, such as visible, counts as
        // background.
        ActivityManager.getMyMemoryState(task);
        if (task.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            return false;
        }

        KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return !myKM.inKeyguardRestrictedInputMode();
    }


    /**
     * Builds and posts one notification. title and body are the visible text and matchId travels
     * in every intent. conversationActivity picks the layout in the switch below and is also
     * forwarded as notifyType. jsonData is parsed for the expanded text and is also forwarded
     * unchanged.
     */
    private void sendNotification(String title,
                                  String body,
                                  String matchId,
                                  String conversationActivity,
                                  String jsonData,
                                  RemoteMessage remoteMessage) {

        // One random value serves as the request code of the action PendingIntents, the "id" extra
        // they carry and the notification id given to notify. A button broadcast therefore carries
        // the id of the notification it came from.
        int randomInt = new Random().nextInt();
        PendingIntent pendingIntentYes, pendingIntentMaybe, pendingIntentNo;

        Intent yesReceive = new Intent(this, NotificationClickBroadcastReceiver.class);
        yesReceive.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        yesReceive.setAction("IN_ACTION");
        Bundle bundleYes = new Bundle();
        bundleYes.putInt("userAnswer", 1);
        bundleYes.putString("matchID", matchId);
        bundleYes.putInt("id", randomInt);
        yesReceive.putExtras(bundleYes);
        // The yes and no broadcasts share this request code, so Android tells them apart only by
        // their Intents. Their different actions, IN_ACTION and OUT_ACTION, keep them as separate
        // PendingIntents, and FLAG_UPDATE_CURRENT replaces the extras of any matching earlier one.
        pendingIntentYes = PendingIntent.getBroadcast(this, randomInt, yesReceive, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent maybeReceive = new Intent(this, NotificationClickBroadcastReceiver.class);
        maybeReceive.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        maybeReceive.setAction("IN_ACTION");
        Bundle bundleMaybe = new Bundle();
        bundleMaybe.putInt("userAnswer", 1);
        bundleMaybe.putString("matchID", matchId);
        bundleMaybe.putInt("id", randomInt);
        maybeReceive.putExtras(bundleMaybe);
        pendingIntentMaybe = PendingIntent.getBroadcast(this, randomInt, maybeReceive, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent noReceive = new Intent(this, NotificationClickBroadcastReceiver.class);
        noReceive.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        noReceive.setAction("OUT_ACTION");
        Bundle bundleNo = new Bundle();
        // userAnswer 2 marks the out answer; the in intent carries 1.
        bundleNo.putInt("userAnswer", 2);
        bundleNo.putInt("id", randomInt);
        bundleNo.putString("matchID", matchId);
        noReceive.putExtras(bundleNo);
        pendingIntentNo = PendingIntent.getBroadcast(this, randomInt, noReceive, PendingIntent.FLAG_UPDATE_CURRENT);


        Log.i("NOTIFICATION", conversationActivity);

        // Tapping the notification body opens SplashActivity with the match id, the type code and
        // the raw JSON as extras.
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("notifyData", matchId);
        intent.putExtra("notifyType", conversationActivity);
        intent.putExtra("jsonData", jsonData);
        // A unique action per call keeps this Intent from matching one from an earlier
        // notification. Because the request code below is always 0, a matching Intent would make
        // FLAG_UPDATE_CURRENT overwrite the older notification's extras.
        intent.setAction(Long.toString(System.currentTimeMillis()));

        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // keeps that one channel, so this runs on every message without adding channels.
        if (Build.VERSION.SDK_INT >= 26) {
            String channelID = "com.norvovia.app.NOTIFICATION";

            // This id must match the one given to the builder below; on API 26 and later a
            // notification posted to a channel that does not exist is not shown.
            NotificationChannel channel = new NotificationChannel(channelID, "Appito notification handler", NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }

        }

        NotificationCompat.Builder notificationBuilder;


        // Before API 26 the channel id is ignored.
        notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "com.norvovia.app.NOTIFICATION");

        // conversationActivity is never null here because onMessageReceived replaces a missing
        // type, so toLowerCase cannot throw. Unknown or missing types take the default branch.
        switch (conversationActivity.toLowerCase()) {
            case "mpp":
            case "min":
            case "isr":
            case "otp":
                // Gson returns null for empty input, which is what onMessageReceived passes when
                // jsonData is absent; the null check below covers that case.
                RichNotificationModel richNotificationModel = new Gson().fromJson(jsonData, RichNotificationModel.class);
                notificationBuilder.setContentTitle(title);
                notificationBuilder.setContentText(body);
                notificationBuilder.setSmallIcon(R.drawable.ic_notify_icon);
                notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
                notificationBuilder.setContentIntent(pendingIntent);
                notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
                notificationBuilder.setAutoCancel(true);

                String message = body;

                if (richNotificationModel != null && richNotificationModel.getMatchName() != null) {
                    // For example, body "Game on", match name "Sunday", field type "Grass", match
                    // type "5v5", data "Sat", hour "20:00" and place "Park" give "Game on", a
                    // blank line, then "Sunday", "Grass • 5v5", "Sat • 20:00" and the place label
                    // followed by ": Park", each on its own line.
                    message = message + "\n\n" + richNotificationModel.getMatchName() + "\n" + richNotificationModel.getFieldType() + " • " + richNotificationModel.getMatchType() + "\n" + richNotificationModel.getData() + " • " + richNotificationModel.getMatchHour() + "\n" + getBaseContext().getString(R.string.place) + ": " + richNotificationModel.getPlace();
                }

                notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
                // PRIORITY_DEFAULT only affects devices below API 26; on newer ones the
                // high-importance channel decides.
                notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);

                // mpp and min get in and out buttons; isr and otp get a single button that sends
                // the same yes broadcast.
                if (conversationActivity.toLowerCase().equalsIgnoreCase("mpp") || conversationActivity.toLowerCase().equalsIgnoreCase("min")) {
                    notificationBuilder.addAction(0, getString(R.string.labelIn), pendingIntentYes);
                    notificationBuilder.addAction(0, getString(R.string.labelOut), pendingIntentNo);

                } else {
                    notificationBuilder.addAction(0, getString(R.string.i_want_to_play), pendingIntentYes);
                }

                break;
            default:
                // Any other type shows just the title and body, with no action buttons, no default
                // sound or vibration and no rich text.
                notificationBuilder.setContentTitle(title).setContentText(body).setSmallIcon(R.drawable.ic_notify_icon).setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
                notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));

        }
        // Because the id is random, each message adds a new notification instead of replacing an
        // earlier one.
        manager.notify(randomInt, notificationBuilder.build());
    }

    /**
     * Reads the data map into the fields sendNotification needs, then routes by app state. In the
     * foreground only nlr, ncr and naa produce anything; in the background every message posts a
     * notification. Values come from getData only, and the notification payload is logged but
     * never used.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("NOTIFICATION", "ONMESSAGE RECEIVED");
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // A missing type becomes an empty string, so the later equalsIgnoreCase and toLowerCase
        // calls cannot fail.
        String conversationActivity = remoteMessage.getData().get("notifType");
        if (conversationActivity == null) conversationActivity = ""; // Type of notification

        String title = "";
        // Without a title key, the fixed app name is shown.
        if (remoteMessage.getData().containsKey("title")) {
            title = remoteMessage.getData().get("title");
        } else {
            title = "Appito";
        }

        String message = "";
        // body takes precedence over mp_message; with neither key the notification has empty text.
        if (remoteMessage.getData().containsKey("body")) {
            message = remoteMessage.getData().get("body");
        } else if (remoteMessage.getData().containsKey("mp_message")) {
            message = remoteMessage.getData().get("mp_message");
        }

        String jsonData = remoteMessage.getData().get("jsonData");

        if (jsonData == null) jsonData = "";

        String matchId = remoteMessage.getData().get("notifData");

        String chatId;

        // Only the part before the first '|' is used as the id
        if (matchId != null) {
            if (matchId.contains("|")) {
                // split takes a regular expression, so the bar must be escaped; "42|7" yields "42"
                // and "7", and "42" is kept.
                String[] splitedComplex = matchId.split("\\|");
                chatId = splitedComplex[0];
                matchId = chatId;
            }
        } else {
            // A missing id becomes empty, so the intents never carry null.
            matchId = "";
        }

        // No notification is posted in the foreground for any type.
        if (isAppInForeground(getApplicationContext())) {
            Log.d(TAG, "APP EM FOREGROUND");

            if (conversationActivity.equalsIgnoreCase("nlr")
                    || conversationActivity.equalsIgnoreCase("ncr")
                    || conversationActivity.equalsIgnoreCase("naa")) {

                Intent intentNewAchievement = new Intent(getApplicationContext(), NewAchievementActivity.class);

                int modeType;

                // The outer condition already limits the code to three values; the default return
                // exists so that modeType is definitely assigned.
                switch (conversationActivity.toLowerCase()) {
                    case "nlr":
                        modeType = NewAchievementActivity.SCREEN_MODE.getMODE_NEW_OVERALL();
                        break;
                    case "ncr":
                        modeType = NewAchievementActivity.SCREEN_MODE.getMODE_NEW_CAREER();
                        break;
                    case "naa":
                        modeType = NewAchievementActivity.SCREEN_MODE.getMODE_NEW_ACHIEVEMENT();
                        break;
                    default:
                        return;
                }

                intentNewAchievement.putExtra("com.norvovia.app.Utils.EXTRA_ACHIEVEMENT_SCREEN_TYPE", modeType);
                // The JSON is passed on unparsed for the achievement screen to read.
                intentNewAchievement.putExtra("com.norvovia.app.Utils.EXTRA_ACHIEVEMENT_SCREEN_DATA", jsonData);

                // Starting an activity from the application context, which is not an activity,
                // requires FLAG_ACTIVITY_NEW_TASK.
                intentNewAchievement.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getApplicationContext().startActivity(intentNewAchievement);
            }
        } else {
            Log.d(TAG, "APP EM BACKGROUND");
            sendNotification(title, message, matchId, conversationActivity, jsonData, remoteMessage);
        }
    }

}

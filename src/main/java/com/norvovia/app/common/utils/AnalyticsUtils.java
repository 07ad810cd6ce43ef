/*
 * Turns user actions and profile data into analytics calls for several services. Each public event
 * method fills the same key/value pairs into a Firebase Bundle, a Branch JSONObject and an Answers
 * CustomEvent. It hands the Bundle and JSON to callAnalytics, and most methods also send a
 * category/action/label to callAnalyticsGA for Google Analytics. identifyUser attaches the user's
 * id and profile fields to Facebook, Crashlytics, Firebase, Mixpanel and Branch, then stores login
 * markers in the local database. The GA helper and callAnalyticsMixPanel read the user id from
 * DBLiteConnection on every call instead of caching it.
 */
package com.norvovia.app.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.norvovia.app.MainApplication;
import com.norvovia.app.common.constant.AppConstants;
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import io.branch.referral.Branch;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field and method is static, so callers use the class directly and no instance state is
 * shared between calls.
 */
public class AnalyticsUtils {
    /**
     * Used as the project token in both places that obtain a MixpanelAPI instance,
     * callAnalyticsMixPanel and identifyUser.
     */
    public static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";

    public static final String APPITO = "appito";
    public static final String ORGANIZER = "organizer";
    public static final String PLAYER = "player";
    public static final String USER_TYPE = "user_type";
    /**
     * EMAIL and ANALYTICS_EMAIL hold the same key text; EMAIL is used for the Facebook property
     * bundle and as the sign-up source value, ANALYTICS_EMAIL for the Firebase user property.
     */
    private static final String EMAIL = "email";
    public static final String ANALYTICS_EMAIL = "email";
    public static final String ANALYTICS_FULLNAME_MIXPANEL = "full_name";
    public static final String ANALYTICS_FULLNAME = "fullname";
    public static final String ANALYTICS_NICKNAME = "nickname";
    public static final String ANALYTICS_PHONE = "phone";
    public static final String ANALYTICS_LEVEL = "level";
    public static final String ANALYTICS_CAREER = "career";
    private static final String GENDER = "gender";
    private static final String PERIOD = "period";
    private static final String DURATION = "duration";
    private static final String INVITED_BY = "invited_by";
    private static final String INVITED_TO = "invited_to";
    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String INVITED_FACEBOOK = "invited_by_facebook";
    private static final String INVITED_CONTACTS = "invited_by_contacts";
    private static final String INVITED_MESSENGER = "invited_by_messenger";
    private static final String INVITED_WHATSAPP = "invited_by_whatsapp";
    private static final String INVITED_LINK = "invited_by_link";
    private static final String INVITED_APPITO = "invited_by_appito";
    private static final String HAS_PLACE_TO_PLAY = "has_place_to_play";
    private static final String RECURRENT = "recurrent";
    private static final String DATE = "date";
    private static final String TIME = "time";
    private static final String PRIVACY = "privacy";
    private static final String MATCH_NAME = "match_name";
    private static final String CITY = "city";
    private static final String GAME_CITY = "game_city";
    private static final String COURT_NAME = "court_name";
    private static final String FIELD_TYPE = "field_type";
    /**
     * Holds the same key text as ANALYTICS_LEVEL.
     */
    private static final String GAME_LEVEL = "level";
    private static final String OPEN_SLOTS = "open_slots";
    private static final String WEEK_DAY = "week_day";
    private static final String PRICE = "price";
    private static final String PRICE_RECURRENT = "price_recurrent";
    private static final String EVALUATION = "evaluation";
    public static final String FACEBOOK = "facebook";
    public static final String LINK = "link";
    public static final String MESSENGER = "messenger";
    public static final String CONTACTS = "contacts";
    public static final String WHATSAPP = "whatsapp";
    private static final String MESSAGE_SENT = "message_sent";
    public static final String MATCH_SCREEN = "match";
    public static final String CHAT_SCREEN = "chat";
    public static final String GROUP_SCREEN = "group";
    private static final String NEW_GROUP = "create_group";
    private static final String GROUP_NAME = "group_name";
    private static final String RANKING = "ranking";
    private static final String SCREEN = "screen";
    public static final String BUTTON_CLICKED_IN = "in";
    public static final String BUTTON_CLICKED_OUT = "out";
    public static final String BUTTON_CLICKED_ONE_TIME = "one_time";
    public static final String BUTTON_CLICKED_RECURRING = "recurring";
    public static final String BUTTON_CLICKED_GOAL = "goal";
    public static final String BUTTON_CLICKED_GOALS = "goals";
    public static final String BUTTON_CLICKED_ASSIST = "defense";
    public static final String BUTTON_CLICKED_ASSISTS = "assists";
    public static final String BUTTON_CLICKED_SAVE = "save";
    public static final String BUTTON_CLICKED_REMOVE = "remove";
    public static final String BUTTON_CLICKED_SAVES = "saves";
    public static final String BUTTON_CLICKED_WALLET = "wallet";
    public static final String BUTTON_CLICKED_PAID = "changed_payment_status";
    public static final String BUTTON_CLICKED_NEW_BOOKING = "new_booking";
    public static final String BUTTON_CLICKED_NEW_MATCH = "new_match";
    public static final String BUTTON_CLICKED_NEW_GROUP = "new_group";
    public static final String BUTTON_CLICKED_VIDEO = "video";
    public static final String BUTTON_CLICKED_FOLLOW_INSTAGRAM = "instagram";
    public static final String BUTTON_CLICKED_FOLLOW_FACEBOOK = "facebook";
    public static final String BUTTON_CLICKED_VISIT_BLOG = "blog";
    public static final String BUTTON_CLICKED_VISIT_WEBSITE = "website";
    public static final String BUTTON_CLICKED_RATE_APP = "rate_us";
    public static final String BUTTON_CLICKED_SHARE_APP = "share_app";
    public static final String BUTTON_CLICKED_RANKPLAYERS = "rank_players";
    public static final String BUTTON_CLICKED_ADD_ONETIME_PLAYERS = "add_onetime_players";
    public static final String BUTTON_CLICKED_ADD_MONTHLY_PLAYERS = "add_monthly_players";
    public static final String BUTTON_CLICKED_RATING = "rating";
    public static final String BUTTON_CLICKED_CHECKRESULTS = "check_results";
    public static final String BUTTON_CLICKED_TRACKMATCH = "track_match";
    public static final String BUTTON_CLICKED_IWANTTOPLAY = "i_want_to_play";
    public static final String BUTTON_CLICKED_INVITE = "invite";
    public static final String BUTTON_CLICKED_SELECT_YEAR = "select_year";
    public static final String BUTTON_CLICKED_SELECT_MONTH = "select_month";
    public static final String BUTTON_CLICKED_EXPLORE = "explore";
    public static final String ESTABLISHMENT_ID = "establishment_id";
    public static final String ESTABLISHMENT_NAME = "establishment_name";
    public static final String SOURCE = "source";
    /**
     * Event names: callAnalytics uses them as the Firebase and Branch event name, and most methods
     * reuse them as the GA category or action.
     */
    private static final String SIGN_UP = "sign_up";
    private static final String OPENED_WALL = "wall_view";
    private static final String SENT_MESSAGE_WALL = "wall_message_sent";
    private static final String SENT_IMAGE_WALL = "wall_image_sent";
    private static final String OPENED_ESTABLISHMENT = "establishment_view";
    private static final String OPENED_RANKING_RESULTS = "ranking_results_view";
    private static final String CREATE_MATCH = "create_match";
    private static final String CANDIDACY_MATCH = "candidacy_match";
    private static final String APPLICATION_FOR_GAME = "application_for_match";
    private static final String INVITED_PLAYER = "invite_player";
    private static final String BOOK_COURT = "book_court";
    private static final String CLICK_MAIN_SCREEN = "click_main_screen";
    private static final String BUTTON_CLICKED = "button_clicked";
    private static final String OPENED_BEST_DEALS = "best_deal_view";
    /**
     * YES and NO are the text forms of boolean flags, used for the recurrent fields and for the
     * login markers written by identifyUser.
     */
    public static final String YES = "yes";
    public static final String NO = "no";
    public static final String MANUALLY = "manually";
    public static final String COURT = "court";
    private static final String COME_FROM = "come_from";
    private static final String GOOGLE = "google";
    private static final String PHONE = "phone";
    private static final String NEW_USER = "new_user";
    /**
     * Event names for interaction events; MANAGEMENT_GROUP is the GA category shared by the group
     * payment, players, ranking and wall events.
     */
    private static final String INTERACTED_WITH_TRACK_MATCH = "interacted_with_track_match";
    private static final String INTERACTED_WITH_GROUP_PAYMENT = "interacted_with_group_payment";
    private static final String INTERACTED_WITH_GROUP_PLAYERS = "interacted_with_group_players";
    private static final String INTERACTED_WITH_GROUP_RANKING = "interacted_with_group_ranking";
    private static final String INTERACTED_WITH_GROUP_WALL = "interacted_with_group_wall";
    private static final String MANAGEMENT_GROUP = "management_group";
    private static final String INTERACTED_WITH_MATCH_CARD = "interacted_with_match_card";
    private static final String INTERACTED_WITH_SOCIAL = "interacted_with_social";

    /**
     * Identifies the user to Mixpanel and Mixpanel People with the id stored in the local
     * database, registers push handling and the Firebase token, then tracks the event with the
     * given JSON properties.
     */
    public static void callAnalyticsMixPanel(Context context, JSONObject mJSON, String event) {
        MixpanelAPI mixpanel = MixpanelAPI.getInstance(context, AnalyticsUtils.MIXPANEL_TOKEN);

        // The database singleton is obtained with the application context; the id read here is the
        // same one callAnalyticsGA and identifyUser's Branch step use.
        String id = DBLiteConnection.getInstance(context.getApplicationContext()).getId();
        mixpanel.identify(id);

        // Mixpanel People needs its own identify call; without it the push registration below is
        // not tied to this id.
        mixpanel.getPeople().identify(id);
        MixpanelAPI.People people = mixpanel.getPeople();
        people.initPushHandling("YOUR_GCM_SENDER_ID");
        people.setPushRegistrationId(FirebaseInstanceId.getInstance().getToken());

        // Tracking comes last so the event is recorded under the id set above.
        mixpanel.track(event, mJSON);
    }

    /**
     * Sends the button label to Firebase and Branch, but the GA hit uses the fixed event name as
     * both category and action with no label, so GA does not see which button was pressed.
     */
    public static void interactedWithTrackMatch(Context context, Activity activity, String button) {
        Bundle params = new Bundle();
        JSONObject mJSON = new JSONObject();

        // The CustomEvent is filled in parallel with the Bundle and JSON in every event method of
        // this class.
        CustomEvent answers = new CustomEvent("interacted_with_track_match");

        params.putString(BUTTON_CLICKED, button);
        answers.putCustomAttribute(BUTTON_CLICKED, button);

        // JSONException is only printed, so a failed put still lets the Firebase and GA calls
        // below run.
        try {
            mJSON.put(BUTTON_CLICKED, button);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AnalyticsUtils.callAnalytics(context, params, mJSON, "interacted_with_track_match");
        AnalyticsUtils.callAnalyticsGA(context, activity, "interacted_with_track_match", "interacted_with_track_match", null);
    }

    /**
     * GA receives category MANAGEMENT_GROUP, action interacted_with_group_payment and the button
     * as label, so all group-management events share one GA category.
     */
    public static void interactedWithGroupPayment(Context context, Activity activity, String button) {
        Bundle params = new Bundle();
        JSONObject mJSON = new JSONObject();

        CustomEvent answers = new CustomEvent(AnalyticsUtils.INTERACTED_WITH_GROUP_PAYMENT);

        params.putString(BUTTON_CLICKED, button);
        answers.putCustomAttribute(BUTTON_CLICKED, button);

        try {
            mJSON.put(BUTTON_CLICKED, button);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        AnalyticsUtils.callAnalytics(context, params, mJSON, INTERACTED_WITH_GROUP_PAYMENT);
        AnalyticsUtils.callAnalyticsGA(context, activity, MANAGEMENT_GROUP, INTERACTED_WITH_GROUP_PAYMENT, button);
    }

    /**
     * Same shape as the group payment event: Firebase/Branch event interacted_with_group_players,
     * GA category MANAGEMENT_GROUP with the button as label.
     */
    public static void interactedWithGroupPlayers(Context context, Activity activity, String button) {
        Bundle params = new Bundle();
        JSONObject mJSON = new JSONObject();

        CustomEvent answers = new CustomEvent(AnalyticsUtils.INTERACTED_WITH_GROUP_PLAYERS);

        params.putString(BUTTON_CLICKED, button);
        answers.putCustomAttribute(BUTTON_CLICKED, button);

        try {
            mJSON.put(BUTTON_CLICKED, button);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        AnalyticsUtils.callAnalytics(context, params, mJSON, INTERACTED_WITH_GROUP_PLAYERS);
        AnalyticsUtils.callAnalyticsGA(context, activity, MANAGEMENT_GROUP, INTERACTED_WITH_GROUP_PLAYERS, button);
    }

    /**
     * Same shape as the group payment event, with action interacted_with_group_ranking.
     */
    public static void interactedWithGroupRanking(Context context, Activity activity, String button) {
        Bundle params = new Bundle();
        JSONObject mJSON = new JSONObject();

        CustomEvent answers = new CustomEvent(AnalyticsUtils.INTERACTED_WITH_GROUP_RANKING);

        params.putString(BUTTON_CLICKED, button);
        answers.putCustomAttribute(BUTTON_CLICKED, button);

        try {
            mJSON.put(BUTTON_CLICKED, button);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        AnalyticsUtils.callAnalytics(context, params, mJSON, INTERACTED_WITH_GROUP_RANKING);
        AnalyticsUtils.callAnalyticsGA(context, activity, MANAGEMENT_GROUP, INTERACTED_WITH_GROUP_RANKING, button);
    }

    /**
     * GA uses INTERACTED_WITH_MATCH_CARD as both category and action and the button as label.
     */
    public static void interactedWithMatchCard(Context context, Activity activity, String button) {
        Bundle params = new Bundle();
        JSONObject mJSON = new JSONObject();

        CustomEvent answers = new CustomEvent(INTERACTED_WITH_MATCH_CARD);

        params.putString(BUTTON_CLICKED, button);
        answers.putCustomAttribute(BUTTON_CLICKED, button);

        try {
            mJSON.put(BUTTON_CLICKED, button);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        AnalyticsUtils.callAnalytics(context, params, mJSON, INTERACTED_WITH_MATCH_CARD);
        AnalyticsUtils.callAnalyticsGA(context, activity, INTERACTED_WITH_MATCH_CARD, INTERACTED_WITH_MATCH_CARD, button);
    }

    //Simple onClick button event
    public static void interactedWithSocial(Context context, Activity activity, String button) {
        Bundle params = new Bundle();
        JSONObject mJSON = new JSONObject();

        CustomEvent answers = new CustomEvent(INTERACTED_WITH_SOCIAL);

        params.putString(BUTTON_CLICKED, button);
        answers.putCustomAttribute(BUTTON_CLICKED, button);

        try {
            mJSON.put(BUTTON_CLICKED, button);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        AnalyticsUtils.callAnalytics(context, params, mJSON, INTERACTED_WITH_SOCIAL);
        // Example: button "instagram" gives GA category interacted_with_social and action
        // instagram.
        AnalyticsUtils.callAnalyticsGA(context, activity, INTERACTED_WITH_SOCIAL, button, null);
    }

    //Simple onClick button event
    public static void interactedWithMainScreenButton(Context context, Activity activity, String button) {
        Bundle params = new Bundle();
        JSONObject mJSON = new JSONObject();

        CustomEvent answers = new CustomEvent(CLICK_MAIN_SCREEN);

        params.putString(BUTTON_CLICKED, button);
        answers.putCustomAttribute(BUTTON_CLICKED, button);

        try {
            mJSON.put(BUTTON_CLICKED, button);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AnalyticsUtils.callAnalytics(context, params, mJSON, CLICK_MAIN_SCREEN);
        AnalyticsUtils.callAnalyticsGA(context, activity, CLICK_MAIN_SCREEN, button, null);
    }

    /**
     * Sets the current user's identity on every service, then adds each profile field only when it
     * is non-null and non-empty, so blank values never overwrite an existing property. Facebook,
     * Crashlytics, Firebase and Mixpanel are keyed by AppConstants.connectionId, while Branch uses
     * the id from the local database.
     */
    public static void identifyUser(Context context, Activity activity, String mail, String name, String nickname, String phone,
                                    String level, String career) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        MixpanelAPI mixpanel = MixpanelAPI.getInstance(context, AnalyticsUtils.MIXPANEL_TOKEN);

        // Collects the profile fields for Facebook; it is sent once, after all fields are checked.
        Bundle properties = new Bundle();

        AppEventsLogger.setUserID(AppConstants.connectionId);
        Crashlytics.setUserIdentifier(AppConstants.connectionId);
        firebaseAnalytics.setUserId(AppConstants.connectionId);
        mixpanel.identify(AppConstants.connectionId);
        // Push registration is tied to the same Mixpanel People profile identified just above, so
        // the order identify, then push setup, matters.
        MixpanelAPI.People people = mixpanel.getPeople();
        people.identify(AppConstants.connectionId);
        people.initPushHandling("YOUR_GCM_SENDER_ID");
        people.setPushRegistrationId(FirebaseInstanceId.getInstance().getToken());


        // Mixpanel People receives the email under "$email", while Firebase and Facebook use plain
        // "email" keys.
        if (mail != null && !mail.isEmpty()) {
            properties.putString(EMAIL, mail);
            Crashlytics.setUserEmail(mail);
            firebaseAnalytics.setUserProperty(ANALYTICS_EMAIL, mail);
            people.set("$email", mail);
        }

        // The name is written to Mixpanel twice, under "$full_name" and "$name"; Facebook and
        // Firebase store it under "fullname".
        if (name != null && !name.isEmpty()) {
            people.set("$full_name", name);
            people.set("$name", name);
            properties.putString("fullname", name);
            Crashlytics.setUserName(name);
            firebaseAnalytics.setUserProperty(ANALYTICS_FULLNAME, name);
        }

        // Unlike the other Mixpanel properties, nickname is stored without a "$" prefix.
        if (nickname != null && !nickname.isEmpty()) {
            people.set("nickname", nickname);
            properties.putString("nickname", nickname);
            firebaseAnalytics.setUserProperty(ANALYTICS_NICKNAME, nickname);
        }

        if (phone != null && !phone.isEmpty()) {
            people.set("$phone", phone);
            properties.putString(PHONE, phone);
            firebaseAnalytics.setUserProperty(ANALYTICS_PHONE, phone);
        }

        if (level != null && !level.isEmpty()) {
            people.set("$level", level);
            properties.putString(ANALYTICS_LEVEL, level);
            firebaseAnalytics.setUserProperty(ANALYTICS_LEVEL, level);
        }

        if (career != null && !career.isEmpty()) {
            people.set("$career", career);
            properties.putString(ANALYTICS_CAREER, career);
            firebaseAnalytics.setUserProperty(ANALYTICS_CAREER, career);
        }


        // Sends whatever fields passed the checks above; with every argument empty the bundle is
        // sent with no entries. The null argument means no callback.
        AppEventsLogger.updateUserProperties(properties, null);

        // The activity must be non-null here, since its application context opens the database.
        DBLiteConnection connection = DBLiteConnection.getInstance(activity.getApplicationContext());

        String id = connection.getId();

        Branch branch = Branch.getInstance();
        // Branch identity comes from the database id, which can differ from
        // AppConstants.connectionId used by the other services above.
        branch.setIdentity(id);
        // The markers are written only after setIdentity is called, recording in the local
        // database that Branch and Mixpanel have been told who the user is.
        connection.updateIsLoggedInBranch(YES);

        connection.updateIsLoggedInMixPanel(YES);

    }

    /**
     * Logs a match application with court, city, price, field type, gender, open slots, date, time
     * range and week day. recurrent and openSlots are unboxed or dereferenced before anything is
     * sent, so a null in either throws NullPointerException and no event is logged.
     */
    public static void applicationForMatch(Context context, Activity activity, String nameCourt, String local, Boolean recurrent,
                                           String price, String priceRecurrent, String fieldType,
                                           String gameLevel, String gender, Integer openSlots, String date,
                                           String startTime, String extraTime) {
        Bundle params = new Bundle();
        JSONObject mJSON = new JSONObject();

        CustomEvent answers = new CustomEvent(APPLICATION_FOR_GAME);

        // The date string goes through AppConstants.formatDate and then getWeekDayEnglish; the raw
        // string is what is logged under DATE.
        String day = AppConstants.getWeekDayEnglish(AppConstants.formatDate(date));


        params.putString(COURT_NAME, nameCourt);
        params.putString(GAME_CITY, local);
        // A true flag becomes "yes" and false becomes "no"; the same choice is repeated for each
        // target.
        params.putString(RECURRENT, recurrent ? AnalyticsUtils.YES : AnalyticsUtils.NO);
        params.putString(PRICE, price);
        // Field type and gender are converted to English descriptions with the context, once per
        // target, so all three targets carry the same converted text.
        params.putString(FIELD_TYPE, AppConstants.getFieldDescriptionEnglish(context, fieldType));
        params.putString(GENDER, AppConstants.getGenderDescriptionEnglish(context, gender));
        params.putString(OPEN_SLOTS, openSlots.toString());
        params.putString(DATE, date);
        // The time is one string built from both ends, for example "19:00" and "20:30" give "19:00
        // to 20:30".
        params.putString(TIME, startTime + " to " + extraTime);
        params.putString(WEEK_DAY, day);

        answers.putCustomAttribute(COURT_NAME, nameCourt);
        answers.putCustomAttribute(GAME_CITY, local);
        answers.putCustomAttribute(RECURRENT, recurrent ? AnalyticsUtils.YES : AnalyticsUtils.NO);
        answers.putCustomAttribute(PRICE, price);
        answers.putCustomAttribute(FIELD_TYPE, AppConstants.getFieldDescriptionEnglish(context, fieldType));
        answers.putCustomAttribute(GENDER, AppConstants.getGenderDescriptionEnglish(context, gender));
        answers.putCustomAttribute(OPEN_SLOTS, openSlots.toString());
        answers.putCustomAttribute(DATE, date);
        answers.putCustomAttribute(TIME, startTime + " to " + extraTime);
        answers.putCustomAttribute(WEEK_DAY, day);


        // The optional price_recurrent puts for the Bundle and CustomEvent sit inside this try, so
        // a JSONException in an earlier put would also skip them.
        try {
            mJSON.put(COURT_NAME, nameCourt);
            mJSON.put(GAME_CITY, local);
            mJSON.put(RECURRENT, recurrent ? AnalyticsUtils.YES : AnalyticsUtils.NO);
            mJSON.put(PRICE, price);
            mJSON.put(FIELD_TYPE, AppConstants.getFieldDescriptionEnglish(context, fieldType));
            mJSON.put(GENDER, AppConstants.getGenderDescriptionEnglish(context, gender));
            mJSON.put(OPEN_SLOTS, openSlots.toString());
            mJSON.put(DATE, date);
            mJSON.put(TIME, startTime + " to " + extraTime);
            mJSON.put(WEEK_DAY, day);

            // price_recurrent is added to all three targets only for recurrent matches, and it
            // carries the value of priceRecurrent.
            if (recurrent) {
                params.putString(PRICE_RECURRENT, priceRecurrent);
                answers.putCustomAttribute(PRICE_RECURRENT, priceRecurrent);
                mJSON.put(PRICE_RECURRENT, priceRecurrent);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        AnalyticsUtils.callAnalytics(context, params, mJSON, APPLICATION_FOR_GAME);
        // GA files this under category application_for_match with action candidacy_match and no
        // label.
        AnalyticsUtils.callAnalyticsGA(context, activity, APPLICATION_FOR_GAME, CANDIDACY_MATCH, null);
    }


    /**
     * Logs a court booking. The court and establishment names are joined into one value, for
     * example "Court 2" and "Arena" give "Court 2 - Arena". The Date is formatted for the date
     * field, and the week day comes from AppConstants.getWeekDay on the Date itself.
     */
    public static void bookCourt(Context context, Activity activity, Date date, String startTime, String extraTime, String nameCourt,
                                 String nameEstablishment, String price, Boolean isRecurrent, String period,
                                 String duration) {
        Bundle params = new Bundle();
        JSONObject mJSON = new JSONObject();

        CustomEvent answers = new CustomEvent(BOOK_COURT);

        params.putString(DATE, AppConstants.formatDate(date));
        params.putString(TIME, startTime + " to " + extraTime);
        params.putString(COURT_NAME, nameCourt + " - " + nameEstablishment);
        params.putString(PRICE, price);
        // isRecurrent is unboxed, so a null flag throws before the event is sent.
        params.putString(RECURRENT, isRecurrent ? AnalyticsUtils.YES : AnalyticsUtils.NO);
        params.putString(PERIOD, period);
        params.putString(DURATION, duration);
        // This uses getWeekDay, not the English variant used in applicationForMatch, so week-day
        // values of the two events may differ in form.
        params.putString(WEEK_DAY, AppConstants.getWeekDay(date));


        answers.putCustomAttribute(DATE, AppConstants.formatDate(date));
        answers.putCustomAttribute(TIME, startTime + " to " + extraTime);
        answers.putCustomAttribute(COURT_NAME, nameCourt + " - " + nameEstablishment);
        answers.putCustomAttribute(PRICE, price);
        answers.putCustomAttribute(RECURRENT, isRecurrent ? AnalyticsUtils.YES : AnalyticsUtils.NO);
        answers.putCustomAttribute(PERIOD, period);
        answers.putCustomAttribute(DURATION, duration);
        answers.putCustomAttribute(WEEK_DAY, AppConstants.getWeekDay(date));

        try {
            mJSON.put(DATE, AppConstants.formatDate(date));
            mJSON.put(TIME, startTime + " to " + extraTime);
            mJSON.put(COURT_NAME, nameCourt + " - " + nameEstablishment);
            mJSON.put(PRICE, price);
            mJSON.put(RECURRENT, isRecurrent ? AnalyticsUtils.YES : AnalyticsUtils.NO);
            mJSON.put(PERIOD, period);
            mJSON.put(DURATION, duration);
            mJSON.put(WEEK_DAY, AppConstants.getWeekDay(date));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AnalyticsUtils.callAnalytics(context, params, mJSON, BOOK_COURT);
        AnalyticsUtils.callAnalyticsGA(context, activity, BOOK_COURT, BOOK_COURT, null);

    }

    /**
     * Records who sent an invitation and to whom. The GA action is the from value with no label,
     * so a null from skips the GA hit while Firebase and Branch still get the event.
     */
    public static void invitePlayer(Context context, Activity activity, String from, String to) {
        Bundle params = new Bundle();
        JSONObject mJSON = new JSONObject();

        CustomEvent answers = new CustomEvent(INVITED_PLAYER);

        params.putString(INVITED_BY, from);
        params.putString(INVITED_TO, to);
        answers.putCustomAttribute(INVITED_BY, from);
        answers.putCustomAttribute(INVITED_TO, to);

        try {
            mJSON.put(INVITED_BY, from);
            mJSON.put(INVITED_TO, to);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        AnalyticsUtils.callAnalytics(context, params, mJSON, INVITED_PLAYER);
        AnalyticsUtils.callAnalyticsGA(context, activity, INVITED_PLAYER, from, null);

    }

    /**
     * Logs group creation with its id and name plus one value per invitation channel. Every
     * channel value is added whether or not it is null. A null value leaves the key absent from
     * the Branch JSON, because JSONObject.put with a null value removes the key, while the Bundle
     * keeps a null entry.
     */
    public static void newGroup(Context context, Activity activity, String id, String name, String contacts, String facebook,
                                String messenger, String whatsapp, String link, String appito) {
        Bundle params = new Bundle();
        JSONObject mJSON = new JSONObject();

        CustomEvent answers = new CustomEvent(NEW_GROUP);

        params.putString(ID, id);
        params.putString(NAME, name);
        answers.putCustomAttribute(ID, id);
        answers.putCustomAttribute(NAME, name);

        try {
            mJSON.put(NAME, name);
            mJSON.put(ID, id);

            // The Bundle and CustomEvent channel entries are inside the try, so a JSONException on
            // an earlier put would leave them out of all three targets.
            params.putString(INVITED_CONTACTS, contacts);
            mJSON.put(INVITED_CONTACTS, contacts);
            answers.putCustomAttribute(INVITED_CONTACTS, contacts);

            params.putString(INVITED_FACEBOOK, facebook);
            mJSON.put(INVITED_FACEBOOK, facebook);
            answers.putCustomAttribute(INVITED_FACEBOOK, facebook);

            params.putString(INVITED_MESSENGER, messenger);
            mJSON.put(INVITED_MESSENGER, messenger);
            answers.putCustomAttribute(INVITED_MESSENGER, messenger);

            params.putString(INVITED_WHATSAPP, whatsapp);
            mJSON.put(INVITED_WHATSAPP, whatsapp);
            answers.putCustomAttribute(INVITED_WHATSAPP, whatsapp);

            params.putString(INVITED_LINK, link);
            mJSON.put(INVITED_LINK, link);
            answers.putCustomAttribute(INVITED_LINK, link);

            params.putString(INVITED_APPITO, appito);
            mJSON.put(INVITED_APPITO, appito);
            answers.putCustomAttribute(INVITED_APPITO, appito);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        AnalyticsUtils.callAnalytics(context, params, mJSON, NEW_GROUP);
        AnalyticsUtils.callAnalyticsGA(context, activity, NEW_GROUP, NEW_GROUP, null);

    }
    /**
     * Logs match creation with its parameters passed through unchanged as strings.
     * HAS_PLACE_TO_PLAY carries is_Private and MATCH_NAME carries nickname. price_recurrent and
     * group_name are added only when their arguments are non-null.
     */
    public static void createMatch(Context context, Activity activity, String recurrent, String is_Private, String groupName,
                                   String nickname, String court_name, String date,
                                   String duration, String field_type, String gender, String price, String priceRecurrent,
                                   String open_slots, String privacy) {
        Bundle params = new Bundle();
        JSONObject mJSON = new JSONObject();

        CustomEvent answers = new CustomEvent(CREATE_MATCH);

        params.putString(RECURRENT, recurrent);
        params.putString(HAS_PLACE_TO_PLAY, is_Private);
        params.putString(MATCH_NAME, nickname);
        params.putString(COURT_NAME, court_name);
        params.putString(DATE, date);
        params.putString(DURATION, duration);
        params.putString(FIELD_TYPE, field_type);
        params.putString(GENDER, gender);
        params.putString(PRICE, price);
        params.putString(OPEN_SLOTS, open_slots);
        params.putString(PRIVACY, privacy);

        answers.putCustomAttribute(RECURRENT, recurrent);
        answers.putCustomAttribute(HAS_PLACE_TO_PLAY, is_Private);
        answers.putCustomAttribute(MATCH_NAME, nickname);
        answers.putCustomAttribute(COURT_NAME, court_name);
        answers.putCustomAttribute(DATE, date);
        answers.putCustomAttribute(DURATION, duration);
        answers.putCustomAttribute(FIELD_TYPE, field_type);
        answers.putCustomAttribute(GENDER, gender);
        answers.putCustomAttribute(PRICE, price);
        answers.putCustomAttribute(OPEN_SLOTS, open_slots);
        answers.putCustomAttribute(PRIVACY, privacy);


        try {
            mJSON.put(RECURRENT, recurrent);
            mJSON.put(HAS_PLACE_TO_PLAY, is_Private);
            mJSON.put(MATCH_NAME, nickname);
            mJSON.put(COURT_NAME, court_name);
            mJSON.put(DATE, date);
            mJSON.put(DURATION, duration);
            mJSON.put(FIELD_TYPE, field_type);
            mJSON.put(GENDER, gender);
            mJSON.put(PRICE, price);
            mJSON.put(OPEN_SLOTS, open_slots);
            mJSON.put(PRIVACY, privacy);

            // A null check, unlike applicationForMatch, which decides on its boolean recurrent
            // flag.
            if (priceRecurrent != null) {
                params.putString(PRICE_RECURRENT, priceRecurrent);
                answers.putCustomAttribute(PRICE_RECURRENT, priceRecurrent);
                mJSON.put(PRICE_RECURRENT, priceRecurrent);
            }
            if (groupName != null) {
                params.putString(GROUP_NAME, groupName);
                answers.putCustomAttribute(GROUP_NAME, groupName);
                mJSON.put(GROUP_NAME, groupName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AnalyticsUtils.callAnalytics(context, params, mJSON, CREATE_MATCH);
        AnalyticsUtils.callAnalyticsGA(context, activity, CREATE_MATCH, CREATE_MATCH, null);

    }

    /**
     * Logs a wall message for any screen but sends a GA hit only for the group screen, under
     * MANAGEMENT_GROUP with action interacted_with_group_wall.
     */
    public static void sentMessageWall(Context context, Activity activity, String screen) {
        Bundle params = new Bundle();
        JSONObject mJSON = new JSONObject();

        CustomEvent answers = new CustomEvent(SENT_MESSAGE_WALL);

        try {
            mJSON.put(SCREEN, screen);
            params.putString(SCREEN, screen);
            answers.putCustomAttribute(SCREEN, screen);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AnalyticsUtils.callAnalytics(context, params, mJSON, SENT_MESSAGE_WALL);
        // screen.equals runs after callAnalytics, so a null screen throws NullPointerException
        // only after Firebase and Branch have already been called.
        if(screen.equals(AnalyticsUtils.GROUP_SCREEN)){
            AnalyticsUtils.callAnalyticsGA(context, activity, AnalyticsUtils.MANAGEMENT_GROUP, INTERACTED_WITH_GROUP_WALL, null);
        }

    }

    /**
     * Same flow as sentMessageWall with the wall_image_sent event; group-screen images and
     * messages map to the same GA action.
     */
    public static void sentImageWall(Context context, Activity activity, String screen) {
        Bundle params = new Bundle();
        JSONObject mJSON = new JSONObject();

        CustomEvent answers = new CustomEvent(SENT_IMAGE_WALL);

        try {
            mJSON.put(SCREEN, screen);
            params.putString(SCREEN, screen);
            answers.putCustomAttribute(SCREEN, screen);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AnalyticsUtils.callAnalytics(context, params, mJSON, SENT_IMAGE_WALL);
        if(screen.equals(AnalyticsUtils.GROUP_SCREEN)){
            AnalyticsUtils.callAnalyticsGA(context, activity, AnalyticsUtils.MANAGEMENT_GROUP, INTERACTED_WITH_GROUP_WALL, null);
        }
    }

    /**
     * Logs an establishment view with name, city, evaluation and the come_from source. GA uses
     * establishment_view as both category and action with no label.
     */
    public static void openedEstablishment(Context context, Activity activity, String name, String city,
                                           String evaluation, String comeFrom) {

        Bundle params = new Bundle();
        JSONObject mJSON = new JSONObject();

        CustomEvent answers = new CustomEvent(OPENED_ESTABLISHMENT);

        params.putString(NAME, name);
        params.putString(CITY, city);
        params.putString(EVALUATION, evaluation);
        params.putString(COME_FROM, comeFrom);

        answers.putCustomAttribute(NAME, name);
        answers.putCustomAttribute(CITY, city);
        answers.putCustomAttribute(EVALUATION, evaluation);
        answers.putCustomAttribute(COME_FROM, comeFrom);

        try {
            mJSON.put(NAME, name);
            mJSON.put(CITY, city);
            mJSON.put(EVALUATION, evaluation);
            mJSON.put(COME_FROM, comeFrom);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        AnalyticsUtils.callAnalytics(context, params, mJSON, OPENED_ESTABLISHMENT);
        AnalyticsUtils.callAnalyticsGA(context, activity, OPENED_ESTABLISHMENT, OPENED_ESTABLISHMENT, null);
    }


    /**
     * Takes no Activity, so this event reaches Firebase and Branch only and never GA.
     */
    public static void openedWall(Context context, String screen) {
        Bundle params = new Bundle();
        JSONObject mJSON = new JSONObject();

        CustomEvent answers = new CustomEvent(OPENED_WALL);

        try {
            mJSON.put(SCREEN, screen);
            params.putString(SCREEN, screen);
            answers.putCustomAttribute(SCREEN, screen);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AnalyticsUtils.callAnalytics(context, params, mJSON, OPENED_WALL);
    }

    /**
     * Sends an event with an empty Bundle and an empty JSON. Both are non-null, so Firebase logs
     * the event with no parameters and Branch receives an empty object.
     */
    public static void openedRankingResults(Context context, Activity activity) {
        Bundle params = new Bundle();
        JSONObject mJSON = new JSONObject();

        CustomEvent answers = new CustomEvent(OPENED_RANKING_RESULTS);


        AnalyticsUtils.callAnalytics(context, params, mJSON, OPENED_RANKING_RESULTS);
        AnalyticsUtils.callAnalyticsGA(context, activity, OPENED_RANKING_RESULTS, OPENED_RANKING_RESULTS, null);
    }

    /**
     * The button reaches Firebase and Branch, but the GA hit uses ranking as both category and
     * action with no label.
     */
    public static void ranking(Context context, Activity activity, String button) {
        Bundle params = new Bundle();
        JSONObject mJSON = new JSONObject();

        CustomEvent answers = new CustomEvent(RANKING);

        try {
            mJSON.put(BUTTON_CLICKED, button);
            params.putString(BUTTON_CLICKED, button);
            answers.putCustomAttribute(BUTTON_CLICKED, button);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AnalyticsUtils.callAnalytics(context, params, mJSON, RANKING);
        AnalyticsUtils.callAnalyticsGA(context, activity, RANKING, RANKING, null);
    }

    /**
     * Maps the numeric sign-up type to a source name. Any other code leaves source null.
     */
    public static void signUp(Context context, Activity activity, int typeSignUp, String isNewUser) {
        Bundle params = new Bundle();
        JSONObject mJSON = new JSONObject();

        CustomEvent answers = new CustomEvent(SIGN_UP);

        String source = null;

        // Sign-up type codes: 1 facebook, 2 google, 4 email, 5 phone
        switch (typeSignUp) {
            case 4:
                source = EMAIL;
                break;
            case 2:
                source = GOOGLE;
                break;
            case 1:
                source = FACEBOOK;
                break;
            case 5:
                source = PHONE;
                break;
        }

        // The Bundle always receives SOURCE, even as null, while the CustomEvent gets it only when
        // set and the JSON put with null leaves the key absent.
        params.putString(SOURCE, source);
        params.putString(NEW_USER, isNewUser);
        if (source != null) {
            answers.putCustomAttribute(SOURCE, source);
        }

        answers.putCustomAttribute(NEW_USER, isNewUser);


        try {
            mJSON.put(SOURCE, source);
            mJSON.put(NEW_USER, isNewUser);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Two GA hits follow. With typeSignUp 3, source is null, so the first hit is skipped for
        // lacking an action. The second still sends category sign_up, action new_user and label
        // isNewUser.
        AnalyticsUtils.callAnalytics(context, params, mJSON, SIGN_UP);
        AnalyticsUtils.callAnalyticsGA(context, activity, SIGN_UP, source, null);
        AnalyticsUtils.callAnalyticsGA(context, activity, SIGN_UP, NEW_USER, isNewUser);

    }

    /**
     * Logs a best-deal view with establishment, court, city, evaluation, price and date; takes no
     * Activity, so no GA hit is sent.
     */
    public static void openedBestDeals(Context context, String establishmentName, String courtName, Double latitude, Double longitude,
                                       Double price, String date, String evaluation) {
        Bundle params = new Bundle();
        JSONObject mJSON = new JSONObject();

        CustomEvent answers = new CustomEvent(OPENED_BEST_DEALS);

        String city = "";

        // The coordinates only decide the city value: if either is null it becomes a fixed label
        // text, otherwise it stays the empty string it started as. The coordinates themselves are
        // not logged.
        if (latitude == null || longitude == null) {
            city = "Estabelecimento sem localização";
        }

        params.putString(ESTABLISHMENT_NAME, establishmentName);
        params.putString(COURT_NAME, courtName);
        params.putString(CITY, city);
        params.putString(EVALUATION, evaluation);
        // price must be non-null; Double.toString gives, for example, 45.0 as "45.0".
        params.putString(PRICE, price.toString());
        params.putString(DATE, date);

        answers.putCustomAttribute(ESTABLISHMENT_NAME, establishmentName);
        answers.putCustomAttribute(COURT_NAME, courtName);
        answers.putCustomAttribute(CITY, city);
        answers.putCustomAttribute(EVALUATION, evaluation);
        answers.putCustomAttribute(PRICE, price.toString());
        answers.putCustomAttribute(DATE, date);


        try {
            mJSON.put(ESTABLISHMENT_NAME, establishmentName);
            mJSON.put(COURT_NAME, courtName);
            mJSON.put(CITY, city);
            mJSON.put(EVALUATION, evaluation);
            mJSON.put(PRICE, price.toString());
            mJSON.put(DATE, date);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        AnalyticsUtils.callAnalytics(context, params, mJSON, OPENED_BEST_DEALS);

    }

    /**
     * Fans one event out to Firebase and Branch. A null eventName sends nothing, and the Bundle
     * and JSON are checked on their own, so one target can receive the event without the other.
     */
    private static void callAnalytics(Context context, Bundle bundle, JSONObject jsonObject, String eventName) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        if (eventName != null) {
            if (bundle != null) {
                firebaseAnalytics.logEvent(eventName, bundle);
            }

            if (jsonObject != null) {
                Branch branch = Branch.getInstance();
                branch.userCompletedAction(eventName, jsonObject);
            }
        }
    }

    /**
     * Sends one Google Analytics event hit. The activity's Application must be MainApplication, or
     * the cast throws ClassCastException. The activity must be non-null.
     */
    private static void callAnalyticsGA(Context context, Activity activity, String category, String action, String label) {
        Tracker mTracker = ((MainApplication) activity.getApplication()).getDefaultTracker();

        DBLiteConnection connection = DBLiteConnection.getInstance(activity.getApplicationContext());

        String id = connection.getId();

        // The user id is set on the shared tracker before the hit is built, so this hit and later
        // hits from the same tracker carry the current database id.
        mTracker.set("&uid", id);

        // Both category and action are required; a missing label just leaves it off the hit. A
        // null action, as in signUp with an unknown type, means no hit is sent, though the uid is
        // still updated.
        if (category != null && action != null) {
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            builder.setCategory(category)
                    .setAction(action);
            if (label != null) {
                builder.setLabel(label);
            }
            mTracker.send(builder.build());
        }
    }


}

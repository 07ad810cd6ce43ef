/*
 * Turns user actions across the app into analytics hits built from fixed event strings. Most
 * public methods pick an event name, a Google Analytics category and action, and sometimes a
 * label, then pass them to callAnalyticsBasic. That method logs a Firebase event, sends a Google
 * Analytics event hit and records a Branch action, all under the same event name. Some methods
 * also, or only, build a JSONObject of properties and pass it with an event name to
 * AnalyticsUtils.callAnalyticsMixPanel. The only state shared between calls lives on the
 * MainApplication tracker, whose user id and screen name, once set, go along with later hits.
 */
package com.norvovia.app.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.norvovia.app.MainApplication;
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.branch.referral.Branch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and there are no mutable fields. Each call therefore fetches the tracker,
 * the Firebase instance and the Branch instance afresh, using its arguments and the libraries'
 * shared getters.
 */
public class AnalyticsUtils2 {

    public static final String NORVOVIA_USER = "norvovia_user";
    public static final String NEW_USER = "new_user";

    /**
     * Joins an event prefix to its suffix: createMatchStep2 builds "create_match_step_2_frequency"
     * + "_" + "single". newAchievement also uses it to replace spaces in achievement names.
     */
    private static final String UNDERLINE = "_";

    /**
     * createMatchInvite and createMatchStep2 to createMatchStep6 compare the matchType argument
     * against SINGLE. Only an exact, case-sensitive "single" selects the single branch; every
     * other value, such as "Single", falls to RECURRENT.
     */
    public static final String SINGLE = "single";
    public static final String RECURRENT = "recurrent";

    /**
     * Prefixes for the match creation flow. From step 2 on, methods append "_single" or
     * "_recurrent" to form the event sent to Firebase and Branch. The bare prefix becomes the GA
     * action, so GA groups both kinds under one action and tells them apart by label. Step 1 is
     * sent unsuffixed. These strings reach the services exactly as written, so renaming one starts
     * a new event name.
     */
    private static final String CREATE_MATCH_STEP_1 = "create_match_step_1_open";
    private static final String CREATE_MATCH_STEP_2 = "create_match_step_2_frequency";
    private static final String CREATE_MATCH_STEP_3 = "create_match_step_3_place";
    private static final String CREATE_MATCH_STEP_4 = "create_match_step_4_where";
    private static final String CREATE_MATCH_STEP_5 = "create_match_step_5_when";
    private static final String CREATE_MATCH_STEP_6 = "create_match_step_6_how";
    /**
     * Follows the same prefix scheme as the steps above; createMatchInvite turns it into
     * "create_match_step_invite_single" or "create_match_step_invite_recurrent".
     */
    private static final String CREATE_MATCH_INVITE = "create_match_step_invite";

    /**
     * Serves only as the GA category for the profile steps below. Each step string is both the
     * event and the action, and the caller's userType is the label when it is non-null.
     */
    private static final String CREATE_PROFILE = "create_profile";
    private static final String CREATE_PROFILE_STEP_1 = "create_profile_step_1_open";
    private static final String CREATE_PROFILE_STEP_2 = "create_profile_step_2_info";
    private static final String CREATE_PROFILE_STEP_3 = "create_profile_step_3_diamond";
    private static final String CREATE_PROFILE_STEP_4 = "create_profile_step_4_sms";
    private static final String CREATE_PROFILE_STEP_5_FACEBOOK = "create_profile_step_5_facebook";
    private static final String CREATE_PROFILE_STEP_5_CONTACTS = "create_profile_step_5_contacts";

    /**
     * GA category shared by the four player creation steps. Steps 1 and 4 also go to
     * AnalyticsUtils.callAnalyticsMixPanel; steps 2 and 3 do not.
     */
    private static final String CREATE_PLAYER = "create_player";
    private static final String CREATE_PLAYER_STEP_1_NAME = "create_player_step_1_name";
    private static final String CREATE_PLAYER_STEP_2_POSITION = "create_player_step_2_position";
    private static final String CREATE_PLAYER_STEP_3_LEVEL = "create_player_step_3_level";
    private static final String CREATE_PLAYER_STEP_4_ADD = "create_player_step_4_add";

    /**
     * GA category for both candidacy steps. For the event name, step 2 gets a "_public" or
     * "_private" suffix, but it is sent unsuffixed as the GA action.
     */
    private static final String CANDIDACY = "candidacy";
    private static final String CANDIDACY_STEP_1 = "candidacy_step_1_explore";
    private static final String CANDIDACY_STEP_2 = "candidacy_step_2_confirm";

    /**
     * ACHIEV_UP is both category and action for newAchievement. It also starts that method's event
     * name, and the achievement name is appended to it directly with no separator. Each of the
     * other five strings serves as event, category and action at once.
     */
    private static final String ACHIEV_UP = "achiement_completed";
    private static final String OVERALL_UP = "overall_up";
    private static final String CAREER_UP = "career_up";
    private static final String OPEN_ACHIEV = "open_achievements";
    private static final String OPEN_OVERALL = "open_overall";
    private static final String OPEN_CAREER = "open_career";


    /**
     * MATCH is the GA category for the match actions. The place selection events further down also
     * use it, so in Google Analytics they appear under the match category.
     */
    private static final String MATCH = "match";
    private static final String MATCH_RANK = "match_rank";
    private static final String MATCH_INVITE = "match_invite";
    private static final String MATCH_NO_SHOW = "match_no_show";
    private static final String MATCH_TRACK = "match_track";

    /**
     * Like most single-purpose events in this class, each of these is passed as event, category
     * and action together; logout sends EXIT.
     */
    private static final String EXIT = "exit";
    private static final String OPEN_FAQ = "open_faq";
    private static final String OPEN_TERMS = "open_terms";
    private static final String RATE_APP = "rate_app";
    private static final String OPEN_MENU = "open_menu";

    /**
     * Tab-open events. The string, not the constant name, is what reaches the analytics services:
     * openEstablishmentTab sends "courts_tab" and openFootbuddiesTab sends "friends_tab".
     */
    private static final String TAB_MATCH = "match_tab";
    private static final String TAB_ESTABLISHMENT = "courts_tab";
    private static final String TAB_GROUP = "group_tab";
    private static final String TAB_FOOTBUDDIE= "friends_tab";

    /**
     * howItWorkAchievements and howItWorkStats send these, each as event, category and action.
     */
    private static final String HIW_ACHIEV = "how_it_works_achievements";
    private static final String HIW_STATS = "how_it_works_stats";

    /**
     * GA category for favoriteCourt and shareCourt. These are the only methods that attach a
     * Firebase Bundle and use the establishment name as the GA label.
     */
    private static final String ESTABLISHMENT = "establishment";
    private static final String FAVORITE_COURT = "favorite_court";
    private static final String SHARE_COURT = "share_court";

    /**
     * Mostly standalone events: a method that sends one passes it as event, category and action,
     * so each forms its own single-entry GA category. CHANGE_BOOKING_LOCATION and
     * CHANGE_BOOKING_TYPE are the exception and go under BOOKING.
     */
    private static final String CALL_COURT = "call_court";
    private static final String INDICATE_FIELD_MAIN = "indicate_court";
    private static final String SEARCHING_COURT_STEP1 = "searching_court_step_1";
    private static final String SEARCHING_COURT_STEP2 = "searching_court_step_2";
    private static final String SEARCHING_COURT_STEP3 = "searching_court_step_3";
    private static final String REFER_COURT = "refer_court";
    private static final String CHANGE_BOOKING_LOCATION = "change_booking_location";
    private static final String CHANGE_BOOKING_TYPE = "change_booking_type";

    /**
     * Each click event is paired with a separate category string. The CLICK_* value is the event
     * and GA action, and the other string is the GA category. The near and featured pairs below
     * follow the same pattern.
     */
    private static final String CLICK_ADQ_COURT = "click_adq_court";
    private static final String ADQ_COURT = "adq_court";

    private static final String CLICK_NEAR_COURT = "click_near_court";
    private static final String NEAR_COURT = "near_court";

    private static final String CLICK_FEATURED_COURT = "click_featured_court";
    private static final String FEATURED_COURT = "featured_court";

    /**
     * Place selection and creation events. All of them are sent under the MATCH category with no
     * label and no Firebase parameters.
     */
    private static final String PLACE_CLICK = "place_click";
    private static final String PLACE_SELECT_FROM_LIST = "place_select_from_list";
    private static final String PLACE_ADD_NEW = "place_add_new";
    private static final String PLACE_ADD_NEW_SEARCH = "place_add_new_search";
    private static final String PLACE_ADD_NEW_TYPE = "place_add_new_type";
    private static final String PLACE_ADD_NEW_NAME = "place_add_new_name";
    private static final String PLACE_ADD_NEW_REGISTER = "place_add_new_register";
    private static final String PLACE_ADD_NEW_NEXT = "place_add_new_next";

    /**
     * GENERATE_TEAMS is the GA category for the track-match and detail-match variants. The two
     * unsuffixed step strings at the end of this group go only to
     * AnalyticsUtils.callAnalyticsMixPanel, through generateTeamStep1Open and
     * generateTeamStep3Teams.
     */
    private static final String GENERATE_TEAMS = "generate_teams";
    private static final String GENERATE_TEAM_STEP_1_OPEN_TRACK_MATCH = "generate_team_step_1_open_track_match";
    private static final String GENERATE_TEAM_STEP_2_NUMBER_TRACK_MATCH = "generate_team_step_2_number_track_match";
    private static final String GENERATE_TEAM_STEP_3_TEAMS_TRACK_MATCH = "generate_team_step_3_teams_track_match";
    private static final String GENERATE_TEAM_STEP_1_OPEN_DETAIL_MATCH = "generate_team_step_1_open_detail_match";
    /**
     * At 40 characters, this is the longest fixed event name here. Firebase Analytics accepts
     * event names of at most 40 characters, so this family has no room for a longer suffix.
     */
    private static final String GENERATE_TEAM_STEP_2_NUMBER_DETAIL_MATCH = "generate_team_step_2_number_detail_match";
    private static final String GENERATE_TEAM_STEP_3_TEAMS_DETAIL_MATCH = "generate_team_step_3_teams_detail_match";
    private static final String GENERATE_TEAM_STEP_1_OPEN = "generate_team_step_1_open";
    private static final String GENERATE_TEAM_STEP_3_TEAMS = "generate_team_step_3_teams";

    /**
     * Main-screen and friends-list events. Every method that sends one uses the same string as
     * event, category and action.
     */
    private static final String CREATE_GROUP_MAIN = "create_group_step_1_main";
    private static final String CREATE_GAME_MAIN = "create_match_step_1_main";
    private static final String BOOK_COURT_MAIN = "create_booking_step_1_main";
    private static final String OPEN_GROUP_MAIN = "open_group_main";
    private static final String OPEN_MAP = "open_map";
    private static final String INVITE_GROUP_MAIN = "invite_group_main";
    private static final String SHARE_APP_FOOTBUDDIE = "share_app_friends";
    private static final String OPEN_CHAT_FOOTBUDDIE = "open_chat_friends";
    private static final String SYNC_FACEBOOK_FOOTBUDDIE = "sync_facebook_friends";
    private static final String SYNC_CONTACT_FOOTBUDDIE = "sync_contacts_friends";
    private static final String OPEN_PROFILE_FOOTBUDDIE = "open_profile_friends";

    /**
     * VIEW_POPUP is the shared GA category; each POPUP_* value is the event and action for its
     * matching viewPopup method.
     */
    private static final String VIEW_POPUP = "view_popup";
    private static final String POPUP_PROFILE = "popup_profile";
    private static final String POPUP_MATCH = "popup_match";
    private static final String POPUP_GROUP = "popup_group";

    /**
     * CLICK_CARD holds "open_card", so clickProfileCard sends that string. shareProfileCard sends
     * "share_card". Both use their string as event, category and action.
     */
    private static final String SHARE_CARD = "share_card";
    private static final String CLICK_CARD = "open_card";

    /**
     * bookingStep1 and bookingStep2 send these only to AnalyticsUtils.callAnalyticsMixPanel. The
     * establishment name is the sole property, and nothing is sent when that name is null.
     */
    private static final String CREATE_BOOKING_AQ_STEP_1 = "create_booking_aq_step_1_open";
    private static final String CREATE_BOOKING_AQ_STEP_2 = "create_booking_aq_step_2_call";

    /**
     * BOOKING is the GA category for every BOOKING_AM_* flow event and for the two change-booking
     * events. The four BOOKING_STEP_* values go only to AnalyticsUtils.callAnalyticsMixPanel,
     * carrying establishment name and id properties.
     */
    private static final String BOOKING = "booking";
    private static final String BOOKING_STEP_1_OPEN = "booking_step_1_open";
    private static final String BOOKING_STEP_2_SELECT_TIME = "booking_step_2_select_time";
    private static final String BOOKING_STEP_3_CONFIRMATION = "booking_step_3_confirmation";
    private static final String BOOKING_STEP_4_SMS = "booking_step_4_sms";
    /**
     * Booking flow entered from a match, in nine steps: open, when, time, duration, select, date,
     * confirmation, sms, match. The profile and main flows follow the same nine-step order.
     */
    private static final String BOOKING_AM_STEP_1_OPEN_MATCH = "booking_am_step_1_open_match";
    private static final String BOOKING_AM_STEP_2_WHEN_MATCH = "booking_am_step_2_when_match";
    private static final String BOOKING_AM_STEP_3_TIME_MATCH = "booking_am_step_3_time_match";
    private static final String BOOKING_AM_STEP_4_DURATION_MATCH = "booking_am_step_4_duration_match";
    private static final String BOOKING_AM_STEP_5_SELECT_MATCH = "booking_am_step_5_select_match";
    private static final String BOOKING_AM_STEP_6_DATE_MATCH = "booking_am_step_6_date_match";
    private static final String BOOKING_AM_STEP_7_CONFIRMATION_MATCH = "booking_am_step_7_confirmation_match";
    private static final String BOOKING_AM_STEP_8_SMS_MATCH = "booking_am_step_8_sms_match";
    private static final String BOOKING_AM_STEP_9_MATCH_MATCH = "booking_am_step_9_match_match";
    /**
     * Direct flow, in eight steps with no select step. From step 5 on, its step numbers name
     * different stages than the nine-step flows: bookingStep5Direct sends a date event while
     * bookingStep5Main sends a select event. The map, near and search flows share this eight-step
     * order.
     */
    private static final String BOOKING_AM_STEP_1_OPEN_DIRECT = "booking_am_step_1_open_direct";
    private static final String BOOKING_AM_STEP_2_WHEN_DIRECT = "booking_am_step_2_when_direct";
    private static final String BOOKING_AM_STEP_3_TIME_DIRECT = "booking_am_step_3_time_direct";
    private static final String BOOKING_AM_STEP_4_DURATION_DIRECT = "booking_am_step_4_duration_direct";
    private static final String BOOKING_AM_STEP_5_DATE_DIRECT = "booking_am_step_5_date_direct";
    private static final String BOOKING_AM_STEP_6_CONFIRMATION_DIRECT = "booking_am_step_6_confirmation_direct";
    private static final String BOOKING_AM_STEP_7_SMS_DIRECT = "booking_am_step_7_sms_direct";
    private static final String BOOKING_AM_STEP_8_MATCH_DIRECT = "booking_am_step_8_match_direct";
    /**
     * Nine-step profile flow, matching the match and main flows step for step.
     */
    private static final String BOOKING_AM_STEP_1_OPEN_PROFILE = "booking_am_step_1_open_profile";
    private static final String BOOKING_AM_STEP_2_WHEN_PROFILE = "booking_am_step_2_when_profile";
    private static final String BOOKING_AM_STEP_3_TIME_PROFILE = "booking_am_step_3_time_profile";
    private static final String BOOKING_AM_STEP_4_DURATION_PROFILE = "booking_am_step_4_duration_profile";
    private static final String BOOKING_AM_STEP_5_SELECT_PROFILE = "booking_am_step_5_select_profile";
    private static final String BOOKING_AM_STEP_6_DATE_PROFILE = "booking_am_step_6_date_profile";
    private static final String BOOKING_AM_STEP_7_CONFIRMATION_PROFILE = "booking_am_step_7_confirmation_profile";
    private static final String BOOKING_AM_STEP_8_SMS_PROFILE = "booking_am_step_8_sms_profile";
    private static final String BOOKING_AM_STEP_9_MATCH_PROFILE = "booking_am_step_9_match_profile";
    /**
     * Eight-step map flow, in the same order as the direct flow.
     */
    private static final String BOOKING_AM_STEP_1_OPEN_MAP = "booking_am_step_1_open_map";
    private static final String BOOKING_AM_STEP_2_WHEN_MAP = "booking_am_step_2_when_map";
    private static final String BOOKING_AM_STEP_3_TIME_MAP = "booking_am_step_3_time_map";
    private static final String BOOKING_AM_STEP_4_DURATION_MAP = "booking_am_step_4_duration_map";
    private static final String BOOKING_AM_STEP_5_DATE_MAP = "booking_am_step_5_date_map";
    private static final String BOOKING_AM_STEP_6_CONFIRMATION_MAP = "booking_am_step_6_confirmation_map";
    private static final String BOOKING_AM_STEP_7_SMS_MAP = "booking_am_step_7_sms_map";
    private static final String BOOKING_AM_STEP_8_MATCH_MAP = "booking_am_step_8_match_map";
    /**
     * Eight-step near flow, in the same order as the direct flow.
     */
    private static final String BOOKING_AM_STEP_1_OPEN_NEAR = "booking_am_step_1_open_near";
    private static final String BOOKING_AM_STEP_2_WHEN_NEAR = "booking_am_step_2_when_near";
    private static final String BOOKING_AM_STEP_3_TIME_NEAR = "booking_am_step_3_time_near";
    private static final String BOOKING_AM_STEP_4_DURATION_NEAR = "booking_am_step_4_duration_near";
    private static final String BOOKING_AM_STEP_5_DATE_NEAR = "booking_am_step_5_date_near";
    private static final String BOOKING_AM_STEP_6_CONFIRMATION_NEAR = "booking_am_step_6_confirmation_near";
    private static final String BOOKING_AM_STEP_7_SMS_NEAR = "booking_am_step_7_sms_near";
    private static final String BOOKING_AM_STEP_8_MATCH_NEAR = "booking_am_step_8_match_near";
    /**
     * Eight-step search flow. Like the direct, map and near flows it ends at step 8, so
     * bookingStep9 has variants only for main, match and profile.
     */
    private static final String BOOKING_AM_STEP_1_OPEN_SEARCH = "booking_am_step_1_open_search";
    private static final String BOOKING_AM_STEP_2_WHEN_SEARCH = "booking_am_step_2_when_search";
    private static final String BOOKING_AM_STEP_3_TIME_SEARCH = "booking_am_step_3_time_search";
    private static final String BOOKING_AM_STEP_4_DURATION_SEARCH = "booking_am_step_4_duration_search";
    private static final String BOOKING_AM_STEP_5_DATE_SEARCH = "booking_am_step_5_date_search";
    private static final String BOOKING_AM_STEP_6_CONFIRMATION_SEARCH = "booking_am_step_6_confirmation_search";
    private static final String BOOKING_AM_STEP_7_SMS_SEARCH = "booking_am_step_7_sms_search";
    private static final String BOOKING_AM_STEP_8_MATCH_SEARCH = "booking_am_step_8_match_search";
    /**
     * Nine-step main flow; bookingStep9Main sends its step 9 event.
     */
    private static final String BOOKING_AM_STEP_1_OPEN_MAIN = "booking_am_step_1_open_main";
    private static final String BOOKING_AM_STEP_2_WHEN_MAIN = "booking_am_step_2_when_main";
    private static final String BOOKING_AM_STEP_3_TIME_MAIN = "booking_am_step_3_time_main";
    private static final String BOOKING_AM_STEP_4_DURATION_MAIN = "booking_am_step_4_duration_main";
    private static final String BOOKING_AM_STEP_5_SELECT_MAIN = "booking_am_step_5_select_main";
    private static final String BOOKING_AM_STEP_6_DATE_MAIN = "booking_am_step_6_date_main";
    private static final String BOOKING_AM_STEP_7_CONFIRMATION_MAIN = "booking_am_step_7_confirmation_main";
    private static final String BOOKING_AM_STEP_8_SMS_MAIN = "booking_am_step_8_sms_main";
    private static final String BOOKING_AM_STEP_9_MATCH_MAIN = "booking_am_step_9_match_main";

    /**
     * Public source values. createMatchStep1 forwards any source string unchanged, as the GA label
     * and as the "source" property. SOURCE_BOOKING holds the same text as the private BOOKING
     * category.
     */
    public static final String SOURCE_BOOKING = "booking";
    public static final String SOURCE_ESTABLISHMENT_ADQUADRAS = "establishment_adquadras";
    public static final String SOURCE_EMPTY_STATE_MAIN = "empty_state_main";
    public static final String SOURCE_EMPTY_STATE_PROFILE = "empty_state_profile";
    public static final String SOURCE_MAIN = "main";
    public static final String SOURCE_GROUP = "group";

    /**
     * candidacyStep2 picks one of these as the GA label from its isPublic flag.
     */
    public static final String PUBLIC = "public";
    public static final String PRIVATE = "private";

    /**
     * Does not go through callAnalyticsBasic. The only output is the CREATE_BOOKING_AQ_STEP_1
     * event handed to AnalyticsUtils.callAnalyticsMixPanel with an establishment_name property. A
     * null estabName sends nothing.
     */
    public static void bookingStep1(Context mContext, Activity activity,
                                                String estabName) {
        if (estabName != null) {
            JSONObject param = new JSONObject();
            // JSONObject.put declares a checked JSONException. With a literal key and a String
            // value it is not expected to throw. If it did, the stack trace would be printed and
            // the event would still be sent with whatever properties had been set.
            try {
                param.put("establishment_name", estabName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AnalyticsUtils.callAnalyticsMixPanel(mContext, param, CREATE_BOOKING_AQ_STEP_1);
        }
    }

    /**
     * Step 1 of the eight-step direct flow. It sends "booking_am_step_1_open_direct" as both event
     * and GA action under the booking category, with no label and no Firebase parameters.
     */
    public static void bookingStep1Direct(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_1_OPEN_DIRECT, BOOKING,
                BOOKING_AM_STEP_1_OPEN_DIRECT, null, null);
    }

    /**
     * Step 1 of the nine-step main flow; it has the same shape as the other step-1 variants and
     * differs only in the event string.
     */
    public static void bookingStep1Main(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_1_OPEN_MAIN, BOOKING,
                BOOKING_AM_STEP_1_OPEN_MAIN, null, null);
    }

    /**
     * Step 1 of the eight-step map flow.
     */
    public static void bookingStep1Map(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_1_OPEN_MAP, BOOKING,
                BOOKING_AM_STEP_1_OPEN_MAP, null, null);
    }

    /**
     * Step 1 of the nine-step match flow.
     */
    public static void bookingStep1Match(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_1_OPEN_MATCH, BOOKING,
                BOOKING_AM_STEP_1_OPEN_MATCH, null, null);
    }

    /**
     * Step 1 of the eight-step near flow.
     */
    public static void bookingStep1Near(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_1_OPEN_NEAR, BOOKING,
                BOOKING_AM_STEP_1_OPEN_NEAR, null, null);
    }

    /**
     * Unlike the other establishment events, this one always sends. The property object is built
     * only when both name and id are non-null; otherwise null goes as the properties for
     * BOOKING_STEP_1_OPEN. With estabName "A" and estabId null, the event still goes out with no
     * properties.
     */
    public static void bookingStep1Open(Context mContext, String estabName, String estabId) {
        // Starts as null, so a missing name or id reaches the call below as no properties rather
        // than as an empty object.
        JSONObject param = null;
        if (estabName != null && estabId != null) {
            param = new JSONObject();
            try {
                param.put("establishment_name", estabName);
                param.put("establishment_id", estabId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AnalyticsUtils.callAnalyticsMixPanel(mContext, param, BOOKING_STEP_1_OPEN);
    }

    /**
     * Step 1 of the nine-step profile flow.
     */
    public static void bookingStep1Profile(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_1_OPEN_PROFILE, BOOKING,
                BOOKING_AM_STEP_1_OPEN_PROFILE, null, null);
    }

    /**
     * Step 1 of the eight-step search flow.
     */
    public static void bookingStep1Search(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_1_OPEN_SEARCH, BOOKING,
                BOOKING_AM_STEP_1_OPEN_SEARCH, null, null);
    }

    /**
     * Second half of the pair begun by bookingStep1 and follows the same null rule: a null
     * estabName drops the CREATE_BOOKING_AQ_STEP_2 event entirely.
     */
    public static void bookingStep2(Context mContext, Activity activity,
                                                String estabName) {
        if (estabName != null) {
            JSONObject param = new JSONObject();
            try {
                // Same key and exception handling as in bookingStep1, so the two events can be
                // matched on establishment_name.
                param.put("establishment_name", estabName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AnalyticsUtils.callAnalyticsMixPanel(mContext, param, CREATE_BOOKING_AQ_STEP_2);
        }
    }

    /**
     * Step 2 (when) of the direct flow; across all six flows, step 2 is the "when" stage.
     */
    public static void bookingStep2Direct(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_2_WHEN_DIRECT, BOOKING,
                BOOKING_AM_STEP_2_WHEN_DIRECT, null, null);
    }

    /**
     * Step 2 (when) of the main flow.
     */
    public static void bookingStep2Main(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_2_WHEN_MAIN, BOOKING,
                BOOKING_AM_STEP_2_WHEN_MAIN, null, null);
    }

    /**
     * Step 2 (when) of the map flow.
     */
    public static void bookingStep2Map(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_2_WHEN_MAP, BOOKING,
                BOOKING_AM_STEP_2_WHEN_MAP, null, null);
    }

    /**
     * Step 2 (when) of the match flow.
     */
    public static void bookingStep2Match(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_2_WHEN_MATCH, BOOKING,
                BOOKING_AM_STEP_2_WHEN_MATCH, null, null);
    }

    /**
     * Step 2 (when) of the near flow.
     */
    public static void bookingStep2Near(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_2_WHEN_NEAR, BOOKING,
                BOOKING_AM_STEP_2_WHEN_NEAR, null, null);
    }

    /**
     * Step 2 (when) of the profile flow.
     */
    public static void bookingStep2Profile(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_2_WHEN_PROFILE, BOOKING,
                BOOKING_AM_STEP_2_WHEN_PROFILE, null, null);
    }

    /**
     * Step 2 (when) of the search flow.
     */
    public static void bookingStep2Search(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_2_WHEN_SEARCH, BOOKING,
                BOOKING_AM_STEP_2_WHEN_SEARCH, null, null);
    }

    /**
     * Both estabName and estabId must be non-null, or nothing is sent. Contrast bookingStep1Open,
     * which still sends the event, without properties, in that case.
     */
    public static void bookingStep2SelectTime(Context mContext, String estabName, String estabId) {
        if (estabName != null && estabId != null) {
            JSONObject param = new JSONObject();
            try {
                param.put("establishment_name", estabName);
                param.put("establishment_id", estabId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AnalyticsUtils.callAnalyticsMixPanel(mContext, param, BOOKING_STEP_2_SELECT_TIME);
        }
    }

    /**
     * Same all-or-nothing rule as bookingStep2SelectTime: if either the name or the id is null,
     * BOOKING_STEP_3_CONFIRMATION is skipped.
     */
    public static void bookingStep3Confirmation(Context mContext, String estabName, String estabId) {
        if (estabName != null && estabId != null) {
            JSONObject param = new JSONObject();
            try {
                param.put("establishment_name", estabName);
                param.put("establishment_id", estabId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AnalyticsUtils.callAnalyticsMixPanel(mContext, param, BOOKING_STEP_3_CONFIRMATION);
        }
    }

    /**
     * Step 3 (time) of the direct flow; steps 1 to 4 name the same stage in every flow.
     */
    public static void bookingStep3Direct(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_3_TIME_DIRECT, BOOKING,
                BOOKING_AM_STEP_3_TIME_DIRECT, null, null);
    }

    /**
     * Step 3 (time) of the main flow.
     */
    public static void bookingStep3Main(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_3_TIME_MAIN, BOOKING,
                BOOKING_AM_STEP_3_TIME_MAIN, null, null);
    }

    /**
     * Step 3 (time) of the map flow.
     */
    public static void bookingStep3Map(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_3_TIME_MAP, BOOKING,
                BOOKING_AM_STEP_3_TIME_MAP, null, null);
    }

    /**
     * Step 3 (time) of the match flow.
     */
    public static void bookingStep3Match(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_3_TIME_MATCH, BOOKING,
                BOOKING_AM_STEP_3_TIME_MATCH, null, null);
    }

    /**
     * Step 3 (time) of the near flow.
     */
    public static void bookingStep3Near(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_3_TIME_NEAR, BOOKING,
                BOOKING_AM_STEP_3_TIME_NEAR, null, null);
    }

    /**
     * Step 3 (time) of the profile flow.
     */
    public static void bookingStep3Profile(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_3_TIME_PROFILE, BOOKING,
                BOOKING_AM_STEP_3_TIME_PROFILE, null, null);
    }

    /**
     * Step 3 (time) of the search flow.
     */
    public static void bookingStep3Search(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_3_TIME_SEARCH, BOOKING,
                BOOKING_AM_STEP_3_TIME_SEARCH, null, null);
    }

    /**
     * Step 4 (duration) of the direct flow, the last step whose stage is the same in every flow.
     */
    public static void bookingStep4Direct(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_4_DURATION_DIRECT, BOOKING,
                BOOKING_AM_STEP_4_DURATION_DIRECT, null, null);
    }

    /**
     * Step 4 (duration) of the main flow.
     */
    public static void bookingStep4Main(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_4_DURATION_MAIN, BOOKING,
                BOOKING_AM_STEP_4_DURATION_MAIN, null, null);
    }

    /**
     * Step 4 (duration) of the map flow.
     */
    public static void bookingStep4Map(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_4_DURATION_MAP, BOOKING,
                BOOKING_AM_STEP_4_DURATION_MAP, null, null);
    }

    /**
     * Step 4 (duration) of the match flow.
     */
    public static void bookingStep4Match(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_4_DURATION_MATCH, BOOKING,
                BOOKING_AM_STEP_4_DURATION_MATCH, null, null);
    }

    /**
     * Step 4 (duration) of the near flow.
     */
    public static void bookingStep4Near(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_4_DURATION_NEAR, BOOKING,
                BOOKING_AM_STEP_4_DURATION_NEAR, null, null);
    }

    /**
     * Step 4 (duration) of the profile flow.
     */
    public static void bookingStep4Profile(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_4_DURATION_PROFILE, BOOKING,
                BOOKING_AM_STEP_4_DURATION_PROFILE, null, null);
    }

    /**
     * Step 4 (duration) of the search flow.
     */
    public static void bookingStep4Search(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_4_DURATION_SEARCH, BOOKING,
                BOOKING_AM_STEP_4_DURATION_SEARCH, null, null);
    }

    /**
     * Last of the BOOKING_STEP_* events; like steps 2 and 3, it is sent only when both estabName
     * and estabId are non-null.
     */
    public static void bookingStep4Sms(Context mContext, String estabName, String estabId) {
        if (estabName != null && estabId != null) {
            JSONObject param = new JSONObject();
            try {
                param.put("establishment_name", estabName);
                param.put("establishment_id", estabId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AnalyticsUtils.callAnalyticsMixPanel(mContext, param, BOOKING_STEP_4_SMS);
        }
    }

    /**
     * In the eight-step direct flow, step 5 is the date stage.
     */
    public static void bookingStep5Direct(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_5_DATE_DIRECT, BOOKING,
                BOOKING_AM_STEP_5_DATE_DIRECT, null, null);
    }

    /**
     * In the nine-step main flow, step 5 is the select stage, not the date stage as in the direct
     * flow.
     */
    public static void bookingStep5Main(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_5_SELECT_MAIN, BOOKING,
                BOOKING_AM_STEP_5_SELECT_MAIN, null, null);
    }

    /**
     * Step 5 of the map flow is the date stage.
     */
    public static void bookingStep5Map(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_5_DATE_MAP, BOOKING,
                BOOKING_AM_STEP_5_DATE_MAP, null, null);
    }

    /**
     * Step 5 of the match flow is the select stage.
     */
    public static void bookingStep5Match(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_5_SELECT_MATCH, BOOKING,
                BOOKING_AM_STEP_5_SELECT_MATCH, null, null);
    }

    /**
     * Step 5 of the near flow is the date stage.
     */
    public static void bookingStep5Near(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_5_DATE_NEAR, BOOKING,
                BOOKING_AM_STEP_5_DATE_NEAR, null, null);
    }

    /**
     * Step 5 of the profile flow is the select stage.
     */
    public static void bookingStep5Profile(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_5_SELECT_PROFILE, BOOKING,
                BOOKING_AM_STEP_5_SELECT_PROFILE, null, null);
    }

    /**
     * Step 5 of the search flow is the date stage.
     */
    public static void bookingStep5Search(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_5_DATE_SEARCH, BOOKING,
                BOOKING_AM_STEP_5_DATE_SEARCH, null, null);
    }

    /**
     * Step 6 of the direct flow is the confirmation stage.
     */
    public static void bookingStep6Direct(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_6_CONFIRMATION_DIRECT, BOOKING,
                BOOKING_AM_STEP_6_CONFIRMATION_DIRECT, null, null);
    }

    /**
     * Step 6 of the main flow is the date stage, one stage behind the eight-step flows.
     */
    public static void bookingStep6Main(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_6_DATE_MAIN, BOOKING,
                BOOKING_AM_STEP_6_DATE_MAIN, null, null);
    }

    /**
     * Step 6 of the map flow is the confirmation stage.
     */
    public static void bookingStep6Map(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_6_CONFIRMATION_MAP, BOOKING,
                BOOKING_AM_STEP_6_CONFIRMATION_MAP, null, null);
    }

    /**
     * Step 6 of the match flow is the date stage.
     */
    public static void bookingStep6Match(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_6_DATE_MATCH, BOOKING,
                BOOKING_AM_STEP_6_DATE_MATCH, null, null);
    }

    /**
     * Step 6 of the near flow is the confirmation stage.
     */
    public static void bookingStep6Near(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_6_CONFIRMATION_NEAR, BOOKING,
                BOOKING_AM_STEP_6_CONFIRMATION_NEAR, null, null);
    }

    /**
     * Step 6 of the profile flow is the date stage.
     */
    public static void bookingStep6Profile(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_6_DATE_PROFILE, BOOKING,
                BOOKING_AM_STEP_6_DATE_PROFILE, null, null);
    }

    /**
     * Step 6 of the search flow is the confirmation stage.
     */
    public static void bookingStep6Search(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_6_CONFIRMATION_SEARCH, BOOKING,
                BOOKING_AM_STEP_6_CONFIRMATION_SEARCH, null, null);
    }

    /**
     * Step 7 of the direct flow is the sms stage.
     */
    public static void bookingStep7Direct(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_7_SMS_DIRECT, BOOKING,
                BOOKING_AM_STEP_7_SMS_DIRECT, null, null);
    }

    /**
     * Step 7 of the main flow is the confirmation stage.
     */
    public static void bookingStep7Main(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_7_CONFIRMATION_MAIN, BOOKING,
                BOOKING_AM_STEP_7_CONFIRMATION_MAIN, null, null);
    }

    /**
     * Step 7 of the map flow is the sms stage.
     */
    public static void bookingStep7Map(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_7_SMS_MAP, BOOKING,
                BOOKING_AM_STEP_7_SMS_MAP, null, null);
    }

    /**
     * Step 7 of the match flow is the confirmation stage.
     */
    public static void bookingStep7Match(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_7_CONFIRMATION_MATCH, BOOKING,
                BOOKING_AM_STEP_7_CONFIRMATION_MATCH, null, null);
    }

    /**
     * Step 7 of the near flow is the sms stage.
     */
    public static void bookingStep7Near(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_7_SMS_NEAR, BOOKING,
                BOOKING_AM_STEP_7_SMS_NEAR, null, null);
    }

    /**
     * Step 7 of the profile flow is the confirmation stage.
     */
    public static void bookingStep7Profile(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_7_CONFIRMATION_PROFILE, BOOKING,
                BOOKING_AM_STEP_7_CONFIRMATION_PROFILE, null, null);
    }

    /**
     * Step 7 of the search flow is the sms stage.
     */
    public static void bookingStep7Search(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_7_SMS_SEARCH, BOOKING,
                BOOKING_AM_STEP_7_SMS_SEARCH, null, null);
    }

    /**
     * Step 8 of the direct flow is its final, match stage.
     */
    public static void bookingStep8Direct(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_8_MATCH_DIRECT, BOOKING,
                BOOKING_AM_STEP_8_MATCH_DIRECT, null, null);
    }

    /**
     * Step 8 of the main flow is the sms stage; the match stage follows as step 9.
     */
    public static void bookingStep8Main(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_8_SMS_MAIN, BOOKING,
                BOOKING_AM_STEP_8_SMS_MAIN, null, null);
    }

    /**
     * Step 8 of the map flow is its final, match stage.
     */
    public static void bookingStep8Map(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_8_MATCH_MAP, BOOKING,
                BOOKING_AM_STEP_8_MATCH_MAP, null, null);
    }

    /**
     * Step 8 of the match flow is the sms stage.
     */
    public static void bookingStep8Match(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_8_SMS_MATCH, BOOKING,
                BOOKING_AM_STEP_8_SMS_MATCH, null, null);
    }

    /**
     * Step 8 of the near flow is its final, match stage.
     */
    public static void bookingStep8Near(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_8_MATCH_NEAR, BOOKING,
                BOOKING_AM_STEP_8_MATCH_NEAR, null, null);
    }

    /**
     * Step 8 of the profile flow is the sms stage.
     */
    public static void bookingStep8Profile(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_8_SMS_PROFILE, BOOKING,
                BOOKING_AM_STEP_8_SMS_PROFILE, null, null);
    }

    /**
     * Step 8 of the search flow is its final, match stage.
     */
    public static void bookingStep8Search(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_8_MATCH_SEARCH, BOOKING,
                BOOKING_AM_STEP_8_MATCH_SEARCH, null, null);
    }

    /**
     * Final, match stage of the nine-step main flow.
     */
    public static void bookingStep9Main(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_9_MATCH_MAIN, BOOKING,
                BOOKING_AM_STEP_9_MATCH_MAIN, null, null);
    }

    /**
     * Final, match stage of the nine-step match flow.
     */
    public static void bookingStep9Match(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_9_MATCH_MATCH, BOOKING,
                BOOKING_AM_STEP_9_MATCH_MATCH, null, null);
    }

    /**
     * Final, match stage of the nine-step profile flow.
     */
    public static void bookingStep9Profile(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOKING_AM_STEP_9_MATCH_PROFILE, BOOKING,
                BOOKING_AM_STEP_9_MATCH_PROFILE, null, null);
    }

    // Sends the event to Firebase, Google Analytics and Branch, tagged with the local user id.
    private static void callAnalyticsBasic(Context mContext, Activity activity, String event,
                                          String category, String action, String label, Bundle bundle) {
        // The cast requires the activity's Application to be MainApplication; any other
        // Application class raises ClassCastException before anything is sent.
        Tracker mTracker = ((MainApplication) activity.getApplication()).getDefaultTracker();
        // Firebase is reached through mContext, while the user id below is read through the
        // activity's application context, so both arguments must be non-null.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        // The user id is set before the null check on event. Tracker.set keeps the value for all
        // later hits from this tracker, including screen views from sendScreenViewGA.
        mTracker.set("&uid", DBLiteConnection.getInstance(activity.getApplicationContext()).getId());
        // A null event sends nothing to any service, but the user id set above still stays on the
        // tracker.
        if (event != null) {
            // bundle becomes the Firebase event parameters. favoriteCourt and shareCourt pass one;
            // every other caller here passes null.
            mFirebaseAnalytics.logEvent(event, bundle);
            // For GA the category and action come from separate arguments. Many callers pass the
            // event string as both, but others pass a shared category such as BOOKING or MATCH.
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action);
            // A null label is left unset, so the GA hit carries only category and action.
            if (label != null) {
                builder.setLabel(label);
            }
            mTracker.send(builder.build());
            // Branch receives only the event name. Any label and bundle parameters are not passed
            // to it.
            Branch.getInstance().userCompletedAction(event);
        }
    }

    /**
     * The establishment name is sent twice: as the establishment_name Firebase parameter and as
     * the GA label. Branch receives only "favorite_court". A null name still sends the event; the
     * bundle then holds a null string and the GA hit has no label.
     */
    public static void favoriteCourt(Context mContext, Activity activity,
                                                String establishmentName) {
        Bundle bundle = new Bundle();
        bundle.putString("establishment_name", establishmentName);
        AnalyticsUtils2.callAnalyticsBasic(mContext, activity, FAVORITE_COURT, ESTABLISHMENT,
                FAVORITE_COURT, establishmentName, bundle);
    }

    /**
     * Sends "call_court" as event, category and action, with no details of which court.
     */
    public static void callCourt(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, CALL_COURT, CALL_COURT, CALL_COURT, null, null);
    }

    /**
     * Sends CANDIDACY_STEP_1 through callAnalyticsBasic, then passes the same name, with no
     * properties, to AnalyticsUtils.callAnalyticsMixPanel.
     */
    public static void candidacyStep1(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, CANDIDACY_STEP_1, CANDIDACY, CANDIDACY_STEP_1, null, null);
        AnalyticsUtils.callAnalyticsMixPanel(mContext, null, CANDIDACY_STEP_1);
    }

    /**
     * isPublic is a boxed Boolean that the conditionals unbox, so it must be non-null. For true,
     * the event is "candidacy_step_2_confirm_public" with label "public"; for false, it is
     * "candidacy_step_2_confirm_private" with label "private". The GA action stays the unsuffixed
     * step string. The suffixed name also goes to AnalyticsUtils.callAnalyticsMixPanel.
     */
    public static void candidacyStep2(Context mContext, Activity activity, Boolean isPublic) {
        String event = isPublic ? CANDIDACY_STEP_2 + "_public" : CANDIDACY_STEP_2 + "_private";
        String label = isPublic ? PUBLIC : PRIVATE;
        callAnalyticsBasic(mContext, activity, event, CANDIDACY, CANDIDACY_STEP_2, label, null);
        AnalyticsUtils.callAnalyticsMixPanel(mContext, null, event);
    }

    /**
     * Although it sits among the court events, it is filed under the BOOKING GA category, next to
     * the BOOKING_AM_* flows.
     */
    public static void changeBookingLocation(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, CHANGE_BOOKING_LOCATION, BOOKING,
                CHANGE_BOOKING_LOCATION, null, null);
    }

    /**
     * Also under the BOOKING category, with its own string as event and action.
     */
    public static void changeBookingType(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, CHANGE_BOOKING_TYPE, BOOKING, CHANGE_BOOKING_TYPE,
                null, null);
    }

    /**
     * Sends "click_adq_court" as event and action under the "adq_court" category.
     */
    public static void clickAdqCourt(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, CLICK_ADQ_COURT, ADQ_COURT, CLICK_ADQ_COURT, null, null);
    }

    /**
     * Sends "click_featured_court" as event and action under the "featured_court" category.
     */
    public static void clickFeaturedCourt(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, CLICK_FEATURED_COURT, FEATURED_COURT,
                CLICK_FEATURED_COURT, null, null);
    }

    /**
     * Sends "click_near_court" as event and action under the "near_court" category.
     */
    public static void clickNearCourt(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, CLICK_NEAR_COURT, NEAR_COURT, CLICK_NEAR_COURT, null, null);
    }

    /**
     * Sends "open_card", the value of CLICK_CARD, as event, category and action.
     */
    public static void clickProfileCard(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, CLICK_CARD, CLICK_CARD, CLICK_CARD, null, null);
    }

    /**
     * Sends "create_booking_step_1_main" as event, category and action. It is separate from the
     * BOOKING_AM_* main-flow events.
     */
    public static void createBookingMain(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, BOOK_COURT_MAIN, BOOK_COURT_MAIN, BOOK_COURT_MAIN, null, null);
    }

    /**
     * Sends "create_group_step_1_main" as event, category and action.
     */
    public static void createGroupStep1Main(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, CREATE_GROUP_MAIN, CREATE_GROUP_MAIN, CREATE_GROUP_MAIN, null, null);
    }

    /**
     * matchType must be non-null because equals is called on it. "single" gives event
     * "create_match_step_invite_single" with label "single". Any other string, such as "weekly",
     * gives "create_match_step_invite_recurrent" with label "recurrent". The same suffixed name
     * then goes to AnalyticsUtils.callAnalyticsMixPanel with no properties.
     */
    public static void createMatchInvite(Context mContext, Activity activity, String matchType) {
        String event = matchType.equals(SINGLE) ? CREATE_MATCH_INVITE + UNDERLINE + SINGLE :
                CREATE_MATCH_INVITE + UNDERLINE + RECURRENT;
        callAnalyticsBasic(mContext, activity, event, MATCH, CREATE_MATCH_INVITE,
                matchType.equals(SINGLE) ? SINGLE : RECURRENT, null);
        AnalyticsUtils.callAnalyticsMixPanel(mContext, null, event);
    }

    /**
     * Sends "create_match_step_1_main". Despite the similar text, it is not the same event as
     * createMatchStep1, which sends "create_match_step_1_open".
     */
    public static void createMatchMain(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, CREATE_GAME_MAIN, CREATE_GAME_MAIN, CREATE_GAME_MAIN, null, null);
    }

    /**
     * No single/recurrent suffix is added at this step. The source becomes the GA label and is
     * omitted when null. When it is non-null, it is also sent as the "source" property of the same
     * event to AnalyticsUtils.callAnalyticsMixPanel; with a null source that second call is
     * skipped.
     */
    public static void createMatchStep1(Context mContext, Activity activity, String source) {
        callAnalyticsBasic(mContext, activity, CREATE_MATCH_STEP_1, MATCH, CREATE_MATCH_STEP_1, source, null);
        if (source != null) {
            JSONObject param = new JSONObject();
            try {
                param.put("source", source);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AnalyticsUtils.callAnalyticsMixPanel(mContext, param, CREATE_MATCH_STEP_1);
        }
    }

    /**
     * The only match step that accepts a null matchType: the null check short-circuits, so null is
     * treated like any non-single value. It yields "create_match_step_2_frequency_recurrent" with
     * label "recurrent".
     */
    public static void createMatchStep2(Context mContext, Activity activity,
                                              String matchType) {
        String event = matchType != null && matchType.equals(SINGLE) ? CREATE_MATCH_STEP_2 + UNDERLINE + SINGLE :
                CREATE_MATCH_STEP_2 + UNDERLINE + RECURRENT;
        callAnalyticsBasic(mContext, activity, event, MATCH, CREATE_MATCH_STEP_2,
                matchType != null && matchType.equals(SINGLE) ? SINGLE : RECURRENT, null);
    }

    /**
     * matchType must be non-null. "single" gives "create_match_step_3_place_single"; anything else
     * gives the "_recurrent" form, and the label follows the same choice.
     */
    public static void createMatchStep3(Context mContext, Activity activity,
                                              String matchType) {
        String event = matchType.equals(SINGLE) ? CREATE_MATCH_STEP_3 + UNDERLINE + SINGLE :
                CREATE_MATCH_STEP_3 + UNDERLINE + RECURRENT;
        callAnalyticsBasic(mContext, activity, event, MATCH, CREATE_MATCH_STEP_3,
                matchType.equals(SINGLE) ? SINGLE : RECURRENT, null);
    }

    /**
     * matchType must be non-null. "single" gives "create_match_step_4_where_single"; otherwise the
     * "_recurrent" form is sent.
     */
    public static void createMatchStep4(Context mContext, Activity activity,
                                              String matchType) {
        String event = matchType.equals(SINGLE) ? CREATE_MATCH_STEP_4 + UNDERLINE + SINGLE :
                CREATE_MATCH_STEP_4 + UNDERLINE + RECURRENT;
        callAnalyticsBasic(mContext, activity, event, MATCH, CREATE_MATCH_STEP_4,
                matchType.equals(SINGLE) ? SINGLE : RECURRENT, null);
    }

    /**
     * matchType must be non-null. "single" gives "create_match_step_5_when_single"; otherwise the
     * "_recurrent" form is sent.
     */
    public static void createMatchStep5(Context mContext, Activity activity,
                                              String matchType) {
        String event = matchType.equals(SINGLE) ? CREATE_MATCH_STEP_5 + UNDERLINE + SINGLE :
                CREATE_MATCH_STEP_5 + UNDERLINE + RECURRENT;
        callAnalyticsBasic(mContext, activity, event, MATCH, CREATE_MATCH_STEP_5,
                matchType.equals(SINGLE) ? SINGLE : RECURRENT, null);
    }

    /**
     * matchType must be non-null. This last step also passes the suffixed name, for example
     * "create_match_step_6_how_single", to AnalyticsUtils.callAnalyticsMixPanel with no
     * properties.
     */
    public static void createMatchStep6(Context mContext, Activity activity,
                                              String matchType) {
        String event = matchType.equals(SINGLE) ? CREATE_MATCH_STEP_6 + UNDERLINE + SINGLE :
                CREATE_MATCH_STEP_6 + UNDERLINE + RECURRENT;
        callAnalyticsBasic(mContext, activity, event, MATCH, CREATE_MATCH_STEP_6,
                matchType.equals(SINGLE) ? SINGLE : RECURRENT, null);
        AnalyticsUtils.callAnalyticsMixPanel(mContext, null, event);
    }

    /**
     * First player creation step: it goes through callAnalyticsBasic and also to
     * AnalyticsUtils.callAnalyticsMixPanel.
     */
    public static void createPlayerStep1(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, CREATE_PLAYER_STEP_1_NAME, CREATE_PLAYER,
                CREATE_PLAYER_STEP_1_NAME, null, null);
        AnalyticsUtils.callAnalyticsMixPanel(mContext, null, CREATE_PLAYER_STEP_1_NAME);
    }

    /**
     * Sent only through callAnalyticsBasic, under the create_player category.
     */
    public static void createPlayerStep2(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, CREATE_PLAYER_STEP_2_POSITION, CREATE_PLAYER,
                CREATE_PLAYER_STEP_2_POSITION, null, null);
    }

    /**
     * Sent only through callAnalyticsBasic, under the create_player category.
     */
    public static void createPlayerStep3(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, CREATE_PLAYER_STEP_3_LEVEL, CREATE_PLAYER,
                CREATE_PLAYER_STEP_3_LEVEL, null, null);
    }

    /**
     * Closing player creation step; like step 1, it also goes to
     * AnalyticsUtils.callAnalyticsMixPanel.
     */
    public static void createPlayerStep4(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, CREATE_PLAYER_STEP_4_ADD, CREATE_PLAYER,
                CREATE_PLAYER_STEP_4_ADD, null, null);
        AnalyticsUtils.callAnalyticsMixPanel(mContext, null, CREATE_PLAYER_STEP_4_ADD);
    }

    /**
     * userType becomes the GA label, which is omitted when null. When userType is non-null, it is
     * also sent as the "user_type" property to AnalyticsUtils.callAnalyticsMixPanel.
     */
    public static void createProfileStep1(Context mContext, Activity activity, String userType) {
        callAnalyticsBasic(mContext, activity, CREATE_PROFILE_STEP_1, CREATE_PROFILE,
                CREATE_PROFILE_STEP_1, userType, null);
        if (userType != null) {
            JSONObject param = new JSONObject();
            try {
                param.put("user_type", userType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AnalyticsUtils.callAnalyticsMixPanel(mContext, param, CREATE_PROFILE_STEP_1);
        }
    }

    /**
     * userType is used only as the GA label; nothing goes to AnalyticsUtils.callAnalyticsMixPanel
     * at this step.
     */
    public static void createProfileStep2(Context mContext, Activity activity, String userType) {
        callAnalyticsBasic(mContext, activity, CREATE_PROFILE_STEP_2, CREATE_PROFILE,
                CREATE_PROFILE_STEP_2, userType, null);
    }

    /**
     * userType is used only as the GA label, as in step 2.
     */
    public static void createProfileStep3(Context mContext, Activity activity, String userType) {
        callAnalyticsBasic(mContext, activity, CREATE_PROFILE_STEP_3, CREATE_PROFILE,
                CREATE_PROFILE_STEP_3, userType, null);
    }

    /**
     * Same two-part pattern as createProfileStep1: the GA label always, plus the "user_type"
     * property when userType is non-null.
     */
    public static void createProfileStep4(Context mContext, Activity activity, String userType) {
        callAnalyticsBasic(mContext, activity, CREATE_PROFILE_STEP_4, CREATE_PROFILE,
                CREATE_PROFILE_STEP_4, userType, null);
        if (userType != null) {
            JSONObject param = new JSONObject();
            try {
                param.put("user_type", userType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AnalyticsUtils.callAnalyticsMixPanel(mContext, param, CREATE_PROFILE_STEP_4);
        }
    }

    /**
     * Contacts branch of step 5, sent only through callAnalyticsBasic.
     */
    public static void createProfileStep5Contacts(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, CREATE_PROFILE_STEP_5_CONTACTS, CREATE_PROFILE,
                CREATE_PROFILE_STEP_5_CONTACTS, null, null);
    }

    /**
     * Facebook branch of step 5; unlike the contacts branch, it also goes to
     * AnalyticsUtils.callAnalyticsMixPanel.
     */
    public static void createProfileStep5Facebook(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, CREATE_PROFILE_STEP_5_FACEBOOK, CREATE_PROFILE,
                CREATE_PROFILE_STEP_5_FACEBOOK, null, null);
        AnalyticsUtils.callAnalyticsMixPanel(mContext, null, CREATE_PROFILE_STEP_5_FACEBOOK);
    }

    /**
     * Sends "open_chat_friends" as event, category and action.
     */
    public static void footbuddieChat(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, OPEN_CHAT_FOOTBUDDIE, OPEN_CHAT_FOOTBUDDIE,
                OPEN_CHAT_FOOTBUDDIE, null, null);
    }

    /**
     * Sends "open_profile_friends" as event, category and action.
     */
    public static void footbuddieProfile(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, OPEN_PROFILE_FOOTBUDDIE, OPEN_PROFILE_FOOTBUDDIE,
                OPEN_PROFILE_FOOTBUDDIE, null, null);
    }

    /**
     * Sends "share_app_friends" as event, category and action.
     */
    public static void footbuddieShareApp(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, SHARE_APP_FOOTBUDDIE, SHARE_APP_FOOTBUDDIE,
                SHARE_APP_FOOTBUDDIE, null, null);
    }

    /**
     * Sends "sync_contacts_friends" as event, category and action.
     */
    public static void footbuddieSyncContacts(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, SYNC_CONTACT_FOOTBUDDIE, SYNC_CONTACT_FOOTBUDDIE,
                SYNC_CONTACT_FOOTBUDDIE, null, null);
    }

    /**
     * Sends "sync_facebook_friends" as event, category and action.
     */
    public static void footbuddieSyncFace(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, SYNC_FACEBOOK_FOOTBUDDIE, SYNC_FACEBOOK_FOOTBUDDIE,
                SYNC_FACEBOOK_FOOTBUDDIE, null, null);
    }

    /**
     * Needs no Activity because it skips callAnalyticsBasic: no Firebase, GA or Branch hit is
     * made.
     */
    public static void generateTeamStep1Open(Context mContext) {
        AnalyticsUtils.callAnalyticsMixPanel(mContext, null, GENERATE_TEAM_STEP_1_OPEN);
    }

    /**
     * Detail-match variant of step 1, under the generate_teams category.
     */
    public static void generateTeamStep1OpenDetailMatch(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, GENERATE_TEAM_STEP_1_OPEN_DETAIL_MATCH,
                GENERATE_TEAMS, GENERATE_TEAM_STEP_1_OPEN_DETAIL_MATCH, null, null);
    }

    /**
     * Track-match variant of step 1, under the generate_teams category.
     */
    public static void generateTeamStep1OpenTrackMatch(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, GENERATE_TEAM_STEP_1_OPEN_TRACK_MATCH,
                GENERATE_TEAMS, GENERATE_TEAM_STEP_1_OPEN_TRACK_MATCH, null, null);
    }

    /**
     * Detail-match variant of step 2.
     */
    public static void generateTeamStep2NumberDetailMatch(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, GENERATE_TEAM_STEP_2_NUMBER_DETAIL_MATCH,
                GENERATE_TEAMS, GENERATE_TEAM_STEP_2_NUMBER_DETAIL_MATCH, null, null);
    }

    /**
     * Track-match variant of step 2.
     */
    public static void generateTeamStep2NumberTrackMatch(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, GENERATE_TEAM_STEP_2_NUMBER_TRACK_MATCH,
                GENERATE_TEAMS, GENERATE_TEAM_STEP_2_NUMBER_TRACK_MATCH, null, null);
    }

    /**
     * Like generateTeamStep1Open, this sends only to AnalyticsUtils.callAnalyticsMixPanel.
     */
    public static void generateTeamStep3Teams(Context mContext) {
        AnalyticsUtils.callAnalyticsMixPanel(mContext, null, GENERATE_TEAM_STEP_3_TEAMS);
    }

    /**
     * Detail-match variant of step 3.
     */
    public static void generateTeamStep3TeamsDetailMatch(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, GENERATE_TEAM_STEP_3_TEAMS_DETAIL_MATCH,
                GENERATE_TEAMS, GENERATE_TEAM_STEP_3_TEAMS_DETAIL_MATCH, null, null);
    }

    /**
     * Track-match variant of step 3.
     */
    public static void generateTeamStep3TeamsTrackMatch(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, GENERATE_TEAM_STEP_3_TEAMS_TRACK_MATCH,
                GENERATE_TEAMS, GENERATE_TEAM_STEP_3_TEAMS_TRACK_MATCH, null, null);
    }

    /**
     * Sends "how_it_works_achievements" as event, category and action.
     */
    public static void howItWorkAchievements(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, HIW_ACHIEV, HIW_ACHIEV, HIW_ACHIEV, null, null);
    }

    /**
     * Sends "how_it_works_stats" as event, category and action.
     */
    public static void howItWorkStats(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, HIW_STATS, HIW_STATS, HIW_STATS, null, null);
    }

    /**
     * Sends "indicate_court" as event, category and action.
     */
    public static void indicateFieldMain(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, INDICATE_FIELD_MAIN, INDICATE_FIELD_MAIN,
                INDICATE_FIELD_MAIN, null, null);
    }

    /**
     * Sends "invite_group_main" as event, category and action.
     */
    public static void inviteGroupMain(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, INVITE_GROUP_MAIN, INVITE_GROUP_MAIN,
                INVITE_GROUP_MAIN, null, null);
    }

    /**
     * Sends "exit". The user id is set on the tracker from DBLiteConnection before this hit, as
     * with every call.
     */
    public static void logout(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, EXIT, EXIT, EXIT, null, null);
    }

    /**
     * Plain invite event under MATCH with no label. It is distinct from createMatchInvite, which
     * adds a single/recurrent suffix.
     */
    public static void matchInvite(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, MATCH_INVITE, MATCH, MATCH_INVITE, null, null);
    }

    /**
     * recurrency goes straight through as the GA label, omitted when null. It is not compared with
     * SINGLE or RECURRENT, so any string is accepted.
     */
    public static void matchNoShow(Context mContext, Activity activity, String recurrency) {
        callAnalyticsBasic(mContext, activity, MATCH_NO_SHOW, MATCH, MATCH_NO_SHOW, recurrency, null);
    }

    /**
     * recurrency is the GA label only. The call to AnalyticsUtils.callAnalyticsMixPanel carries
     * the bare event name with no properties.
     */
    public static void matchRanking(Context mContext, Activity activity, String recurrency) {
        callAnalyticsBasic(mContext, activity, MATCH_RANK, MATCH, MATCH_RANK, recurrency, null);
        AnalyticsUtils.callAnalyticsMixPanel(mContext, null, MATCH_RANK);
    }

    /**
     * Same pattern as matchRanking: recurrency reaches GA as the label, and the second call sends
     * the bare name with no properties.
     */
    public static void matchTrack(Context mContext, Activity activity, String recurrency) {
        callAnalyticsBasic(mContext, activity, MATCH_TRACK, MATCH, MATCH_TRACK, recurrency, null);
        AnalyticsUtils.callAnalyticsMixPanel(mContext, null, MATCH_TRACK);
    }

    /**
     * achievName must be non-null. Only space characters become underscores, and the result is
     * appended straight onto the prefix. "Top Scorer" gives event "achiement_completedTop_Scorer".
     * The GA category and action stay the bare prefix with no label, so only Firebase and Branch
     * see the achievement name.
     */
    public static void newAchievement(Context mContext, Activity activity,
                                                      String achievName) {
        callAnalyticsBasic(mContext, activity, ACHIEV_UP + achievName.replace(" ", UNDERLINE),
                ACHIEV_UP, ACHIEV_UP, null, null);
    }

    /**
     * Sends "career_up" as event, category and action.
     */
    public static void newCareer(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, CAREER_UP, CAREER_UP, CAREER_UP, null, null);
    }

    /**
     * Sends "overall_up" as event, category and action.
     */
    public static void newOverall(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, OVERALL_UP, OVERALL_UP, OVERALL_UP, null, null);
    }

    /**
     * Sends "open_achievements" as event, category and action.
     */
    public static void openAchievement(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, OPEN_ACHIEV, OPEN_ACHIEV, OPEN_ACHIEV, null, null);
    }

    /**
     * Sends "open_career" as event, category and action.
     */
    public static void openCareer(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, OPEN_CAREER, OPEN_CAREER, OPEN_CAREER, null, null);
    }

    /**
     * Sends "courts_tab" as event, category and action.
     */
    public static void openEstablishmentTab(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, TAB_ESTABLISHMENT, TAB_ESTABLISHMENT,
                TAB_ESTABLISHMENT, null, null);
    }

    /**
     * Sends "open_faq" as event, category and action.
     */
    public static void openFAQ(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, OPEN_FAQ, OPEN_FAQ, OPEN_FAQ, null, null);
    }

    /**
     * Sends "friends_tab" as event, category and action.
     */
    public static void openFootbuddiesTab(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, TAB_FOOTBUDDIE, TAB_FOOTBUDDIE, TAB_FOOTBUDDIE, null, null);
    }

    /**
     * Sends "open_group_main" as event, category and action.
     */
    public static void openGroupMain(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, OPEN_GROUP_MAIN, OPEN_GROUP_MAIN, OPEN_GROUP_MAIN, null, null);
    }

    /**
     * Sends "group_tab" as event, category and action.
     */
    public static void openGroupTab(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, TAB_GROUP, TAB_GROUP, TAB_GROUP, null, null);
    }

    /**
     * Sends "open_map" as event, category and action.
     */
    public static void openMap(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, OPEN_MAP, OPEN_MAP, OPEN_MAP, null, null);
    }

    /**
     * Sends "match_tab" as event, category and action.
     */
    public static void openMatchTab(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, TAB_MATCH, TAB_MATCH, TAB_MATCH, null, null);
    }

    /**
     * Sends "open_menu" as event, category and action.
     */
    public static void openMenu(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, OPEN_MENU, OPEN_MENU, OPEN_MENU, null, null);
    }

    /**
     * Sends "open_overall" as event, category and action.
     */
    public static void openOverall(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, OPEN_OVERALL, OPEN_OVERALL, OPEN_OVERALL, null, null);
    }

    /**
     * Sends "open_terms" as event, category and action.
     */
    public static void openTerms(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, OPEN_TERMS, OPEN_TERMS, OPEN_TERMS, null, null);
    }

    /**
     * Place events from here to placeSelectFromList all use MATCH as the GA category and their own
     * string as event and action.
     */
    public static void placeAddNew(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, PLACE_ADD_NEW, MATCH, PLACE_ADD_NEW, null, null);
    }

    /**
     * Sends "place_add_new_name" under MATCH.
     */
    public static void placeAddNewName(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, PLACE_ADD_NEW_NAME, MATCH, PLACE_ADD_NEW_NAME, null, null);
    }

    /**
     * Sends "place_add_new_next" under MATCH.
     */
    public static void placeAddNewNext(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, PLACE_ADD_NEW_NEXT, MATCH, PLACE_ADD_NEW_NEXT, null, null);
    }

    /**
     * Sends "place_add_new_register" under MATCH.
     */
    public static void placeAddNewRegister(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, PLACE_ADD_NEW_REGISTER, MATCH,
                PLACE_ADD_NEW_REGISTER, null, null);
    }

    /**
     * Sends "place_add_new_search" under MATCH.
     */
    public static void placeAddNewSearch(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, PLACE_ADD_NEW_SEARCH, MATCH, PLACE_ADD_NEW_SEARCH, null, null);
    }

    /**
     * Sends "place_add_new_type" under MATCH.
     */
    public static void placeAddNewType(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, PLACE_ADD_NEW_TYPE, MATCH, PLACE_ADD_NEW_TYPE, null, null);
    }

    /**
     * Sends "place_click" under MATCH.
     */
    public static void placeClick(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, PLACE_CLICK, MATCH, PLACE_CLICK, null, null);
    }

    /**
     * Sends "place_select_from_list" under MATCH.
     */
    public static void placeSelectFromList(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, PLACE_SELECT_FROM_LIST, MATCH, PLACE_SELECT_FROM_LIST, null, null);
    }

    /**
     * Sends "rate_app" as event, category and action.
     */
    public static void rateApp(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, RATE_APP, RATE_APP, RATE_APP, null, null);
    }

    /**
     * Sends "refer_court" as event, category and action.
     */
    public static void referCourt(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, REFER_COURT, REFER_COURT, REFER_COURT, null, null);
    }

    /**
     * Court search step 1. Each of the three search steps is its own GA category, so they are not
     * grouped together.
     */
    public static void searchCourtStep1(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, SEARCHING_COURT_STEP1, SEARCHING_COURT_STEP1,
                SEARCHING_COURT_STEP1, null, null);
    }

    /**
     * Court search step 2, sent as event, category and action.
     */
    public static void searchCourtStep2(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, SEARCHING_COURT_STEP2, SEARCHING_COURT_STEP2,
                SEARCHING_COURT_STEP2, null, null);
    }

    /**
     * Court search step 3, sent as event, category and action.
     */
    public static void searchCourtStep3(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, SEARCHING_COURT_STEP3, SEARCHING_COURT_STEP3,
                SEARCHING_COURT_STEP3, null, null);
    }

    /**
     * Uses only Google Analytics. Firebase and Branch are not told about screen views, and the
     * user id is not refreshed here; any id an earlier callAnalyticsBasic call set on the tracker
     * is reused.
     */
    public static void sendScreenViewGA(Activity activity, String screen) {
        Tracker mTracker = ((MainApplication) activity.getApplication()).getDefaultTracker();

        // Tracker.setScreenName keeps the name for later hits. Event hits from callAnalyticsBasic
        // after this call carry this screen until the next sendScreenViewGA.
        mTracker.setScreenName(screen);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Mirrors favoriteCourt. The name becomes the establishment_name Firebase parameter and the GA
     * label, and Branch receives only "share_court".
     */
    public static void shareCourt(Context mContext, Activity activity,
                                               String establishmentName) {
        Bundle bundle = new Bundle();
        bundle.putString("establishment_name", establishmentName);
        AnalyticsUtils2.callAnalyticsBasic(mContext, activity, SHARE_COURT, ESTABLISHMENT,
                SHARE_COURT, establishmentName, bundle);
    }

    /**
     * Sends "share_card" as event, category and action.
     */
    public static void shareProfileCard(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, SHARE_CARD, SHARE_CARD, SHARE_CARD, null, null);
    }

    /**
     * Sends "popup_group" as event and action under the view_popup category.
     */
    public static void viewPopupGroup(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, POPUP_GROUP, VIEW_POPUP, POPUP_GROUP, null, null);
    }

    /**
     * Sends "popup_match" as event and action under the view_popup category.
     */
    public static void viewPopupMatch(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, POPUP_MATCH, VIEW_POPUP, POPUP_MATCH, null, null);
    }

    /**
     * Sends "popup_profile" as event and action under the view_popup category.
     */
    public static void viewPopupProfile(Context mContext, Activity activity) {
        callAnalyticsBasic(mContext, activity, POPUP_PROFILE, VIEW_POPUP, POPUP_PROFILE, null, null);
    }
}

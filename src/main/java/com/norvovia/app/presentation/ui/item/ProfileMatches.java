/*
 * Renders one match as a MatchCardWidget row in a FastAdapter list and turns taps on that card
 * into navigation or server calls. bindView fills the card's text from the match, then picks one
 * card style from the cancelled flag, the numeric match status, the organizer flag and the user's
 * state letter. setupListeners attaches a whole-card click that opens match details, plus a footer
 * click whose action depends on the style the widget reports back. Joining or leaving goes through
 * inOutPlayer and the finish-ranking dialog goes through finishRanking. Both post to
 * GenericService and restyle the same holder when the reply arrives. Before wiring any listener,
 * the static token fields in AppConstants are loaded from local storage if either is still null,
 * because the footer handler reads the token type.
 */
package com.norvovia.app.presentation.ui.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.norvovia.app.R;
import com.norvovia.app.common.constant.AppConstants;
import com.norvovia.app.common.ui.widgets.CustomDialog;
import com.norvovia.app.common.ui.widgets.MatchCardWidget;
import com.norvovia.app.common.utils.AnalyticsUtils;
import com.norvovia.app.common.utils.AnalyticsUtils2;
import com.norvovia.app.common.utils.NetworkUtils;
import com.norvovia.app.data.model.GenericResponse;
import com.norvovia.app.data.model.InOutMatchModel;
import com.norvovia.app.data.model.MatchesItem;
import com.norvovia.app.data.model.ObjectIDPost;
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection;
import com.norvovia.app.data.store.remote.service.GenericService;
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder;
import com.norvovia.app.presentation.ui.activity.PermissionLocationActivity;
import com.norvovia.app.presentation.ui.activity.TrackMatchActivity;
import com.norvovia.app.presentation.ui.creatematchandgroup.CreateMatchOrGroupActivity;
import com.norvovia.app.presentation.ui.matchdetail.MatchDetailActivity;
import com.norvovia.app.presentation.ui.ranking.RankingActivity;
import com.norvovia.app.presentation.ui.results.MatchResultsActivity;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each instance is one card in a RecyclerView driven by FastAdapter. The adapter uses getType,
 * getLayoutRes and getViewHolder to inflate and recycle the row, then calls bindView to fill it.
 */
public class ProfileMatches extends AbstractItem<ProfileMatches, ProfileMatches.ViewHolder> {

    /**
     * A null match makes the item an empty-state card, and bindView and setupListeners both branch
     * on it.
     */
    private MatchesItem match;
    /**
     * Used to start the detail, creation and location screens, including the
     * startActivityForResult call, and as the Toast context in inOutPlayer.
     */
    private Activity activity;
    /**
     * Builds the GenericService used by inOutPlayer and finishRanking. The caller either injects
     * it or it is the shared instance from RetrofitBuilder.getInstance.
     */
    private RetrofitBuilder retrofit;
    private Context context;
    private String matchURL = "";
    /**
     * Stays null until the first successful in/out reply. bindView never reads it, so rebinding
     * the row shows match.getSpots() again.
     */
    private Integer shownSpots;
    /**
     * showEmptyNoGame takes precedence over showEmptyLocation when both are true. isEmptyState and
     * suggetion do not affect rendering and are only returned through getEmptyState and
     * getEmptySuggestion.
     */
    private Boolean isEmptyState = false, hasLocationPermissionAndLocationIsEnabled= true, suggetion= false,
            showEmptyLocation= false, showEmptyNoGame= false;

    //The constructors for the Profile Matches class
    //When the match is null, an empty card is shown
    public ProfileMatches(MatchesItem match, Activity activity, Context context) {
        this.match = match;
        this.activity = activity;
        this.context = context;
        // The shared RetrofitBuilder is looked up with the application context, so this
        // constructor needs a non-null context. All the Boolean flags keep their field defaults.
        this.retrofit = RetrofitBuilder.getInstance(context.getApplicationContext());
    }

    /**
     * Same as the first constructor, but the caller supplies the RetrofitBuilder.
     */
    public ProfileMatches(MatchesItem match, Activity activity, Context context, RetrofitBuilder retrofit) {
        this.match = match;
        this.activity = activity;
        this.context = context;
        this.retrofit = retrofit;
    }

    /**
     * Sets the location and empty-state flags only. The two empty-card variants stay false, so a
     * null match bound through this constructor gets no style from bindView.
     */
    public ProfileMatches(MatchesItem match, Activity activity, Context context, RetrofitBuilder retrofit, Boolean hasLocationPermissionAndLocationIsEnabled, Boolean isEmptyState) {
        this.match = match;
        this.activity = activity;
        this.context = context;
        this.retrofit = retrofit;
        this.hasLocationPermissionAndLocationIsEnabled = hasLocationPermissionAndLocationIsEnabled;
        this.isEmptyState = isEmptyState;
    }

    /**
     * Adds the suggestion flag and takes the shared RetrofitBuilder. The empty-card variants still
     * keep their false defaults.
     */
    public ProfileMatches(MatchesItem match, Activity activity, Context context, Boolean hasLocationPermissionAndLocationIsEnabled, Boolean isEmptyState, Boolean suggetion) {
        this.match = match;
        this.activity = activity;
        this.context = context;
        this.retrofit = RetrofitBuilder.getInstance(context.getApplicationContext());
        this.hasLocationPermissionAndLocationIsEnabled = hasLocationPermissionAndLocationIsEnabled;
        this.isEmptyState = isEmptyState;
        this.suggetion = suggetion;
    }

    /**
     * This is the only constructor that sets showEmptyLocation and showEmptyNoGame, so it is the
     * one able to produce the location-prompt or no-game card for a null match.
     */
    public ProfileMatches(MatchesItem match, Activity activity, Context context, Boolean hasLocationPermissionAndLocationIsEnabled, Boolean isEmptyState, Boolean suggetion, Boolean showEmptyLocation, Boolean showEmptyNoGame) {
        this.match = match;
        this.activity = activity;
        this.context = context;
        this.retrofit = RetrofitBuilder.getInstance(context.getApplicationContext());
        this.hasLocationPermissionAndLocationIsEnabled = hasLocationPermissionAndLocationIsEnabled;
        this.isEmptyState = isEmptyState;
        this.suggetion = suggetion;
        this.showEmptyLocation = showEmptyLocation;
        this.showEmptyNoGame = showEmptyNoGame;
    }

    //The view holder for the match card
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected View rootView;
        /**
         * Looked up by R.id.matchCard, so the layout returned by getLayoutRes must contain a
         * MatchCardWidget with that id.
         */
        MatchCardWidget matchCard;

        public ViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.matchCard = view.findViewById(R.id.matchCard);
        }
    }

    @Override
    public void bindView(ViewHolder viewHolder, List<Object> payloads) {
        // FastAdapter's base bindView runs first and the card-specific binding follows.
        super.bindView(viewHolder, payloads);

        // For an empty card the style comes only from the two flags. If neither flag is set, no
        // style is applied here and the widget keeps whatever style it already had.
        if(this.match == null){
            if(showEmptyNoGame){
                viewHolder.matchCard.setCardStyle(MatchCardWidget.Style.getEMPTY_NOGAME());
            } else if(showEmptyLocation){
                viewHolder.matchCard.setCardStyle(MatchCardWidget.Style.getEMPTY_LOCATION());
            }
        }else{
            // Text, spots and background are set before the style, so every style chosen below
            // applies to an already filled card.
            viewHolder.matchCard.setMatchName(this.match.getName());
            viewHolder.matchCard.setMatchAddressAndDistance(this.match.getPlaceName(), this.match.getDistance());
            viewHolder.matchCard.setMatchDate(this.match.getDate());
            viewHolder.matchCard.setMatchTime(this.match.getStartTime(), this.match.getFinishTime());
            viewHolder.matchCard.setMatchSpots(this.match.getSpots());
            viewHolder.matchCard.setBackground(this.match.getPictureHash(), this.match.getMatchID(), this.match.getFieldType());
            // Cancellation overrides every status. A null cancelled flag counts as not cancelled.
            if(this.match.getCancelled() != null && this.match.getCancelled()){
                viewHolder.matchCard.setCardStyle(MatchCardWidget.Style.getCANCELLED());
            }else {
                // Handles status codes 20, 30, 40, 45, 50 and 60. Any other code sets no style.
                switch (this.match.getMatchStatus()) {
                    case 20:
                        // When a status-20 match is about to start, the organizer gets the
                        // sort-teams style with a circular countdown from getTimeToStart. Everyone
                        // else falls through to the state-letter mapping.
                        if (this.match.getMatchAboutToStart()) {
                            if (this.match.isOrganizer() != null && this.match.isOrganizer())
                            {
                            viewHolder.matchCard.setCardStyle(MatchCardWidget.Style.getSORT_TEMS());
                            viewHolder.matchCard.setupCircularProgress(this.match.getTimeToStart());

                            } else {
                                if(this.match.getState() == null){
                                    viewHolder.matchCard.setCardStyle(MatchCardWidget.Style.getSUGGESTION());
                                }else{
                                    switch (this.match.getState()) {
                                        case "X":
                                            viewHolder.matchCard.setCardStyle(MatchCardWidget.Style.getIN());
                                            break;
                                        case "O":
                                            viewHolder.matchCard.setCardStyle(MatchCardWidget.Style.getOUT());
                                            break;
                                        case "I":
                                            viewHolder.matchCard.setCardStyle(MatchCardWidget.Style.getINVITED());
                                            break;
                                        case "P":
                                            viewHolder.matchCard.setCardStyle(MatchCardWidget.Style.getWAITING_APPROVAL());
                                            break;
                                        default:
                                            viewHolder.matchCard.setCardStyle(MatchCardWidget.Style.getSUGGESTION());
                                    }
                                }
                            }
                        }else{
                            // Applies the same letter mapping as the about-to-start branch but
                            // shows no countdown progress.
                            if(this.match.getState() == null){
                                viewHolder.matchCard.setCardStyle(MatchCardWidget.Style.getSUGGESTION());
                            }else{
                                switch (this.match.getState()) {
                                    case "X":
                                        viewHolder.matchCard.setCardStyle(MatchCardWidget.Style.getIN());
                                        break;
                                    case "O":
                                        viewHolder.matchCard.setCardStyle(MatchCardWidget.Style.getOUT());
                                        break;
                                    case "I":
                                        viewHolder.matchCard.setCardStyle(MatchCardWidget.Style.getINVITED());
                                        break;
                                    case "P":
                                        viewHolder.matchCard.setCardStyle(MatchCardWidget.Style.getWAITING_APPROVAL());
                                        break;
                                    default:
                                        viewHolder.matchCard.setCardStyle(MatchCardWidget.Style.getSUGGESTION());
                                }
                            }
                        }
                        break;
                    case 30:
                        // A null organizer flag is treated as not the organizer, so that user sees
                        // MATCH_HAPPENING.
                        if (this.match.isOrganizer() != null && this.match.isOrganizer())
                            viewHolder.matchCard.setCardStyle(MatchCardWidget.Style.getTRACK_MATCH());
                        else
                            viewHolder.matchCard.setCardStyle(MatchCardWidget.Style.getMATCH_HAPPENING());
                        break;
                    case 40:
                        // Only a user whose state is X (compared case-insensitively) is offered
                        // ranking. With ranking complete, the organizer sees
                        // WAITING_RANKING_FINISH and others see WAITING_FOR_RESULTS. Without it,
                        // the user sees RANK_PLAYERS, and users in any other state see
                        // WAITING_FOR_RESULTS.
                        if(this.match.getState() != null && this.match.getState().equalsIgnoreCase("X")){
                            if(this.match.getRankingComplete() != null && this.match.getRankingComplete()){
                                if (this.match.isOrganizer() != null && this.match.isOrganizer())
                                    viewHolder.matchCard.setCardStyle(MatchCardWidget.Style.getWAITING_RANKING_FINISH());
                                else
                                    viewHolder.matchCard.setCardStyle(MatchCardWidget.Style.getWAITING_FOR_RESULTS());
                            }else{
                                viewHolder.matchCard.setCardStyle(MatchCardWidget.Style.getRANK_PLAYERS());
                            }
                        }else{
                            viewHolder.matchCard.setCardStyle(MatchCardWidget.Style.getWAITING_FOR_RESULTS());
                        }
                        // Every status-40 style shows progress from getFinishRanking, whichever
                        // branch chose the style.
                        viewHolder.matchCard.setupCircularProgress(this.match.getFinishRanking());
                        break;
                    case 45:
                        // Status 45 lets only the organizer approve statistics, while other users
                        // wait for results. Both also show getFinishRanking progress.
                        if (this.match.isOrganizer() != null && this.match.isOrganizer())
                            viewHolder.matchCard.setCardStyle(MatchCardWidget.Style.getAPPROVE_STATISTICS());
                        else
                            viewHolder.matchCard.setCardStyle(MatchCardWidget.Style.getWAITING_FOR_RESULTS());
                        viewHolder.matchCard.setupCircularProgress(this.match.getFinishRanking());
                        break;
                    case 50:
                        viewHolder.matchCard.setCardStyle(MatchCardWidget.Style.getSEE_RESULTS());
                        break;
                    case 60:
                        viewHolder.matchCard.setCardStyle(MatchCardWidget.Style.getSEE_PAST_RESULTS());
                        // For past matches the spots value set earlier is replaced by the
                        // confirmed count.
                        viewHolder.matchCard.setMatchSpots(this.match.getConfirmed());
                        break;
                    default:
                        break;
                }
            }
        }

        // Listeners are rewired on every bind, including empty cards, because a recycled holder
        // may still carry listeners from a previous item.
        setupListeners(viewHolder);
    }

    private void setupListeners(ViewHolder viewHolder){

        // Either static field being null triggers loading both from the local SQLite store. This
        // runs before the footer listener exists, and that listener calls equalsIgnoreCase on
        // connectionTokenType.
        if(AppConstants.connectionToken == null || AppConstants.connectionTokenType == null){
            DBLiteConnection conn = DBLiteConnection.getInstance(this.activity.getApplicationContext());
            AppConstants.connectionToken = conn.getConnectionToken();
            AppConstants.connectionTokenType = conn.getTokenType();
        }

        if (this.match != null) {
            // The third argument to provideMatchIntent depends on status. Statuses 20 and 30 pass
            // 0; 45, 50 and 60 pass 2. For 40 it is 2 only when the state is X and ranking is
            // complete, otherwise 0. Any other status opens nothing.
            viewHolder.rootView.setOnClickListener(view -> {
                if(this.match.getMatchID() != null) {
                    int status = this.match.getMatchStatus();
                    switch (status) {
                        case 20:
                        case 30:
                            this.activity.startActivity(MatchDetailActivity.Companion.provideMatchIntent(this.activity,this.match.getMatchID(),0));
                            break;

                        case 40:
                            if (this.match.getState() != null && this.match.getState().equalsIgnoreCase("X") && this.match.getRankingComplete() != null && this.match.getRankingComplete())
                                this.activity.startActivity(MatchDetailActivity.Companion.provideMatchIntent(this.activity,this.match.getMatchID(), 2));
                            else
                                this.activity.startActivity(MatchDetailActivity.Companion.provideMatchIntent(this.activity,this.match.getMatchID(), 0));
                            break;

                        case 45:
                        case 50:
                        case 60:
                            this.activity.startActivity(MatchDetailActivity.Companion.provideMatchIntent(this.activity, this.match.getMatchID(), 2));
                            break;

                        default:
                            break;
                    }
                }
            });
        } else {
            // Clearing the click stops a recycled row that once showed a match from opening it
            // while it is an empty card.
            viewHolder.rootView.setOnClickListener(null);
        }

        // The widget reports its current style and each branch compares it by identity with the
        // Style getters. INVITED, WAITING_APPROVAL, MATCH_HAPPENING and WAITING_FOR_RESULTS have
        // empty branches, so a footer tap on them does nothing.
        viewHolder.matchCard.setOnFooterClickListener(style -> {
            if (style == MatchCardWidget.Style.getSUGGESTION()) {
                // A token type of "TKN" in any case opens the login dialog instead. Otherwise the
                // code logs analytics, passing whether privacy is "P", and sends state 1 to join.
                if( !AppConstants.connectionTokenType.equalsIgnoreCase("TKN") ){
                    AnalyticsUtils2.candidacyStep1(this.context, this.activity);
                    AnalyticsUtils2.candidacyStep2(this.context, this.activity, this.match.getPrivacy().equalsIgnoreCase("P"));
                    AnalyticsUtils.interactedWithMatchCard(this.context, this.activity, "i_want_to_play");
                    inOutPlayer(1, viewHolder);
                }else{
                    AppConstants.openLoginDialog(this.activity, false, "");
                }
            } else if (style == MatchCardWidget.Style.getINVITED()) {

            } else if (style == MatchCardWidget.Style.getIN()) {
                // A user who is in sends state 0 to leave, with the same "TKN" login check.
                if( !AppConstants.connectionTokenType.equalsIgnoreCase("TKN")){
                    AnalyticsUtils.interactedWithMatchCard(this.context, this.activity, "out");
                    inOutPlayer(0,viewHolder);
                }else{
                    AppConstants.openLoginDialog(this.activity, false, "");
                }
            } else if (style == MatchCardWidget.Style.getOUT()) {
                // A user who is out sends state 1 again, with the same analytics as the suggestion
                // branch but the label "in".
                if( !AppConstants.connectionTokenType.equalsIgnoreCase("TKN") ){
                    AnalyticsUtils2.candidacyStep1(this.context, this.activity);
                    AnalyticsUtils2.candidacyStep2(this.context, this.activity, this.match.getPrivacy().equalsIgnoreCase("P"));
                    AnalyticsUtils.interactedWithMatchCard(this.context, this.activity, "in");
                    inOutPlayer(1,viewHolder);
                }else{
                    AppConstants.openLoginDialog(this.activity, false, "");
                }
            } else if (style == MatchCardWidget.Style.getWAITING_APPROVAL()) {

            } else if (style == MatchCardWidget.Style.getSORT_TEMS()) {
                // The sort-teams action opens match detail with index 1, and only when the match
                // has an id.
                if(this.match.getMatchID() != null) {
                    this.activity.startActivity(MatchDetailActivity.Companion.provideMatchIntent(this.activity,this.match.getMatchID(),1));
                }
            } else if (style == MatchCardWidget.Style.getTRACK_MATCH()) {
                AnalyticsUtils.interactedWithMatchCard(this.context, this.activity, "track_match");
                AnalyticsUtils2.matchTrack(this.context, this.activity, this.match.getMatchID());
                // TrackMatchActivity reads the id, start time, finish time and date from these
                // four string keys, so both sides must use the same names.
                Intent intent = new Intent(this.context, TrackMatchActivity.class);
                intent.putExtra("com.norvovia.app.Utils.MATCH_ID", this.match.getMatchID());
                intent.putExtra("com.norvovia.app.Utils.MATCH_START_TIME", this.match.getStartTime());
                intent.putExtra("com.norvovia.app.Utils.MATCH_FINISH_TIME", this.match.getFinishTime());
                intent.putExtra("com.norvovia.app.Utils.MATCH_DATE", this.match.getDate());
                this.context.startActivity(intent);
            } else if (style == MatchCardWidget.Style.getMATCH_HAPPENING()) {

            } else if (style == MatchCardWidget.Style.getRANK_PLAYERS()) {
                AnalyticsUtils.interactedWithMatchCard(this.context, this.activity, "rank_players");
                // With ranking complete, only an informative dialog with a no-op OK button is
                // shown. Otherwise the ranking screen opens at the first unfinished step, where
                // only an explicit false counts as unfinished. For example, step one null and step
                // two false opens step 1.
                if(this.match.getRankingComplete() != null && this.match.getRankingComplete()){ //Check if ranking if finished to show a popup dialog
                    new CustomDialog.Builder(this.context)
                            .withStyle(CustomDialog.DialogStyle.getINFORMATIVE())
                            .withTitle(R.string.rankingCompletedTitle)
                            .withMessage(R.string.rankingCompletedMessage)
                            .withPositionButton(R.string.ok, R.color.colorPrimary, null)
                            .show();
                }else{ //Open Ranking screen and check in which step we are
                    if (this.match.getRankingStepOne() != null && !this.match.getRankingStepOne()) //Check step one
                        this.context.startActivity(RankingActivity.Companion.provideRankingIntent(this.context,this.match.getMatchID(), 0,this.match.isOrganizer()));
                    else if (this.match.getRankingStepTwo() != null && !this.match.getRankingStepTwo()) //Check step two
                        this.context.startActivity(RankingActivity.Companion.provideRankingIntent(this.context,this.match.getMatchID(),1,this.match.isOrganizer()));
                    else //Open step three
                        this.context.startActivity(RankingActivity.Companion.provideRankingIntent(this.context,this.match.getMatchID(),2,this.match.isOrganizer()));
                }
            } else if (style == MatchCardWidget.Style.getWAITING_FOR_RESULTS()) {

            } else if (style == MatchCardWidget.Style.getAPPROVE_STATISTICS()) {
                // Approving statistics opens match detail with index 2, the same as the card click
                // for status 45.
                this.activity.startActivity(MatchDetailActivity.Companion.provideMatchIntent(this.activity, this.match.getMatchID(), 2));
            } else if (style == MatchCardWidget.Style.getFINISH_RANKING()) {
                // Ranking is finished only after the user confirms with the yes button. Cancel has
                // no listener.
                new CustomDialog.Builder(this.context)
                    .withStyle(CustomDialog.DialogStyle.getINFORMATIVE())
                    .withTitle(R.string.finishRankDialogTitle)
                    .withMessage(R.string.finishRankDialogDescription)
                    .withPositionButton(R.string.yes, R.color.dialogRed, (dialog, which) -> {
                        finishRanking(this.match.getMatchID(), viewHolder);
                    })
                    .withNegativeButton(R.string.Cancel, R.color.white, null)
                    .show();
            }else if(style == MatchCardWidget.Style.getSEE_RESULTS()) {
                AnalyticsUtils.interactedWithMatchCard(this.context, this.activity, "check_results");
                this.context.startActivity(MatchResultsActivity.Companion.provideResultsIntent(this.context, this.match.getMatchID()));
            }else if(style== MatchCardWidget.Style.getEMPTY_LOCATION()) {
                Intent openLocationService = new Intent(this.activity, PermissionLocationActivity.class);
                // The result of the location screen comes back to the hosting activity's
                // onActivityResult under request code 782.
                this.activity.startActivityForResult(openLocationService, 782);
            }else if(style== MatchCardWidget.Style.getEMPTY_NOGAME()) {
                AnalyticsUtils2.createMatchMain(this.context, this.activity);
                AnalyticsUtils.interactedWithMainScreenButton(this.context, this.activity,"new_match");
                AnalyticsUtils2.createMatchStep1(this.context, this.activity, "main");
                // Logs three analytics events first, then opens the match-creation selector.
                this.activity.startActivity(CreateMatchOrGroupActivity.MATCH_TYPE.provideCreateMatchIntentForSelector(this.context));
            }
        });
    }

    /**
     * Function used to do an in/out from the player side
     * int state --> the state sent to the server (0 or 1)
     * ViewHolder holder --> the view holder of the card where the player's in/out took place.
     * **/
    private void inOutPlayer(int state, ViewHolder holder){
        // Without a network the offline error is shown and no request is built.
        if (NetworkUtils.isNetworkAvailable(this.context)) {
            GenericService service = this.retrofit.getRetrofit().create(GenericService.class);
            // The body is a JSON object with the keys state and matchId, built from this map.
            Map<String, Object> parameters = new HashMap<>();

                    parameters.put("state", state);
                    parameters.put("matchId", this.match.getMatchID());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    (new JSONObject(parameters)).toString());
            // The first argument is this class's fully qualified name. enqueue runs the call
            // asynchronously and reports back through the callback, which touches the captured
            // holder.
            service.inOutMatch(ProfileMatches.class.getName(), requestBody).enqueue(
                    new Callback<InOutMatchModel>() {
                @Override
                public void onResponse(Call<InOutMatchModel> call, Response<InOutMatchModel> response) {
                    // Only successful HTTP responses are parsed. An unsuccessful one whose message
                    // equals "Unauthorized" in any case shows the invalid-token error, and any
                    // other unsuccessful response changes nothing on screen.
                    if (response.isSuccessful()) {
                        // Any exception while reading the reply or restyling the card is caught
                        // and printed, leaving the card as it was.
                        try {
                            InOutMatchModel obj = response.body();
                            // A newStatus of P changes only the style and leaves spots as they
                            // are. Any value other than O, X or P leaves the card unchanged.
                            if (obj.isError() == false) {
                                // The displayed spots start from the spots value this item was
                                // built with and each change is kept for the next in/out. With 5
                                // spots, O shows 6 and X shows 4.
                                if (obj.getNewStatus().equals("O")) {
                                    shownSpots = (shownSpots != null ? shownSpots : match.getSpots()) + 1;
                                    holder.matchCard.setMatchSpots(shownSpots);
                                    holder.matchCard.setCardStyle(MatchCardWidget.Style.getOUT());
                                } else if (obj.getNewStatus().equals("X")) {
                                    shownSpots = (shownSpots != null ? shownSpots : match.getSpots()) - 1;
                                    holder.matchCard.setMatchSpots(shownSpots);
                                    holder.matchCard.setCardStyle(MatchCardWidget.Style.getIN());
                                } else if (obj.getNewStatus().equalsIgnoreCase("P")) {
                                    holder.matchCard.setCardStyle(MatchCardWidget.Style.getWAITING_APPROVAL());
                                }
                            } else {
                                // On a server-side error the message is toasted and the style is
                                // reset from the state the item was built with, not from any later
                                // successful toggle.
                                Toast.makeText(activity, obj.getMessage(), Toast.LENGTH_SHORT).show();
                                if(match.getState().equals("O")){
                                    holder.matchCard.setCardStyle(MatchCardWidget.Style.getOUT());
                                }else if(match.getState().equals("X")){
                                    holder.matchCard.setCardStyle(MatchCardWidget.Style.getIN());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (response.message().equalsIgnoreCase("Unauthorized")) {
                        NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, activity.getString(R.string.tokenInvalid), null, context);
                    }
                }

                @Override
                public void onFailure(Call<InOutMatchModel> call, Throwable t) {
                    // Transport failures are only logged, and the card keeps its current style.
                    Log.d("onFailure", t.toString());
                }
            });
        }
        else {
            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, this.activity.getString(R.string.offline), null, this.context);
        }
    }

        /**
         * Posts the match id wrapped in an ObjectIDPost. On a reply without the error flag the
         * card switches to SEE_RESULTS, but the match object is not changed, so a later bindView
         * restyles from the original fields.
         */
        private void finishRanking(String matchId, ViewHolder holder){
        if(NetworkUtils.isNetworkAvailable(this.context)) {
            GenericService service = this.retrofit.getRetrofit().create(GenericService.class);
            ObjectIDPost data = new ObjectIDPost(matchId);
            service.finishRanking(ProfileMatches.class.getName(), data).enqueue(new Callback<GenericResponse>()
            {
                    @Override
                    public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                        if(response.isSuccessful()) {
                            // The error flag is read only on successful HTTP responses.
                            // Unsuccessful ones follow the same Unauthorized handling as
                            // inOutPlayer.
                            if (!response.body().getError()) {
                                holder.matchCard.setCardStyle(MatchCardWidget.Style.getSEE_RESULTS());
                            }
                        }else if( response.message().equalsIgnoreCase("Unauthorized") ){
                            NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, activity.getString(R.string.tokenInvalid), null, context);
                        }
                    }
                    @Override
                    public void onFailure(Call<GenericResponse> call, Throwable t) {
                        Log.d("onFailure", t.toString());
                    }
                });
        }
        else {
            // As in inOutPlayer, being offline shows the error and sends nothing.
            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, this.activity.getString(R.string.offline), null, this.context);
        }
    }
    @Override
    public void unbindView(ViewHolder holder) {
        // Only delegates to the base class. The listeners stay on the holder until the next bind
        // replaces them.
        super.unbindView(holder);
    }

    @Override
    public int getType() {
        // FastAdapter uses this id as the view type, so every ProfileMatches row shares one
        // recycling pool.
        return R.id.list_item_profile_next_matches_id;
    }

    @Override
    public int getLayoutRes() {
        // The inflated layout must contain the matchCard view that ViewHolder looks up.
        return R.layout.list_item_profile_next_matches;
    }

    //we return our viewHolder here, we pass the view to the ViewHolder
    @Override
    public ViewHolder getViewHolder(View v) {
        // Called by FastAdapter with the view inflated from getLayoutRes.
        return new ViewHolder(v);
    }

    public Context getContext(){
        return this.context;
    }

    public Boolean getEmptyState(){
        // Returns the constructor flag, false by default, or null if a caller passed null.
        return this.isEmptyState;
    }

    public Boolean getEmptySuggestion(){
        // Returns the constructor's suggestion flag, which is unrelated to the match's own
        // isSuggestion value.
        return this.suggetion;
    }

    public boolean isSuggestion(){
        // Delegates to the match, so an empty card always reports false here regardless of the
        // suggetion flag.
        if(this.match != null){
            return this.match.isSuggestion();
        }
        return false;
    }
}

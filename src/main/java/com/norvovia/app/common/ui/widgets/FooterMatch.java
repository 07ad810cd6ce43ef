/*
 * Builds a match footer bar from a fixed layout, shows one set of buttons and status texts for the
 * current match and player state, and passes taps on to optional listeners. Callers push state
 * through setPlayerStatus, which stores six values and calls refreshLayout. refreshLayout branches
 * first on the cancelled flag, then on the numeric match status (20, 30, 40, 50), then on the
 * organizer flag, the privacy code, the player status code and the ranked flag, setting
 * visibility, gravity, background colour and layout weights. The click handlers are installed once
 * during construction and read the listener fields only at tap time, so listeners may be
 * registered before or after state is set. The in, out and share handlers first check
 * AppConstants.connectionTokenType and open a login dialog instead when it equals "TKN", ignoring
 * case.
 */
package com.norvovia.app.common.ui.widgets;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvovia.app.R;
import com.norvovia.app.common.constant.AppConstants;

/**
 * Nothing is shown in a defined arrangement until the first setPlayerStatus call, because
 * construction only inflates the layout and wires the click handlers.
 */
public class FooterMatch extends ConstraintLayout {

    /**
     * The view fields below are package-private and are filled once in initControl; refreshLayout
     * and the click wiring assume every one of them is non-null.
     */
    TextView inButton;

    TextView outButton;

    TextView checkCanceledButton;

    TextView finishRankButton;

    TextView matchHappeningNowText;

    TextView iWantToPlayButton;

    TextView youAreInButton;

    TextView youAreOutButton;

    TextView waitingForApprovalButton;

    TextView trackMatchButton;

    TextView matchEndedText;

    TextView matchInRankingText;

    TextView checkResultsButton;

    TextView shareButton;

    TextView rankPlayersButton;

    TextView waitingForResultButton;

    TextView cancelButton;

    LinearLayout shieldFooterLayout;

    /**
     * Set true only while a listener callback runs, so a click delivered from inside that callback
     * returns without dispatching again; it is cleared in the same call once the callback returns.
     */
    private boolean mBroadcasting;

    /**
     * A null or empty value is the "no status" case while match status is 20; the codes "X", "O",
     * "I" and "P" each get their own arrangement there, and any other code leaves the views
     * untouched.
     */
    private String playerStatus;
    /**
     * equals is called on this value in the status-20 branches for no status, "X", "O" and "I", so
     * it must be non-null whenever one of those branches is reached.
     */
    private String matchPrivacy;

    /**
     * refreshLayout compares this Integer with int literals, which unboxes it, so it must be
     * non-null unless isCancelled is true, because the cancelled branch never reads it.
     */
    private Integer matchStatus;

    private boolean isOrganizer;
    private boolean isCancelled;
    /**
     * Read only while match status is 40, where it chooses between the finish-rank button, the
     * waiting-for-result button and the rank-players button.
     */
    private boolean alreadyRanked;

    /**
     * Each listener interface has one no-argument callback; at most one instance of each is held,
     * and it is called from the matching button's click handler.
     */
    public interface OnCheckCanceledClickedListener {
        void onCheckCanceledClicked();
    }

    public interface OnFinishRankClickedListener {
        void onFinishRankClicked();
    }

    public interface OnInClickedListener {
        void onInClicked();
    }

    public interface OnIWantToPlayClickedListener {
        void onIWantToPlayClicked();
    }


    public interface OnTrackMatchClickedListener {
        void onTrackMatchClicked();
    }

    public interface OnOutClickedListener {
        void onOutClicked();
    }

    public interface OnShareClickedListener {
        void onShareClicked();
    }

    public interface OnCheckResultsClickedListener {
        void onCheckResultsClicked();
    }

    public interface OnRankPlayersClickedListener {
        void onRankPlayersClicked();
    }

    public interface OnCancelClickedListener {
        void onCancelClicked();
    }


    /**
     * Each listener stays null until its setter is called; the handlers check for null and then do
     * nothing beyond toggling mBroadcasting.
     */
    private OnCheckCanceledClickedListener mOnCheckCanceledClickedListener;
    private OnInClickedListener mOnInClickedListener;
    private OnOutClickedListener mOnOutClickedListener;
    private OnIWantToPlayClickedListener mOnIWantToPlayClickedListener;
    private OnShareClickedListener mOnShareClickedListener;
    private OnTrackMatchClickedListener mOnTrackMatchClickedListener;
    private OnCheckResultsClickedListener mOnCheckResultsClickedListener;
    private OnRankPlayersClickedListener mOnRankPlayersClickedListener;
    private OnFinishRankClickedListener mOnFinishRankClickedListener;
    private OnCancelClickedListener mOnCancelClickedListener;


    /**
     * All three constructors call the matching super constructor and then initControl; this one
     * passes null attributes.
     */
    public FooterMatch(Context context) {
        super(context);
        initControl(context, null);
    }

    public FooterMatch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl(context, attrs);
    }

    public FooterMatch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initControl(context, attrs);
    }

    /**
     * The views are looked up by id and cast at once, so the layout must give each id a view of
     * the cast type, or a ClassCastException is thrown here during construction.
     */
    private void initControl(Context context, AttributeSet attrs) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children to this view, so the returned
        // view is this layout and the lookups below search its new children.
        View view = inflater.inflate(R.layout.component_footer_match, this);
        inButton = (TextView) view.findViewById(R.id.inButton);
        outButton = (TextView) view.findViewById(R.id.out);
        iWantToPlayButton = (TextView) view.findViewById(R.id.iWantToPlayButton);
        waitingForApprovalButton = (TextView) view.findViewById(R.id.waitingForApprovalButton);
        youAreInButton = (TextView) view.findViewById(R.id.youAreInButton);
        youAreOutButton = (TextView) view.findViewById(R.id.youAreOutButton);
        shareButton = (TextView) view.findViewById(R.id.share);
        shieldFooterLayout = (LinearLayout) view.findViewById(R.id.layoutShieldFooter);
        trackMatchButton = (TextView) view.findViewById(R.id.trackMatch);
        rankPlayersButton = (TextView) view.findViewById(R.id.rankPlayers);
        checkResultsButton = (TextView) view.findViewById(R.id.checkResults);
        matchHappeningNowText = (TextView) view.findViewById(R.id.matchHappeningNow);
        matchEndedText = (TextView) view.findViewById(R.id.matchEnded);
        matchInRankingText = (TextView) view.findViewById(R.id.matchInRanking);
        checkCanceledButton = (TextView) view.findViewById(R.id.matchCanceled);
        finishRankButton = (TextView) view.findViewById(R.id.finishRank);
        waitingForResultButton = (TextView) view.findViewById(R.id.waitingForResultButton);
        cancelButton = (TextView) view.findViewById(R.id.cancelButton);

        // Must come after the lookups above, because it calls setOnClickListener on the fields
        // they fill.
        setupClickListener();

        // obtainStyledAttributes returns a TypedArray that must be recycled; it is released at
        // once and no attribute is read from it.
        context.getTheme().obtainStyledAttributes(attrs, R.styleable.FooterMatch, 0, 0).recycle();
    }


    /**
     * Views are not reset at the start, so any view a branch does not touch keeps the visibility,
     * colour, gravity and layout params from the previous call. For example, the "X" branch never
     * sets outButton's text colour, so it keeps the colour an earlier "I" refresh gave it, and a
     * match status other than 20, 30, 40 or 50 changes nothing at all.
     */
    private void refreshLayout() {

        if (!isCancelled) {
            // Status 20 is the only case that looks at playerStatus codes and the privacy code;
            // the branches that are not cut short by return end in the shared hiding block below.
            if (matchStatus == 20) {

                // No player status: the want-to-play button is shown, with the share button beside
                // it only for privacy "P" or an organizer.
                if (playerStatus == null || playerStatus.isEmpty()) {
                    shieldFooterLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                    LinearLayout.LayoutParams param;
                    // With width 0, a view's width comes only from its weight's share of its
                    // LinearLayout's free space; for example, 0.5 against a sibling of weight 0.5
                    // gives each half. Here only the share button gets new params, so
                    // iWantToPlayButton keeps the params it already had.
                    if (matchPrivacy.equals("P") || isOrganizer) {
                        shareButton.setVisibility(View.VISIBLE);
                        shareButton.setGravity(Gravity.CENTER);
                        iWantToPlayButton.setGravity(Gravity.LEFT);
                        param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f);
                        shareButton.setLayoutParams(param);
                    } else {
                        shareButton.setVisibility(View.GONE);
                        iWantToPlayButton.setGravity(Gravity.CENTER);
                        // Without the share button, the want-to-play button gets weight 1.0 and is
                        // centred.
                        param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                        iWantToPlayButton.setLayoutParams(param);
                    }
                    iWantToPlayButton.setVisibility(View.VISIBLE);
                    inButton.setVisibility(View.GONE);
                    outButton.setVisibility(View.GONE);
                    youAreOutButton.setVisibility(View.GONE);
                    youAreInButton.setVisibility(View.GONE);
                    waitingForApprovalButton.setVisibility(View.GONE);
                } else {
                    // playerStatus is known to be non-null and non-empty here, so the switch,
                    // which compares with equals, cannot throw.
                    String status = playerStatus;
                    switch (status) {
                        // "X" shows the you-are-in label with the out button. The same params
                        // object is set on both the share button and the out button, so both carry
                        // weight 0.55 when sharing is allowed.
                        case "X":
                            shieldFooterLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                            LinearLayout.LayoutParams param;
                            if (matchPrivacy.equals("P") || isOrganizer) {
                                shareButton.setVisibility(View.VISIBLE);
                                shareButton.setGravity(Gravity.CENTER);
                                outButton.setGravity(Gravity.RIGHT);
                                param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.55f);
                                shareButton.setLayoutParams(param);
                            } else {
                                shareButton.setVisibility(View.GONE);
                                outButton.setGravity(Gravity.CENTER);
                                // Without sharing, only the out button gets new params, with
                                // weight 0.3, and the share button is removed with GONE.
                                param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.3f);
                            }
                            outButton.setLayoutParams(param);
                            youAreInButton.setVisibility(View.VISIBLE);
                            outButton.setVisibility(View.VISIBLE);
                            youAreOutButton.setVisibility(View.GONE);
                            inButton.setVisibility(View.GONE);
                            iWantToPlayButton.setVisibility(View.GONE);
                            waitingForApprovalButton.setVisibility(View.GONE);
                            break;
                        // "O" mirrors "X" with the roles swapped: the you-are-out label and the in
                        // button are shown, on a veryDarkGray background, with weights 0.53 for
                        // sharing and 0.3 without.
                        case "O":
                            shieldFooterLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.veryDarkGray));
                            LinearLayout.LayoutParams param1;
                            if (matchPrivacy.equals("P") || isOrganizer) {
                                shareButton.setVisibility(View.VISIBLE);
                                shareButton.setGravity(Gravity.CENTER);
                                inButton.setGravity(Gravity.RIGHT);
                                param1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.53f);
                                shareButton.setLayoutParams(param1);
                            } else {
                                shareButton.setVisibility(View.GONE);
                                inButton.setGravity(Gravity.CENTER);
                                param1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.3f);
                            }
                            inButton.setLayoutParams(param1);
                            // The in button's text colour is set here and again in the "I" case,
                            // so each of these two refreshes overrides what the other left.
                            inButton.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                            youAreOutButton.setVisibility(View.VISIBLE);
                            inButton.setVisibility(View.VISIBLE);
                            youAreInButton.setVisibility(View.GONE);
                            outButton.setVisibility(View.GONE);
                            iWantToPlayButton.setVisibility(View.GONE);
                            waitingForApprovalButton.setVisibility(View.GONE);
                            break;
                        // "I" shows both the in and out buttons with no you-are label. One params
                        // object with weight 1.0 is set on the share, in and out buttons, so
                        // whichever of them share a parent split its free space evenly.
                        case "I":
                            shieldFooterLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                            LinearLayout.LayoutParams param2;
                            // In the sharing branch, the in and out buttons' gravity is not set,
                            // so they keep their earlier gravity.
                            if (matchPrivacy.equals("P") || isOrganizer) {
                                shareButton.setVisibility(View.VISIBLE);
                                shareButton.setGravity(Gravity.CENTER);
                                param2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                            } else {
                                shareButton.setVisibility(View.GONE);
                                inButton.setGravity(Gravity.CENTER);
                                outButton.setGravity(Gravity.CENTER);
                                param2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                            }
                            shareButton.setLayoutParams(param2);
                            inButton.setLayoutParams(param2);
                            outButton.setLayoutParams(param2);
                            inButton.setVisibility(View.VISIBLE);
                            outButton.setVisibility(View.VISIBLE);
                            inButton.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlackOpacity50));
                            outButton.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlackOpacity50));
                            youAreOutButton.setVisibility(View.GONE);
                            youAreInButton.setVisibility(View.GONE);
                            waitingForApprovalButton.setVisibility(View.GONE);
                            iWantToPlayButton.setVisibility(View.GONE);
                            break;
                        // "P" shows only the waiting-for-approval label and the cancel button and
                        // then returns early. This skips the shared block below, which would
                        // otherwise hide cancelButton again.
                        case "P":
                            shieldFooterLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.veryDarkGray));
                            waitingForApprovalButton.setVisibility(View.VISIBLE);
                            cancelButton.setVisibility(View.VISIBLE);
                            inButton.setVisibility(View.GONE);
                            outButton.setVisibility(View.GONE);
                            youAreOutButton.setVisibility(View.GONE);
                            youAreInButton.setVisibility(View.GONE);
                            iWantToPlayButton.setVisibility(View.GONE);
                            trackMatchButton.setVisibility(View.GONE);
                            rankPlayersButton.setVisibility(View.GONE);
                            checkResultsButton.setVisibility(View.GONE);
                            matchHappeningNowText.setVisibility(View.GONE);
                            matchEndedText.setVisibility(View.GONE);
                            matchInRankingText.setVisibility(View.GONE);
                            checkCanceledButton.setVisibility(View.GONE);
                            finishRankButton.setVisibility(View.GONE);
                            waitingForResultButton.setVisibility(View.GONE);
                            shareButton.setVisibility(View.GONE);
                            return;
                        // Any other code returns before the shared block and leaves every view and
                        // the background as the previous call left them.
                        default:
                            return;
                    }
                }

                // Reached only for no status, "X", "O" or "I". It hides the views used by later
                // match states and the cancel button, which only the "P" case shows.
                trackMatchButton.setVisibility(View.GONE);
                rankPlayersButton.setVisibility(View.GONE);
                checkResultsButton.setVisibility(View.GONE);
                matchHappeningNowText.setVisibility(View.GONE);
                matchEndedText.setVisibility(View.GONE);
                matchInRankingText.setVisibility(View.GONE);
                checkCanceledButton.setVisibility(View.GONE);
                finishRankButton.setVisibility(View.GONE);
                waitingForResultButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
            } else if (matchStatus == 30) {
                if (isOrganizer) {
                    shieldFooterLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                    trackMatchButton.setVisibility(View.VISIBLE);
                    trackMatchButton.setGravity(Gravity.CENTER);
                    iWantToPlayButton.setVisibility(View.GONE);
                    inButton.setVisibility(View.GONE);
                    outButton.setVisibility(View.GONE);
                    youAreOutButton.setVisibility(View.GONE);
                    youAreInButton.setVisibility(View.GONE);
                    waitingForApprovalButton.setVisibility(View.GONE);
                    matchHappeningNowText.setVisibility(View.GONE);
                } else {
                    shieldFooterLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.veryDarkGray));
                    matchHappeningNowText.setVisibility(View.VISIBLE);
                    matchHappeningNowText.setGravity(Gravity.CENTER);
                    iWantToPlayButton.setVisibility(View.GONE);
                    inButton.setVisibility(View.GONE);
                    outButton.setVisibility(View.GONE);
                    youAreOutButton.setVisibility(View.GONE);
                    youAreInButton.setVisibility(View.GONE);
                    waitingForApprovalButton.setVisibility(View.GONE);
                    trackMatchButton.setVisibility(View.GONE);
                }
                // Hides the views shared by both status-30 paths. matchEndedText is hidden here,
                // unlike in the status-50 branch.
                rankPlayersButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                checkResultsButton.setVisibility(View.GONE);
                matchEndedText.setVisibility(View.GONE);
                matchInRankingText.setVisibility(View.GONE);
                checkCanceledButton.setVisibility(View.GONE);
                finishRankButton.setVisibility(View.GONE);
                waitingForResultButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
            } else if (matchStatus == 40) {

                // Only an organizer who has already ranked gets the finish-rank button. An
                // organizer who has not ranked falls through to the player-status checks, so an
                // organizer with status "X" sees rank-players and one with status "I" sees the
                // in-ranking text.
                if (isOrganizer && alreadyRanked) {
                    shieldFooterLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                    finishRankButton.setVisibility(View.VISIBLE);
                    finishRankButton.setGravity(Gravity.CENTER);
                    iWantToPlayButton.setVisibility(View.GONE);
                    inButton.setVisibility(View.GONE);
                    outButton.setVisibility(View.GONE);
                    youAreOutButton.setVisibility(View.GONE);
                    youAreInButton.setVisibility(View.GONE);
                    waitingForApprovalButton.setVisibility(View.GONE);
                    trackMatchButton.setVisibility(View.GONE);
                    checkResultsButton.setVisibility(View.GONE);
                    matchHappeningNowText.setVisibility(View.GONE);
                    matchEndedText.setVisibility(View.GONE);
                    matchInRankingText.setVisibility(View.GONE);
                    checkCanceledButton.setVisibility(View.GONE);
                    rankPlayersButton.setVisibility(View.GONE);
                    waitingForResultButton.setVisibility(View.GONE);
                } else {
                    // Only the "X" code leads to a ranking action; a null, empty or any other code
                    // goes to the in-ranking text branch.
                    if (playerStatus != null && !playerStatus.isEmpty()
                            && playerStatus.equals("X")) {
                        // A ranked "X" player waits for the result on a veryDarkGray background,
                        // and an unranked one is offered rank-players on the primary colour.
                        if (alreadyRanked) {
                            shieldFooterLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.veryDarkGray));
                            rankPlayersButton.setVisibility(View.GONE);
                            waitingForResultButton.setVisibility(View.VISIBLE);
                        } else {
                            shieldFooterLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                            waitingForResultButton.setVisibility(View.GONE);
                            rankPlayersButton.setVisibility(View.VISIBLE);
                            rankPlayersButton.setGravity(Gravity.CENTER);

                        }
                        iWantToPlayButton.setVisibility(View.GONE);
                        inButton.setVisibility(View.GONE);
                        outButton.setVisibility(View.GONE);
                        youAreOutButton.setVisibility(View.GONE);
                        youAreInButton.setVisibility(View.GONE);
                        waitingForApprovalButton.setVisibility(View.GONE);
                        trackMatchButton.setVisibility(View.GONE);
                        checkResultsButton.setVisibility(View.GONE);
                        matchHappeningNowText.setVisibility(View.GONE);
                        matchEndedText.setVisibility(View.GONE);
                        matchInRankingText.setVisibility(View.GONE);
                        checkCanceledButton.setVisibility(View.GONE);
                        finishRankButton.setVisibility(View.GONE);
                    } else {
                        // Every other player at status 40 sees only the in-ranking text, with all
                        // action buttons hidden.
                        shieldFooterLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.veryDarkGray));
                        matchInRankingText.setVisibility(View.VISIBLE);
                        matchInRankingText.setGravity(Gravity.CENTER);
                        iWantToPlayButton.setVisibility(View.GONE);
                        inButton.setVisibility(View.GONE);
                        outButton.setVisibility(View.GONE);
                        youAreOutButton.setVisibility(View.GONE);
                        youAreInButton.setVisibility(View.GONE);
                        waitingForApprovalButton.setVisibility(View.GONE);
                        rankPlayersButton.setVisibility(View.GONE);
                        checkResultsButton.setVisibility(View.GONE);
                        trackMatchButton.setVisibility(View.GONE);
                        matchEndedText.setVisibility(View.GONE);
                        checkCanceledButton.setVisibility(View.GONE);
                        finishRankButton.setVisibility(View.GONE);
                        waitingForResultButton.setVisibility(View.GONE);
                    }
                }
                // Sharing and cancelling are hidden for every status-40 path, including the
                // finish-rank one, which does not hide them itself.
                shareButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
            } else if (matchStatus == 50) {
                shieldFooterLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                checkResultsButton.setVisibility(View.VISIBLE);
                checkResultsButton.setGravity(Gravity.CENTER);
                iWantToPlayButton.setVisibility(View.GONE);
                inButton.setVisibility(View.GONE);
                outButton.setVisibility(View.GONE);
                youAreOutButton.setVisibility(View.GONE);
                youAreInButton.setVisibility(View.GONE);
                waitingForApprovalButton.setVisibility(View.GONE);
                trackMatchButton.setVisibility(View.GONE);
                rankPlayersButton.setVisibility(View.GONE);
                matchHappeningNowText.setVisibility(View.GONE);
                matchInRankingText.setVisibility(View.GONE);
                checkCanceledButton.setVisibility(View.GONE);
                finishRankButton.setVisibility(View.GONE);
                waitingForResultButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
            }
        } else {
            // A cancelled match overrides every other value: matchStatus, playerStatus and the
            // privacy code are not read, and only the check-canceled button is shown on a red
            // background.
            shieldFooterLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorRed));
            checkCanceledButton.setVisibility(View.VISIBLE);
            checkCanceledButton.setGravity(Gravity.CENTER);
            iWantToPlayButton.setVisibility(View.GONE);
            inButton.setVisibility(View.GONE);
            outButton.setVisibility(View.GONE);
            youAreOutButton.setVisibility(View.GONE);
            youAreInButton.setVisibility(View.GONE);
            waitingForApprovalButton.setVisibility(View.GONE);
            rankPlayersButton.setVisibility(View.GONE);
            checkResultsButton.setVisibility(View.GONE);
            trackMatchButton.setVisibility(View.GONE);
            matchHappeningNowText.setVisibility(View.GONE);
            matchEndedText.setVisibility(View.GONE);
            matchInRankingText.setVisibility(View.GONE);
            finishRankButton.setVisibility(View.GONE);
            waitingForResultButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        }
    }


    /**
     * setOnClickListener already made the button clickable, so a false set here holds only until
     * setupClickListener runs again; a non-clickable view no longer turns touches into clicks.
     */
    public void enableClickInButton(boolean enableClick) {
        inButton.setClickable(enableClick);
    }

    public void enableClickOutButton(boolean enableClick) {
        outButton.setClickable(enableClick);
    }

    /**
     * Returns the raw code last passed to setPlayerStatus, which may be null or empty.
     */
    public String getPlayerStatus() {
        return playerStatus;
    }

    /**
     * Each setter replaces the previously held listener, and passing null stops that callback. The
     * handlers read the field when tapped, so the change applies from the next tap on.
     */
    public void setOnCancelClickedListener(OnCancelClickedListener onCancelClickedListener) {
        this.mOnCancelClickedListener = onCancelClickedListener;
    }

    public void setOnCheckCanceledClickedListener(OnCheckCanceledClickedListener onCheckCanceledClickedListener) {
        this.mOnCheckCanceledClickedListener = onCheckCanceledClickedListener;
    }


    public void setOnCheckResultsClickedListener(OnCheckResultsClickedListener onCheckResultsClickedListener) {
        this.mOnCheckResultsClickedListener = onCheckResultsClickedListener;
    }

    public void setOnFinishRankClickedListener(OnFinishRankClickedListener onFinishRankClickedListener) {
        this.mOnFinishRankClickedListener = onFinishRankClickedListener;
    }

    public void setOnIWantToPlayClickedListener(OnIWantToPlayClickedListener onIWantToPlayClickedListener) {
        this.mOnIWantToPlayClickedListener = onIWantToPlayClickedListener;
    }

    public void setOnInClickedListener(OnInClickedListener onInClickedListener) {
        this.mOnInClickedListener = onInClickedListener;
    }

    public void setOnOutClickedListener(OnOutClickedListener onOutClickedListener) {
        this.mOnOutClickedListener = onOutClickedListener;
    }

    public void setOnRankPlayersClickedListener(OnRankPlayersClickedListener onRankPlayersClickedListener) {
        this.mOnRankPlayersClickedListener = onRankPlayersClickedListener;
    }

    public void setOnShareClickedListener(OnShareClickedListener onShareClickedListener) {
        this.mOnShareClickedListener = onShareClickedListener;
    }

    public void setOnTrackMatchClickedListener(OnTrackMatchClickedListener onTrackMatchClickedListener) {
        this.mOnTrackMatchClickedListener = onTrackMatchClickedListener;
    }

    /**
     * Every value is stored before refreshLayout runs, because its branches read several of them
     * together. Views are changed directly, so this must be called on the UI thread, with the
     * non-null rules for matchStatus and privacy noted on those fields.
     */
    public void setPlayerStatus(String playerStatus, String privacy, boolean isOrganizer, Integer matchStatus, boolean isCancelled, boolean alreadyRanked) {
        this.playerStatus = playerStatus;
        this.matchPrivacy = privacy;
        this.isOrganizer = isOrganizer;
        this.matchStatus = matchStatus;
        this.isCancelled = isCancelled;
        this.alreadyRanked = alreadyRanked;
        refreshLayout();
    }


    /**
     * Public and callable again. A repeat call installs new handlers in place of the old ones and
     * makes the buttons clickable again, which undoes enableClickInButton and
     * enableClickOutButton.
     */
    public void setupClickListener() {
        inButton.setOnClickListener(v -> {
            // equalsIgnoreCase is called on the shared token type, so it must be non-null when
            // this button is tapped. On a match, the login dialog opens and neither the listener
            // nor mBroadcasting is touched.
            if (AppConstants.connectionTokenType.equalsIgnoreCase("TKN")) {
                AppConstants.openLoginDialog(getContext(), false, "");
            } else {
                // Guards against a click delivered while another footer callback is still running
                // on the same thread.
                if (mBroadcasting)
                    return;
                mBroadcasting = true;
                if (mOnInClickedListener != null) {
                    mOnInClickedListener.onInClicked();
                }
                mBroadcasting = false;
            }
        });

        // Same login gate and guard as the in button, but it calls the out listener.
        outButton.setOnClickListener(v -> {
            if (AppConstants.connectionTokenType.equalsIgnoreCase("TKN")) {
                AppConstants.openLoginDialog(getContext(), false, "");
            } else {
                if (mBroadcasting)
                    return;
                mBroadcasting = true;
                if (mOnOutClickedListener != null) {
                    mOnOutClickedListener.onOutClicked();
                }
                mBroadcasting = false;
            }
        });

        // The share tap also goes through the login gate before calling its listener.
        shareButton.setOnClickListener(v -> {
            if (AppConstants.connectionTokenType.equalsIgnoreCase("TKN")) {
                AppConstants.openLoginDialog(getContext(), false, "");
            } else {
                if (mBroadcasting)
                    return;
                mBroadcasting = true;
                if (mOnShareClickedListener != null) {
                    mOnShareClickedListener.onShareClicked();
                }
                mBroadcasting = false;
            }
        });

        // This and the handlers below have no login check and call their listener whatever the
        // token type.
        iWantToPlayButton.setOnClickListener(v -> {
            if (mBroadcasting)
                return;
            mBroadcasting = true;
            if (mOnIWantToPlayClickedListener != null) {
                mOnIWantToPlayClickedListener.onIWantToPlayClicked();
            }
            mBroadcasting = false;
        });

        // Reachable only while track-match is visible, which refreshLayout allows only for an
        // organizer at status 30.
        trackMatchButton.setOnClickListener(v -> {
            if (mBroadcasting)
                return;
            mBroadcasting = true;
            if (mOnTrackMatchClickedListener != null) {
                mOnTrackMatchClickedListener.onTrackMatchClicked();
            }
            mBroadcasting = false;

        });

        // Shown only at status 40 for an "X" player who has not ranked yet.
        rankPlayersButton.setOnClickListener(v -> {
            if (mBroadcasting)
                return;
            mBroadcasting = true;
            if (mOnRankPlayersClickedListener != null) {
                mOnRankPlayersClickedListener.onRankPlayersClicked();
            }
            mBroadcasting = false;
        });

        // Shown only at status 50; the guard works as in the other handlers.
        checkResultsButton.setOnClickListener(v -> {
            if (mBroadcasting)
                return;
            mBroadcasting = true;
            if (mOnCheckResultsClickedListener != null) {
                mOnCheckResultsClickedListener.onCheckResultsClicked();
            }
            mBroadcasting = false;
        });

        // Shown only when the match is flagged cancelled.
        checkCanceledButton.setOnClickListener(v -> {
            if (mBroadcasting)
                return;
            mBroadcasting = true;
            if (mOnCheckCanceledClickedListener != null) {
                mOnCheckCanceledClickedListener.onCheckCanceledClicked();
            }
            mBroadcasting = false;
        });

        // Shown only to an organizer at status 40 who has already ranked.
        finishRankButton.setOnClickListener(v -> {
            if (mBroadcasting)
                return;
            mBroadcasting = true;
            if (mOnFinishRankClickedListener != null) {
                mOnFinishRankClickedListener.onFinishRankClicked();
            }
            mBroadcasting = false;
        });

        // Shown only with status 20 and player code "P", next to the waiting-for-approval label.
        cancelButton.setOnClickListener(v -> {
            if (mBroadcasting)
                return;
            mBroadcasting = true;
            if (mOnCancelClickedListener != null) {
                mOnCancelClickedListener.onCancelClicked();
            }
            mBroadcasting = false;
        });

    }
}

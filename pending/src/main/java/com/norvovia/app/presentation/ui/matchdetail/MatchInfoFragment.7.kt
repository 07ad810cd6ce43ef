package com.norvovia.app.presentation.ui.matchdetail

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.view.View
import com.norvovia.app.R
import com.norvovia.app.common.ui.widgets.MatchDetailActionButton
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.presentation.ui.activity.TrackMatchActivity
import com.norvovia.app.presentation.ui.ranking.RankingActivity
import dagger.android.support.DaggerFragment

/**
 * Fills the match info tab from the host activity's match details. The status-dependent action
 * button and invite label come first, then the remaining info sections.
 */
class MatchInfoFragment : DaggerFragment() {

    /**
     * True when the match is cancelled or its status is 40 or 50. Recomputed on each
     * startFragmentPopulation call.
     */
    private var matchAlreadyFinishedOrCanceled: Boolean = false

    companion object {
        /**
         * The arguments bundle stays empty; all match data is read from the host activity.
         */
        fun newInstance() = MatchInfoFragment().apply {
            arguments = Bundle()
        }
    }

    fun startFragmentPopulation() {
        // Does nothing while detached from an activity. Otherwise the host must be a
        // MatchDetailActivity with matchDetails already set, and the view must exist, since both
        // are dereferenced with !!.
        activity?.let {

            // && binds tighter than ||, so this reads as (cancelled is true) or status 40 or
            // status 50. Status 45 does not set the flag.
            matchAlreadyFinishedOrCanceled = (activity as MatchDetailActivity).matchDetails!!.cancelled != null &&
                    (activity as MatchDetailActivity).matchDetails!!.cancelled!! ||
                    (activity as MatchDetailActivity).matchDetails!!.matchStatus == 40 ||
                    (activity as MatchDetailActivity).matchDetails!!.matchStatus == 50


            // A null cancelled flag or a null status hides the whole action area through the final
            // else, the same as a cancelled match.
            if ((activity as MatchDetailActivity).matchDetails!!.cancelled != null && !(activity as MatchDetailActivity).matchDetails!!.cancelled!! &&
                    (activity as MatchDetailActivity).matchDetails!!.matchStatus != null) {
                // The three views are made visible up front, and each branch hides them again when
                // it has no action. A status outside 20, 30, 40, 45 and 50 leaves them visible
                // without refreshing the button.
                view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton).visibility = View.VISIBLE
                view!!.findViewById<AppCompatTextView>(R.id.matchDetailsMoreInfo).visibility = View.VISIBLE
                view!!.findViewById<View>(R.id.actionButtonDivider).visibility = View.VISIBLE

                when((activity as MatchDetailActivity).matchDetails!!.matchStatus) {
                    20 -> {
                        // A null isOrganizer is treated as false here and in the other status
                        // branches.
                        if ((activity as MatchDetailActivity).matchDetails!!.isOrganizer != null && (activity as MatchDetailActivity).matchDetails!!.isOrganizer!!) {
                            // A null or empty timeToStart shows the first format with "0".
                            if(!(activity as MatchDetailActivity).matchDetails!!.timeToStart.isNullOrEmpty()){

                                // Expects at least two ':'-separated fields, the first an integer.
                                // "02:15" shows the first format with "02", while "00:45" falls to
                                // the minutes format with "45".
                                val timeToStart = (activity as MatchDetailActivity).matchDetails!!.timeToStart!!.split(":")

                                if(timeToStart[0].toInt() > 0){
                                    view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton).refreshLayout(String.format(getString(R.string.actionTimeToTrackMatch),timeToStart[0]),R.drawable.background_matchdetail_action_border)
                                }else{
                                    view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton).refreshLayout(String.format(getString(R.string.actionTimeToTrackMatchMinutes),timeToStart[1]),R.drawable.background_matchdetail_action_border)
                                }

                            }else{
                                view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton).refreshLayout(String.format(getString(R.string.actionTimeToTrackMatch),"0"),R.drawable.background_matchdetail_action_border)
                            }

                        } else if ((activity as MatchDetailActivity).matchDetails!!.myState == "X") {
                            view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton)
                                    .refreshLayout(getString(R.string.actionAboutStart),
                                            R.drawable.background_matchdetail_action_border)
                        } else {
                            // At status 20, players who are neither organizer nor in state "X" get
                            // no action area.
                            view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton).visibility = View.GONE
                            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsMoreInfo).visibility = View.GONE
                            view!!.findViewById<View>(R.id.actionButtonDivider).visibility = View.GONE
                        }

                        // The label is only ever made visible here, never hidden, so text set by
                        // an earlier call stays on screen.
                        if ((activity as MatchDetailActivity).matchDetails!!.myState != null && (activity as MatchDetailActivity).matchDetails!!.myState == "I" && !(activity as MatchDetailActivity).matchDetails!!.invitorNickname.isNullOrEmpty()) {
                            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsInvitelabel).text = String.format(
                                    getString(R.string.infoInvitedBy), (activity as MatchDetailActivity).matchDetails!!.invitorNickname)
                            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsInvitelabel).visibility = View.VISIBLE
                        }
                    }
                    30 -> {
                        if ((activity as MatchDetailActivity).matchDetails!!.isOrganizer != null &&
                                (activity as MatchDetailActivity).matchDetails!!.isOrganizer!! ) {
                            view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton)
                                    .refreshLayout(getString(R.string.actionTrackMatch),
                                            R.drawable.background_matchdetail_action)
                            view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton).setOnCLickListener(object : MatchDetailActionButton.OnClickListener{
                                override fun onItemClicked() {
                                    // Analytics is logged before the tracking screen starts, once
                                    // per tap.
                                    AnalyticsUtils2.matchTrack(context, activity, (activity as MatchDetailActivity).matchID)

                                    // The extra keys are fixed strings that the receiving activity
                                    // must read unchanged. Fields read with ?. go in as null when
                                    // matchDetails is missing at tap time.
                                    val intent = Intent(context, TrackMatchActivity::class.java)
                                    intent.putExtra(
                                        "com.norvovia.app.Utils.MATCH_ID",
                                        (activity as MatchDetailActivity).matchID
                                    )
                                    intent.putExtra(
                                        "com.norvovia.app.Utils.MATCH_START_TIME",
                                        (activity as MatchDetailActivity).matchDetails?.startTime
                                    )
                                    intent.putExtra(
                                        "com.norvovia.app.Utils.MATCH_FINISH_TIME",
                                        (activity as MatchDetailActivity).matchDetails?.finishTime
                                    )
                                    intent.putExtra(
                                        "com.norvovia.app.Utils.MATCH_DATE",
                                        (activity as MatchDetailActivity).matchDetails?.date
                                    )
                                    startActivity(intent)
                                }
                            })

                        } else {

                            if((activity as MatchDetailActivity).matchDetails!!.myState == "X"){
                                 view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton)
                                        .refreshLayout(getString(R.string.actionAboutStart),
                                                R.drawable.background_matchdetail_action_border)
                            }else{
                                view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton).visibility = View.GONE
                                view!!.findViewById<AppCompatTextView>(R.id.matchDetailsMoreInfo).visibility = View.GONE
                                view!!.findViewById<View>(R.id.actionButtonDivider).visibility = View.GONE
                            }
                        }

                        if ((activity as MatchDetailActivity).matchDetails!!.myState != null && (activity as MatchDetailActivity).matchDetails!!.myState == "I"
                                && !(activity as MatchDetailActivity).matchDetails!!.invitorNickname.isNullOrEmpty()) {
                            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsInvitelabel).text = String.format(
                                    getString(R.string.infoInvitedBy), (activity as MatchDetailActivity).matchDetails!!.invitorNickname)
                            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsInvitelabel).visibility = View.VISIBLE
                        }
                    }
                    // Organizers get their own handling only below status 50. At 50 they fall
                    // through to the same rank-or-hide logic as other players.
                    40, 45, 50 -> {
                        if ((activity as MatchDetailActivity).matchDetails!!.matchStatus != 50 &&
                                (activity as MatchDetailActivity).matchDetails!!.isOrganizer != null && (activity as MatchDetailActivity).matchDetails!!.isOrganizer!!) {

                            // Status 40 offers ranking or a countdown, and status 45 offers
                            // approving the ranking.
                            if ((activity as MatchDetailActivity).matchDetails!!.matchStatus == 40) {
                                // A null rankingComplete counts as not complete, so the rank
                                // button still shows.
                                if ((activity as MatchDetailActivity).matchDetails!!.myState == "X" &&
                                        !((activity as MatchDetailActivity).matchDetails!!.rankingComplete != null &&
                                        (activity as MatchDetailActivity).matchDetails!!.rankingComplete!!)) {
                                    view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton).refreshLayout(getString(R.string.actionRankPlayers),
                                            R.drawable.background_matchdetail_action)
                                    view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton).setOnCLickListener(object : MatchDetailActionButton.OnClickListener{
                                        override fun onItemClicked() {
                                            // The step is read when the button is tapped, not when
                                            // the listener is set. An unfinished first step opens
                                            // step 0, else an unfinished second step opens step 1,
                                            // else step 2. A null step flag counts as finished, so
                                            // two null flags open step 2.
                                            if ((activity as MatchDetailActivity).matchDetails!!.rankingStepOne != null && !(activity as MatchDetailActivity).matchDetails!!.rankingStepOne!!) {
                                                startActivity(RankingActivity.provideRankingIntent(context!!, (activity as MatchDetailActivity).matchID!!, 0, (activity as MatchDetailActivity).matchDetails?.isOrganizer!!))
                                            } else if ((activity as MatchDetailActivity).matchDetails!!.rankingStepTwo != null && !(activity as MatchDetailActivity).matchDetails!!.rankingStepTwo!!) {
                                                startActivity(RankingActivity.provideRankingIntent(context!!, (activity as MatchDetailActivity).matchID!!, 1, (activity as MatchDetailActivity).matchDetails?.isOrganizer!!))
                                            } else {
                                                startActivity(RankingActivity.provideRankingIntent(context!!, (activity as MatchDetailActivity).matchID!!, 2, (activity as MatchDetailActivity).matchDetails?.isOrganizer!!))
                                            }
                                        }

                                    })
                                } else {
                                    // Reached for organizers at status 40 when myState is not "X"
                                    // or ranking is complete. finishRanking must then be non-null
                                    // and use the same "first:second" layout as timeToStart.
                                    val finishRanking = (activity as MatchDetailActivity).matchDetails!!.finishRanking!!.split(":")

                                    if(finishRanking[0].toInt() > 0){
                                        view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton).refreshLayout(String.format(getString(R.string.actionTimeToApproveRank),finishRanking[0]),R.drawable.background_matchdetail_action_border)
                                    }else{
                                        view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton).refreshLayout(String.format(getString(R.string.actionTimeToApproveRankMinutes),finishRanking[1]),R.drawable.background_matchdetail_action_border)
                                    }
                                }
                            } else {
                                view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton)
                                        .refreshLayout(getString(R.string.actionApproveRank),
                                                R.drawable.background_matchdetail_action)
                                view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton).setOnCLickListener(object : MatchDetailActionButton.OnClickListener{
                                    // Switches the host activity to tab index 2 instead of
                                    // launching a new screen.
                                    override fun onItemClicked() {
                                        (activity as MatchDetailActivity).moveToTab(2)
                                    }

                                })
                            }

                        } else if ((activity as MatchDetailActivity).matchDetails!!.myState == "X" &&
                                !((activity as MatchDetailActivity).matchDetails!!.rankingComplete != null &&
                                (activity as MatchDetailActivity).matchDetails!!.rankingComplete!!)) {
                            // Players who still have to rank, and everyone once the match is finished
                            view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton).refreshLayout(getString(R.string.actionRankPlayers),
                                    R.drawable.background_matchdetail_action)
                            view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton).setOnCLickListener(object : MatchDetailActionButton.OnClickListener{
                                override fun onItemClicked() {
                                    if ((activity as MatchDetailActivity).matchDetails!!.rankingStepOne != null && !(activity as MatchDetailActivity).matchDetails!!.rankingStepOne!!) {
                                        startActivity(RankingActivity.provideRankingIntent(context!!, (activity as MatchDetailActivity).matchID!!, 0, (activity as MatchDetailActivity).matchDetails?.isOrganizer!!))
                                    } else if ((activity as MatchDetailActivity).matchDetails!!.rankingStepTwo != null && !(activity as MatchDetailActivity).matchDetails!!.rankingStepTwo!!) {
                                        startActivity(RankingActivity.provideRankingIntent(context!!, (activity as MatchDetailActivity).matchID!!, 1, (activity as MatchDetailActivity).matchDetails?.isOrganizer!!))
                                    } else {
                                        startActivity(RankingActivity.provideRankingIntent(context!!, (activity as MatchDetailActivity).matchID!!, 2, (activity as MatchDetailActivity).matchDetails?.isOrganizer!!))
                                    }
                                }
                                })
                        }else {
                            view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton).visibility = View.GONE
                            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsMoreInfo).visibility = View.GONE
                            view!!.findViewById<View>(R.id.actionButtonDivider).visibility = View.GONE

                        }
                    }
                }

            } else {
                view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton).visibility = View.GONE
                view!!.findViewById<AppCompatTextView>(R.id.matchDetailsMoreInfo).visibility = View.GONE
                view!!.findViewById<View>(R.id.actionButtonDivider).visibility = View.GONE
            }

            // These run on every call, whatever the action area ended up showing.
            setMatchDateAndTime()
            setMatchPlaceAndAddress()
            setMatchSpots()
            setOrganizer()
            setDescription()
            setMatchInformations()
        }
    }
}

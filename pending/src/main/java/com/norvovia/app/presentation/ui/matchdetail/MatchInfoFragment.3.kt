package com.norvovia.app.presentation.ui.matchdetail

import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.widget.ProgressBar
import com.norvovia.app.R
import dagger.android.support.DaggerFragment
import de.mrapp.android.util.ThreadUtil
import java.util.Timer
import kotlin.concurrent.timerTask

/**
 * The host must be MatchDetailActivity with matchDetails set and this fragment's view created, or
 * the casts and !! throw.
 */
class MatchInfoFragment : DaggerFragment() {

    /**
     * Null or empty values clear the field so no earlier text remains.
     */
    private fun setMatchPlaceAndAddress() {
        //Place
        if (!(activity as MatchDetailActivity).matchDetails!!.placeName.isNullOrEmpty()) {
            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsPlaceName)
                .text = (activity as MatchDetailActivity).matchDetails!!.placeName
        } else
            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsPlaceName).text = ""

        //Address
        if (!(activity as MatchDetailActivity).matchDetails!!.address.isNullOrEmpty()) {
            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsAddress)
                .text = (activity as MatchDetailActivity).matchDetails!!.address
        } else
            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsAddress).text = ""
    }

    private fun setMatchSpots() {

        val spots: Int = if ((activity as MatchDetailActivity).matchDetails!!.spots != null)
            (activity as MatchDetailActivity).matchDetails!!.spots!!
        else 0

        // A missing count is written back as 0 on the shared match details, not just used locally.
        val confirmedPlayers: Int = if ((activity as MatchDetailActivity).matchDetails!!.confirmedPlayers != null)
            (activity as MatchDetailActivity).matchDetails!!.confirmedPlayers!!
        else {
            (activity as MatchDetailActivity).matchDetails!!.confirmedPlayers = 0
            0
        }

        // A null organizer flag is treated like false and hides the spots text.
        if ((activity as MatchDetailActivity).matchDetails!!.isOrganizer != null) {
            if ((activity as MatchDetailActivity).matchDetails!!.isOrganizer!!)
                view!!.findViewById<AppCompatTextView>(R.id.matchDetailsSpotsText).visibility =
                    View.VISIBLE
            else
                view!!.findViewById<AppCompatTextView>(R.id.matchDetailsSpotsText).visibility =
                    View.GONE
        } else {
            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsSpotsText).visibility =
                View.GONE
        }

        val totalPlayers = confirmedPlayers + spots

        // Progress and max are kept at 100 times the player counts. When both already match,
        // nothing is reset and the animation is not restarted. With 3 confirmed and 7 free spots,
        // max is 1000 and the target is 300.
        if ((view!!.findViewById<ProgressBar>(R.id.matchDetailsSpotsProgress)?.progress != confirmedPlayers * 100) ||
            (view!!.findViewById<ProgressBar>(R.id.matchDetailsSpotsProgress)?.max != totalPlayers * 100)) {
            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsAvailableSpots)
                ?.text = String.format(getString(R.string.infoAvailableSpots), spots)
            // Confirmed count starts at zero; the progress animation counts it up
            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsConfirmedPlayers)
                ?.text = String.format(getString(R.string.infoConfirmed), 0)
            view!!.findViewById<ProgressBar>(R.id.matchDetailsSpotsProgress)?.max =
                (totalPlayers * 100)
            view!!.findViewById<ProgressBar>(R.id.matchDetailsSpotsProgress)?.progress = 0

            // The timer fires on a background thread after 1000 ms, so the animation start is
            // posted back to the UI thread before it touches views.
            Timer().schedule(timerTask {
                ThreadUtil.runOnUiThread {
                    startPlayersProgressAnimation(
                        0,
                        confirmedPlayers,
                        true
                    )
                }
            }, 1000)
        }
    }
}

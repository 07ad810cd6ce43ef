package com.norvovia.app.presentation.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.widget.Toast
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.data.model.MatchDetails
import com.norvovia.app.data.model.MatchPlayersModel
import com.norvovia.app.data.model.SortTeamPlayer
import com.norvovia.app.presentation.ui.item.MatchPlayersIn
import com.norvovia.app.presentation.ui.item.MatchPlayersInvited
import com.norvovia.app.presentation.ui.item.MatchPlayersOut
import com.norvovia.app.presentation.ui.item.MatchPlayersWait
import com.norvovia.app.presentation.ui.sortteams.SortMatchTeamActivity
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import org.jetbrains.anko.internals.AnkoInternals

class DetailMatchPlayersOrganizerFragment : Fragment() {

    private var referralLinkToShare: String? = null
    /**
     * Both public actions read the lateinit adapters and team lists, which throw if read before
     * they are assigned. While this flag is false, both actions only show an error toast.
     */
    private var listAlreadyPopulated = false

    private lateinit var matchDetails: MatchDetails
    /**
     * Holds mixed item types, so rows are checked with `is MatchPlayersIn` before use and any
     * other row is skipped.
     */
    private lateinit var playersInFastAdapter: FastItemAdapter<IItem<*, *>>
    private lateinit var playersOutFastAdapter: FastItemAdapter<MatchPlayersOut>
    private lateinit var playersWaitFastAdapter: FastItemAdapter<MatchPlayersWait>
    private lateinit var playersInvitedFastAdapter: FastItemAdapter<MatchPlayersInvited>

    private lateinit var playerListTeamA: ArrayList<MatchPlayersModel>
    private lateinit var playerListTeamB: ArrayList<MatchPlayersModel>
    private lateinit var playerListTeamC: ArrayList<MatchPlayersModel>
    private lateinit var playerListTeamD: ArrayList<MatchPlayersModel>
    private lateinit var playerListTeamE: ArrayList<MatchPlayersModel>
    private lateinit var playerListTeamF: ArrayList<MatchPlayersModel>
    private lateinit var playerListTeamBench: ArrayList<MatchPlayersModel>


    /**
     * Builds one plain-text message and offers it through the system share chooser. Sections are
     * chained, each starting from the full text of the one before, so an empty section passes the
     * text through unchanged. The order is header, confirmed, waiting, out, invited, then the
     * confirm line with the referral link.
     */
    fun shareList() {
        if (listAlreadyPopulated) {
            val dateOnly: String
            val language = AppConstants.getCurrentLanguage()
            // Only these two languages get day-first dates; every other language gets month-first.
            if (language == "pt-BR" || language == "es-US") {
                dateOnly = "dd/MM/yyyy"
            } else {
                dateOnly = "MM/dd/yyyy"
            }

            // The header is the match name, the date in parentheses, then a blank line, as in
            // "Name (dd/MM/yyyy)" for the day-first languages.
            val matchName: String = matchDetails.name + " (" + AppConstants.formatDate(matchDetails.date, dateOnly) + ")\n\n"
            var playersInText: String
            if (playersInFastAdapter.adapterItemCount > 0) {
                // The headline count adds up the team lists and the bench, but the singular or
                // plural label below is chosen from the adapter item count.
                val playersInCount: Int = (playerListTeamA.size + playerListTeamB.size + playerListTeamC.size
                        + playerListTeamD.size + playerListTeamE.size + playerListTeamF.size
                        + playerListTeamBench.size)

                // The resource id is held as decimal text and parsed back with toInt() before
                // getString.
                var entrouString: String = R.string.playersIn.toString()
                if (playersInFastAdapter.adapterItemCount == 1) {
                    entrouString = R.string.playerIn.toString()
                }

                playersInText = matchName + playersInCount.toString() + " " + getString(entrouString.toInt()) + ":\n"

                var textPlayersIn = playersInText
                // An empty team B is treated as no teams drawn. Confirmed players are then listed
                // flat, in adapter order, instead of by team.
                if (playerListTeamB.size == 0) {
                    for (z in 0 until playersInFastAdapter.adapterItemCount) {
                        if (playersInFastAdapter.getAdapterItem(z) is MatchPlayersIn) {
                            val fastAdapterRow = playersInFastAdapter.getAdapterItem(z) as MatchPlayersIn
                            // Numbers come from the adapter position z, so rows of other types
                            // still use up a number and leave a gap.
                            textPlayersIn = textPlayersIn + (z + 1) + ". " + fastAdapterRow.player.fullName + "\n"
                        }
                    }
                } else {
                    // With teams present, A and B are always printed, even when A is empty. C to F
                    // and the bench appear only when non-empty, each after a blank line. Numbering
                    // restarts at 1 in every team.
                    val teamA: String = String.format(getString(R.string.teamLabel), "A")
                    textPlayersIn = textPlayersIn + teamA + ":\n"

                    playerListTeamA.forEachIndexed() { index, player ->
                        textPlayersIn = textPlayersIn + (index + 1) + ". " + player?.fullName!! + "\n"
                    }

                    textPlayersIn = textPlayersIn + "\n"
                    val teamB = String.format(getString(R.string.teamLabel), "B")
                    textPlayersIn = textPlayersIn + teamB + ":\n"

                    playerListTeamB.forEachIndexed { index, player ->
                        textPlayersIn = textPlayersIn + (index + 1) + ". " + player?.fullName!! + "\n"
                    }

                    if (playerListTeamC.size > 0) {
                        textPlayersIn = textPlayersIn + "\n"
                        val teamC: String = String.format(getString(R.string.teamLabel), "C")
                        textPlayersIn = textPlayersIn + teamC + ":\n"
                        playerListTeamC.forEachIndexed { index, player ->
                            textPlayersIn = textPlayersIn + (index + 1) + ". " + player?.fullName!! + "\n"
                        }
                    }
                    if (playerListTeamD.size > 0) {
                        textPlayersIn = textPlayersIn + "\n"
                        val teamD: String = String.format(getString(R.string.teamLabel), "D")
                        textPlayersIn = textPlayersIn + teamD + ":\n"

                        playerListTeamD.forEachIndexed { index, player ->
                            textPlayersIn = textPlayersIn + (index + 1) + ". " + player?.fullName!! + "\n"
                        }
                    }
                    if (playerListTeamE.size > 0) {
                        textPlayersIn = textPlayersIn + "\n"
                        val teamE: String = String.format(getString(R.string.teamLabel), "E")
                        textPlayersIn = textPlayersIn + teamE + ":\n"

                        playerListTeamE.forEachIndexed { index, player ->
                            textPlayersIn = textPlayersIn + (index + 1) + ". " + player?.fullName!! + "\n"
                        }
                    }
                    if (playerListTeamF.size > 0) {
                        textPlayersIn = textPlayersIn + "\n"
                        val teamF: String = String.format(getString(R.string.teamLabel), "F")
                        textPlayersIn = textPlayersIn + teamF + ":\n"

                        playerListTeamF.forEachIndexed { index, player ->
                            textPlayersIn = textPlayersIn + (index + 1) + ". " + player?.fullName!! + "\n"
                        }
                    }
                    if (playerListTeamBench.size > 0) {
                        textPlayersIn = textPlayersIn + "\n"
                        val teamBench: String = getString(R.string.teamsBench)
                        textPlayersIn = textPlayersIn + teamBench + ":\n"

                        playerListTeamBench.forEachIndexed { index, player ->
                            textPlayersIn = textPlayersIn + (index + 1) + ". " + player?.fullName!! + "\n"
                        }
                    }
                }
                playersInText = textPlayersIn
            } else {
                val textNoPlayersIn: String = getString(R.string.noPlayerConfirmed)
                playersInText = matchName + textNoPlayersIn + "\n"
            }

            var playersWaitingText: String
            var playersOutText = ""
            var playersInvitedText: String = ""

            // A blank line separates the confirmed section from whatever section follows.
            playersInText = playersInText + "\n"
            if (playersWaitFastAdapter.adapterItemCount > 0) {
                var esperandoString: String = R.string.playersWaiting.toString()
                if (playersWaitFastAdapter.adapterItemCount == 1) {
                    esperandoString = R.string.playerWaiting.toString()
                }
                playersWaitingText = playersInText + playersWaitFastAdapter.adapterItemCount.toString() + " " + getString(esperandoString.toInt()) + ":\n"
                for (i in 0 until playersWaitFastAdapter.adapterItemCount) {
                    val fastAdapterRow = playersWaitFastAdapter.getAdapterItem(i)
                    playersWaitingText += (i + 1).toString() + ". " + fastAdapterRow.player.fullName + "\n"
                }
                playersWaitingText = playersWaitingText + "\n"
            } else {
                playersWaitingText = playersInText
            }

            if (playersOutFastAdapter.adapterItemCount > 0) {
                var quittedString: String = R.string.playersOut.toString()
                if (playersOutFastAdapter.adapterItemCount == 1) {
                    quittedString = R.string.playerOut.toString()
                }
                playersOutText = playersWaitingText + playersOutFastAdapter.adapterItemCount.toString() + " " + getString(quittedString.toInt()) + ":\n"
                for (i in 0 until playersOutFastAdapter.adapterItemCount) {
                    val fastAdapterRow = playersOutFastAdapter.getAdapterItem(i)
                    playersOutText += (i + 1).toString() + ". " + fastAdapterRow.player.fullName + "\n"
                }
                playersOutText = playersOutText + "\n"
            } else {
                playersOutText = playersWaitingText
            }

            if (playersInvitedFastAdapter.adapterItemCount > 0) {
                var invitedString: String = R.string.playersInvited.toString()
                if (playersInvitedFastAdapter.adapterItemCount == 1) {
                    invitedString = R.string.playerInvited.toString()
                }
                playersInvitedText = playersOutText + playersInvitedFastAdapter.adapterItemCount.toString() + " " + getString(invitedString.toInt()) + ":\n"
                for (i in 0 until playersInvitedFastAdapter.adapterItemCount) {
                    val fastAdapterRow = playersInvitedFastAdapter.getAdapterItem(i)
                    playersInvitedText += (i + 1).toString() + ". " + fastAdapterRow.player.fullName + "\n"
                }
                playersInvitedText = playersInvitedText + "\n"
            } else {
                playersInvitedText = playersOutText
            }

            // The invite line always comes last, after one extra blank line.
            val completeText = playersInvitedText + "\n" + getString(R.string.enterToConfirm) + " " + referralLinkToShare

            val sendIntent: Intent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_TEXT, completeText)
            startActivity(Intent.createChooser(sendIntent, getString(R.string.shareListWith)))
        } else {
            Toast.makeText(activity, getString(R.string.somenthingWentWrong), Toast.LENGTH_SHORT).apply { show() }.show()
        }
    }

    /**
     * Copies every confirmed player row into a SortTeamPlayer and opens SortMatchTeamActivity with
     * the list. Rows of other types are not copied, so an adapter with no confirmed rows sends an
     * empty list.
     */
    fun sortTeams() {
        if (listAlreadyPopulated) {
            val matchInPlayers = ArrayList<SortTeamPlayer>()
            for (z in 0 until playersInFastAdapter.adapterItemCount) {
                if (playersInFastAdapter.getAdapterItem(z) is MatchPlayersIn) {
                    val fastAdapterRow = playersInFastAdapter.getAdapterItem(z) as MatchPlayersIn
                    val player: MatchPlayersModel = fastAdapterRow.player
                    matchInPlayers.add(
                        SortTeamPlayer(
                            player.pictureHash,
                            player.userId,
                            player.fullName,
                            player.pictureFile,
                            player.position,
                            player.level,
                            player.nickname
                        )
                    )
                }
            }

            AnalyticsUtils2.generateTeamStep1OpenDetailMatch(context, activity)
            AnalyticsUtils2.generateTeamStep1Open(context)

            // These extra keys are plain strings, so they must match exactly the keys
            // SortMatchTeamActivity reads.
            AnkoInternals.internalStartActivity(
                activity,
                SortMatchTeamActivity::class.java,
                arrayOf(
                    "id" to matchDetails.matchID,
                    "com.norvovia.app.presentation.ui.activity.MATCH_IN_PLAYERS" to matchInPlayers,
                    "comeFrom" to "com.norvovia.app.AppConstants.COME_FROM_MATCH"
                )
            )
        } else {
            Toast.makeText(activity, getString(R.string.somenthingWentWrong), Toast.LENGTH_SHORT).apply { show() }.show()
        }
    }

    companion object {
        fun newInstance(matchDetails: MatchDetails): DetailMatchPlayersOrganizerFragment {
            val listDetailMatchPlayersFragment = DetailMatchPlayersOrganizerFragment()

            val bundle = Bundle()
            // Whatever reads the match details back from the arguments must use this exact key.
            bundle.putParcelable("com.norvovia.app.Utils.MATCH_DETAILS", matchDetails)
            listDetailMatchPlayersFragment.arguments = bundle

            return listDetailMatchPlayersFragment
        }
    }
}

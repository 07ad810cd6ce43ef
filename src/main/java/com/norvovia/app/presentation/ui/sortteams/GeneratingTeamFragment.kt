/*
 * Shows a loading dialog while the match service builds teams, either automatically from a
 * SortTeamsPostV2 or manually from a SortTeamsManuallyPost. newInstance packs both payloads and a
 * mode flag into the arguments. onViewCreated reads them back, sets the header and starts one of
 * the two requests, and both requests share the same success and error handlers. Every outcome
 * ends in dismissFragment, which closes the hosting SortMatchTeamActivity with RESULT_OK, and
 * pending subscriptions are released in onDestroy.
 */
package com.norvovia.app.presentation.ui.sortteams

import android.app.Dialog
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.DialogFragment
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.Toast

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.SortTeamsManuallyPost
import com.norvovia.app.data.model.SortTeamsPostV2
import com.norvovia.app.data.store.remote.service.MatchService

import de.mrapp.android.util.ThreadUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.net.UnknownHostException

class GeneratingTeamFragment : DialogFragment() {

    /**
     * Replaced from the arguments in onViewCreated: true starts generateAutomaticTeams, false
     * starts generateManualTeams.
     */
    var automaticSort: Boolean? = true
    var sortTeamsManuallyPost: SortTeamsManuallyPost? = null
    var sortTeamsPost: SortTeamsPostV2? = null
    private val disposables = CompositeDisposable()

    /**
     * Built on first use, which happens inside onViewCreated, so context is attached by then.
     */
    private val matchService by lazy { MatchService.Factory.create(context!!) }

    private fun generateAutomaticTeams() {
        // Work runs on the io scheduler and results arrive on the main thread. retry(3)
        // resubscribes up to three more times, so a failing call reaches generateTeamsError only
        // after four attempts.
        disposables.add(
            matchService.sortTeamsV2(
                "DetailMatchPlayersOrganizerFragment",
                sortTeamsPost
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .retry(3)
                .subscribe(
                    this::generateTeamsSuccess,
                    this::generateTeamsError
                )
        )
    }

    private fun generateManualTeams() {
        disposables.add(
            matchService.sortTeamsManually(
                "DetailMatchPlayersOrganizerFragment",
                sortTeamsManuallyPost
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .retry(3)
                .subscribe(
                    this::generateTeamsSuccess,
                    this::generateTeamsError
                )
        )
    }

    /**
     * A missing host counts as being offline and shows the offline message, while any other error
     * closes without a message. Either way the host activity finishes.
     */
    private fun generateTeamsError(error: Throwable) {
        if (error is UnknownHostException) {
            dismissFragment()
            val noConnectivityErrorMessage = getString(R.string.offline)
            Toast.makeText(activity, noConnectivityErrorMessage, Toast.LENGTH_SHORT).show()
        } else dismissFragment()
    }

    /**
     * The server can answer successfully yet set error; then its message is shown instead of the
     * success text.
     */
    private fun generateTeamsSuccess(b: GenericResponse) {
        if (!b.error) {
            ThreadUtil.runOnUiThread {
                dismissFragment()
                (context as SortMatchTeamActivity).finishAfterTransition()
                Toast.makeText(activity, getString(R.string.teamsGenerated), Toast.LENGTH_SHORT).show()
            }
        } else {
            ThreadUtil.runOnUiThread {
                dismissFragment()
                Toast.makeText(activity, "${b.message}", Toast.LENGTH_SHORT).show()
            }
        }

    }

    /**
     * Does not dismiss the dialog itself; it asks the host activity to set RESULT_OK and finish,
     * which removes this dialog too. The cast requires the host to be SortMatchTeamActivity.
     */
    fun dismissFragment() {
        (context as SortMatchTeamActivity).closeLoadingDialog()
    }

    /**
     * Drops the title bar so only the inflated layout is shown.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_generating_team, container, false)

    /**
     * Disposing cancels a running request so its handlers do not run on a destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.close).setOnClickListener {
            dismissFragment()
        }

        // Top padding equal to the status bar height keeps the content below the status bar.
        view.findViewById< ConstraintLayout>(R.id.root).setPadding(0, AppConstants.getStatusBarHeight(context!!), 0, 0)

        // Keys must match those written in newInstance; a missing mode entry defaults to
        // automatic.
        sortTeamsPost = arguments?.getParcelable <SortTeamsPostV2> ("com.norvovia.app.Utils.PLAYERS_SORT_TEAM")
        sortTeamsManuallyPost = arguments?.getParcelable <SortTeamsManuallyPost> ("com.norvovia.app.Utils.PLAYERS_SORT_TEAM_LIST")
        automaticSort = arguments?.getBoolean("com.norvovia.app.Utils.PLAYERS_SORT_TEAM_MODE", true)

        if (automaticSort!!) {
            view.findViewById< AppCompatTextView> (R.id.header).text = getString(R.string.loadingSortTitleAutomatic)
            generateAutomaticTeams()
        } else {
            view.findViewById< AppCompatTextView> (R.id.header).text = getString(R.string.loadingSortTitleManual)
            generateManualTeams()
        }
    }

    companion object {

        /**
         * Both payloads are stored, but only the one matching automaticSort is sent.
         */
        fun newInstance(sortTeamsPost: SortTeamsPostV2?, sortTeamsManuallyPost: SortTeamsManuallyPost? = null, automaticSort: Boolean=true) =
            GeneratingTeamFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("com.norvovia.app.Utils.PLAYERS_SORT_TEAM", sortTeamsPost)
                    putParcelable("com.norvovia.app.Utils.PLAYERS_SORT_TEAM_LIST", sortTeamsManuallyPost)
                    putBoolean("com.norvovia.app.Utils.PLAYERS_SORT_TEAM_MODE", automaticSort)
                }
            }

    }
}

/*
 * Runs the live tracking screen for one match: a stopwatch the organizer can start, pause and
 * reset, a countdown and progress bar toward the scheduled end time, and a list of players grouped
 * under team headers. The player list comes from MatchService through RxJava calls whose results
 * arrive on the main thread. matchPlayersWork rebuilds the adapter and the per-team lists from
 * each response. movePlayerTeam later edits both in place without a server round trip, while team
 * changes from the picker go to the server and then trigger a full reload. The match id, date and
 * times come from the intent or the saved state and must be set before any request or countdown
 * starts.
 */
package com.norvovia.app.presentation.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.support.design.widget.AppBarLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.ui.components.MillisChronometer
import com.norvovia.app.common.ui.widgets.CustomDialog
import com.norvovia.app.common.ui.widgets.ProfileHeader
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.DialogUtils
import com.norvovia.app.data.model.ChangeTeamPost
import com.norvovia.app.data.model.FinishMatchPost
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.PlayersItem
import com.norvovia.app.data.model.PlayersTrackMatchByTeam
import com.norvovia.app.data.model.SetScorePost
import com.norvovia.app.data.model.SortTeamPlayer
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection
import com.norvovia.app.data.store.remote.dto.matchdetail.StaticPlayersItem
import com.norvovia.app.data.store.remote.service.MatchService
import com.norvovia.app.presentation.ui.item.HeaderTrackMatch
import com.norvovia.app.presentation.ui.item.PlayerListTrackMatch
import com.norvovia.app.presentation.ui.matchdetail.AddPlayerStatisticsActivity
import com.norvovia.app.presentation.ui.sortteams.SortMatchTeamActivity
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.net.UnknownHostException
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_track_match.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.textColor

class TrackMatchActivity : CustomAppCompatActivity() {
    /**
     * Restores the auth token from local storage when the shared constants have been cleared, so
     * the request below has credentials, then reloads the players. Because this runs on every
     * return to the screen, changes made in AddPlayerStatisticsActivity or SortMatchTeamActivity
     * appear after coming back. On first launch the list is requested both here and in onCreate.
     */
    override fun onResume() {
        super.onResume()
        if (AppConstants.connectionToken == null || AppConstants.connectionTokenType == null) {
            val dbConnection = DBLiteConnection.getInstance(applicationContext)
            AppConstants.connectionToken = dbConnection.connectionToken
            AppConstants.connectionTokenType = dbConnection.tokenType
        }
        getMatchPlayers()
    }

    private val SCREEN_NAME_GA = "screen_track_match"
    /**
     * Request codes compared against requestCode in onActivityResult; SORT_TEAMS_RESULT is also
     * passed when SortMatchTeamActivity is started.
     */
    private val ADD_PLAYER_STATISTIC_RESULT = 977
    private val SORT_TEAMS_RESULT = 584
    /**
     * Alias for the activity, used inside listeners and callbacks where this would refer to the
     * anonymous object.
     */
    private val context = this

    /**
     * Holds the visible rows, HeaderTrackMatch and PlayerListTrackMatch items in display order;
     * movePlayerTeam finds where each team starts by matching header identifiers.
     */
    private var playersFastAdapter = FastItemAdapter<IItem<*,*>>()
    private var stickyHeader = FastItemAdapter<IItem<*,*>>()
    /**
     * Created in onCreate before the first request; getMatchPlayers and changePlayerTeam show it,
     * and matchPlayersWork or the error handlers dismiss it.
     */
    private lateinit var progressDialog: MaterialDialog
    /**
     * Collects the subscriptions made by the request methods; disposed in onDestroy so late
     * responses do not touch a destroyed screen.
     */
    private val disposables = CompositeDisposable()
    private val matchService by lazy { MatchService.create(this) }
    /**
     * If this dialog is showing when a player list arrives, matchPlayersWork dismisses it.
     */
    var d: Dialog? = null

    /**
     * Assigned only in startMatchChronometer, and only when the date and both times are non-null.
     */
    private lateinit var countdown: CountDownTimer
    private lateinit var blinkAnimation: AlphaAnimation
    /**
     * Stopwatch time in milliseconds captured at the last pause; toogleChronometer subtracts it
     * from the clock on restart so counting resumes where it stopped, and resetChronometer sets it
     * back to 0.
     */
    private var timeRunning: Long = 0
    /**
     * True while the stopwatch is running; decides whether the next tap pauses or starts it.
     */
    private var mainChronometerStatus = false

    /**
     * Empty until read from the intent or saved state; the network calls dereference matchId with
     * !!, so it must not be null by the time they run.
     */
    var matchId: String? = ""
    var startTime: String? = ""
    var finishTime: String? = ""
    var matchDate: String? = ""

    /**
     * Filled in matchPlayersWork by each team's position in the server response, not by its team
     * code: position 0 goes to A, position 6 to bench, and position 7 or later to
     * playerListNoShow. movePlayerTeam keeps these lists in step with local moves.
     */
    var playerListTeamA = ArrayList<PlayersItem>()
    var playerListTeamB = ArrayList<PlayersItem>()
    var playerListTeamC = ArrayList<PlayersItem>()
    var playerListTeamD = ArrayList<PlayersItem>()
    var playerListTeamE = ArrayList<PlayersItem>()
    var playerListTeamF = ArrayList<PlayersItem>()
    var playerListTeamBench = ArrayList<PlayersItem>()
    var playerListNoShow = ArrayList<PlayersItem>()

    /**
     * Order matters: progressDialog is created before getMatchPlayers shows it, and
     * setupChronometerFunction runs before startMatchChronometer because the countdown's end state
     * starts blinkAnimation. Saved state takes precedence over the intent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_track_match)

        this.setupToolbar()
        this.supportActionBar?.setDisplayShowTitleEnabled(false)

        val loading = this.getString(R.string.com_facebook_loading)
        this.progressDialog = DialogUtils.getLoadingDialog(
            loading, this
        )

        this.setupChronometerFunction()

        // When the activity is recreated, the id and times come from the bundle that
        // onSaveInstanceState writes under the same keys, and the countdown is restarted from that
        // stored schedule.
        if (savedInstanceState != null) {
            this.matchId = savedInstanceState.getString(
                "com.norvovia.app.Utils.MATCH_ID"
            )
            this.startTime = savedInstanceState.getString(
                "com.norvovia.app.Utils.MATCH_START_TIME"
            )
            this.finishTime = savedInstanceState.getString(
                "com.norvovia.app.Utils.MATCH_FINISH_TIME"
            )
            this.matchDate = savedInstanceState.getString(
                "com.norvovia.app.Utils.MATCH_DATE"
            )
            this.startMatchChronometer(this.matchDate, this.startTime, this.finishTime)
        } else {
            this.setupIntentExtras()
        }

        AnalyticsUtils2.sendScreenViewGA(
            this,
            this.SCREEN_NAME_GA
        )

        this.appBarController()
        this.setupRecyclerView()
        this.setupListeners()
        this.getMatchPlayers()
    }

    override fun onDestroy() {
        // Cancels the countdown, pending requests and stopwatch ticks so none of them update views
        // after the activity is gone.
        this.countdown.cancel()
        this.disposables.dispose()
        this.backgroundChronometer.stop()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        // Keys must match the ones read in onCreate; only these four strings are saved.
        outState?.putString("com.norvovia.app.Utils.MATCH_ID", this.matchId)
        outState?.putString("com.norvovia.app.Utils.MATCH_START_TIME", this.startTime)
        outState?.putString("com.norvovia.app.Utils.MATCH_FINISH_TIME", this.finishTime)
        outState?.putString("com.norvovia.app.Utils.MATCH_DATE", this.matchDate)
        super.onSaveInstanceState(outState)
    }

    override fun onBackPressed() {
        // Leaves without asking only when the toolbar reads "00:00:00", the text resetChronometer
        // writes. Once the stopwatch has ticked, even if it is paused, the title holds the last
        // time and a confirmation appears: the positive button finishes the activity and cancel
        // keeps it open.
        if (this.toolbarTitle.text.toString() != "00:00:00") {
            val message = this.getString(R.string.dialogCloseTrackMatchDescription)
            alert(message, this.getString(R.string.dialogCloseTrackMatchTitle)) {
                positiveButton(this@TrackMatchActivity.getString(R.string.ok)) {
                    this@TrackMatchActivity.finish()
                }
                negativeButton(this@TrackMatchActivity.getString(R.string.Cancel)) { }
            }.show()
        } else {
            super.onBackPressed()
        }
    }

    private fun appBarController() {
        //Detect if app bar is collapsing
        this.appBarLayout.addOnOffsetChangedListener(object: AppBarLayout.OnOffsetChangedListener{
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, i: Int) {
                // verticalOffset is 0 when the bar is fully expanded and grows negative while it
                // collapses, so flipping the sign gives how far it has collapsed in pixels. For
                // example, i = -100 gives 100, which keeps the progress bar shown; i = -300 gives
                // 300, which swaps in the toolbar stopwatch text.
                val offset = i * -1
                if (offset < 270) {
                    toolbarTitle.visibility = View.GONE
                    this@TrackMatchActivity.matchTimeProgress.visibility = View.VISIBLE
                } else {
                    toolbarTitle.visibility = View.VISIBLE
                    this@TrackMatchActivity.matchTimeProgress.visibility = View.GONE
                }
            }
        })
    }

    private fun changePlayerTeam(playerID: String, destinationTeam: String, position: Int) {
        // Asks the server to move the player and shows progressDialog until the reload that
        // follows finishes. subscribeOn puts the call on the io scheduler whatever its place in
        // the chain, and observeOn delivers results on the main thread. On a transport error the
        // message is toasted and the dialog dismissed.
        this.progressDialog.show()

        this.disposables.add(this.matchService.changeTeam(
            "TrackMatchActivity",
            ChangeTeamPost(this.matchId!!, playerID, destinationTeam)
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { this.changePlayerTeamWork(it) },
                { error ->
                    Toast.makeText(this, error.message.toString(), Toast.LENGTH_SHORT).show()
                    this.progressDialog.dismiss()
                }
            )
        )
    }

    private fun changePlayerTeamWork(result: GenericResponse) {
        // On success the whole list is reloaded instead of moving the row locally, so
        // getMatchPlayers takes over the dialog and matchPlayersWork dismisses it. A server-side
        // error shows its message and ends the loading state here.
        if (!result.error) {
            this.getMatchPlayers()
        } else {
            Toast.makeText(this, result.message.toString(), Toast.LENGTH_SHORT).show()
            this.progressDialog.dismiss()
        }
    }

    private fun finishMatch() {
        // Sends the finish request without a loading dialog; success closes the screen through
        // finishMatchSuccess, and failure only shows a toast.
        val observable = this.matchService.finishMatch(
            "TrackMatchActivity",
            FinishMatchPost(this.matchId!!)
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

        this.disposables.add(observable.subscribe(this::finishMatchSuccess, this::finishMatchError))
    }

    private fun finishMatchError(error: Throwable) {
        // An UnknownHostException gets the localized offline text because host lookup fails
        // without a network; any other error shows its raw message.
        when (error) {
            is UnknownHostException -> {
                Toast.makeText(this, getString(R.string.offline), Toast.LENGTH_SHORT).show()
            }
            else -> {
                Toast.makeText(this, error.message.toString(), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun finishMatchSuccess(result: GenericResponse) {
        // The screen closes only when the server reports no error; otherwise its message is shown
        // and the user stays on the page.
        if (!result.error) {
            this.finish()
        } else {
            Toast.makeText(this, result.message!!, Toast.LENGTH_SHORT).show()
        }
    }

    private fun getMatchPlayers() {
        // Fetches all players grouped by team for matchId; it is called from onCreate, onResume,
        // after an accepted team change and after sorting. matchPlayersWork dismisses the dialog
        // on success or on a server error, and transport errors dismiss it here.
        this.progressDialog.show()

        this.disposables.add(this.matchService.getPlayersTrackMatchByTeamV2(
            "DetailMatchPlayersOrganizerFragment",
            this.matchId!!
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { this.matchPlayersWork(it) },
                { error ->
                    Toast.makeText(this, error.message.toString(), Toast.LENGTH_SHORT).show()
                    this.progressDialog.dismiss()
                }
            )
        )
    }

    // Extract the mills from millisecond
    private fun getMillisFromLong(millis: Long): Long {
        // Returns the hundredths of a second within the current second. Example: 125,678 ms is 2
        // minutes and 5 seconds, which account for 125,000 ms; 678 ms remain, giving 67.
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millis)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        return (millis - ((minutes * 60000) + (seconds * 1000))) /10 // Divided by 10 just to get two digits
    }

    /**
     * Rebuilds the whole list from scratch. The adapter and all eight lists are cleared before
     * refilling, so a reload never duplicates rows. response.error is asserted non-null.
     */
    private fun matchPlayersWork(response: PlayersTrackMatchByTeam) {
        if ((this.d != null) && this.d!!.isShowing) {
            this.d?.dismiss()
        }

        if (!response.error!!) {
            this.playersFastAdapter.clear()
            this.playerListTeamA.clear()
            this.playerListTeamB.clear()
            this.playerListTeamC.clear()
            this.playerListTeamD.clear()
            this.playerListTeamE.clear()
            this.playerListTeamF.clear()
            this.playerListTeamBench.clear()
            this.playerListNoShow.clear()
            var headerAdded = false
            // Teams without players add nothing, neither a header nor rows. Every other team adds
            // one header with identifier n + 1, followed by its player rows, each given n + 1 and
            // a no-show flag set when the code is "noShow". Example: teams A(3), B(0), Z(2)
            // produce header 1, three players, header 3, then two players.
            response.teams?.let {
                for ((n, team) in it.withIndex()) {
                    // Reset for each team, so every non-empty team gets its own header.
                    headerAdded = false
                    if (team.players!!.size > 0) {
                        if (!headerAdded) {
                            // "noShow" and "Z" get fixed labels, with Z showing the bench text in
                            // capitals; any other code is put into the teamLabel format, e.g. "A"
                            // or "C".
                            when (team.team) {
                                "noShow" -> {
                                    this.playersFastAdapter.add(
                                        HeaderTrackMatch(this.getString(R.string.noShow))
                                            .withIdentifier((n + 1).toLong())
                                    )
                                }
                                "Z" -> {
                                    this.playersFastAdapter.add(
                                        HeaderTrackMatch(
                                            this.getString(R.string.teamsBench).toUpperCase(),
                                            8
                                        ).withIdentifier((n + 1).toLong())
                                    )
                                }
                                else -> {
                                    this.playersFastAdapter.add(
                                        HeaderTrackMatch(
                                            String.format(
                                                this.getString(R.string.teamLabel),
                                                team.team
                                            )
                                        ).withIdentifier((n + 1).toLong())
                                    )
                                }
                            }
                            headerAdded = true
                            // Hidden as soon as one team has players; if every team is empty it
                            // keeps whatever visibility it had.
                            this.layoutItem.visibility = View.GONE
                        }
                        // The list is chosen by response position n. A later team at position 7 or
                        // above replaces playerListNoShow rather than adding to it. Wrapping in a
                        // new ArrayList keeps later local moves from editing the response's own
                        // list.
                        when (n) {
                            0 -> {
                                this.playerListTeamA = ArrayList(team.players)
                            }
                            1 -> {
                                this.playerListTeamB = ArrayList(team.players)
                            }
                            2 -> {
                                this.playerListTeamC = ArrayList(team.players)
                            }
                            3 -> {
                                this.playerListTeamD = ArrayList(team.players)
                            }
                            4 -> {
                                this.playerListTeamE = ArrayList(team.players)
                            }
                            5 -> {
                                this.playerListTeamF = ArrayList(team.players)
                            }
                            6 -> {
                                this.playerListTeamBench = ArrayList(team.players)
                            }
                            else -> {
                                this.playerListNoShow = ArrayList(team.players)
                            }
                        }
                        team.players.forEach { player ->
                            this.playersFastAdapter.add(
                                PlayerListTrackMatch(
                                    this,
                                    player,
                                    team.team == "noShow",
                                    n + 1
                                )
                            )
                        }
                    }
                }
            }

            // Remove first header if team B have no players
            if ((this.playerListTeamB.size) == 0 && this.playersFastAdapter.adapterItemCount > 0) {
                // Item 0 is always the header of the first non-empty team, because each team adds
                // its header before its rows. In the A(3), B(0), Z(2) example, header 1 is removed
                // and team A's players start the list. movePlayerTeam relies on this when it
                // counts a team A header only if B has players.
                this.playersFastAdapter.remove(0)
            }
        } else {
            if (response.message != null) {
                Toast.makeText(this, response.message.toString(), Toast.LENGTH_SHORT).show()
            }
        }

        // Reached in both the success branch and the server-error branch.
        this.progressDialog.dismiss()
    }

    /**
     * Moves one row locally after the statistics screen reports a change, keeping the team lists
     * and the adapter in step without a reload. The item at position must be a
     * PlayerListTrackMatch or the cast fails. The when below handles "A" to "D" and "noShow"; for
     * any other value newPos stays 0 and ti stays TEAM_A, so the row is inserted at the top.
     */
    private fun movePlayerTeam(destinationTeam: String, position: Int, goals: Int, assists: Int, saves: Int) {
        val playerListItem = this.playersFastAdapter.getAdapterItem(position) as PlayerListTrackMatch
        val originTeam = playerListItem.team
        var ti = ProfileHeader.availableTeams.TEAM_A
        val player = playerListItem.player
        // True when team B has players, which means matchPlayersWork did not remove the first
        // header.
        val haveNoTeamB = (this.playerListTeamB.size) > 0

        // Appends a no-show header with identifier 5 at the end before the first player goes
        // there, so the scan below can find it.
        if ((destinationTeam == "noShow") && (this.playerListNoShow.size == 0)) {
            this.playersFastAdapter.add(HeaderTrackMatch(this.getString(R.string.noShow)).withIdentifier(5))
        }

        // Callers pass -1 (or -2 for missing extras) to leave stats unchanged. All three are
        // written only when goals and assists are 0 or more and saves is above 0.
        if ((goals >= 0) && (assists >= 0) && (saves > 0)) {
            player.goals = goals
            player.assists = assists
            player.saves = saves
        }

        // Only teams A to D and no-show are listed here; a player coming from any other team stays
        // in that team's list.
        when (originTeam) {
            ProfileHeader.availableTeams.TEAM_A -> this.playerListTeamA.remove(player)
            ProfileHeader.availableTeams.TEAM_B -> this.playerListTeamB.remove(player)
            ProfileHeader.availableTeams.TEAM_C -> this.playerListTeamC.remove(player)
            ProfileHeader.availableTeams.TEAM_D -> this.playerListTeamD.remove(player)
            ProfileHeader.availableTeams.TEAM_NOSHOW -> this.playerListNoShow.remove(player)
        }

        var newPos = 0
        var noShow = false
        var idxNoShow = 0
        var idxTeamA = 0
        var idxTeamB = 0
        var idxTeamC = 0
        var idxTeamD = 0

        // The row is removed before the scan so header indices describe the list without it. An
        // index stays 0 when its header is absent, and the last match wins if several items share
        // an identifier.
        this.playersFastAdapter.remove(position)

        val count = this.playersFastAdapter.adapterItemCount
        for (i in 0 until count) {
            val p = this.playersFastAdapter.getAdapterItem(i)
            when {
                p.getIdentifier() == 1L -> {
                    idxTeamA = i
                }
                p.getIdentifier() == 2L -> {
                    idxTeamB = i
                }
                p.getIdentifier() == 3L -> {
                    idxTeamC = i
                }
                p.getIdentifier() == 4L -> {
                    idxTeamD = i
                }
                p.getIdentifier() == 5L -> {
                    idxNoShow = i
                }
            }
        }

        // For A to D, the position is the header's index plus the player's rank in the
        // nickname-sorted team, plus one for the header row. Example: team B's header at index 4
        // and the player sorting third (rank 2) gives 4 + 2 + 1 = 7. Under "noShow" the row goes
        // directly after the no-show header, unsorted.
        when (destinationTeam) {
            "A" -> {
                ti = ProfileHeader.availableTeams.TEAM_A
                this.playerListTeamA.add(player)
                this.playerListTeamA = ArrayList(this.playerListTeamA.sortedWith(compareBy { it.nickname }))

                for ((index, p) in this.playerListTeamA.withIndex()) {
                    if (p.id!! == player.id) {
                        newPos = index
                    }
                }
                // The extra row is counted only when team A's header was kept, which haveNoTeamB
                // reflects. If the header was removed, players start at index 0 and the rank alone
                // is the position.
                newPos += idxTeamA
                if (haveNoTeamB) {
                    newPos++
                }
            }
            "B" -> {
                ti = ProfileHeader.availableTeams.TEAM_B
                this.playerListTeamB.add(player)
                this.playerListTeamB = ArrayList(this.playerListTeamB.sortedWith(compareBy { it.nickname }))

                for ((index, p) in this.playerListTeamB.withIndex()) {
                    if (p.id!! == player.id) {
                        newPos = index
                    }
                }
                newPos += idxTeamB + 1
            }
            "C" -> {
                ti = ProfileHeader.availableTeams.TEAM_C
                this.playerListTeamC.add(player)
                this.playerListTeamC = ArrayList(this.playerListTeamC.sortedWith(compareBy { it.nickname }))

                for ((index, p) in this.playerListTeamC.withIndex()) {
                    if (p.id!! == player.id) {
                        newPos = index
                    }
                }
                newPos += idxTeamC + 1
            }
            "D" -> {
                ti = ProfileHeader.availableTeams.TEAM_D
                this.playerListTeamD.add(player)
                this.playerListTeamD = ArrayList(this.playerListTeamD.sortedWith(compareBy { it.nickname }))

                for ((index, p) in this.playerListTeamD.withIndex()) {
                    if (p.id!! == player.id) {
                        newPos = index
                    }
                }
                newPos += (idxTeamD + 1)
            }
            "noShow" -> {
                ti = ProfileHeader.availableTeams.TEAM_NOSHOW
                noShow = true
                this.playerListNoShow.add(player)
                newPos = idxNoShow+1
            }
        }

        // If the no-show list is now empty and a header with identifier 5 remains, that header is
        // removed using idxNoShow from the earlier scan.
        if (this.playerListNoShow.size == 0) {
            for (i in 0 until this.playersFastAdapter.adapterItemCount) {
                if (this.playersFastAdapter.getAdapterItem(i).getIdentifier() == 5L) {
                    this.playersFastAdapter.remove(idxNoShow)
                    break
                }
            }
        }

        // The new row carries the no-show flag and team value, so later moves and clicks read them
        // from the item.
        if (noShow) {
            this.playersFastAdapter.add(newPos, PlayerListTrackMatch(this, player, true, ti))
        } else {
            this.playersFastAdapter.add(newPos, PlayerListTrackMatch(this, player, false, ti))
        }
    }

    /**
     * Shows a picker of teams A to F plus bench. The player is captured before the dialog opens.
     */
    private fun openTeamControl(position: Int) {
        val player = (this.playersFastAdapter.getAdapterItem(position) as PlayerListTrackMatch).player
        val items = listOf(
            String.format(this.getString(R.string.teamLabel), "A"),
            String.format(this.getString(R.string.teamLabel), "B"),
            String.format(this.getString(R.string.teamLabel), "C"),
            String.format(this.getString(R.string.teamLabel), "D"),
            String.format(this.getString(R.string.teamLabel), "E"),
            String.format(this.getString(R.string.teamLabel), "F"),
            this.getString(R.string.teamsBench)
        )

        DialogUtils.getListPicker(
            this.getString(R.string.teamDialogTitle),
            items,
            this.context
        ).itemsCallback {
            // p is the zero-based pick. Bench is matched by its text first; the other picks
            // compare p + 1 with the availableTeams constants, and each sends its team code to
            // changePlayerTeam, which reloads the list once the server accepts.
            _, _, p, text ->
            when {
                text == this.getString(R.string.teamsBench) -> {
                    this.changePlayerTeam(player.id!!, "Z", position)
                }
                (p+1) == ProfileHeader.availableTeams.TEAM_A -> {
                    this.changePlayerTeam(player.id!!, "A", position)
                }
                (p+1) == ProfileHeader.availableTeams.TEAM_B -> {
                    this.changePlayerTeam(player.id!!, "B", position)
                }
                (p+1) == ProfileHeader.availableTeams.TEAM_C -> {
                    this.changePlayerTeam(player.id!!, "C", position)
                }
                (p+1) == ProfileHeader.availableTeams.TEAM_D -> {
                    this.changePlayerTeam(player.id!!, "D", position)
                }
                (p+1) == ProfileHeader.availableTeams.TEAM_E -> {
                    this.changePlayerTeam(player.id!!, "E", position)
                }
                (p+1) == ProfileHeader.availableTeams.TEAM_F -> {
                    this.changePlayerTeam(player.id!!, "F", position)
                }
            }
        }.show()
    }

    /**
     * Returns the stopwatch to zero: with timeRunning at 0, the next start sets the base to the
     * current clock. This can only be triggered while paused, because toogleChronometer disables
     * the reset control on start.
     */
    private fun resetChronometer() {
        this.timeRunning = 0
        this.mainChronometer.text = "00:00"
        this.mainChronometerSec.text = "00"
        this.toolbarTitle.text = "00:00:00"
        this.mainChronometer.clearAnimation()
        this.mainChronometerSec.clearAnimation()
        this.toolbarTitle.textColor = ContextCompat.getColor(this, R.color.colorWhiteOpacity50)
    }

    private fun setupChronometerFunction() {
        // Alpha pulses between 0.2 and 1.0, each half lasting 500 ms after a 20 ms offset, and
        // reverses forever until clearAnimation is called. The stopwatch digits and the countdown
        // label share this animation.
        this.blinkAnimation = AlphaAnimation(0.2f, 1.0f)
        this.blinkAnimation.duration = 500 //You can manage the blinking time with this parameter
        this.blinkAnimation.startOffset = 20
        this.blinkAnimation.repeatMode = Animation.REVERSE
        this.blinkAnimation.repeatCount = Animation.INFINITE

        this.mainChronometerSec.text = "00"
        this.toolbarTitle.textColor = ContextCompat.getColor(this, R.color.colorWhiteOpacity50)

        val decimalFormat = DecimalFormat("00")
        // Each tick computes the elapsed time from the chronometer base and writes it three ways:
        // minutes:seconds to mainChronometer, hundredths to mainChronometerSec, and all three to
        // the toolbar. Minutes are not wrapped into hours. Example: 65,430 ms shows "01:05", "43"
        // and "01:05:43".
        this.backgroundChronometer.onChronometerTickListener = object : MillisChronometer.OnChronometerTickListener {
            override fun onChronometerTick(chronometer: MillisChronometer) {
                val time = SystemClock.elapsedRealtime() - chronometer.base
                this@TrackMatchActivity.mainChronometer.text = "${decimalFormat.format(TimeUnit.MILLISECONDS.toMinutes(time))}:${decimalFormat.format(
                    TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)))}"
                this@TrackMatchActivity.mainChronometerSec.text = "${decimalFormat.format(getMillisFromLong(time))}"
                this@TrackMatchActivity.toolbarTitle.text = "${decimalFormat.format(TimeUnit.MILLISECONDS.toMinutes(time))}:${decimalFormat.format(
                    TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)))}:${decimalFormat.format(
                    getMillisFromLong(time))}"
            }
        }

        // The digits and the play circle both toggle the stopwatch; reset has its own control.
        this.mainChronometer.setOnClickListener(object: View.OnClickListener {
            override fun onClick(p0: View?) {
                toogleChronometer()
            }
        })

        this.circlePlay.setOnClickListener(object: View.OnClickListener {
            override fun onClick(p0: View?) {
                toogleChronometer()
            }
        })

        this.circleReset.setOnClickListener(object: View.OnClickListener {
            override fun onClick(p0: View?) {
                resetChronometer()
            }
        })
    }

    private fun setupIntentExtras() {
        // Each value is read only if its extra exists, so a missing one keeps its empty default.
        // The countdown then starts from whatever the four fields hold.
        if (this.intent.hasExtra("com.norvovia.app.Utils.MATCH_ID")) {
            this.matchId = this.intent.getStringExtra("com.norvovia.app.Utils.MATCH_ID")
        }

        if (this.intent.hasExtra("com.norvovia.app.Utils.MATCH_START_TIME")) {
            this.startTime = this.intent.getStringExtra("com.norvovia.app.Utils.MATCH_START_TIME")
        }

        if (this.intent.hasExtra("com.norvovia.app.Utils.MATCH_FINISH_TIME")) {
            this.finishTime = this.intent.getStringExtra("com.norvovia.app.Utils.MATCH_FINISH_TIME")
        }

        if (this.intent.hasExtra("com.norvovia.app.Utils.MATCH_DATE")) {
            this.matchDate = this.intent.getStringExtra("com.norvovia.app.Utils.MATCH_DATE")
        }

        this.startMatchChronometer(this.matchDate, this.startTime, this.finishTime)
    }

    private fun setupRecyclerView() {
        // Stable ids let RecyclerView keep row identity across adapter changes. Nested scrolling
        // is turned off for the list.
        this.playersFastAdapter.setHasStableIds(true)

        this.playersList.adapter = this.playersFastAdapter
        this.playersList.isNestedScrollingEnabled = false

        // Tapping a player row opens the statistics screen with a StaticPlayersItem built from
        // that row. Counts are passed as strings, and isManual is asserted non-null. onBind
        // returns null for header view holders, so headers get no click handler.
        this.playersFastAdapter.withEventHook(object : ClickEventHook<IItem<*, *>>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return if (viewHolder is PlayerListTrackMatch.ViewHolder) {
                    viewHolder.layoutItem
                } else null
            }

            override fun onClick(
                v: View,
                position: Int,
                fastAdapter: FastAdapter<IItem<*, *>>,
                item: IItem<*, *>
            ) {
                if (item is PlayerListTrackMatch) {
                    this@TrackMatchActivity.tutorialToast.visibility = View.GONE

                    val p = StaticPlayersItem(
                        item.player.saves.toString(),
                        null,
                        item.player.pictureFile,
                        item.player.assists.toString(),
                        item.player.nickname,
                        item.player.pictureHash,
                        item.player.position,
                        item.player.fullName,
                        item.player.id,
                        item.isNoShow,
                        item.player.isManual!!,
                        item.player.goals.toString()
                    )
                    // Started with startActivity; the list is refreshed by onResume when the user
                    // comes back.
                    this@TrackMatchActivity.startActivity(
                        AddPlayerStatisticsActivity
                            .provideStatisticsIntent(
                                this@TrackMatchActivity.context, this@TrackMatchActivity.matchId!!, p
                            )
                    )
                }
            }
        })

        // Tapping the switch-team control opens the team picker for that adapter position.
        this.playersFastAdapter.withEventHook(object : ClickEventHook<IItem<*, *>>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return if (viewHolder is PlayerListTrackMatch.ViewHolder) {
                    viewHolder.switchTeam
                } else null
            }

            override fun onClick(
                v: View,
                position: Int,
                fastAdapter: FastAdapter<IItem<*, *>>,
                item: IItem<*, *>
            ) {
                if (item is PlayerListTrackMatch) {
                    this@TrackMatchActivity.tutorialToast.visibility = View.GONE
                    this@TrackMatchActivity.openTeamControl(position)
                }
            }
        })
    }

    /**
     * Runs the match countdown only when the date and both times are present. The date is parsed
     * as yyyy-MM-dd, and each time string is split on ':' to supply the hour and minute.
     */
    private fun startMatchChronometer(matchDate: String?, startTime: String?, endTime: String?) {
        if ((startTime != null) && (endTime != null) && (matchDate != null)) {
            val decimalFormat = DecimalFormat("00")
            val time = Date()
            val startMatch = SimpleDateFormat("yyyy-MM-dd").parse(matchDate)
            val endMatch = SimpleDateFormat("yyyy-MM-dd").parse(matchDate)
            val calendarStart = Calendar.getInstance()
            val calendarEnd = Calendar.getInstance()

            calendarStart.time = startMatch
            calendarEnd.time = endMatch
            calendarStart.set(Calendar.HOUR, startTime.split(":")[0].toInt())
            calendarStart.set(Calendar.MINUTE, startTime.split(":")[1].toInt())
            calendarEnd.set(Calendar.HOUR, endTime.split(":")[0].toInt())
            calendarEnd.set(Calendar.MINUTE, endTime.split(":")[1].toInt())

            // Special case, match starts before midnight and ends after midnight
            val hour = startTime.split(":")[0]
            val endHour = endTime.split(":")[0]
            // Example: start "23:30" and end "01:00" give 23 > 1, so the end moves to the next
            // day.
            if (hour.toInt() > endHour.toInt()) {
                calendarEnd.add(Calendar.DATE, 1)
            }

            startMatch.time = calendarStart.timeInMillis
            endMatch.time = calendarEnd.timeInMillis
            // Milliseconds still left until the end; this goes negative once the end has passed.
            val startDiff = endMatch.time - time.time

            // Match time calculation
            val diffTime = endMatch.time - startMatch.time
            // diffTime is the full match length and updateTime is the milliseconds in one percent,
            // so (elapsed / updateTime) / 100 gives a fraction from 0 to 1. Example: a 60-minute
            // match with 15 minutes left gives 3,600,000 / 100 = 36,000; then 2,700,000 / 36,000 =
            // 75, and 75 / 100 = 0.75.
            val updateTime = diffTime / 100.0f
            val diff = endMatch.time - time.time
            // Remaining whole hours and leftover minutes; this first label is not zero-padded, so
            // 15 minutes left shows "0:15".
            val hourSec = diff / (1000 * 60 * 60)
            val minutesSec = (diff % (1000 * 60 * 60)) / (1000 * 60)
            this.matchTimeLabel.text = "$hourSec:$minutesSec"
            this.matchTimeProgress.progress = (((diffTime - startDiff) / updateTime) / 100)

            // Counts down the remaining time in 1-second steps. Each tick recomputes progress from
            // the time left and shows hours:minutes padded to two digits. In the last minute both
            // parts are 0, so the label turns red and blinks at "00:00" and the bar is set full;
            // onFinish applies the same end state.
            this.countdown = object : CountDownTimer(endMatch.time - time.time, 1000) {
                override fun onTick(l: Long) {
                    this@TrackMatchActivity.matchTimeProgress.progress = (((diffTime - l) / updateTime) / 100)
                    val minutesLong = l / (1000 * 60 * 60)
                    val secondsLong = (l % (1000 * 60 * 60)) / (1000 * 60)
                    if ((minutesLong >= 1) || (secondsLong >= 1)) {
                        this@TrackMatchActivity.matchTimeLabel.text = "${decimalFormat.format(minutesLong)}:${decimalFormat.format(secondsLong)}"
                    } else {
                        this@TrackMatchActivity.matchTimeLabel.startAnimation(blinkAnimation)
                        this@TrackMatchActivity.matchTimeLabel.text = "00:00"
                        this@TrackMatchActivity.matchTimeLabel.textColor = ContextCompat.getColor(context, R.color.colorRed)
                        this@TrackMatchActivity.matchTimeProgress.progress = 1.0f
                    }
                }

                override fun onFinish() {
                    this@TrackMatchActivity.matchTimeLabel.startAnimation(blinkAnimation)
                    this@TrackMatchActivity.matchTimeLabel.text = "00:00"
                    this@TrackMatchActivity.matchTimeLabel.textColor = ContextCompat.getColor(context, R.color.colorRed)
                    this@TrackMatchActivity.matchTimeProgress.progress = 1.0f
                }
            }.start()
        }
    }

    /**
     * Pausing stores the elapsed time and stops the ticks; starting sets base = now - timeRunning
     * so the count continues from that point. Example: paused at 30,000 ms and restarted when
     * elapsedRealtime is 100,000, the base becomes 70,000 and the next tick shows about 30
     * seconds. Colors, the play/pause label and icon, blinking and the reset control all follow
     * the state.
     */
    private fun toogleChronometer() {
        if (this.mainChronometerStatus) {
            this.timeRunning = SystemClock.elapsedRealtime() - this.backgroundChronometer.base
            this.backgroundChronometer.stop()
            this.mainChronometerStatus = false
            this.mainChronometer.textColor = ContextCompat.getColor(this, R.color.colorPrimaryOpacity50)
            this.mainChronometerSec.textColor = ContextCompat.getColor(this, R.color.colorPrimaryOpacity50)
            this.playText.text = getString(R.string.start)
            this.playPauseIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_track_start))
            this.toogleReset(true)
            this.mainChronometer.startAnimation(this.blinkAnimation)
            this.mainChronometerSec.startAnimation(this.blinkAnimation)
            this.toolbarTitle.textColor = ContextCompat.getColor(this, R.color.colorWhiteOpacity50)
        } else {
            this.backgroundChronometer.base =
                SystemClock.elapsedRealtime() - this.timeRunning
            this.backgroundChronometer.start()
            this.mainChronometerStatus = true
            this.mainChronometer.textColor = ContextCompat.getColor(this, R.color.colorPrimary)
            this.mainChronometerSec.textColor = ContextCompat.getColor(this, R.color.colorPrimary)
            this.playText.text = getString(R.string.pause)
            this.playPauseIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_track_pause))
            this.toogleReset(false)
            this.mainChronometer.clearAnimation()
            this.mainChronometerSec.clearAnimation()
            this.toolbarTitle.textColor = ContextCompat.getColor(this, R.color.colorAccent)
        }
    }

    /**
     * Enabled means full opacity and clickable, disabled means half opacity and unclickable; being
     * unclickable is what prevents a reset while the stopwatch runs.
     */
    private fun toogleReset(enable: Boolean) {
        if (enable) {
            this.resetIcon.alpha = 1.0f
            this.resetTitle.alpha = 1.0f
            this.circleReset.isClickable = true
        } else {
            this.resetIcon.alpha = 0.5f
            this.resetTitle.alpha = 0.5f
            this.circleReset.isClickable = false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK results act. After sorting, the list is reloaded; after the statistics
        // screen, data is asserted non-null and the row is moved locally.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == this.SORT_TEAMS_RESULT) {
                this.getMatchPlayers()
            } else if (requestCode == this.ADD_PLAYER_STATISTIC_RESULT) {
                data!!

                // A NO_SHOW extra moves the row at that position to no-show. A SHOW extra moves it
                // to the team named in PLAYER_TEAM, or to team A when that extra is null. Goals,
                // assists and saves are applied only when all three are present, and a missing
                // value defaults to -2, which movePlayerTeam ignores.
                when {
                    data.hasExtra("com.norvovia.app.Utils.NO_SHOW") -> {
                        val currentPosition = data.getIntExtra(
                            "com.norvovia.app.Utils.NO_SHOW",
                            -1
                        )
                        this.movePlayerTeam("noShow", currentPosition, -1, -1, -1)
                    }
                    (data.hasExtra("com.norvovia.app.Utils.SHOW")
                            && data.hasExtra("com.norvovia.app.Utils.PLAYER_TEAM")
                            && (data.getStringExtra("com.norvovia.app.Utils.PLAYER_TEAM") != null)) -> {
                        if (data.hasExtra("com.norvovia.app.Utils.PLAYER_GOALS")
                            && data.hasExtra("com.norvovia.app.Utils.PLAYER_ASSISTS")
                            && data.hasExtra("com.norvovia.app.Utils.PLAYER_SAVES")) {
                            val originTeam = data.getStringExtra("com.norvovia.app.Utils.PLAYER_TEAM")
                            val currentPosition = data.getIntExtra(
                                "com.norvovia.app.Utils.SHOW",
                                -1
                            )
                            val goals = data.getIntExtra(
                                "com.norvovia.app.Utils.PLAYER_GOALS",
                                -2
                            )
                            val assists = data.getIntExtra(
                                "com.norvovia.app.Utils.PLAYER_ASSISTS",
                                -2
                            )
                            val saves = data.getIntExtra(
                                "com.norvovia.app.Utils.PLAYER_SAVES",
                                -2
                            )
                            this.movePlayerTeam(originTeam, currentPosition, goals, assists, saves)
                        } else {
                            val originTeam = data.getStringExtra("com.norvovia.app.Utils.PLAYER_TEAM")
                            val currentPosition = data.getIntExtra(
                                "com.norvovia.app.Utils.SHOW",
                                -1
                            )
                            this.movePlayerTeam(originTeam, currentPosition, -1, -1, -1)
                        }
                    }
                    (data.hasExtra("com.norvovia.app.Utils.SHOW")
                            && data.hasExtra("com.norvovia.app.Utils.PLAYER_TEAM")
                            && (data.getStringExtra("com.norvovia.app.Utils.PLAYER_TEAM") == null)) -> {
                        if (data.hasExtra("com.norvovia.app.Utils.PLAYER_GOALS")
                            && data.hasExtra("com.norvovia.app.Utils.PLAYER_ASSISTS")
                            && data.hasExtra("com.norvovia.app.Utils.PLAYER_SAVES")) {
                            val currentPosition = data.getIntExtra(
                                "com.norvovia.app.Utils.SHOW",
                                -1
                            )
                            val goals = data.getIntExtra(
                                "com.norvovia.app.Utils.PLAYER_GOALS",
                                -2
                            )
                            val assists = data.getIntExtra(
                                "com.norvovia.app.Utils.PLAYER_ASSISTS",
                                -2
                            )
                            val saves = data.getIntExtra(
                                "com.norvovia.app.Utils.PLAYER_SAVES",
                                -2
                            )
                            this.movePlayerTeam("A", currentPosition, goals, assists, saves)
                        } else {
                            val currentPosition = data.getIntExtra(
                                "com.norvovia.app.Utils.SHOW",
                                -1
                            )
                            this.movePlayerTeam("A", currentPosition, -1, -1, -1)
                        }
                    }
                }

                // Unless the player went to no-show, stats present in the result refresh the row
                // at PLAYERS_PLAYER_POSITION_LIST with a SetScorePost payload, so only that item
                // is rebound. Missing values default to -1 here.
                if (data.hasExtra("com.norvovia.app.Utils.PLAYER_GOALS")
                    && data.hasExtra("com.norvovia.app.Utils.PLAYER_ASSISTS")
                    && data.hasExtra("com.norvovia.app.Utils.PLAYER_SAVES")
                    && !data.hasExtra("com.norvovia.app.Utils.NO_SHOW")) {

                    val goals = data.getIntExtra(
                        "com.norvovia.app.Utils.PLAYER_GOALS",
                        -1
                    )
                    val saves = data.getIntExtra(
                        "com.norvovia.app.Utils.PLAYER_SAVES",
                        -1
                    )
                    val assists = data.getIntExtra(
                        "com.norvovia.app.Utils.PLAYER_ASSISTS",
                        -1
                    )
                    val playerAdapterPos = data.getIntExtra(
                        "com.norvovia.app.Utils.PLAYERS_PLAYER_POSITION_LIST",
                        -1
                    )
                    this.playersFastAdapter.notifyAdapterItemChanged(
                        playerAdapterPos,
                        SetScorePost(null, null, goals, assists, saves)
                    )
                }
            }
        }
    }

    /**
     * The toolbar home button goes through onBackPressed so it gets the same confirmation; false
     * is returned for every item.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == android.R.id.home) {
            this.onBackPressed()
        }
        return false
    }

    fun setupListeners() {
        // Finishing asks for confirmation in a destructive-style dialog; only the positive button
        // sends the request.
        this.footerFinishMatch.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                CustomDialog.Builder(this@TrackMatchActivity)
                    .withStyle(CustomDialog.DialogStyle.DESTRUCTIVE)
                    .withTitle(R.string.dialogFinishMatchTitle)
                    .withMessage(R.string.dialogFinishMatchDescription)
                    .withPositionButton(R.string.yes, R.color.colorBlack,
                        object : CustomDialog.OnPositiveClickListener {
                            override fun onPositiveClicked(dialog: CustomDialog, inputText: String) {
                                this@TrackMatchActivity.finishMatch()
                            }
                        }
                    )
                    .withNegativeButton(R.string.Cancel,
                        R.color.white, null)
                    .show()
            }
        })

        this.footerSortTeams.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Collects every player row in display order, including bench and no-show players
                // but skipping headers, and passes them with the match id to
                // SortMatchTeamActivity. A RESULT_OK answer triggers a reload in onActivityResult.
                val allTeamsPlayers = ArrayList<SortTeamPlayer>()
                for (i in 0 until this@TrackMatchActivity.playersFastAdapter.adapterItemCount) {
                    when (val adapterItem = this@TrackMatchActivity.playersFastAdapter.getAdapterItem(i)) {
                        is PlayerListTrackMatch -> {
                            allTeamsPlayers.add(
                                SortTeamPlayer(
                                    adapterItem.player.pictureHash,
                                    adapterItem.player.id,
                                    adapterItem.player.fullName,
                                    adapterItem.player.pictureFile,
                                    adapterItem.player.position
                                )
                            )
                        }
                    }
                }
                AnalyticsUtils2.generateTeamStep1OpenTrackMatch(
                    this@TrackMatchActivity,
                    this@TrackMatchActivity
                )
                AnalyticsUtils2.generateTeamStep1Open(this@TrackMatchActivity)
                this@TrackMatchActivity.startActivityForResult<SortMatchTeamActivity>(
                    this@TrackMatchActivity.SORT_TEAMS_RESULT,
                    Pair("id", this@TrackMatchActivity.matchId),
                    Pair("com.norvovia.app.presentation.ui.activity.MATCH_IN_PLAYERS", allTeamsPlayers),
                    Pair("comeFrom", "com.norvovia.app.AppConstants.COME_FROM_MATCH")
                )
            }
        })

        // Tapping the tutorial hint hides it; tapping a player row or the switch control hides it
        // too.
        this.tutorialToast.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                this@TrackMatchActivity.tutorialToast.visibility = View.GONE
            }
        })
    }
}

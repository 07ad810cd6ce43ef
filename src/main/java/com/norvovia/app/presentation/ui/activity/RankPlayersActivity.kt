/*
 * Runs a rating carousel for one match's players. The roster is loaded from the ranking service,
 * and each player becomes a row in a DiscreteScrollView. Two rows with a null player are added:
 * one at the end, and for non-organizers possibly one at index 4. Each time the centred row
 * changes, sendPlayerEdits first pushes the edits for the row being left, and then the new row's
 * values are loaded into the shared current/new fields. A star vote is sent as soon as the finger
 * lifts. Leaving finishes through an analytics call or through an exit dialog, depending on how
 * many rows were rated.
 */
package com.norvovia.app.presentation.ui.activity

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.ui.widgets.CustomDialog
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.NoShow
import com.norvovia.app.data.model.PlayerRanking
import com.norvovia.app.data.model.PlayersForRankingModel
import com.norvovia.app.data.model.SetScorePost
import com.norvovia.app.data.store.remote.service.MatchService
import com.norvovia.app.data.store.remote.service.RankingService
import com.norvovia.app.presentation.ui.item.PlayerListToRank
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.ScaleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_rank_players.*
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import java.net.UnknownHostException
import java.util.Timer
import java.util.TimerTask

/**
 * Shows a match's players one at a time in a carousel for rating, entering goals/assists/saves and
 * marking no-shows. Edits are sent to the server as the user scrolls away from a player or leaves.
 */
class RankPlayersActivity : CustomAppCompatActivity() {

    /**
     * Rows in carousel order. Index i here is also the DiscreteScrollView position i, which
     * currentPosition and every getAdapterItem call rely on.
     */
    private var playersToRankAdapter = FastItemAdapter<PlayerListToRank>()
    /**
     * The new* fields hold the values edited on screen for the row at currentPosition. The
     * current* fields hold what was loaded or last sent for that row. sendPlayerEdits compares the
     * two sets to decide whether anything goes to the server.
     */
    private var newGoalValue: Int = 0
    private var newAssistValue: Int = 0
    private var newSaveValue: Int = 0
    private var newNoShowValue: Boolean = false
    private var currentGoals: Int = 0
    private var currentAssists: Int = 0
    private var currentSaves: Int = 0
    private var currentNoShow: Boolean = false
    private var currentPosition: Int = 0
    /**
     * True while the extra row inserted at index 4 is still in the adapter. It is cleared when the
     * user scrolls forward off that row.
     */
    private var needRemoveKeepRanking: Boolean = false
    private var isOrganizer = false
    private var matchID = ""
    private val SCREEN_NAME_GA = "screen_ranking_players"

    private val disposables = CompositeDisposable()
    private val rankingService: RankingService by lazy { RankingService.create(this) }
    private val matchService: MatchService by lazy { MatchService.create(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rank_players)
        setupToolbar()
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_close_black)
        toolbar.setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0)
        appitoLogo.setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0)
        if (savedInstanceState != null) {
            // The keys read here must match those written in onSaveInstanceState, or a recreated
            // activity would load no match.
            matchID = savedInstanceState.getString(AppConstants.EXTRA_MATCH_ID)
            isOrganizer = savedInstanceState.getBoolean("com.norvovia.app.presentation.ui.activity.MATCH_ORGANIZER")
        } else {
            setupIntentExtra()
        }
        setupRecyclerView()
        setupListeners()
    }

    override fun onBackPressed() {
        // sendPlayerEdits reads the row at currentPosition, so it only runs when the adapter has
        // rows.
        if (playersToRankAdapter.adapterItemCount > 0) {
            sendPlayerEdits()
        }
        // mapNotNull drops the rows whose player is null, so only real players can count as rated.
        val totalVotes = (0..playersToRankAdapter.getAdapterItemCount() - 1)
                .mapNotNull { playersToRankAdapter.getAdapterItem(it).item }
                .count { it.stars > 0 }

        // The threshold is the row count minus 2 for organizers and minus 1 otherwise. For
        // example, a non-organizer with 3 players has 4 rows (no row is added at index 4 below 5
        // players), so all 3 must be rated. An organizer with 6 players has 7 rows and needs 5
        // rated.
        if (totalVotes < if (isOrganizer) playersToRankAdapter.getAdapterItemCount() - 2 else playersToRankAdapter.getAdapterItemCount() - 1) {
            showDialogExit()
        } else {
            showDialogThanksForVoting()
        }
    }

    private fun setupListeners() {

        // This button is only made visible on the isMe row. Like the auto-advance paths, it never
        // scrolls past the last row.
        moveToNext.setOnClickListener {
            if (playersList.currentItem + 1 < playersToRankAdapter.adapterItemCount) {
                playersList.smoothScrollToPosition(playersList.currentItem + 1)
            }
        }

        noShowButton.setOnClickListener {
            // Toggles the displayed state. Only switching it on also auto-advances (see
            // setNoShow).
            setNoShow(!newNoShowValue, true)
        }

        addGoal.setOnClickListener {
            // The score buttons are gated on newNoShowValue, the no-show state currently shown for
            // this player.
            if (!newNoShowValue && newGoalValue < AppConstants.MAX_GOALS) {
                newGoalValue += 1
                goalValue.text = "" + newGoalValue
            }
        }

        addAssist.setOnClickListener {
            if (!newNoShowValue && newAssistValue < AppConstants.MAX_ASSISTS) {
                newAssistValue += 1
                assistValue.text = "" + newAssistValue
            }
        }

        addSave.setOnClickListener {
            if (!newNoShowValue && newSaveValue < AppConstants.MAX_SAVES) {
                newSaveValue += 1
                saveValue.text = "" + newSaveValue
            }
        }

        // Decrements stop at 0, and the increments stop at the AppConstants maxima, so the
        // counters stay in that range.
        removeGoal.setOnClickListener {
            if (!newNoShowValue && newGoalValue > 0) {
                newGoalValue -= 1
                goalValue.text = "" + newGoalValue
            }
        }

        removeAssist.setOnClickListener {
            if (!newNoShowValue && newAssistValue > 0) {
                newAssistValue -= 1
                assistValue.text = "" + newAssistValue
            }
        }

        removeSave.setOnClickListener {
            if (!newNoShowValue && newSaveValue > 0) {
                newSaveValue -= 1
                saveValue.text = "" + newSaveValue
            }
        }

        // Math.ceil turns any fractional rating into a whole star, so 2.3 becomes 3 and shows
        // rankGood. A value outside 0..5 returns without touching the label.
        stars.setOnRatingChangeListener(MaterialRatingBar.OnRatingChangeListener { ratingBar, rating ->
            val roundedRating = Math.ceil(rating.toDouble()).toFloat()
            labelStars.text = if (roundedRating == 0f) getString(R.string.giveYourRating) else when (roundedRating) {
                in 0.5f..1f -> getString(R.string.rankBad)
                in 1.5f..2f -> getString(R.string.rankNotBad)
                in 2.5f..3f -> getString(R.string.rankGood)
                in 3.5f..4f -> getString(R.string.rankVGood)
                in 4.5f..5f -> getString(R.string.rankExcelent)
                else -> return@OnRatingChangeListener
            }.toUpperCase()
        })

        // On finger lift with a positive rating, the listener is removed before the vote is sent
        // and restored by setVoteAndResetRating. Returning false lets the rating bar handle the
        // event itself.
        stars.setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                if (stars.rating > 0) {
                    enableStars(false)
                    setVoteAndResetRating(stars.rating, currentPosition)
                }
            }
            false
        }

        finishAndSave.setOnClickListener {
            onBackPressed()
        }

        keepRankingYes.setOnClickListener {
            // The keep-ranking row has no player, so moving past it just shows the next player.
            // The row is then removed in onCurrentItemChanged.
            playersList.smoothScrollToPosition(playersList.currentItem + 1)

        }

        keepRankingNo.setOnClickListener {
            // This path records the analytics event and finishes without the vote-count check in
            // onBackPressed.
            showDialogThanksForVoting()
        }
    }

    private fun enableStars(enable: Boolean) {

        // Rebuilds the same listener as setupListeners. Passing null removes it, so touches on the
        // stars do nothing until it is put back.
        stars.setOnTouchListener(if (enable) View.OnTouchListener { view, motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    if (stars.rating > 0) {
                        enableStars(false)
                        setVoteAndResetRating(stars.rating, currentPosition)
                    }
                }
                false
            } else null)

    }

    private fun setupIntentExtra() {
        if (intent.hasExtra(AppConstants.EXTRA_MATCH_ID)) {
            matchID = intent.getStringExtra(AppConstants.EXTRA_MATCH_ID)
        }
        if (intent.hasExtra("com.norvovia.app.presentation.ui.activity.MATCH_ORGANIZER")) {
            isOrganizer = intent.getBooleanExtra("com.norvovia.app.presentation.ui.activity.MATCH_ORGANIZER", false)
        }
    }


    private fun setupRecyclerView() {
        // Off-centre rows shrink to 80% scale, and snapping between rows takes 120 ms.
        playersList.itemTransformer = ScaleTransformer.Builder().setMinScale(0.8f).build()
        playersList.adapter = playersToRankAdapter
        playersList.setItemTransitionTimeMillis(120)
        playersList.addOnItemChangedListener(object : DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder> {
            // The order matters here. sendPlayerEdits must run while currentPosition still points
            // at the row being left. Otherwise the new row's id would be sent with the old row's
            // values.
            override fun onCurrentItemChanged(holder: RecyclerView.ViewHolder?, position: Int) {
                //Update previous player info
                sendPlayerEdits()
                //Update scroll position
                val previousPosition = currentPosition
                currentPosition = position
                //Current player info
                val playerItem = playersToRankAdapter.getAdapterItem(position)
                // Rows with a null player skip loading scores, so new* and current* keep the last
                // player's values. sendPlayerEdits ignores these rows, so nothing is sent from
                // them.
                if (playerItem.isKeepRankingLayout || playerItem.isRankingCompleteLayout) {
                    moveToNext.visibility = View.GONE
                    if (playerItem.isKeepRankingLayout) {
                        changeKeepRankingLayoutVisibility()
                    }
                    if (playerItem.isRankingCompleteLayout) {
                        changeRankingCompletedLayoutVisibility()
                    }
                } else {
                    changeScreenVisibility(true)
                    currentNoShow = playerItem.item.isNoShow
                    // withClickFunction is false, so loading a no-show row restyles the screen
                    // without auto-advancing.
                    setNoShow(currentNoShow, false)
                    setScoreValues(playerItem.item.goals, playerItem.item.assists, playerItem.item.saves)
                    stars.rating = playerItem.item.stars
                    // The isMe row hides the star label and shows the next button instead.
                    if (playerItem.isMe) {
                        labelStars.visibility = View.INVISIBLE
                        moveToNext.visibility = View.VISIBLE
                    } else {
                        labelStars.visibility = View.VISIBLE
                        moveToNext.visibility = View.GONE
                    }
                }
                if (needRemoveKeepRanking) {
                    // Index 4 is where getPlayersForRankingSuccess inserts the extra row. It is
                    // removed only when the user scrolls forward from it, not backward.
                    if (previousPosition == 4 && position > previousPosition && position != previousPosition) {
                        needRemoveKeepRanking = false
                        playersToRankAdapter.remove(previousPosition)
                    }
                }
            }
        })
        // Called after the change listener is registered, so the listener is in place before the
        // first rows arrive.
        getPlayersForRanking()
    }


    /**
     * Sends the shown player's changed scores and no-show, on scrolling away from them and on
     * leaving. What was sent then counts as loaded, so it is not sent twice.
     */
    private fun sendPlayerEdits() {
        // The keep-ranking and ranking-complete rows carry no player, so there is nothing to send
        // from them.
        if (!playersToRankAdapter.getAdapterItem(currentPosition).isRankingCompleteLayout
                && !playersToRankAdapter.getAdapterItem(currentPosition).isKeepRankingLayout) {
            if (currentGoals != newGoalValue || currentAssists != newAssistValue || currentSaves != newSaveValue) {
                //Was there a change in any score?
                playersToRankAdapter.getAdapterItem(currentPosition).item.goals = newGoalValue
                playersToRankAdapter.getAdapterItem(currentPosition).item.assists = newAssistValue
                playersToRankAdapter.getAdapterItem(currentPosition).item.saves = newSaveValue
                // updatePlayerScore reads newGoalValue/newAssistValue/newSaveValue at call
                // time. It must therefore run before setScoreValues overwrites them for the next
                // row.
                updatePlayerScore(playersToRankAdapter.getAdapterItem(currentPosition).item.id)
            }
            if (currentNoShow != newNoShowValue) {
                playersToRankAdapter.getAdapterItem(currentPosition).item.isNoShow = newNoShowValue
                updateNoShowState(playersToRankAdapter.getAdapterItem(currentPosition).item.id)
            }
            // This makes current equal new, which also covers the case where only the no-show
            // changed.
            setScoreValues(newGoalValue, newAssistValue, newSaveValue)
            currentNoShow = newNoShowValue
        }
    }

    private fun setNoShow(isNoShow: Boolean, withClickFunction: Boolean) {
        // Setting newNoShowValue also locks the score buttons and the stars while it is true.
        newNoShowValue = isNoShow
        if (newNoShowValue) {
            noShowButton.setBackgroundResource(R.drawable.noshow_background_selected)
            noShowButton.setTextColor(ContextCompat.getColor(this, R.color.white))
            goalValue.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goal_icon_statistic_black, 0, R.drawable.no_show_icon, 0)
            assistValue.setCompoundDrawablesWithIntrinsicBounds(R.drawable.assist_icon_statistic_black, 0, R.drawable.no_show_icon, 0)
            saveValue.setCompoundDrawablesWithIntrinsicBounds(R.drawable.defense_icon_statistic_black, 0, R.drawable.no_show_icon, 0)
            // A text size of 0 hides the number, leaving the stat icon and the no-show icon drawn
            // beside it.
            goalValue.textSize = 0F
            assistValue.textSize = 0F
            saveValue.textSize = 0F
            stars.isEnabled = false
        } else {
            noShowButton.setBackgroundResource(R.drawable.noshow_background_unselected)
            noShowButton.setTextColor(ContextCompat.getColor(this, R.color.colorBlack))
            goalValue.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goal_icon_statistic_black, 0, 0, 0)
            assistValue.setCompoundDrawablesWithIntrinsicBounds(R.drawable.assist_icon_statistic_black, 0, 0, 0)
            saveValue.setCompoundDrawablesWithIntrinsicBounds(R.drawable.defense_icon_statistic_black, 0, 0, 0)
            goalValue.textSize = 28F
            assistValue.textSize = 28F
            saveValue.textSize = 28F
            stars.isEnabled = true
        }
        // The row at currentPosition mirrors the state in its own layout. That is why
        // onCurrentItemChanged updates currentPosition before calling this.
        playersToRankAdapter.getAdapterItem(currentPosition).setNoShowLayout(newNoShowValue)
        if (withClickFunction && isNoShow) {
            // TimerTask runs off the main thread, so the scroll is posted back with runOnUiThread.
            // The 300 ms delay leaves the new no-show styling visible briefly before the carousel
            // moves on.
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    timer.cancel()
                    runOnUiThread {
                        if (playersList.currentItem + 1 < playersToRankAdapter.adapterItemCount) {
                            playersList.smoothScrollToPosition(playersList.currentItem + 1)
                        }

                    }
                }
            }, 300)

        }
    }

    /**
     * Sets the baseline and the edited values to the same numbers. This means sendPlayerEdits
     * sends nothing until a button changes one of them.
     */
    private fun setScoreValues(goals: Int, assists: Int, saves: Int) {
        currentGoals = goals
        currentAssists = assists
        currentSaves = saves
        this.newGoalValue = currentGoals
        this.newAssistValue = currentAssists
        this.newSaveValue = currentSaves

        goalValue.text = "" + currentGoals
        assistValue.text = "" + currentAssists
        saveValue.text = "" + currentSaves
    }

    private fun setVoteAndResetRating(rating: Float, position: Int) {
        // Rows with a null player cannot be voted on.
        if (playersToRankAdapter.getAdapterItem(position).item != null) {
            // The vote is kept on the row, where leaving counts it, and sent for this player.
            playersToRankAdapter.getAdapterItem(position).item.stars = rating
            disposables.add(rankingService.rankingPlayer(RankPlayersActivity::class.java.name, PlayerRanking(matchID, playersToRankAdapter.getAdapterItem(position).item.id, rating))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result ->
                        genericResponseApiSuccess(result)
                    }, { error ->
                        apiError(error)
                    }))
            // The carousel advances and the stars are re-enabled right away, without waiting for
            // the server reply. A failure only shows a toast.
            if (playersList.currentItem + 1 < playersToRankAdapter.adapterItemCount) {
                playersList.smoothScrollToPosition(playersList.currentItem + 1)
            }
            enableStars(true)
        }
    }

    private fun getPlayersForRanking() {
        progress.visibility = View.VISIBLE
        // The carousel stays hidden behind the progress view until the roster loads.
        changeScreenVisibility(false)
        // Where subscribeOn sits in the chain does not matter, so the request still runs on io and
        // the result arrives on the main thread, as in the other calls.
        disposables.add(rankingService.getAllPlayersForRanking_v3("RankingPlayerActivity", matchID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ result ->
                    getPlayersForRankingSuccess(result)
                }, { error ->
                    apiError(error)
                }))
    }

    private fun getPlayersForRankingSuccess(result: PlayersForRankingModel) {
        if (!result.isError) {
            progress?.visibility = View.GONE
            changeScreenVisibility(true)
            playersToRankAdapter.clear()
            val players = result.players
            // b is the index to scroll to: the first player with no stars. It stays 0 when every
            // player is rated or the list is empty, and then no scroll happens.
            var b = 0
            var found = false
            players.forEachIndexed { index, playerItem ->
                if (playerItem.stars == 0F && !found) {
                    found = true
                    // The +1 applies only if the index-4 row from an earlier load is still
                    // flagged. On a first load, needRemoveKeepRanking is false.
                    b = if (needRemoveKeepRanking) {
                        index + 1
                    } else {
                        index
                    }
                }
                playersToRankAdapter.add(PlayerListToRank(playerItem, false, false))
            }
            // The trailing row with a null player is always last, so it is shown after every
            // player.
            playersToRankAdapter.add(PlayerListToRank(null, false, true))
            // This applies only to non-organizers whose first unrated player is before index 4,
            // with at least 5 players. For example, with 7 players and the first unrated at index
            // 2, the count is 8 and b is 2, so the extra row lands at index 4.
            if (!isOrganizer && playersToRankAdapter.adapterItemCount > 5 && b < 4) {
                needRemoveKeepRanking = true
                playersToRankAdapter.add(4, PlayerListToRank(null, true, false))
            }
            // The scroll is delayed 400 ms on a Timer and posted to the UI thread. playersList?.
            // covers the view being gone by then.
            if (b > 0) {
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        timer.cancel()
                        runOnUiThread {
                            playersList?.smoothScrollToPosition(b)
                        }
                    }
                }, 400)
            }
        } else {
            // On an error result, the progress view stays up and the carousel stays hidden, so the
            // screen shows only the message.
            Toast.makeText(this, result.message, Toast.LENGTH_SHORT).show()
        }
    }

    private fun changeScreenVisibility(isVisible: Boolean) {
        if (isVisible) {
            playersList.visibility = View.VISIBLE
            mainLayout.visibility = View.VISIBLE
            // Non-organizers get organizerLayout as INVISIBLE, which keeps its space, while
            // noShowButton is removed from the layout.
            if (isOrganizer) {
                organizerLayout.visibility = View.VISIBLE
                noShowButton.visibility = View.VISIBLE
            } else {
                organizerLayout.visibility = View.INVISIBLE
                noShowButton.visibility = View.GONE
            }
        } else {
            playersList.visibility = View.GONE
            mainLayout.visibility = View.GONE
            organizerLayout.visibility = View.GONE
            noShowButton.visibility = View.GONE
        }
        // Showing or hiding the player screen always clears the keep-ranking and finish controls.
        // The two change*LayoutVisibility methods turn them back on for their rows.
        keepRankingGroup.visibility = View.GONE
        finishAndSave.visibility = View.GONE
    }

    private fun apiError(error: Throwable) {
        // Missing connectivity is reported with the offline message. Every other error is shown
        // with its own message.
        progress?.visibility = View.GONE
        if (error is UnknownHostException) {
            Toast.makeText(this, getString(R.string.offline), Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, error.localizedMessage, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Success bodies from all three write calls are ignored. Only errors reach the user.
     */
    private fun genericResponseApiSuccess(result: GenericResponse) {
    }

    private fun updatePlayerScore(userID: String) {
        // The SetScorePost carries the user id of the row and the activity's matchID.
        disposables.add(matchService.setScore(RankPlayersActivity::class.java.name, SetScorePost(userID, matchID, newGoalValue, newAssistValue, newSaveValue))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    genericResponseApiSuccess(result)
                }, { error ->
                    apiError(error)
                }))
    }

    private fun updateNoShowState(userID: String) {
        // The NoShow body holds only matchID and the user id.
        disposables.add(rankingService.setNoShow_v2(RankPlayersActivity::class.java.name, NoShow(matchID, userID))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    genericResponseApiSuccess(result)
                }, { error ->
                    apiError(error)
                }))
    }

    private fun changeKeepRankingLayoutVisibility() {
        // INVISIBLE hides the player controls but keeps their space in the layout.
        if (mainLayout.visibility == View.VISIBLE) {
            mainLayout.visibility = View.INVISIBLE
        }
        keepRankingGroup.visibility = View.VISIBLE
    }

    private fun changeRankingCompletedLayoutVisibility() {
        if (mainLayout.visibility == View.VISIBLE) {
            mainLayout.visibility = View.INVISIBLE
        }
        // Each view is only switched if it is currently VISIBLE, so a view that is already GONE
        // stays GONE.
        if (organizerLayout.visibility == View.VISIBLE) {
            organizerLayout.visibility = View.INVISIBLE
        }
        if (noShowButton.visibility == View.VISIBLE) {
            noShowButton.visibility = View.INVISIBLE
        }
        finishAndSave.visibility = View.VISIBLE
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // The toolbar's close icon runs the same send-and-count flow as the back key. Every menu
        // item is reported as handled.
        if (menuItem.itemId == android.R.id.home) {
            onBackPressed()
        }
        return true
    }

    private fun showDialogExit() {
        // Edits were already sent in onBackPressed before this dialog opens. The positive button
        // finishes without the analytics call.
        CustomDialog.Builder(this)
                .withStyle(CustomDialog.DialogStyle.INFORMATIVE)
                .withTitle(R.string.stopRankingTitle)
                .withMessage(R.string.stopRankingMessage)
                .withPositionButton(R.string.yes, R.color.dialogRed, object : CustomDialog.OnPositiveClickListener {
                    override fun onPositiveClicked(dialog: CustomDialog, inputText: String) {
                        supportFinishAfterTransition()
                    }
                })
                .withNegativeButton(R.string.Cancel, R.color.white, null)
                .show()
    }

    private fun showDialogThanksForVoting() {
        // The analytics event is recorded before finishing, on both the thanks path and the
        // keepRankingNo path.
        AnalyticsUtils2.matchRanking(this, this, matchID)
        supportFinishAfterTransition()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing detaches any request still in flight, so none of their callbacks touch views
        // after destruction.
        disposables.dispose()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        // These keys are the same ones read back in onCreate.
        outState?.putString(AppConstants.EXTRA_MATCH_ID, matchID)
        outState?.putBoolean("com.norvovia.app.presentation.ui.activity.MATCH_ORGANIZER", isOrganizer)
        super.onSaveInstanceState(outState)
    }

}

/*
 * Screen that edits one player's goals, assists, saves and no-show state for a match, then returns
 * the changes to the caller as an activity result. The player, the no-show flag at open, the match
 * id and the list position come from intent extras or, after recreation, from the saved bundle;
 * setupUI then fills the card and counters. A footer click picks the request chain: a changed
 * no-show toggle runs noShowAPI first, which either finishes with the no-show result or, when the
 * player is marked present again, continues into setScoreAPI. Scores are sent only when a counter
 * differs from the player's stored value. Both requests run on the io scheduler, return on the
 * main thread, and are held in one CompositeDisposable that onDestroy disposes.
 */
package com.norvovia.app.presentation.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.NoShowPlayerPost
import com.norvovia.app.data.model.PlayersItem
import com.norvovia.app.data.model.SetScorePost
import com.norvovia.app.data.store.remote.service.MatchService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_add_player_statistic.*
import java.io.Serializable
import java.net.UnknownHostException

class AddPlayerStatistic : CustomAppCompatActivity() {

    /**
     * Created on first use, which only happens from click handlers, so after onCreate has run.
     */
    private val matchService by lazy { MatchService.create(this) }

    /**
     * Stored goals, assists and saves of this player are the baseline that shouldCallSetScoreAPI
     * compares the counters against.
     */
    private var playerTrackMatch: PlayersItem? = null
    /**
     * No-show state at open; it is never updated later, and the footer compares it with the card's
     * toggle to detect a change.
     */
    private var isNoShow: Boolean = false
    /**
     * Passed back unchanged in every result Intent next to the changed values.
     */
    private var playerPositionTrackMatchList: Int? = null
    /**
     * Holds the subscriptions of both requests so onDestroy can drop their callbacks together.
     */
    private var mCompositeDisposable = CompositeDisposable()
    private var matchId: String? = null

    /**
     * Finishes without calling setResult, so back and close report RESULT_CANCELED. The transition
     * is overridden after finish so the screen slides down.
     */
    fun closeActivityWithAnimation() {
        finish()
        overridePendingTransition(R.anim.no_anim, R.anim.slide_out_down)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_add_player_statistic)

        setupToolbar()
        // The non-null assertion relies on setupToolbar having installed the action bar.
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_close_white)
        toolbar.setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0)

        setupListeners()

        // On restore the fields come from the saved bundle before setupUI() is called.
        if (savedInstanceState != null) {

            playerTrackMatch = savedInstanceState.getParcelable("com.norvovia.app.Utils.PLAYER")
            isNoShow = savedInstanceState.getBoolean("com.norvovia.app.Utils.NO_SHOW", false)
            matchId = savedInstanceState.getString("com.norvovia.app.Utils.MATCH_ID")
            // Bundle.getInt returns 0 when the key is absent, so a position that was null when
            // saved comes back as 0, not null.
            playerPositionTrackMatchList = savedInstanceState.getInt("com.norvovia.app.Utils.PLAYERS_PLAYER_POSITION_LIST")

            setupUI()
        } else setupIntentExtras()
    }

    override fun onDestroy() {
        super.onDestroy()
        mCompositeDisposable.dispose()
    }

    override fun onBackPressed() {
        closeActivityWithAnimation()
    }

    /**
     * Every menu item, including home, closes the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        closeActivityWithAnimation()
        return true
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        outState?.putParcelable("com.norvovia.app.Utils.PLAYER", playerTrackMatch)
        outState?.putBoolean("com.norvovia.app.Utils.NO_SHOW", isNoShow)
        outState?.putString("com.norvovia.app.Utils.MATCH_ID", matchId)
        // Stored only when non-null, because putInt needs a plain Int.
        if (playerPositionTrackMatchList != null)
            outState?.putInt("com.norvovia.app.Utils.PLAYERS_PLAYER_POSITION_LIST", playerPositionTrackMatchList!!)

        super.onSaveInstanceState(outState)
    }

    /**
     * Re-enables the footer and shows the form again; only UnknownHostException shows the offline
     * toast, and other errors show nothing.
     */
    private fun apiError(error: Throwable) {
        footer.isClickable = true
        if (error is UnknownHostException)
            Toast.makeText(this, getString(R.string.offline), Toast.LENGTH_SHORT).show()
        showLoading(false)
    }

    /**
     * Used for the no-show state: the counters are dimmed to half opacity and their buttons stop
     * reacting, but their values remain.
     */
    private fun disableButtons(disable: Boolean) {
        val alpha: Float

        if (disable) {
            addGoal.isClickable = false
            removeGoal.isClickable = false
            addAssist.isClickable = false
            removeAssist.isClickable = false
            addSave.isClickable = false
            removeSave.isClickable = false
            alpha = 0.5F
        } else {
            addGoal.isClickable = true
            removeGoal.isClickable = true
            addAssist.isClickable = true
            removeAssist.isClickable = true
            addSave.isClickable = true
            removeSave.isClickable = true
            alpha = 1F
        }

        addGoal.alpha = alpha
        removeGoal.alpha = alpha
        goalsValue.alpha = alpha
        goalsTitle.alpha = alpha

        addAssist.alpha = alpha
        removeAssist.alpha = alpha
        assistValue.alpha = alpha
        assistTitle.alpha = alpha

        addSave.alpha = alpha
        removeSave.alpha = alpha
        saveValue.alpha = alpha
        savesTitle.alpha = alpha
    }

    /**
     * callSetScore is true when the player is being marked present again, so the score request
     * must follow.
     */
    private fun noShowAPI(callSetScore: Boolean) {
        showLoading(true)

        mCompositeDisposable.add(
            matchService.noShowPlayer(
                AddPlayerStatistic::class.java.name,
                NoShowPlayerPost(playerTrackMatch?.id, matchId)
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response -> noShowAPISuccess(response, callSetScore) },
                    { error -> apiError(error) }
                )
        )
    }

    private fun noShowAPISuccess(
        response: GenericResponse,
        callSetScore: Boolean
    ) {
        if (!response.error) {
            // The loading view stays on here; setScoreAPI either sends the scores or finishes.
            if (callSetScore) {
                setScoreAPI(true)
            } else {
                // The key depends on the state at open, not on the toggle: a player who was
                // present gets NO_SHOW with the position, a former no-show gets SHOW plus the
                // team.
                val data = if (!isNoShow)
                    Intent().apply {
                        putExtra(
                            "com.norvovia.app.Utils.NO_SHOW",
                            playerPositionTrackMatchList as Serializable?
                        )
                    }
                else
                    Intent().apply {
                        putExtra(
                            "com.norvovia.app.Utils.SHOW",
                            playerPositionTrackMatchList as Serializable?
                        )
                        putExtra("com.norvovia.app.Utils.PLAYER_TEAM", playerTrackMatch?.team)
                    }

                setResult(Activity.RESULT_OK, data)

                finish()
            }

        } else {
            // The screen stays open so the user can press the footer again.
            showLoading(false)
            Toast.makeText(this, response.message.toString(), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * calledNoShowAPIBefore tells whether the no-show keys must be merged into the result.
     */
    private fun setScoreAPI(calledNoShowAPIBefore: Boolean) {
        showLoading(true)

        // When no statistic changed, the screen finishes and reports only a no-show change made
        // before; without one the caller receives RESULT_CANCELED.
        if (shouldCallSetScoreAPI()) {

            val goals: Int = goalsValue.text.toString().toInt()
            val assists: Int = assistValue.text.toString().toInt()
            val saves: Int = saveValue.text.toString().toInt()

            mCompositeDisposable.add(
                matchService.setScore(
                    AddPlayerStatistic::class.java.name, SetScorePost(
                        matchId = matchId,
                        playerID = playerTrackMatch?.id,
                        goals = goals,
                        assists = assists,
                        saves = saves
                    )
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { response -> setScoreAPISuccess(response, calledNoShowAPIBefore) },
                        { error -> apiError(error) }
                    )
            )

        } else {
            if (calledNoShowAPIBefore) setResult(Activity.RESULT_OK, putNoShowChange(Intent()))
            finish()
        }

    }

    /**
     * Adds the no-show change's keys to [data]; they match those set in noShowAPISuccess.
     */
    private fun putNoShowChange(data: Intent): Intent {
        if (!isNoShow) data.putExtra("com.norvovia.app.Utils.NO_SHOW", playerPositionTrackMatchList as Serializable?)
        else {
            data.putExtra("com.norvovia.app.Utils.SHOW", playerPositionTrackMatchList as Serializable?)
            data.putExtra("com.norvovia.app.Utils.PLAYER_TEAM", playerTrackMatch?.team)
        }
        return data
    }

    private fun setScoreAPISuccess(
        response: GenericResponse,
        calledNoShowAPIBefore: Boolean
    ) {
        // Re-enabled on any server response, because the plain score path turns the footer off
        // before calling setScoreAPI.
        footer.isClickable = true
        if (!response.error) {

            val goals: Int = goalsValue.text.toString().toInt()
            val assists: Int = assistValue.text.toString().toInt()
            val saves: Int = saveValue.text.toString().toInt()


            val data = Intent()
            // The result carries the new totals read from the counters, not the stored values of
            // the player.
            data.putExtra("com.norvovia.app.Utils.PLAYER_GOALS", goals)
            data.putExtra("com.norvovia.app.Utils.PLAYER_ASSISTS", assists)
            data.putExtra("com.norvovia.app.Utils.PLAYER_SAVES", saves)
            data.putExtra("com.norvovia.app.Utils.PLAYERS_PLAYER_POSITION_LIST", playerPositionTrackMatchList as Serializable?)
            // The no-show keys are added only when the toggle changed too.
            if (calledNoShowAPIBefore) putNoShowChange(data)
            setResult(Activity.RESULT_OK, data)

            finish()
        } else {
            showLoading(false)
            Toast.makeText(this, response.message.toString(), Toast.LENGTH_SHORT).show()
        }
    }

    private fun setupIntentExtras() {
        // Each field changes only when its extra is present, so a missing extra leaves the default
        // null or false.
        if (intent.hasExtra("com.norvovia.app.Utils.PLAYER")) playerTrackMatch = intent.getParcelableExtra("com.norvovia.app.Utils.PLAYER") as PlayersItem?
        if (intent.hasExtra("com.norvovia.app.Utils.NO_SHOW")) isNoShow = intent.getBooleanExtra("com.norvovia.app.Utils.NO_SHOW", false)
        if (intent.hasExtra("com.norvovia.app.Utils.MATCH_ID")) matchId = intent.getStringExtra("com.norvovia.app.Utils.MATCH_ID")
        if (intent.hasExtra("com.norvovia.app.Utils.PLAYERS_PLAYER_POSITION_LIST"))
            // The -1 default applies only when the key exists but getIntExtra cannot read it as an
            // Int.
            playerPositionTrackMatchList = intent.getIntExtra("com.norvovia.app.Utils.PLAYERS_PLAYER_POSITION_LIST", -1)

        setupUI()
    }

    private fun setupListeners() {
        //ADD goal listener
        addGoal.setOnClickListener {
            // The count rises by one up to AppConstants.MAX_GOALS; the assist and save buttons
            // below use their own caps.
            if (goalsValue.text.toString().toInt() < AppConstants.MAX_GOALS)
                goalsValue.text =
                    (goalsValue.text.toString().toInt() + 1).toString()
        }

        //REMOVE goal listener
        removeGoal.setOnClickListener {
            // The count never drops below zero; the other remove buttons keep the same floor.
            if (goalsValue.text.toString().toInt() >= 1)
                goalsValue.text =
                    (goalsValue.text.toString().toInt() - 1).toString()
        }

        //ADD assist listener
        addAssist.setOnClickListener {
            if (assistValue.text.toString().toInt() < AppConstants.MAX_ASSISTS)
                assistValue.text =
                    (assistValue.text.toString().toInt() + 1).toString()
        }

        //REMOVE assist listener
        removeAssist.setOnClickListener {
            if (assistValue.text.toString().toInt() >= 1)
                assistValue.text =
                    (assistValue.text.toString().toInt() - 1).toString()
        }

        //ADD save listener
        addSave.setOnClickListener {
            if (saveValue.text.toString().toInt() < AppConstants.MAX_SAVES)
                saveValue.text =
                    (saveValue.text.toString().toInt() + 1).toString()
        }

        //REMOVE save listener
        removeSave.setOnClickListener {
            if (saveValue.text.toString().toInt() >= 1)
                saveValue.text =
                    (saveValue.text.toString().toInt() - 1).toString()
        }

        // Toggling only changes the card and dims the counters; nothing is sent until the footer
        // is pressed.
        noShowButton.setOnClickListener {
            cardPlayerStatistic.toggleNoShow()
            disableButtons(cardPlayerStatistic.isNoShow())
        }

        footer.setOnClickListener {
            // Example: opened as present and toggled to no-show runs noShowAPI(false) and finishes
            // without sending scores; opened as no-show and toggled back runs noShowAPI(true) and
            // then setScoreAPI(true); an unchanged toggle goes straight to setScoreAPI(false).
            if (isNoShow != cardPlayerStatistic.isNoShow()) {
                if (!cardPlayerStatistic.isNoShow())
                    noShowAPI(true)
                else
                    noShowAPI(false)
            } else {
                // Blocks a second tap while the score request runs; apiError or setScoreAPISuccess
                // turns it back on.
                footer.isClickable = false
                setScoreAPI(false)
            }
        }
    }

    private fun setupUI() {

        cardPlayerStatistic.addFullName(playerTrackMatch?.fullName)
        cardPlayerStatistic.addPosition(
            AppConstants.translatePositionToShow(playerTrackMatch?.position, this)
        )
        cardPlayerStatistic.addLevel(playerTrackMatch?.level.toString())
        cardPlayerStatistic.addProfileImage(
            playerTrackMatch?.pictureHash,
            playerTrackMatch?.id,
            playerTrackMatch?.fullName,
            playerTrackMatch?.pictureFile
        )

        // The counters start from the stored values, so with no taps shouldCallSetScoreAPI returns
        // false.
        goalsValue.text = playerTrackMatch?.goals.toString()
        saveValue.text = playerTrackMatch?.saves.toString()
        assistValue.text = playerTrackMatch?.assists.toString()

        // Applied from the state at open; later taps change the card's state, not isNoShow.
        disableButtons(isNoShow)
        cardPlayerStatistic.isNoShow(isNoShow)
    }

    /**
     * Returns true at the first stat that differs, e.g. stored goals 2 with the counter at 3. A
     * stat the player lacks (null) is skipped, so changing only that counter never triggers a
     * send.
     */
    private fun shouldCallSetScoreAPI(): Boolean {
        val goals: Int = goalsValue.text.toString().toInt()
        val assists: Int = assistValue.text.toString().toInt()
        val saves: Int = saveValue.text.toString().toInt()

        if (playerTrackMatch?.goals != null)
            if (playerTrackMatch!!.goals != goals) return true

        if (playerTrackMatch?.assists != null)
            if (playerTrackMatch!!.assists != assists) return true

        if (playerTrackMatch?.saves != null)
            if (playerTrackMatch!!.saves != saves) return true

        return false
    }

    /**
     * While loading, the statistics group is GONE and the indicator shows; afterwards the
     * indicator turns INVISIBLE, keeping its layout space.
     */
    private fun showLoading(show: Boolean) {
        if (show) {
            pb_loading_indicator.visibility = View.VISIBLE
            groupStatistics.visibility = View.GONE
        } else {
            pb_loading_indicator.visibility = View.INVISIBLE
            groupStatistics.visibility = View.VISIBLE
        }
    }
}

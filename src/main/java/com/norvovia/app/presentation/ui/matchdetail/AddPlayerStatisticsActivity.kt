/*
 * Lets the user edit one player's goals, assists and saves for a match, and mark or unmark the
 * player as a no-show. The match id and player come from the Intent built by
 * provideStatisticsIntent on first creation, or from the saved-state bundle on recreation. The +/-
 * buttons change the player object in place. Save and no-show go through AddStatisticsViewModel,
 * and two observed LiveData streams drive the progress dialog, closing the screen and error
 * toasts. onCreate must assign matchID and player before initView, because the listeners,
 * observers and startCard all read them.
 */
package com.norvovia.app.presentation.ui.matchdetail

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.utils.DialogUtils
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.data.model.NoShowPlayerPost
import com.norvovia.app.data.model.SetScorePost
import com.norvovia.app.data.store.remote.dto.matchdetail.StaticPlayersItem
import com.norvovia.app.presentation.base.BaseActivity

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_add_player_statistics.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

class AddPlayerStatisticsActivity: BaseActivity() {

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var addStatisticsViewModel: AddStatisticsViewModel
    private lateinit var progressDialog: MaterialDialog

    private lateinit var matchID: String
    companion object {
        private const val INTENT_EXTRA_MATCH_ID = "INTENT_EXTRA_MATCH_ID"
        private const val INTENT_EXTRA_PLAYER = "INTENT_EXTRA_PLAYER"

        /**
         * The same two keys are used by onSaveInstanceState to store state and by onCreate to read
         * it back.
         */
        fun provideStatisticsIntent(context: Context, matchID: String, staticPlayersItem: StaticPlayersItem): Intent {
            val intent = Intent(context, AddPlayerStatisticsActivity::class.java)
            intent.putExtra(INTENT_EXTRA_MATCH_ID, matchID)
            intent.putExtra(INTENT_EXTRA_PLAYER, staticPlayersItem)
            return intent
        }
    }

    private lateinit var player: StaticPlayersItem
    /**
     * Set when matchID and player come from savedInstanceState. startCard then keeps the int
     * counters carried in the parcel instead of parsing the string fields again, so edits made
     * before recreation are kept.
     */
    private var restoredState = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_player_statistics)
        initDefaultToolbar()

        // Created before setupOrbservers registers the observers, which show and dismiss this
        // dialog on LOADING, SUCCESS and ERROR.
        progressDialog = DialogUtils.getLoadingDialog(getString(R.string.com_facebook_loading), this)
        addStatisticsViewModel = ViewModelProviders.of(this, viewModelFactory).get(AddStatisticsViewModel::class.java)

        // With FLAG_LAYOUT_NO_LIMITS the layout extends under the status bar, which is why the
        // appbar gets top padding equal to the status bar height below.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            AppConstants.setSystemBarTheme(this, true)
        }

        // Add the status bar's height to the appbar container
        val statusBarHeight = AppConstants.getStatusBarHeight(this)
        appBarLayout.setPadding(0, statusBarHeight, 0, 0)

        // Change the back arrow to close (X)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_white)

        // Setup the Title of the Activity
        toolbar?.title = getString(R.string.statisticScreenTitle)

        // A null bundle means first creation, so the values come from the launch Intent. Otherwise
        // they come from what onSaveInstanceState wrote.
        if (savedInstanceState == null) {
            setupIntentExtra()
        } else {
            matchID = savedInstanceState.getString(INTENT_EXTRA_MATCH_ID) as String
            player = savedInstanceState.getParcelable(INTENT_EXTRA_PLAYER) as StaticPlayersItem
            restoredState = true
        }

        // Runs only after both branches above have set matchID and player.
        initView()
    }

    private fun initView(){
        setupListeners()
        setupOrbservers()
        startCard()
    }

    /**
     * Shows the int counters, not the player's string fields.
     */
    private fun refreshLabels(){
        goalsValue.text = player.intGoals.toString()
        assistValue.text = player.intAssists.toString()
        savesValue.text = player.intSaves.toString()
    }

    private fun setupIntentExtra(){
        if (intent.hasExtra(INTENT_EXTRA_MATCH_ID)) {
            val id = intent.getStringExtra(INTENT_EXTRA_MATCH_ID)
            matchID = id
        }

        if(intent.hasExtra(INTENT_EXTRA_PLAYER)){
            val parcelPlayer = intent.getParcelableExtra(INTENT_EXTRA_PLAYER) as StaticPlayersItem
            player = parcelPlayer
        }
    }

    private fun setupListeners(){
        addGoals.setOnClickListener {
            // The counters are clamped: goals and assists stay within 0..15 and saves within
            // 0..30. For example, tapping add at 15 goals leaves 15, but the labels are still
            // redrawn.
            if(player.intGoals < 15){
                player.intGoals++
            }
            refreshLabels()
        }

        removeGoals.setOnClickListener {
            if(player.intGoals > 0){
                player.intGoals--
            }
            refreshLabels()
        }

        addAssists.setOnClickListener {
            if(player.intAssists < 15){
                player.intAssists++
            }
            refreshLabels()
        }

        removeAssists.setOnClickListener {
            if(player.intAssists > 0){
                player.intAssists--
            }
            refreshLabels()
        }

        addSaves.setOnClickListener {
            // Saves have a higher cap (30) than goals and assists (15).
            if(player.intSaves < 30){
                player.intSaves++
            }
            refreshLabels()
        }

        removeSaves.setOnClickListener {
            if(player.intSaves > 0){
                player.intSaves--
            }
            refreshLabels()
        }

        noShowButton.setOnClickListener {
            // The flag flips here, before the request, and flips back on ERROR. The button,
            // labels and card redraw only when toggleNoShowLiveData reports SUCCESS.
            player.isNoShow = !player.isNoShow
            addStatisticsViewModel.toggleUserNoShow(NoShowPlayerPost(player.id, matchID))
        }

        // Posts the counters exactly as they stand. When setScoreLiveData reports SUCCESS, the
        // observer closes the screen.
        saveStatistics.setOnClickListener {
            addStatisticsViewModel.setUserScore(SetScorePost(
                    player.id,
                    matchID,
                    player.intGoals,
                    player.intAssists,
                    player.intSaves)
            )
        }
    }

    private fun setupOrbservers(){
        // Each event is unwrapped through getContentIfNotHandled, and a null result skips the
        // whole handler.
        addStatisticsViewModel.setScoreLiveData.observe(this, Observer { event ->
            event?.getContentIfNotHandled()?.run {
                when (status) {
                    // On success the dialog is dismissed and the activity finishes with its exit
                    // transition.
                    Resource.Status.SUCCESS -> {progressDialog?.dismiss(); finishAfterTransition()}
                    Resource.Status.ERROR -> {progressDialog?.dismiss(); Toast.makeText(this@AddPlayerStatisticsActivity, error.toString(), Toast.LENGTH_LONG).show()}
                    Resource.Status.LOADING -> progressDialog?.show()
                }
            }
        })

        addStatisticsViewModel.toggleNoShowLiveData.observe(this, Observer { event ->
            event?.getContentIfNotHandled()?.run {
                when (status) {
                    Resource.Status.SUCCESS -> {progressDialog?.dismiss(); toggleNoShow()}
                    // ERROR undoes the flip made in the click listener. For example, false becomes
                    // true on click and goes back to false here. No repaint is needed because
                    // nothing was redrawn before SUCCESS.
                    Resource.Status.ERROR -> {progressDialog?.dismiss(); player.isNoShow = !player.isNoShow; Toast.makeText(this@AddPlayerStatisticsActivity, error.toString(), Toast.LENGTH_LONG).show()}
                    Resource.Status.LOADING -> progressDialog?.show()
                }
            }
        })
    }

    /**
     * This runs on every onCreate, recreation included; the int counters are rebuilt from the
     * player's string fields only on first creation.
     */
    private fun startCard(){
        // Load the initial statistics values from the player; missing values
        // (null, empty or "-") start at zero.
        if (!restoredState) {
            // The string is parsed into the counter. For example, "3" gives intGoals 3, while
            // null, "" or "-" give 0.
            if(player.goals.isNullOrEmpty() or (player.goals == "-")){
                player.intGoals = 0
            } else {
                player.intGoals = player.goals?.toInt() as Int
            }

            if(player.assists.isNullOrEmpty() or (player.assists == "-")){
                player.intAssists = 0
            } else {
                player.intAssists = player.assists?.toInt() as Int
            }

            if(player.saves.isNullOrEmpty() or (player.saves == "-")){
                player.intSaves = 0
            } else {
                player.intSaves = player.saves?.toInt() as Int
            }
        }

        profileCard.addPosition(player.position)

        if(player.nickname.isNullOrEmpty()){
            // When there is no nickname, the card shows the first name taken from fullName.
            profileCard.addNickname(AppConstants.getFirstName(player.fullName))
        } else {
            profileCard.addNickname(player.nickname)
        }

        profileCard.addProfileImage(player.pictureHash, player.id, player.fullName, player.pictureFile)
        // Applies the current no-show flag to the views when the screen starts or is recreated.
        toggleNoShow()
    }

    /**
     * Reads player.isNoShow and redraws the button, the overlay bar, the labels and the profile
     * card to match. It never changes the flag itself.
     */
    private fun toggleNoShow(){
        if(player.isNoShow){
            noShowButton.backgroundResource = R.drawable.statistic_noshow_background_button_pressed
            noShowButton.textColor = ContextCompat.getColor(this, R.color.colorBlack)
            disabledBar.visibility = View.VISIBLE
            // While the player is a no-show the labels show 0, but the counters are left
            // untouched, so unmarking brings them back through refreshLabels.
            goalsValue.text = "0"
            assistValue.text = "0"
            savesValue.text = "0"
        } else {
            noShowButton.backgroundResource = R.drawable.statistic_noshow_background_button_unpressed
            noShowButton.textColor = ContextCompat.getColor(this, R.color.white)
            disabledBar.visibility = View.GONE
            refreshLabels();
        }

        profileCard.setNoShow(player.isNoShow)
    }

    /**
     * Stores the player as currently edited, including the int counters and isNoShow, so onCreate
     * can restore them with restoredState set.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putString(INTENT_EXTRA_MATCH_ID, matchID)
        outState?.putParcelable(INTENT_EXTRA_PLAYER, player)
    }
}

/*
 * Lets the user choose which players of a match or group hold the organizer role. onCreate reads
 * the object id and type from the intent, then wires the adapter, the search and save listeners
 * and two observers before asking the view model for the players. When the players load, each
 * one's selected flag is seeded from isManager. The save button then sends the user ids of the
 * players whose flag is set in the list kept here. A successful save returns RESULT_OK and closes
 * the screen; errors show a toast and leave the screen open.
 */
package com.norvovia.app.presentation.ui.editmatch

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.utils.DialogUtils
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.data.store.remote.dto.matchdetail.AdminPlayersItem
import com.norvovia.app.presentation.base.BaseActivity
import com.norvovia.app.presentation.ui.editmatch.adapter.PlayersAdapter
import com.norvovia.app.presentation.ui.invite.adapter.PlayersListAdapterListener

import javax.inject.Inject

/**
 * Picks the co-organizers of a match (type 0) or the managers of a group (type 1) among its
 * players. A tap toggles a player; save sends every toggled-on player.
 */
class ChangeOrganizerActivity : BaseActivity(), PlayersListAdapterListener {

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var viewModel: ChangeOrganizerViewModel
    private lateinit var progressDialog: MaterialDialog
    private lateinit var playersAdapter: PlayersAdapter

    /**
     * Empty until the players load, so a save before that sends an empty id list.
     */
    private var players: List<AdminPlayersItem> = emptyList()
    /**
     * Empty when the intent carries no id. The value is passed unchanged to both the load and the
     * save call.
     */
    private var objectID = ""
    /**
     * Any value other than TYPE_GROUP is treated as a match, both when loading and when saving.
     */
    private var type = TYPE_MATCH

    companion object {
        private const val INTENT_EXTRA_ID = "INTENT_EXTRA_ID"
        private const val INTENT_EXTRA_TYPE = "INTENT_EXTRA_TYPE"
        const val TYPE_MATCH = 0
        const val TYPE_GROUP = 1

        /**
         * onCreate reads both extras back with the same keys, and a missing type falls back to
         * TYPE_MATCH.
         */
        fun provideEditMatchIntent(context: Context, id: String, type: Int): Intent {
            val intent = Intent(context, ChangeOrganizerActivity::class.java)
            intent.putExtra(INTENT_EXTRA_ID, id)
            intent.putExtra(INTENT_EXTRA_TYPE, type)
            return intent
        }
    }

    /**
     * The adapter has flipped the player's selection already.
     */
    override fun onImageClick(userID: String) {
    }

    private fun setupObservers() {
        viewModel.getPlayersLiveData.observe(this, Observer {
            it?.getContentIfNotHandled()?.let { resource ->
                when (resource.status) {
                    Resource.Status.LOADING -> progressDialog.show()
                    Resource.Status.SUCCESS -> {
                        progressDialog.dismiss()
                        // A player starts selected when they already organize.
                        players = resource.data.orEmpty()
                        // Using == true also leaves a player whose isManager is null unselected.
                        // For example, flags true, null, false become selected, unselected,
                        // unselected.
                        players.forEach { player -> player.selected = player.isManager == true }
                        playersAdapter.setList(players)
                        // The empty message follows the loaded list, not the search filter.
                        findViewById<AppCompatTextView>(R.id.emptyMessage).visibility = if (players.isEmpty()) View.VISIBLE else View.GONE
                    }
                    Resource.Status.ERROR -> {
                        progressDialog.dismiss()
                        resource.error?.let { error -> Toast.makeText(this, error, Toast.LENGTH_SHORT).show() }
                    }
                }
            }
        })

        viewModel.saveAdminsLiveData.observe(this, Observer {
            it?.getContentIfNotHandled()?.let { resource ->
                when (resource.status) {
                    Resource.Status.LOADING -> progressDialog.show()
                    Resource.Status.SUCCESS -> {
                        progressDialog.dismiss()
                        // RESULT_OK tells the caller the organizers were saved. On error the
                        // screen stays open so the user can try again.
                        setResult(RESULT_OK)
                        finishAfterTransition()
                    }
                    Resource.Status.ERROR -> {
                        progressDialog.dismiss()
                        resource.error?.let { error -> Toast.makeText(this, error, Toast.LENGTH_SHORT).show() }
                    }
                }
            }
        })
    }

    private fun setupListeners() {
        findViewById<AppCompatEditText>(R.id.searchBar).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // An empty search box restores the full list instead of filtering on an empty
                // string.
                if (s.isNullOrEmpty()) playersAdapter.clearFilter() else playersAdapter.filterList(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        findViewById<AppCompatTextView>(R.id.saveChanges).setOnClickListener {
            // Players without a userID are dropped. For example, three selected players, one of
            // them with a null userID, send two ids.
            val selected = ArrayList(players.filter { it.selected }.mapNotNull { it.userID })
            if (type == TYPE_GROUP) viewModel.saveAllGroupAdmins(selected, objectID) else viewModel.saveAllMatchAdmins(selected, objectID)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_organizer)
        initDefaultToolbar()

        // The window draws under the status bar, and the toolbar is padded by the status bar
        // height below so its content stays visible.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        // The system bar theme call is skipped below API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppConstants.setSystemBarTheme(this, false)
        }
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_black)
        findViewById<Toolbar>(R.id.toolbar).setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0)
        findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.changeOrganizerTitle)

        objectID = intent.getStringExtra(INTENT_EXTRA_ID) ?: ""
        type = intent.getIntExtra(INTENT_EXTRA_TYPE, TYPE_MATCH)

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(ChangeOrganizerViewModel::class.java)
        // Created before setupObservers, whose LOADING branches show this dialog.
        progressDialog = DialogUtils.getLoadingDialog(getString(R.string.com_facebook_loading), this)
        playersAdapter = PlayersAdapter(this, this)
        findViewById<RecyclerView>(R.id.playersList).adapter = playersAdapter

        // Both setup calls use viewModel and playersAdapter, so they must come after the
        // assignments above. The observers are attached before the load request below.
        setupListeners()
        setupObservers()
        if (type == TYPE_GROUP) viewModel.getAllPlayersForGroup(objectID) else viewModel.getAllPlayers(objectID)
    }
}

/*
 * Lets the user pick players to become admins of either a match or a group, then sends the chosen
 * ids to the server. The mode comes from comeFrom: the group value loads group members by groupId
 * and today's date, and any other value loads the match's players by matchId. The loaded list is
 * sorted with managers or organizers first, manual players are dropped, and the result is bound to
 * a mode-specific adapter whose listIdPlayersAdmin is later read by setNewAdmins. matchId,
 * comeFrom and groupId must be filled before loading, because both loads and the submit read them.
 * Every request toggles the same three views: loading indicator, logo and player container.
 */
package com.norvovia.app.presentation.ui.activity

import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.MenuItem
import android.view.View
import com.norvovia.app.R
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.GroupPlayersKotlin
import com.norvovia.app.data.model.InOutPlayers
import com.norvovia.app.data.model.UserGroup
import com.norvovia.app.data.store.remote.service.GenericService
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder
import com.norvovia.app.presentation.ui.adapter.SelectAnotherAdminAdapter
import com.norvovia.app.presentation.ui.adapter.SelectAnotherAdminGroupAdapter
import com.norvovia.app.presentation.ui.matchdetail.MatchDetailActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_matchdetail_select_another_admin.*
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Screen state is just three ids plus the adapter for the active mode. Only one adapter is ever
 * created per load, chosen by comeFrom.
 */
class SelectAnotherAdminActivity : CustomAppCompatActivity() {
    /**
     * Obtained in onCreate. The load methods use safe calls on it, so if it is null no request is
     * enqueued.
     */
    private var retrofit: RetrofitBuilder? = null
    /**
     * Set only by setupRecyclerView in match mode. It stays null until the match load succeeds,
     * which the click handler checks before submitting.
     */
    private var selectAnotherAdminAdapter: SelectAnotherAdminAdapter? = null
    /**
     * Group-mode counterpart of selectAnotherAdminAdapter, set only by setupRecyclerView2.
     */
    private var selectAnotherAdminGroupAdapter: SelectAnotherAdminGroupAdapter? = null
    /**
     * Empty string until filled from the intent or saved state. It is sent as objectID in match
     * mode.
     */
    private var matchId = ""
    /**
     * Only the exact group key string selects group mode. Any other value, including the empty
     * default, means match mode.
     */
    private var comeFrom = ""
    private var groupId = ""

    private val SCREEN_NAME_GA = "screen_admin_select"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_matchdetail_select_another_admin)
        retrofit = RetrofitBuilder.getInstance(this)


        setupToolbar()
        // A recreated activity reads the ids from saved state instead of the intent.
        // onSaveInstanceState writes only the keys the launching intent carried, so the restored
        // fields mirror the original extras, and absent keys keep their empty defaults.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("com.norvovia.app.Utils.MATCH_ID")) {
                matchId = savedInstanceState.getString("com.norvovia.app.Utils.MATCH_ID")
            }
            if (savedInstanceState.containsKey("comeFrom")) {
                comeFrom = savedInstanceState.getString("comeFrom")
            }
            if (savedInstanceState.containsKey("com.norvovia.app.Utils.GROUP_ID")) {
                groupId = savedInstanceState.getString("com.norvovia.app.Utils.GROUP_ID")
            }
        } else {
            setupIntentExtras()
        }

        // The listener is attached before any data arrives. A tap before loading finishes finds a
        // null adapter and only shows the snackbar.
        setupListeners()

        // Load the players of the group or of the match
        if (comeFrom == "com.norvovia.app.Utils.GROUP") {
            getGroupPlayersApi()
        } else {
            getInOutPlayers()
        }

        toolbar.setTitle(R.string.select_other_admin)

        AnalyticsUtils2.sendScreenViewGA(this@SelectAnotherAdminActivity, SCREEN_NAME_GA)

    }

    /**
     * Every item is reported as handled. Only the home button acts, closing the screen with the
     * shared-element transition if there is one.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            android.R.id.home -> {
                supportFinishAfterTransition()
                return true
            }

            else -> return true
        }

    }

    /**
     * Each id is saved only when the intent has the matching extra. A field filled from saved
     * state is re-saved on the next rotation because the same intent is still attached.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        val intent = intent
        if (intent.hasExtra("com.norvovia.app.Utils.MATCH_ID") && outState != null) {
            outState.putString("com.norvovia.app.Utils.MATCH_ID", matchId)

        }
        if (intent.hasExtra("comeFrom") && outState != null) {
            outState.putString("comeFrom", comeFrom)
        }
        if (intent.hasExtra("com.norvovia.app.Utils.GROUP_ID") && outState != null) {
            outState.putString("com.norvovia.app.Utils.GROUP_ID", groupId)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Loads the match's players. While in flight the indicator and logo show and the list is
     * hidden but keeps its space. Success swaps to the list, and a transport failure shows the
     * error text.
     */
    private fun getInOutPlayers() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            pb_loading_indicator.visibility = View.VISIBLE
            norvoviaLogo.visibility = View.VISIBLE
            linearPlayers.visibility = View.INVISIBLE
            val service = retrofit?.retrofit?.create(GenericService::class.java)
            val map = HashMap<String, String>()
            map["objectID"] = matchId

            // The body is a one-field JSON object. For example, matchId "m1" becomes
            // {"objectID":"m1"}.
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObject(map).toString())
            val call = service?.getInOutPlayers(SelectAnotherAdminActivity::class.java.name, body)
            // Retrofit on Android delivers these callbacks on the main thread, so the views can be
            // changed directly.
            call?.enqueue(object : Callback<InOutPlayers> {
                override fun onFailure(call: Call<InOutPlayers>, t: Throwable) {
                    Log.d("onFailure", t.toString())
                    pb_loading_indicator.visibility = View.INVISIBLE
                    tv_error_message_display.visibility = View.VISIBLE
                    linearPlayers.visibility = View.GONE
                }

                override fun onResponse(call: Call<InOutPlayers>, response: Response<InOutPlayers>) {
                    if (response.isSuccessful) {
                        try {
                            pb_loading_indicator.visibility = View.INVISIBLE
                            norvoviaLogo.visibility = View.INVISIBLE
                            linearPlayers.visibility = View.VISIBLE
                            // A null body makes !! throw. A null isManual inside setupRecyclerView
                            // also throws. Both land in the catch below after the views have
                            // already been switched to the list.
                            setupRecyclerView(response.body()!!.players)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        // Only a non-success response whose message is "Unauthorized" gets user
                        // feedback, through the invalid-token dialog path.
                        if (response.message().equals("Unauthorized", ignoreCase = true)) {
                            NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, getString(R.string.tokenInvalid), null, this@SelectAnotherAdminActivity)
                        }
                    }
                }
            })
        } else {
            // With no network, no request is made and the error text replaces the list.
            tv_error_message_display.visibility = View.VISIBLE
            norvoviaLogo.visibility = View.VISIBLE
            linearPlayers.visibility = View.GONE
        }
    }

    /**
     * Each missing extra leaves its field at the empty default. A missing comeFrom therefore falls
     * into match mode.
     */
    private fun setupIntentExtras() {
        val intent = intent
        if (intent.hasExtra("com.norvovia.app.Utils.MATCH_ID")) {
            matchId = intent.getStringExtra("com.norvovia.app.Utils.MATCH_ID")
        }
        if (intent.hasExtra("comeFrom")) {
            comeFrom = intent.getStringExtra("comeFrom")
        }
        if (intent.hasExtra("com.norvovia.app.Utils.GROUP_ID")) {
            groupId = intent.getStringExtra("com.norvovia.app.Utils.GROUP_ID")
        }

    }

    private fun setupListeners() {
        invitePlayers.setOnClickListener {
            if (comeFrom == "com.norvovia.app.Utils.GROUP") {
                // Submission is blocked when the adapter is missing or has no selected ids. An
                // empty selection is refused before any request is built.
                if (selectAnotherAdminGroupAdapter == null || (selectAnotherAdminGroupAdapter!!.listIdPlayersAdmin != null && selectAnotherAdminGroupAdapter!!.listIdPlayersAdmin.size == 0)) {
                    Snackbar.make(coordinatorSelectAdmin, R.string.error_no_admin, Snackbar.LENGTH_LONG).show()
                    return@setOnClickListener
                }

            } else {
                // Match
                if (selectAnotherAdminAdapter == null || (selectAnotherAdminAdapter!!.listIdPlayersAdmin != null && selectAnotherAdminAdapter!!.listIdPlayersAdmin.size == 0)) {
                    Snackbar.make(coordinatorSelectAdmin, R.string.error_no_admin, Snackbar.LENGTH_LONG).show()
                    return@setOnClickListener
                }
            }
            // This point is reached only when the active mode's adapter exists and its id list is
            // not empty. That guarantees the adapter !! dereference in setNewAdmins holds.
            setNewAdmins()
        }
    }

    /**
     * Sorting on !isManager puts managers first, because false orders before true. sortedWith is
     * stable, so players keep their server order within each half. For example, [A, B(manager), C]
     * becomes [B, A, C]. filterNot then removes manual players, and a null isManual throws through
     * !!.
     */
    private fun setupRecyclerView(response: List<InOutPlayers.Player>) {

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerPlayers.setLayoutManager(layoutManager)

        val managerList = response.sortedWith(compareBy { !it.isManager })

        val noManualPlayers = managerList.filterNot { it.isManual!! }

        selectAnotherAdminAdapter = SelectAnotherAdminAdapter(this, noManualPlayers)
        recyclerPlayers?.adapter = selectAnotherAdminAdapter

        // Each call adds a new divider decoration to the same RecyclerView. It is called once per
        // successful load.
        val dividerItemDecoration = DividerItemDecoration(recyclerPlayers?.context,
                DividerItemDecoration.VERTICAL)
        recyclerPlayers?.addItemDecoration(dividerItemDecoration)

        recyclerPlayers?.isNestedScrollingEnabled = false

    }


    /**
     * Group version of setupRecyclerView. The key is nullable, and compareBy orders null first.
     * Members with a null isOrganizer therefore come before organizers, who come before everyone
     * else. A null response gives the adapter a null list.
     */
    private fun setupRecyclerView2(response: List<UserGroup>?) {
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerPlayers.setLayoutManager(layoutManager)


        val managerList = response?.sortedWith(compareBy { it?.isOrganizer?.not() })
        val noManualPlayers = managerList?.let { it.filterNot { it?.isManual!! } }

        selectAnotherAdminGroupAdapter = SelectAnotherAdminGroupAdapter(this, noManualPlayers)
        recyclerPlayers?.adapter = selectAnotherAdminGroupAdapter

        val dividerItemDecoration = DividerItemDecoration(recyclerPlayers?.context,
                DividerItemDecoration.VERTICAL)
        recyclerPlayers?.addItemDecoration(dividerItemDecoration)

        recyclerPlayers?.isNestedScrollingEnabled = false

    }

    /**
     * Loads group members. The date uses the device's default time zone and locale, formatted as a
     * four-digit year, month and day joined by hyphens. The tag argument is MatchDetailActivity's
     * class name, not this activity's.
     */
    fun getGroupPlayersApi() {

        if (NetworkUtils.isNetworkAvailable(this)) {
            pb_loading_indicator.visibility = View.VISIBLE
            norvoviaLogo.visibility = View.VISIBLE
            linearPlayers.visibility = View.INVISIBLE
            val service = retrofit?.retrofit?.create(GenericService::class.java)

            val calendar = Calendar.getInstance()
            val format = SimpleDateFormat("yyyy-MM-dd")
            val date = format.format(calendar.time)

            val call = service?.groupPlayers(MatchDetailActivity::class.java.name, groupId, date)
            call?.enqueue(object : Callback<GroupPlayersKotlin> {
                override fun onFailure(call: Call<GroupPlayersKotlin>, t: Throwable) {
                    Log.d("onFailure", t.toString())
                    pb_loading_indicator.visibility = View.INVISIBLE
                    tv_error_message_display.visibility = View.VISIBLE
                    linearPlayers.visibility = View.GONE
                }

                override fun onResponse(call: Call<GroupPlayersKotlin>, response: Response<GroupPlayersKotlin>) {
                    if (response.isSuccessful) {
                        try {
                            pb_loading_indicator.visibility = View.INVISIBLE
                            norvoviaLogo.visibility = View.INVISIBLE
                            linearPlayers.visibility = View.VISIBLE
                            // A null body passes null through to setupRecyclerView2 instead of
                            // throwing here.
                            setupRecyclerView2(response.body()?.usersGroup)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        if (response.message().equals("Unauthorized", ignoreCase = true)) {
                            NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, getString(R.string.tokenInvalid), null, this@SelectAnotherAdminActivity)
                        }
                    }
                }
            })
        } else {
            tv_error_message_display.visibility = View.VISIBLE
            norvoviaLogo.visibility = View.VISIBLE
            linearPlayers.visibility = View.GONE
        }
    }

    /**
     * Submits the selection. The body holds two keys: playersId, the adapter's id list, and
     * objectID, groupId or matchId by mode. Android's JSONObject turns the list into a JSON array.
     * The endpoint is setGroupManagers or setMatchManagers, matching the same comeFrom test.
     */
    fun setNewAdmins() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            pb_loading_indicator.visibility = View.VISIBLE
            norvoviaLogo.visibility = View.VISIBLE
            linearPlayers.visibility = View.INVISIBLE
            // Unlike the loaders, this uses !!, so a null retrofit throws here instead of skipping
            // the request.
            val service = retrofit!!.retrofit.create(GenericService::class.java)
            val playersInvited = HashMap<String, Any>()
            var objectId = ""
            if (comeFrom == "com.norvovia.app.Utils.GROUP") {
                playersInvited["playersId"] = selectAnotherAdminGroupAdapter!!.listIdPlayersAdmin
                objectId = groupId
            } else {
                // Match
                playersInvited["playersId"] = selectAnotherAdminAdapter!!.listIdPlayersAdmin
                objectId = matchId
            }

            playersInvited["objectID"] = objectId

            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    JSONObject(playersInvited).toString())

            val call: Call<GenericResponse>
            if (comeFrom == "com.norvovia.app.Utils.GROUP") {
                call = service.setGroupManagers(SelectAnotherAdminActivity::class.java.name, body)
            } else {
                call = service.setMatchManagers(SelectAnotherAdminActivity::class.java.name, body)
            }
            call.enqueue(object : Callback<GenericResponse> {
                // A transport failure shows no message. It only restores the list so the same
                // selection can be sent again.
                override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
                    Log.d("onFailure", t.toString())
                    pb_loading_indicator.visibility = View.INVISIBLE
                    norvoviaLogo.visibility = View.INVISIBLE
                    linearPlayers.visibility = View.VISIBLE
                }

                override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
                    if (response.isSuccessful) {
                        try {
                            // Only a successful response closes the screen. Otherwise the list is
                            // shown again so the selection can be retried.
                            finish()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        // A rejected response restores the list as well. Only an "Unauthorized"
                        // message adds the invalid-token error.
                        pb_loading_indicator.visibility = View.INVISIBLE
                        norvoviaLogo.visibility = View.INVISIBLE
                        linearPlayers.visibility = View.VISIBLE
                        if (response.message().equals("Unauthorized", ignoreCase = true)) {
                            NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, getString(R.string.tokenInvalid), null, this@SelectAnotherAdminActivity)
                        }
                    }
                }
            })
        } else {
            // Offline at submit time, the error text replaces the list and the selection stays in
            // the adapter.
            tv_error_message_display.visibility = View.VISIBLE
            norvoviaLogo.visibility = View.VISIBLE
            linearPlayers.visibility = View.GONE
        }
    }

}

/*
 * Runs a player search shown as a dialog. Typed text waits two seconds after the last key, while
 * the keyboard action searches at once, and each new query rebuilds the list before asking for the
 * first page of players. The list holds two SearchResult rows and a players Header, then player
 * rows appended page by page, with the see-more row kept in footerAdapter. Tapping see-more raises
 * skip by take and asks for the next page; tapping a player's add button sends an add or remove
 * friend request, chosen by the player's current friend state, and flips that state on success.
 * Replies meant for an adapter that a newer search has replaced are dropped, and the no-result
 * message appears only after all three result sections report nothing.
 */
package com.norvovia.app.presentation.ui.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.location.Location
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.Toast

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.RemovePlayerPost
import com.norvovia.app.data.model.SearchUserModel
import com.norvovia.app.data.store.remote.service.GenericService
import com.norvovia.app.data.store.remote.service.ProfileService
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder
import com.norvovia.app.presentation.ui.activity.DetailProfileActivity
import com.norvovia.app.presentation.ui.activity.NavCentralActivity
import com.norvovia.app.presentation.ui.item.Header
import com.norvovia.app.presentation.ui.item.SearchPlayers
import com.norvovia.app.presentation.ui.item.SearchResult
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnSuccessListener
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook

import de.mrapp.android.dialog.ProgressDialog
import de.mrapp.android.util.ThreadUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.net.UnknownHostException
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.fragment_search.*

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Also serves as the TextWatcher for searchField; of the three callbacks, only afterTextChanged
 * does any work.
 */
class SearchFragment : DialogFragment(), TextWatcher {

    /**
     * Set in onResume from the last known location or the app defaults; rows read it only when
     * refreshRecyclerView builds them.
     */
    private var latLong: LatLng? = null
    private var fusedLocationClient: FusedLocationProviderClient? = null
    private var retrofitBuilder: RetrofitBuilder? = null
    /**
     * Offset of the next players page: 0 for a new search, raised by take on each see-more tap and
     * lowered again if that page fails.
     */
    private var skip: Int = 0
    /**
     * Replaced before each scheduling, because a cancelled Timer cannot schedule again.
     */
    private var timer = Timer()
    /**
     * Quiet time in ms after the last keystroke before a search runs.
     */
    private val DELAY = 2000L
    internal var isTyping = false

    private var fastAdapter: FastItemAdapter<IItem<*, *>> = FastItemAdapter()
    private var headerAdapter: ItemAdapter<IItem<*, *>> = ItemAdapter()
    private var footerAdapter: ItemAdapter<IItem<*, *>> = ItemAdapter()

    /**
     * Each flag is cleared when its section reports no result; resetErrorMessage sets all three
     * back for a new search.
     */
    private var hasResultOnMatch = true
    private var hasResultOnField = true
    private var hasResultOnPlayer = true
    /**
     * Page size sent with each player request; a page that returns this many users or more gets a
     * see-more row.
     */
    private val take = 20
    /**
     * Last query actually searched; new text equal to it, ignoring case, starts no new search.
     */
    var searchString = ""

    private val SCREEN_NAME_GA = "screen_search"
    private var hasLocationPermissionAndLocationIsEnabled: Boolean = false

    private val disposables = CompositeDisposable()

    /**
     * Built on first use, and it needs the fragment to be attached, since context is forced
     * non-null.
     */
    private val profileService: ProfileService by lazy {
        ProfileService.create(context!!)
    }

    /**
     * Sends the add request only when the network is available and otherwise does nothing. The
     * call runs on the io scheduler and is handled on the main thread, where apiResult marks the
     * player as a friend and swaps the icon. The subscription is kept in disposables, so it ends
     * with the view.
     */
    private fun addFriend(player: SearchUserModel.UsersFoundBean, addFriend: ImageView) {

        if (NetworkUtils.isNetworkAvailable(context)) {

            ProgressDialog.Builder(context!!).apply {
                setMessage(R.string.addingFriend)
                setProgressBarPosition(ProgressDialog.ProgressBarPosition.LEFT)
            }

            val className = DetailProfileActivity::class.java.name
            disposables.add(
                profileService.addFriendV2(className, RemovePlayerPost(null, player.userID))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ apiResult(it, true, addFriend, player) },
                        { apiError(it) })
            )
        }
    }

    /**
     * Only UnknownHostException shows the offline toast; any other error passes without feedback.
     */
    private fun apiError(error: Throwable) {
        if (error is UnknownHostException) {
            val text = getString(R.string.offline)
            val toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * Shared by add and remove; adding tells which request succeeded. On an error reply the
     * server's message is shown, and the player and the icon keep their state.
     */
    private fun apiResult(result: GenericResponse, adding: Boolean, addFriend: ImageView, player: SearchUserModel.UsersFoundBean) {
        if (!result.error) {
            // adding true shows the added icon, false restores the add icon. The player keeps the
            // new state, so the next tap on the same button sends the other request.
            player.setFriend(adding)
            addFriend.setImageResource(if (adding) R.drawable.friend_added_white else R.drawable.add_friend_white)
        } else {
            val text = result.message!!
            val toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * Cancelling the timer drops a pending search. The empty text then makes afterTextChanged do
     * nothing, and the list is rebuilt with no query, so the next search starts fresh.
     */
    private fun clearSearch() {
        timer.cancel()
        searchField.setText("")
        AppConstants.hideKeyboard(context, searchField)
        searchResult.removeAllViews()
        fastAdapter.clear()
        refreshRecyclerView(null)
        searchString = ""
    }

    /**
     * Rebuilds everything for each query. The new adapters make searchForPlayer ignore callbacks
     * that still hold the old fastAdapter, skip returns to 0 and the error flags reset. The
     * RecyclerView adapter is detached while the sub adapters are added, then set again.
     */
    fun refreshRecyclerView(searchString: String?) {
        resetErrorMessage()
        searchResult.removeAllViews()
        fastAdapter = FastItemAdapter()
        headerAdapter = ItemAdapter()
        footerAdapter = ItemAdapter()
        skip = 0
        searchResult.adapter = null
        // headerAdapter is never filled here, so the three rows added below sit at positions 0, 1
        // and 2; footerAdapter holds only the see-more row.
        fastAdapter.addAdapter(0, headerAdapter)
        fastAdapter.addAdapter(2, footerAdapter)
        searchResult.adapter = fastAdapter

        fastAdapter.add(
            SearchResult()
                .withActivity(activity)
                .withLatLong(latLong)
                .withIndicator(0)
                .withContext(context)
                .withSearchString(searchString)
                .withFragment(this)
                .withRetrofit(retrofitBuilder)
        )

        fastAdapter.add(
            SearchResult()
                .withActivity(activity)
                .withLatLong(latLong)
                .withIndicator(1)
                .withContext(context)
                .withSearchString(searchString)
                .withFragment(this)
                .withHasLocationPermissionAndLocationIsEnabled(hasLocationPermissionAndLocationIsEnabled)
                .withRetrofit(retrofitBuilder)
        )

        // This row sits at position 2, and noResultOnPlayer removes it by that position.
        fastAdapter.add(Header(getString(R.string.playersLabel), "", context).withIdentifier(3))

        // See-more tap: swaps the text for a spinner, drops the footer row and asks for the next
        // page, so skip 0 becomes 20, then 40.
        fastAdapter.withEventHook(object : ClickEventHook<IItem<*, *>>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return if (viewHolder is SearchPlayers.ViewHolder) {
                    viewHolder.seeMoreView
                } else null
            }

            override fun onClick(
                v: View,
                position: Int,
                fastAdapter: FastAdapter<IItem<*, *>>,
                item: IItem<*, *>
            ) {

                v.findViewById<View>(R.id.seeMoreText).visibility = View.GONE
                v.findViewById<View>(R.id.progress).visibility = View.VISIBLE
                footerAdapter.clear()
                skip += take

                // The synthetic view can be null once the view has been torn down.
                if (searchField != null) {
                    searchForPlayer(searchField.text.toString())
                }
            }
        })

        // Add-button tap: the bound player's isFriend picks remove or add, and the button's
        // ImageView is passed on so apiResult can change its icon.
        fastAdapter.withEventHook(object : ClickEventHook<IItem<*, *>>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return if (viewHolder is SearchPlayers.ViewHolder) {
                    viewHolder.addFriend
                } else null
            }

            override fun onClick(
                v: View,
                position: Int,
                fastAdapter: FastAdapter<IItem<*, *>>,
                item: IItem<*, *>
            ) {

                val searchPlayerViewHolder = item as SearchPlayers
                val player = searchPlayerViewHolder.player

                if (player.isFriend()) {
                    removeFriend(
                        searchPlayerViewHolder.player,
                        searchPlayerViewHolder.ViewHolder(v).addFriend
                    )
                } else {
                    addFriend(
                        searchPlayerViewHolder.player,
                        searchPlayerViewHolder.ViewHolder(v).addFriend
                    )
                }
            }
        })
    }

    /**
     * Mirror of addFriend using removeFriendV2; on success apiResult clears the friend flag and
     * restores the add icon.
     */
    private fun removeFriend(player: SearchUserModel.UsersFoundBean, addFriend: ImageView) {

        if (NetworkUtils.isNetworkAvailable(context)) {

            ProgressDialog.Builder(context!!).apply {
                setMessage(R.string.removingFriend)
                setProgressBarPosition(ProgressDialog.ProgressBarPosition.LEFT)
            }

            val className = DetailProfileActivity::class.java.name
            disposables.add(
                profileService.removeFriendV2(className, RemovePlayerPost(null, player.userID))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ apiResult(it, false, addFriend, player) },
                        { apiError(it) })
            )
        }
    }

    private fun setupListeners() {
        // Hides the keyboard before the host activity closes this fragment; the context has to be
        // a NavCentralActivity, or the cast throws.
        close.setOnClickListener {
            AppConstants.hideKeyboard(context, searchField)
            (context as NavCentralActivity).closeFragmentAndRestartStatusBar()
        }

        cancelSearch.setOnClickListener {
            clearSearch()
        }

        // Keyboard action searches at once: it cancels any pending search, skips blank text or a
        // repeat of searchString, and returns true so the action is consumed.
        searchField.setOnEditorActionListener { _, _, _ ->
            timer.cancel()
            AppConstants.hideKeyboard(context, searchField)
            if (searchField != null && !searchField.text.isNullOrBlank()) {
                if (!searchString.equals(searchField.text.toString(), ignoreCase = true)) {
                    refreshRecyclerView(searchField.text.toString())
                    searchForPlayer(searchField.text.toString())
                    searchString = searchField.text.toString()
                }
            }

            true
        }
    }

    private fun setupRecyclerView() {
        searchResult.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Keeps two off-screen row views cached, then builds the initial list with no query.
        searchResult.setItemViewCacheSize(2)
        refreshRecyclerView(null)
    }

    /**
     * Shows the message only when the match, field and player sections have all reported nothing.
     */
    private fun validateErrorLayout() {
        if (!hasResultOnMatch && !hasResultOnField && !hasResultOnPlayer) {
            showErrorMessage()
        }
    }

    /**
     * Empty text schedules nothing, so clearing the field never starts a search. Otherwise each
     * keystroke restarts the countdown: keys at 0 and 1500 ms run one search at 3500 ms.
     */
    override fun afterTextChanged(s: Editable) {
        if (s.toString().isNotEmpty()) {

            /***
             * Search only once the user has stopped typing for DELAY ms
             */
            if (!isTyping) isTyping = true

            timer.cancel()
            timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    // The task runs on the timer thread, so view work moves to the UI thread,
                    // where searchField is checked because the view may be gone by then.
                    ThreadUtil.runOnUiThread {
                        isTyping = false
                        if (s.isNotEmpty() && searchField != null) {

                            // Case-insensitive repeat check: typing "Ana" after a search for "ana"
                            // sends nothing.
                            if (!searchString.equals(searchField.text.toString(), ignoreCase = true)) {
                                refreshRecyclerView(s.toString())
                                searchString = s.toString()
                                searchForPlayer(searchField.text.toString())
                            }
                        }
                    }
                }
            },
                DELAY
            )
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    fun noResultOnField() {
        hasResultOnField = false
        validateErrorLayout()

    }

    fun noResultOnMatch() {
        hasResultOnMatch = false
        validateErrorLayout()
    }

    /**
     * With headerAdapter empty, position 2 is the players Header, which is removed when the first
     * page comes back empty.
     */
    fun noResultOnPlayer() {
        hasResultOnPlayer = false
        fastAdapter.remove(2)
        validateErrorLayout()
    }

    /**
     * Drops the dialog's title bar; the layout has its own actionBar view.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_search, container, false)

        // Retrofit holder used by searchForPlayer and handed to the SearchResult rows.
        retrofitBuilder = RetrofitBuilder.getInstance(context)

        return view
    }

    /**
     * Runs on every resume, so a change in permission or location settings is picked up. With
     * permission, the last known location arrives asynchronously, and a null location leaves
     * latLong as it was; without permission the app's default coordinates are used. Only rows
     * built after this see the new values. The lint warning is suppressed because the check goes
     * through AppConstants.
     */
    @SuppressLint("MissingPermission")
    override fun onResume() {
        super.onResume()

        if (AppConstants.hasLocationPermissionAndLocationIsEnabled(context)) {
            hasLocationPermissionAndLocationIsEnabled = true

            fusedLocationClient?.lastLocation?.addOnSuccessListener(activity!!,
                OnSuccessListener<Location> { location ->
                    if (location != null) {
                        latLong =
                            LatLng(location.latitude, location.longitude)
                    }
                })
        } else {

            AppConstants.DEFAULT_LATITUDE_DOUBLE.let { lat ->
                AppConstants.DEFAULT_LONGITUDE_DOUBLE.let { lng ->
                    latLong = LatLng(lat, lng)
                }
            }

            hasLocationPermissionAndLocationIsEnabled = false
        }
    }

    /**
     * Disposes pending friend requests, so their callbacks do not update views after the view is
     * destroyed.
     */
    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    /**
     * fusedLocationClient has to exist before onResume reads it. The action bar is padded down by
     * the status bar height, and the text watcher is attached before the list and the click
     * listeners are set up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.context?.let {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext())
        }

        actionBar.setPadding(0, AppConstants.getStatusBarHeight(context), 0, 0)

        searchField.addTextChangedListener(this)
        setupRecyclerView()
        setupListeners()
        AnalyticsUtils2.sendScreenViewGA(activity, SCREEN_NAME_GA)
    }

    /**
     * Called at the start of each rebuild: it hides the message, shows the list and treats every
     * section as having results again.
     */
    fun resetErrorMessage() {
        noResultFound.visibility = View.GONE
        searchResult.visibility = View.VISIBLE
        hasResultOnField = true
        hasResultOnPlayer = true
        hasResultOnMatch = true
    }

    /***
     * Searches players matching the given string, one page (skip/take) at a time
     */
    fun searchForPlayer(searchString: String) {

        // Reads skip and take when called, so a see-more tap must raise skip first. The body is
        // JSON such as {"SearchString":"ana","skip":20,"take":20}.
        var call: Call<SearchUserModel>? = null

        if (NetworkUtils.isNetworkAvailable(context)) {

            val apiInterface = retrofitBuilder?.getRetrofit()?.create(GenericService::class.java)

            val searchPlayer = HashMap<String, Any>()
            searchPlayer["SearchString"] = searchString
            searchPlayer["skip"] = skip
            searchPlayer["take"] = take

            val jsonObjectString = JSONObject(searchPlayer).toString()
            val requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonObjectString
            )

            apiInterface?.let {
                val className = SearchFragment::class.java.name
                call = apiInterface.searchUser(className, requestBody)
            }

            // Captured so a reply can tell whether refreshRecyclerView has since swapped in a new
            // adapter; stale replies return early.
            val requestAdapter = fastAdapter
            call?.enqueue(object : Callback<SearchUserModel> {
                override fun onFailure(call: Call<SearchUserModel>, t: Throwable) {
                    if (requestAdapter !== fastAdapter) return
                    // Network failures are logged; a failed next page restores the offset and the
                    // see-more row so it can be tried again.
                    Log.d("onFailure", t.toString())
                    apiError(t)
                    if (skip > 0) {
                        skip -= take
                        footerAdapter.clear()
                        footerAdapter.add(SearchPlayers(null, activity, SearchPlayers.MODE_SEEMORE, context))
                    }
                }

                override fun onResponse(
                    call: Call<SearchUserModel>,
                    response: Response<SearchUserModel>
                ) {

                    if (requestAdapter !== fastAdapter) return
                    if (response.isSuccessful) {
                        try {
                            val usersFound = response.body()?.usersFound


                            if (usersFound != null) {

                                // Rows are appended after those of earlier pages of the same
                                // search.
                                if (usersFound.size > 0) {
                                    for (bean in usersFound) {

                                        fastAdapter.add(
                                            SearchPlayers(
                                                bean,
                                                activity,
                                                SearchPlayers.MODE_LISTITEM,
                                                context
                                            )
                                        )
                                    }

                                    // A short page, such as 7 users when take is 20, adds no
                                    // footer, which ends paging.
                                    if (usersFound.size >= take) {
                                        footerAdapter.clear()
                                        // A row with a null player is the see-more footer; the
                                        // clear above keeps at most one.
                                        footerAdapter.add(
                                            SearchPlayers(
                                                null,
                                                activity,
                                                SearchPlayers.MODE_SEEMORE,
                                                context
                                            )
                                        )
                                    }
                                } else if (skip == 0) {
                                    // An empty first page counts as no players; an empty later
                                    // page just leaves no see-more row.
                                    noResultOnPlayer()
                                }
                            } else {
                                // A missing list is sent to the catch below, which only prints the
                                // stack trace.
                                throw NullPointerException()
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    } else {

                        // A failed reply shows the invalid-token error only when its status
                        // message is Unauthorized; any other failure shows nothing.
                        if (response.message().equals("Unauthorized", ignoreCase = true)) {
                            NetworkUtils.showConnectionError(
                                NetworkUtils.TYPE_INVALID_TOKEN,
                                getString(R.string.tokenInvalid),
                                null,
                                context
                            )
                        }
                    }
                }
            })

        } else {
            // With no network, the search is not sent and the offline connection error is shown.
            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, context)
        }
    }

    /**
     * The visibility check sets the text only once until resetErrorMessage hides it; the text is
     * the label followed by searchString in quotes.
     */
    fun showErrorMessage() {
        if (noResultFound.visibility != View.VISIBLE) {
            noResultFound.visibility = View.VISIBLE
            searchResult.visibility = View.GONE
            noResultFound.text = "${getString(R.string.noResultFound)}'$searchString'"
        }
    }

    companion object {
        /**
         * Gives the fragment an empty Bundle as its arguments.
         */
        fun newInstance(): SearchFragment = SearchFragment().apply {
            arguments = Bundle()
        }
    }
}

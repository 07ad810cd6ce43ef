/*
 * Shows a group's upcoming and past matches in two horizontal, snapping lists, and lets an
 * organizer start creating a one-off or recurring match for the group. The group model comes in as
 * a parcelable argument in onCreate, the Retrofit holder is fetched in onCreateView, and lists and
 * buttons are wired in onViewCreated. Each onResume requests next matches; a successful
 * next-matches response that changes the list rebuilds it and then requests previous matches,
 * which onResume also requests directly. Both response handlers share per-list first-call flags
 * and cached bodies to skip rebuilding unchanged data, and both finish by refreshing the
 * empty-state text.
 */
package com.norvovia.app.presentation.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.extension.requireView
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.model.GroupDetailModel
import com.norvovia.app.data.model.MyNextMatches
import com.norvovia.app.data.store.remote.service.GenericService
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder
import com.norvovia.app.presentation.ui.activity.DetailProfileActivity
import com.norvovia.app.presentation.ui.creatematchandgroup.CreateMatchOrGroupActivity
import com.norvovia.app.presentation.ui.item.ProfileMatches
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.wdullaer.materialdatetimepicker.GravitySnapHelper

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GroupMatchesFragment : Fragment() {
    /**
     * Read from the arguments in onCreate and may be null; the requests, click handlers and
     * enableRecurringButton all dereference it and its id with !!, so they throw for a fragment
     * built with a null model.
     */
    internal var groupDetail: GroupDetailModel? = null
    private var retrofit: RetrofitBuilder? = null

    /**
     * Both caches start as empty instances rather than null, so checkButtonAndTextVisibility can
     * read their matches before any response arrives; a successful response replaces them with its
     * body.
     */
    private var myNextMatches: MyNextMatches? = MyNextMatches()
    private var myPreviousMatches: MyNextMatches? = MyNextMatches()

    /**
     * Created once per fragment and attached to their RecyclerViews only inside the response
     * handlers, so a list has no adapter until its first rebuild on the current view.
     */
    internal var nextMatchesAdapter: FastItemAdapter<ProfileMatches> = FastItemAdapter()
    internal var previousMatchesAdapter: FastItemAdapter<ProfileMatches> = FastItemAdapter()

    /**
     * While a flag is true, the next successful response for that list is drawn even if it equals
     * the cached one; the handler then sets it to false and initVariables sets it back to true.
     */
    private var firstCallNextMatches = true
    private var firstCallPastMatches = true


    //region Private methods
    private fun checkButtonAndTextVisibility() {
        // An organizer and a plain member get different empty-state texts, and a null group falls
        // back to the organizer text; isOrganizer must be non-null whenever the group is set.
        if (groupDetail != null) {
            if (groupDetail!!.isOrganizer!!)
                requireView().findViewById<TextView>(R.id.matchesEmptyState).text = getString(R.string.matchesEmptyStateTextOrganizer)
            else
                requireView().findViewById<TextView>(R.id.matchesEmptyState).text = getString(R.string.matchesEmptyStateTextUser)
        } else {
            requireView().findViewById<TextView>(R.id.matchesEmptyState).text = getString(R.string.matchesEmptyStateTextOrganizer)
        }

        // The empty state hides if either list has at least one match and shows only when both are
        // null or empty; for example, 0 next and 3 previous matches leave it hidden.
        if (myNextMatches?.matches != null && !myNextMatches!!.matches!!.isEmpty()) {
            requireView().findViewById<TextView>(R.id.matchesEmptyState).visibility = View.GONE
        } else if (myPreviousMatches?.matches != null && !myPreviousMatches!!.matches!!.isEmpty()) {
            requireView().findViewById<TextView>(R.id.matchesEmptyState).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.matchesEmptyState).visibility = View.VISIBLE
        }
    }


    /**
     * Called from onViewCreated, so after the view is recreated the next responses rebuild and
     * reattach both lists even when their data has not changed since the old view.
     */
    private fun initVariables() {
        firstCallNextMatches = true
        firstCallPastMatches = true
    }

    /**
     * Both buttons log the same two analytics steps before opening match creation for this group
     * id, the recurring button passing 2 and the one-off button passing 1; the id is read at click
     * time.
     */
    private fun setupListeners() {
        // Create a recurring match

        requireView().findViewById<LinearLayout>(R.id.linearCreateRecurringMatch).setOnClickListener {
            AnalyticsUtils2.createMatchStep1(context, activity, "group")
            AnalyticsUtils2.createMatchStep2(context, activity, "recurrent")
            startActivity(CreateMatchOrGroupActivity.MATCH_TYPE.provideCreateMatchIntentForGroup(context!!, groupDetail!!.id!!, 2))
        }

        requireView().findViewById<LinearLayout>(R.id.linearCreateOneOffMatch).setOnClickListener {
            AnalyticsUtils2.createMatchStep1(context, activity, "group")
            AnalyticsUtils2.createMatchStep2(context, activity, "single")
            startActivity(CreateMatchOrGroupActivity.MATCH_TYPE.provideCreateMatchIntentForGroup(context!!, groupDetail!!.id!!, 1))
        }
    }

    /**
     * Both lists scroll horizontally and snap their items to the start edge; attaching the
     * adapters is left to the response handlers.
     */
    private fun setupRecyclerviews() {
        requireView().findViewById<RecyclerView>(R.id.nextMatchesList).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        GravitySnapHelper(Gravity.START).attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.nextMatchesList))
        nextMatchesAdapter.withSelectable(true)

        requireView().findViewById<RecyclerView>(R.id.previousMatchesList).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        GravitySnapHelper(Gravity.START).attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.previousMatchesList))
        previousMatchesAdapter.withSelectable(true)
    }

    private fun showNextMatch(show: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.linearNextMatch).visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun showPreviousMatches(show: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.previousMatches).visibility = if (show) View.VISIBLE else View.GONE
    }
    //endregion

    //region Public methods
    fun enableRecurringButton(enable: Boolean) {
        if (groupDetail!!.isOrganizer!!) {
            requireView().findViewById<LinearLayout>(R.id.linearCreateOneOffMatch).visibility = View.VISIBLE
            if (enable)
                requireView().findViewById<LinearLayout>(R.id.linearCreateRecurringMatch).visibility = View.VISIBLE
            else
                requireView().findViewById<LinearLayout>(R.id.linearCreateRecurringMatch).visibility = View.GONE
        } else {
            if (enable)
                requireView().findViewById<View>(R.id.linePreviousMatch).visibility = View.GONE
            requireView().findViewById<View>(R.id.lineBottomNextMatches).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.linearCreateOneOffMatch).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.linearCreateRecurringMatch).visibility = View.GONE
        }
        requireView().findViewById<LinearLayout>(R.id.mainLinear).visibility = View.VISIBLE
    }

    /**
     * Unlike getPreviousMatches, this does not check network availability first; when retrofit is
     * still null, callApi stays null and no request is sent.
     */
    fun getNextMatches() {
        val callApi: Call<MyNextMatches>?

        val locationEnabled = AppConstants.hasLocationPermissionAndLocationIsEnabled(context!!)
        // The body carries the group id plus coordinates: the current ones when location
        // permission is granted and location is enabled, otherwise the default ones.
        val MY_OBJECT_TYPE = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                JSONObject(mapOf<String, Any>
                (

                        "objectID" to groupDetail!!.id!!, "lat" to if (locationEnabled) AppConstants.CURRENT_LATITUDE_DOUBLE else AppConstants.DEFAULT_LATITUDE_DOUBLE,
                        "lon" to if (locationEnabled) AppConstants.CURRENT_LONGITUDE_DOUBLE else AppConstants.DEFAULT_LONGITUDE_DOUBLE)
                ).toString())

        // The first argument is the fully qualified class name of DetailProfileActivity, passed as
        // a string.
        callApi = retrofit?.retrofit?.create(GenericService::class.java)?.groupNextMatchesV3(DetailProfileActivity::class.java.name, MY_OBJECT_TYPE)

        callApi?.enqueue(object : Callback<MyNextMatches> {
            override fun onFailure(call: Call<MyNextMatches>, t: Throwable) {
                // Log error here since request failed

                Log.d("onFailure", t.toString())
            }

            // A non-success response shows the invalid-token error only when its message equals
            // "Unauthorized", ignoring case; other failures are dropped silently. A null body
            // shows a generic toast and an error flag of true shows the server's message; a null
            // error flag throws instead and is caught below without a toast.
            override fun onResponse(call: Call<MyNextMatches>, response: Response<MyNextMatches>) {
                if (response.isSuccessful) {
                    try {
                        if (response.body() == null || response.body()!!.error!!) {
                            Toast.makeText(context, if (response.body() == null) getString(R.string.somenthingWentWrong) else response.body()!!.message, Toast.LENGTH_SHORT).show()
                        } else {
                            // Proceeds on the first call or when the returned list is not equal to
                            // the cached one; for example, a second resume returning the same list
                            // skips the rebuild and also skips the chained previous-matches
                            // request.
                            if (!(!firstCallNextMatches && myNextMatches?.matches == response.body()!!.matches)) {
                                myNextMatches = response.body()
                                firstCallNextMatches = false
                                requireView().findViewById<RecyclerView>(R.id.nextMatchesList).adapter = nextMatchesAdapter
                                // Clearing before adding keeps a repeated refresh from showing the
                                // matches twice.
                                nextMatchesAdapter.clear()
                                // A null matches list throws here, after the cache and flag were
                                // already updated, and the exception is caught and printed below.
                                if (myNextMatches?.matches!!.size > 0) {
                                    for (match in myNextMatches?.matches
                                            ?: throw NullPointerException()) {
                                        nextMatchesAdapter.add(ProfileMatches(match, activity, context, retrofit))
                                    }

                                    // Lets the enclosing scrolling container handle vertical
                                    // scrolling while this horizontal list is touched.
                                    requireView().findViewById<RecyclerView>(R.id.nextMatchesList).isNestedScrollingEnabled = false
                                    showNextMatch(true)
                                } else
                                    showNextMatch(false)
                                checkButtonAndTextVisibility()

                                // After a resume that changes the next matches, previous matches
                                // are therefore requested both from here and from onResume.
                                getPreviousMatches()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else if (response.message().equals("Unauthorized", ignoreCase = true)) {
                    NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, getString(R.string.tokenInvalid), null, context)
                }
            }
        })
    }

    fun getPreviousMatches() {
        // With no network available the method does nothing, leaving the previous list and the
        // empty state as they were.
        if (NetworkUtils.isNetworkAvailable(context)) {
            val callApi: Call<MyNextMatches>?

            val locationEnabled = AppConstants.hasLocationPermissionAndLocationIsEnabled(context!!)
            // Builds the same id-plus-coordinates body as getNextMatches, with the same fallback
            // to the default coordinates.
            callApi = retrofit?.retrofit?.create(GenericService::class.java)?.groupPreviousMatchesV2(DetailProfileActivity::class.java.name, RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    JSONObject(
                            mapOf<String, Any>(
                                    "objectID" to groupDetail!!.id!!, "lat" to if (locationEnabled) AppConstants.CURRENT_LATITUDE_DOUBLE else AppConstants.DEFAULT_LATITUDE_DOUBLE,
                                    "lon" to if (locationEnabled) AppConstants.CURRENT_LONGITUDE_DOUBLE else AppConstants.DEFAULT_LONGITUDE_DOUBLE)).toString()))

            callApi?.enqueue(object : Callback<MyNextMatches> {
                override fun onFailure(call: Call<MyNextMatches>, t: Throwable) {
                    // Log error here since request failed
                    Log.d("onFailure", t.toString())
                }

                // Error handling matches the next-matches handler: an unauthorized message shows
                // the invalid-token error, and a null body or error flag shows a toast.
                override fun onResponse(call: Call<MyNextMatches>, response: Response<MyNextMatches>) {
                    if (response.isSuccessful) {
                        try {
                            if (response.body() == null || response.body()!!.error!!) {
                                Toast.makeText(context, if (response.body() == null) getString(R.string.somenthingWentWrong) else response.body()!!.message, Toast.LENGTH_SHORT).show()
                            } else {
                                // The same first-call-or-changed guard as for next matches, kept
                                // with its own flag and cache so the two lists refresh
                                // independently.
                                if (!(!firstCallPastMatches && myPreviousMatches?.matches == response.body()!!.matches)) {
                                    myPreviousMatches = response.body()
                                    requireView().findViewById<RecyclerView>(R.id.previousMatchesList).adapter = previousMatchesAdapter
                                    previousMatchesAdapter.clear()
                                    firstCallPastMatches = false
                                    // As in the next-matches handler, a null matches list throws
                                    // here after the cache and flag are set, and the catch below
                                    // prints it.
                                    if (myPreviousMatches?.matches!!.size > 0) {
                                        for (match in myPreviousMatches?.matches
                                                ?: throw NullPointerException()) {
                                            previousMatchesAdapter.add(ProfileMatches(match, activity, context, retrofit))
                                        }
                                        showPreviousMatches(true)
                                        requireView().findViewById<RecyclerView>(R.id.previousMatchesList).isNestedScrollingEnabled = false
                                    } else
                                        showPreviousMatches(false)
                                    // Refreshed after every rebuild because hiding the empty state
                                    // depends on both lists.
                                    checkButtonAndTextVisibility()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else if (response.message().equals("Unauthorized", ignoreCase = true)) {
                        NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, getString(R.string.tokenInvalid), null, context)
                    }
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one written in newInstance; without arguments the group stays
        // null.
        groupDetail = arguments?.getParcelable("com.norvovia.app.Utils.GROUP_DETAILS")
    }

    companion object {
        /**
         * Accepts a null group and stores it under the same key onCreate reads.
         */
        fun newInstance(groupDetails: GroupDetailModel?): GroupMatchesFragment {
            val fragment = GroupMatchesFragment()
            val bundle = Bundle()
            bundle.putParcelable("com.norvovia.app.Utils.GROUP_DETAILS", groupDetails)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_group_matches, container, false)
        // The Retrofit holder is set only here, so any request issued before the view exists finds
        // it null and sends nothing.
        retrofit = RetrofitBuilder.getInstance(context)

        return view
    }

    override fun onResume() {
        super.onResume()
        // Runs after onViewCreated, so the RecyclerViews and click handlers exist before either
        // request is issued.
        getNextMatches()
        getPreviousMatches()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Lists are configured before the flags are reset; neither step depends on the group
        // model, unlike the click handlers, which read the group id only when tapped.
        setupRecyclerviews()
        setupListeners()
        initVariables()
        // A page attached after the group's answer (the activity found no page to tell then) shows itself.
        groupDetail?.hasrecurrent?.let { enableRecurringButton(!it) }
    }
    //endregion
}

/*
 * Shows three lists on one tab of a paged screen: match suggestions, the user's next matches and
 * past matches. Each list is filled from a MatchService call made through RxJava on an IO thread
 * and delivered on the main thread. Fetches start from setUserVisibleHint, onResume or
 * pull-to-refresh, and each success handler clears and refills its FastItemAdapter and toggles the
 * loader, list, title and empty-state views. Location state is tracked in hasLocationEnabled; when
 * it flips, the three backups are nulled so the next responses redraw even if unchanged. The
 * filter model set by FilterActivity is sent only with the suggestions request, and four filter
 * views swap visibility to match its filtered flag.
 */
package com.norvovia.app.presentation.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.tools.GPSTracker
import com.norvovia.app.common.utils.AnalyticsUtils
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.data.model.FilterModel
import com.norvovia.app.data.model.LatLongPost
import com.norvovia.app.data.model.MyNextMatches
import com.norvovia.app.data.store.remote.service.MatchService
import com.norvovia.app.presentation.ui.activity.NavCentralActivity
import com.norvovia.app.presentation.ui.creatematchandgroup.CreateMatchOrGroupActivity
import com.norvovia.app.presentation.ui.item.ProfileMatches
import com.norvovia.app.presentation.ui.navcentral.FilterActivity
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter

import dagger.android.support.DaggerFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.net.UnknownHostException

import javax.inject.Inject

class NavCentralMatchesFragment : DaggerFragment() {

    /**
     * Dagger fills this through DaggerFragment's injection when the fragment attaches, before
     * onViewCreated first reads it.
     */
    @Inject lateinit var gpsTracker : GPSTracker

    private lateinit var filterData: FilterModel

    /**
     * viewCreated guards the fetches in setUserVisibleHint, which a pager can call before the view
     * exists. firstCallAlreadySeted becomes true on the first visible hint even then, and onResume
     * needs it and visibleToUsers before it fetches anything.
     */
    private var viewCreated : Boolean = false
    private var firstCallAlreadySeted: Boolean = false
    private var visibleToUsers = false
    /**
     * Null until onViewCreated or the first visible hint, so the first comparison in
     * setUserVisibleHint treats any non-null result as a change and clears the backups.
     */
    private var hasLocationEnabled : Boolean? = null

    private val CHECK_PERMISSIONS_RESULT = 782
    /**
     * Reassigned in setupRecyclerViews each time a view is created, which is why these are var.
     */
    private var suggestionAdapter : FastItemAdapter<ProfileMatches> = FastItemAdapter()
    private var nextMatchesAdapters : FastItemAdapter<ProfileMatches> = FastItemAdapter()
    private var pastMatchesAdapter : FastItemAdapter<ProfileMatches> = FastItemAdapter()

    /**
     * Lazy, so the first fetch builds the service; context!! throws if that first use happens
     * while the fragment is detached.
     */
    private val matchService by lazy { MatchService.create(this.context!!) }
    private val disposables = CompositeDisposable()

    /**
     * Last accepted response per list. getMyMatchesSuccess and getPastMatchesSuccess skip
     * redrawing when the new matches list equals the backup's, and a null backup forces the next
     * response to redraw.
     */
    private var suggestionsBackup: MyNextMatches? = MyNextMatches()
    private var nextMatchesBackup: MyNextMatches? = MyNextMatches()
    private var pastMatchesBackup: MyNextMatches? = MyNextMatches()

    companion object {
        fun newInstance(): NavCentralMatchesFragment {
            return NavCentralMatchesFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_navcentral_matches, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // onDestroyView only clears the requests, so the container stays usable when the view is
        // recreated. A disposed CompositeDisposable disposes anything added to it later right
        // away.
        disposables.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCreated = false
        // Clearing drops pending requests, so their success handlers, which all call view!!, never
        // run against a destroyed view.
        disposables.clear()
    }

    /**
     * On a visible hint this rechecks location state, and if the view exists it logs the tab
     * opening and refetches all three lists; an invisible hint only records visibility.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            // Checks permission and location together; a change since the last check means the
            // shown lists were fetched under the other state, so all backups are dropped.
            val hasPermission = AppConstants.hasLocationPermissionAndLocationIsEnabled(context)
            if (hasPermission != hasLocationEnabled) {
                hasLocationEnabled = hasPermission

                nextMatchesBackup = null
                suggestionsBackup = null
                pastMatchesBackup = null
            }

            if (viewCreated) {
                AnalyticsUtils2.openMatchTab(this.context, this.activity)

                // The spinner appears only from the second visible hint on. Example: the first
                // hint with the view ready fetches without a spinner, the flag becomes true below,
                // and the next hint shows the spinner while the three requests run.
                if (firstCallAlreadySeted) {
                    enableSwipeRefresh(true)
                }

                getSuggestions()
                getMyMatches()
                getPastMatches()
            }

            // Set even when the view is not ready yet, so onResume can run the first load once the
            // view exists.
            firstCallAlreadySeted = true
        }

        // Kept for onResume, which fetches only while this tab is visible.
        visibleToUsers = isVisibleToUser
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Computes the same permission-and-location state as onResume, so onResume's comparison
        // only fires on a real change.
        viewCreated = true
        gpsTracker.deviceLocation
        hasLocationEnabled = if (gpsTracker.hasPermissionGranted(this.context)) {
            gpsTracker.canGetLocation()
        } else {
            false
        }

        // A new default filter for each view, so a filter chosen before the view was destroyed is
        // not carried over.
        filterData = FilterModel()

        setupRecyclerViews()

        // The text button and the image beside it send the same analytics events and open the
        // match-creation screen.
        this.view!!.findViewById<AppCompatButton>(R.id.newMatch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AnalyticsUtils2.createMatchMain(this@NavCentralMatchesFragment.context, this@NavCentralMatchesFragment.activity)
                AnalyticsUtils.interactedWithMainScreenButton(this@NavCentralMatchesFragment.context, this@NavCentralMatchesFragment.activity, "new_match")
                AnalyticsUtils2.createMatchStep1(this@NavCentralMatchesFragment.context, this@NavCentralMatchesFragment.activity, "main")
                startActivity(CreateMatchOrGroupActivity.MATCH_TYPE.provideCreateMatchIntentForSelector(this@NavCentralMatchesFragment.context!!))
            }
        })

        this.view!!.findViewById<ImageView>(R.id.newMatchImage).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                AnalyticsUtils2.createMatchMain(this@NavCentralMatchesFragment.context, this@NavCentralMatchesFragment.activity)
                AnalyticsUtils.interactedWithMainScreenButton(this@NavCentralMatchesFragment.context, this@NavCentralMatchesFragment.activity, "new_match")
                AnalyticsUtils2.createMatchStep1(this@NavCentralMatchesFragment.context, this@NavCentralMatchesFragment.activity, "main")
                startActivity(CreateMatchOrGroupActivity.MATCH_TYPE.provideCreateMatchIntentForSelector(this@NavCentralMatchesFragment.context!!))
            }
        })

        val swipeRefresh = this.view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        swipeRefresh?.setColorSchemeResources(R.color.colorPrimaryOld)
        // A pull refetches all three lists; each success handler and apiError turn the spinner off
        // through enableSwipeRefresh(false).
        swipeRefresh?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getSuggestions()
                getMyMatches()
                getPastMatches()
            }
        })

        // Three views open the same filter screen; which of them is visible depends on the
        // filtered state applied in getSuggestions, onActivityResult and the clear handler.
        this.view!!.findViewById<AppCompatButton>(R.id.applyFilter).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                openFilterScreen()
            }
        })

        this.view!!.findViewById<ImageView>(R.id.applyFilterImage).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                openFilterScreen()
            }
        })

        this.view!!.findViewById<AppCompatButton>(R.id.filterApplied).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                openFilterScreen()
            }
        })

        this.view!!.findViewById<ImageView>(R.id.clearFilter).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Resets the shared model, swaps the buttons back, then refetches only
                // suggestions, the one request that sends filterData.
                filterData.resetModel()
                val rootView = this@NavCentralMatchesFragment.view!!
                rootView.findViewById<AppCompatButton>(R.id.filterApplied).visibility = View.GONE
                this@NavCentralMatchesFragment.view!!.findViewById<ImageView>(R.id.clearFilter).visibility = View.GONE
                this@NavCentralMatchesFragment.view!!.findViewById<AppCompatButton>(R.id.applyFilter).visibility = View.VISIBLE
                this@NavCentralMatchesFragment.view!!.findViewById<ImageView>(R.id.applyFilterImage).visibility = View.VISIBLE
                getSuggestions()
            }
        })
    }

    /**
     * Builds fresh adapters for the new RecyclerViews on each view creation. Backups are nulled so
     * the first responses fill these empty adapters; otherwise an unchanged list would equal the
     * old backup and leave them empty.
     */
    private fun setupRecyclerViews() {
        suggestionAdapter = FastItemAdapter()
        nextMatchesAdapters = FastItemAdapter()
        pastMatchesAdapter = FastItemAdapter()

        // Stable ids are set before the adapters are attached, since RecyclerView.Adapter throws
        // if this changes while observers are registered.
        suggestionAdapter.setHasStableIds(true)
        nextMatchesAdapters.setHasStableIds(true)
        pastMatchesAdapter.setHasStableIds(true)

        view!!.findViewById<RecyclerView>(R.id.suggestionsList).adapter = suggestionAdapter
        view!!.findViewById<RecyclerView>(R.id.nextMatchesList).adapter = nextMatchesAdapters
        view!!.findViewById<RecyclerView>(R.id.pastMatchesList).adapter = pastMatchesAdapter

        suggestionsBackup = null
        nextMatchesBackup = null
        pastMatchesBackup = null
    }

    override fun onResume() {
        super.onResume()

        // Fetches only for a logged-in user whose tab is visible and has had its first visible
        // hint. Example: coming back from system settings with location just enabled flips the
        // state, stores the new coordinates in the AppConstants fields that getMyMatches and
        // getPastMatches fall back on, and clears the backups.
        if (AppConstants.hasUserLogged(this.context) && firstCallAlreadySeted && visibleToUsers) {
            gpsTracker.deviceLocation
            val newHasLocationEnabled = if (gpsTracker.hasPermissionGranted(this.context)) {
                gpsTracker.canGetLocation()
            } else {
                false
            }

            if (newHasLocationEnabled != hasLocationEnabled) {
                hasLocationEnabled = newHasLocationEnabled
                AppConstants.CURRENT_LATITUDE_DOUBLE = gpsTracker.getLatitude()
                AppConstants.CURRENT_LONGITUDE_DOUBLE = gpsTracker.getLongitude()
                nextMatchesBackup = null
                suggestionsBackup = null
                pastMatchesBackup = null
            }

            enableSwipeRefresh(true)
            getSuggestions()
            getMyMatches()
            getPastMatches()
        }
    }

    /**
     * With permission and an available location, the filter views are first synced to
     * filterData.filtered and the request carries the whole filter model. Otherwise no request is
     * made and the placeholder path below runs.
     */
    private fun getSuggestions() {
        gpsTracker.deviceLocation
        if (gpsTracker.hasPermissionGranted(this.context) && gpsTracker.canGetLocation()) {
            if (filterData.filtered) {
                view!!.findViewById<AppCompatButton>(R.id.filterApplied).visibility = View.VISIBLE
                view!!.findViewById<ImageView>(R.id.clearFilter).visibility = View.VISIBLE
                view!!.findViewById<AppCompatButton>(R.id.applyFilter).visibility = View.GONE
                view!!.findViewById<ImageView>(R.id.applyFilterImage).visibility = View.GONE
            } else {
                view!!.findViewById<AppCompatButton>(R.id.filterApplied).visibility = View.GONE
                view!!.findViewById<ImageView>(R.id.clearFilter).visibility = View.GONE
                view!!.findViewById<AppCompatButton>(R.id.applyFilter).visibility = View.VISIBLE
                view!!.findViewById<ImageView>(R.id.applyFilterImage).visibility = View.VISIBLE
            }

            // Requests run on the IO scheduler and results arrive on the main thread, because the
            // handlers change views.
            disposables.add(matchService.getMySuggestions(NavCentralActivity::class.java.name, filterData)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { result -> getSuggestionSuccess(result) },
                            { error -> apiError(error) }
                    ))
        } else {
            // Without location access, show a single placeholder item instead of suggestions
            suggestionAdapter.clear()
            suggestionsBackup = null

            view!!.findViewById<ProgressBar>(R.id.suggestionsLoader)?.visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.suggestionsList)?.visibility = View.VISIBLE
            view!!.findViewById<AppCompatButton>(R.id.filterApplied).visibility = View.GONE
            view!!.findViewById<ImageView>(R.id.clearFilter).visibility = View.GONE
            view!!.findViewById<AppCompatButton>(R.id.applyFilter).visibility = View.GONE
            view!!.findViewById<ImageView>(R.id.applyFilterImage).visibility = View.GONE
            // The location argument repeats the check from the if above.
            suggestionAdapter.add(ProfileMatches(null, this@NavCentralMatchesFragment.activity, context, gpsTracker.hasPermissionGranted(this.context) && gpsTracker.canGetLocation(), true, false, true, false))
        }
    }

    /**
     * Sends the device coordinates when gpsTracker has a location, otherwise the shared
     * AppConstants coordinates, which onResume updates when location state changes.
     */
    private fun getMyMatches() {
        val deviceLocation = gpsTracker.deviceLocation
        if (deviceLocation != null) {
            disposables.add(matchService.getMyNextMatches_v3(NavCentralActivity::class.java.name, LatLongPost(deviceLocation.latitude, deviceLocation.longitude))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { result -> getMyMatchesSuccess(result) },
                            { error -> apiError(error) }
                    ))
        } else {
            disposables.add(matchService.getMyNextMatches_v3(NavCentralActivity::class.java.name, LatLongPost(AppConstants.CURRENT_LATITUDE_DOUBLE, AppConstants.CURRENT_LONGITUDE_DOUBLE))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { result -> getMyMatchesSuccess(result) },
                            { error -> apiError(error) }
                    ))
        }
    }

    /**
     * Same coordinate choice as getMyMatches, against the past-matches request.
     */
    private fun getPastMatches() {
        val deviceLocation = gpsTracker.deviceLocation
        if (deviceLocation != null) {
            disposables.add(matchService.getMyPastMatches_v3(NavCentralActivity::class.java.name, LatLongPost(deviceLocation.latitude, deviceLocation.longitude))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { result -> getPastMatchesSuccess(result) },
                            { error -> apiError(error) }
                    ))
        } else {
            disposables.add(matchService.getMyPastMatches_v3(NavCentralActivity::class.java.name, LatLongPost(AppConstants.CURRENT_LATITUDE_DOUBLE, AppConstants.CURRENT_LONGITUDE_DOUBLE))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { result -> getPastMatchesSuccess(result) },
                            { error -> apiError(error) }
                    ))
        }
    }

    /**
     * This handler has no backup check, so every successful response clears and rebuilds the
     * suggestions list.
     */
    private fun getSuggestionSuccess(result: MyNextMatches) {
        this.enableSwipeRefresh(false)
        // Expects result.error to be set, since !! throws on null; false means success, true shows
        // result.message as a toast.
        if (!result.error!!) {
            if (result.matches != null && result.matches!!.isNotEmpty()) {
                suggestionAdapter.clear()

                for (it in result.matches!!) {
                    suggestionAdapter.add(ProfileMatches(it, this@NavCentralMatchesFragment.activity, context))
                }

                view!!.findViewById<ProgressBar>(R.id.suggestionsLoader)?.visibility = View.GONE
                view!!.findViewById<RecyclerView>(R.id.suggestionsList)?.visibility = View.VISIBLE
                view!!.findViewById<ConstraintLayout>(R.id.emptyStateNoSuggestions)?.visibility = View.GONE
                view!!.findViewById<ConstraintLayout>(R.id.emptyStateNoFilter).visibility = View.GONE
            } else {
                suggestionAdapter.clear()

                view!!.findViewById<ProgressBar>(R.id.suggestionsLoader)?.visibility = View.GONE
                view!!.findViewById<RecyclerView>(R.id.suggestionsList)?.visibility = View.GONE

                // An empty list picks its empty state by filter: when filtered, the
                // no-filter-results view, otherwise the no-suggestions view.
                if (filterData.filtered) {
                    view!!.findViewById<ConstraintLayout>(R.id.emptyStateNoFilter).visibility = View.VISIBLE
                    view!!.findViewById<ConstraintLayout>(R.id.emptyStateNoSuggestions).visibility = View.GONE
                } else {
                    view!!.findViewById<ConstraintLayout>(R.id.emptyStateNoFilter).visibility = View.GONE
                    view!!.findViewById<ConstraintLayout>(R.id.emptyStateNoSuggestions).visibility = View.VISIBLE
                }
            }
        } else {
            Toast.makeText(activity, result.message!!, Toast.LENGTH_SHORT).show()
        }
    }

    private fun getPastMatchesSuccess(result: MyNextMatches) {
        this.enableSwipeRefresh(false)
        if (!result.error!!) {
            if (result.matches != null && result.matches!!.isNotEmpty()) {
                // Kotlin != calls equals, so a refresh returning an equal list leaves the adapter
                // and views untouched. Example: a null backup after setupRecyclerViews compares
                // unequal, so the list is drawn and stored.
                if (pastMatchesBackup?.matches != result.matches) {
                    pastMatchesBackup = result
                    pastMatchesAdapter.clear()
                    for (it in result.matches!!) {
                        pastMatchesAdapter.add(ProfileMatches(it, this@NavCentralMatchesFragment.activity, context))
                    }

                    view!!.findViewById<TextView>(R.id.pastMatchesTitle)?.visibility = View.VISIBLE
                    view!!.findViewById<ProgressBar>(R.id.pastMatchesLoader)?.visibility = View.GONE
                    view!!.findViewById<RecyclerView>(R.id.pastMatchesList)?.visibility = View.VISIBLE
                }
            } else {
                // An empty or null list hides the whole past section, title included, and drops
                // the backup so the next non-empty response redraws.
                pastMatchesAdapter.clear()
                pastMatchesBackup = null

                view!!.findViewById<RecyclerView>(R.id.pastMatchesList)?.visibility = View.GONE
                view!!.findViewById<ProgressBar>(R.id.pastMatchesLoader)?.visibility = View.GONE
                view!!.findViewById<TextView>(R.id.pastMatchesTitle)?.visibility = View.GONE
            }
        } else {
            Toast.makeText(activity, result.message!!, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Follows getPastMatchesSuccess, with the next-matches views and its own empty state.
     */
    private fun getMyMatchesSuccess(result: MyNextMatches) {
        this.enableSwipeRefresh(false)
        if (!result.error!!) {
            if (result.matches != null && result.matches!!.isNotEmpty()) {
                if (nextMatchesBackup?.matches != result.matches) {
                    nextMatchesBackup = result

                    nextMatchesAdapters.clear()
                    for (tempMatch_ in result.matches!!) {
                        nextMatchesAdapters.add(ProfileMatches(tempMatch_, this@NavCentralMatchesFragment.activity, context))
                    }

                    view!!.findViewById<TextView>(R.id.nextMatchesTitle)?.visibility = View.VISIBLE
                    view!!.findViewById<ProgressBar>(R.id.nextMatchesLoader)?.visibility = View.GONE
                    view!!.findViewById<RecyclerView>(R.id.nextMatchesList)?.visibility = View.VISIBLE
                    view!!.findViewById<ConstraintLayout>(R.id.emptyNextMatch)?.visibility = View.GONE
                }
            } else {
                // Unlike past matches, the title stays visible and the emptyNextMatch view is
                // shown.
                nextMatchesBackup = null
                nextMatchesAdapters.clear()

                view!!.findViewById<RecyclerView>(R.id.nextMatchesList)?.visibility = View.GONE
                view!!.findViewById<ProgressBar>(R.id.nextMatchesLoader)?.visibility = View.GONE
                view!!.findViewById<TextView>(R.id.nextMatchesTitle)?.visibility = View.VISIBLE
                view!!.findViewById<ConstraintLayout>(R.id.emptyNextMatch)?.visibility = View.VISIBLE
            }
        } else {
            Toast.makeText(activity, result.message!!, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * UnknownHostException shows the offline toast, any other error the generic one. Every error
     * stops the refresh spinner.
     */
    private fun apiError(error: Throwable) {
        this.enableSwipeRefresh(false)
        when (error) {
            is UnknownHostException -> {
                val toast = Toast.makeText(activity, this.getString(R.string.offline), Toast.LENGTH_SHORT)
                toast.show()
            }
            else -> {
                Toast.makeText(activity, this.getString(R.string.apiErrorMessage), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Passes the current model in; the chosen filter returns through onActivityResult under the
     * same request code.
     */
    private fun openFilterScreen() {
        startActivityForResult(FilterActivity.provideFilterIntent(context!!, filterData), FilterActivity.RC_FILTER)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result carrying INTENT_FILTER_DATA replaces filterData; the new filter
        // reaches the server on the next getSuggestions call.
        if (requestCode == FilterActivity.RC_FILTER && resultCode == Activity.RESULT_OK) {
            if (null != data && data.hasExtra("INTENT_FILTER_DATA")){

                // Replaces the model as a whole, discarding the default set in onViewCreated or a
                // cleared one.
                filterData = data.getParcelableExtra("INTENT_FILTER_DATA")
                if (filterData.filtered) {
                    view!!.findViewById<AppCompatButton>(R.id.filterApplied).visibility = View.VISIBLE
                    view!!.findViewById<ImageView>(R.id.clearFilter).visibility = View.VISIBLE
                    view!!.findViewById<AppCompatButton>(R.id.applyFilter).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.applyFilterImage).visibility = View.GONE
                } else {
                    view!!.findViewById<AppCompatButton>(R.id.filterApplied).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.clearFilter).visibility = View.GONE
                    view!!.findViewById<AppCompatButton>(R.id.applyFilter).visibility = View.VISIBLE
                    view!!.findViewById<ImageView>(R.id.applyFilterImage).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Changes isRefreshing only when the layout exists and its state differs from flag, so
     * repeated calls from the three handlers and apiError have no further effect.
     */
    private fun enableSwipeRefresh(flag: Boolean) {
        if (flag) {
            if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh) == null || view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing) {
                return
            } else {
                view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing = true
            }
        } else {
            if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh) == null || !view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing) {
                return
            } else {
                view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing = false
            }
        }
    }
}

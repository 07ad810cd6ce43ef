/*
 * Shows the places a match can be played at and lets the user pick one or go on to create a new
 * one. On start it loads the top places around the device location, or around the app's default
 * coordinates when no location fix is available. A search replaces that list with results for the
 * typed text. One observer on top10Places drives the loader, the list and the error toasts.
 * Tapping a place hands its name and id back to SelectOrCreateMatchPlaceActivity, and the create
 * button asks the host activity to open CreatePlaceFragment.
 */
package com.norvovia.app.presentation.ui.creatematchandgroup

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.tools.GPSTracker
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.KeyboardUtils
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.data.model.Top10Places
import com.norvovia.app.presentation.ui.creatematchandgroup.adapter.PlaceListAdapter
import com.norvovia.app.presentation.ui.creatematchandgroup.adapter.PlaceListAdapterListener

import dagger.android.support.DaggerFragment

import javax.inject.Inject

import kotlinx.android.synthetic.main.select_place_fragment.*

/**
 * First step of SelectOrCreateMatchPlaceActivity: the places near the user, or those matching a
 * search. Picking one returns it to the caller; "create new place" moves to CreatePlaceFragment.
 */
class SelectPlaceFragment : DaggerFragment(), PlaceListAdapterListener {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var gpsTracker: GPSTracker

    private lateinit var viewModel: SelectPlaceViewModel
    private lateinit var placeListAdapter: PlaceListAdapter
    // Stays null when the host activity does not implement the callback, and then the
    // create-new-place button does nothing.
    private var fragmentCallBack: CreateMatchFragmentControllerCallBack? = null
    // These start at the app's default coordinates. onActivityCreated overwrites both with the
    // device fix when one is available, and every later search and reload reuses whichever pair
    // was kept.
    private var latitude = AppConstants.CURRENT_LATITUDE_DOUBLE
    private var longitude = AppConstants.CURRENT_LONGITUDE_DOUBLE

    companion object {
        fun newInstance() = SelectPlaceFragment().apply {
            // An empty arguments bundle, since this fragment takes no parameters.
            arguments = Bundle()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.select_place_fragment, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment through ViewModelProviders.of(this), so the view model outlives
        // a configuration change of the fragment.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(SelectPlaceViewModel::class.java)
        if (activity is CreateMatchFragmentControllerCallBack) {
            fragmentCallBack = activity as CreateMatchFragmentControllerCallBack
        }
        AnalyticsUtils2.sendScreenViewGA(activity, "screen_match_single_place")

        placeListAdapter = PlaceListAdapter(requireContext(), this)
        placesList.adapter = placeListAdapter
        // The adapter has to exist before setupObservers, because a SUCCESS update writes into it
        // as soon as the observer gets a value.
        setupListeners()
        setupObservers()

        // Without permission or a last known fix the places are sorted from the app's current
        // coordinates.
        val location = if (gpsTracker.hasPermissionGranted(context)) gpsTracker.getDeviceLocation() else null
        if (location != null) {
            latitude = location.latitude
            longitude = location.longitude
        }
        // Example: without the location permission, both coordinates keep their AppConstants
        // values and the top places are loaded around those.
        viewModel.getTop10Places(latitude, longitude)
    }

    private fun setupListeners() {
        // Fires for any editor action. An empty query is ignored, but the listener still returns
        // true, so the action counts as handled either way.
        searchBar.setOnEditorActionListener { _, _, _ ->
            if (searchBar.text.toString().isNotEmpty()) {
                KeyboardUtils.hideKeyboard(activity)
                viewModel.searchForPlace(latitude, longitude, searchBar.text.toString())
            }
            true
        }

        // Clearing the search reloads the nearby list for the same coordinates. The cancel button
        // stays hidden until the search bar gains focus again.
        cancelSearch.setOnClickListener {
            searchBar.setText("")
            cancelSearch.visibility = View.GONE
            KeyboardUtils.hideKeyboard(activity)
            viewModel.getTop10Places(latitude, longitude)
        }

        // Losing focus leaves the cancel button as it is; only the cancel click hides it.
        searchBar.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) cancelSearch.visibility = View.VISIBLE
        }

        createNewPlace.setOnClickListener {
            AnalyticsUtils2.placeAddNew(context, activity)
            fragmentCallBack?.moveToFragment(CreatePlaceFragment.newInstance())
        }
    }

    private fun setupObservers() {
        // The event is skipped when it is null or when getContentIfNotHandled returns null.
        viewModel.top10Places.observe(this, Observer {
            it?.getContentIfNotHandled()?.let { resource ->
                when (resource.status) {
                    Resource.Status.LOADING -> loader.visibility = View.VISIBLE
                    Resource.Status.SUCCESS -> {
                        loader.visibility = View.GONE
                        // Null data shows an empty list instead of keeping the previous one.
                        placeListAdapter.setList(resource.data.orEmpty())
                    }
                    Resource.Status.ERROR -> {
                        loader.visibility = View.GONE
                        // An error without a message only hides the loader.
                        resource.error?.let { error -> Toast.makeText(activity, error, Toast.LENGTH_SHORT).show() }
                    }
                }
            }
        })
    }

    override fun onItemNotificationListClick(notification: Top10Places.PlacesBean) {
        // The host is cast without a check, so this fragment has to run inside
        // SelectOrCreateMatchPlaceActivity. The place name is stored on it before
        // returnIntentValue is called with the id.
        val activity = activity as SelectOrCreateMatchPlaceActivity
        activity.addressName = notification.name
        activity.returnIntentValue(notification.id)
    }
}

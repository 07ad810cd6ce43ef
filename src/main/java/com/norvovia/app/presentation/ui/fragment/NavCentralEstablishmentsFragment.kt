/*
 * Shows a tab with two lists: the user's upcoming bookings and nearby establishments offered as
 * ads. Both lists are loaded through BookingService using the host activity's coordinates, and the
 * results come back on the main thread. Each response is kept as a backup and compared with the
 * next one, so an adapter is rebuilt only when the data changes. A backup set to null forces the
 * next response to be applied. Loads start from three places: becoming visible in a pager
 * (setUserVisibleHint), onResume once the tab has been shown, and pull-to-refresh.
 */
package com.norvovia.app.presentation.ui.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.extension.requireView
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.data.model.BookingAndEstablishment
import com.norvovia.app.data.model.LatLongPost
import com.norvovia.app.data.model.NextBookingsV2
import com.norvovia.app.data.store.remote.service.BookingService
import com.norvovia.app.presentation.ui.activity.BookingDetailAndConfirmationActivity
import com.norvovia.app.presentation.ui.activity.DetailEstablishmentActivity
import com.norvovia.app.presentation.ui.activity.NavCentralActivity
import com.norvovia.app.presentation.ui.activity.PermissionLocationActivity
import com.norvovia.app.presentation.ui.item.ProfileNextBookings
import com.norvovia.app.presentation.ui.item.ProfileNextFields
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.net.UnknownHostException

import org.jetbrains.anko.support.v4.startActivity

/**
 * Must be hosted in NavCentralActivity, because getAd and getNextBookings cast the context to it
 * to read coordinates; any other host throws ClassCastException there.
 */
class NavCentralEstablishmentsFragment : Fragment() {


    companion object {
        fun newInstance(): NavCentralEstablishmentsFragment {
            return NavCentralEstablishmentsFragment()
        }
    }

    /**
     * Set to true only when the ad list falls back to its empty-state item; nothing in this class
     * resets it.
     */
    private var emptyStateShowed = false

    /**
     * Becomes true after the first setUserVisibleHint(true). Until then onResume does not load,
     * and the first visible load runs without forcing the refresh spinner.
     */
    private var firstCallAlreadySeted = false

    /**
     * Last seen location permission and enabled state, null until onViewCreated or the first
     * visible hint; a change clears every backup.
     */
    private var hasLocationEnabled: Boolean? = null

    /**
     * Lets setUserVisibleHint tell whether view lookups are possible yet, since it can be called
     * before onCreateView.
     */
    private var viewCreated = false

    /**
     * Mirrors the latest visibility hint, so onResume reloads only while this tab is the one
     * shown.
     */
    private var visibleToUsers = false

    /**
     * Replaced with a fresh instance in setupRecyclerViews each time the view is created.
     */
    private var nextBookingsAdapter = FastItemAdapter<ProfileNextBookings>()

    private var adAdapter = FastItemAdapter<ProfileNextFields>()

    private val disposables = CompositeDisposable()

    /**
     * The last response applied to each list, checked for equality against new responses; null
     * means the next non-empty result is always applied.
     */
    private var nextBookingsBackup: NextBookingsV2? = NextBookingsV2()

    private var managersBackup: BookingAndEstablishment? = BookingAndEstablishment()

    private var adBackup: BookingAndEstablishment? = BookingAndEstablishment()

    /**
     * Created on first use with context!!, so the first load must happen while the fragment is
     * attached.
     */
    private val bookingService by lazy {
        BookingService.create(context!!)
    }

    /**
     * Every failure stops the spinner, but only UnknownHostException, the no-network case, is
     * shown to the user as the offline toast.
     */
    private fun apiError(error: Throwable) {
        enableSwipeRefresh(false)
        if (error is UnknownHostException) {
            val msg = getString(R.string.offline)
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Changes isRefreshing only when it differs from the requested state, so repeated calls do
     * nothing.
     */
    private fun enableSwipeRefresh(enable: Boolean) {
        if (enable) {
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing)
                return
            else
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
        } else {
            if (!requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing)
                return
            else
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        }
    }

    /**
     * Requests ads only when location permission is granted and location is on. Otherwise it
     * clears the ad list and backup and shows the permission prompt in their place.
     */
    private fun getAd() {
        requireView().findViewById<TextView>(R.id.bookFieldTitle).visibility = View.VISIBLE
        if (AppConstants.hasLocationPermissionAndLocationIsEnabled(context)) {
            requireView().findViewById<ConstraintLayout>(R.id.emptyPermission).visibility = View.GONE
            val latLong = (context as NavCentralActivity).getLatLong()
            val identifier = NavCentralActivity::class.java.name
            disposables.add(bookingService.getAdToMain(identifier, LatLongPost(latLong.latitude, latLong.longitude))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result ->
                        getAdSuccess(result)
                    }, { error ->
                        apiError(error)
                    })
            )
        } else {
            // Nulling adBackup here means the first ad response after permission is granted
            // rebuilds the list even if it matches an earlier one.
            adAdapter.clear()
            adBackup = null
            requireView().findViewById<TextView>(R.id.bookFieldTitle).visibility = View.VISIBLE
            requireView().findViewById<ProgressBar>(R.id.bookFieldLoader).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.bookFieldList).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.emptyPermission).visibility = View.VISIBLE

            // The listener is set again on every call without location, replacing the previous
            // one, and opens the permission screen.
            requireView().findViewById<ConstraintLayout>(R.id.emptyPermission).setOnClickListener {
                startActivity(Intent(activity, PermissionLocationActivity::class.java))
            }
        }
    }

    /**
     * Three outcomes: the server reported an error (toast), a non-empty list (rebuild if changed),
     * or an empty or null list (a single empty-state item).
     */
    private fun getAdSuccess(result: BookingAndEstablishment) {
        enableSwipeRefresh(false)

        // error must be non-null here, or the !! throws NullPointerException.
        if (!result.error!!) {
            if (result.establishments != null && result.establishments!!.isNotEmpty()) {

                // Compares the lists with equals. If adBackup is null, null != list holds and the
                // list is rebuilt. If the same list arrives twice, the adapter is left untouched.
                if (adBackup?.establishments != result.establishments) {
                    adBackup = result
                    adAdapter.clear()

                    result.establishments!!.forEachIndexed { _, item ->
                        adAdapter.add(ProfileNextFields(item, context, activity, false, false))
                    }

                    requireView().findViewById<TextView>(R.id.bookFieldTitle).visibility = View.VISIBLE
                    requireView().findViewById<ProgressBar>(R.id.bookFieldLoader).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.bookFieldList).visibility = View.VISIBLE
                }
                    // The suggestion label and button appear whenever there is at least one
                    // establishment, even when the list was not rebuilt.
                    requireView().findViewById<AppCompatTextView>(R.id.indicateFieldLabel).visibility = View.VISIBLE
                    requireView().findViewById<AppCompatButton>(R.id.indicateField).visibility = View.VISIBLE

                requireView().findViewById<ProgressBar>(R.id.bookFieldLoader).visibility = View.GONE

            }
            else {
                // Adds one ProfileNextFields built with a null establishment and last flag true as
                // the empty state, and hides the suggestion prompt.
                adAdapter.clear()
                adBackup = null
                requireView().findViewById<TextView>(R.id.bookFieldTitle).visibility = View.VISIBLE
                requireView().findViewById<ProgressBar>(R.id.bookFieldLoader).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.bookFieldList).visibility = View.VISIBLE
                adAdapter.add(ProfileNextFields(null, context, activity, false, true))
                emptyStateShowed = true

                requireView().findViewById<AppCompatTextView>(R.id.indicateFieldLabel).visibility = View.GONE
                requireView().findViewById<AppCompatButton>(R.id.indicateField).visibility = View.GONE
            }

        } else {
            // message must be non-null when error is true, or the !! throws.
            Toast.makeText(activity, result.message!!, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Unlike getAd, this runs with or without location permission, sending whatever coordinates
     * the activity returns.
     */
    private fun getNextBookings() {
        val latLong = (context as NavCentralActivity).getLatLong()
        val identifier = NavCentralActivity::class.java.name
        disposables.add(bookingService.getNextBookings_v2(identifier, LatLongPost(latLong.latitude, latLong.longitude))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    getNextBookingsSuccess(result)
                }, { error ->
                    apiError(error)
                })
        )
    }

    /**
     * Same flow as getAdSuccess, but an empty result hides the bookings section instead of showing
     * a placeholder item.
     */
    private fun getNextBookingsSuccess(result: NextBookingsV2) {
        enableSwipeRefresh(false)

        if (!result.error!!) {
            if (result.bookings_v2 != null && result.bookings_v2!!.isNotEmpty()) {

                // If nextBookingsBackup is null, the result is always applied. If it holds an
                // equal list, the existing items stay.
                if (nextBookingsBackup?.bookings_v2 != result.bookings_v2) {
                    nextBookingsBackup = result
                    nextBookingsAdapter.clear()
                    result.bookings_v2!!.forEachIndexed { _, item ->
                        nextBookingsAdapter.add(ProfileNextBookings(item, context))
                    }
                    requireView().findViewById<TextView>(R.id.myBookingsTitle).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.myBookingsList).visibility = View.VISIBLE
                }

            } else {
                // Clearing the backup makes the next non-empty result rebuild the list.
                nextBookingsAdapter.clear()
                nextBookingsBackup = null
                requireView().findViewById<RecyclerView>(R.id.myBookingsList).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.myBookingsTitle).visibility = View.GONE
            }

        } else {
            Toast.makeText(activity, result.message!!, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Runs on each onViewCreated. New adapters are bound to the new RecyclerViews.
     */
    private fun setupRecyclerViews() {

        nextBookingsAdapter = FastItemAdapter()
        adAdapter = FastItemAdapter()

        nextBookingsAdapter.setHasStableIds(true)
        adAdapter.setHasStableIds(true)

        // The new adapters start empty, so the backups must be cleared. Otherwise a response equal
        // to the old backup would be skipped and the lists would stay blank.
        nextBookingsBackup = null
        adBackup = null

        requireView().findViewById<RecyclerView>(R.id.myBookingsList).adapter = nextBookingsAdapter
        requireView().findViewById<RecyclerView>(R.id.bookFieldList).adapter = adAdapter

        // Clicks are attached only to the bookingCard of a booking holder; returning null leaves
        // other holders without a click handler.
        nextBookingsAdapter.withEventHook(object : ClickEventHook<ProfileNextBookings>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return if (viewHolder is ProfileNextBookings.ViewHolder) {
                    viewHolder.bookingCard
                } else null
            }

            override fun onClick(v: View, position: Int, fastAdapter: FastAdapter<ProfileNextBookings>, item: ProfileNextBookings) {
                // Items without a bookingId do nothing on click. Otherwise the detail screen opens
                // with the id and the origin marker as extras.
                if (item.bookingId != null) {
                    val i = Intent(context, BookingDetailAndConfirmationActivity::class.java)
                    i.putExtra("comeFrom", "com.norvovia.app.Utils.PROFILE")
                    i.putExtra("com.norvovia.app.presentation.ui.activity.BOOKING_ID", item.bookingId!!)
                    startActivity(i)
                }
            }
        })

        // Same pattern for ads, but it falls back to the default onBind for other holder types.
        adAdapter.withEventHook(object : ClickEventHook<ProfileNextFields>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return if (viewHolder is ProfileNextFields.ViewHolder) {
                    viewHolder.establishmentCard
                } else super.onBind(viewHolder)
            }

            // Opens the establishment detail screen only for items that have an establishmentId.
            override fun onClick(v: View, position: Int, fastAdapter: FastAdapter<ProfileNextFields>, item: ProfileNextFields) {
                if (item.establishmentId != null) {
                    startActivity<DetailEstablishmentActivity>(
                            "com.norvovia.app.Utils.EASYQUADRAS_ID" to item.establishmentId,
                            "comeFrom" to "com.norvovia.app.AppConstants.COME_FROM_NEAR_ESTABLISHMENT")
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_navcentral_fields, container, false)
    }

    /**
     * Disposing cancels pending requests. A disposed CompositeDisposable also disposes anything
     * added later, so loads after this point do nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    override fun onResume() {
        super.onResume()

        // Reloads on resume only for a logged-in user whose tab has already been shown and is
        // visible now. This catches returns from other screens, such as the permission screen.
        if (AppConstants.hasUserLogged(context) && firstCallAlreadySeted && visibleToUsers) {

            // Location state changed: drop cached results so the lists are rebuilt
            val currentEnabledLocation = AppConstants.hasLocationPermissionAndLocationIsEnabled(context)
            if (currentEnabledLocation != hasLocationEnabled) {
                hasLocationEnabled = currentEnabledLocation
                nextBookingsBackup = null
                managersBackup = null
                adBackup = null
            }

            // The spinner is forced on here and turned off by the success or error handlers.
            enableSwipeRefresh(true)

            getNextBookings()
            getAd()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
        // Records the starting location state, so a later hint or resume can detect a change.
        hasLocationEnabled = AppConstants.hasLocationPermissionAndLocationIsEnabled(context)

        setupRecyclerViews()

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setColorSchemeResources(R.color.booking)
        // Pull-to-refresh sets isRefreshing itself, so this just starts both loads.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(
                object : SwipeRefreshLayout.OnRefreshListener {
                    override fun onRefresh() {
                        getNextBookings()
                        getAd()
                    }
                }
        )

        // Opens the fixed form URL in an external viewer through ACTION_VIEW; nothing happens if
        // the fragment has no activity.
        requireView().findViewById<AppCompatButton>(R.id.indicateField).setOnClickListener {
            val url = "https://docs.google.com/forms/d/e/FORM_ID_PLACEHOLDER/viewform"
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            activity?.startActivity(intent)
        }
    }

    /**
     * A pager can call this before the view exists. In that case it only records the location
     * state and sets firstCallAlreadySeted, and loading waits for onResume.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            val currentEnabledLocation = AppConstants.hasLocationPermissionAndLocationIsEnabled(context)
            if (currentEnabledLocation != hasLocationEnabled) {
                hasLocationEnabled = currentEnabledLocation
                nextBookingsBackup = null
                managersBackup = null
                adBackup = null
            }

            // When the view exists, every visible hint logs the tab opening and loads both lists.
            if (viewCreated) {
                AnalyticsUtils2.openEstablishmentTab(context, activity)
                // The spinner is forced only after the first showing, so the first visible load
                // runs without it.
                if (firstCallAlreadySeted)
                    enableSwipeRefresh(true)
                getNextBookings()
                getAd()
            }
            firstCallAlreadySeted = true
        }
        // Recorded after the load, and also on hide, so onResume skips reloading a tab that is not
        // shown.
        visibleToUsers = isVisibleToUser
        super.setUserVisibleHint(isVisibleToUser)
    }
}

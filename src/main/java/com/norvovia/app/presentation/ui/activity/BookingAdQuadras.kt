/*
 * Shows establishments near a coordinate and lets the user open one or follow a link to suggest a
 * new court. The coordinate, location label and origin tag come from the launching intent on first
 * creation, or from the saved state after recreation. onCreate restores them before calling
 * getAdQuadras, because the fetch is skipped while latLong is null. getAdQuadras sends the
 * coordinate through BookingService on an IO thread and hands the result on the main thread to
 * getAdQuadrasSuccess or apiError, and both of these reset the progress and list views. A picked
 * location with a new coordinate starts another fetch, and onDestroy disposes pending requests.
 */
package com.norvovia.app.presentation.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Toast
import com.norvovia.app.R
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.data.model.AdQuadrasByLatLongModel
import com.norvovia.app.data.model.LatLongPost
import com.norvovia.app.data.store.remote.service.BookingService
import com.norvovia.app.presentation.ui.item.EstablishmentCardItem
import com.google.android.gms.maps.model.LatLng
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_booking_ad_quadras.*
import org.jetbrains.anko.startActivity
import java.net.UnknownHostException

class BookingAdQuadras : CustomAppCompatActivity() {

    private val bookingService: BookingService by lazy { BookingService.create(this) }
    /**
     * Request code that onActivityResult checks before reading a picked location.
     */
    private val LOCATION_RESULT = 882
    private val mCompositeDisposable = CompositeDisposable()
    private val establishmentFastAdapter: FastItemAdapter<EstablishmentCardItem> = FastItemAdapter()
    /**
     * Last model shown. getAdQuadrasSuccess compares against it to skip rebuilding when an equal
     * model arrives, and apiError resets it so the next success always rebuilds.
     */
    private var adQuadrasList: AdQuadrasByLatLongModel? = null
    /**
     * A null value blocks every fetch in getAdQuadras.
     */
    private var latLong: LatLng? = null
    private var comeFrom: String? = null
    private var locationName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_booking_ad_quadras)
        setupToolbar()
        //validate if the activity is recreated
        when {
            savedInstanceState != null -> {
                this.comeFrom = savedInstanceState.getString("comeFrom")
                this.latLong = savedInstanceState.getParcelable("com.norvovia.app.presentation.ui.activity.BOOKING_LATLONG")
                this.locationName = savedInstanceState.getString("com.norvovia.app.presentation.ui.activity.BOOKING_LOCATION_NAME")
            }
            else -> this.setupIntentExtras()
        }
        this.toolbar?.title = this.getString(R.string.toolbarBookingFindLocation)

        this.setupListeners()
        this.setupRecyclerView()

        // Runs last, so the adapter is attached and latLong is restored before any result arrives;
        // with no coordinate, nothing is fetched.
        this.getAdQuadras()
    }

    override fun onDestroy() {
        // Disposing cancels in-flight requests, so their callbacks do not update the views of a
        // destroyed activity.
        this.mCompositeDisposable.dispose()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        // Keys match those read in onCreate; null values are stored and read back as null.
        outState?.putParcelable("com.norvovia.app.presentation.ui.activity.BOOKING_LATLONG", this.latLong)
        outState?.putString("com.norvovia.app.presentation.ui.activity.BOOKING_LOCATION_NAME", this.locationName)
        outState?.putString("comeFrom", this.comeFrom)

        super.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results and other request codes are ignored, and a result without a coordinate
        // extra leaves both the list and the label unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == LOCATION_RESULT) {
            if (data != null) {
                if (data.hasExtra("com.norvovia.app.presentation.ui.activity.BOOKING_LATLONG")) {
                    // Refetches only when the picked coordinate differs from the current one, so
                    // picking the same place again keeps the list; the label is updated either
                    // way.
                    if (this.latLong != data.getParcelableExtra<LatLng>("com.norvovia.app.presentation.ui.activity.BOOKING_LATLONG"))
                        this.also {
                            it.latLong = data.getParcelableExtra("com.norvovia.app.presentation.ui.activity.BOOKING_LATLONG")
                            it.getAdQuadras()
                        }
                    val strng = data.getStringExtra("com.norvovia.app.presentation.ui.activity.BOOKING_LOCATION_NAME")
                    this.location.setText(strng)
                }
            }
        }
    }

    /**
     * Sets up the click listeners
     */
    private fun setupListeners() {
        this.suggestField.setOnClickListener {
            //log the click
            AnalyticsUtils2.referCourt(this, this)
            //open the browser
            try {
                // The catch shows a toast when no installed app can handle the view intent.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://forms.example/court-suggestion"))
                startActivity(intent)
            } catch (ex: Exception) {
                Toast.makeText(this, this.getString(R.string.no_browser_error), Toast.LENGTH_LONG).show()
            }
        }

        this.location.setOnClickListener {
            // no action on click
        }
    }

    /**
     * Sets up the establishment list and its click handling
     */
    private fun setupRecyclerView() {
        // items have stable ids
        this.establishmentFastAdapter.setHasStableIds(true)

        //now attach the fastAdapter to the recyclerView
        this.establishmentList.adapter = this.establishmentFastAdapter
        this.establishmentList.isNestedScrollingEnabled = false


        //set the item click listener
        this.establishmentFastAdapter.withEventHook(object : ClickEventHook<EstablishmentCardItem>() {
            // Only the card view of an establishment holder gets the click hook; other holders
            // return null and get none.
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return if (viewHolder is EstablishmentCardItem.ViewHolder) {
                    viewHolder.establishmentCard
                } else null
            }

            // Opens the detail screen with flags for its court and match tabs, and passes the
            // establishment id and comeFrom along.
            override fun onClick(v: View, position: Int, fastAdapter: FastAdapter<EstablishmentCardItem>, item: EstablishmentCardItem) {
                //Open the detail establishment page
                this@BookingAdQuadras.startActivity<DetailEstablishmentActivity>(
                        "com.norvovia.app.Utils.OPEN_COURT_TAB" to true,
                        "com.norvovia.app.Utils.HIDDEN_MATCH_TAB" to true,
                        "com.norvovia.app.Utils.EASYQUADRAS_ID" to item.establishment?.id,
                        "comeFrom" to this@BookingAdQuadras.comeFrom
                )
            }
        })
    }

    /**
     * Get the related establishments
     */
    private fun getAdQuadras() {

        // Without a coordinate, no request is made and the progress view is never shown.
        if (this.latLong != null) {
            // Show the progress to fetch the establishments
            this.progress.visibility = View.VISIBLE
            // The list stays hidden while loading; both callbacks make it visible again.
            this.establishmentList.visibility = View.GONE

            // Added to the composite so onDestroy can cancel it.
            this.mCompositeDisposable.add(
                this.bookingService.getAdQuadrasByLatLong(
                        BookingAdQuadras::class.java.name,
                        LatLongPost(this.latLong!!.latitude, this!!.latLong!!.longitude))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(this::getAdQuadrasSuccess, this::apiError))
        }
    }

    /**
     * Rebuilds the list only when the model differs from the last one shown. An error flag, a null
     * list or an empty list each yield one placeholder card with indicateEmpty set. Example: three
     * establishments give three cards, and zero give one placeholder.
     */
    private fun getAdQuadrasSuccess(list: AdQuadrasByLatLongModel) {
        //Make sure the establishmentList is not equal to the old one
        if (list != this.adQuadrasList) {

            // Stored before the list is rebuilt, so a later equal response skips the rebuild.
            this.adQuadrasList = list

            //clear all elements
            this.establishmentFastAdapter.clear()

            //verify if there is any error
            if (!list.error) {
                //add the establishments here
                val establishments = list.establishments
                if (establishments != null && establishments.isNotEmpty()) {
                    establishments.forEach {
                        this.establishmentFastAdapter.add(EstablishmentCardItem(this@BookingAdQuadras, it, false,
                                comeFrom = comeFrom, emptyLocation = false, indicateEmpty = false))
                    }
                } else {
                    //no establishments found
                    val noEstablishment = EstablishmentCardItem(this@BookingAdQuadras, null, true,
                            comeFrom = comeFrom, emptyLocation = false, indicateEmpty = true)
                    this.establishmentFastAdapter.add(noEstablishment)
                }
            } else {
                //no establishments found
                val noEstablishment = EstablishmentCardItem(this@BookingAdQuadras, null, true,
                        comeFrom = comeFrom, emptyLocation = false, indicateEmpty = true)
                this.establishmentFastAdapter.add(noEstablishment)
            }
        }

        //hide the progress bar
        this.progress.visibility = View.GONE
        // Runs even when the model was unchanged, so a refetch that returns the same data still
        // clears the progress view.
        this.establishmentList.visibility = View.VISIBLE
    }

    /**
     * Construct the error message
     */
    private fun apiError(error: Throwable) {

        //hide the progress bar
        this.progress.visibility = View.GONE
        // An offline error only shows a toast and keeps whatever list was shown before.
        this.establishmentList.visibility = View.VISIBLE

        // Only UnknownHostException shows a message. Other errors replace the list with the
        // placeholder card.
        when (error) {
            is UnknownHostException -> {
                // Error message
                Toast.makeText(this@BookingAdQuadras, this@BookingAdQuadras.getString(R.string.offline), Toast.LENGTH_SHORT).show()
            }
            else -> {
                // Clearing the cached model makes the next successful response rebuild the list,
                // even if it equals the previous one.
                this.adQuadrasList = null
                this.establishmentFastAdapter.clear()
                this.establishmentFastAdapter.add(EstablishmentCardItem(this@BookingAdQuadras, null, true,
                        comeFrom = comeFrom, emptyLocation = false, indicateEmpty = true))
            }
        }
    }

    /**
     * Reads the extras passed by the calling intent
     */
    private fun setupIntentExtras() {
        // Called only on first creation; a missing extra leaves its field null.
        val intent: Intent = this.intent
        if (intent.hasExtra("com.norvovia.app.presentation.ui.activity.BOOKING_LATLONG")) {
            this.latLong = intent.getParcelableExtra("com.norvovia.app.presentation.ui.activity.BOOKING_LATLONG")
        }

        if (intent.hasExtra("comeFrom"))
            this.comeFrom = intent.getStringExtra("comeFrom")

        if (intent.hasExtra("com.norvovia.app.presentation.ui.activity.BOOKING_LOCATION_NAME"))
            this.locationName = intent.getStringExtra("com.norvovia.app.presentation.ui.activity.BOOKING_LOCATION_NAME")

        // The label is filled only from a non-blank name; otherwise the field keeps its current
        // text.
        if (!locationName.isNullOrBlank())
            this.location.setText(this.locationName)
    }
}

/*
 * Shows one establishment's details: rating, review count, phone buttons, facility tiles, a map
 * marker and a horizontal list of matches that need players. The Establishment comes in through
 * the arguments bundle and is read in onCreateView. onViewCreated then fills the static fields,
 * starts the matches request and sets latLng; the map callback reads latLng to place the marker
 * and move the camera. Phone taps log analytics, may post a backend analytic through an Rx
 * subscription held in mCompositeDisposable, and then open the dialer or a login dialog.
 */
package com.norvovia.app.presentation.ui.fragment

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.widgets.EstablishmentOpenHours
import com.norvovia.app.common.ui.widgets.PhoneImageView
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.MapUtils
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.common.utils.OnMapAndViewReadyListener
import com.norvovia.app.R
import com.norvovia.app.data.model.Establishment
import com.norvovia.app.data.model.MyNextMatches
import com.norvovia.app.data.model.RegisterAnalyticEstablishmentPost
import com.norvovia.app.data.store.remote.service.EstablishmentService
import com.norvovia.app.data.store.remote.service.GenericService
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder
import com.norvovia.app.presentation.ui.activity.DetailEstablishmentActivity
import com.norvovia.app.presentation.ui.activity.NavCentralActivity
import com.norvovia.app.presentation.ui.item.ProfileMatches
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.wdullaer.materialdatetimepicker.GravitySnapHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.net.UnknownHostException

import me.zhanghai.android.materialratingbar.MaterialRatingBar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements the map-and-layout listener, so onMapReady is called back with the GoogleMap once
 * OnMapAndViewReadyListener, created in onCreateView, reports it.
 */
class EstablishmentInfoFragment : Fragment(), OnMapAndViewReadyListener.OnGlobalLayoutAndMapReadyListener {

    /**
     * Set from the arguments in onCreateView. fillFields dereferences it, and its stars, reviews,
     * phones and facilities, with !!, so those must be non-null when the view is created.
     */
    internal var establishmentDetail: Establishment? = null

    /**
     * Obtained in onCreateView; getNextMatches builds its service from it, and it is handed to
     * every ProfileMatches item.
     */
    private var retrofit: RetrofitBuilder? = null

    /**
     * One adapter instance is kept for the fragment's lifetime; each accepted response clears and
     * refills it.
     */
    internal var matchesNeedingPlayerItem: FastItemAdapter<ProfileMatches> = FastItemAdapter()
    /**
     * Last accepted response, compared with new ones so an unchanged list is not rebuilt.
     */
    private var matchesNeedingPlayerModel: MyNextMatches? = null

    /**
     * Assigned only at the end of onViewCreated, and only when establishmentDetail is non-null;
     * addMarkers, showMarker and the marker listeners all read it.
     */
    private lateinit var latLng: LatLng
    private var mMap: GoogleMap? = null

    /**
     * Stays true until the first successful, non-error response is rendered; until then even an
     * equal response is drawn.
     */
    private var firstCall = true

    /**
     * Holds the backend analytic subscriptions so they can all be disposed together in onDestroy.
     */
    private val mCompositeDisposable = CompositeDisposable()
    /**
     * Created lazily on the first registerAnalyticForBackend call, so the fragment must be
     * attached then, or context!! throws.
     */
    private val establishmentService by lazy { EstablishmentService.Factory.create(context!!) }

    companion object {
        /**
         * Stores the establishment under the same key that onCreateView reads, so the value
         * travels in the arguments bundle rather than a field.
         */
        fun newInstance(establishmentDetail: Establishment?): EstablishmentInfoFragment {
            val bundle = Bundle()
            val fragment = EstablishmentInfoFragment()
            bundle.putParcelable("com.norvovia.app.Utils.EASYQUADRAS_DETAILS", establishmentDetail)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mView = inflater.inflate(R.layout.fragment_establishment_info, container, false)
        retrofit = RetrofitBuilder.getInstance(context)
        // The map is a child fragment of the inflated layout, so it is looked up through
        // childFragmentManager; the listener object is created only for its callbacks and is not
        // kept.
        val mapFragment = childFragmentManager.findFragmentById(R.id.establishmentMap) as SupportMapFragment
        OnMapAndViewReadyListener(mapFragment, this)

        val args = arguments
        establishmentDetail = args?.getParcelable("com.norvovia.app.Utils.EASYQUADRAS_DETAILS")
        return mView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here rather than in onDestroyView keeps analytic posts alive while only the
        // view is torn down.
        mCompositeDisposable.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the child map fragment along with the view; commitAllowingStateLoss lets the
        // removal run even after instance state has been saved.
        val fragment = childFragmentManager.findFragmentById(R.id.establishmentMap) as SupportMapFragment
        childFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // The style is applied first; addMarkers then places the marker before showMarker moves
        // the camera onto it.
        MapUtils.changeMapColor(googleMap, activity, R.raw.dark_map)
        mMap = googleMap
        addMarkers()
        showMarker()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These run after onCreateView has returned, so view is non-null for the view!! lookups;
        // setupRecyclerView comes before getNextMatches so the list has its layout manager before
        // the adapter is attached.
        fillFields()

        setupRecyclerView()

        getNextMatches()

        setupListeners()

        if (establishmentDetail != null) {
            latLng = LatLng(establishmentDetail!!.latitude!!, establishmentDetail!!.longitude!!)
        }
    }

    /**
     * Keeps only the hue of the colour, because defaultMarker accepts a hue alone. For example,
     * 0xFFFF0000 gives hue 0 and 0xFF00FF00 gives 120; saturation and brightness are dropped.
     */
    fun getMarkerIcon(color: Int): BitmapDescriptor {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        return BitmapDescriptorFactory.defaultMarker(hsv[0])
    }

    /**
     * Installs an info window that always shows the establishment's name and address whichever
     * marker is passed. The marker is then added at latLng in the primary colour's hue, its window
     * is opened immediately, and the marker, info-window and map taps all lead to openMapIntent.
     */
    private fun addMarkers() {
        var marker: Marker? = null
        val color = ContextCompat.getColor(activity!!, R.color.colorPrimary)
        if (mMap != null) {
            mMap!!.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
                override fun getInfoWindow(marker: Marker): View {
                    val view = activity?.layoutInflater?.inflate(R.layout.custom_info_window, null)
                    val title = view?.findViewById<TextView>(R.id.title)
                    val snippet = view?.findViewById<TextView>(R.id.snippet)

                    title?.text = establishmentDetail?.name
                    snippet?.text = establishmentDetail?.address

                    return view!!
                }

                // Maps uses getInfoContents only when getInfoWindow returns null, which this
                // adapter never does.
                override fun getInfoContents(marker: Marker): View? {
                    return null
                }
            })
        }


        if (mMap != null) {
            marker = mMap!!.addMarker(MarkerOptions()
                    .position(latLng)
                    .icon(getMarkerIcon(color)))
        }
        marker?.showInfoWindow()

        if (mMap != null) {
            mMap!!.setOnMarkerClickListener { clickedMarker ->
                openMapIntent(latLng, clickedMarker)
                // Returning true consumes the click, so the default centring and info-window
                // behaviour is skipped; openMapIntent reopens the window itself.
                true
            }
        }
        if (mMap != null) {
            mMap!!.setOnInfoWindowClickListener { clickedMarker -> openMapIntent(latLng, clickedMarker) }
        }
        if (mMap != null) {
            // A map tap passes the tapped point rather than the establishment's position, so the
            // geo URI carries the tapped coordinates with the same address query.
            mMap!!.setOnMapClickListener { clickedLatLng -> openMapIntent(clickedLatLng, marker!!) }
        }
    }

    /**
     * Builds a geo URI with spaces in the address turned into '+'. For example, -23.5, -46.6 and
     * "Rua A 10" give "geo:-23.5,-46.6?q=Rua+A+10". The activity is started only if some app
     * resolves the intent, which avoids ActivityNotFoundException.
     */
    private fun openMapIntent(latLng: LatLng, marker: Marker) {
        marker.showInfoWindow()
        val intent = Intent(Intent.ACTION_VIEW)
        val geoUri = String.format("geo:%s,%s?q=%s", latLng.latitude, latLng.longitude, establishmentDetail?.address?.replace(" ", "+"))
        intent.data = Uri.parse(geoUri)

        if (intent.resolveActivity(activity?.packageManager) != null) {
            startActivity(intent)
        }
    }

    /**
     * Asynchronous Retrofit call keyed by the establishment id; on Android its callbacks are
     * delivered on the main thread, so the view is touched directly.
     */
    fun getNextMatches() {
        val retrofit = retrofit?.retrofit
        val service = retrofit?.create(GenericService::class.java)
        val call = service?.matchesNeedingPlayers(DetailEstablishmentActivity::class.java.name, establishmentDetail?.id)
        call?.enqueue(object : Callback<MyNextMatches> {

            override fun onResponse(call: Call<MyNextMatches>, response: Response<MyNextMatches>) {
                if (response.isSuccessful) {
                    try {
                        // After the first accepted render, a body equal (==) to the stored model
                        // is ignored.
                        if (!firstCall && matchesNeedingPlayerModel == response.body()) {
                            return
                        }
                        // A null body shows a generic toast; a body whose error flag is true shows
                        // its server message instead.
                        if (response.body() == null || response.body()!!.error!!) {
                            if (response.body() == null) {
                                Toast.makeText(context, getString(R.string.somenthingWentWrong), Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(context, response.body()!!.message, Toast.LENGTH_SHORT).show()
                            }

                        } else {
                            matchesNeedingPlayerModel = response.body()
                            // The adapter is reattached and cleared, then repopulated from the new
                            // model.
                            view!!.findViewById<RecyclerView>(R.id.matchesNeedingPlayersList).adapter = matchesNeedingPlayerItem
                            matchesNeedingPlayerItem.clear()
                            val matches = matchesNeedingPlayerModel!!.matches!!
                            // Non-empty list: header and list are shown. With 3 matches the header
                            // reads "3 " followed by the plural form for quantity 3.
                            if (matches.size > 0) {
                                view!!.findViewById<TextView>(R.id.matchesNeedingPlayersText).visibility = View.VISIBLE
                                view!!.findViewById<RecyclerView>(R.id.matchesNeedingPlayersList).visibility = View.VISIBLE

                                for (model in matches) {
                                    matchesNeedingPlayerItem.add(ProfileMatches(model, activity, context, this@EstablishmentInfoFragment.retrofit))
                                }
                                val text = "${matches.size} ${resources.getQuantityString(R.plurals.match, matches.size)}"
                                view!!.findViewById<TextView>(R.id.matchesNeedingPlayersText).text = text

                            } else {
                                // An empty list hides both the header and the list.
                                view!!.findViewById<TextView>(R.id.matchesNeedingPlayersText).visibility = View.GONE
                                view!!.findViewById<RecyclerView>(R.id.matchesNeedingPlayersList).visibility = View.GONE
                            }
                            // Turns off nested scrolling so the horizontal list does not join its
                            // scrolling parent's nested-scroll handling.
                            view!!.findViewById<RecyclerView>(R.id.matchesNeedingPlayersList).isNestedScrollingEnabled = false
                            firstCall = false
                        }
                    } catch (e: Exception) {
                        // Any exception in rendering, such as a null view after the fragment's
                        // view is gone, is only printed.
                        e.printStackTrace()
                    }

                } else if (response.message().equals("Unauthorized", ignoreCase = true) && isAdded) {
                    // Among unsuccessful responses, only an "Unauthorized" message while the
                    // fragment is added raises the invalid-token error; all others are silent.
                    NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, getString(R.string.tokenInvalid), null, context)
                }
            }

            override fun onFailure(call: Call<MyNextMatches>, t: Throwable) {
                // Transport failures are only logged.
                Log.d("onFailure", t.toString())
            }
        })
    }

    /**
     * Binds opening hours, star rating and review text, then the phone frames and facility tiles,
     * all from establishmentDetail.
     */
    private fun fillFields() {
        view!!.findViewById<EstablishmentOpenHours>(R.id.establishmentOpenHours).setEstablishmentOpenHours(establishmentDetail?.times)

        view!!.findViewById<MaterialRatingBar>(R.id.establishmentEvaluationStars).rating = establishmentDetail!!.stars!!.toFloat()

        // Uses the review count both as the number and as the plural quantity; 1 review gives "1 "
        // plus the singular form.
        val text = "${establishmentDetail!!.reviews.toString()} ${resources.getQuantityString(R.plurals.review, establishmentDetail!!.reviews!!)}"

        view!!.findViewById<TextView>(R.id.establishmentEvaluationNumber).text = text

        // One phone shows only the first frame and dims the second label. Two or three phones show
        // both frames with the first two numbers, so a third is not displayed. Zero, or more than
        // three, hides both frames and dims both labels.
        when (establishmentDetail!!.phones!!.size) {
            1 -> {
                view!!.findViewById<FrameLayout>(R.id.framePhone1).visibility = View.VISIBLE
                view!!.findViewById<FrameLayout>(R.id.framePhone2).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.phone2).setTextColor(ContextCompat.getColor(context!!, R.color.colorWhiteOpacity50))
                view!!.findViewById<PhoneImageView>(R.id.establishmentPhone1).phoneNumber = establishmentDetail!!.phones!![0]
            }
            2, 3 -> {
                view!!.findViewById<FrameLayout>(R.id.framePhone1).visibility = View.VISIBLE
                view!!.findViewById<FrameLayout>(R.id.framePhone2).visibility = View.VISIBLE
                view!!.findViewById<PhoneImageView>(R.id.establishmentPhone1).phoneNumber = establishmentDetail!!.phones!![0]
                view!!.findViewById<PhoneImageView>(R.id.establishmentPhone2).phoneNumber = establishmentDetail!!.phones!![1]
            }
            else -> {
                view!!.findViewById<FrameLayout>(R.id.framePhone1).visibility = View.GONE
                view!!.findViewById<FrameLayout>(R.id.framePhone2).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.phone1).setTextColor(ContextCompat.getColor(context!!, R.color.colorWhiteOpacity50))
                view!!.findViewById<TextView>(R.id.phone2).setTextColor(ContextCompat.getColor(context!!, R.color.colorWhiteOpacity50))
            }
        }

        // Each facility becomes a 93dp-wide TextView with its icon drawn above the text, appended
        // to layout_facilities; with no facilities the header and scroll view are hidden.
        if (establishmentDetail!!.facilities!!.size > 0) {
            view!!.findViewById<TextView>(R.id.facilitiesText).visibility = View.VISIBLE
            for (bean in establishmentDetail!!.facilities!!) {

                val textView = TextView(activity)
                textView.setTextAppearance(context, R.style.textTitleSmallDisabled)
                // Set after setTextAppearance so the 10dip size overrides the size from the style.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
                textView.gravity = Gravity.CENTER
                textView.maxLines = 2
                textView.text = bean?.description
                textView.setCompoundDrawablesWithIntrinsicBounds(null, AppConstants.getFacilityIcon(context, bean?.icon), null, null)
                textView.compoundDrawablePadding = AppConstants.dpToPx(8)
                val layoutParams = LinearLayout.LayoutParams(AppConstants.dpToPx(93), ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.setMargins(AppConstants.dpToPx(16), AppConstants.dpToPx(8), 0, AppConstants.dpToPx(16))
                textView.layoutParams = layoutParams
                view!!.findViewById<LinearLayout>(R.id.layout_facilities).addView(textView)
            }
        } else {
            view!!.findViewById<TextView>(R.id.facilitiesText).visibility = View.GONE
            view!!.findViewById<HorizontalScrollView>(R.id.horizontalScrollView).visibility = View.GONE
        }
    }

    private fun setupListeners() {
        // Attached only when at least one phone exists, matching the frames fillFields shows.
        if (establishmentDetail?.phones != null && establishmentDetail!!.phones!!.isNotEmpty()) {
            view!!.findViewById<PhoneImageView>(R.id.establishmentPhone1).setOnClickListener {
                AnalyticsUtils2.callCourt(context, activity)
                // The booking step and backend analytic are recorded only when isEasyQuadras is
                // false; callCourt is logged on every first-phone tap.
                if (establishmentDetail != null && !establishmentDetail!!.isEasyQuadras) {
                    AnalyticsUtils2.bookingStep2(context, activity, establishmentDetail?.name)
                    registerAnalyticForBackend("PH")
                }
                // When connectionTokenType equals "TKN" (ignoring case), a login dialog opens
                // instead of the dialer.
                if (AppConstants.connectionTokenType.equals("TKN", ignoreCase = true)) {
                    AppConstants.openLoginDialog(context, false, "")
                } else {
                    // ACTION_DIAL only pre-fills the dialer; it is started only if something
                    // resolves it.
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse("tel:" + establishmentDetail!!.phones!![0])
                    if (intent.resolveActivity(context?.packageManager) != null) {
                        startActivity(intent)
                    }
                }
            }
        }

        // Requires at least two phones; unlike the first listener, it does not log callCourt.
        if (establishmentDetail?.phones != null && establishmentDetail!!.phones!!.size > 1) {
            view!!.findViewById<PhoneImageView>(R.id.establishmentPhone2).setOnClickListener {
                if (establishmentDetail != null && !establishmentDetail!!.isEasyQuadras) {
                    AnalyticsUtils2.bookingStep2(context, activity, establishmentDetail?.name)
                    registerAnalyticForBackend("PH")
                }
                if (AppConstants.connectionTokenType.equals("TKN", ignoreCase = true)) {
                    AppConstants.openLoginDialog(context, false, "")
                } else {
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse("tel:" + establishmentDetail!!.phones!![1])
                    if (intent.resolveActivity(context?.packageManager) != null) {
                        startActivity(intent)
                    }
                }
            }
        }
    }

    private fun setupRecyclerView() {
        // A horizontal, non-reversed layout; GravitySnapHelper with START snaps the nearest item
        // to the start edge after a scroll.
        view!!.findViewById<RecyclerView>(R.id.matchesNeedingPlayersList).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        val snapHelperList = GravitySnapHelper(Gravity.START)
        snapHelperList.attachToRecyclerView(view!!.findViewById(R.id.matchesNeedingPlayersList))

        matchesNeedingPlayerItem.withSelectable(true)
    }

    /**
     * Does nothing until onMapReady has stored the map. It then moves the camera without animation
     * to latLng at zoom 17 and turns off the map toolbar.
     */
    fun showMarker() {
        if (mMap == null) {
            return
        }

        val update = CameraUpdateFactory.newCameraPosition(CameraPosition.Builder()
                .target(latLng)
                .zoom(17f)
                .build()
        )

        mMap?.moveCamera(update)
        mMap?.uiSettings?.isMapToolbarEnabled = false
    }

    /**
     * Posts the establishment id and the type code on the io scheduler and observes on the main
     * thread. Success goes to the Boolean overload and errors go to apiError; the subscription is
     * held for disposal in onDestroy.
     */
    fun registerAnalyticForBackend(type: String) {
        mCompositeDisposable.add(
                establishmentService.registerAnalyticEstablishment(NavCentralActivity::class.java.name, RegisterAnalyticEstablishmentPost(establishmentDetail?.id, type))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(this::registerAnalyticForBackend, this::apiError))
    }

    private fun apiError(throwable: Throwable) {
        // Only an UnknownHostException produces the offline toast; other errors are dropped.
        if (throwable is UnknownHostException) {
            Toast.makeText(activity, getString(R.string.offline), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Success handler for the backend analytic post; the returned flag is not used.
     */
    private fun registerAnalyticForBackend(response: Boolean) {

    }

}

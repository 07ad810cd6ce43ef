/*
 * Shows the organizer's view of one match and lets the organizer edit it. The match data comes
 * first from the fragment arguments and can later be replaced by a local broadcast. fillFields
 * copies it into the views, and once the async map is ready a single marker is drawn at the match
 * position. Switching manual approval, changing privacy or editing the description each posts a
 * JSON body through GenericService. If the server returns an error flag, or the device is offline
 * for approval or privacy, the control goes back to its previous value. matchdetails, latLng and
 * mMap are shared by all of these paths, so latLng must be set before the map callback or a
 * broadcast redraw reads it.
 */
package com.norvovia.app.presentation.ui.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.widgets.EditDescription
import com.norvovia.app.common.ui.widgets.PrivacySelector
import com.norvovia.app.common.utils.MapUtils
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.model.EditMatchDescription
import com.norvovia.app.data.model.EditMatchManualApproval
import com.norvovia.app.data.model.EditMatchPrivacy
import com.norvovia.app.data.model.MatchDetails
import com.norvovia.app.data.store.remote.service.GenericService
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder
import com.norvovia.app.presentation.ui.activity.DetailMatchActivity
import com.norvovia.app.presentation.ui.activity.DetailProfileActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.crashlytics.android.Crashlytics
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import kotlinx.android.synthetic.main.fragment_detail_match_info_organizer.*

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements OnMapReadyCallback so that onMapReady receives the map requested in onViewCreated.
 * Create it through newInstance so the arguments already hold the match details that onCreateView
 * reads.
 */
class DetailMatchInfoOrganizerFragment : Fragment(), OnMapReadyCallback {
    /**
     * Supplies every displayed value and the match ID sent with each edit request. The broadcast
     * receiver replaces the whole object.
     */
    private var matchdetails: MatchDetails? = null
    /**
     * Stays null until onMapReady runs, so the receiver and showMarker check it before drawing.
     */
    private var mMap: GoogleMap? = null
    /**
     * Built from matchdetails latitude and longitude. The marker, the camera target and the marker
     * and info window clicks all read it.
     */
    private var latLng: LatLng? = null
    /**
     * Set in onCreateView. Every later use is null-safe, so if it is null no request is sent and
     * no callback runs.
     */
    private var retrofit: RetrofitBuilder? = null

    /**
     * Handles "updateMatchDetails" broadcasts. An intent without the match details extra is
     * ignored. If the map is ready, it clears the map and redraws so there is still only one
     * marker at the new position. If the map is not ready yet, onMapReady will use the new latLng.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.hasExtra("com.norvovia.app.Utils.MATCH_DETAILS")) {
                matchdetails = intent.getParcelableExtra<MatchDetails>("com.norvovia.app.Utils.MATCH_DETAILS")
                Crashlytics.log("Match Details (fragment info organizer - broadcast): $matchdetails")
                // latitude and longitude must both be non-null here, or the !! operators throw
                // inside the receiver.
                latLng = LatLng(matchdetails!!.latitude!!, matchdetails!!.longitude!!)
                fillFields()
                if (mMap != null) {
                    mMap?.clear()
                    addMarkers()
                    showMarker()
                }
            }
        }
    }

    /**
     * The receiver is registered here and unregistered in onDestroyView, so updates arrive only
     * while the view exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_detail_match_info_organizer, container, false)

        retrofit = RetrofitBuilder.getInstance(context)

        if (context != null)
            // The sender must use exactly the action "updateMatchDetails" for this filter to
            // match.
            LocalBroadcastManager.getInstance(context!!).registerReceiver(broadcastReceiver, IntentFilter("updateMatchDetails"))

        // The key must match the one written by newInstance, or matchdetails stays null and
        // onViewCreated throws on its !!.
        matchdetails = arguments?.getParcelable<MatchDetails>("com.norvovia.app.Utils.MATCH_DETAILS")
        Crashlytics.log("Match Details (fragment info organizer): $matchdetails")

        return root
    }

    /**
     * latLng is computed before getMapAsync, so onMapReady always has a position. Listeners are
     * attached after the first fillFields, so setting the approval switch from the loaded data
     * here does not send an edit request.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fillFields()
        latLng = LatLng(matchdetails!!.latitude!!, matchdetails!!.longitude!!)

        Crashlytics.log("Latitude: ${latLng!!.latitude} / Longitude: ${latLng!!.longitude}")

        setupListeners()

        // The layout must contain a SupportMapFragment with id map, or the cast throws.
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    /**
     * Unregisters the receiver before the view goes away. It then removes the child map fragment
     * with commitAllowingStateLoss, which does not throw if the state has already been saved.
     */
    override fun onDestroyView() {
        if (context != null)
            LocalBroadcastManager.getInstance(context!!).unregisterReceiver(broadcastReceiver)

        super.onDestroyView()
        val fragment = (childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment)
        childFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }

    /**
     * Stores the map, then draws the marker and positions the camera.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        addMarkers()
        showMarker()
    }

    /**
     * Overwrites the displayed spot count with an absolute value.
     */
    fun setSpotsNumber(spots: Int) {
        spotsNumber.text = spots.toString()
    }

    fun updateSpots(spots: Int) {
        // Applies a delta to the number currently shown rather than to matchdetails. For example,
        // showing "10" and calling updateSpots(-1) gives "9". This works only while the text
        // parses as an Int.
        spotsNumber.text = (spotsNumber.text.toString().toInt() + spots).toString()
    }

    private fun setupListeners() {
        aprovePlayersSwitch.setOnCheckedChangeListener { _, isChecked ->
            changeManualApprovalApi(isChecked)
        }

        // The callback passes both the old and the new privacy, so a failed request can restore
        // the old one.
        privacyComponent.setOnPrivacyChangeListener(object : PrivacySelector.OnPrivacyChangeListener {
            override fun onPrivacyChanged(privacySelected: LinearLayout?, currentPrivacy: String, newPrivacy: String) {
                changePrivacyApi(currentPrivacy, newPrivacy)
            }
        })

        editDescription.setOnDescriptionChangedListener(object : EditDescription.OnDescriptionChangedListener {
            override fun onDescriptionChanged(oldDescription: String?, newDescription: String?) {
                // Sends a request only when the text changed. Saving identical text does nothing.
                if (oldDescription != newDescription) {
                    changeMatchDescriptionApi(oldDescription, newDescription)
                }
            }
        })

        // The context must be an Activity that contains app_bar_layout. The app bar is looked up
        // once, here.
        val mainActivity = context as Activity
        val appbar = mainActivity.findViewById<AppBarLayout>(R.id.app_bar_layout)

        // While the organizer types, pager swiping and tab strips are disabled and the app bar
        // collapses. The scroll view then moves to the description field.
        editDescription.setOnDescriptionStartEditingListener(object : EditDescription.OnDescriptionStartEditingListener {
            override fun onDescriptionStartEditing() {
                (activity as DetailMatchActivity).setViewPagerScrollingEnabled(false)
                (activity as DetailMatchActivity).setTableLayoutStipsEnabled(false)

                appbar.setExpanded(false)
                // The target is the field's top plus pxToDp(44), measured inside the scroll view.
                val scrollTo = editDescription.top + AppConstants.pxToDp(44)

                // Posting defers the scroll until the pending layout pass, after the app bar
                // collapse. It resets to 0 first, then scrolls to the target.
                nestedScrollView.post {
                    nestedScrollView.smoothScrollTo(0, 0)
                    nestedScrollView.smoothScrollTo(0, scrollTo)
                }
            }
        })

        editDescription.setOnDescriptionFinishEditingListener(object : EditDescription.OnDescriptionFinishEditingListener {
            // Restores pager and tab interaction and makes the header visible again after editing
            // ends.
            override fun onDescriptionFinishEditingChanged() {
                (activity as DetailMatchActivity).setViewPagerScrollingEnabled(true)
                (activity as DetailMatchActivity).setTableLayoutStipsEnabled(true)

                header.visibility = View.VISIBLE
            }
        })

        organizerData.setOnClickListener {
            val intent = Intent(context, DetailProfileActivity::class.java)
            // The organizer ID is passed as-is, even when matchdetails or its organizerId is null.
            intent.putExtra("com.norvovia.app.Utils.PROFILE_ID", matchdetails?.organizerId)
            startActivity(intent)
        }
    }

    /**
     * Runs on first view creation and again on every broadcast. resetLevel and the "--" fallbacks
     * make repeated calls overwrite earlier values instead of mixing them.
     */
    private fun fillFields() {
        val organizerName = matchdetails?.organizerName
        val fieldType = matchdetails?.fieldType
        val matchType = matchdetails?.matchType
        val price = matchdetails?.price
        val priceMonthly = matchdetails?.priceMonthly
        val descriptionMatch = matchdetails?.descriptionMatch
        val organizerReviews = matchdetails?.organizerReviews
        val organizerScore = matchdetails?.organizerScore
        val playerGender = matchdetails?.gender

        // A review count of 12 shows "(12)". A count of zero or null hides the label.
        if (organizerReviews != null && organizerReviews > 0) {
            numberOfEvalutations.text = "($organizerReviews)"
            numberOfEvalutations.visibility = View.VISIBLE
        } else
            numberOfEvalutations.visibility = View.GONE
        // A null score leaves the rating bar unchanged.
        if (organizerScore != null)
            ratingBar.rating = organizerScore.toFloat()
        // An empty or null description does not call setDescription, so any earlier text stays.
        if (descriptionMatch != null && descriptionMatch.isNotEmpty())
            editDescription.setDescription(descriptionMatch)
        if (organizerName != null && organizerName.trim().isNotEmpty())
            personName.text = organizerName
        else
            personName.text = "--"
        if (fieldType != null && fieldType.trim().isNotEmpty())
            grass.text = AppConstants.getFieldDescription(context, fieldType)
        else
            grass.text = "--"
        if (matchType != null && matchType.trim().isNotEmpty())
            setup.text = matchType
        else
            setup.text = "--"

        // Whole prices print without decimals and fractional prices with two. For example, 7.5
        // gives diff 0.5 and "7.50" (the default locale may use a comma), while 7.0 gives diff 0
        // and "7".
        if (price != null) {
            val diff = price - price.toLong()
            val format = "%.2f"
            val formattedPrice  = if (diff > 0) {
                String.format(format, price)
            } else {
                price.toInt().toString()
            }

            this.price.text = formattedPrice
        } else {
            this.price.text = getString(R.string.empty_text)
        }

        spotsNumber.text = matchdetails?.spots.toString()

        // Date and time formatting are left to AppConstants, which receives the raw values,
        // including nulls.
        matchDate.text = AppConstants.getFormatedDateForMatch(
                matchdetails?.date,
                matchdetails?.matchDay
        )

        matchTime.text = AppConstants.getFormatedTimeForMatch(
                context,
                matchdetails?.startTime,
                matchdetails?.finishTime
        )

        // The monthly price is shown only for recurrent matches, using the same
        // two-decimals-or-whole rule. priceMonthly must be non-null when isRecurrent is true.
        this.priceMonthly.text = if (matchdetails?.isRecurrent == true) {
            val diff = priceMonthly!! - priceMonthly.toLong()
            val format = "%.2f"
            (
                if (diff > 0) {
                    String.format(format, priceMonthly)
                } else {
                    priceMonthly.toInt().toString()
                }
            )
        } else {
            getString(R.string.empty_text)
        }

        // All five level labels are dimmed first, so levels from earlier data do not stay
        // highlighted. Then each level from 0 to 4 is highlighted. For example, [1, 3] lights
        // intermediate and veryGood. Values outside 0 to 4 are ignored.
        resetLevel()
        if (context != null) {
            matchdetails?.playersLevel?.forEach { level ->
                val playersView = when (level) {
                    0 ->  beginner
                    1 ->  intermediate
                    2 ->  good
                    3 ->  veryGood
                    4 ->  expert
                    else ->  null
                }

                playersView?.setTextColor(ContextCompat.getColor(context!!, R.color.colorAccent))
            }
        }

        // Only the codes F, P, O and G update the selector. Any other value, or null, leaves the
        // current selection.
        when (matchdetails?.privacy) {
            "F"   ->  privacyComponent.changeCurrentPrivacy("F")
            "P"   ->  privacyComponent.changeCurrentPrivacy("P")
            "O"   ->  privacyComponent.changeCurrentPrivacy("O")
            "G"   ->  privacyComponent.changeCurrentPrivacy("G")
        }

        // The switch is set only when the flag is non-null. Otherwise it keeps its previous state.
        if (matchdetails?.isManualApproval != null)
            aprovePlayersSwitch.isChecked = matchdetails?.isManualApproval!!

        // Only F, M and X change the icon. Other values keep the existing image.
        when (playerGender) {
            "F" -> gender.setImageResource(R.drawable.ic_gender_female)
            "M" -> gender.setImageResource(R.drawable.ic_gender_male)
            "X" -> gender.setImageResource(R.drawable.ic_gender_mixed)
        }

        // The phone is cleared and chat is disabled in this organizer view, whatever the data
        // holds.
        personPhone.setPhoneNumber(null)
        personChat.isEnabled = false
        personChat.isClickable = false

        // Initials are drawn first as a placeholder. The Glide target below replaces them when a
        // picture loads.
        AppConstants.setImageInitials(
                profileImage,
                initial,
                matchdetails?.organizerName
        )

        val imageHashFullProfile = matchdetails?.pictureHashOrganizer
        // Using the picture hash as the Glide signature keys the cache by hash, so a new hash
        // reloads the image even though the URL stays the same.
        if (!imageHashFullProfile.isNullOrBlank())
            Glide.with(this)
                    .asBitmap()
                    .load(AppConstants.generateProfileURL(context, matchdetails?.organizerId))
                    .apply(RequestOptions()
                            .signature(ObjectKey(imageHashFullProfile))
                    )
                    .into(
                            AppConstants.generateSimpleTarget(
                                    profileImage,
                                    initial,
                                    matchdetails?.organizerName
                            )
                    )
    }

    private fun addMarkers() {
        // The marker hue comes from R.color.colorPrimary.
        val colorAccent = ContextCompat.getColor(activity!!, R.color.colorPrimary)
        // getInfoWindow returns a whole custom view, so getInfoContents is not used and returns
        // null.
        mMap?.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
            override fun getInfoWindow(marker: Marker): View? {
                val view = activity?.layoutInflater
                        ?.inflate(R.layout.custom_info_window, null)
                val title = view?.findViewById<TextView>(R.id.title)
                val description = view?.findViewById<TextView>(R.id.snippet)

                title?.text = matchdetails?.placeName
                // Capitalizes the first letter of each space-separated word and leaves the rest
                // unchanged. For example, "rua nova" becomes "Rua Nova".
                description?.text = matchdetails?.address?.split(" ")?.joinToString(" ") { it.capitalize() }

                return view
            }

            override fun getInfoContents(marker: Marker): View? {
                return null
            }
        })

        // Requires latLng to be set, which onViewCreated and the receiver both do before this
        // runs.
        val marker = mMap?.addMarker(
                MarkerOptions()
                        .position(latLng!!)
                        .icon(getMarkerIcon(colorAccent))
        )

        // Opens the info window immediately, without waiting for a tap.
        marker?.showInfoWindow()

        // Returning true consumes the click, so the map's default marker handling does not run.
        // openMapIntent re-shows the info window itself.
        mMap?.setOnMarkerClickListener {
            openMapIntent(latLng!!, it)
            true
        }

        mMap?.setOnInfoWindowClickListener { marker ->
            openMapIntent(latLng, marker)
        }

        // Tapping the map opens the external map app at the tapped position
        mMap?.setOnMapClickListener {
            // The existing marker is still passed, so its info window is shown again before the
            // external map opens.
            openMapIntent(it, marker)
        }
    }

    /**
     * Builds a geo URI such as "geo:38.7,-9.1?q=Rua+Nova". Spaces in the address become '+' and
     * other reserved characters are percent-encoded.
     */
    private fun openMapIntent(latLng: LatLng?, marker: Marker?) {
        // An optional chain on activity means that if the fragment is detached, the
        // resolveActivity check below receives no package manager.
        marker?.showInfoWindow()
        val intent = Intent(Intent.ACTION_VIEW)
        val address = matchdetails?.address

        // For example, the address "Rua Nova, 5" is encoded with spaces kept as "Rua Nova%2C 5".
        // The spaces are then replaced to give "Rua+Nova%2C+5".
        val uri = String.format("geo:%s,%s?q=%s", latLng?.latitude,
                latLng?.longitude, address?.let { Uri.encode(it, " ") }?.replace(" ", "+"))

        intent.data = Uri.parse(uri)
        // If no installed app handles geo URIs, nothing happens. This avoids the
        // ActivityNotFoundException that startActivity would throw.
        if (intent.resolveActivity(activity?.packageManager) != null)
            startActivity(intent)
    }

    /**
     * Dims all five level labels. Without a context nothing changes.
     */
    private fun resetLevel() {
        if (context != null) {
            beginner.setTextColor(ContextCompat.getColor(context!!, R.color.colorWhiteOpacity20))
            intermediate.setTextColor(ContextCompat.getColor(context!!, R.color.colorWhiteOpacity20))
            good.setTextColor(ContextCompat.getColor(context!!, R.color.colorWhiteOpacity20))
            veryGood.setTextColor(ContextCompat.getColor(context!!, R.color.colorWhiteOpacity20))
            expert.setTextColor(ContextCompat.getColor(context!!, R.color.colorWhiteOpacity20))
        }
    }

    /**
     * Returns early until the map exists. Otherwise it applies the dark_map style, moves the
     * camera without animation to latLng at zoom 17 and hides the map toolbar that would appear on
     * marker clicks.
     */
    fun showMarker() {
        if (mMap == null) return
        MapUtils.changeMapColor(mMap!!, activity, R.raw.dark_map)

        val cameraPosition = CameraPosition.Builder()
                .target(latLng)
                .zoom(17f)
                .build()

        val cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition)
        mMap?.moveCamera(cameraUpdate)

        mMap?.uiSettings?.isMapToolbarEnabled = false
    }

    /**
     * The default marker accepts only a hue, so the color is converted to HSV and only the hue (0
     * to 360) is kept. For example, pure red gives hue 0 and a red marker. Saturation and
     * brightness are lost.
     */
    fun getMarkerIcon(color: Int): BitmapDescriptor {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        return BitmapDescriptorFactory.defaultMarker(hsv[0])
    }

    /**
     * Sends {"descriptionMatch": ..., "objectID": ...}. A null new description leaves out that
     * key. When offline, only an error is shown and the edited text stays.
     */
    private fun changeMatchDescriptionApi(oldDescription: String?, newDescription: String?) {
        val isConnected = NetworkUtils.isNetworkAvailable(context)

        if (isConnected) {
            val map = HashMap<String, Any>()
            val service = retrofit?.retrofit?.create(GenericService::class.java)

            if (newDescription != null)
                map["descriptionMatch"] = newDescription

            // The match ID must be non-null, or this throws before any request is built.
            map["objectID"] = matchdetails!!.matchID!!

            val requestPayloadJSON = JSONObject(map)

            val mediaType = MediaType.parse("application/json; charset=utf-8")
            val body = RequestBody.create(mediaType, requestPayloadJSON.toString())

            // The first argument is DetailMatchActivity's class name, passed to the service
            // method.
            val call = service?.editMatchDescription(DetailMatchActivity::class.java.name, body)

            call?.enqueue(object : Callback<EditMatchDescription> {
                override fun onResponse(call: Call<EditMatchDescription>, response: Response<EditMatchDescription>) {
                    if (response.isSuccessful) {
                        try {
                            // A null body or a null isError throws, and the catch below swallows
                            // it, so the UI keeps the edited text.
                            val isError = response.body()!!.isError
                                    ?: throw NullPointerException()

                            if (isError) {
                                // The previous description decides whether the widget goes back to
                                // its filled state or its empty state. The empty state also shows
                                // the header again.
                                if (!oldDescription.isNullOrEmpty())
                                    editDescription.showDescriptionFilled()
                                else {
                                    editDescription.showDescriptionEmpty()
                                    header.visibility = View.VISIBLE
                                }
                                editDescription.setDescription(oldDescription)
                                Toast.makeText(context, getString(R.string.apiErrorMessage), Toast.LENGTH_LONG).show()
                            }
                        } catch (err: Exception) {
                            err.printStackTrace()
                        }
                    } else {
                        // Non-success responses are reported only when the message is
                        // "Unauthorized". Other failures, and onFailure, only log without
                        // restoring the old text.
                        if (response.message().equals("Unauthorized", true))
                            NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, getString(R.string.tokenInvalid), null, context)
                    }
                }

                override fun onFailure(call: Call<EditMatchDescription>, t: Throwable) {
                    Log.d("onFailure", t.toString())
                }
            })
        } else {
            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, context)
        }
    }

    /**
     * Sends {"manualApproval": ..., "objectID": ...}. Unlike the description edit, being offline
     * also flips the switch back.
     */
    private fun changeManualApprovalApi(isManualApproval: Boolean) {
        val isConnected = NetworkUtils.isNetworkAvailable(context)

        if (isConnected) {
            val map = HashMap<String, Any>()
            val service = retrofit?.retrofit?.create(GenericService::class.java)

            map["manualApproval"] = isManualApproval
            map["objectID"] = matchdetails!!.matchID!!

            val requestPayloadJSON = JSONObject(map)

            val mediaType = MediaType.parse("application/json; charset=utf-8")
            val body = RequestBody.create(mediaType, requestPayloadJSON.toString())

            val call = service?.editMatchManualApproval(DetailMatchActivity::class.java.name, body)

            call?.enqueue(object : Callback<EditMatchManualApproval> {
                override fun onResponse(call: Call<EditMatchManualApproval>, response: Response<EditMatchManualApproval>) {
                    if (response.isSuccessful) {
                        try {
                            val isError = response.body()!!.isError
                                    ?: throw NullPointerException()

                            if (isError) {
                                // Restores the value the switch had before the toggle that started
                                // this request.
                                aprovePlayersSwitch.isChecked = !isManualApproval
                                Toast.makeText(context, getString(R.string.apiErrorMessage), Toast.LENGTH_LONG).show()
                            }
                        } catch (err: Exception) {
                            err.printStackTrace()
                        }
                    } else {
                        if (response.message().equals("Unauthorized", true))
                            NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, getString(R.string.tokenInvalid), null, context)
                    }
                }

                override fun onFailure(call: Call<EditMatchManualApproval>, t: Throwable) {
                    Log.d("onFailure", t.toString())
                }
            })
        } else {
            // Reverts the toggle right away, since no request is sent when offline.
            aprovePlayersSwitch.isChecked = !isManualApproval
            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, context)
        }
    }

    /**
     * Sends {"privacy": ..., "objectID": ...}. currentPrivacy is kept so that a server error or
     * being offline can restore it.
     */
    private fun changePrivacyApi(currentPrivacy: String, newPrivacy: String) {
        val isConnected = NetworkUtils.isNetworkAvailable(context)

        if (isConnected) {
            val map = HashMap<String, Any>()
            val service = retrofit?.retrofit?.create(GenericService::class.java)

            map["privacy"] = newPrivacy
            map["objectID"] = matchdetails!!.matchID!!

            val requestPayloadJSON = JSONObject(map)

            val mediaType = MediaType.parse("application/json; charset=utf-8")
            val body = RequestBody.create(mediaType, requestPayloadJSON.toString())

            val call = service?.editMatchPrivacy(DetailMatchActivity::class.java.name, body)

            call?.enqueue(object : Callback<EditMatchPrivacy> {
                override fun onResponse(call: Call<EditMatchPrivacy>, response: Response<EditMatchPrivacy>) {
                    if (response.isSuccessful) {
                        response.let {
                            try {
                                // As with the other edits, a missing body or flag is caught and
                                // only logged, leaving the new privacy selected.
                                val isError = response.body()!!.isError
                                        ?: throw NullPointerException()

                                if (isError) {
                                    // Puts the selector back on the privacy that was active before
                                    // the change.
                                    privacyComponent.changeCurrentPrivacy(currentPrivacy)
                                    Toast.makeText(context, getString(R.string.apiErrorMessage), Toast.LENGTH_LONG).show()
                                }
                            } catch (err: Exception) {
                                err.printStackTrace()
                            }
                        }
                    } else {
                        if (response.message().equals("Unauthorized", true))
                            NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, getString(R.string.tokenInvalid), null, context)
                    }
                }

                override fun onFailure(call: Call<EditMatchPrivacy>, t: Throwable) {
                    Log.d("onFailure", t.toString())
                }
            })
        } else {
            privacyComponent.changeCurrentPrivacy(currentPrivacy)
            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, context)
        }
    }

    companion object {

        /**
         * Stores the details under the same key that onCreateView reads. This is the only place
         * this file fills the fragment's arguments.
         */
        fun newInstance(matchDetails: MatchDetails): DetailMatchInfoOrganizerFragment {
            val bundle = Bundle()
            bundle.putParcelable("com.norvovia.app.Utils.MATCH_DETAILS", matchDetails)

            val fragment = DetailMatchInfoOrganizerFragment()
            fragment.arguments = bundle

            return fragment
        }
    }
}

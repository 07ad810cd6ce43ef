/*
 * Displays one match's details, read from the fragment arguments, and puts its location on an
 * embedded map. onCreateView loads the MatchDetails parcel into matchdetails. onViewCreated then
 * fills the views, wires the organizer click, builds latLng and asks the child SupportMapFragment
 * for the map. The map arrives later in onMapReady, which adds the marker and moves the camera, so
 * both rely on latLng having been set first. onResume reloads the shared AppConstants token values
 * from the local database when they are missing.
 */
package com.norvovia.app.presentation.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.utils.MapUtils
import com.norvovia.app.data.model.MatchDetails
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection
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
import kotlinx.android.synthetic.main.fragment_detail_match_info_user.*

class DetailMatchInfoUserFragment : Fragment(), OnMapReadyCallback {

    // Stays null until onMapReady delivers the map, so every use goes through a safe call.
    private var mMap: GoogleMap? = null
    // Remains null unless both coordinates are present; without it no marker, camera move or map
    // click listeners are set up.
    internal var latLng: LatLng? = null
    internal var matchdetails: MatchDetails? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_detail_match_info_user, container, false)

        // arguments may be null, in which case matchdetails stays null and every field falls back
        // to its placeholder.
        arguments.let {
            matchdetails = it?.getParcelable("com.norvovia.app.Utils.MATCH_DETAILS")
            Crashlytics.log("Match Details (fragment info user): $matchdetails")
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

        val fragment = (childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment)
        // commitAllowingStateLoss lets the removal of the map child fragment go through even if
        // the host's state has already been saved.
        childFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // The marker and info window are set up before the camera is moved to the same point.
        addMarkers()
        showMarker()
    }

    override fun onResume() {
        super.onResume()
        // The token and its type are reloaded together when either one is missing, so the click
        // check in setupClickListeners sees a matching pair.
        if (AppConstants.connectionToken == null || AppConstants.connectionTokenType == null) {
            val sqlDB = DBLiteConnection.getInstance(activity?.applicationContext)
            AppConstants.connectionToken = sqlDB.connectionToken
            AppConstants.connectionTokenType = sqlDB.tokenType
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fillFields()
        setupClickListeners()

        val lat = matchdetails?.latitude
        val lng = matchdetails?.longitude

        // A location is built only when both coordinates exist; one missing value leaves latLng
        // null.
        if(lat != null && lng != null) {
            latLng = LatLng(lat, lng)
        }

        Crashlytics.log("Latitude: ${latLng?.latitude} / Longitude: ${latLng?.longitude}")

        // Map
        val mapFragment = (childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment)
        // The result comes back asynchronously through onMapReady on this fragment.
        mapFragment.getMapAsync(this)
    }

    @SuppressLint("SetTextI18n")
    private fun fillFields() {
        val organizerName = matchdetails?.organizerName
        val grass = matchdetails?.fieldType
        val setup = matchdetails?.matchType
        // A missing price becomes 0.0 and is shown as "0".
        val price = matchdetails?.price ?: 0.0
        val priceMonthly = matchdetails?.priceMonthly ?: 0.0
        val description = matchdetails?.descriptionMatch
        val numberEvaluations = matchdetails?.organizerReviews
        val ratingBarAverage = matchdetails?.organizerScore
        val phone = matchdetails?.phone
        val gender = matchdetails?.gender

        // A missing or zero review count hides the count view instead of showing "(0)".
        if (numberEvaluations != null && numberEvaluations > 0) {
            numberOfEvalutations.text = "($numberEvaluations)"
        } else {
            numberOfEvalutations.visibility = View.GONE
        }

        if (ratingBarAverage != null) {
            ratingBar.rating = ratingBarAverage.toFloat()
        }

        if(description != null && description.isNotEmpty()) {
            editDescription.showDescriptionFilled()
            editDescription.setDescription(description)
        }else{
            editDescription.hideDescription()
        }


        // Organizer name
        if (organizerName != null && organizerName.trim().isNotEmpty()) {
            personName.text = organizerName
        } else {
            personName.text = "--"
        }

        // Field type
        if (grass != null && grass.trim().isNotEmpty()) {
            this.grass.text = AppConstants.getFieldDescription(context, grass)
        } else {
            this.grass.text = "--"
        }

        // Setup
        if (setup != null && setup.trim().isNotEmpty()) {
            this.setup.text = setup
        } else {
            this.setup.text = "--"
        }

        // Price
        val priceString = if (price - price.toLong() > 0) {
            String.format("%.2f", price)
        } else {
            price.toInt().toString()
        }
        this.price.text = priceString

        // Spots
        this.spotsNumber.text = matchdetails?.spots.toString()

        // Date
        this.matchDate.text = AppConstants.getFormatedDateForMatch(matchdetails?.date, matchdetails?.matchDay)

        // Time
        this.matchTime.text = AppConstants.getFormatedTimeForMatch(context, matchdetails?.startTime, matchdetails?.finishTime)

        // Monthly price
        if (matchdetails != null && matchdetails?.isRecurrent!!) {
            // Uses the same whole-or-two-decimals rule as the single price. It is only reached for
            // recurrent matches.
            val pMonthly = if (priceMonthly - priceMonthly.toLong() > 0) {
                String.format("%.2f", priceMonthly)
            } else {
                priceMonthly.toInt().toString()
            }
            this.priceMonthly.text = pMonthly
        } else {
            this.priceMonthly.text = "--"
        }

        // Players Level
        matchdetails?.playersLevel?.forEach {
            // Levels 0 to 4 each highlight one label in the accent color. Other values are
            // ignored, and levels that are absent keep their default color.
            when (it) {
                0 -> context?.let { this.beginner.setTextColor(ContextCompat.getColor(it, R.color.colorAccent)) }
                1 -> context?.let { this.intermediate.setTextColor(ContextCompat.getColor(it, R.color.colorAccent)) }
                2 -> context?.let { this.good.setTextColor(ContextCompat.getColor(it, R.color.colorAccent)) }
                3 -> context?.let { this.veryGood.setTextColor(ContextCompat.getColor(it, R.color.colorAccent)) }
                4 -> context?.let { this.expert.setTextColor(ContextCompat.getColor(it, R.color.colorAccent)) }
                else -> {
                }
            }
        }

        // Gender
        if (gender != null && gender.trim().isNotEmpty()) {
            // Only "M", "F" and "X" change the icon. Any other code leaves the layout's image in
            // place.
            when (gender) {
                "M" -> this.gender.setImageResource(R.drawable.ic_gender_male)
                "F" -> this.gender.setImageResource(R.drawable.ic_gender_female)
                "X" -> this.gender.setImageResource(R.drawable.ic_gender_mixed)
                else -> {
                }
            }
        }

        // The phone is passed on even when it is null.
        personPhone.setPhoneNumber(phone)

        personChat.setChatInfo(matchdetails?.organizerId, matchdetails?.organizerName)

        // Profile Image
        AppConstants.setImageInitials(this.profileImage, this.initial, matchdetails?.organizerName)
        // The initials are drawn first as a fallback. A photo is fetched only when the picture
        // hash is non-blank, and that hash is the cache signature, so a new hash forces a fresh
        // download.
        if (matchdetails?.pictureHashOrganizer?.trim()?.isEmpty() == false) {
            Glide.with(this).asBitmap()
                .load(AppConstants.generateProfileURL(context, matchdetails?.organizerId))
                .apply(RequestOptions().signature(ObjectKey(matchdetails?.pictureHashOrganizer!!)))
                .into(AppConstants.generateSimpleTarget(this.profileImage, this.initial, matchdetails?.organizerName))
        }

    }

    fun setupClickListeners() {
        organizerData.setOnClickListener {

            // A token type of "TKN", in any case, opens the login dialog instead of the profile. A
            // null type does not match.
            if (AppConstants.connectionTokenType.equals("TKN", ignoreCase = true)) {
                AppConstants.openLoginDialog(context, false, "")
                return@setOnClickListener
            }

            val intentDetail = Intent(context, DetailProfileActivity::class.java)
            // The profile screen is opened with the organizer id, which may be null.
            intentDetail.putExtra("com.norvovia.app.Utils.PROFILE_ID", matchdetails?.organizerId)
            startActivity(intentDetail)
        }
    }

    private fun addMarkers(){
        val marker: Marker?
        val conf = activity!!
        // Only the hue of this color survives, through getMarkerIcon.
        val myColor = ContextCompat.getColor(conf, R.color.colorPrimary)

        // The adapter supplies the entire info window, with the place name as the title and the
        // address as the snippet.
        mMap?.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
            override fun getInfoWindow(arg0: Marker): View {
                val inflater = activity!!.layoutInflater

                val v = inflater.inflate(R.layout.custom_info_window, null)
                val title = v.findViewById<TextView>(R.id.title)
                val snippet = v.findViewById<TextView>(R.id.snippet)

                if(title != null){
                    title.text = matchdetails?.placeName
                }

                (matchdetails?.address?.split(' ')?.joinToString(" ") { it.capitalize() }).run {
                    // Each space-separated word is capitalized, so "rua das flores" becomes "Rua
                    // Das Flores". The result is written back into matchdetails, so openMapIntent
                    // later sends this form.
                    matchdetails?.address = this
                }

                if(snippet != null){
                    snippet.text = matchdetails?.address
                }

                return v
            }

            // This is never consulted, because getInfoWindow always returns a view.
            override fun getInfoContents(arg0: Marker): View? {
                return null
            }
        })

        // The marker's info window is opened immediately so the place name shows without a tap.
        marker = latLng?.let { mMap?.addMarker(MarkerOptions().position(it).icon(getMarkerIcon(myColor))) }
        marker?.showInfoWindow()

        if (latLng != null) {
            mMap?.setOnMarkerClickListener { marker1 ->
                openMapIntent(latLng!!, marker1)
                // Returning true consumes the click, so the map's default handling is skipped and
                // openMapIntent shows the info window itself.
                true
            }

            mMap?.setOnInfoWindowClickListener { marker12 ->
                openMapIntent(latLng!!, marker12)
            }


            mMap?.setOnMapClickListener {
                // This passes the tapped point, not the match location, into the geo URI. marker
                // is non-null here because latLng and the map both existed when it was added.
                openMapIntent(it, marker!!)
            }
        }

    }

    fun showMarker() {
        // The dark style is applied even when latLng is null. Only the camera move and toolbar
        // setting are skipped in that case.
        if (mMap == null) return
        MapUtils.changeMapColor(mMap!!, activity, R.raw.dark_map)

        val cameraPosition = CameraPosition.Builder()
            .target(latLng ?: return).zoom(17f).build()

        val update = CameraUpdateFactory.newCameraPosition(cameraPosition)

        mMap?.moveCamera(update)

        // Turning off the map toolbar hides the map's own navigation buttons, leaving the marker
        // taps as the way to open an external map.
        mMap?.uiSettings?.isMapToolbarEnabled = false
    }

    fun setSpotsNumber(spots: Int){
        // Overwrites the displayed count with an absolute value.
        this.spotsNumber.text = "$spots"
    }

    fun updateSpots(spots: Int){
        // Adds a delta to the number currently on screen: "8" with -1 becomes "7". The text must
        // parse as an Int, or toInt throws.
        this.spotsNumber.text = "${this.spotsNumber.text.toString().toInt() + spots}"
    }

    fun getMarkerIcon(color: Int): BitmapDescriptor {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)

        // The default pin can only be tinted by hue, so the color's saturation and value are
        // dropped.
        return BitmapDescriptorFactory.defaultMarker(hsv[0])
    }

    private fun openMapIntent (latLng: LatLng, marker: Marker ) {
        marker.showInfoWindow()

        // With no address, a tap only shows the info window, and no external map opens.
        if (matchdetails?.address != null) {
            // For -23.5, -46.6 and "Rua A 10", spaces survive encoding and then turn into '+',
            // giving "geo:-23.5,-46.6?q=Rua+A+10".
            val gmmIntentUri = Uri.parse(String.format("geo:%s,%s?q=%s", latLng!!.latitude, latLng.longitude, Uri.encode(matchdetails?.address!!, " ").replace(" ", "+")))
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)

            // Attempt to start an activity that can handle the Intent
            if(mapIntent.resolveActivity(activity?.packageManager) != null){
                startActivity(mapIntent)
            }
        }
    }

    companion object {

        fun newInstance(matchDetails: MatchDetails): DetailMatchInfoUserFragment {
            val fragment = DetailMatchInfoUserFragment()

            val args = Bundle()
            // The key must equal the one read in onCreateView, or matchdetails stays null.
            args.putParcelable("com.norvovia.app.Utils.MATCH_DETAILS", matchDetails)
            fragment.arguments = args

            return fragment
        }
    }
}

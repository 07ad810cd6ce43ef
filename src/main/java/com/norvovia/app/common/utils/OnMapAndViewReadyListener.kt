package com.norvovia.app.common.utils

import android.view.ViewTreeObserver
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment

/**
 * Hands the map to [listener] once both the map is ready and the map fragment's view has been laid
 * out, so camera moves that need the view's size can run.
 */
class OnMapAndViewReadyListener(private val mapFragment: SupportMapFragment,
                                private val listener: OnGlobalLayoutAndMapReadyListener) :
        ViewTreeObserver.OnGlobalLayoutListener, OnMapReadyCallback {

    interface OnGlobalLayoutAndMapReadyListener {
        fun onMapReady(googleMap: GoogleMap)
    }

    private var viewReady = false
    private var map: GoogleMap? = null

    init {
        val view = mapFragment.view
        if (view != null && view.width != 0 && view.height != 0) viewReady = true
        else view?.viewTreeObserver?.addOnGlobalLayoutListener(this)
        mapFragment.getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        fireWhenReady()
    }

    override fun onGlobalLayout() {
        mapFragment.view?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        viewReady = true
        fireWhenReady()
    }

    private fun fireWhenReady() {
        val readyMap = map
        if (viewReady && readyMap != null) listener.onMapReady(readyMap)
    }
}

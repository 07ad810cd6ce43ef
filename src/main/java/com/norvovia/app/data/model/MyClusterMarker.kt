/*
 * Pairs a map position and icon with a detail record as a ClusterItem for the Maps clustering
 * utility, which gets the position from getPosition while title and snippet stay null.
 */
package com.norvovia.app.data.model

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

class MyClusterMarker(
        private val mPosition: LatLng,
        val markDetail: MarkDetail,
        val icon: BitmapDescriptor)
    : ClusterItem {

    /**
     * Keeps its own nullable coordinates, separate from the marker's LatLng, and accepts any
     * payload as object.
     */
    class MarkDetail(id: String,type:String, `object`: Any,lat:Double?,lon:Double?) {
        var id: String? = null
        var type:String?=null
        var `object`: Any? = null
        var latitude:Double?=lat
        var longitude:Double?=lon

        init {
            this.id = id
            this.type=type
            this.`object` = `object`
        }
    }

    override fun getPosition(): LatLng {
        return mPosition
    }

    override fun getTitle(): String? {
        return null
    }

    override fun getSnippet(): String? {
        return null
    }
}

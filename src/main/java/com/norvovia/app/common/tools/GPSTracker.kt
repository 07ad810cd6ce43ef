/*
 * Gives one-shot access to the device location. getDeviceLocation checks which providers are on,
 * registers this object for updates, and takes the provider's last known fix, trying GPS, then
 * passive, then network. The listener callbacks are empty, so the result comes only from last
 * known locations. The first non-null fix is cached in location and returned by later calls
 * without querying providers again. getLatitude and getLongitude read that cache, and
 * hasPermissionGranted checks permissions and GPS.
 */
package com.norvovia.app.common.tools

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.util.Log
import javax.inject.Inject
import permissions.dispatcher.PermissionUtils

class GPSTracker @Inject constructor(private val applicationContext : Context)
    : android.location.LocationListener {

    // flag for GPS status
    private var isGPSEnabled = false
    // flag for network status
    private var isNetworkEnabled = false
    // flag for passive provider status
    private var isPassiveEnabled = false

    /**
     * Set to true as soon as any provider is enabled, even when no fix is found, and never set
     * back to false.
     */
    private var canGetLocation = false

    /**
     * Cached fix; once it is non-null, every provider branch in getDeviceLocation is skipped.
     */
    private var location: Location? = null
    /**
     * Both stay 0.0 until a fix is cached.
     */
    private var latitude: Double = 0.toDouble()
    private var longitude: Double = 0.toDouble()

    private var cityName : String? = null
    private var address:String? = null
    private var countryName : String? = null
    private var countryCode : String? = null
    private var zip : String? = null
    private var state : String? = null

    // Declaring a Location Manager
    private var locationManager: LocationManager? = null

    fun canGetLocation() : Boolean {
        return this.canGetLocation
    }

    /**
     * Left empty, so fixes delivered through updates are not stored; only getLastKnownLocation
     * fills location.
     */
    override fun onLocationChanged(location: Location) {
    }

    override fun onProviderDisabled(s: String) {
    }

    override fun onProviderEnabled(s: String) {
    }

    override fun onStatusChanged(s: String, i: Int, bundle: Bundle) {
    }

    /** The same as getDeviceLocation, for the callers that read it as a property. */
    val deviceLocation: Location? @JvmName("deviceLocation") get() = getDeviceLocation()

    @SuppressLint("MissingPermission")
    fun getDeviceLocation() : Location? {
        try {
            // The manager is fetched again on each call, replacing the stored one.
            locationManager = applicationContext
                    .getSystemService(Context.LOCATION_SERVICE) as LocationManager
            locationManager?.apply {
                // getting GPS status
                isGPSEnabled = isProviderEnabled(LocationManager.GPS_PROVIDER)
                // getting network status
                isNetworkEnabled = isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                // getting passive provider status
                isPassiveEnabled = isProviderEnabled(LocationManager.PASSIVE_PROVIDER)

                // With no provider enabled, nothing is requested and the cached location, possibly
                // null, is returned.
                if (isGPSEnabled || isNetworkEnabled || isPassiveEnabled) {
                    this@GPSTracker.canGetLocation = true

                    if (isGPSEnabled) {
                        if (location == null) {
                            // Registers for updates with the companion thresholds before reading
                            // the provider's last known fix.
                            requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER,
                                    MIN_TIME_BW_UPDATES,
                                    MIN_DISTANCE_CHANGE_FOR_UPDATES.toFloat(),
                                    this@GPSTracker)

                            Log.d("GPS Enabled", "GPS Enabled")
                            location = getLastKnownLocation(LocationManager.GPS_PROVIDER)

                            location?.let {
                                this@GPSTracker.latitude = it.latitude
                                this@GPSTracker.longitude = it.longitude
                                // This returns from getDeviceLocation itself, a non-local return
                                // out of let and apply; the finally block still runs and removes
                                // the updates.
                                return location
                            }
                        }
                    }

                    //get the location by passive network
                    if (isPassiveEnabled) {
                        // Passive is tried before network. Example: GPS is on but has no last fix,
                        // and passive has one; the passive fix is returned and cached.
                        if (location == null) {
                            requestLocationUpdates(
                                    LocationManager.PASSIVE_PROVIDER,
                                    MIN_TIME_BW_UPDATES,
                                    MIN_DISTANCE_CHANGE_FOR_UPDATES.toFloat(),
                                    this@GPSTracker)
                            Log.d("Network", "Network Enabled")

                            location = getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
                            location?.let {
                                this@GPSTracker.latitude = it.latitude
                                this@GPSTracker.longitude = it.longitude
                                return location
                            }
                        }
                    }

                    if (isNetworkEnabled) {
                        if (location == null) {
                            requestLocationUpdates(
                                    LocationManager.NETWORK_PROVIDER,
                                    MIN_TIME_BW_UPDATES,
                                    MIN_DISTANCE_CHANGE_FOR_UPDATES.toFloat(),
                                    this@GPSTracker)
                            Log.d("Network", "Network")

                            location = getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                            location?.let {
                                this@GPSTracker.latitude = it.latitude
                                this@GPSTracker.longitude = it.longitude
                                return location
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure, such as a SecurityException when permission is missing, is only
            // printed, and the method returns whatever is cached.
            e.printStackTrace()
        } finally {
            // Updates are only needed until a location is cached, which later calls then return.
            if (location != null) locationManager?.removeUpdates(this)
        }

        // Null when no provider had a last known fix; in that case the updates requested above
        // stay registered.
        return location
    }

    /**
     * Function to get latitude
     */
    fun getLatitude(): Double {
        // Refreshes from the cached fix when there is one, otherwise returns the stored value. It
        // never queries providers itself, so it reflects only what getDeviceLocation cached.
        if (location != null) {
            latitude = location?.latitude ?: 0.0
        }
        // return latitude
        return latitude
    }

    /**
     * Function to get longitude
     */
    fun getLongitude(): Double {
        // Same rule as getLatitude.
        if (location != null) {
            longitude = location?.longitude ?: 0.0
        }
        // return longitude
        return longitude
    }

    private fun hasLocationPermission(context: Context?): Boolean {
        return if (context != null)
            // Requires both coarse and fine permission; a null context counts as not granted.
            PermissionUtils.hasSelfPermissions(context, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)
            else false
    }

    private fun isLocationEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE)
                as LocationManager
        var enabled = false
        try {
            assert(locationManager != null)
            // Only the GPS provider counts here; network or passive being on still yields false.
            enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (exception:Exception){
            // Failures are logged and reported as disabled.
            Log.d("AppConstants", exception.message)
        }
        return enabled
    }

    fun hasPermissionGranted(context: Context?) : Boolean{
        // Short-circuits: a null context returns false before any check, and permission is checked
        // before GPS.
        return context != null && hasLocationPermission(context) && isLocationEnabled(context)
    }

    /**
     * Passed as minTime and minDistance on every update request: 60,000 ms and 100 m.
     */
    companion object {
        // The minimum distance to change Updates in meters
        private val MIN_DISTANCE_CHANGE_FOR_UPDATES: Long = 100 // 100 meters

        // The minimum time between updates in milliseconds
        private val MIN_TIME_BW_UPDATES = (1000 * 60).toLong() // 1 minute
    }
}

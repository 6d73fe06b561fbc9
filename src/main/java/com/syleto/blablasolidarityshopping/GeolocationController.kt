package com.syleto.blablasolidarityshopping

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.syleto.blablasolidarityshopping.map.MapActivity
import com.syleto.blablasolidarityshopping.seachaddress.SearchAddressActivity
import com.syleto.blablasolidarityshopping.seachaddress.model.LocationData
import java.io.IOException

/**
 * Finds the device location with the platform's LocationManager and hands it to the
 * GeolocationView. init must be called first.
 */
class GeolocationController {

    private lateinit var activity: Activity
    private var geolocationView: GeolocationView? = null

    fun init(activity: Activity) {
        this.activity = activity
    }

    fun setGeolocationView(view: GeolocationView) {
        geolocationView = view
    }

    fun checkPermissions(): Boolean = LOCATION_PERMISSIONS.any {
        ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Without the permission, asks for it under the request code the calling screen's
     * onRequestPermissionsResult answers, which calls this again once granted. Otherwise gives the
     * last known location, or waits for one fix when there is none yet.
     */
    @SuppressLint("MissingPermission")
    fun getLastLocation() {
        if (!checkPermissions()) {
            ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, permissionRequestCode())
            return
        }
        val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val lastLocation = locationManager.getProviders(true)
            .mapNotNull { locationManager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
        if (lastLocation != null) {
            deliver(lastLocation)
            return
        }
        // No provider enabled (location turned off): nothing can be found.
        val provider = locationManager.getBestProvider(Criteria(), true) ?: return
        locationManager.requestSingleUpdate(provider, object : LocationListener {
            override fun onLocationChanged(location: Location) = deliver(location)
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
            override fun onProviderEnabled(provider: String) {}
            override fun onProviderDisabled(provider: String) {}
        }, Looper.getMainLooper())
    }

    private fun deliver(location: Location) {
        geolocationView?.onLocationDataAvailable(
            LocationData(location.longitude, location.latitude, addressOf(location))
        )
    }

    /**
     * The first address line the platform geocoder gives, or null when it has none.
     */
    private fun addressOf(location: Location): String? = try {
        if (Geocoder.isPresent()) {
            Geocoder(activity).getFromLocation(location.latitude, location.longitude, 1)
                ?.firstOrNull()?.getAddressLine(0)
        } else {
            null
        }
    } catch (e: IOException) {
        null
    }

    private fun permissionRequestCode(): Int = when (activity) {
        is SearchAddressActivity -> SearchAddressActivity.PERMISSION_ID
        else -> MapActivity.PERMISSION_ID
    }

    companion object {
        private val LOCATION_PERMISSIONS = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }
}

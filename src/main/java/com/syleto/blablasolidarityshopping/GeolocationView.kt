package com.syleto.blablasolidarityshopping

import com.syleto.blablasolidarityshopping.seachaddress.model.LocationData

/**
 * Receives the device location that GeolocationController found.
 */
interface GeolocationView {
    fun onLocationDataAvailable(locationData: LocationData)
}
